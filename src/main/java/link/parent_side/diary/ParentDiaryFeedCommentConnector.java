package link.parent_side.diary;

import androidx.recyclerview.widget.RecyclerView;

import link.general.ui.adapter.BaseFlexibleAdapter;
import link.parent_side.diary.models.ParentDiaryFeedSubItem;

/**
 * Hands a comment tap of the diary feed to the home screen, which owns the comment input: the
 * feed and item ids, the entry, where it is on screen and the list it sits in.
 */
public interface ParentDiaryFeedCommentConnector {
    void onCommentClicked(boolean isVisible, String feedIdTemp, String commentId,
                          ParentDiaryFeedSubItem subItemTemp, int[] locationTemp,
                          String imagePath, BaseFlexibleAdapter feedAdapter, RecyclerView recyclerView);
}
