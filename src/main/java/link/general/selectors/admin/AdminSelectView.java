package link.general.selectors.admin;

import link.admin_side.staff.administartors.AdminModelTemp;
import link.general.ui.interfaces.BaseContract;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Administrator selector screen: the raw administrators list reply, and the choice of a row.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface AdminSelectView extends BaseContract {
    void showResult(String result);

    void adminSelected(AdminModelTemp.AdminModelTempItem adminItem);
}
