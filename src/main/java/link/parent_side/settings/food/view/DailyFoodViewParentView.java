package link.parent_side.settings.food.view;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * One week's food menu for the parent, and the month's plan it belongs to (for the week's date
 * range); answers come back as raw response text.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface DailyFoodViewParentView extends BaseContract {

    void showResult(String jsonData);

    void showMainRequestResult(String jsonData, String year);

    void showMainRequestError(String error);
}
