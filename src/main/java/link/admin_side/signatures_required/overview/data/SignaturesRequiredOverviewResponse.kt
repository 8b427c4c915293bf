/*
 * Wraps the overview payload in a nullable data field.
 */
package link.admin_side.signatures_required.overview.data

data class SignaturesRequiredOverviewResponse(
    val data: SignaturesRequiredOverviewData?
)
