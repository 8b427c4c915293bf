/*
 * Moxy calls getPresenterFields to learn the activity's single presenter field, and each call
 * builds a new one-element list. Its PresenterBinder has providePresenter ask the activity to
 * create the presenter, and bind stores the result in the activity's presenter field under the tag
 * "presenter".
 */
package link.parent_side.progress_new.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Moxy binder: creates the presenter and writes it into ProgressParentManageActivity's field.
 */
public class ProgressParentManageActivity$$PresentersBinder extends moxy.PresenterBinder<ProgressParentManageActivity> {

    public class PresenterBinder extends PresenterField<ProgressParentManageActivity> {
        public PresenterBinder() {
            super("presenter", null, ProgressParentManagePresenter.class);
        }

        @Override
        public void bind(ProgressParentManageActivity target, MvpPresenter presenter) {
            target.presenter = (ProgressParentManagePresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProgressParentManageActivity target) {
            // The activity creates the presenter, which lets it pass the Context that the
            // presenter's constructor takes.
            return target.providePresenter();
        }
    }

    @Override
    public List<PresenterField<? super ProgressParentManageActivity>> getPresenterFields() {
        List<PresenterField<? super ProgressParentManageActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
