/*
 * Response wrapper holding the edited comment, which may be null.
 */
package link.admin_side.feed.data

data class EditCommentResponse(val comment: FeedOverviewModel.FeedOverviewComment?)
