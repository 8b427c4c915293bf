package link.parent_side.compliments_complaints.view

import link.general.ui.interfaces.BaseContract
import link.parent_side.compliments_complaints.overview.models.ComplimentItem

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * One compliment or complaint with its folder and attached file.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ComplimentViewContract : BaseContract {
    fun showResult(compliment: ComplimentItem)
}
