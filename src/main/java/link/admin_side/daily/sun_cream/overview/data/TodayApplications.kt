/*
 * Holds a child's list of applications, which the mapper copies into each SuncreamChild.
 */
package link.admin_side.daily.sun_cream.overview.data

import link.admin_side.daily.sun_cream.data.SuncreamApplication

data class TodayApplications(val todayApplications: ArrayList<SuncreamApplication>)
