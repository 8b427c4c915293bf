/*
 * Moxy view contract for the feed filter screen; AddToEndSingleStrategy keeps only each command's
 * latest call for replay.
 */
package link.admin_side.feed.filter

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface FeedFilterView: BaseContract {

    fun showSections(result: String)
    fun showRoomsError(error: String)
    fun showRoomsResult(result: String)

}
