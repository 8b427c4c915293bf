/*
 * Groups children and their checkpoint snapshots under rooms for the overview. transform sorts the
 * input rooms by lowercase title. For each room it keeps the children whose roomId matches, and
 * rebuilds each child with its own snapshots as the relationship payload. Each room is then copied
 * into a new BaseRoomGeneric that holds that child list.
 */
package link.admin_side.progress.checkpoints.overview.data

import link.general.models.BaseChild
import link.general.models.BaseRoomGeneric

class CheckpointsOverviewMapper constructor(private val data: CheckpointsOverviewData?) {

    fun transform(): ArrayList<BaseRoomGeneric<ArrayList<BaseChild<List<CheckpointSnapshot>>>>> {
        val roomsWithChildren = ArrayList<BaseRoomGeneric<ArrayList<BaseChild<List<CheckpointSnapshot>>>>>()
        // Null data or an empty room list yields an empty result; children whose roomId matches no
        // room are left out.
        data?.let { data ->
            if (data.rooms.isNotEmpty()) {

                // Rooms are sorted in place, case-insensitively by title
                data.rooms.sortBy { room ->
                    room.title.lowercase()
                }

                for (room in data.rooms) {
                    // Each room rescans the whole children list, and each child rescans all
                    // snapshots.
                    val children = data.children.filter { child ->
                        child.roomId == room.id
                    }

                    val childrenRoom = ArrayList<BaseChild<List<CheckpointSnapshot>>>()
                    for (child in children) {
                        // Snapshots are matched by childId; a child without any gets an empty
                        // list, never null.
                        val checkpoints = data.snapshots.filter { snapshot -> child.id == snapshot.childId }
                        // Copies the child field by field, adding room.title and the matched
                        // snapshots.
                        childrenRoom.add(
                            BaseChild(
                                child.id,
                                child.firstName,
                                child.lastName,
                                child.image,
                                child.birth,
                                child.ageInMonths,
                                child.gender,
                                child.roomId,
                                room.title,
                                checkpoints,
                            )
                        )
                    }

                    roomsWithChildren.add(
                        BaseRoomGeneric(
                            id = room.id,
                            title = room.title,
                            image = room.image,
                            capacity = room.capacity,
                            ratio = room.ratio,
                            relationships = childrenRoom,
                        ),
                    )
                }
            }
        }
        return roomsWithChildren
    }
}
