package link.parent_side.next_step_new;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * View of a parent's screen of one child's next steps; the results arrive as raw JSON text.
 */
@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface NextStepsParentViewContract extends BaseContract {

    void showDataResult(String result);

    void showDataError(String error);

    void showDeleteResult(String result);

    void showDeleteError(String error);
}
