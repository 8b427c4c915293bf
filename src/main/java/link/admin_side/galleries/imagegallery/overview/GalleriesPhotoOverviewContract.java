package link.admin_side.galleries.imagegallery.overview;

import java.util.List;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Every command defaults to AddToEndSingleStrategy: a new call replaces the queued one with the
 * same tag, so each method is replayed at most once to a reattached view.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleriesPhotoOverviewContract extends BaseContract {
    void onPhotoChecked(long galleryId, int day, String imageName, String text);

    void onError(String msg, String error);

    void onDateChecked(long galleryId, int day, List<String> imagesNames, List<String> photoUrls, String galleryType);

    void onGalleryReceive(String gallery);

    void onGalleryItemsSuccess(String gallery);

    void onRoomsListSuccess(String gallery);
}
