package link.parent_side.permissions.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives Moxy the state class for ParentPermissionPresenter; each call returns a new instance.
 */
public class ParentPermissionPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.parent_side.permissions.overview.ParentPermissionView$$State();
    }
}
