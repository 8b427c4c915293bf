/*
 * UI model for one child's row. It forwards identity fields to BaseChild, fills the remaining base
 * arguments with empty, zero or null values, and adds the completion date.
 */
package link.parent_side.starting_points.overview.data

import link.general.models.BaseChild

class StartingPointsUIModel(
    id: Long?,
    firstName: String?,
    lastName: String?,
    avatarUrl: String?,
    dob: String?,
    ageInMonths: Int?,
    val completeDate: String?
) : BaseChild<Any>(
    id,
    firstName,
    lastName,
    avatarUrl,
    dob,
    ageInMonths,
    "",
    0L,
    null,
    null
)
