/*
 * Returns a new ParentDailyOverviewContract$$State for the presenter, so every call starts with an
 * empty command queue.
 */
package link.parent_side.children.daily.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentDailyOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new link.parent_side.children.daily.overview.ParentDailyOverviewContract$$State();
  }
}
