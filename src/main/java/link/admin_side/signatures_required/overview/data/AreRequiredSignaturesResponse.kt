/*
 * Response wrapper holding optional signature metadata in a nullable data field.
 */
package link.admin_side.signatures_required.overview.data

data class AreRequiredSignaturesResponse(
    val data: SignaturesRequiredMeta?
)
