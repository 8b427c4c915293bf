/*
 * Tells Moxy that BaseMedicalSectionActivity has one presenter field, tagged "presenter", of type
 * BaseMedicalSectionPresenter. Moxy gets the instance through the activity's providePresenter and
 * hands it back through bind, which assigns the activity's field.
 */
package link.admin_side.medical.medical_sections;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class BaseMedicalSectionActivity$$PresentersBinder extends moxy.PresenterBinder<BaseMedicalSectionActivity> {

    public class PresenterBinder extends PresenterField<BaseMedicalSectionActivity> {
        public PresenterBinder() {
            super("presenter", null, BaseMedicalSectionPresenter.class);
        }

        @Override
        public void bind(BaseMedicalSectionActivity target, MvpPresenter presenter) {
            target.presenter = (BaseMedicalSectionPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(BaseMedicalSectionActivity target) {
            // Delegating here means the presenter is built with the activity's HTTP client, which
            // its only constructor requires.
            return target.providePresenter();
        }
    }

    @Override
    public List<PresenterField<? super BaseMedicalSectionActivity>> getPresenterFields() {
        List<PresenterField<? super BaseMedicalSectionActivity>> presenterFields = new ArrayList<>(1);
        presenterFields.add(new PresenterBinder());

        return presenterFields;
    }
}
