/*
 * Child model for the sun cream calendar whose relations slot in BaseChild holds a RoomsRelations;
 * it passes null where SuncreamChild passes its title.
 */
package link.admin_side.daily.sun_cream.calendar.data

import link.general.models.BaseChild

class ChildEntity(id: Long,
                  firstName: String,
                  lastName: String,
                  image: String,
                  birth: String,
                  ageInMonths: Int,
                  gender: String,
                  roomId: Long,
                  relationships: RoomsRelations
) : BaseChild<RoomsRelations>
    (id, firstName, lastName, image, birth, ageInMonths, gender, roomId, null, relationships)
