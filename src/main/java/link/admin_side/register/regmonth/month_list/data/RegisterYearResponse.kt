/*
 * Payload of the year request: the child's month records, plus the child with its room
 * relationship.
 */
package link.admin_side.register.regmonth.month_list.data

import link.general.models.BaseChild

data class RegisterYearResponse(
    val register: MutableList<RegisterMonthItem>,
    val child: BaseChild<RegisterRoomRelationships>
)
