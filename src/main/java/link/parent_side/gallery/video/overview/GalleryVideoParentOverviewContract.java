/*
 * Declares the callbacks a video overview view receives: server responses as raw strings paired
 * with the ids, years, types and tasks they answer, plus error messages; calls pass through the
 * matching $$State class before reaching views.
 */
package link.parent_side.gallery.video.overview;

import link.general.ui.interfaces.BaseContract;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Makes AddToEndSingleStrategy the default for every method here, which is the strategy each
 * command in the state class uses.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleryVideoParentOverviewContract extends BaseContract {

    void onGotData(String result);

    void onVideoChecked(String result, Long galleryId, int galleryType, String task);

    void onVideoCheckError(String error);

    void onGotTotalCountYear(String result, Long id, String type);

    void onGotTotalCountMonth(String result, Long id, String type, String galleryType);

    void onGotVideoGallery(String result, GalleriesPhotoItems.ParentPhotoItem parentPhotoItem, String type, String secondType, String task, String galleryType);

    void onGotAols(String result, Long groupId, String type);

    void onGetTotalCountYearError(String errorMsg);

    void onGotServerSuccess(String result);
}
