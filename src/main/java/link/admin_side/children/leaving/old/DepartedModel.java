/*
 * Wraps the server's departed-children endpoints for listing, viewing, adding, editing, deleting
 * and signing records. Every public method makes one asynchronous POST to the base URL with the
 * auth token appended to the query string, and all except the overview send their parameters as a
 * JSON body. Each handler reduces the response to the integer "complete". When it equals 1, the
 * handler reports to the presenter given at construction through onComplete or onRemove; otherwise
 * it reports through showError. The model keeps no request state besides its context and
 * presenter, so the methods do not depend on one another's call order.
 */
package link.admin_side.children.leaving.old;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class DepartedModel
{

	private Context mContext;

	/**
	 * Receives every callback: onStartRequest when a request begins, and onComplete, onRemove or
	 * showError when it ends.
	 */
	private DepartedChildImpl mGroupPresenter;

	public DepartedModel(Context context, DepartedChildImpl groupPresenter)
	{
		mContext = context;
		mGroupPresenter = groupPresenter;
	}

	/**
	 * Posts an empty body to the main task. The presenter receives the raw JSON through onComplete
	 * and parses it itself.
	 */
	public void getDepartedOverview()
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);

		// The logged URL leaves out the auth token that the real request carries.
		LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_mobile&controller=departed&task=main");

		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Integer>()
		{

			@Override
			public void onStart() {
				super.onStart();
				// Lets the presenter show progress as soon as the request starts.
				mGroupPresenter.onStartRequest();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);

				// parseResponse has already reduced the body to result.complete. For a body like
				// {"result":{"complete":1}} this is 1, and the whole raw body goes to onComplete;
				// any other number sends the raw body to showError.
				if (response == 1) {
					mGroupPresenter.onComplete(rawJsonResponse);
				} else {
					mGroupPresenter.showError(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);
				LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
				// Failed requests log the throwable and pass the raw response text to showError as
				// the message.
				mGroupPresenter.showError(rawJsonData);
			}

			@Override
			protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("departChild", "getGroups Response " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				return jsonObject.getJSONObject("result").getInt("complete");
			}
		});

	}

	/**
	 * id must be a decimal integer string. For example, "12" is sent as the JSON number 12, while
	 * a non-numeric id makes Integer.parseInt throw before any request is made.
	 */
	public void getDepartedView(String id)
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);

		RequestParams params = new RequestParams();
		params.put("id", Integer.parseInt(id));

		// The JSON streamer sends the parameters as a JSON body instead of form fields; the
		// encoding line labels that body.
		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_mobile&controller=departed&task=view");

		// This handler does not override onStart, so onStartRequest is not called for a view
		// request, unlike the other five methods.
		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);

				if (response == 1) {
					mGroupPresenter.onComplete(rawJsonResponse);
				} else {
					mGroupPresenter.showError(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);
				LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
				mGroupPresenter.showError(rawJsonData);
			}

			@Override
			protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("departChild", "getGroups Response " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				return jsonObject.getJSONObject("result").getInt("complete");
			}
		});

	}


	/**
	 * Unlike getDepartedView, deleteItem sends the id as a string, unparsed.
	 */
	public void deleteItem(String id)
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);

		RequestParams params = new RequestParams();
		params.put("id", id);

		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() +
				"/?option=com_sted_mobile&controller=departed&task=delete" + "&" + params);

		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>()
		{

			@Override
			public void onStart() {
				super.onStart();
				mGroupPresenter.onStartRequest();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);

				if (response == 1) {
					// On success the presenter receives onRemove with the id that was requested,
					// not the response body.
					mGroupPresenter.onRemove(id);
				} else {
					mGroupPresenter.showError(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);
				LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
				mGroupPresenter.showError(rawJsonData);
			}

			@Override
			protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("departChild", "getGroups Response " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				return jsonObject.getJSONObject("result").getInt("complete");
			}
		});

	}

	/**
	 * Creates a departed record from a child id and a date string, both sent exactly as passed in.
	 */
	public void addDepartedChild(String chid, String date)
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);

		RequestParams params = new RequestParams();
		params.put("child_id", chid);
		params.put("date", date);

		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() +
				"/?option=com_sted_mobile&controller=departed&task=add_Save");

		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=add_Save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>()
		{

			@Override
			public void onStart() {
				super.onStart();
				mGroupPresenter.onStartRequest();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);

				if (response == 1) {
					mGroupPresenter.onComplete(rawJsonResponse);
				} else {
					mGroupPresenter.showError(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);
				LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
				mGroupPresenter.showError(rawJsonData);
			}

			@Override
			protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("departChild", "getGroups Response " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				return jsonObject.getJSONObject("result").getInt("complete");
			}
		});

	}

	/**
	 * id names the existing departed record, and child_id and date carry its new values.
	 */
	public void editDepartedChild(String chid, String date, String id)
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);

		RequestParams params = new RequestParams();
		params.put("child_id", chid);
		params.put("id", id);
		params.put("date", date);

		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl()
				+ "/index.php?option=com_sted_mobile&controller=departed&task=update_save" + "&" + params);

		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=update_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>()
		{

			@Override
			public void onStart() {
				super.onStart();
				mGroupPresenter.onStartRequest();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);

				if (response == 1) {
					mGroupPresenter.onComplete(rawJsonResponse);
				} else {
					mGroupPresenter.showError(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);
				LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
				mGroupPresenter.showError(rawJsonData);
			}

			@Override
			protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("departChild", "getGroups Response " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				return jsonObject.getJSONObject("result").getInt("complete");
			}
		});

	}

	/**
	 * Saves one signature on the departed record id. personName and, for parents, the signClear
	 * flag go with it.
	 */
	public void signChild(int mode, String signature, String id, String personName, boolean signClear)
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);

		RequestParams params = new RequestParams();
		params.put("id", id);
		// mode 0 and 1 are the two parent signatures, 2 is the admin signature
		if (mode == 0) {
			params.put("ctlSignature_data_canvas", signature);
			params.put("parent_1_name", personName);
			params.put("parent_1_sig_clear", signClear);
		} else if (mode == 1) {
			params.put("ctlSignature_data2_canvas", signature);
			params.put("parent_2_name", personName);
			params.put("parent_2_sig_clear", signClear);
		} else if (mode == 2) {
			params.put("ctlSignature_data3_canvas", signature);
			params.put("admin_name", personName);
		}

		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_mobile&controller=departed&task=signature_save");

		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=departed&task=signature_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>()
		{

			@Override
			public void onStart() {
				super.onStart();
				mGroupPresenter.onStartRequest();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				super.onSuccess(statusCode, headers, rawJsonResponse, response);

				// Besides the presenter callback, a successful signature posts the same local
				// "babys_departed_child_changed" broadcast that the add/edit screen sends.
				if (response == 1) {
					mGroupPresenter.onComplete(rawJsonResponse);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("babys_departed_child_changed"));

				} else {
					mGroupPresenter.showError(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);
				LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
				mGroupPresenter.showError(rawJsonData);
			}

			@Override
			protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("departChild", "getGroups Response " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				return jsonObject.getJSONObject("result").getInt("complete");
			}
		});
	}

	/**
	 * Posts to the parent-side component rather than the admin one. It sends both the record id
	 * and the child id, together with a single parent's signature, name and clear flag.
	 */
	public void signParentChild(String signature, String id, String chid, String name, boolean signClear)
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(mContext);

		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("chid", chid);
		params.put("ctlSignature_data_canvas", signature);
		params.put("parent_name", name);
		params.put("parent_sig_clear", signClear);


		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);

		LogApp.debug("departChild", "getDepartedOverview Request " + TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_parent_mobile&controller=departed&task=signature_save" + "&" + params);

		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=departed&task=signature_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>()
		{

			@Override
			public void onStart() {
				super.onStart();
				mGroupPresenter.onStartRequest();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);

				if (response == 1) {
					mGroupPresenter.onComplete(rawJsonResponse);

				} else {
					mGroupPresenter.showError(rawJsonResponse);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer response) {
				super.onFailure(statusCode, headers, throwable, rawJsonData, response);
				LogApp.debug("departChild", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData);
				mGroupPresenter.showError(rawJsonData);
			}

			@Override
			protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogApp.debug("departChild", "getGroups Response " + rawJsonData);
				JSONObject jsonObject = new JSONObject(rawJsonData);
				// This endpoint wraps the result one level deeper.
				// {"data":{"result":{"complete":1}}} yields 1, but a body with "result" at the top
				// level throws here.
				return jsonObject.getJSONObject("data").getJSONObject("result").getInt("complete");
			}
		});
	}


}
