package link.parent_side.documents.overview

import link.general.ui.interfaces.BaseContract
import link.parent_side.documents.overview.models.DocumentItem
import link.parent_side.documents.overview.models.Folder

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The documents shared with the parent, grouped by folder, with the folders in server order.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DocumentsOverviewContract : BaseContract {
    fun showResult(documents: Map<Folder, List<DocumentItem>>, folders: List<Folder>?)
}
