package link.general.models

import java.io.Serializable

/**
 * The range and child counts default to zero only when this constructor is called from Kotlin.
 */
open class BaseRoom(
    val id: Long,
    val title: String,
    val image: String,
    val capacity: Int,
    val ratio: Int,
    val from: Int? = 0,
    val to: Int? = 0,
    val adminRoom: Int? = 0,
    val childRoom: Int? = 0,
    val childSen: Int? = 0,
    val childWaiting: Int? = 0
) : Serializable {
    /** The room pickers (BottomListFragment) show a room by its title. */
    override fun toString() = title
}
