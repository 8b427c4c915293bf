/*
 * Turns the response of a temperature calendar request into one `Child` value for the screen. A
 * present child wins over a present user. A user becomes an `Admin`, which is returned where a
 * `Child` is expected. With no data, or neither child nor user, the result is a placeholder
 * `Child` with zero ids, empty strings and null records.
 */
package link.admin_side.medical.temperature.calendar

import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureCalendarData

/**
 * Маппер для преобразования [TemperatureCalendarData] в [Child]
 */
class TemperatureCalendarMapper(private val data: TemperatureCalendarData?) {
    fun transform(): Child {
        return if (data != null) {
            if (data.child != null) {
                var title = ""
                // The room title is copied only when the child's `roomId` matches the id of the
                // related room. For example, `roomId` 5 with related room id 5 takes that room's
                // title, while related room id 7 leaves `title` as "".
                if (data.child?.relationships?.room != null) {
                    if (data.child?.roomId != null &&
                            data.child?.roomId == data.child?.relationships?.room?.id) {
                        title = data.child?.relationships?.room?.title!!
                    }
                }
                val childEntity = data.child!!
                Child(childEntity.id,
                        childEntity.firstName,
                        childEntity.lastName,
                        childEntity.image,
                        childEntity.birth,
                        childEntity.ageInMonths,
                        childEntity.gender,
                        childEntity.roomId,
                        title,
                        data.records)
            }
            else if (data.user != null) {
                // `Admin` gets both `user.roomTitle` and the related room's title as separate
                // arguments. The records are passed through unchanged, as for a child.
                Admin(data.user?.id,
                        data.user?.firstName,
                        data.user?.lastName,
                        data.user?.image,
                        data.user?.roomId,
                        data.user?.roomTitle,
                        data.records,
                        data.user?.relationships?.room?.title)
            }
            else {
                // This placeholder is the same as the one for null data, so the view cannot tell
                // the two cases apart.
                Child(id = 0L, firstName = "", lastName = "", image = "", birth = "", ageInMonths = 0, gender = "", roomId = 0L, title = "", records = null)
            }
        } else {
            Child(id = 0L, firstName = "", lastName = "", image = "", birth = "", ageInMonths = 0, gender = "", roomId = 0L, title = "", records = null)
        }
    }
}
