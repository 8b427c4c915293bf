/*
 * Wires the accident overview screen to its presenter through Moxy. The presenter is built
 * directly, not through a provider on the fragment.
 */
package link.admin_side.medical.medical_sections.accident;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class AccidentMedicalOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<AccidentMedicalOverviewFragment> {

    @Override
    public List<PresenterField<? super AccidentMedicalOverviewFragment>> getPresenterFields() {
        // One entry, because the fragment injects a single presenter field.
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<AccidentMedicalOverviewFragment> {

        public PresenterBinder() {
            // The tag and the class identify the presenter in Moxy's store. A new fragment
            // instance with the same tag can therefore receive the presenter already held there.
            super("AccidentMedicalOverviewPresenter", null, AccidentMedicalOverviewPresenter.class);
        }

        @Override
        public void bind(AccidentMedicalOverviewFragment target, MvpPresenter presenter) {
            // Moxy hands over an untyped presenter, so it is cast before being stored in the
            // fragment's field.
            target.presenter = (AccidentMedicalOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AccidentMedicalOverviewFragment target) {
            // Called only when Moxy holds no presenter for the tag. It builds a new presenter with
            // no arguments.
            return new AccidentMedicalOverviewPresenter();
        }
    }
}
