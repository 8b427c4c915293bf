/*
 * One child's save payload; unlike the read models, every field is non-null.
 */
package link.parent_side.starting_points.edit.data

data class StartingPointsSaveModel (
    val childId: Long,
    val progressItemsPaths: List<String>,
    val isComplete: Boolean
)
