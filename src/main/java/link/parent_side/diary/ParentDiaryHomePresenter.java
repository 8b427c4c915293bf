/*
 * Every public method follows one path: it builds the form parameters, then hands them with a task
 * name and an Answer to request, and the Answer picks the view method for success or for error.
 * request posts the form, shows and hides the view's progress when asked, and decides success by
 * the reply's result.success flag, so a reply with false goes to the error method just as a
 * network failure does. The one shared state is childId: getDiaryData stores it, and getAttention
 * and getSign read it, so those two need getDiaryData to have run for the wanted child first.
 * makeTransitionToTarget is the only method that may skip the network and navigate at once.
 */
package link.parent_side.diary;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.feed.overview.FeedOverviewActions;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loads the parent's diary day for a child (the summary of every element and each element on its
 * own), the child's feed with its comments and emoji likes, and works out which screen a feed entry
 * opens. Answers go to the view as raw response text.
 */
@InjectViewState
public class ParentDiaryHomePresenter extends MvpPresenter<ParentDiaryHomeView> {

    /**
     * The full address is the server base, this path, the task name and the auth token, joined in
     * that order with nothing between them.
     */
    private static final String DIARY_URL = "/index.php?option=com_sted_mobile&controller=parent_diary&task=";
    private static final String FEED_URL = "/index.php?option=com_sted_mobile&controller=feed&task=";
    /** The child whose diary was last loaded: the attention and signature lists are that child's. */
    private String childId;

    /**
     * What to tell the view about one answer.
     */
    private interface Answer {
        /**
         * Both calls receive the whole response text rather than the parsed flag, so each view
         * method parses the reply itself.
         */
        void onSuccess(String rawJsonResponse);

        void onError(String rawJsonResponse);
    }

    /**
     * Posts one request; it counts as done when result.success is true.
     */
    private void request(AsyncHttpClient client, String url, RequestParams params, boolean showProgress, Answer answer) {
        LogApp.debug("ParentHome", "request " + url + " " + params);
        // A new handler per call ties progress and the answer to this request. Nothing stops two
        // requests from overlapping, and then the first to finish hides the progress the other one
        // showed.
        client.post(TotalApp.getBaseUrl() + url + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                // Progress is shown only for requests that asked for it, and the same flag guards
                // both hides below, so shows and hides stay paired.
                if (showProgress) getViewState().showProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ParentHome", "response " + rawJsonData);
                // Only the result.success boolean is kept. A reply without that object or key
                // makes getJSONObject or getBoolean throw a JSONException.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonResponse, success);
                if (showProgress) getViewState().hideProgress();
                // Progress is hidden before the answer runs. A null flag counts as failure, so a
                // reply with success false reaches onError even on an HTTP success.
                if (success != null && success) answer.onSuccess(rawJsonResponse);
                else answer.onError(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                if (showProgress) getViewState().hideProgress();
                // The failure body is passed on rather than the throwable, so the view sees only
                // the server text.
                answer.onError(rawJsonData);
            }
        });
    }

    /**
     * Shared by the per-day requests: it sends the child and the day, with the date passed through
     * exactly as given.
     */
    private RequestParams childDateParams(String childId, String date) {
        RequestParams params = new RequestParams();
        params.put("child_id", childId);
        params.put("date", date);
        return params;
    }

    public void getChildren(AsyncHttpClient client) {
        // Sends no parameters beyond the auth token in the URL.
        request(client, DIARY_URL + "children", new RequestParams(), true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showChildrenListSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showChildrenListError(raw);
            }
        });
    }

    /**
     * Everything of the day at once, for the element counters.
     */
    public void getDiaryData(AsyncHttpClient client, String childId, String date) {
        // The child is stored before sending, so getAttention and getSign use this child even when
        // this load fails.
        this.childId = childId;
        request(client, DIARY_URL + "get_diary", childDateParams(childId, date), true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showDiaryGeneralSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showDiaryGeneralError(raw);
            }
        });
    }

    public void getBrief(AsyncHttpClient client, String childId, String date) {
        // Like the other element loaders below, this sends the child given here and leaves the
        // stored childId unchanged.
        request(client, DIARY_URL + "get_brief", childDateParams(childId, date), true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showDiaryBriefSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showDiaryBriefError(raw);
            }
        });
    }

    public void getMedia(AsyncHttpClient client, String childId, String date) {
        request(client, DIARY_URL + "get_media", childDateParams(childId, date), true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showDiaryMediaSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showDiaryMediaError(raw);
            }
        });
    }

    public void getFood(AsyncHttpClient client, String childId, String date) {
        request(client, DIARY_URL + "get_food_menu", childDateParams(childId, date), true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showDiaryFoodSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showDiaryFoodError(raw);
            }
        });
    }

    public void getDaily(AsyncHttpClient client, String childId, String date) {
        request(client, DIARY_URL + "get_daily_notes", childDateParams(childId, date), true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showDiaryDailySuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showDiaryDailyError(raw);
            }
        });
    }

    public void getMedical(AsyncHttpClient client, String childId, String date) {
        request(client, DIARY_URL + "get_medical", childDateParams(childId, date), true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showDiaryMedicalSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showDiaryMedicalError(raw);
            }
        });
    }

    /**
     * The child's latest invoice, whatever the day.
     */
    public void getInvoice(AsyncHttpClient client, String childId) {
        RequestParams params = new RequestParams();
        params.put("child_id", childId);
        request(client, DIARY_URL + "get_latest_invoice", params, true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showDiaryInvoiceSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showDiaryInvoiceError(raw);
            }
        });
    }

    /**
     * Every record of the child (of the diary loaded last) that needs the parent's attention.
     */
    public void getAttention(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        // This reads the field, not an argument; before any getDiaryData call the field is still
        // null.
        params.put("child_id", childId);
        request(client, DIARY_URL + "get_required_attentions", params, true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showDiaryAttentionSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showDiaryAttentionError(raw);
            }
        });
    }

    /**
     * Every record of the child (of the diary loaded last) that needs the parent's signature.
     */
    public void getSign(AsyncHttpClient client) {
        RequestParams params = new RequestParams();
        params.put("child_id", childId);
        request(client, DIARY_URL + "get_required_signatures", params, true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().showDiarySignSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().showDiarySignError(raw);
            }
        });
    }

    /**
     * One page of the child's feed of the day: the first page, the next page (loadMore) or the
     * newest entries (isRefresh), limit entries from lastId on.
     */
    public void getFeed(AsyncHttpClient client, String childId, String date, boolean showProgress,
                        boolean loadMore, boolean isRefresh, int limit, String lastId) {
        RequestParams params = childDateParams(childId, date);
        // limit and last_id are sent for all three kinds of page, and the caller chooses lastId
        // for each.
        params.put("limit", limit);
        params.put("last_id", lastId);
        // showProgress is passed through, so paging or a refresh can run without the progress
        // view.
        request(client, DIARY_URL + "get_feed", params, showProgress, new Answer() {
            @Override
            public void onSuccess(String raw) {
                // loadMore is checked first, so loadMore and isRefresh both true count as a next
                // page. Both false gives the first page.
                if (loadMore) getViewState().showLoadMoreResult(raw);
                else if (isRefresh) getViewState().showLoadMoreTopResult(raw);
                else getViewState().showDiaryFeedSuccess(raw);
            }

            @Override
            public void onError(String raw) {
                if (loadMore) getViewState().showLoadMoreError(raw);
                else if (isRefresh) getViewState().showLoadMoreTopError(raw);
                else getViewState().showDiaryFeedError(raw);
            }
        });
    }

    public void addComments(AsyncHttpClient client, String feedId, String comment, String itemId) {
        RequestParams params = new RequestParams();
        params.put("id", feedId);
        params.put("comment", comment);
        // itemId is never sent; the answer hands it back so the view can find the entry it belongs
        // to.
        request(client, FEED_URL + "add_comment", params, true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().commentAddedSuccess(raw, itemId);
            }

            @Override
            public void onError(String raw) {
                getViewState().commentAddedError(raw);
            }
        });
    }

    public void removeComments(AsyncHttpClient client, String commentId, String itemId) {
        RequestParams params = new RequestParams();
        params.put("id", commentId);
        request(client, FEED_URL + "remove_comment", params, true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                // Hands back commentId and itemId ahead of the response text, whereas the add path
                // puts the text first.
                getViewState().commentRemovedSuccess(commentId, itemId, raw);
            }

            @Override
            public void onError(String raw) {
                getViewState().commentRemovedError(raw);
            }
        });
    }

    public void addEmoji(AsyncHttpClient client, String feedId, String emoji, String itemId) {
        RequestParams params = new RequestParams();
        params.put("id", feedId);
        params.put("emoji", emoji);
        request(client, FEED_URL + "add_like", params, true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                // The response text is dropped on success. This call passes itemId then feedId,
                // while emojiRemovedSuccess below takes feedId first.
                getViewState().emojiAddedSuccess(itemId, feedId);
            }

            @Override
            public void onError(String raw) {
                getViewState().emojiAddedError(raw);
            }
        });
    }

    public void removeEmoji(AsyncHttpClient client, String feedId, String itemId) {
        RequestParams params = new RequestParams();
        params.put("id", feedId);
        // Removing takes no emoji value; the feed id alone names the like to remove.
        request(client, FEED_URL + "remove_like", params, true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                getViewState().emojiRemovedSuccess(feedId, itemId);
            }

            @Override
            public void onError(String raw) {
                getViewState().emojiRemovedError(raw);
            }
        });
    }

    /**
     * Opens the screen of a feed entry: next steps and observations edit open directly, anything
     * else asks the server for the screen's data first, as the live feed does.
     */
    public void makeTransitionToTarget(Context context, String id, String screenType, String section,
                                       String internalAction, String itemId, String childId, boolean isFeedArchivedProgress) {
        // The region check counts as archived when choosing the screen, but only
        // isFeedArchivedProgress is passed on to navigation and to the view.
        boolean isFeedArchived = isFeedArchivedProgress || TotalApp.isRegionScottish();
        String progressType = screenType;
        // For next_steps, add_by_parent on a live feed opens the parent form at once, and
        // add_by_parent on an archived feed falls through with type view. Any other action opens
        // the next_steps_list screen.
        if ("next_steps".equals(section)) {
            if ("add_by_parent".equals(internalAction)) {
                if (isFeedArchived) {
                    progressType = "view";
                } else {
                    // Passes false as the archived flag, since this branch runs only when
                    // isFeedArchived is false.
                    FeedOverviewActions.makeIntentNavigationToParent(context, section, internalAction, "", itemId, childId, false);
                    return;
                }
            } else {
                FeedOverviewActions.makeIntentNavigationToParent(context, "next_steps_list", internalAction, "", itemId, childId, isFeedArchivedProgress);
                return;
            }
        }
        // Editing an observation of a live feed needs no screen data, so it skips the request. On
        // an archived feed it goes through the request with type edit.
        if (!isFeedArchived && "edit".equalsIgnoreCase(screenType) && "observation".equals(section)) {
            FeedOverviewActions.makeIntentNavigationToEdit(context, section, internalAction, "", itemId, childId, false);
            return;
        }
        // Copied into a final local so the anonymous Answer can read it.
        final String type = progressType;
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("screen_type", type);
        // Uses a client from NetworkUtils for this context rather than one passed in by the
        // caller.
        request(NetworkUtils.getAsyncHttp(context), FEED_URL + "get_data_for_screen", params, true, new Answer() {
            @Override
            public void onSuccess(String raw) {
                // Only the exact string view takes the view path, and this check is
                // case-sensitive, unlike the edit check above, so VIEW goes to the edit methods.
                // An archived add_by_parent entry with screenType edit ends in
                // viewResponseSuccess.
                if ("view".equals(type))
                    getViewState().viewResponseSuccess(raw, section, internalAction, itemId, childId, isFeedArchivedProgress);
                else
                    getViewState().editResponseSuccess(raw, section, internalAction, itemId, childId, isFeedArchivedProgress);
            }

            @Override
            public void onError(String raw) {
                // The error side splits the same way with fewer arguments, and only the edit error
                // receives itemId.
                if ("view".equals(type))
                    getViewState().viewResponseError(raw, section, internalAction);
                else
                    getViewState().editResponseError(raw, section, internalAction, itemId);
            }
        });
    }
}
