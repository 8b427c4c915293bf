/*
 * Supplies Moxy with a new RegisterOverviewContract$$State whenever it needs a view state for
 * ParentRegisterOverviewPresenter.
 */
package link.parent_side.register.overview;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ParentRegisterOverviewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new RegisterOverviewContract$$State();
    }
}
