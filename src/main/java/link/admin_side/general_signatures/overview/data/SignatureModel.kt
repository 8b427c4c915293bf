/*
 * Records one signature on a form: who signed, whether a parent signed, and when. Signatures order
 * by their datetime converted to milliseconds.
 */
package link.admin_side.general_signatures.overview.data

import java.io.Serializable

import link.general.utils.DateTimeFormatter

data class SignatureModel(
    val id: Long?,
    val entityId: Long?,
    val userId: Long?,
    val isParent: Boolean,
    val datetime: String?,
    val name: String?,
    val imagePath: String?,
) : Comparable<SignatureModel>, Serializable {

    override fun compareTo(other: SignatureModel): Int {

        // A null or blank datetime compares as 0 ms. Two undated signatures therefore compare
        // equal.
        val dateThis = if (datetime.isNullOrBlank()) {
            0L
        } else {
            DateTimeFormatter.getMillis(datetime)
        }
        val dateOther = if (other.datetime.isNullOrBlank()) {
            0L
        } else {
            DateTimeFormatter.getMillis(other.datetime)
        }
        return dateThis.compareTo(dateOther)

    }

}
