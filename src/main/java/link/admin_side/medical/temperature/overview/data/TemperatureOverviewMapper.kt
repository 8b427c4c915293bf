/*
 * Turns the flat overview payload into what the screen shows: staff as Admin objects, and rooms
 * that each carry their own children.
 */
package link.admin_side.medical.temperature.overview.data

import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.Room

class TemperatureOverviewMapper(private val data: TemperatureOverviewData?) {

    fun transform() : Pair<List<Admin>, List<Room>> {
        // A missing payload or an empty room list yields two empty lists, so staff are not
        // returned in that case either.
        if (data == null || data.rooms.isEmpty()){
            return Pair(arrayListOf(), arrayListOf())
        }
        // Each room's child list is reset and then filled in place, so the returned Room objects
        // are the payload's own, now changed.
        data.rooms.forEach { room ->
            room.children = arrayListOf()
            // Children are matched by roomId. With rooms 1 and 2, a child whose roomId is 2 lands
            // only under room 2, and one with roomId 7 appears nowhere.
            data.children.forEach { childEntity ->
                if (childEntity.roomId == room.id) {
                    room.children.add(Child(
                            childEntity.id,
                            childEntity.firstName,
                            childEntity.lastName,
                            childEntity.image,
                            childEntity.birth,
                            childEntity.ageInMonths,
                            childEntity.gender,
                            childEntity.roomId,
                            room.title,
                            childEntity.relationships?.todayRecords
                    ))
                }
            }
        }
        val admins: MutableList<Admin> = mutableListOf<Admin>()
        if (data.users.isNotEmpty()) {
            for (entity in data.users) {
                // Today's records stay null when the entity has no relationships.
                admins.add(Admin(
                        entity.id,
                        entity.firstName,
                        entity.lastName,
                        entity.image,
                        entity.roomId,
                        entity.roomTitle,
                        entity.relationships?.todayRecords
                ))
            }
        }

        return Pair(admins, data.rooms)

    }
}
