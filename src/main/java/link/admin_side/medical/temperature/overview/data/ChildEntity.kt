/*
 * Child as delivered in the overview response, built on BaseChild with TodayRecords as its
 * relationship type. The mapper copies its fields into a Child placed under the matching room.
 */
package link.admin_side.medical.temperature.overview.data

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
        relationships: TodayRecords
) : BaseChild<TodayRecords>(
        id,
        firstName,
        lastName,
        image,
        birth,
        ageInMonths,
        gender,
        roomId,
        null,
        relationships)
