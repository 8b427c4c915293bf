/*
 * Declares the progress-management screen's view callbacks on top of BaseContract: error and
 * result callbacks for child progress, note removal and achievement marking, plus a callback for
 * pushed child data.
 */
package link.parent_side.progress_new.manage;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Every callback here is queued with AddToEndSingleStrategy unless a method overrides it.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ProgressParentManageContract extends BaseContract {
    void showChildProgressError(String raw_response);

    void showChildProgressResult(String raw_response);

    void showNoteRemovedError(String raw_response);

    void showNoteRemovedResult(String raw_response, String id);

    void showAchievedError(String raw_response);

    void showAchievedResult(String raw_response, String id, String date);

    void onGotPushChildData(String rawJsonResponse, long childId);
}
