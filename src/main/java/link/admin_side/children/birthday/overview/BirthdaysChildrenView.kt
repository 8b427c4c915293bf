/*
 * Declares the four replies BirthdaysChildrenPresenter sends, each carrying the raw JSON body or
 * an error text.
 */
package link.admin_side.children.birthday.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every method is queued under AddToEndSingleStrategy.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface BirthdaysChildrenView : BaseContract {

    fun showBirthdaysListSuccess(response: String)
    fun showBirthdaysListError(error: String)

    fun showAdminListSuccess(response: String)
    fun showAdminListError(error: String)
}
