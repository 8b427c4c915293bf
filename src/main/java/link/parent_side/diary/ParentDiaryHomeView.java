/*
 * Declares the callbacks through which a presenter delivers diary-home results to the screen. Each
 * request has a pair of methods: a success method that takes the response body, and an error
 * method that takes a message string. Because of AddToEndSingleStrategy, Moxy keeps only the
 * latest call of each method in its view state and replays those calls, in order, to a view that
 * re-attaches.
 */
package link.parent_side.diary;

import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * The parent's diary home: every answer comes back as the raw response text, which the screen
 * parses and hands to the element it belongs to.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface ParentDiaryHomeView extends BaseContract {

    /**
     * Success and error are separate methods, so the view state can hold both the last success and
     * the last error of one request, and a re-attached view gets both replayed.
     */
    void showChildrenListSuccess(String body);

    void showChildrenListError(String s);

    void showDiaryGeneralSuccess(String body);

    void showDiaryGeneralError(String s);

    void showDiaryBriefSuccess(String body);

    void showDiaryBriefError(String s);

    void showDiaryMediaSuccess(String body);

    void showDiaryMediaError(String s);

    void showDiaryFoodSuccess(String body);

    void showDiaryFoodError(String s);

    void showDiarySignSuccess(String body);

    void showDiarySignError(String s);

    void showDiaryAttentionSuccess(String body);

    void showDiaryAttentionError(String s);

    void showDiaryDailySuccess(String body);

    void showDiaryDailyError(String s);

    void showDiaryInvoiceSuccess(String body);

    void showDiaryInvoiceError(String s);

    void showDiaryMedicalSuccess(String body);

    void showDiaryMedicalError(String s);

    void showDiaryFeedSuccess(String body);

    void showDiaryFeedError(String s);

    /**
     * Results that extend the feed from the bottom; the top-loading pair follows.
     */
    void showLoadMoreResult(String body);

    void showLoadMoreError(String s);

    void showLoadMoreTopResult(String body);

    void showLoadMoreTopError(String s);

    /**
     * The parentId comes back beside the new comment's body.
     */
    void commentAddedSuccess(String body, String parentId);

    void commentAddedError(String s);

    /**
     * Removal returns only ids, with no body, so the screen has to find and drop the comment
     * itself.
     */
    void commentRemovedSuccess(String commentId, String parentId, String feedId);

    void commentRemovedError(String s);

    void emojiAddedSuccess(String commentId, String feedId);

    void emojiAddedError(String s);

    void emojiRemovedSuccess(String feedId, String emojiId);

    void emojiRemovedError(String s);

    /**
     * The section, internal action, item, child and archive flag are handed back with the body, so
     * the screen gets them along with the result.
     */
    void viewResponseSuccess(String body, String section, String internalAction, String itemId, String childId, boolean isArchivedProgress);

    void viewResponseError(String s, String section, String internalAction);

    void editResponseSuccess(String body, String section, String internalAction, String itemId, String childId, boolean isArchivedProgress);

    /**
     * Unlike viewResponseError, this method also receives the item id.
     */
    void editResponseError(String s, String section, String internalAction, String itemId);

    void showDatePicker();
}
