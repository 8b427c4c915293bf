/*
 * Declares the view side of the next-steps overview screen, whose calls the generated $$State
 * class records and forwards.
 */
package link.admin_side.progress.next_steps_new.overview;

import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Sets AddToEndSingleStrategy as the default replay strategy for this view's methods.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface NextStepsOverviewContract extends BaseContract {
    void showResult(NextStepsOverviewModel result);
}
