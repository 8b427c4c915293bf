/*
 * The view side of the document screen: the presenter delivers the loaded document through
 * showResult, and the latest call is replayed to a view that attaches later.
 */
package link.parent_side.documents.view

import link.general.ui.interfaces.BaseContract
import link.parent_side.documents.overview.models.DocumentItem

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * One document with its folder and file.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DocumentViewContract : BaseContract {
    fun showResult(document: DocumentItem)
}
