/*
 * Pairs a register with its optional month and child details; the register can be replaced in
 * place.
 */
package link.admin_side.register.regmonth.attendance.data

import link.general.models.BaseChild
import link.general.models.BaseMonth
import link.general.models.BaseRelationshipsRoom

data class RegisterMonth(
        var register: Register,
        val month: BaseMonth?,
        val child: BaseChild<BaseRelationshipsRoom>?
)
