/*
 * Declares the view side of the included-children overview, adding a nullable result list; the
 * annotation makes its commands default to the add-to-end-single strategy.
 */
package link.admin_side.children.included.overview

import link.admin_side.children.included.models.IncludedObject
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface IncludedOverviewContract: BaseContract {
    fun showResult(result: List<IncludedObject.IncludedItem>?)
}
