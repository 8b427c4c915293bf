/*
 * Lets the Moxy framework give DailyNotesViewCommentActivity its presenter. getPresenterFields
 * reports one field descriptor for the activity. That descriptor's providePresenter builds a new
 * DailyNotesViewCommentPresenter, and its bind casts the presenter it is handed and stores it in
 * the activity's notesViewPresenter field. The activity therefore never creates its own presenter.
 */
package link.admin_side.daily.daily_notes.comment;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class DailyNotesViewCommentActivity$$PresentersBinder extends PresenterBinder<DailyNotesViewCommentActivity> {

    @Override
    public List<PresenterField<? super DailyNotesViewCommentActivity>> getPresenterFields() {
        List list = new ArrayList(1);
        list.add(new NotesViewPresenterBinder());
        return list;
    }

    public class NotesViewPresenterBinder extends PresenterField<DailyNotesViewCommentActivity> {
        public NotesViewPresenterBinder() {
            super("notesViewPresenter", null, DailyNotesViewCommentPresenter.class);
        }

        @Override
        public void bind(DailyNotesViewCommentActivity target, MvpPresenter presenter) {
            target.notesViewPresenter = (DailyNotesViewCommentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DailyNotesViewCommentActivity target) {
            return new DailyNotesViewCommentPresenter();
        }
    }
}
