/*
 * Sends parent collection-authorisation requests to the server and reports each outcome to an
 * AuthChildImpl presenter. Each request posts to index.php with the auth token appended to the URL
 * and parses data.result.complete from the JSON reply. A value of 1 goes to onComplete, while any
 * other value or a transport failure goes to showError, with the raw body passed either way.
 * getParentAuthOverview and addParentAuthItem return at once and report later.
 * addParentAuthItemSync sends the same upload as addParentAuthItem on a blocking client and also
 * calls onStartRequest first.
 */
package link.admin_side.parent.auth;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuthModel {

    /**
     * Receives onComplete, showError and, for the blocking upload, onStartRequest. Every response
     * path in this class ends in one of these calls.
     */
    private AuthChildImpl mGroupPresenter;
    private Context mContext;

    public AuthModel(Context context, AuthChildImpl groupModel) {

        mContext = context;
        mGroupPresenter = groupModel;

    }

    /**
     * Posts with no body parameters. The server works out the data from the auth token in the URL
     * alone.
     */
    public void getParentAuthOverview() {

        final AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(mContext);
        // The logged URL leaves out the auth token that the actual request appends.
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=main");
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer object) {
                super.onSuccess(statusCode, headers, rawJsonData, object);
                // The parsed Integer is unboxed and compared with 1. A complete of 0 or 2 is
                // reported through showError even though the HTTP call itself succeeded.
                if (object == 1) {
                    mGroupPresenter.onComplete(rawJsonData);
                } else {
                    mGroupPresenter.showError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer object) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, object);

                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                JSONObject jBase = new JSONObject(rawJsonData);
                JSONObject jData = jBase.getJSONObject("data");
                JSONObject jResult = jData.getJSONObject("result");
                int complete = jResult.getInt("complete");

                return complete;
            }
        });
    }




    /**
     * Uploads an image and/or a signature for the given user id. id is always sent, while each
     * data field is sent only when it is non-null and non-empty.
     */
    public void addParentAuthItem(final String userId, final String imageData, final String signatureData) {


        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(mContext);

        RequestParams requestParams = new RequestParams();
        LogApp.debug("departChild", "id " + userId);
        requestParams.put("id", userId);
        // A null or empty image is left out of the request rather than sent as an empty field, so
        // the server gets only the fields that have content.
        if (null != imageData && (!imageData.isEmpty())) {

            requestParams.put("imagedata", imageData);
        }

        if (null != signatureData && (!signatureData.isEmpty())) {

            requestParams.put("ctlSignature_data_canvas", signatureData);
        }
        requestParams.setContentEncoding("application/json");
        // With the JSON streamer on, the parameters go out as a JSON body instead of form fields.
        requestParams.setUseJsonStreamer(true);


        // The parameters are appended to the logged URL for debugging only. The real post sends
        // them in the body.
        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=add_img_sig_collector" + "&" + requestParams);
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=add_img_sig_collector" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer object) {
                super.onSuccess(statusCode, headers, rawJsonData, object);
                if (object == 1) {
                    mGroupPresenter.onComplete(rawJsonData);
                } else {
                    mGroupPresenter.showError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer object) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, object);

                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.showError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                JSONObject jBase = new JSONObject(rawJsonData);
                JSONObject jData = jBase.getJSONObject("data");
                JSONObject jResult = jData.getJSONObject("result");
                int complete = jResult.getInt("complete");

                return complete;
            }
        });

    }

    /**
     * Sends the same request as addParentAuthItem, but SyncHttpClient runs it on the calling
     * thread, and the handler callbacks fire before post returns. Android rejects network calls on
     * the main thread, so this must be called from a background thread.
     */
    public void addParentAuthItemSync(final String userId, final String imageData, final String signatureData) {


        SyncHttpClient syncHttp = NetworkUtils.getSyncHttp(mContext);

        RequestParams requestParams = new RequestParams();
        LogApp.debug("departChild", "id " + userId);
        requestParams.put("id", userId);
        if (null != imageData && (!imageData.isEmpty())) {

            requestParams.put("imagedata", imageData);
        }

        if (null != signatureData && (!signatureData.isEmpty())) {

            requestParams.put("ctlSignature_data_canvas", signatureData);
        }

        LogApp.debug("departChild", "requestParams " );


        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);


        LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=add_img_sig_collector" + "&" + requestParams);
        syncHttp.post(TotalApp.getBaseUrl()+"/index.php?option=com_sted_parent_mobile&controller=collections&task=add_img_sig_collector" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Integer>(){

            @Override
            public void onStart() {
                super.onStart();
                // Only this blocking variant tells the presenter a request is starting, before the
                // request is sent.
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer object) {
                super.onSuccess(statusCode, headers, rawJsonData, object);
                if (object == 1) {
                    mGroupPresenter.onComplete(rawJsonData);
                } else {
                    mGroupPresenter.showError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer object) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, object);

                LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                // showError is called on any transport failure, with whatever body the server
                // returned, which may be null.
                mGroupPresenter.showError(rawJsonData);

            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("departChild", "getGroups Response " + rawJsonData);

                JSONObject jBase = new JSONObject(rawJsonData);
                JSONObject jData = jBase.getJSONObject("data");
                JSONObject jResult = jData.getJSONObject("result");
                int complete = jResult.getInt("complete");

                return complete;
            }
        });

    }


}
