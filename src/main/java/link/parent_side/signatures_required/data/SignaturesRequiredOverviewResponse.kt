/*
 * Wraps the overview payload in a data field, which may be null.
 */
package link.parent_side.signatures_required.data

data class SignaturesRequiredOverviewResponse(
    val data : SignaturesRequiredOverviewData?
)
