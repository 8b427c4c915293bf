/*
 * Loads a parent's registration overview from the server and tells a RegisterOverviewContract view
 * what to show, through Moxy's view state. getRegisterItems sends a GET and treats the
 * data.complete flag as success. It reads data.result.registerList as the list to display and
 * stores data.register in the shared TotalApp.regParentItems, which decides whether the accept
 * dialog appears. getNextSteps posts a request and hands the raw reply, with the chosen item, back
 * to the view. Both requests use the one AsyncHttpClient built in the constructor, and progress is
 * shown before each call and hidden when it ends.
 */
package link.parent_side.register.overview;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.parent_side.register.RegParentItems;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentRegisterOverviewPresenter extends MvpPresenter<RegisterOverviewContract> {

    /**
     * Built once from the context passed to the constructor and reused by both requests.
     */
    private AsyncHttpClient asyncHttpClient;

    public ParentRegisterOverviewPresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void getRegisterItems() {
        LogApp.debug("reg", "Register " +TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=child_register&task=main&limitstart=0&device="+"m"+TotalApp.getAuthToken());
        // The whole query, including the auth token from TotalApp, is in the URL; no request
        // parameters are sent.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=child_register&task=main&limitstart=0&device="+"m"+TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        // Progress is shown when the request starts, before the base handler runs;
                        // onSuccess and onFailure both hide it again.
                        getViewState().showProgress();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // response is the data.complete flag from parseResponse; false goes
                        // straight to the error message.
                        if (response) {
                            RegParentItems regParentItems = null;
                            JSONObject jsonObjectFirst = null;
                            Gson gson = new GsonBuilder().create();
                            try {
                                // registerList is read first, so if data.result or registerList is
                                // missing, the JSONException skips the register parsing below and
                                // jsonObjectFirst stays null.
                                jsonObjectFirst = new JSONObject(rawJsonResponse).getJSONObject("data")
                                        .getJSONObject("result")
                                        .getJSONObject("registerList");
                                JSONObject dataJson = new JSONObject(rawJsonResponse).getJSONObject("data");
                                // A null or absent register entry leaves TotalApp.regParentItems
                                // with whatever value it already had rather than clearing it.
                                if(!dataJson.isNull("register"))
                                    TotalApp.regParentItems = new GsonBuilder().create().fromJson(dataJson.getJSONObject("register").toString(), RegParentItems.class);
                            }catch (JSONException e){
                                LogApp.debug("reg", "e " + e.getMessage());
                                e.printStackTrace();

                            }
                            try {
                                LogApp.debug("reg", "jsonObjectFirst " );
                                // Ask for acceptance if any active child has pending registrations, otherwise drop them
                                if(TotalApp.regParentItems!=null && TotalApp.regParentItems.ActiveChildrenList.size()>0)
                                    for(int i=0;i<TotalApp.regParentItems.ActiveChildrenList.size();i++){
                                        // With register lists of sizes 0 and 2, the loop passes
                                        // child 0, shows the dialog at child 1 and stops; with
                                        // sizes 0 and 0 it reaches the last index and clears
                                        // TotalApp.regParentItems.
                                        if(TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size()>0){
                                            getViewState().showDialogRegisterAccept();
                                            break;
                                        }else if(i==TotalApp.regParentItems.ActiveChildrenList.size()-1){
                                            TotalApp.regParentItems=null;
                                        }
                                    }
                                // If the first block failed, jsonObjectFirst is null, so toString
                                // throws and the catch below shows the error; the accept dialog
                                // may already have been requested by then.
                                regParentItems = gson.fromJson(jsonObjectFirst.toString(), RegParentItems.class);
                                getViewState().showRegisterSuccess(regParentItems);
                            } catch (Exception e) {
                                // Any exception in this block ends in the same generic message,
                                // with no detail passed to the view.
                                getViewState().showRegisterError("Error");
                            }
                        } else {
                            getViewState().showRegisterError("Error");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        // A failed request only hides progress; the view gets no error message.
                        getViewState().hideProgress();

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("reg", "rawJsonData " + rawJsonData);
                        // Success is data.complete; a missing data object or flag makes this
                        // throw.
                        JSONObject jsonObjectResult = new JSONObject(rawJsonData).getJSONObject("data");
                        return jsonObjectResult.getBoolean("complete");
                    }
                });
    }

    /**
     * Progress is shown directly here instead of in onStart; the POST sends no parameters, so the
     * chosen item only travels back to the view together with the reply.
     */
    public void getNextSteps(RegParentItems.RegParentItem regParentItem){
        getViewState().showProgress();
        asyncHttpClient.post( TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=new_individual&" + "task=individual"
                + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        if (response) {
                            // The raw JSON body is passed on unparsed; the view is left to read
                            // it.
                            getViewState().showNextStepResult(regParentItem, rawJsonData);
                        } else {
                            getViewState().showRegisterError("Error");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("actdel","throwable "+throwable+" rawJsonData "+rawJsonData);
                        // As in getRegisterItems, failure only logs and hides progress without
                        // telling the view.
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("actdel",""+rawJsonData);
                        JSONObject jsonObjectResult = new JSONObject(rawJsonData).getJSONObject("data");
                        return jsonObjectResult.getBoolean("complete");
                    }
                });

    }
}
