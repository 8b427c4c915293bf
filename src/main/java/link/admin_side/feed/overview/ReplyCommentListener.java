package link.admin_side.feed.overview;

import link.admin_side.feed.models.FeedOverviewCommentItem;
import link.admin_side.feed.models.FeedOverviewCommentReplyItem;

/**
 * Told when the reply button of a comment (or of a reply) is toggled: the item's id, the comment
 * id, the feed item id and the image of the feed's subject.
 */
public interface ReplyCommentListener {
    void onReplyClicked(boolean isReplyClicked, String title, String commentItemId, String parentIdForComment,
                        String replies, FeedOverviewCommentItem feedOverviewCommentItem);

    void onReplyClicked(boolean isReplyClicked, String title, String commentItemId, String parentIdForComment,
                        String replies, FeedOverviewCommentReplyItem feedOverviewCommentReplyItem);
}
