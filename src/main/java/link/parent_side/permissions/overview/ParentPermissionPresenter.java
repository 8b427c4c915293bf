/*
 * Runs as a Moxy presenter that fetches the parent's list for either policies or permissions and
 * drives ParentPermissionView through getViewState. One client is created in the constructor and
 * reused for every request. type starts from isPolicy and can be replaced through setType, which
 * changes only later requests. getAssigns shows progress on start and hides it before any result
 * or error is sent to the view.
 */
package link.parent_side.permissions.overview;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentPermissionPresenter extends MvpPresenter<ParentPermissionView> {


    /**
     * Built once from the constructor's context, unlike the model class, which builds a client per
     * call.
     */
    private AsyncHttpClient asyncHttpClient;
    public String type;


    /**
     * Takes effect from the next getAssigns call; the value goes unchecked into the URL.
     */
    public void setType(String type) {
        this.type = type;
    }


    public ParentPermissionPresenter(Context context, boolean isPolicy) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);

        if (isPolicy)
            type = "policies";
        else
            type = "permissions";

    }

    public void getAssigns(){
        LogApp.debug("assign", "getAssigns Request " + TotalApp.getBaseUrl() +"/index.php?option=com_sted_parent_mobile&controller="+type+"&task=children");
        asyncHttpClient.post(TotalApp.getBaseUrl() +"/index.php?option=com_sted_parent_mobile&controller="+type+"&task=children" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>(){
            @Override
            public void onStart() {
                super.onStart();
              getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Progress is hidden before branching, so each outcome leaves the view without a
                // spinner.
                getViewState().hideProgress();
                if (response == 1){

                    JSONObject jsonObject = null;
                    try {
                        jsonObject =  new JSONObject(rawJsonResponse).getJSONObject("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // jsonObject stays null when data cannot be read, which turns a bad body into
                    // onError rather than a silent stop.
                    if (jsonObject != null) {
                        LogApp.debug("resp111", jsonObject.toString());
                        getViewState().onComplete(jsonObject.toString());
                    }
                    else
                        getViewState().onError(rawJsonResponse);

                } else {
                    getViewState().onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("assign", "getAssigns throwable "+ throwable +" rawJsonData "+ rawJsonData);
                // The failure path also hides progress, matching onSuccess.
                getViewState().hideProgress();
                getViewState().onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("assign", "getAssigns Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result").getInt("complete");
            }
        });
    }


}
