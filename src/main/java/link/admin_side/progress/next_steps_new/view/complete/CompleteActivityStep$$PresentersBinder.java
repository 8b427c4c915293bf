/*
 * Tells the Moxy presenter framework how to fill the presenter field of CompleteActivityStep.
 * getPresenterFields returns a list holding one field descriptor: its providePresenter creates a
 * new NextStepCompletePresenter, and its bind casts the presenter it is handed and assigns it to
 * target.presenter.
 */
package link.admin_side.progress.next_steps_new.view.complete;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class CompleteActivityStep$$PresentersBinder extends moxy.PresenterBinder<CompleteActivityStep> {

    public class PresenterBinder extends moxy.presenter.PresenterField<CompleteActivityStep> {
        public PresenterBinder() {
            super("presenter", null, NextStepCompletePresenter.class);
        }

        @Override
        public void bind(CompleteActivityStep target, moxy.MvpPresenter presenter) {
            target.presenter = (NextStepCompletePresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(CompleteActivityStep target) {
            return new NextStepCompletePresenter();

        }
    }

    @Override
    public List<moxy.presenter.PresenterField<? super CompleteActivityStep>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super CompleteActivityStep>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
