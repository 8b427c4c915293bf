package link.admin_side.legal.permissions.assign.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives Moxy the state class for PermissionOverviewPresenter; each call returns a new instance.
 */
public class PermissionOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.admin_side.legal.permissions.assign.overview.PermissionOverviewView$$State();
    }
}
