/*
 * Lets the presenter library fill ChildrenIncludedOverviewFragment.overviewPresenter:
 * getPresenterFields returns a single field descriptor, whose providePresenter builds a fresh
 * IncludedOverviewPresenter and whose bind casts the presenter it is handed and stores it on the
 * fragment.
 */
package link.admin_side.children.included.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class ChildrenIncludedOverviewFragment$$PresentersBinder extends PresenterBinder<ChildrenIncludedOverviewFragment> {
    @Override
    public List<PresenterField<? super ChildrenIncludedOverviewFragment>> getPresenterFields() {
        List<PresenterField<? super ChildrenIncludedOverviewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new OverviewPresenterBinder());
        return presenters;
    }

    public class OverviewPresenterBinder extends PresenterField<ChildrenIncludedOverviewFragment>{
        public OverviewPresenterBinder() {
            // Passes the name of the fragment field to fill, no explicit presenter id, and the
            // presenter class expected for that field.
            super("overviewPresenter", null, IncludedOverviewPresenter.class);
        }

        @Override
        public void bind(ChildrenIncludedOverviewFragment target, MvpPresenter presenter) {
            target.overviewPresenter = (IncludedOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChildrenIncludedOverviewFragment target) {
            return new IncludedOverviewPresenter();
        }
    }

}
