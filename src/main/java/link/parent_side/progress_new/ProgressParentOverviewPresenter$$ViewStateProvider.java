/*
 * Supplies Moxy with a new ProgressParentOverviewContract$$State whenever a view state is
 * requested for ProgressParentOverviewPresenter.
 */
package link.parent_side.progress_new;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ProgressParentOverviewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProgressParentOverviewContract$$State();
    }
}
