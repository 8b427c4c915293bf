/*
 * Carries one child and the signatures still required from admins and from parents; any of these
 * fields may be null.
 */
package link.admin_side.signatures_required.view.data

import link.admin_side.signatures_required.view.models.SignatureItem
import link.general.models.BaseChild

data class SignaturesRequiredViewData(
    val child: BaseChild<SignaturesChildRelationships>?,
    val requiredSignaturesFromAdmins: List<SignatureItem>?,
    val requiredSignaturesFromParents: List<SignatureItem>?,
)
