/*
 * Holds one child's achievement record, which reaches its progress path through relationships;
 * every field is nullable.
 */
package link.parent_side.starting_points.edit.data

data class ProgressAchievementStartingPoints (
    val relationships: RelationshipProgressStartingPoints?,
    val id: Long?,
    val childId: Long?,
    val status: String?,
    val date: String?,
    val userId: Long?,
    val notAchievedInTime: Boolean?
)
