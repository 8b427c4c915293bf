package link.parent_side.next_step_new;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Gives Moxy the state class for NextStepsParentViewPresenter; each call returns a new instance.
 */
public class NextStepsParentViewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NextStepsParentViewContract$$State();
    }
}
