/*
 * Declares the video-overview callbacks a view must handle besides those it inherits from
 * BaseContract; the state class in this package queues each call.
 */
package link.admin_side.galleries.videogallery.overview;

import java.util.List;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Makes AddToEndSingleStrategy the default, so each method keeps just its latest call queued for
 * replay.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleriesVideoOverviewContract extends BaseContract {
    void onVideoChecked(long chid, int type, String db, String date, String rawJsonResponse);

    void onError(long chid, String db, String rawJsonResponse);

    void onDateChecked(long chid, int type, List<String> list, List<String> years, String db);

    void onGalleryReceive(String gallery);

    void onGalleryItemsSuccess(String response);

    void onRoomsListSuccess(String response);
}
