/*
 * Gives the children selector presenter its view state: a new ChildrenSelectView$$State per call,
 * which replays recorded commands to views.
 */
package link.general.selectors.children;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class ChildrenSelectPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ChildrenSelectView$$State();
    }
}
