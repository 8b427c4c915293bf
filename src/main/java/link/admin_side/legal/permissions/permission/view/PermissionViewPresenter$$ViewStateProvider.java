package link.admin_side.legal.permissions.permission.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives Moxy the state class for PermissionViewPresenter; each call returns a new instance.
 */
public class PermissionViewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.admin_side.legal.permissions.permission.view.PermissionView$$State();
    }
}
