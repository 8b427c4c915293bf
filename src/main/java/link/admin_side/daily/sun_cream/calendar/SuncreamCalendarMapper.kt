/*
 * Turns optional calendar response data into a SuncreamChild for the view. Missing data or a
 * missing child yields a placeholder with zero ids, empty strings and null applications. Otherwise
 * the child's fields are copied over, and a null id, ageInMonths or roomId throws
 * NullPointerException. The room title is kept only when the related room's id equals the child's
 * roomId, so roomId 5 with related room 8 gives an empty title.
 */
package link.admin_side.daily.sun_cream.calendar

import link.admin_side.daily.sun_cream.data.SuncreamCalendarData
import link.admin_side.daily.sun_cream.data.SuncreamChild

class SuncreamCalendarMapper(private val data: SuncreamCalendarData?) {
    fun transform(): SuncreamChild {
        return data?.let {
            if (data.child != null) {
                // The room title is used only when the related room is the child's own room
                val room = if (data.child?.relationships?.room != null) {
                    if (data.child.roomId == data.child.relationships.room.id) {
                        data.child.relationships.room.title
                    } else {
                        ""
                    }
                } else {
                    ""
                }

                val child = data.child

                SuncreamChild(
                    id = child!!.id!!,
                    firstName = child.firstName,
                    lastName = child.lastName,
                    image = child.image,
                    birth = child.birth,
                    ageInMonths = child.ageInMonths!!,
                    gender = child.gender,
                    roomId = child.roomId!!,
                    title = room,
                    applications = data.applications
                )
            } else {
                // This placeholder is the same one the null-data branch below returns.
                SuncreamChild(0L, "", "", "", "", 0, "", 0L, "", null)
            }
        } ?: SuncreamChild(0L, "", "", "", "", 0, "", 0L, "", null)
    }
}
