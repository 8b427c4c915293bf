/*
 * Open child model whose nullable applications list is also passed to BaseChild as its relations,
 * alongside the title.
 */
package link.admin_side.daily.sun_cream.data

import link.general.models.BaseChild

open class SuncreamChild(
    id: Long,
    firstName: String,
    lastName: String,
    image: String,
    birth: String,
    ageInMonths: Int,
    gender: String,
    roomId: Long,
    title: String,
    val applications: ArrayList<SuncreamApplication>?
) : BaseChild<List<SuncreamApplication?>>
    (id, firstName, lastName, image, birth, ageInMonths, gender, roomId, title, applications)
