/*
 * Gives Moxy the one presenter field of NextStepAddActivity: how to make a NextStepAddPresenter
 * and how to write it into the activity.
 */
package link.admin_side.progress.next_steps_new.add;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the presenter and writes it into NextStepAddActivity's field.
 */
public class NextStepAddActivity$$PresentersBinder extends moxy.PresenterBinder<NextStepAddActivity> {

    public class PresenterBinder extends PresenterField<NextStepAddActivity> {
        public PresenterBinder() {
            super("presenter", null, NextStepAddPresenter.class);
        }

        @Override
        public void bind(NextStepAddActivity target, MvpPresenter presenter) {
            // A Java cast lets null through and leaves the field null. A presenter of any other
            // type throws ClassCastException.
            target.presenter = (NextStepAddPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NextStepAddActivity target) {
            // target is not used, and every call returns a new presenter.
            return new NextStepAddPresenter();
        }
    }

    @Override
    public List<PresenterField<? super NextStepAddActivity>> getPresenterFields() {
        // The capacity of 1 matches the single field. Each call builds a new list and binder.
        List<PresenterField<? super NextStepAddActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
