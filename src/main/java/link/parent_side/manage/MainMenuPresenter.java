/*
 * Makes two GET requests with AsyncHttpClient and acts on their results. getServer reads a
 * completion flag and, when it is true, stores options.host into TotalApp.SERVER. getParentInfo
 * sends the admin id and reports either the raw response or an error to attached views through the
 * view state. In both requests parseResponse turns the body into the Boolean result that the
 * callbacks receive.
 */
package link.parent_side.manage;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuPresenter extends MvpPresenter<MainMenuContract> {

    /**
     * Tells the view nothing. On a false flag or malformed options, TotalApp.SERVER keeps its old
     * value.
     */
    void getServer(Context context){

	AsyncHttpClient http = NetworkUtils.getAsyncHttp(context);

				LogApp.debug("MyTag", " getServer " + TotalApp.getBaseUrl()+"/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_child_start_opt");
				// The value of getAuthToken is appended with no separator added here.
				http.get(TotalApp.getBaseUrl()+"/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_child_start_opt"+ TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
						super.onSuccess(statusCode, headers, rawResponse, result);

						// Only a true complete flag leads to reading options.host. A JSON error at
						// that point is printed and otherwise ignored.
						if (result) {
							
							try {
								JSONObject jsonObject = new JSONObject(rawResponse);
								JSONObject options = jsonObject.getJSONObject("options");
								TotalApp.SERVER = options.getString("host");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean result) {
						super.onFailure(statusCode, headers, throwable, errorResponse, result);
					}

					@Override
					protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
						LogApp.debug("MyTag", " Raw " + rawResponse);
						// Reads result.complete, so a body like {"result":{"complete":true}} gives
						// true. A missing key throws JSONException out of parseResponse.
						JSONObject jsonObject = new JSONObject(rawResponse);
						JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
						return jsonObjectResult.getBoolean("complete");
					}
				});

    }

    /**
     * The caller has to count the latch down to zero, or response parsing waits without end.
     */
    void getParentInfo(Context context, CountDownLatch latch) {
				AsyncHttpClient http = NetworkUtils.getAsyncHttp(context);

				RequestParams params = new RequestParams();
				// Sent as the id parameter alongside the URL, taken from TotalApp.AID.
				params.put("id", TotalApp.AID);

				LogApp.debug("MyTag", " getServer " + TotalApp.getBaseUrl()+ "/index.php?option=com_sted_parent_mobile&controller=admin&task=getAdminById"+"&"+params);

				http.get(TotalApp.getBaseUrl()+ "/index.php?option=com_sted_parent_mobile&controller=admin&task=getAdminById"+ TotalApp.getAuthToken() , params, new BaseResponseHandler<Boolean>() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
						super.onSuccess(statusCode, headers, rawResponse, result);

						// A true flag hands the whole raw body to the view, and false reports an
						// error instead.
						if (result) {
							getViewState().onGotParentInfo(rawResponse);
						} else {
							getViewState().onGetParentInfoError();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean result) {
						super.onFailure(statusCode, headers, throwable, errorResponse, result);
						// Request failures also end in onGetParentInfoError, so the view learns of
						// them too.
						getViewState().onGetParentInfoError();
					}

					@Override
					protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
						LogApp.debug("UserPicTag", " Raw " + rawResponse);
						// blocks until the caller releases the latch
						latch.await();
						JSONObject jsonObject = new JSONObject(rawResponse);
						JSONObject jsonObjectResult = jsonObject.getJSONObject("data");
						// Reads data.complete, whereas getServer reads result.complete.
						return jsonObjectResult.getBoolean("complete");
					}
					
				});

    }

}
