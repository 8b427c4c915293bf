/*
 * Lets Moxy create and inject the fragment's presenter. Its single field descriptor asks
 * MedicalParentFragment.providePresenter for an instance, and bind writes that instance into the
 * fragment's package-visible presenter field.
 */
package link.parent_side.medical.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MedicalParentFragment$$PresentersBinder extends moxy.PresenterBinder<MedicalParentFragment> {


    @Override
    public List<PresenterField<? super MedicalParentFragment>> getPresenterFields() {
        return new ArrayList<PresenterField<? super MedicalParentFragment>>(1) {{
            add(new PresenterBinder());
        }};
    }

    public class PresenterBinder extends PresenterField<MedicalParentFragment> {
        public PresenterBinder() {
            super("presenter", null, MedicalParentOverviewPresenter.class);
        }

        @Override
        public void bind(MedicalParentFragment target, MvpPresenter presenter) {
            // The cast holds because the descriptor is declared for
            // MedicalParentOverviewPresenter, and providePresenter returns that type.
            target.presenter = (MedicalParentOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicalParentFragment target) {
            return target.providePresenter();
        }
    }
}
