/*
 * Carries serializable lists of children and rooms for a progress overview. Call
 * mapRoomsToChildren after both lists are set; getChild then finds a child by id.
 */
package link.admin_side.progress.progress_new.data

import java.io.Serializable
import link.general.models.BaseRoom

class ProgressOverviewModel : Serializable {
    @JvmField
    var children: ArrayList<ProgressChild>? = null
    @JvmField
    var rooms: ArrayList<BaseRoom>? = null

    class ProgressOverviewMetaData : Serializable {
        var childId: String? = null
        var countOfSuggestedByParents: Int = 0
    }

    // Fills in missing room titles from the matching entry in rooms.
    fun mapRoomsToChildren() {
        children?.forEach {
            if (it.roomTitle.isNullOrBlank())
                // Leaves the title null when rooms is null or no room id matches.
                it.roomTitle = rooms?.firstOrNull { room -> it.roomId == room.id }?.title
        }
    }

    fun getChild(childId: Long): ProgressChild? {
        return children?.firstOrNull { childId == it.id }
    }
}
