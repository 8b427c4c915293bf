/*
 * Maps a starting-points child record into its UI model and defines keys for passing child data
 * between screens.
 */
package link.parent_side.starting_points

import link.general.models.BaseChild
import link.general.utils.DateUtils
import link.parent_side.starting_points.overview.data.StartingPointsResponse
import link.parent_side.starting_points.overview.data.StartingPointsUIModel

const val CHILD_CARD_INFO = "childCardInfo"
const val CHILD_ID = "childId"
const val CHILD_NAME = "childName"

/**
 * ageInMonths parses the age string from DateUtils with toInt, which throws on anything that is
 * not a plain integer; completeDate stays null when the relationship has no pending meta.
 */
fun BaseChild<StartingPointsResponse.RelationshipStartingPoints>.mapToUIModel(): StartingPointsUIModel {
    return StartingPointsUIModel(
        id = this.id,
        firstName = this.firstName,
        lastName = this.lastName,
        avatarUrl = this.image,
        dob = this.birth,
        ageInMonths = DateUtils.getStringAge(this.birth).toInt(),
        completeDate = this.relationships.startingPointsPendingMeta?.dateOfCompletion
    )
}
