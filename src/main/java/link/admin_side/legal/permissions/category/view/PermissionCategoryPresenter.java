/*
 * Sends list, delete, create and update requests for category records under a configurable
 * controller, and reports each outcome to the attached view through Moxy's view state. Each method
 * builds its URL from TotalApp.getBaseUrl(), the current type as the controller, a task name, and
 * TotalApp.getAuthToken() appended at the end. It then posts with the injected AsyncHttpClient.
 * Every handler parses result.complete as an Integer. Success and failure callbacks hide progress
 * and pass raw JSON on to the view. setType must run before any request, because type is
 * concatenated as-is and a null type becomes the text "null" in the URL.
 */
package link.admin_side.legal.permissions.category.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionCategoryPresenter extends MvpPresenter<PermissionCategoryView> {
    /**
     * Controller name inserted into every request URL; it is public and can also be set through
     * setType.
     */
    public String type;
    public void setType(String type){
        this.type = type;
    }
    /**
     * Client shared by all four requests; the caller supplies it through the constructor.
     */
    private AsyncHttpClient asyncHttpClient;

    public PermissionCategoryPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Posts the category task with no body. On success the whole raw payload goes to onComplete
     * regardless of the parsed complete value, so the view receives and reads the full response
     * itself.
     */
    public void getCategories(){
        LogApp.debug("category", "getGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=category" + TotalApp.getAuthToken());
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=category" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                // Progress shown here is hidden again in both onSuccess and onFailure.
                getViewState().showProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "getGroups Response " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);

                // Throws JSONException when result or complete is missing or not an int. The value
                // 1 is what removeCategories and editCategory treat as success.
                return json.getJSONObject("result").getInt("complete");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();
                // The raw body is passed on, not the parsed integer.
                getViewState().onComplete(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().onError(rawJsonData);
            }

        });

    }

    /**
     * Deletes one category by id. The id is captured as final so onRemove can tell the view which
     * entry went away. Only complete == 1 counts as removed; any other value goes to onRemoveError
     * with the raw body.
     */
    public void removeCategories(final String id){
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        // With the JSON streamer enabled, loopj sends the params as a JSON object body, for
        // example {"id":"7"}, rather than as form fields.
        params.setUseJsonStreamer(true);

        LogApp.debug("group", "removeGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=category_delete" + TotalApp.getAuthToken());
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=category_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {


            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "removeGroups Response " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);

                return json.getJSONObject("result").getInt("complete");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The Integer is unboxed for the comparison. A body of {"result":{"complete":0}}
                // yields 0 and takes the onRemoveError branch.
                if(response == 1) {
                    getViewState().hideProgress();
                    getViewState().onRemove(id);
                } else {
                    getViewState().hideProgress();
                    getViewState().onRemoveError(rawJsonResponse);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("group", "removeGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().onRemoveError(rawJsonData);
            }

        });


    }

    /**
     * Creates a category from params built by the caller. The same RequestParams instance is
     * switched to JSON mode here, so the caller's object is changed. Success forwards the raw JSON
     * to onComplete without checking complete.
     */
    public void addCategory(RequestParams params){
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=category_create_save" + TotalApp.getAuthToken());
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=category_create_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);

                return json.getJSONObject("result").getInt("complete");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();
                getViewState().onComplete(rawJsonResponse);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().onError(rawJsonData);
            }

        });


    }

    /**
     * Same request shape as addCategory but with the update task. Unlike addCategory, success
     * branches on the parsed complete value.
     */
    public void editCategory(RequestParams params){
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=category_update_save" + TotalApp.getAuthToken());
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller="+type+"&task=category_update_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);

                return json.getJSONObject("result").getInt("complete");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // As on the other success paths, the progress shown in onStart is hidden here.
                getViewState().hideProgress();
                // For example, complete 1 calls onComplete and complete 0 calls onError, each with
                // the same raw body.
                if(response == 1)
                    getViewState().onComplete(rawJsonResponse);
                else
                    getViewState().onError(rawJsonResponse);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                getViewState().onError(rawJsonData);
            }

        });


    }
}
