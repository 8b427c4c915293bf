/*
 * Binds presenters into ConcernMedicalDetailsActivity through Moxy. It registers one field that
 * creates a new ConcernMedicalOverviewPresenter under the tag "ConcernMedicalOverviewPresenter"
 * and stores it in the activity's presenter field. It then appends the fields from the base
 * activity's binder, so inherited presenters are bound as well.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity$$PresentersBinder;

public class ConcernMedicalDetailsActivity$$PresentersBinder extends moxy.PresenterBinder<ConcernMedicalDetailsActivity> {
    public class PresenterBinder extends moxy.presenter.PresenterField<ConcernMedicalDetailsActivity> {
        public PresenterBinder() {
            super("ConcernMedicalOverviewPresenter", null, ConcernMedicalOverviewPresenter.class);
        }

        @Override
        public void bind(ConcernMedicalDetailsActivity target, moxy.MvpPresenter presenter) {
            // The cast holds because providePresenter below is the factory for this field and
            // always returns a ConcernMedicalOverviewPresenter.
            target.presenter = (ConcernMedicalOverviewPresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(ConcernMedicalDetailsActivity delegated) {
            return new ConcernMedicalOverviewPresenter();
        }
    }

    @Override
    public List<moxy.presenter.PresenterField<? super ConcernMedicalDetailsActivity>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super ConcernMedicalDetailsActivity>> presenters
                = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        // The base fields come after this class's own field, so the list grows past its initial
        // capacity of 1.
        presenters.addAll(new BaseMedicalSectionActivity$$PresentersBinder().getPresenterFields());
        return presenters;
    }
}
