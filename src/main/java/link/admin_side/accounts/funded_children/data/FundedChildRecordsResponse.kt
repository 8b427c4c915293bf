/*
 * Pairs one child, typed with its room response, with a list of funding-hours records.
 */
package link.admin_side.accounts.funded_children.data

import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse

data class FundedChildRecordsResponse(
    val child: BaseChild<BaseRoomResponse<BaseRoom>>,
    val fundedHoursRecords: List<FundingHoursRecord>
)
