/*
 * Turns a general-signatures response into a flat list of SignatureItem rows, one per form.
 * transform walks each form, resolves its child through getSignatureChild, and folds the form's
 * signatures into two dates: the latest parent signature and the admin signature.
 * getSignatureChild also writes the room title onto the matched child object taken from the
 * response. Both methods read the same nullable data; getSignatureChild expects data and its
 * children to be non-null, which transform checks before calling it.
 */
package link.parent_side.general_signatures.overview.data

import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.utils.DateTimeFormatter
import link.parent_side.general_signatures.overview.models.SignatureItem

class GeneralSignaturesMapper(val data: GeneralSignaturesResponse?) {

    fun transform(): List<SignatureItem> {
        val transformed = mutableListOf<SignatureItem>()
        // An empty list comes back when data is null or when either the form list or the child
        // list is null or empty.
        if (data != null && !data!!.generalSignatureForms.isNullOrEmpty() && !data!!.children.isNullOrEmpty()) {
            // Each form yields exactly one item; dateMillis falls back to 0 when the form's
            // datetime is null or blank.
            data!!.generalSignatureForms!!.forEach { form ->
                val item = SignatureItem(
                    id = form.id,
                    child = getSignatureChild(form.childId),
                    title = form.title,
                    dateTime = form.datetime,
                    dateMillis = if (!form.datetime.isNullOrBlank()) DateTimeFormatter.getMillis(form.datetime) else 0
                )

                // A non-parent signature overwrites dateAdminSigned, so the last one in list order
                // wins. Parent dates are compared in millis instead.
                form.relationships.signatures?.forEach { signature ->
                    if (signature.isParent) {
                        // keep the most recent parent signature date
                        if (item.dateParentSigned.isNullOrBlank()) item.dateParentSigned = signature.datetime
                        else {
                            val savedDateMillies = DateTimeFormatter.getMillis(item.dateParentSigned)
                            val newDateMillies = DateTimeFormatter.getMillis(signature.datetime)
                            // The comparison is strictly greater, so on equal times the first
                            // stored string stays. For example, if the first parent date is
                            // converted to 1000 and the next to 2000, the second replaces it; 500
                            // would be ignored.
                            if (newDateMillies > savedDateMillies) item.dateParentSigned = signature.datetime
                        }
                    } else item.dateAdminSigned = signature.datetime
                }
                transformed.add(item)
            }
        }
        return transformed
    }


    /**
     * Linear search that returns the first child with a matching id. It returns null when childId
     * is null or nothing matches.
     */
    fun getSignatureChild(childId: Long?): BaseChild<*>? {
        var foundChild: BaseChild<*>? = null
        if (childId == null) return foundChild
        for (child in data!!.children!!) {
            if (child.id == childId) {
                if (!data!!.rooms.isNullOrEmpty()) {
                    val room = data!!.rooms!!.find { room -> room.id == child.roomId }
                    // This mutates the shared child object. The title becomes an empty string when
                    // no room matches, and is left untouched when the rooms list is null or empty.
                    child.roomTitle = room?.title ?: ""
                }
                foundChild = child
                break
            }
        }
        return foundChild
    }

}
