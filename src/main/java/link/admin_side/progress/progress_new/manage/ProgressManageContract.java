/*
 * Declares the progress-management callbacks a view receives beyond those inherited from
 * BaseContract. Each method here has an empty default body, so a view overrides only the callbacks
 * it handles and the others do nothing.
 */
package link.admin_side.progress.progress_new.manage;

import java.util.List;

import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.data.ProgressOverviewModel;
import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Sets AddToEndSingleStrategy for the whole interface, which matches the strategy each command
 * passes in the state class.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ProgressManageContract extends BaseContract {

    default void onGotPushChildData(ProgressOverviewModel response, long childId) {}

    default void onSnapshotCreated() {}

    /**
     * Overloads share a name but differ in parameters, such as a string id versus a
     * ProgressManageModel, and a view may override either one alone.
     */
    default void showChildProgressResult(String id) {

    }

    default void showChildProgressResult(ProgressManageModel result) {

    }

    default void showChildProgressError(String error){

    }

    default void showNoteRemovedResult(String result, String flexibleItemId, String noteId, String coetlId) {}

    default void showNoteRemovedResult(String flexibleItemId, String noteId, String coetlId) {}

    default void showNoteRemovedError(String error) {}

    default void showAchievedResult(String id, String date) {

    }

    default void showAchievedResult(String result, String id, String date) {

    }

    default void showAchievedError(String error){

    }

    /**
     * The second parameter is named progressId here, while the state class passes the same value
     * under the name type.
     */
    default void onGotProgressImagesSuccess(ImageSteps steps, String progressId){

    }

    default void onGotProgressVideosSuccess(List<VideoItem> videos, String progressId){

    }

    default void onNoteUpdated() {

    }
}
