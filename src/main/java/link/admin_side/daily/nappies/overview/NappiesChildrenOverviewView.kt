/*
 * Adds two nappies-overview callbacks to the base contract; the annotation makes Moxy keep only
 * each command's latest call for replay to views that attach later.
 */
package link.admin_side.daily.nappies.overview

import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NappiesChildrenOverviewView : BaseContract {

    fun onGotOverviewData(result: List<NappyChildrenItems.NappyChildrenItem>)
    fun onRecordAdded()

}
