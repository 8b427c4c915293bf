/*
 * Wraps the signatures view data, which may be null, as a response body.
 */
package link.admin_side.signatures_required.view.data

data class SignaturesRequiredViewResponse(
    val data: SignaturesRequiredViewData?,
)
