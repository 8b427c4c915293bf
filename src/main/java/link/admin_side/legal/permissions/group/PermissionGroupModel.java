/*
 * Sends the admin permission and policy group requests to the server's mobile controller and
 * reports each outcome to a PermissionGroupView. The constructor fixes `type` to "policies" or
 * "permissions". Every method builds its URL from the base URL, that controller segment, a task
 * name and the auth token, then posts asynchronously through a client obtained from NetworkUtils.
 * Each handler's parseResponse reads result.complete from the JSON body. A value of 1 counts as
 * success; any other value, or a transport failure, goes to the view's onError with the raw body.
 * Results arrive only through these callbacks, so nothing has changed yet when a method returns.
 */
package link.admin_side.legal.permissions.group;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionGroupModel {

    /**
     * Passed to NetworkUtils to obtain the HTTP client for each request.
     */
    private Context mContext;
    /**
     * Receives the start, success, removal and error callbacks from every request this model
     * sends.
     */
    private PermissionGroupView mGroupPresenter;
    /**
     * Controller segment inserted into every request URL. Because the field is public, reassigning
     * it after construction redirects all later requests to the other controller.
     */
    public String type;

    public PermissionGroupModel(Context mContext, PermissionGroupView groupPresenter, boolean isPolicies) {
        this.mContext = mContext;
        this.mGroupPresenter = groupPresenter;
        // Only two values are possible here, so a caller cannot reach any controller other than
        // these two through the constructor.
        if (isPolicies) type = "policies";
        else type = "permissions";
    }

    /**
     * Fetches the group list with task group_list_read and no request body. onStartRequest fires
     * when the request starts, and the raw JSON reaches onComplete only when result.complete
     * equals 1.
     */
    public void getGroups() {
        final AsyncHttpClient mAsync = NetworkUtils.getAsyncHttp(mContext);
        // The logged URL stops before the auth token, so the token stays out of debug logs.
        LogApp.debug("group", "getGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_read");
        // The token is concatenated straight onto the task value, so the string it returns has to
        // carry its own query separator.
        mAsync.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_read" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                // Example: a body of {"result":{"complete":1}} goes to onComplete, while
                // {"result":{"complete":0}} goes to onError with the same raw body. That lets the
                // view read result.msg from it.
                if (complete == 1) {
                    mGroupPresenter.onComplete(rawJsonData);
                } else {
                    mGroupPresenter.onError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                // Transport or HTTP failures reuse the same onError path as complete != 1, so the
                // view cannot tell the two apart except by the body it receives.
                mGroupPresenter.onError(rawJsonData);
            }

            // Supplies the complete argument that onSuccess and onFailure branch on. It is
            // declared to throw, so a body that is not JSON, or that lacks result or complete,
            // ends parsing with an exception instead of a default value.
            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "getGroups Response " + rawJsonData);
                final JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Deletes one group by id, sent as the JSON body {"id": id}. There is no onStart override, so
     * the view gets no onStartRequest for deletes.
     */
    public void removeGroups(final String id) {
        final AsyncHttpClient mAsync = NetworkUtils.getAsyncHttp(mContext);
        final RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        // These two calls make the client send the params as a JSON object rather than form
        // fields. The same pair is set before every request that carries a body.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("group", "removeGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_delete");
        mAsync.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_delete" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete == 1) {
                    // Echoes back the id this call was given, not a value from the reply, so the
                    // view can drop that entry locally.
                    mGroupPresenter.onRemove(id);
                } else {
                    mGroupPresenter.onError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "removeGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "removeGroups Response " + rawJsonData);
                final JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Posts task group_list_create with no body and handles the reply exactly like getGroups:
     * onStartRequest first, then onComplete or onError with the raw JSON. Its log lines carry the
     * getGroups label.
     */
    public void readGroups() {
        final AsyncHttpClient mAsync = NetworkUtils.getAsyncHttp(mContext);
        LogApp.debug("group", "getGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_create");
        mAsync.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_create" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(rawJsonData);
                } else {
                    mGroupPresenter.onError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "getGroups Response " + rawJsonData);
                final JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });


    }

    /**
     * Asks for task group_list_update for one id, sending {"id": id} as JSON. A successful reply
     * goes to onComplete with the raw JSON, not to onRemove, so the view receives the update
     * payload itself.
     */
    public void updateGroups(final String id) {
        final AsyncHttpClient mAsync = NetworkUtils.getAsyncHttp(mContext);
        final RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        // This log appends the params after "&", so it shows the id being sent while still leaving
        // out the auth token.
        LogApp.debug("group", "updateGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_update" + "&" + requestParams);
        mAsync.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_update" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(rawJsonData);
                } else {
                    mGroupPresenter.onError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "updateGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "updateGroups Response " + rawJsonData);
                final JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Saves a new group from params built by the caller, via task group_list_create_save. The
     * caller's params object is changed in place to use JSON streaming. Success goes to the
     * ItemAdded callback rather than the view, while complete != 1 and failures still go to the
     * view's onError. No start callback is sent.
     */
    public void addGroup(RequestParams requestParams, final ItemAdded added) {
        final AsyncHttpClient mAsync = NetworkUtils.getAsyncHttp(mContext);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_create_save" + "&" + requestParams);
        mAsync.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_create_save" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete == 1) {
                    added.onAdded();
                } else {
                    mGroupPresenter.onError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response " + rawJsonData);
                final JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Same flow as addGroup but posts task group_list_update_save, so edits and creations share
     * the ItemAdded success path and the view's error path.
     */
    public void editGroup(RequestParams requestParams, final ItemAdded added) {
        final AsyncHttpClient mAsync = NetworkUtils.getAsyncHttp(mContext);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        // Log lines from this method use the addGroup label; only the task name in the URL tells
        // them apart from addGroup's.
        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_update_save" + "&" + requestParams);
        mAsync.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_update_save" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete == 1) {
                    added.onAdded();
                } else {
                    mGroupPresenter.onError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response " + rawJsonData);
                final JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Fetches the item list with task item and no body. Its reply lands in the same onComplete as
     * the group requests, so a view that issues both has to tell the payloads apart itself.
     */
    public void getItems() {
        final AsyncHttpClient mAsync = NetworkUtils.getAsyncHttp(mContext);
        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item");
        mAsync.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {

            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete == 1) {
                    mGroupPresenter.onComplete(rawJsonData);
                } else {
                    mGroupPresenter.onError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response " + rawJsonData);
                final JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getInt("complete");
            }
        });
    }

    /**
     * Loads one permission or policy by numeric id via task item_one, sending the id in a JSON
     * body. The view is told when the request starts and then receives the full raw reply.
     * ViewPermissionGroupItemActivity reads that reply's item object.
     */
    public void getItem(long mPerId) {
        final AsyncHttpClient mAsync = NetworkUtils.getAsyncHttp(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", mPerId);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("get permission/policy by id", "get permission/policy by id " +
                "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item_one" + " params " + requestParams);
        mAsync.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=item_one" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Integer>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mGroupPresenter.onStartRequest();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        if (complete == 1) {
                            mGroupPresenter.onComplete(rawJsonData);
                        } else {
                            mGroupPresenter.onError(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer complete) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                        LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                        mGroupPresenter.onError(rawJsonData);
                    }

                    @Override
                    protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("group", "addGroup Response " + rawJsonData);
                        final JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getInt("complete");
                    }
                });
    }
}
