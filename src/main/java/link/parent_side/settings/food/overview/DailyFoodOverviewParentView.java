package link.parent_side.settings.food.overview;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * The parent's monthly meal plan; the answer comes back as the raw response text.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface DailyFoodOverviewParentView extends BaseContract {

    void showResult(String rawJsonResponse);
}
