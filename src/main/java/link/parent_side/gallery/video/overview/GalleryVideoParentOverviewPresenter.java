/*
 * Sends the parent-side video gallery's HTTP requests through one shared AsyncHttpClient and
 * reports each outcome to the view through Moxy's getViewState(), which relays the commands to the
 * attached views. Each method builds a URL from TotalApp's base URL, a fixed query and the auth
 * token, then sends it with an anonymous BaseResponseHandler whose parseResponse pulls one field
 * out of the JSON body. onSuccess checks that field and either forwards the raw body, untouched,
 * together with the caller's arguments to a matching view callback, or shows an error. Every
 * request except getServer brackets its work with showProgress and hideProgress. The presenter
 * keeps no state beyond the client, so the methods can be called in any order, and the view is
 * left to parse the raw JSON it receives.
 */
package link.parent_side.gallery.video.overview;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryVideoParentOverviewPresenter extends MvpPresenter<GalleryVideoParentOverviewContract> {
    /**
     * Built once from the Context given to the constructor and reused by every request.
     */
    private final AsyncHttpClient asyncHttpClient;

    public GalleryVideoParentOverviewPresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }


    /**
     * Asks for the main video gallery data and passes the raw body to onGotData only when
     * data.complete comes back as the string "true", for example {"data":{"complete":"true"}}.
     */
    void getData() {
        // The logged URL leaves out the auth token that the real request appends.
        LogApp.debug("TAGvideo", "getData Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=main");
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=main" + TotalApp.getAuthToken(),
                new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String gson) {
                        super.onSuccess(statusCode, headers, rawJsonData, gson);
                        getViewState().hideProgress();
                        // A null result or any other string, such as "false", ends in the generic
                        // Error message instead of onGotData.
                        if (gson != null && gson.equals("true")) {
                            getViewState().onGotData(rawJsonData);
                        } else {
                            getViewState().showError("Error");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String gson) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, gson);
                        LogApp.debug("TAGvideo", "getData onFailure " + rawJsonData + " / " + throwable.getMessage() + " / " + statusCode);
                        getViewState().hideProgress();
                        // Shows the throwable's localized message, or "ERROR" when no throwable is
                        // given.
                        getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("TAGvideo", "getData parseResponse " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        // A reply without a data object or a complete key makes getJSONObject or
                        // getString throw a JSONException here.
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        return dataObj.getString("complete");

                    }
                });
    }

    /**
     * Checks whether videos exist for child chid in the given gallery type; index and galleryType
     * are not read here, only handed back to onVideoChecked so the view can tell which entry the
     * answer belongs to.
     */
    void isVideoExists(final Long chid, final int index, final String galleryType) {

        RequestParams requestParams = new RequestParams();
        // String.valueOf on a null chid gives the text "null" rather than throwing.
        requestParams.put("chid", String.valueOf(chid));
        requestParams.put("galleryType", galleryType);
        requestParams.setContentEncoding("application/json");
        // With the JSON streamer on, the loopj client posts the parameters as a JSON body instead
        // of form fields.
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("Gallery", " chid/DEBUG " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + "&" + requestParams);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean gson) {
                super.onSuccess(statusCode, headers, rawJsonData, gson);
                getViewState().hideProgress();
                // A result.status of true leads to onVideoChecked with the raw body; false shows
                // the generic Error.
                if (gson) {
                    getViewState().onVideoChecked(rawJsonData, chid, index, galleryType);
                } else {
                    getViewState().showError("Error");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean gson) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, gson);
                getViewState().hideProgress();
                // A failed check goes to its own onVideoCheckError callback with a fixed text, not
                // to showError with the throwable's message.
                getViewState().onVideoCheckError("Error");
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw " + rawJsonData);

                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                // The flag read is result.status, so a body such as {"result":{"status":true}}
                // counts as success.
                return result.getBoolean("status");


            }
        });
    }

    /**
     * Requests the per-year counts for child id from the same videos_selector_get task that
     * isVideoExists calls; only the presence of a data array decides success, and its contents
     * reach the view only inside the raw body.
     */
    void getTotalCountYear(final Long id, final String galleryType) {

        RequestParams requestParams = new RequestParams();
        // chid is put here as the Long itself, while isVideoExists sends its string form.
        requestParams.put("chid", id);
        requestParams.put("galleryType", galleryType);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);


        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + TotalApp.getAuthToken();

        LogApp.debug("Gallery", " DEBUG " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + requestParams);


        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<JSONArray>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, JSONArray gson) {
                super.onSuccess(statusCode, headers, rawJsonData, gson);

                getViewState().hideProgress();
                if (gson != null) {
                    getViewState().onGotTotalCountYear(rawJsonData, id, galleryType);
                } else {
                    getViewState().showError("Error");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONArray gson) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, gson);
                getViewState().hideProgress();
                // Errors go to onGetTotalCountYearError instead of showError, so the view can
                // handle a failed year list on its own.
                getViewState().onGetTotalCountYearError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
            }

            @Override
            protected JSONArray parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " RawYEAR " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Only the data array is returned; a reply without it makes getJSONArray throw a
                // JSONException.
                JSONArray data = jsonObject.getJSONArray("data");
                return data;


            }
        });
    }


    /**
     * Requests the per-month counts within one year. For the newprogress gallery the year argument
     * is sent lower-cased as type instead, so a year of "Tab" becomes type "tab".
     */
    void getTotalCountMonth(final Long id, final String year, final String galleryType) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("chid", id);
        // The comparison is case-sensitive while galleryType is lower-cased only afterwards, so
        // "NewProgress" takes the year branch yet is still sent as galleryType newprogress.
        if("newprogress".equals(galleryType)) {
            requestParams.put("type", year.toLowerCase());
        } else {
            requestParams.put("year", year);
        }
        requestParams.put("galleryType", galleryType.toLowerCase());
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + TotalApp.getAuthToken();

        LogApp.debug("Gallery", " MONTH " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_selector_get" + requestParams.toString());


        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<JSONArray>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, JSONArray gson) {
                super.onSuccess(statusCode, headers, rawJsonData, gson);

                getViewState().hideProgress();
                if (gson != null) {
                    getViewState().onGotTotalCountMonth(rawJsonData, id, year, galleryType);
                } else {
                    // When gson is null, the server's result.message is shown if present, so
                    // {"result":{"message":"No videos"}} shows No videos; a body lacking it falls
                    // back to Error.
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        String message = resultObj.getString("message");
                        getViewState().showError(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getViewState().showError("Error");
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONArray gson) {
                // Unlike the other handlers, this one does not call super.onFailure before
                // reporting the error.
                LogApp.debug("Gallery", " throwable " + throwable + " rawJsonData " + rawJsonData);

                getViewState().hideProgress();
                getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
            }

            @Override
            protected JSONArray parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw MONTH " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONArray data = jsonObject.getJSONArray("data");
                return data;


            }
        });
    }

    /**
     * Asks the com_sted_mobile gallery endpoint for video amounts, with stage s0 and gallery_type
     * progress fixed in the URL. galleryType is not sent; it is only passed back to onGotAols
     * together with id.
     */
    void getAols(final Long id, final String galleryType) {

        RequestParams requestParams = new RequestParams();
        // add stores the child id as a query parameter of the GET; a null id is sent as the text
        // "null".
        requestParams.add("child_id", String.valueOf(id));


        asyncHttpClient.get(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=gallery&task=get_amounts_by_filter&filters[stage]=s0&media_type=video&gallery_type=progress" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean gson) {
                super.onSuccess(statusCode, headers, rawJsonData, gson);
                getViewState().hideProgress();
                // Success means only that gson is non-null, so a parsed result.success of false
                // still reaches onGotAols.
                if (gson != null) {
                    getViewState().onGotAols(rawJsonData, id, galleryType);
                } else {
                    getViewState().showError("Error");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean gson) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, gson);
                // A failed request only hides progress, and no error reaches the view.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getYears " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("success");


            }
        });
    }

    /**
     * Loads the video list for one child and period. val1 and val2 stand for year and month in the
     * diary, general and parent galleries, but for type and tab in newprogress; a display label is
     * chosen alongside the galleryType parameter.
     */
    void getVideoGallery(final GalleriesPhotoItems.ParentPhotoItem item, final String val1, final String val2, final String galleryType) {


        RequestParams requestParams = new RequestParams();
        String finalTypeGall = null;
        if("newprogress".equals(galleryType)) {
            requestParams.put("tab", val2);
            requestParams.put("type", val1);
            requestParams.put("galleryType", "newprogress");
            finalTypeGall = "New Progress";
        } else {
            LogApp.debug("Gallery", " PUTmonth " + val2);
            requestParams.put("month", val2);
            requestParams.put("year", val1);

            // Matching is exact: "diary" sends galleryType diary with the label "Diary", while any
            // other value such as "Diary" sends no galleryType parameter and leaves the label
            // null.
            if ("diary".equals(galleryType)) {
                requestParams.put("galleryType", "diary");
                finalTypeGall = "Diary";
            } else if ("general".equals(galleryType)) {
                requestParams.put("galleryType", "general");
                finalTypeGall = "General";
            } else if ("parent".equals(galleryType)) {
                requestParams.put("galleryType", "parent");
                finalTypeGall = "Parent";
            }
        }
        // item must be non-null, because its id is read before the request is sent.
        requestParams.put("chid", String.valueOf(item.getId()));


        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get" + TotalApp.getAuthToken();

        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("Gallery", " CHOW VIDEO " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=" + galleryType + requestParams.toString());

        // Copied into a final local because the anonymous handler can capture only effectively
        // final variables, and finalTypeGall is assigned in several branches.
        final String finalGalleryType = finalTypeGall;
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<JSONArray>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, JSONArray gson) {
                super.onSuccess(statusCode, headers, rawJsonData, gson);

                getViewState().hideProgress();
                if (gson != null) {
                    // The view receives both the raw gallery type and the display label, plus the
                    // original val1 and val2.
                    getViewState().onGotVideoGallery(rawJsonData, item, val1, val2, galleryType, finalGalleryType);
                } else {
                    getViewState().showError("Error");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONArray gson) {
                LogApp.debug("Gallery", " throwable " + throwable + " rawJsonData " + rawJsonData);

                getViewState().hideProgress();
                getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
            }

            @Override
            protected JSONArray parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject resultObject = data.getJSONObject("result");
                JSONArray videosArray = resultObject.getJSONArray("videos");
                return videosArray;
            }
        });
    }

    /**
     * Loads newprogress videos of type val1 for the child from the com_sted_mobile
     * show_newprogress task with stage s0. On success it reuses onGotVideoGallery with the literal
     * tab "tab" and the label "New Progress".
     */
    void getVideoGallery(final GalleriesPhotoItems.ParentPhotoItem item, final String val1, final String galleryType) {


        RequestParams requestParams = new RequestParams();
        requestParams.put("child_id", String.valueOf(item.getId()));
        requestParams.put("filters[type]", val1);
        requestParams.put("filters[stage]", "s0");

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress";

        LogApp.debug("Gallery", "getVideoGallery() " + url);

        asyncHttpClient.get(url + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // A false result.complete sends nothing to the view and only hides progress, as
                // does a failed request.
                if (response) {
                    getViewState().onGotVideoGallery(rawJsonData, item, val1, "tab", galleryType, "New Progress");
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("Gallery", " Error " + rawJsonData + " - " + throwable.getMessage());
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getVideoGallery Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject data = jsonObject.getJSONObject("result");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the child start options and hands data.options.host to onGotServerSuccess; it shows
     * no progress and reports nothing when the request fails or complete is false.
     */
    void getServer() {

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_child_start_opt" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,String rawJsonData, Boolean gson) {
                        super.onSuccess(statusCode, headers,rawJsonData, gson);
                        if(gson) {
                            // The raw body is parsed a second time to reach options, which
                            // parseResponse does not return. A missing host only prints the stack
                            // trace, so the view receives nothing.
                            try {
                                JSONObject jsonObject = new JSONObject(rawJsonData);
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject options = data.getJSONObject("options");

                                getViewState().onGotServerSuccess(options.getString("host"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, Boolean gson) {
                        super.onFailure(statusCode, headers,throwable, rawJsonData, gson);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("TAGvideo", "getServer parseResponse " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        JSONObject params = jsonObject.getJSONObject("data");
                        // Only data.complete decides whether onSuccess goes on to read the host.
                        return params.getBoolean("complete");

                    }
                });


    }
}
