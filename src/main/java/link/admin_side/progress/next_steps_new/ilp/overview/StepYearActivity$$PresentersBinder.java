/*
 * Gives Moxy the one presenter field of StepYearActivity. It makes a NextStepIlpPresenter, the
 * same class StepMonthActivity uses, and writes it into the activity.
 */
package link.admin_side.progress.next_steps_new.ilp.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the presenter and writes it into StepYearActivity's field.
 */
public class StepYearActivity$$PresentersBinder extends moxy.PresenterBinder<StepYearActivity> {

    public class PresenterBinder extends PresenterField<StepYearActivity> {
        public PresenterBinder() {
            super("presenter", null, NextStepIlpPresenter.class);
        }

        @Override
        public void bind(StepYearActivity target, MvpPresenter presenter) {
            // A null presenter passes the cast and leaves the field null. Any other type throws
            // ClassCastException.
            target.presenter = (NextStepIlpPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(StepYearActivity target) {
            // target is not used, and every call returns a fresh presenter.
            return new NextStepIlpPresenter();
        }
    }

    @Override
    public List<PresenterField<? super StepYearActivity>> getPresenterFields() {
        // The capacity of 1 fits the single field. Each call builds a new list and binder.
        List<PresenterField<? super StepYearActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
