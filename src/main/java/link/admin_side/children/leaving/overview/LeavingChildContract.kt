/*
 * Lists the callbacks a departed-children screen receives on top of BaseContract: list, detail and
 * bare completion, signing and removal results.
 */
package link.admin_side.children.leaving.overview

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems
import link.general.models.BaseChild
import link.general.models.BaseUser
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * AddToEndSingleStrategy means a view that attaches again is replayed only the newest queued call
 * of each command.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface LeavingChildContract: BaseContract {
    fun onComplete(result: List<LeavingChildrenItems.DepartedChildItem>?)
    fun onComplete(
        departedChild: LeavingChildrenItems.DepartedChildItem.DepartedChild?, selectedChild: BaseChild<Any>?,
        parents: List<BaseUser>?, excludedIds: List<Long>?
    )
    fun onComplete()
    fun onSigned(resultCode: Int)
    fun onRemove(result: String)
}
