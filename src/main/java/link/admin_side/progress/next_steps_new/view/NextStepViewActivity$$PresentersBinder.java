/*
 * Tells Moxy how to supply NextStepViewActivity's presenter. getPresenterFields lists a single
 * field binder, which creates a NextStepViewPresenter with no arguments when one is needed and
 * assigns it to the activity's presenter field.
 */
package link.admin_side.progress.next_steps_new.view;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the presenter and writes it into NextStepViewActivity's field.
 */
public class NextStepViewActivity$$PresentersBinder extends moxy.PresenterBinder<NextStepViewActivity> {

    public class PresenterBinder extends PresenterField<NextStepViewActivity> {
        public PresenterBinder() {
            super("presenter", null, NextStepViewPresenter.class);
        }

        @Override
        public void bind(NextStepViewActivity target, MvpPresenter presenter) {
            // Writes the activity's field directly, so that field must stay visible within the
            // package. The cast assumes the presenter passed in is the one this binder provided.
            target.presenter = (NextStepViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NextStepViewActivity target) {
            return new NextStepViewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super NextStepViewActivity>> getPresenterFields() {
        List<PresenterField<? super NextStepViewActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
