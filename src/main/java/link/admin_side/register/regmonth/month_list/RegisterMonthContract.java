/*
 * Declares the month-register view calls beyond BaseContract: plain and delete results, a
 * week-register success callback, and the year's month list for one child.
 */
package link.admin_side.register.regmonth.month_list;

import java.util.List;

import link.admin_side.register.regmonth.month_list.data.RegisterMonthItem;
import link.admin_side.register.regmonth.month_list.data.RegisterRoomRelationships;
import link.general.models.BaseChild;
import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Every method here defaults to AddToEndSingleStrategy in the generated view state.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface RegisterMonthContract extends BaseContract {

    void showResult(String result);

    void showDeleteSuccess(String result);

    void getRegisterWeekSuccess(String result, String childname, String month, String year, boolean isParent, boolean isNewMonth);

    void showYearResult(List<RegisterMonthItem> monthItem, BaseChild<RegisterRoomRelationships> child);

}
