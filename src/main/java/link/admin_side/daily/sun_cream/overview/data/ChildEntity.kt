/*
 * Child record for the sun cream overview. It passes its fields to BaseChild, with null in one
 * slot and TodayApplications as the relationships type.
 */
package link.admin_side.daily.sun_cream.overview.data

import link.general.models.BaseChild

class ChildEntity(
        id: Long,
        firstName: String,
        lastName: String,
        image: String,
        birth: String,
        ageInMonths: Int,
        gender: String,
        roomId: Long,
        relationships: TodayApplications) : BaseChild<TodayApplications>(id, firstName, lastName,
        image, birth, ageInMonths, gender, roomId, null, relationships)
