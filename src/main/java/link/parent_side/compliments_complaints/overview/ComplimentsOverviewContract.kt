/*
 * Declares view calls for the compliments overview screen on top of BaseContract; the calls
 * declared here are queued under AddToEndSingleStrategy by default.
 */
package link.parent_side.compliments_complaints.overview

import link.general.ui.interfaces.BaseContract
import link.parent_side.compliments_complaints.overview.models.ComplimentItem
import link.parent_side.compliments_complaints.overview.models.Folder
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ComplimentsOverviewContract: BaseContract {
    /**
     * Receives items grouped by folder together with the list of folders.
     */
    fun showResult(
        approved: Map<Folder, List<ComplimentItem>>,
        folders: MutableList<Folder>
    )

    fun onItemDeleted()
}
