/*
 * Adds two view callbacks to BaseContract: one receives loaded admin details and one signals a
 * saved admin. The annotation makes Moxy queue each call for replay.
 */
package link.admin_side.staff.administartors.manage

import link.admin_side.staff.administartors.AdminManageDto
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface AdminManageContract : BaseContract {
    fun showAdmin(result: AdminManageDto.AdminInfoDto?)
    fun onAdminAdded()
}
