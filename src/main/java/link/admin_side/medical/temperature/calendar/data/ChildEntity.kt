/*
 * Models a child on the temperature calendar, with non-null identity fields and a RoomsRelations
 * as its relationships.
 */
package link.admin_side.medical.temperature.calendar.data

import link.general.models.BaseChild

/**
 * The ninth argument, which Child fills with its title, is always null here.
 */
class ChildEntity(
    id: Long,
    firstName: String,
    lastName: String,
    image: String,
    birth: String,
    ageInMonths: Int,
    gender: String,
    roomId: Long,
    relationships: RoomsRelations
) :
    BaseChild<RoomsRelations>(
        id,
        firstName,
        lastName,
        image,
        birth,
        ageInMonths,
        gender,
        roomId,
        null,
        relationships
    )
