/*
 * Lists the view callbacks for the photo comment screen; the interface-level
 * AddToEndSingleStrategy annotation gives every one of these methods a single-per-class queue
 * entry.
 */
package link.parent_side.gallery.photo.comment;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleryPhotoParentCommentContract extends BaseContract {

    void onError(String parentCommentCreate, String rawJsonData);

    void onSentComment(Boolean response, String rawJsonResponse);

    void onSendCommentError();

    void onGotComments(Boolean response, String rawJsonResponse, boolean doShow);

    void onRemovedPhoto(String id);
}
