/*
 * Groups a child, that child's achievement records and pending metadata; each property is
 * nullable, starts as null and has a private setter.
 */
package link.parent_side.starting_points.edit.data

import link.general.models.BaseChild
import link.parent_side.starting_points.overview.data.StartingPointsResponse

class StartingPointsAchievementResponse {
    var child: BaseChild<*>? = null
        private set
    var progressItemAchievements: List<ProgressAchievementStartingPoints>? = null
        private set
    var startingPointsPendingMeta: StartingPointsResponse.StartingPointsPendingItem? = null
        private set
}
