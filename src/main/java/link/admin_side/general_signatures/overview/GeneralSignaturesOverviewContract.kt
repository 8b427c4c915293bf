/*
 * Declares the view callbacks a presenter uses to deliver room items, signature templates and a
 * deleted id, on top of BaseContract's methods; Moxy routes each call through a view state.
 */
package link.admin_side.general_signatures.overview

import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.admin_side.general_signatures.overview.models.RoomItem
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every method here is queued with AddToEndSingleStrategy when it is replayed to a view.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface GeneralSignaturesOverviewContract : BaseContract {

    fun showResult(rooms: List<RoomItem>)

    fun showTemplatesResult(templates: List<GeneralSignatureTemplate>)

    fun showDeleteResult(deletedId: Long)
}
