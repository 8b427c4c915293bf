package link.admin_side.galleries.videogallery.overview;

import java.util.List;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Every command keeps only its latest call per command name in the view state, so a re-attached
 * view gets the last result of each kind.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleriesVideoOverviewContract extends BaseContract {
    void onVideoChecked(long chatId, int messageType, String mime_type, String recordingPath, String key_name);

    void onError(long code, String message, String s);

    void onDateChecked(long code, int messageType, List<String> mimeTypes, List<String> base64, String key_name);

    void onGalleryReceive(String gallery);

    void onGalleryItemsSuccess(String response);

    void onRoomsListSuccess(String response);
}
