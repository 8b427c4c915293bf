package link.admin_side.medical.temperature.data

import link.general.models.BaseRoom

/**
 * CLASS for a Room together with its children.
 */
class Room(
    id: Long,
    title: String,
    image: String,
    capacity: Int,
    ratio: Int,
    var children: ArrayList<Child>
) : BaseRoom(
    id = id,
    title = title,
    image = image,
    capacity = capacity,
    ratio = ratio
)
