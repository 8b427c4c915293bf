/*
 * Handles the server calls for the list screen: getPermissions fetches every item of the current
 * controller type, and removePermission deletes one item by id. Both report through the Moxy view
 * state, so the fragment receives the callbacks. setType has to be called before either request,
 * since both URLs embed type and an unset value shows up as "null" in the path.
 */
package link.admin_side.legal.permissions.permission.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionViewPresenter extends MvpPresenter<PermissionView> {

    /**
     * Supplied by the fragment and reused for every request.
     */
    private AsyncHttpClient asyncHttpClient;
    public String type;

    public void setType(String type) {
        this.type = type;
    }

    public PermissionViewPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Posts with no params, and on success hands the whole raw body to onComplete for the view to
     * parse, without checking the complete flag.
     */
    public void getPermissions() {
        LogApp.debug("category", "getGroups Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=item");
        asyncHttpClient.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=item" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                getViewState().hideProgress();
                getViewState().onComplete(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                // The view gets the throwable's message here, while the delete path forwards the
                // raw body instead.
                getViewState().onError(throwable.getLocalizedMessage());
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "getGroups Response " + rawJsonData);
                // onSuccess above ignores the parsed value; only the delete request branches on
                // it.
                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Sends {"id": id} as a JSON body. The id is captured so onRemove can report which item was
     * removed. There is no onStart override, so a delete shows no progress from this presenter.
     */
    public void removePermission(final String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("group", "removeGroups Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=item_delete"
                + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=item_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // A response other than complete == 1 goes to onRemoveError, and a transport or
                // parse failure goes there too through onFailure.
                if (complete == 1) {
                    getViewState().onRemove(id);
                } else {
                    getViewState().onRemoveError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().onRemoveError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "removeGroups Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }

        });
    }
}
