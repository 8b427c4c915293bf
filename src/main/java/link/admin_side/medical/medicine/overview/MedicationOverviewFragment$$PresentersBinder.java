/*
 * Tells Moxy how to fill the medication overview fragment's presenter field. getPresenterFields
 * lists one field, and Moxy looks up a presenter by its tag. It creates one with providePresenter
 * only when none is stored, then hands it to bind.
 */
package link.admin_side.medical.medicine.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class MedicationOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<MedicationOverviewFragment> {

    @Override
    public List<PresenterField<? super MedicationOverviewFragment>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<MedicationOverviewFragment> {

        public PresenterBinder() {
            // The tag here is the plain string "presenter", not the class name used by the section
            // binders, so that string is the lookup key.
            super("presenter", null, MedicationOverviewPresenter.class);
        }

        @Override
        public void bind(MedicationOverviewFragment target, MvpPresenter presenter) {
            target.presenter = (MedicationOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicationOverviewFragment target) {
            return new MedicationOverviewPresenter();
        }
    }
}
