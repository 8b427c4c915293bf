/*
 * Pairs the children with their required signatures; either list may be absent.
 */
package link.parent_side.signatures_required.data

import link.admin_side.signatures_required.overview.data.Child

data class SignaturesRequiredOverviewData(
    val children: List<Child>?,
    val requiredSignatures: List<SignatureEntity>?
)
