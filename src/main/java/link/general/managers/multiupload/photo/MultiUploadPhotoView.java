package link.general.managers.multiupload.photo;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * The photo statistics come back as raw response text; the view parses it itself.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface MultiUploadPhotoView extends BaseContract {

    void showPhotoCountResponse(String response);

    void showPhotoCountError(String error);
}
