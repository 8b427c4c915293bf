/*
 * Turns a signature response into a list of rooms, each holding its children, and each child
 * holding its signature forms. transform walks rooms, then for each room walks all children, and
 * calls transformChild for those in that room. transformChild calls transformSignature for every
 * form whose childId matches. transformSignature works out each form's sign state from its nested
 * signatures.
 */
package link.admin_side.general_signatures.overview.data

import link.admin_side.general_signatures.overview.models.ChildItem
import link.admin_side.general_signatures.overview.models.GeneralSignatureOverviewItem
import link.admin_side.general_signatures.overview.models.RoomItem
import link.general.models.BaseChild
import link.general.utils.DateTimeFormatter

class GeneralSignaturesMapper(
    val data: GeneralSignaturesResponse?,
) {
    fun transform(): List<RoomItem> {
        val items = mutableListOf<RoomItem>()
        // If rooms or children are null or empty, the result is an empty list and no child is
        // mapped.
        if (data != null && !data.rooms.isNullOrEmpty() && !data.children.isNullOrEmpty()) {
            data.rooms!!.forEach { room ->
                val item = RoomItem(
                    id = room.id,
                    title = room.title,
                    avatarUrl = room.image,
                    children = mutableListOf()
                )
                // A child whose roomId matches no room is left out of the result. A child in room
                // 3 is only added under the room whose id is 3.
                data.children!!.forEach { child ->
                    if (room.id == child.roomId) {
                        item.children.add(transformChild(child))
                    }
                }
                items.add(item)
            }
        }
        return items
    }

    fun transformChild(child: BaseChild<*>): ChildItem {
        val item = ChildItem(
            id = child.id,
            firstName = child.firstName,
            lastName = child.lastName,
            birth = child.birth,
            avatar = child.image,
        )
        // This needs data and its form list to be non-null. A null form list throws here, even
        // though transform checked only rooms and children.
        data!!.generalSignatureForms!!.forEach { signature ->
            if (signature.childId == child.id) {
                item.signatureForms!!.add(transformSignature(signature))
            }
        }
        return item
    }

    fun transformSignature(signature: GeneralSignatureEntity): GeneralSignatureOverviewItem {
        // dateMillis is 0 when datetime is null or blank, so forms without a date carry 0 instead
        // of a parsed time.
        val item = GeneralSignatureOverviewItem(
            id = signature.id,
            type = signature.type,
            title = signature.title,
            description = signature.description,
            datetime = signature.datetime,
            childId = signature.childId,
            userId = signature.userId,
            signatures = signature.relationships.signatures,
            dateMillis = if (signature.datetime.isNullOrBlank()) 0 else DateTimeFormatter.getMillis(
                signature.datetime
            )
        )

        // Each flag is overwritten by every signature of its kind, so the last parent or admin
        // signature in the list decides it. A signature without a datetime counts as unsigned.
        signature.relationships.signatures?.let {
            it.forEach { sig ->
                if (sig.isParent) {
                    item.isParentSigned = !sig.datetime.isNullOrEmpty()
                } else {
                    item.isAdminSigned = !sig.datetime.isNullOrEmpty()
                }
            }
        }

        return item
    }
}
