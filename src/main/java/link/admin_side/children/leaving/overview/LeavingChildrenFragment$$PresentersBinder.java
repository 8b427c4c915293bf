/*
 * Lists LeavingChildrenFragment's one presenter field for Moxy. When no presenter is held for it,
 * providePresenter builds one; bind then writes the presenter that is used into target.presenter.
 */
package link.admin_side.children.leaving.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Hands the presenter to the view's presenter field, creating a new LeavingChildPresenter when none exists
 * yet.
 */
public class LeavingChildrenFragment$$PresentersBinder extends PresenterBinder<LeavingChildrenFragment> {
    @Override
    public List<PresenterField<? super LeavingChildrenFragment>> getPresenterFields() {
        List<PresenterField<? super LeavingChildrenFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<LeavingChildrenFragment> {
        public PresenterBinder() {
            super("presenter", null, LeavingChildPresenter.class);
        }

        @Override
        public void bind(LeavingChildrenFragment target, MvpPresenter presenter) {
            // The cast throws ClassCastException if the presenter given is not a
            // LeavingChildPresenter.
            target.presenter = (LeavingChildPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(LeavingChildrenFragment target) {
            // Built with no arguments; nothing is read from the fragment passed in.
            return new LeavingChildPresenter();
        }
    }

}
