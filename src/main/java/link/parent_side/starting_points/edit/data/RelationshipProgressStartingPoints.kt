/*
 * Wraps a single optional progress path for an achievement record.
 */
package link.parent_side.starting_points.edit.data

data class RelationshipProgressStartingPoints (
    val progressItemPath: StartingPointsProgressPath?
)
