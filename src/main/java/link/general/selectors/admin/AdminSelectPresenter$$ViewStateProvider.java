/*
 * Gives the administrator selector presenter its view state: a new AdminSelectView$$State on each
 * call.
 */
package link.general.selectors.admin;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class AdminSelectPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new AdminSelectView$$State();
    }
}
