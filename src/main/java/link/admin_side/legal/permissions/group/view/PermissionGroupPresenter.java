/*
 * Sends the group list and group delete requests to the server and reports each request's progress
 * and outcome back through the view state. The caller must set type before any request, because it
 * fills the controller parameter of both URLs. Both requests post to the same endpoint with the
 * auth token appended, and they differ only in task name and in the delete's id body. Each
 * handler's parseResponse reads result.complete from the body, and that Integer is what the
 * success and failure callbacks receive.
 */
package link.admin_side.legal.permissions.group.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionGroupPresenter extends MvpPresenter<PermissionGroupView> {

  private AsyncHttpClient asyncHttpClient;
  /**
   * Set to "permissions" or "policies" by the screens that use this presenter; while it is still
   * null, Java string concatenation puts the text "null" into the URL.
   */
  public  String          type;

  public void setType(String type) {
    this.type = type;
  }

  public PermissionGroupPresenter(AsyncHttpClient asyncHttpClient) {
    this.asyncHttpClient = asyncHttpClient;
  }

  public void getGroups() {
    LogApp.debug(
        "group",
        "getGroups Request "
            + TotalApp.getBaseUrl()
            + "/index.php?option=com_sted_mobile&controller="
            + type
            + "&task=group_list_read");
    // The list request carries no body, and the token is appended straight after the task name.
    asyncHttpClient.post(
        TotalApp.getBaseUrl()
            + "/index.php?option=com_sted_mobile&controller="
            + type
            + "&task=group_list_read"
            + TotalApp.getAuthToken(),
        new BaseResponseHandler<Integer>() {

          @Override
          public void onStart() {
            super.onStart();
            getViewState().onStartRequest();
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
            super.onSuccess(statusCode, headers, rawJsonData, response);
            // The raw body goes to the view whatever value complete held, and the view parses the
            // group list from it.
            getViewState().onComplete(rawJsonData);
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
            // The raw body may hold result.msg, and the view turns it into a message.
            getViewState().onError(rawJsonData);
          }

          @Override
          protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("group", "getGroups Response " + rawJsonData);
            // Expects a body like {"result": {"complete": 1}}; if result or complete is missing,
            // the JSON calls throw.
            JSONObject resp = new JSONObject(rawJsonData);
            JSONObject r    = resp.getJSONObject("result");
            return r.getInt("complete");
          }
        });
  }

  public void removeGroups(final String id) {
    RequestParams params = new RequestParams();
    params.put("id", id);
    // The id is sent as a JSON body, e.g. {"id": "12"}, rather than as form fields.
    params.setContentEncoding("application/json");
    params.setUseJsonStreamer(true);
    LogApp.debug(
        "group",
        "removeGroups Request "
            + TotalApp.getBaseUrl()
            + "/index.php?option=com_sted_mobile&controller="
            + type
            + "&task=group_list_delete");
    asyncHttpClient.post(
        TotalApp.getBaseUrl()
            + "/index.php?option=com_sted_mobile&controller="
            + type
            + "&task=group_list_delete"
            + TotalApp.getAuthToken(),
        params,
        new BaseResponseHandler<Integer>() {

          @Override
          public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
            super.onSuccess(statusCode, headers, rawJsonData, response);
            // Only complete equal to 1 counts as deleted; for example, complete 0 with status 200
            // still goes to onError with the body, so the view can show result.msg.
            if (response == 1) {
              getViewState().onRemove(id);
            } else {
              getViewState().onError(rawJsonData);
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            LogApp.debug("group", "removeGroups throwable " + throwable + " rawJsonData " + rawJsonData);
            getViewState().onError(rawJsonData);
          }

          @Override
          protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            LogApp.debug("group", "removeGroups Response " + rawJsonData);
            JSONObject resp = new JSONObject(rawJsonData);
            JSONObject r    = resp.getJSONObject("result");

            return r.getInt("complete");
          }
        });
  }
}
