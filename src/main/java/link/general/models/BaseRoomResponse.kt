/*
 * Holds one room value of any type under the field room.
 */
package link.general.models

data class BaseRoomResponse <T>(
    val room: T
)
