/*
 * Lists the activity's one presenter field for Moxy. When Moxy holds no presenter for it,
 * providePresenter is asked for one, and bind then writes whichever presenter is used into
 * target.presenter.
 */
package link.admin_side.children;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Hands the presenter to the view's presenter field, creating a new ChildrenAddEditPresenter when none exists
 * yet.
 */
public class ChildrenAddEditActivity$$PresentersBinder extends PresenterBinder<ChildrenAddEditActivity> {
    @Override
    public List<PresenterField<? super ChildrenAddEditActivity>> getPresenterFields() {
        List<PresenterField<? super ChildrenAddEditActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<ChildrenAddEditActivity> {
        public PresenterBinder() {
            super("presenter", null, ChildrenAddEditPresenter.class);
        }

        @Override
        public void bind(ChildrenAddEditActivity target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter given is not a
            // ChildrenAddEditPresenter.
            target.presenter = (ChildrenAddEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenAddEditActivity target) {
            // Construction is left to the activity's own providePresenter, so any setup the
            // presenter needs happens there and not in this binder.
            return target.providePresenter();
        }
    }

}
