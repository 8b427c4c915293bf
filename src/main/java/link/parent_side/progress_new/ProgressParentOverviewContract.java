/*
 * Declares the parent progress overview view; unless a method says otherwise, its calls are queued
 * under AddToEndSingleStrategy.
 */
package link.parent_side.progress_new;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
interface ProgressParentOverviewContract extends BaseContract {

    void showResult(String result);
}
