package link.parent_side.permissions.overview;

import link.general.ui.interfaces.BaseContract;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Callbacks of the parent's permissions or policies request; results arrive as the raw JSON text.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ParentPermissionView extends BaseContract {

    void onComplete(String value);
    void onError(String value);
}
