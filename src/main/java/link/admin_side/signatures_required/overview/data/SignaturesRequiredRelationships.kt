/*
 * Per-child relationships carrying that child's admin and parent signature counts.
 */
package link.admin_side.signatures_required.overview.data

data class SignaturesRequiredRelationships(
    val signaturesRequiredMeta: ChildSignaturesData
)
