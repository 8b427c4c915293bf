package link.admin_side.legal.permissions.permission.view;

import link.general.ui.interfaces.BaseContract;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Callbacks of a permission or policy item request; results arrive as the raw JSON text.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface PermissionView extends BaseContract {

    void onComplete(String value);
    void onError(String value);
    void onRemove(String value);
    void onRemoveError(String value);
}
