/*
 * Payload of the overview request, with children, rooms and staff as flat lists that the mapper
 * later groups.
 */
package link.admin_side.medical.temperature.overview.data

import link.admin_side.medical.temperature.data.Room

data class TemperatureOverviewData(
        val children: List<ChildEntity>,
        val rooms: List<Room>,
        val users: List<AdminEntity>
)
