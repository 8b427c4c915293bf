package link.admin_side.legal.permissions.category.view;

import link.general.ui.interfaces.BaseContract;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Callbacks of a permissions or policies category request; results arrive as the raw JSON text.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface PermissionCategoryView extends BaseContract {

    void onComplete(String value);
    void onError(String value);
    void onRemove(String value);
    void onRemoveError(String value);
}
