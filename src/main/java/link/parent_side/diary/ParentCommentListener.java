package link.parent_side.diary;

import link.parent_side.diary.models.ParentDiaryFeedSubItem;

/**
 * Told when the comment button of a diary feed entry is toggled: the item's id, the feed item id
 * and the image of the feed's subject.
 */
public interface ParentCommentListener {
    void onCommentClicked(boolean isCommentsClicked, String title, String parentId, String image, ParentDiaryFeedSubItem subItem);
}
