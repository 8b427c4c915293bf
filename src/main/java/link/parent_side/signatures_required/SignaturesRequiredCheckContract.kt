/*
 * Declares the view callbacks for a signatures check on top of BaseContract; the annotation makes
 * Moxy keep only the latest call of each method for replay to a newly attached view.
 */
package link.parent_side.signatures_required

import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SignaturesRequiredCheckContract : BaseContract {
    fun showSignaturesResult(signaturesData: ChildSignaturesData?)
    fun showSignaturesError(error: String?)
}
