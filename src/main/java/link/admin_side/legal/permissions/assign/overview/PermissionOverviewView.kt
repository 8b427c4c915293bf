/*
 * Declares the callbacks a presenter sends to the permission overview screen for assign, delete,
 * group-assign and group-loading outcomes. AddToEndSingleStrategy applies to all of them and to
 * the members inherited from BaseContract.
 */
package link.admin_side.legal.permissions.assign.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PermissionOverviewView: BaseContract {

    fun showAssignError(error: String)
    fun showAssignResult(message: String)
    fun deleteAssignError(error: String)
    fun deleteAssignSuccess(message: String)
    fun assignGroupError(error: String)
    fun assignGroupSuccess(message: String)

    fun onGetGroupsCompleted(result: String)
    fun onGetGroupsError(result: String)
}
