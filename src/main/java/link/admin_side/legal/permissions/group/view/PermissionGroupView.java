package link.admin_side.legal.permissions.group.view;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Callbacks of a permissions or policies group request; results arrive as the raw JSON text.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface PermissionGroupView extends MvpView {

    void onStartRequest();
    void onComplete(String value);
    void onError(String value);
    void onRemove(String value);
}
