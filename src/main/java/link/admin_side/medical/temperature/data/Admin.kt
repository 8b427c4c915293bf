/*
 * Represents a staff member as a Child with empty birth and gender and an age of zero, so
 * temperature code can handle staff and children together; personType tells them apart.
 */
package link.admin_side.medical.temperature.data

import link.admin_side.medical.temperature.PersonType

class Admin constructor(
    id: Long?,
    firstName: String?,
    lastName: String?,
    image: String?,
    roomId: Long?,
    title: String?,
    records: List<TemperatureRecord>?,
    personType: PersonType = PersonType.user
) : Child(
    id = id,
    firstName = firstName,
    lastName = lastName,
    image = image,
    birth = "",
    ageInMonths = 0,
    gender = "",
    roomId = roomId,
    title = title,
    records = records,
    personType = personType
) {
    /**
     * Set only by the secondary constructor; it stays null when the primary one is used.
     */
    var assignedRoom: String? = null

    /**
     * Always marks the person as PersonType.user, then stores the room name; its last String?
     * parameter sets it apart from the primary constructor.
     */
    constructor(
        id: Long?,
        firstName: String?,
        lastName: String?,
        image: String?,
        roomId: Long?,
        title: String?,
        records: List<TemperatureRecord>?,
        assignedRoom: String?
    ) : this(
        id = id,
        firstName = firstName,
        lastName = lastName,
        image = image,
        roomId = roomId,
        title = title,
        records = records,
        personType = PersonType.user
    ) {
        this.assignedRoom = assignedRoom
    }
}
