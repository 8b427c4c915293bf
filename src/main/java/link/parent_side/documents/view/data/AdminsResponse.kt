/*
 * Response wrapper whose data field carries the admin list payload.
 */
package link.parent_side.documents.view.data

data class AdminsResponse(
    val data: AdminsResponseData
)
