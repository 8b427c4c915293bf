/*
 * Runs the admin main menu's network calls and stores admin images locally. getServer copies a
 * host setting into the shared static TotalApp.SERVER. getAdmins hands the raw admin list to the
 * Moxy view state once a latch is released. makeLogout posts device details and, on both success
 * and failure, asks the calling activity to finish logging out. setAdminData builds a Picasso
 * Target that PNG-encodes a loaded or fallback bitmap and writes it to the local database. Each
 * request URL is the base URL plus a controller/task query with the auth token appended.
 */
package link.admin_side.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;

import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;
import link.general.utils.SharedPrefs;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuPresenter extends MvpPresenter<MainMenuContract>
{
	/**
	 * Sets TotalApp.SERVER from options.host only when the response's complete flag is true. A
	 * JSONException only prints its stack trace, so the previous server value stays in place.
	 */
	void getServer(Context context)
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
		client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_child_start_opt" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>()
		{
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean complete)
			{
				super.onSuccess(statusCode, headers, rawResponse, complete);
				if(complete)
				{
					try
					{
						JSONObject jo = new JSONObject(rawResponse);
						TotalApp.SERVER = jo.getJSONObject("options").getString("host");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean complete)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse, complete);
			}
			
			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{
				LogApp.debug("MyTag", " Raw " + rawJsonData);
				// Reads result.complete from the body. A body that is not JSON, or that has no
				// result object, makes this throw a JSONException.
				return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
			}
		});
	}
	
	/**
	 * Fetches the admin list and, when complete is true, passes the unparsed response text to
	 * onGotAdmins. Parsing blocks on signal.await until the caller counts the latch down, so the
	 * view receives the list only after whatever the caller gates on has finished.
	 */
	void getAdmins(final Context context, CountDownLatch signal)
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
		String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken();
		// The logged URL leaves out the auth token that the real request URL carries.
		LogApp.debug("adminedit", " getAdmins " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted");
		client.get(url, new BaseResponseHandler<Boolean>()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean complete)
			{
				super.onSuccess(statusCode, headers, rawResponse, complete);
				if(complete)
				{
					getViewState().onGotAdmins(rawResponse);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean complete)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse, complete);
				LogApp.debug("adminedit", " error " + errorResponse + " / " + statusCode + " / " + throwable.getMessage());
			}
			
			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{
				LogApp.debug("adminedit", " response " + rawJsonData);
				signal.await();
				return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
			}
		});
	}
	
	/**
	 * Static so any activity can trigger a logout; the callbacks cast the activity to
	 * ActivityNavigateMoxy, so callers must pass that type. The FCM token is sent only when
	 * isToken is true. place is the calling activity's local class name, and stoppedPlace is
	 * forwarded unchanged.
	 */
	public static void makeLogout(Activity activity, boolean isToken, String stoppedPlace)
	{
		AsyncHttpClient client = NetworkUtils.getAsyncHttp(activity);
		RequestParams params = new RequestParams();
		if(isToken)
		{
			params.put("token", SharedPrefs.getFcmToken());
		}
		params.put("device", Build.BRAND + " - " + android.os.Build.DEVICE);
		params.put("appVersion", "1710 - 2.1.12 - com.example.nurseryapp");
		params.put("place", activity.getLocalClassName());
		params.put("stoppedPlace", stoppedPlace);
		params.put("androidSdk", Build.VERSION.SDK_INT);
		LogApp.debug("logout", "makeLogout " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=login&task=logout");
		client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=login&task=logout" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>()
		{
			@Override
			protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{
				LogApp.debug("logout", rawJsonData);
				return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean complete)
			{
				super.onSuccess(statusCode, headers, rawResponse, complete);
				// Success clears the logged-out state, while failure sets it to false instead;
				// both paths then end in finishLogOut.
				SharedPrefs.clearLoggedOut();
				((ActivityNavigateMoxy) activity).finishLogOut();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean complete)
			{
				super.onFailure(statusCode, headers, throwable, errorResponse, complete);
				LogApp.debug("logout", throwable.getMessage() + "\n" + errorResponse);
				SharedPrefs.setLoggedOut(false);
				((ActivityNavigateMoxy) activity).finishLogOut();
			}
		});
	}
	
	/**
	 * With type 1, inserts a full row for admins.getAdminList().get(index), so index must be
	 * inside that list; the image URL is built as base URL + "/" + image path. Any other type only
	 * replaces the image blob of the row keyed by TotalApp.AID and the domain.
	 */
	Target setAdminData(Context context,BabysDataBaseQueryHandler dbQueryHandler,Admins admins,int index,int type)
	{
		LogApp.debug("adminedit", " setAdminData "+type);
		return new Target()
		{
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
			{
				
				LogApp.debug("adminedit", " onBitmapLoaded ");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 100 has no effect; the encoded bytes
				// are stored as the image blob.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				LogApp.debug("adminedit", " byteArray " + byteArray.length);
				if(type==1)
				{
					dbQueryHandler.insert(admins.getAdminList().get(index).getUsername(), admins.getAdminList().get(index).getFirst_name(), admins.getAdminList().get(index).getLast_name(), TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(index).getImage(), TotalApp.AID, TotalApp.getDomain(), byteArray, String.valueOf(admins.getAdminList().get(index).getAcl()));
				}
				else
				{
					dbQueryHandler.updateImageAdmin(TotalApp.AID,TotalApp.getDomain(),byteArray);
				}
			}
			
			@Override
			public void onBitmapFailed(Exception e, Drawable errorDrawable)
			{
				LogApp.debug("adminedit", " onBitmapFailed ");
				// When loading fails, the bundled login_admin drawable is stored instead, so the
				// insert or update still happens. The cast requires that drawable to be a
				// BitmapDrawable.
				Bitmap defaultImage = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.login_admin)).getBitmap();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				defaultImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				if(type==1)
				{
					dbQueryHandler.insert(admins.getAdminList().get(index).getUsername(), admins.getAdminList().get(index).getFirst_name(), admins.getAdminList().get(index).getLast_name(), TotalApp.getBaseUrl() + "/" + admins.getAdminList().get(index).getImage(), TotalApp.AID, TotalApp.getDomain(), byteArray, String.valueOf(admins.getAdminList().get(index).getAcl()));
				}
				else
				{
					dbQueryHandler.updateImageAdmin(TotalApp.AID,TotalApp.getDomain(),byteArray);
				}
			}
			
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable)
			{
				LogApp.debug("adminedit", " onPrepareLoad "+placeHolderDrawable);
			}
		};
	}
	
}
