/*
 * Fetches a parent's photo gallery data over HTTP and passes each outcome to a Moxy view through
 * getViewState(), showing progress around each request. Each method builds request parameters and
 * sends a GET, or a POST with a JSON body, to the base URL with the auth token appended. It
 * supplies an anonymous BaseResponseHandler whose parseResponse reads a Boolean flag from the
 * response's "result" object. The view callbacks receive that flag along with the raw response
 * string and the caller's identifiers, so the view does most of the payload parsing. All requests
 * share one AsyncHttpClient, and getGalleriesItem also reads and replaces the app-wide
 * TotalApp.regParentItems.
 */
package link.parent_side.gallery.photo.overview;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.register.RegParentItems;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPhotoParentOverviewPresenter extends MvpPresenter<GalleryPhotoParentOverviewContract> {

    /**
     * Created once in the constructor and reused by every request below, so all calls share one
     * client configuration.
     */
    private final AsyncHttpClient asyncHttpClient;

    /**
     * Package-private; the client comes from NetworkUtils for the given context, so that context
     * must be usable when the presenter is built.
     */
    GalleryPhotoParentOverviewPresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);

    }

    /**
     * Loads the main gallery data; a true status runs the pending-registration check below and
     * then passes the response's "data" object to showResult.
     */
    void getGalleriesItem() {
        LogApp.debug("MyTag", " Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=main");
        // Progress is shown before the request is queued, not in onStart as in the other methods.
        getViewState().showProgress();
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=main" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean status) {
                super.onSuccess(statusCode, headers, result, status);
                getViewState().hideProgress();
                // Any failure while reading result.message is swallowed, so the status handling
                // below still runs.
                try {
                    new JSONObject(result).getJSONObject("result").getString("message");
                    LogApp.debug("actdel", "checkS $checkS");
                } catch (Exception e) {
                }

                // A null status is handled like false: the only visible effect is the hidden
                // progress indicator.
                if (status != null && status) {
                    try {
                        JSONObject message = new JSONObject(result).getJSONObject("data");

                        // Only a non-null "register" entry replaces the shared registration data;
                        // otherwise whatever TotalApp.regParentItems already held is checked
                        // below.
                        if (!message.isNull("register"))
                            TotalApp.regParentItems = new GsonBuilder().create().fromJson(message.getJSONObject("register").toString(), RegParentItems.class);

                        if (TotalApp.regParentItems != null)
                            if (TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                                // Scans the active children in order. The first child with a
                                // non-empty registerList triggers the accept dialog and keeps the
                                // data; reaching the last child with none clears it. With
                                // registerList sizes 0, 0, 2 the dialog appears at i = 2; with 0,
                                // 0, 0 regParentItems becomes null at i = 2. An empty children
                                // list leaves the data as it was.
                                for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                                    if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0) {
                                        getViewState().showDialogRegisterAccept();
                                        break;
                                    } else if (i == TotalApp.regParentItems.ActiveChildrenList.size() - 1) {
                                        TotalApp.regParentItems = null;
                                        break;
                                    }
                                }
                            }
                        // Sent whether or not the dialog was shown; a JSON error anywhere in this
                        // block goes to showError instead.
                        getViewState().showResult(message.toString());
                    } catch (Exception e) {
                        getViewState().showError(e.toString());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String failResult, Boolean failStatus) {
                super.onFailure(statusCode, headers, throwable, failResult, failStatus);
                getViewState().hideProgress();
            }

            // Supplies the handler's Boolean from result.status; a missing key or malformed body
            // throws here.
            @Override
            protected Boolean parseResponse(String responseModel, boolean isFailure) throws Throwable {
                LogApp.debug("MyTag", " RawPhoto " + responseModel);

                return new JSONObject(responseModel).getJSONObject("result").getBoolean("status");
            }
        });
    }

    /**
     * Asks the selector endpoint whether any options exist for the child and gallery type; a
     * non-empty data.options array passes the whole raw response to onPhotoChecked.
     */
    void isPhotoExists(String chId, String type) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("chid", chId);
        requestParams.put("galleryType", type);

        // With the JSON streamer turned on, loopj sends chid and galleryType as a JSON body
        // instead of form fields.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("Gallery", " chid/DEBUG " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=photographs_selector_get" + "&chid=" + chId + "&" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_selector_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean status) {
                super.onSuccess(statusCode, headers, result, status);
                getViewState().hideProgress();

                try {
                    JSONArray resultArray;

                    JSONObject resultObject = new JSONObject(result).getJSONObject("data");
                    resultArray = resultObject.optJSONArray("options");
                    // optString yields an empty string when "message" is absent, so showError may
                    // receive empty text.
                    String errorMessage = resultObject.optString("message");

                    // A missing or empty options array counts as no photos and reports
                    // data.message.
                    if (resultArray != null && resultArray.length() != 0) {
                        getViewState().onPhotoChecked(result);
                    } else {
                        getViewState().showError(errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getViewState().showError("Error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String jsonString, Boolean status) {
                super.onFailure(statusCode, headers, error, jsonString, status);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String responseModel, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw " + responseModel);

                return new JSONObject(responseModel).getJSONObject("result").getBoolean("status");
            }
        });
    }

    /**
     * Sends the same selector request as isPhotoExists but leaves the interpretation to the view;
     * the child id goes back with the answer so the view can match it to its child.
     */
    void getTotalCountYear(String id, String type) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("chid", id);
        requestParams.put("galleryType", type);

        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("Gallery", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_selector_get" + "&" + requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_selector_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean status) {
                super.onSuccess(statusCode, headers, result, status);
                getViewState().hideProgress();
                // The status and raw body go to the view unchecked; a false status is not filtered
                // here.
                getViewState().onGotTotalCountYear(status, result, id);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String jsonString, Boolean status) {
                super.onFailure(statusCode, headers, error, jsonString, status);
                getViewState().hideProgress();
                // Falls back to fixed text when the library supplies no throwable.
                getViewState().showError((error != null) ? error.getLocalizedMessage() : "ERROR");
            }

            @Override

            protected Boolean parseResponse(String responseModel, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw " + responseModel);

                return new JSONObject(responseModel).getJSONObject("result").getBoolean("status");
            }
        });
    }

    /**
     * Requests the next selector level under a chosen year; which key carries the year argument
     * depends on the gallery type.
     */
    void getTotalCountMonth(String id, String year, String type) {

        RequestParams requestParams = new RequestParams();
        // For "newprogress" the argument is lowercased and sent under "type"; otherwise it is sent
        // unchanged under "year". For example, type "newprogress" with year "ABC" sends type=abc,
        // while any other type with "ABC" sends year=ABC.
        if (type.equals("newprogress"))
            requestParams.put("type", year.toLowerCase());
        else
            requestParams.put("year", year);
        requestParams.put("chid", id);
        requestParams.put("galleryType", type);

        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("Gallery", " MONTH " + requestParams.toString());

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_selector_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean status) {
                super.onSuccess(statusCode, headers, result, status);
                getViewState().hideProgress();
                // Passes both id and year back so the view knows which selection this answer
                // belongs to.
                getViewState().onGotTotalCountMonth(status, result, id, year);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String jsonString, Boolean status) {
                super.onFailure(statusCode, headers, error, jsonString, status);
                getViewState().hideProgress();
                getViewState().showError((error != null) ? error.getLocalizedMessage() : "ERROR");
            }

            @Override

            protected Boolean parseResponse(String responseModel, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw " + responseModel);

                return new JSONObject(responseModel).getJSONObject("result").getBoolean("status");
            }
        });
    }


    /**
     * Loads the photos for one child and selection; photographs and departm are sent as type and
     * tab for "newprogress", and as year and month otherwise.
     */
    void getPhotoGallery(GalleriesPhotoItems.ParentPhotoItem parentPhotoItem, String photographs, String departm, String type) {

        RequestParams requestParams = new RequestParams();
        if (type.equals("newprogress")) {
            requestParams.put("tab", departm);
            requestParams.put("type", photographs);
        } else {
            requestParams.put("month", departm);
            requestParams.put("year", photographs);
        }

        // The child id is taken from the item and sent as a string.
        requestParams.put("chid", String.valueOf(parentPhotoItem.getId()));
        requestParams.put("galleryType", type);
        LogApp.debug("Gallery", " requestParams " + requestParams);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean status) {
                super.onSuccess(statusCode, headers, result, status);
                getViewState().hideProgress();
                // Every argument goes back to the view so it can render the photos against the
                // same selection.
                getViewState().onGotPhotoGallery(status, result, parentPhotoItem, photographs, departm, type);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String jsonString, Boolean status) {
                super.onFailure(statusCode, headers, error, jsonString, status);
                getViewState().hideProgress();
                getViewState().showError((error != null) ? error.getLocalizedMessage() : "ERROR");
            }

            @Override

            protected Boolean parseResponse(String responseModel, boolean isFailure) throws Throwable {

                LogApp.debug("Gallery", " ResponsePICTURE " + responseModel);
                // Unlike the selector calls, completion is read from the nested
                // result.status.complete flag.
                return new JSONObject(responseModel).getJSONObject("result").getJSONObject("status").getBoolean("complete");

            }
        });
    }

    /**
     * Requests photo amounts for a child with a GET that sends child_id as a query parameter, on a
     * URL with fixed stage, media and gallery filters; the view receives the status, the raw
     * response and the id.
     */
    void getAols(final String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", id);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=gallery&task=get_amounts_by_filter&filters[stage]=s0&media_type=photo&gallery_type=progress" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {        // Called before request is started
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean status) {
                super.onSuccess(statusCode, headers, result, status);
                getViewState().hideProgress();
                getViewState().onGotAols(status, result, id);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String jsonString, Boolean status) {
                super.onFailure(statusCode, headers, error, jsonString, status);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String responseModel, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getYears " + responseModel);

                // Here the flag comes from result.success rather than result.status.
                return new JSONObject(responseModel).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Получение фотогалереи
     */
    void getPhotoGallery(final GalleriesPhotoItems.ParentPhotoItem parentPhotoItem, String option, final String tasks) {
        // For "newprogress" tasks only the first space-separated word of option is kept, so "abc
        // def" becomes "abc"; a null or single-word option stays as it is.
        if (tasks.contains("newprogress") && option != null && option.contains(" "))
            option = option.substring(0, option.indexOf(" ")); // Оставляем только первое слово (тип)
        RequestParams requestParams = new RequestParams();
        requestParams.put("child_id", String.valueOf(parentPhotoItem.getId()));
        // filters[stage] is fixed to s0 for every call of this overload.
        requestParams.put("filters[type]", option);
        requestParams.put("filters[stage]", "s0");
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=show_newprogress";
        LogApp.debug("Gallery", "getPhotoGallery() " + url + " requestParams " + requestParams);
        // option is reassigned above, so it is not effectively final, and the anonymous handler
        // needs this copy.
        String type = option;
        asyncHttpClient.get(url + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {        // Called before request is started
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean status) {
                super.onSuccess(statusCode, headers, result, status);
                // The view hears only about completed responses, with the literal "tab" in the
                // departm slot and tasks as the gallery type; otherwise only the progress
                // indicator is hidden.
                if (status) {
                    getViewState().onGotPhotoGallery(status, result, parentPhotoItem, type, "tab", tasks);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String jsonString, Boolean status) {
                super.onFailure(statusCode, headers, error, jsonString, status);
                LogApp.debug("Gallery", " Error " + jsonString + " - " + error.getMessage());
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String responseModel, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getPhotoGallery Response " + responseModel);

                // Completion is read from result.complete, a different path from the POST
                // overload's result.status.complete.
                return new JSONObject(responseModel).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
