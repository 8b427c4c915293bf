/*
 * Tells the Moxy library how to supply the presenter of EditStepActivity. getPresenterFields
 * returns one field descriptor. Its providePresenter creates a new NextStepEditPresenter, and its
 * bind stores the presenter Moxy hands back into the activity's field.
 */
package link.admin_side.progress.next_steps_new.view.edit;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class EditStepActivity$$PresentersBinder extends moxy.PresenterBinder<EditStepActivity> {
    @Override
    public List<PresenterField<? super EditStepActivity>> getPresenterFields() {
        List<PresenterField<? super EditStepActivity>> list = new ArrayList<>(1);
        list.add(new PresenterBinder());
        return list;
    }

    
    public class PresenterBinder extends PresenterField<EditStepActivity> {
        public PresenterBinder() {
            super("presenter", null, NextStepEditPresenter.class);
        }

        @Override
        public void bind(EditStepActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter below only ever creates a
            // NextStepEditPresenter.
            target.presenter = (NextStepEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EditStepActivity delegateTarget) {
            return new NextStepEditPresenter();
        }
    }
}
