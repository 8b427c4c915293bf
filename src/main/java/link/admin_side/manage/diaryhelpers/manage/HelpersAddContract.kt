package link.admin_side.manage.diaryhelpers.manage

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * By default a command replaces an earlier one of the same name and is replayed on reattach.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface HelpersAddContract : BaseContract {
    /**
     * Sent once the server accepts a create or update.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSuccess()
}
