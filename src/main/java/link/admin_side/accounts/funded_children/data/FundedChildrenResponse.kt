/*
 * Carries children, each typed with funded hours, together with a list of room items.
 */
package link.admin_side.accounts.funded_children.data

import link.admin_side.manage.rooms.data.RoomItem
import link.general.models.BaseChild

data class FundedChildrenResponse(
    val children: List<BaseChild<FundedHours>>,
    val rooms: List<RoomItem>
)
