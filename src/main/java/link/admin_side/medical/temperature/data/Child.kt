package link.admin_side.medical.temperature.data

import link.admin_side.medical.temperature.PersonType
import link.general.models.BaseChild

/**
 * Identity fields are nullable because a staff member's fields are passed through from the
 * response as they come (see [Admin]); BaseChild keeps them as nullable Java fields anyway.
 *
 * Temperature records double as the base relationships, so both refer to the same list, which may
 * be null.
 */
open class Child(
    id: Long?,
    firstName: String?,
    lastName: String?,
    image: String?,
    birth: String?,
    ageInMonths: Int?,
    gender: String?,
    roomId: Long?,
    title: String?,
    val records: List<TemperatureRecord>?,
    var personType: PersonType = PersonType.child
) :
    BaseChild<List<TemperatureRecord>>(
        id,
        firstName,
        lastName,
        image,
        birth,
        ageInMonths,
        gender,
        roomId,
        title,
        records
    )
