/*
 * Tells the Moxy library how to create and attach the single presenter that
 * NextStepParentPendingActivity uses. getPresenterFields returns one field descriptor. Moxy calls
 * its providePresenter to get an instance from the activity's own factory method, then calls bind
 * to store that instance in the activity's presenter field.
 */
package link.admin_side.progress.next_steps_new.pending;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class NextStepParentPendingActivity$$PresentersBinder extends moxy.PresenterBinder<NextStepParentPendingActivity> {

    public class PresenterBinder extends PresenterField<NextStepParentPendingActivity> {
        public PresenterBinder() {
            super("presenter", null, NextStepParentPendingPresenter.class);
        }

        @Override
        public void bind(NextStepParentPendingActivity target, MvpPresenter presenter) {
            // The cast holds because the activity's factory method returns a
            // NextStepParentPendingPresenter.
            target.presenter = (NextStepParentPendingPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NextStepParentPendingActivity target) {
            return target.providePresenter();
        }
    }

    @Override
    public List<PresenterField<? super NextStepParentPendingActivity>> getPresenterFields() {
        List<PresenterField<? super NextStepParentPendingActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
