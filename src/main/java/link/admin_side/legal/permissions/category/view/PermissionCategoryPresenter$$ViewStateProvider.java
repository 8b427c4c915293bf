package link.admin_side.legal.permissions.category.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives Moxy the state class for PermissionCategoryPresenter; each call returns a new instance.
 */
public class PermissionCategoryPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new link.admin_side.legal.permissions.category.view.PermissionCategoryView$$State();
    }
}
