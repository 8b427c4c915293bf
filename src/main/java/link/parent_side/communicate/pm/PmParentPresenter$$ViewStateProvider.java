/*
 * Supplies Moxy with a new PrivateMsgContract$$State as the view state behind PmParentPresenter's
 * getViewState() calls.
 */
package link.parent_side.communicate.pm;

import link.admin_side.parent.private_msg.PrivateMsgContract$$State;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class PmParentPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PrivateMsgContract$$State();
    }

}
