/*
 * Holds one signature form for the overview list: its type, title, description, date, child and
 * user ids, whether the parent and the admin have signed, and its signature entries. Being
 * Serializable, it can be passed whole between screens, and its ordering follows dateMillis.
 */
package link.admin_side.general_signatures.overview.models

import java.io.Serializable

import link.admin_side.general_signatures.overview.data.SignatureModel

data class GeneralSignatureOverviewItem(var id: Long = 0,
                                        var type: String? = null,
                                        var title: String? = null,
                                        var description: String? = null,
                                        var datetime: String? = null,
                                        var childId: Long? = null,
                                        var userId: Long? = null,
                                        var isParentSigned: Boolean = false,
                                        var isAdminSigned: Boolean = false,
                                        var signatures: List<SignatureModel>? = emptyList(),
                                        var dateMillis: Long = 0): Comparable<GeneralSignatureOverviewItem>, Serializable{

    /**
     * The other item is compared against this one, so sorting puts newer items first: dateMillis
     * 2000 comes before 1000.
     */
    override fun compareTo(other: GeneralSignatureOverviewItem): Int = other.dateMillis.compareTo(dateMillis)
}
