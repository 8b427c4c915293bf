package link.admin_side.mainmenu;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

/**
 * Moxy provider that gives the admin MainMenuPresenter its view state, which replays commands to
 * attached views.
 */
public class MainMenuPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new MainMenuContract$$State();
  }
}
