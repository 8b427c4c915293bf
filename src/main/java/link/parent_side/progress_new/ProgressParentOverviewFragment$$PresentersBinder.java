/*
 * Connects ProgressParentOverviewFragment to its presenter. getPresenterFields returns a single
 * PresenterBinder, which builds a ProgressParentOverviewPresenter with no arguments through
 * providePresenter and stores the presenter it is given in the fragment's presenter field through
 * bind.
 */
package link.parent_side.progress_new;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

public class ProgressParentOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<ProgressParentOverviewFragment> {

    public class PresenterBinder extends PresenterField<ProgressParentOverviewFragment> {
        public PresenterBinder() {
            super("presenter", null, ProgressParentOverviewPresenter.class);
        }

        @Override
        public void bind(ProgressParentOverviewFragment target, MvpPresenter presenter) {
            // The cast assumes the presenter handed in is a ProgressParentOverviewPresenter, as
            // providePresenter creates.
            target.presenter = (ProgressParentOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProgressParentOverviewFragment target) {
            return new ProgressParentOverviewPresenter();
        }
    }

    @Override
    public List<PresenterField<? super ProgressParentOverviewFragment>> getPresenterFields() {
        ArrayList delegated = new ArrayList(1);
        delegated.add(new PresenterBinder());
        return delegated;
    }
}
