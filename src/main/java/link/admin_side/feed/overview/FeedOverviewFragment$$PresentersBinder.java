package link.admin_side.feed.overview;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

/**
 * Wires the presenter field to the instance the view provides.
 */
public class FeedOverviewFragment$$PresentersBinder extends moxy.PresenterBinder<FeedOverviewFragment> {

    @Override
    public List<PresenterField<? super FeedOverviewFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super FeedOverviewFragment>> presenters = new ArrayList<PresenterField<? super FeedOverviewFragment>>(1);

        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends PresenterField<FeedOverviewFragment> {

        public PresenterBinder() {
            super("presenter", null, FeedOverviewPresenter.class);
        }

        @Override
        public void bind(FeedOverviewFragment target, MvpPresenter presenter) {
            target.presenter = (FeedOverviewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FeedOverviewFragment delegated) {
            return new FeedOverviewPresenter();
        }

    }
}
