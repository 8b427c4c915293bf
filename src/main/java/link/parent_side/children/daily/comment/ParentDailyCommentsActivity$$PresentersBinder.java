/*
 * Tells the presenter library how to create a ParentDailyCommentPresenter and place it in the
 * activity's notesViewPresenter field. The library calls getPresenterFields, then
 * providePresenter, then bind.
 */
package link.parent_side.children.daily.comment;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class ParentDailyCommentsActivity$$PresentersBinder extends moxy.PresenterBinder<ParentDailyCommentsActivity> {

    @Override
    public List<PresenterField<? super ParentDailyCommentsActivity>> getPresenterFields() {
        // Capacity 1 matches the single presenter field that is added.
        ArrayList<PresenterField<? super ParentDailyCommentsActivity>> presenters = new ArrayList<PresenterField<? super ParentDailyCommentsActivity>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ParentDailyCommentsActivity> {

        public PresenterBinder() {
            // The tag is the field's name, and bind assigns to that same field.
            super("notesViewPresenter", null, ParentDailyCommentPresenter.class);
        }

        @Override
        public void bind(ParentDailyCommentsActivity target, MvpPresenter presenter) {
            target.notesViewPresenter = (ParentDailyCommentPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ParentDailyCommentsActivity delegated) {
            // A new presenter is built with no input from the activity.
            return new ParentDailyCommentPresenter();
        }

    }
}
