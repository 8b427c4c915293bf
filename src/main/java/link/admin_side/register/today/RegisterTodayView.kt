package link.admin_side.register.today

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The strategy on the interface covers every method below, so a view that reattaches gets back
 * only the latest call for each method, not the full history.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RegisterTodayView: BaseContract {

    //region ////////////// Управление список детей сегодня //////////////
    fun showTodayListSuccess(result: String)
    fun showTodayListError(error: String)
    //endregion

    //region ////////////// Управление Отметкой "Пустой день" //////////////
    fun saveEmptySuccess(result: String, type: Int, id: String)
    fun saveEmptyError(error: String)
    //endregion

    //region ////////////// Управление отметкой About //////////////
    fun saveCustomOrRemoveSuccess(result: String, type: Int, id: String, text: String)
    fun saveCustomOrRemoveError(error: String)
    //endregion

    //region ////////////// Управление доступными группами //////////////
    fun showRoomsSuccess(result: String)
    fun showRoomsError(error: String)
    //endregion

}
