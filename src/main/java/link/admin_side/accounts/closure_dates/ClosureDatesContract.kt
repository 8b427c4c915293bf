/*
 * Declares the closure-dates view calls: show the loaded response, and report that a date was
 * added, deleted or updated.
 */
package link.admin_side.accounts.closure_dates

import link.admin_side.accounts.closure_dates.data.ClosureDate
import link.admin_side.accounts.closure_dates.data.ClosureDatesResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every method here, and in the generated state class, queues with AddToEndSingleStrategy.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ClosureDatesContract : BaseContract {

    fun showResult(response:ClosureDatesResponse )

    fun addedClosureDate(closureDate:ClosureDate)

    fun deletedClosureDate()

    fun updatedClosureDate()
}
