package link.admin_side.legal.permissions.group.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives Moxy the state class for PermissionGroupPresenter; each call returns a new instance.
 */
public class PermissionGroupPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.admin_side.legal.permissions.group.view.PermissionGroupView$$State();
    }
}
