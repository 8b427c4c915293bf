/*
 * Holds one signature row: id and title are fixed, while child, both signing dates and dateMillis
 * can be set later.
 */
package link.parent_side.general_signatures.overview.models

import link.general.models.BaseChild

data class SignatureItem(
    val id: Long,
    var child: BaseChild<*>? = null,
    val title: String,
    val dateTime: String?,
    var dateAdminSigned: String? = null,
    var dateParentSigned: String? = null,
    var dateMillis: Long = 0L
)
