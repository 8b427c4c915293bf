/*
 * Holds a room id and title, against which the mapper resolves each child's roomId.
 */
package link.parent_side.questionnaires.overview.data

data class RoomEntity(val id: Long, val title: String?)
