/*
 * Declares to Moxy the one presenter field this binder knows for ChildrenOverviewFragment. The
 * nested PresenterBinder builds ChildrenOverviewPresenter objects and assigns whatever presenter
 * Moxy hands back to target.presenter.
 */
package link.admin_side.children.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Hands the presenter to the view's presenter field, creating a new ChildrenOverviewPresenter when none exists
 * yet.
 */
public class ChildrenOverviewFragment$$PresentersBinder extends PresenterBinder<ChildrenOverviewFragment> {
    @Override
    public List<PresenterField<? super ChildrenOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ChildrenOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    /**
     * Non-static, so each instance is tied to the enclosing binder that getPresenterFields creates
     * it from.
     */
    public class PresenterBinder extends PresenterField<ChildrenOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, ChildrenOverviewPresenter.class);
        }

        @Override
        public void bind(ChildrenOverviewFragment target, MvpPresenter presenter) {
            target.presenter = (ChildrenOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenOverviewFragment target) {
            // The target is not read, and every call builds a new presenter with no arguments.
            return new ChildrenOverviewPresenter();
        }
    }

}
