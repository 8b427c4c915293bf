/*
 * Bundles one child's sun cream applications for a month with the related users.
 */
package link.admin_side.daily.sun_cream.data

import link.admin_side.daily.sun_cream.calendar.data.ChildEntity
import link.general.models.BaseUser

data class SuncreamCalendarData(
    val applications: ArrayList<SuncreamApplication>,
    val month: CalendarMonth,
    val child: ChildEntity,
    val users: List<BaseUser>
)
