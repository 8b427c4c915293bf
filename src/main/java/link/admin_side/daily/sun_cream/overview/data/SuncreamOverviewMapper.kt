/*
 * Groups children into rooms by matching roomId, adding them as SuncreamChild items to each Room's
 * own list in place. Null data or an empty rooms list gives an empty list.
 */
package link.admin_side.daily.sun_cream.overview.data

import link.admin_side.daily.sun_cream.data.Room
import link.admin_side.daily.sun_cream.data.SuncreamChild

class SuncreamOverviewMapper(private val data: SuncreamOverviewData?) {

    fun transform(): List<Room> {
        data?.let {
            if (it.rooms.isNotEmpty()) {
                for (r in it.rooms){
                    // The list is reset on each call, so running transform twice does not add
                    // children twice.
                    r.children = arrayListOf()

                    for (c in it.children){
                            // With rooms 1 and 2 and children in rooms 1, 1 and 3, room 1 gets two
                            // children and room 2 none. The room 3 child is dropped.
                            if (c.roomId == r.id){
                                // A null id, first name, last name, image or roomId throws here.
                                // Birth, age and gender fall back to "", 0 and "".
                                r.children.add(
                                    SuncreamChild(
                                        id = c.id!!,
                                        firstName = c.firstName!!,
                                        lastName = c.lastName!!,
                                        image = c.image!!,
                                        birth = c.birth ?: "",
                                        ageInMonths = c.ageInMonths ?: 0,
                                        gender = c.gender ?: "",
                                        roomId = c.roomId!!,
                                        title = r.title,
                                        applications = c.relationships?.todayApplications
                                    )
                                )
                            }
                    }
                }
                return it.rooms
            }
        }
        return arrayListOf()
    }
}
