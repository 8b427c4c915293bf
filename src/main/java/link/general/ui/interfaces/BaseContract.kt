/*
 * Adds progress and error calls to BaseDataContract, with AddToEndSingleStrategy as the default
 * command strategy.
 */
package link.general.ui.interfaces

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface BaseContract : BaseDataContract {

    fun showProgress()
    fun hideProgress()
    fun showError(error: String)


}
