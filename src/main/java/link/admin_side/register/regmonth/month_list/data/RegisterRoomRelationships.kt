/*
 * Wraps the room that goes with a child; it serves as the relationships type of BaseChild.
 */
package link.admin_side.register.regmonth.month_list.data

import link.general.models.BaseRoom

data class RegisterRoomRelationships(
    val room: BaseRoom
)
