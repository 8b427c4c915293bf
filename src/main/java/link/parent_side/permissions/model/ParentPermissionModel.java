/*
 * Wraps three parent-side HTTP calls whose controller is either policies or permissions, chosen
 * once by the constructor's isPolicy flag and kept in type. getAssigns and viewPermission report
 * their start, result and errors to the PermissionGroupView. signPermission reports only errors
 * there and hands success to the given AssignPermissions. Each call builds its own client and
 * posts to the base URL with the task and then the auth token appended. Each handler's
 * parseResponse turns the body into the integer at data.result.complete, and onSuccess treats only
 * the value 1 as success.
 */
package link.parent_side.permissions.model;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.assign.AssignPermissions;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentPermissionModel {

    /**
     * Used only to build a fresh HTTP client on every request.
     */
    private Context mContext;
    /**
     * Receives every start, result and error callback, except signPermission's success, which goes
     * to the AssignPermissions passed in.
     */
    private PermissionGroupView mGroupPresenter;
    /**
     * Controller value placed in each request URL; public, so a caller can change it between
     * requests.
     */
    public String type;

    public ParentPermissionModel(Context context, PermissionGroupView groupPresenter, boolean isPolicy) {
            mContext = context;
            mGroupPresenter = groupPresenter;
            // For example, isPolicy true gives a URL containing controller=policies&task=children,
            // and false gives controller=permissions.
            if (isPolicy)
                type = "policies";
            else
                type = "permissions";
    }


    public void getAssigns(){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        // The logged URL leaves out the auth token that the actual post appends.
        LogApp.debug("assign", "getAssigns Request " + TotalApp.getBaseUrl() +"/index.php?option=com_sted_parent_mobile&controller="+type+"&task=children");
        client.post(TotalApp.getBaseUrl() +"/index.php?option=com_sted_parent_mobile&controller="+type+"&task=children" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>(){
            @Override
            public void onStart() {
                super.onStart();
                // Lets the view react, for example with a progress indicator, before any response
                // arrives.
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Success means data.result.complete equals 1; any other value sends the raw body
                // to onError.
                if (response == 1){

                    try {

                        // The whole data object, result included, is passed on as a JSON string
                        // for the view to parse.
                        JSONObject jsonObject =  new JSONObject(rawJsonResponse).getJSONObject("data");
                        mGroupPresenter.onComplete(jsonObject.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("assign", "getAssigns throwable "+ throwable +" rawJsonData "+ rawJsonData);
                // Transport or HTTP failures pass the raw body, which may be empty, straight to
                // the view.
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("assign", "getAssigns Response " + rawJsonData);
                // A body without data.result.complete makes this throw, so the outcome then rests
                // on how BaseResponseHandler handles parse errors.
                return new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Asks for the record with the given id through task=children_manage and hands its data object
     * to the view.
     */
    public void viewPermission(String id){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        // With the JSON streamer on, the params go as a JSON request body rather than form fields.
        params.setUseJsonStreamer(true);
        // Appending params uses RequestParams.toString, so the log shows the id as well.
        LogApp.debug("assign", "getAssigns Request " + TotalApp.getBaseUrl() +"/index.php?option=com_sted_parent_mobile&controller="+type+"&task=children_manage" + "&"+params);
        client.post(TotalApp.getBaseUrl() +"/index.php?option=com_sted_parent_mobile&controller="+type+"&task=children_manage" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>(){
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1){

                    try {

                        JSONObject jsonObject =  new JSONObject(rawJsonResponse).getJSONObject("data");
                        mGroupPresenter.onComplete(jsonObject.toString());

                    } catch (Exception e) {
                        // Unlike getAssigns, a body whose data cannot be read here still reaches
                        // the view as an error.
                        mGroupPresenter.onError(rawJsonResponse);
                        e.printStackTrace();
                    }


                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("assign", "getAssigns throwable "+ throwable +" rawJsonData "+ rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("assign", "getAssigns Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete");
            }
        });
    }


    /**
     * Saves a signature for the record id and child through task=children_manage_save, sending the
     * parent name and the canvas signature data as JSON.
     */
    public void signPermission(final AssignPermissions assignPermissions, String id, String childsID, String canvas, String parentName){
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("chid", childsID);
        params.put("parent_name", parentName);
        params.put("ctlSignature_data_canvas", canvas);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("assign", "getAssigns Request " + TotalApp.getBaseUrl() +"/index.php?option=com_sted_parent_mobile&controller="+type+"&task=children_manage_save" + "&"+ params);
        // No onStart override here, so the view gets no onStartRequest for this call.
        client.post(TotalApp.getBaseUrl() +"/index.php?option=com_sted_parent_mobile&controller="+type+"&task=children_manage_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>(){
            @Override

            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response == 1){
                    // Success moves on to assignPermissions.assignGroup instead of notifying the
                    // group view.
                    assignPermissions.assignGroup();
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("assign", "getAssigns throwable "+ throwable +" rawJsonData "+ rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("assign", "getAssigns Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete");
            }
        });
    }

}
