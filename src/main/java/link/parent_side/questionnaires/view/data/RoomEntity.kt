/*
 * Room record; the mapper reads only its nullable title, as the child's room label.
 */
package link.parent_side.questionnaires.view.data

data class RoomEntity(
    val id:Long,
    val title:String?
)
