/*
 * Declares the callbacks the parent-side photo gallery overview screen receives, on top of those
 * inherited from BaseContract. The annotation on the interface makes AddToEndSingleStrategy the
 * queueing rule for these methods in its Moxy view state.
 */
package link.parent_side.gallery.photo.overview;

import java.util.List;

import link.general.ui.interfaces.BaseContract;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * This covers every method here, since none has its own strategy annotation, so each keeps only
 * its latest call for replay to views that attach later.
 */
@StateStrategyType(value = AddToEndSingleStrategy.class)
public interface GalleryPhotoParentOverviewContract extends BaseContract
{
    void onDateChecked(long galleryId, int type,
                       List<String> list,
                       List<String> types,
                       String typeGallery);

    void onPhotoChecked(String rawJsonResponse);

    void onGotTotalCountYear(final Boolean response,  final String rawJsonResponse, final String id);

    void onGotTotalCountMonth(final Boolean response, final String rawJsonResponse, final String id, String year);

    void onGotPhotoGallery(final Boolean response, String rawJsonResponse, final GalleriesPhotoItems.ParentPhotoItem gallery, String year, String month, String task);

    void onGotAols(final Boolean response,  final String rawJsonResponse, final String id);

    void showResult(String result);

    void showDialogRegisterAccept();
}
