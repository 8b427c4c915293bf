/*
 * Connects DailyNotesManageActivity to its presenter for Moxy. getPresenterFields reports one
 * field, and its PresenterBinder both builds the presenter and writes it into the activity's
 * presenter field.
 */
package link.admin_side.daily.daily_notes.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the screen's presenter (through its provider where it has one) and
 * assigns it to the injected field.
 */
public class DailyNotesManageActivity$$PresentersBinder extends moxy.PresenterBinder<DailyNotesManageActivity> {

    @Override
    public List<PresenterField<? super DailyNotesManageActivity>> getPresenterFields() {
        // Sized for the single injected field.
        ArrayList list = new ArrayList(1);
        list.add(new PresenterBinder());
        return list;
    }

    public class PresenterBinder extends PresenterField<DailyNotesManageActivity> {

        public PresenterBinder() {
            // Passes the field name "presenter", no tag, and the presenter class Moxy uses to find
            // the instance.
            super("presenter", null, DailyNotesManagePresenter.class);
        }

        @Override
        public void bind(DailyNotesManageActivity target, MvpPresenter presenter) {
            target.presenter = (DailyNotesManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyNotesManageActivity target) {
            // The target is not used; each call builds a fresh presenter with no arguments.
            return new DailyNotesManagePresenter();
        }
    }
}
