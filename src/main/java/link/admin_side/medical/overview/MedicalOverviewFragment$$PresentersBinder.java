/*
 * Tells Moxy how to fill the medical overview fragment's presenter field. It lists one field, and
 * Moxy assigns to it through bind either the presenter stored under the field's tag or a new one
 * from providePresenter.
 */
package link.admin_side.medical.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class MedicalOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<MedicalOverviewFragment> {

    @Override
    public List<PresenterField<? super MedicalOverviewFragment>> getPresenterFields() {
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<MedicalOverviewFragment> {

        public PresenterBinder() {
            super("presenter", null, MedicalOverviewPresenter.class);
        }

        @Override
        public void bind(MedicalOverviewFragment target, MvpPresenter presenter) {
            // The cast ties the stored presenter to MedicalOverviewPresenter; a presenter of
            // another type under this tag fails here with ClassCastException.
            target.presenter = (MedicalOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MedicalOverviewFragment target) {
            return new MedicalOverviewPresenter();
        }
    }
}
