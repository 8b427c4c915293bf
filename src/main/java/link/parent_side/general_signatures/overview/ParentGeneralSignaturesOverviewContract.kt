/*
 * Declares the view contract for the parent-side signatures overview, adding a nullable response
 * callback to BaseContract.
 */
package link.parent_side.general_signatures.overview

import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentGeneralSignaturesOverviewContract : BaseContract{

    fun showChildrenListResult(response: GeneralSignaturesResponse?)
}
