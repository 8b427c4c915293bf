/*
 * Gives Moxy a new DailyFoodViewParentView state on each call, for that view's queued calls.
 */
package link.parent_side.settings.food.view;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class DailyFoodViewParentPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DailyFoodViewParentView$$State();
    }

}
