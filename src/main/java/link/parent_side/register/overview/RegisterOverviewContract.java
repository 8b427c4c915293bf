/*
 * Lists what a registration overview view must show; the interface-level AddToEndSingleStrategy
 * applies to every method's queued command.
 */
package link.parent_side.register.overview;

import link.parent_side.register.RegParentItems;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface RegisterOverviewContract extends MvpView {
    void showProgress();

    void hideProgress();

    void showRegisterError(String s);

    void showRegisterSuccess(RegParentItems response);

    void showDialogRegisterAccept();

    void showNextStepResult(RegParentItems.RegParentItem regParentItem, String nextStepsItem);
}
