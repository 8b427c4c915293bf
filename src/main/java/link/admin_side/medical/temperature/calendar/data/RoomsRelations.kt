/*
 * Wraps the one Room that ChildEntity carries as its relationships.
 */
package link.admin_side.medical.temperature.calendar.data

import java.io.Serializable

import link.admin_side.medical.temperature.data.Room

data class RoomsRelations(
    val room: Room
): Serializable
