package link.general.selectors.children;

import link.general.ui.interfaces.BaseContract;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Children selector screen: the raw children list ({@link #showResult}) and rooms
 * ({@link #showRooms}) replies.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ChildrenSelectView extends BaseContract {
    void showResult(String result);

    void showRooms(String result);
}
