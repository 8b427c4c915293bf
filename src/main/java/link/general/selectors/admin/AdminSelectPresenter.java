/*
 * Each loader sends one request through the given client with the auth token added to the URL,
 * shows progress on start and hides it on success or failure. The completion flag read in
 * parseResponse decides whether the raw reply goes to showResult or showError. Failures pass
 * through BaseResponseHandler first, which posts session, server and HTML errors on the EventBus,
 * and then the view gets the throwable's message.
 */
package link.general.selectors.admin;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loads the administrators to choose from: the nursery's staff (staff side) or the
 * administrators a parent can write to (parent side).
 */
@InjectViewState
public class AdminSelectPresenter extends MvpPresenter<AdminSelectView> {

    public void getList(AsyncHttpClient httpClient) {
        // The logged URL leaves out the token that the request URL carries.
        LogApp.debug("AdminSelect", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted");
        // The token text is added as is, directly after the task parameter.
        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, response, parsedResponse);
                getViewState().hideProgress();
                // parsedResponse is result.complete from the body. For
                // {"result":{"complete":true}}, the whole raw text goes to showResult; for false,
                // the same text goes to showError.
                if (parsedResponse) {
                    getViewState().showResult(response);
                } else {
                    getViewState().showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean parsedResponse) {
                // The base call posts any EventBus item first; only then is progress hidden and
                // the error text shown.
                super.onFailure(statusCode, headers, throwable, errorResponse, parsedResponse);
                getViewState().hideProgress();
                getViewState().showError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("AdminSelect", "getList rawJsonData " + rawJsonData);
                // A body that is not JSON, or that lacks result.complete, makes this throw, and
                // the handler then reports the call through onFailure.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    public void getParentList(AsyncHttpClient httpClient) {
        // Empty parameters, sent as a JSON body.
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("AdminSelect", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=newDialog");
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=newDialog" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, String complete) {
                super.onSuccess(statusCode, headers, response, complete);
                getViewState().hideProgress();
                // complete is data.complete read as a string, so both a JSON true and the string
                // "true" match; "1" does not.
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
                LogApp.debug("AdminSelect", "getParentList rawJsonData " + rawJsonData);
                // This reply keeps the flag under data, not under result as in getList.
                return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
            }
        });
    }
}
