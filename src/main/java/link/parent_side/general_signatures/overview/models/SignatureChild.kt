/*
 * Child model for the signatures overview. It extends BaseChild with the date of the last form and
 * a mutable signed status, and passes null as the last BaseChild constructor argument.
 */
package link.parent_side.general_signatures.overview.models

import link.general.models.BaseChild
import link.general.models.Status

class SignatureChild<T>(
        id: Long,
        firstName: String,
        lastName: String,
        image: String,
        birth: String,
        ageInMonths: Int,
        gender: String?,
        roomId: Long,
        roomTitle: String?,
        val lastFormDate: String?
) : BaseChild<T>(
        id,
        firstName,
        lastName,
        image,
        birth,
        ageInMonths,
        gender,
        roomId,
        roomTitle,
        null
) {
    /**
     * Starts as notDefined; GeneralSignaturesOverviewItem shows an icon only once this is set to
     * alert or warning.
     */
    var signedStatus = Status.notDefined
}
