/*
 * Serializable data holder for one child's name, birth, optional avatar and latest value, signed
 * flag and signature forms.
 */
package link.admin_side.general_signatures.overview.models

import java.io.Serializable

data class ChildItem(
    var id: Long,
    var firstName: String,
    var lastName: String,
    var birth: String,
    var avatar: String? = null,
    var latest: String? = null,
    var signed: Boolean = false,
    var signatureForms: MutableList<GeneralSignatureOverviewItem> = mutableListOf()
) : Serializable
