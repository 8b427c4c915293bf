/*
 * Lets Moxy create the presenter of MedicalConcernAddActivity and inject it. getPresenterFields
 * reports a single field named "presenter" with no tag. Its instance comes from the activity's
 * providePresenter method, and bind writes it straight into the activity's presenter field.
 */
package link.admin_side.medical.medical_sections.concern.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MedicalConcernAddActivity$$PresentersBinder extends moxy.PresenterBinder<MedicalConcernAddActivity> {

    @Override
    public List<PresenterField<? super MedicalConcernAddActivity>> getPresenterFields() {
        List<PresenterField<? super MedicalConcernAddActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<MedicalConcernAddActivity> {
        public PresenterBinder() {
            super("presenter", null, MedicalConcernAddPresenter.class);
        }

        @Override
        public void bind(MedicalConcernAddActivity target, MvpPresenter presenter) {
            target.presenter = (MedicalConcernAddPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicalConcernAddActivity target) {
            return target.providePresenter();
        }
    }
}
