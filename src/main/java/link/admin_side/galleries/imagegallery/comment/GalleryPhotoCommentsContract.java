/*
 * Declares the comment view's calls for a result string with a flag, and for an added or removed
 * comment, on top of BaseContract, all queued with AddToEndSingleStrategy.
 */
package link.admin_side.galleries.imagegallery.comment;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface GalleryPhotoCommentsContract extends BaseContract {
    void onShowCommentsSuccess(String result, boolean like);
    void onCommentAdded();
    void onCommentRemoved(String idLike);

}
