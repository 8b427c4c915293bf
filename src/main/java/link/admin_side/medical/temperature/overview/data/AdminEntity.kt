/*
 * Staff member from the overview response, holding BaseUser fields plus optional relationships
 * with today's temperature records, read by the overview mapper.
 */
package link.admin_side.medical.temperature.overview.data

import link.general.models.BaseUser

class AdminEntity(
        id: Long,
        firstName: String,
        lastName: String,
        image: String,
        acl: Int,
        roomId: Long,
        title: String,
        val relationships: TodayRecords?
) : BaseUser(
        id,
        firstName,
        lastName,
        image,
        acl,
        title,
        roomId
)
