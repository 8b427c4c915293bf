/*
 * Loads one child's next steps from the server and passes the outcome to the view through Moxy's
 * view state. getDataByChildId posts the authenticated parameters plus child_id. The handler shows
 * progress on start and reads the success flag from the result object of the reply. It then calls
 * showDataResult or showDataError with the raw text before hiding progress.
 */
package link.parent_side.next_step_new;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class NextStepsParentViewPresenter extends MvpPresenter<NextStepsParentViewContract> {

    public void getDataByChildId(AsyncHttpClient asyncHttpClient, Long childId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", childId);
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=next_steps&task=child_next_steps";
        LogApp.debug("NSPresenter", "getList " + url);
        asyncHttpClient.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The raw reply is passed on rather than the parsed flag, because showDataResult
                // parses the data object itself.
                if (response) {
                    getViewState().showDataResult(rawJsonResponse);
                } else {
                    getViewState().showDataError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // On failure the raw text, or the error when there is none, goes to showDataError.
                getViewState().showDataError(rawJsonData != null ? rawJsonData : String.valueOf(throwable));
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The boolean read here becomes the response argument seen by onSuccess and
                // onFailure.
                LogApp.debug("NSPresenter", "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("success");
            }
        });
    }
}
