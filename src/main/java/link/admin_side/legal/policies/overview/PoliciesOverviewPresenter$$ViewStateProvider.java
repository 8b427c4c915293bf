package link.admin_side.legal.policies.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives Moxy the state class for PoliciesOverviewPresenter; each call returns a new instance.
 */
public class PoliciesOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.admin_side.legal.permissions.assign.overview.PermissionOverviewView$$State();
    }
}
