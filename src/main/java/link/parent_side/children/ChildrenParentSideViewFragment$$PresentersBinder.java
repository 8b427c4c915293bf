/*
 * Connects the fragment to its presenter through Moxy. getPresenterFields returns a single
 * PresenterField. That field's providePresenter asks the fragment to build a
 * ChildrenParentSideOverviewPresenter, and its bind stores that instance in the fragment's
 * presenter field.
 */
package link.parent_side.children;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ChildrenParentSideViewFragment$$PresentersBinder extends moxy.PresenterBinder<ChildrenParentSideViewFragment> {
    @Override
    public List<moxy.presenter.PresenterField<? super ChildrenParentSideViewFragment>> getPresenterFields() {
        List<moxy.presenter.PresenterField<? super ChildrenParentSideViewFragment>> presenters = new ArrayList<>(1);

        PresenterBinder presenterBinder = new PresenterBinder();
        presenters.add(presenterBinder);

        return presenters;
    }


    public class PresenterBinder extends moxy.presenter.PresenterField<ChildrenParentSideViewFragment> {
        public PresenterBinder() {
            // The name matches the fragment field that bind writes; the tag is left null.
            super("presenter", null, ChildrenParentSideOverviewPresenter.class);
        }

        @Override
        public void bind(ChildrenParentSideViewFragment target, MvpPresenter presenter) {
            // The cast holds because the fragment's providePresenter returns a new
            // ChildrenParentSideOverviewPresenter.
            target.presenter = (ChildrenParentSideOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenParentSideViewFragment delegated) {
            return delegated.providePresenter();
        }
    }
}
