/*
 * Presenter-to-view calls for the video edit screen. Each call is queued with
 * AddToEndSingleStrategy so it can be replayed to views that attach later.
 */
package link.admin_side.galleries.videogallery.edit;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleryVideoEditContract extends BaseContract {

    void onVideoUpdated(String finalDate);

    void onVideoDuplicated();

}
