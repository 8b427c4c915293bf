package link.admin_side.medical.temperature.data

import link.admin_side.medical.temperature.PersonType
import link.general.models.BaseChild

/**
 * Temperature records double as the base relationships, so both refer to the same list, which may
 * be null.
 */
open class Child(
    id: Long,
    firstName: String,
    lastName: String,
    image: String,
    birth: String,
    ageInMonths: Int,
    gender: String,
    roomId: Long,
    title: String,
    val records: List<TemperatureRecord>?,
    var personType: PersonType = PersonType.child
) :
    BaseChild<List<TemperatureRecord>>(
        id = id,
        firstName = firstName,
        lastName = lastName,
        image = image,
        birth = birth,
        ageInMonths = ageInMonths,
        gender = gender,
        roomId = roomId,
        title = title,
        relationships = records
    )
