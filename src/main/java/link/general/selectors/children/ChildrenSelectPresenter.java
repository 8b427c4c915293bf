/*
 * Loads the data for the children selector over HTTP and hands each raw reply to the view state as
 * a string. On the staff side getRooms and getList are started with the same CountDownLatch. The
 * children parsing blocks in await until the rooms handler counts down, whether the rooms call
 * succeeded or failed, so showRooms has run before showResult. getParentList is the parent-side
 * path and uses no latch. Each handler parses only the complete flag and passes the untouched
 * reply text on.
 */
package link.general.selectors.children;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loads the children to choose from: the nursery's children and rooms (staff side; the children
 * reply waits until the rooms are in, as the view sorts children into rooms) or the parent's own
 * children (parent side).
 */
@InjectViewState
public class ChildrenSelectPresenter extends MvpPresenter<ChildrenSelectView> {

    /**
     * Requests the nursery's children list; the latch must reach zero, through getRooms counting
     * down, before this reply is parsed.
     */
    public void getList(AsyncHttpClient httpClient, CountDownLatch downLatch) {
        RequestParams params = new RequestParams();
        LogApp.debug("ChildrenSelect", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken());
        httpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown only for this call; getRooms shows none, so this one spinner
                // covers both staff requests.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, response, parsedResponse);
                getViewState().hideProgress();
                // The flag is the result.complete boolean from parseResponse; false sends the
                // whole reply text to showError rather than a message.
                if (parsedResponse) {
                    getViewState().showResult(response);
                } else {
                    getViewState().showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, parsedResponse);
                getViewState().hideProgress();
                getViewState().showError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ChildrenSelect", "getList rawJsonData " + rawJsonData);
                // wait until the rooms have been received
                downLatch.await();
                // Only result.complete is read here; the view parses the children from the raw
                // string passed to showResult.
                JSONObject response = new JSONObject(rawJsonData);
                return response.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Requests the room list for the staff side. It counts the shared latch down in both onSuccess
     * and onFailure, so getList is released whether or not the rooms arrived.
     */
    public void getRooms(AsyncHttpClient httpClient, CountDownLatch downLatch) {
        RequestParams params = new RequestParams();
        LogApp.debug("ChildrenSelect", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken());
        httpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, response, parsedResponse);
                if (parsedResponse) {
                    getViewState().showRooms(response);
                } else {
                    getViewState().showError(response);
                }
                // Counting down after showRooms, so the rooms are set before the children
                // reply is released.
                downLatch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, parsedResponse);
                getViewState().showError(throwable.getLocalizedMessage());
                // Without this count down a failed rooms call would leave the children parsing
                // waiting on the latch.
                downLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ChildrenSelect", "getRooms rawJsonData " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                return response.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Parent-side children list; it needs no rooms, so no latch is involved.
     */
    public void getParentList(AsyncHttpClient httpClient) {
        RequestParams params = new RequestParams();
        LogApp.debug("ChildrenSelect", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild" + TotalApp.getAuthToken());
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, String complete) {
                super.onSuccess(statusCode, headers, response, complete);
                getViewState().hideProgress();
                // complete is kept as the string data.complete; comparing with the literal puts a
                // null or any text other than true, such as "false", on the error path.
                if ("true".equals(complete)) {
                    getViewState().showResult(response);
                } else {
                    getViewState().showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, String complete) {
                super.onFailure(statusCode, headers, throwable, errorResponse, complete);
                getViewState().hideProgress();
                getViewState().showError(throwable.getLocalizedMessage());
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ChildrenSelect", "getParentList rawJsonData " + rawJsonData);
                // Unlike the staff replies, the flag sits under data, not result, and is read as a
                // string.
                return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
            }
        });
    }
}
