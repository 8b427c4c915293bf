/*
 * Declares the view calls for the gallery photo overview, on top of those inherited from
 * BaseContract.
 */
package link.admin_side.galleries.imagegallery.overview;

import java.util.List;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Makes every method here default to AddToEndSingleStrategy, the same strategy each generated
 * command passes to its constructor.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleriesPhotoOverviewContract extends BaseContract {
    void onPhotoChecked(long id, int numericType, String type, String response);

    void onError(String type, String error);

    void onDateChecked(long id, int type, List<String> list, List<String> types, String typeGallery);

    void onGalleryReceive(String gallery);

    void onGalleryItemsSuccess(String gallery);

    void onRoomsListSuccess(String gallery);
}
