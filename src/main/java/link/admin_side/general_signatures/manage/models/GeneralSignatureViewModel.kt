/*
 * Holds one signature entry in mutable properties, each with a default, so an instance can be
 * created empty and filled in later.
 */
package link.admin_side.general_signatures.manage.models

import link.admin_side.general_signatures.view.data.SignatureModel
import link.general.models.BaseChild

/**
 * The signatures default is evaluated on each constructor call that omits it, so such instances
 * get their own fresh list.
 */
data class GeneralSignatureViewModel(
    var id: Long? = null,
    var type: String? = null,
    var title: String? = null,
    var description: String? = null,
    var datetime: String? = null,
    var childId: Long? = null,
    var userId: Long? = null,
    var isParentSigned: Boolean = false,
    var isAdminSigned: Boolean = false,
    var date: String? = null,
    var child: BaseChild<*>? = null,
    var signatures: MutableList<SignatureModel> = mutableListOf()
)
