/*
 * Holds a room with its title, an optional avatar URL and a mutable list of children.
 */
package link.admin_side.general_signatures.overview.models

data class RoomItem(var id: Long = 0,
                    var title: String = "",
                    var avatarUrl: String? = "",
                    var children: MutableList<ChildItem> = ArrayList())
