/*
 * Connects MedicationAddActivity to Moxy's presenter handling. getPresenterFields returns a single
 * field descriptor. Its providePresenter asks the activity to build the presenter, and its bind
 * stores the resulting MedicationAddPresenter in the activity's presenter field.
 */
package link.admin_side.medical.medicine.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class MedicationAddActivity$$PresentersBinder extends moxy.PresenterBinder<MedicationAddActivity> {
    @Override
    public List<PresenterField<? super MedicationAddActivity>> getPresenterFields() {
        List<PresenterField<? super MedicationAddActivity>> presenters = new ArrayList<>(1);

        presenters.add(new PresenterBinder());
        
        return presenters;
    }

    public class PresenterBinder extends PresenterField<MedicationAddActivity> {
        public PresenterBinder() {
            super("presenter", null, MedicationAddPresenter.class);
        }

        @Override
        public void bind(MedicationAddActivity target, MvpPresenter presenter) {
            // The cast holds because the descriptor declares MedicationAddPresenter.class as the
            // presenter type.
            target.presenter = (MedicationAddPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicationAddActivity target) {
            return target.providePresenter();
        }
    }
}
