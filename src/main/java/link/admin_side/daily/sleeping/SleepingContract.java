/*
 * View contract for the sleeping screen, combining DepartedChildImpl's callbacks with
 * overview-data, add-sleeping and note-edited callbacks, all queued by Moxy under
 * AddToEndSingleStrategy.
 */
package link.admin_side.daily.sleeping;

import link.admin_side.children.leaving.old.DepartedChildImpl;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface SleepingContract extends DepartedChildImpl, MvpView {
    void onGotOverviewData(String data);
    void addSleeping(int code, String id, String additionalData);
    void addSleeping();
    void noteEdited();
}
