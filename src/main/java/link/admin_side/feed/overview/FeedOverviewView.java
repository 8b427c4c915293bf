/*
 * Declares the feed overview screen's callbacks that a presenter drives: first-page and paged feed
 * results, outcomes of comment remove, add and edit and of emoji add and remove, and raw responses
 * for view and edit actions. Each outcome is split into a success and an error callback.
 * FeedOverviewView$$State implements this interface, recording each call as a command so it can be
 * replayed.
 */
package link.admin_side.feed.overview;

import java.util.List;

import link.admin_side.feed.data.FeedOverviewModel;
import link.general.ui.interfaces.BaseContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * With the annotation on the interface, every method here without its own strategy uses
 * AddToEndSingleStrategy, matching the strategy each command in the state class is built with.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface FeedOverviewView extends BaseContract {
    void showResult(String feeds);
    void showLoadMoreError(String error);
    void showLoadMoreResult(String feeds);
    void showLoadMoreTopError(String error);
    void showLoadMoreTopResult(String feeds);
    void commentRemovedSuccess(List<FeedOverviewModel.FeedOverviewComment> feeds, String commentId, String postId, boolean isReply);
    void commentRemovedError(String error);
    void commentAddedSuccess(FeedOverviewModel.FeedOverviewItem feed, String id, boolean isReplied);
    void commentAddedError(String error);
    void commentEditSuccess(FeedOverviewModel.FeedOverviewComment feed, String id);
    void commentEditError(String error);
    void emojiAddedSuccess(List<FeedOverviewModel.FeedOverviewLike> likes, String id);
    void emojiAddedError(String error);
    void emojiRemovedSuccess(String id);
    void emojiRemovedError(String error);
    /**
     * Both view and edit success callbacks take six values. The error callbacks drop childId, and
     * viewResponseError drops itemId too.
     */
    void viewResponseSuccess(String rawJsonResponse, String section, String internalAction, String itemId, String childId, boolean isFeedArchivedProgress);
    void viewResponseError(String rawJsonResponse, String section, String internalAction, boolean isFeedArchivedProgress);
    void editResponseSuccess(String rawJsonResponse, String section, String internalAction, String itemId, String childId, boolean isFeedArchivedProgress);
    void editResponseError(String rawJsonResponse, String section, String internalAction, String itemId, boolean isFeedArchivedProgress);
}
