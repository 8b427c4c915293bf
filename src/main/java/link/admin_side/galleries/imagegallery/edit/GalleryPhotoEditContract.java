/*
 * Declares the two photo-edit callbacks this view adds to BaseContract; the annotation sets
 * AddToEndSingleStrategy for methods declared here.
 */
package link.admin_side.galleries.imagegallery.edit;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleryPhotoEditContract extends BaseContract {
    void onPhotoDuplicated();

    void onPhotoUpdated(String finalDate);
}
