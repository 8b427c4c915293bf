package link.parent_side.progress_new.manage;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives Moxy the state class for ProgressParentManagePresenter; each call returns a new instance.
 */
public class ProgressParentManagePresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ProgressParentManageContract$$State();
    }
}
