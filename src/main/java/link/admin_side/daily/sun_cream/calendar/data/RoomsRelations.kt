/*
 * Serializable wrapper that holds one Room as a child's relations.
 */
package link.admin_side.daily.sun_cream.calendar.data

import java.io.Serializable

import link.admin_side.daily.sun_cream.data.Room

data class RoomsRelations(val room: Room): Serializable
