/*
 * Room with an optional typed relationships payload; the inherited optional counts keep their 0
 * defaults.
 */
package link.general.models

open class BaseRoomGeneric<T>(
    id: Long,
    title: String,
    image: String,
    capacity: Int,
    ratio: Int,
    val relationships: T? = null
) : BaseRoom(
    id, title, image,
    capacity, ratio
)
