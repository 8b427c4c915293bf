package link.admin_side.feed.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives the presenter the generated state class that records and replays view commands.
 */
public class FeedOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FeedOverviewView$$State();
    }

}
