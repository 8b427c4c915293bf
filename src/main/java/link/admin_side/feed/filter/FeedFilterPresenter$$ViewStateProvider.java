/*
 * Supplies this presenter's view state: each getViewState call returns a new FeedFilterView$$State
 * instance.
 */
package link.admin_side.feed.filter;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class FeedFilterPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FeedFilterView$$State();
    }

}
