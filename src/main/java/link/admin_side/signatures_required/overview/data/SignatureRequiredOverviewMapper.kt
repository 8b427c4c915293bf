/*
 * Turns the raw overview payload into Room objects, each holding the Child entries whose roomId
 * equals that room's id. transform walks rooms in input order and scans the whole children list
 * once per room. Each child's signature counts come from its relationships.
 */
package link.admin_side.signatures_required.overview.data

class SignatureRequiredOverviewMapper(
    private val data: SignaturesRequiredOverviewData?
) {

    /**
     * Returns an empty list when data is null or rooms is null or empty; a room with no matching
     * children still appears with an empty list.
     */
    fun transform(): List<Room> {
        val listRooms = ArrayList<Room>()
        data?.let {
            if (!it.rooms.isNullOrEmpty()) {
                it.rooms.forEach { r ->
                    val room = Room(r.id, r.title, r.image, r.capacity, r.ratio)
                    val listChildren = ArrayList<Child>()
                    val children = data.children
                    if (!children.isNullOrEmpty()) {
                        children.forEach { c ->
                            if (c.roomId == r.id) {
                                // Non-null assertions throw if a matching child lacks id or
                                // ageInMonths; children with a null roomId never match and are
                                // skipped.
                                listChildren.add(
                                    Child(
                                        c.id!!,
                                        c.firstName,
                                        c.lastName,
                                        c.image,
                                        c.birth,
                                        c.ageInMonths!!,
                                        c.gender,
                                        c.roomId!!,
                                        r.title,
                                        c.relationships.signaturesRequiredMeta.amountFromAdmins,
                                        c.relationships.signaturesRequiredMeta.amountFromParents
                                    )
                                )
                            }
                        }
                    }
                    room.children = listChildren
                    listRooms.add(room)
                }
            }
        }

        return listRooms
    }
}
