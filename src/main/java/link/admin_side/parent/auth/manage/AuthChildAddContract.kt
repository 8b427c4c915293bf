/*
 * Screen contract for adding or viewing a collector; it extends BaseContract with the
 * record-loaded and saved callbacks.
 */
package link.admin_side.parent.auth.manage

import link.admin_side.parent.auth.data.AuthChildrenItems
import link.general.models.BaseChild
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every method uses AddToEndSingleStrategy by default.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface AuthChildAddContract : BaseContract {
    fun onViewAuthResult(
        innerChild: AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner?,
        child: BaseChild<*>?
    )

    fun onSaved()
}
