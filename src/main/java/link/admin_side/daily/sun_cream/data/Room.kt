/*
 * Room model that extends BaseRoom with a mutable list of its sun cream children.
 */
package link.admin_side.daily.sun_cream.data

import link.general.models.BaseRoom

class Room(
    id: Long,
    title: String,
    image: String,
    capacity: Int,
    ratio: Int,
    var children: ArrayList<SuncreamChild>
) : BaseRoom(id, title, image, capacity, ratio)
