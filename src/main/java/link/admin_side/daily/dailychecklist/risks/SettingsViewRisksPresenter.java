/*
 * Sends four kinds of risk-area request to the server: load the area list, delete an area,
 * reassign an area's actions to another area, and fetch the actions of one area. Each request
 * builds a URL from the base URL, a fixed query and the auth token appended as given. Each request
 * gets its own handler. At start the handler calls showProgress, and on completion it calls
 * hideProgress. Its parseResponse turns the body into the Boolean at "result"."complete". That
 * Boolean then selects which view callback receives the outcome. The presenter's only state is the
 * HTTP client passed in at construction.
 */
package link.admin_side.daily.dailychecklist.risks;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingsViewRisksPresenter  extends MvpPresenter<SettingsViewRisksContract> {
    /**
     * Client supplied by the fragment that creates this presenter; every request in this class
     * goes through it.
     */
    private final AsyncHttpClient asyncHttpClient;

    SettingsViewRisksPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Posts with no parameters. When "complete" is true, the whole raw JSON goes to showResult and
     * the view does its own parsing. Otherwise showError gets the same raw body.
     */
    public void showList() {
        RequestParams requestParams = new RequestParams();
        LogApp.debug("SettingsViewRisksPresenter"," getRiskAreas "+TotalApp.getBaseUrl()+
                "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_area" + TotalApp.getAuthToken());
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_area" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                       getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // response is the "complete" flag read by parseResponse below. For
                        // example, a body of {"result":{"complete":false}} yields false and
                        // reaches showError.
                        if (response){
                            getViewState().showResult(rawJsonResponse);
                        }else {
                            getViewState().showError(rawJsonResponse);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        // Transport failures also end in showError, after progress is hidden. The
                        // view receives whatever raw body arrived with the failure.
                        LogApp.debug("SettingsViewRisksPresenter", "throwable " + throwable + " rawJsonData " + rawJsonData +" statusCode "+statusCode);

                        getViewState().hideProgress();
                        getViewState().showError(rawJsonData);


                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SettingsViewRisksPresenter"," rawJsonData "+rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        jsonObject = jsonObject.getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });

    }

    /**
     * delId is final so that the anonymous handler can tell the view which row the outcome belongs
     * to. A true result calls onDelete(delId). A false result calls onDeleteError with the id and
     * the raw body.
     */
    public void delete(final String delId) {
        RequestParams requestParams = new RequestParams();
        // The area id is sent as the "risk_id" form field, and device=m is fixed in the query
        // string.
        requestParams.add("risk_id",delId);
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=daily_risk&task=area_delete&device=m" + TotalApp.getAuthToken()
                , requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        if (response){
                            getViewState().onDelete(delId);
                        }else {
                            getViewState().onDeleteError(delId,rawJsonResponse);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        // On this path the view only sees hideProgress; neither onDelete nor
                        // onDeleteError is called.
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                        LogApp.debug("setdel", "throwable " + throwable + " rawJsonData " + rawJsonData);


                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("setdel",""+rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        jsonObject = jsonObject.getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }

    /**
     * Sends a GET, so "id" and "list" travel as query parameters. The view hears
     * onChangePositionByDelete, with both ids, only when "complete" is true.
     */
    void changePositionByDelete(String fromAreaId,String toAreaId){
        RequestParams requestParams = new RequestParams();
        requestParams.add("id",fromAreaId);
        requestParams.add("list",toAreaId);
        asyncHttpClient.get(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_reassign" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // A false result or a transport failure only hides the progress indicator.
                        // The view is not told which of the two happened.
                        if (response){
                            getViewState().onChangePositionByDelete(fromAreaId,toAreaId);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("position", "Change "+ " rawJsonData " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        jsonObject = jsonObject.getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }
    /**
     * Posts the area id as "areaid" to a different controller from the other three requests. The
     * area name is never sent; it is only handed back to the view with the reply.
     */
    void getActionsForSelected(final String areaid, final String areaname){
        RequestParams requestParams = new RequestParams();
        requestParams.add("areaid",areaid);
        LogApp.debug("find", "getActionsForSelected"+TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" + TotalApp.getAuthToken()
                + "&" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // Forwards the unparsed body on every success, together with the area id
                        // and name this call was made with, so the view can match the reply to its
                        // request.
                        getViewState().onGotActionsForSelected(areaid,areaname,rawJsonResponse);


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("find", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("find",""+rawJsonData);

                        // Returning null means onSuccess receives a null response. onSuccess here
                        // never reads it, so no Boolean unboxing happens.
                        return null;
                    }
                });
    }
}
