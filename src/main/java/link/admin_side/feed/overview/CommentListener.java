package link.admin_side.feed.overview;

import link.admin_side.feed.models.FeedOverviewSubItem;

/**
 * Told when the comment button of a feed entry is toggled: the item's id, the feed item id and
 * the image of the feed's subject.
 */
public interface CommentListener {
    void onCommentClicked(boolean isCommentsClicked, String title, String parentId, String s, FeedOverviewSubItem feedOverviewSubItem);
}
