/*
 * Declares the four callbacks the overview presenter drives. The interface-level annotation makes
 * each of them queue with AddToEndSingleStrategy.
 */
package link.parent_side.children.daily.overview;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface ParentDailyOverviewContract extends MvpView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void showResult(String result);
}
