/*
 * Child entry for the signatures overview, adding admin and parent signature counts and a running
 * total to BaseChild.
 */
package link.admin_side.signatures_required.overview.data

import link.general.models.BaseChild

/**
 * Passes null as the last BaseChild argument; total starts at zero and can be changed later.
 */
class Child(
    id: Long,
    firstName: String,
    lastName: String,
    image: String,
    birth: String,
    ageInMonths: Int,
    gender: String,
    roomId: Long,
    roomTitle: String,
    val amountFromAdmins: Int,
    val amountFromParents: Int,
    var total: Int = 0
) : BaseChild<Any>(id, firstName, lastName, image, birth, ageInMonths, gender, roomId, roomTitle, null)
