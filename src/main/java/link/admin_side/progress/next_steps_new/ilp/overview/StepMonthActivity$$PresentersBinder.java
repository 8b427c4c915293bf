/*
 * Gives Moxy the one presenter field of StepMonthActivity. It makes a NextStepIlpPresenter and
 * writes it into the activity.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the presenter and writes it into StepMonthActivity's field.
 */
public class StepMonthActivity$$PresentersBinder extends moxy.PresenterBinder<StepMonthActivity> {

    public class PresenterBinder extends PresenterField<StepMonthActivity> {
        public PresenterBinder() {
            // StepYearActivity's binder names the same NextStepIlpPresenter class. Each activity
            // still gets its own instance from providePresenter.
            super("presenter", null, NextStepIlpPresenter.class);
        }

        @Override
        public void bind(StepMonthActivity target, MvpPresenter presenter) {
            // A null presenter passes the cast and leaves the field null. Any other type throws
            // ClassCastException.
            target.presenter = (NextStepIlpPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(StepMonthActivity target) {
            return new NextStepIlpPresenter();
        }
    }

    @Override
    public List<PresenterField<? super StepMonthActivity>> getPresenterFields() {
        // Each call builds a one-slot list holding a new binder.
        List<PresenterField<? super StepMonthActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
