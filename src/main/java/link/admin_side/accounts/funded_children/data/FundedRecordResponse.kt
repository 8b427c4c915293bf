/*
 * Bundles one funding-hours record, the child with room data, and a nullable list of funded days.
 */
package link.admin_side.accounts.funded_children.data

import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse

data class FundedRecordResponse(
    val fundedHoursRecord: FundingHoursRecord,
    val days: List<FundedDay>?,
    val child: BaseChild<BaseRoomResponse<BaseRoom>>
)
