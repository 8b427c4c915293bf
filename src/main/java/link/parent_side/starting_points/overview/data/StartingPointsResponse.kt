/*
 * Gson-shaped response: a nullable list of children, each with relationship data holding an
 * optional pending item (child id, status and completion date).
 */
package link.parent_side.starting_points.overview.data

import link.general.models.BaseChild

class StartingPointsResponse {
    val children: List<BaseChild<RelationshipStartingPoints>>? = null

    data class RelationshipStartingPoints(
        val startingPointsPendingMeta: StartingPointsPendingItem?
    )

    data class StartingPointsPendingItem(
        val childId: Long?,
        val status: String?,
        val dateOfCompletion: String?
    )
}
