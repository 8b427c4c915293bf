/*
 * Gives Moxy the single presenter field of AddEditViewILPActivity. getPresenterFields returns one
 * PresenterBinder; its providePresenter creates a NextStepIlpManagePresenter, and its bind casts
 * the presenter it receives and assigns it to target.presenter.
 */
package link.admin_side.progress.next_steps_new.ilp.manage;

import java.util.List;

public class AddEditViewILPActivity$$PresentersBinder extends moxy.PresenterBinder<link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity>
{

    public class PresenterBinder extends moxy.presenter.PresenterField<link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity>
    {
        public PresenterBinder() {
            // The tag "presenter" names the activity field being filled, and the class given here
            // must agree with the cast in bind.
            super("presenter", null, link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManagePresenter.class);
        }

        @Override
        public void bind(link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity target, moxy.MvpPresenter presenter) {
            // The cast expects the instance created by providePresenter, so its type is
            // NextStepIlpManagePresenter.
            target.presenter = (link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManagePresenter) presenter;
        }

        @Override
        public moxy.MvpPresenter<?> providePresenter(link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity delegated) {
            return new link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManagePresenter();
        }
    }

    @Override
    public List<moxy.presenter.PresenterField<? super link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity>> getPresenterFields() {
        // The capacity is 1 because this activity has only one presenter field.
        List<moxy.presenter.PresenterField<? super link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity>> presenterFields = new java.util.ArrayList<>(1);
        presenterFields.add(new PresenterBinder());
        return presenterFields;
    }

}
