package link.admin_side.feed.overview;

import link.admin_side.feed.models.FeedOverviewCommentItem;
import link.admin_side.feed.models.FeedOverviewCommentReplyItem;
import link.admin_side.feed.models.FeedOverviewSubItem;

/**
 * Told when the edit button of the user's own comment (or reply) is toggled, with the comment's
 * current text.
 */
public interface CommentEditListener {
    void onCommentEdit(boolean isEditComment, String title, String commentItemId, String parentItemId, String reply,
                       FeedOverviewSubItem feedOverviewSubItem, FeedOverviewCommentItem feedOverviewCommentItem,
                       FeedOverviewCommentReplyItem feedOverviewCommentReplyItem, boolean isRepliedComment, String commentText);
}
