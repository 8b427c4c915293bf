/*
 * Lets Moxy fill NextStepsParentViewActivity's presenter field. getPresenterFields returns one
 * binder tagged "presenter". Its providePresenter makes a new NextStepsParentViewPresenter on each
 * call and ignores the activity. Its bind casts the instance it receives into that field.
 */
package link.parent_side.next_step_new;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the presenter and writes it into NextStepsParentViewActivity's field.
 */
public class NextStepsParentViewActivity$$PresentersBinder extends moxy.PresenterBinder<NextStepsParentViewActivity> {

    public class PresenterBinder extends PresenterField<NextStepsParentViewActivity> {
        public PresenterBinder() {
            super("presenter", null, NextStepsParentViewPresenter.class);
        }

        @Override
        public void bind(NextStepsParentViewActivity target, MvpPresenter presenter) {
            // The direct assignment needs the activity's presenter field to be visible from this
            // package; a different presenter type would throw ClassCastException here.
            target.presenter = (NextStepsParentViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NextStepsParentViewActivity target) {
            return new NextStepsParentViewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super NextStepsParentViewActivity>> getPresenterFields() {
        List<PresenterField<? super NextStepsParentViewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
