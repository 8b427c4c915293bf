/*
 * Drives a child video-gallery overview screen through a step-by-step lookup: load the child list,
 * rooms and gallery summary, check that videos exist, list years or learning areas, list months or
 * tabs, then fetch the matching videos and open GalleryVideoViewActivity with them. Every request
 * goes through one shared AsyncHttpClient with a BaseResponseHandler<Boolean>, whose parseResponse
 * turns the raw JSON into a success flag that onSuccess acts on together with the raw text.
 * getChildren and getRooms count down a CountDownLatch that getGalleriesItem waits on, so the
 * summary is delivered only after both have answered. The children field, filled by setChildren or
 * getChildren, is read by the four-argument getVideoGallery to build the child sent to the next
 * screen. getServer only writes TotalApp.SERVER.
 */
package link.admin_side.galleries.videogallery.overview;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.imagegallery.ImageAmountData;
import link.admin_side.galleries.imagegallery.ImagesAmount;
import link.admin_side.galleries.videogallery.overview.data.GetVideoGalleryResponse;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.admin_side.progress.next_steps_new.data.AreaLearning;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.models.BaseResponse;
import link.general.remote.BaseResponseHandler;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;
import link.general.utils.TextUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moxy presenter; each callback reports to the view through getViewState(). Most request methods
 * show progress in onStart and hide it in both onSuccess and onFailure, so a request that fails
 * still clears the spinner.
 */
public class GalleriesVideoOverviewPresenter extends MvpPresenter<GalleriesVideoOverviewContract> {
    /**
     * Built once from the context in the constructor and reused for every request this presenter
     * sends.
     */
    private final AsyncHttpClient asyncHttpClient;
    /**
     * Used to build Intents and start GalleryVideoViewActivity, to read plural resources, and to
     * load the British or Scottish aspect assets.
     */
    private final Context context;
    /**
     * Holds the child list that getVideoGallery searches by id. It is set either from outside
     * through setChildren or by the getChildren callback. It must be non-null before the
     * four-argument getVideoGallery succeeds, because that method reads children.getChildList()
     * directly.
     */
    public Children children;

    GalleriesVideoOverviewPresenter(Context context) {
        this.context = context;
        this.asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void setChildren(Children children) {
        this.children = children;
    }

    /**
     * Asks the video_gallery ajax endpoint, with var=task and gallery_type=type, whether the child
     * has any videos. The debug log shows chid inline in the URL, but the request sends it as a
     * query parameter through params. Success is decided by the shape of data.check, not by
     * result.complete as in the other loaders.
     */
    void isVideoExists(final long chid, final int row, final String type, final String task) {
        RequestParams params = new RequestParams();
        params.add("chid", String.valueOf(chid));
        LogApp.debug("Gallery", String.valueOf(getClass()) + " isPhotoExists " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax&var=" + task + "&gallery_type=" + type + "&chid=" + chid);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax&var=" + task + "&gallery_type=" + type + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("Gallery", "!!!!!!!!!!!!!!!!! Response " + response);
                // The raw JSON goes back to the view with the row so that it can pick the next
                // step. A false result is reported through onError, not through onFailure.
                if (response) {
                    getViewState().onVideoChecked(chid, row, type, task, rawJsonResponse);
                } else {
                    getViewState().onError(chid, type, rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", String.valueOf(getClass()) + " Response " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);

                // The server may send check as either an array or an object, so the type is tested
                // before any typed getter is used.
                if (json.getJSONObject("data").get("check") instanceof JSONArray) {
                    // An array counts as present only when it has elements. For example,
                    // {"data":{"check":[]}} gives false and a one-element array gives true.
                    return !(new JSONObject(rawJsonData).getJSONObject("data").getJSONArray("check").length() <= 0);
                }
                // By this point get("check") has already succeeded, so the key exists and isNull
                // is true only for an explicit JSON null. {"check":null} gives false, and any
                // object such as {"check":{"2021":{...}}} gives true.
                if (json.getJSONObject("data").isNull("check")) {
                    return false;
                } else {
                    return true;
                }
            }
        });
    }


    /**
     * Loads the first level of the drill-down for one child and gallery type. For most types this
     * is a list of years. For "newprogress" it is a list of learning-area codes. The results go to
     * onDateChecked at level 1.
     */
    void getYears(final long chid, final String type, String task) {
        RequestParams params = new RequestParams();
        params.add("chid", String.valueOf(chid));
        LogApp.debug("Gallery", "getYears DEBUG " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax&var=" + type + "&chid=" + chid);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax&var=" + task + "&gallery_type=" + type + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    try {
                        // check must be a JSON object here. An array, such as the empty form that
                        // isVideoExists accepts, makes getJSONObject throw. The catch below then
                        // swallows the error, so the view gets no list but still hides progress.
                        JSONObject json = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("check");
                        // Two lists are built: stringList holds display labels like "2021 - 5",
                        // and strings holds the raw keys that are sent back in later requests.
                        List<String> stringList = new ArrayList<>();
                        List<String> strings = new ArrayList<>();
                        for (int i = 0; i < json.length(); i++) {
                            // Each key maps to an object whose "total" field is the count shown
                            // after the dash.
                            String key = String.valueOf(json.names().get(i));
                            JSONObject nestJson = json.getJSONObject(key);
                            String totalNest = new JSONObject(String.valueOf(nestJson)).getString("total");
                            // For "newprogress", keys are uppercased and kept only when JsonUtils
                            // can resolve an aspect name. The British region uses
                            // getAspectFullName and other regions use getAspectsWBFullName. Keys
                            // with no name are dropped from both lists.
                            if (type.equals("newprogress")) {
                                if (TotalApp.isRegionBritish()) {
                                    if (JsonUtils.getAspectFullName(key.toUpperCase()) != null) {
                                        stringList.add(key.toUpperCase() + " - " + totalNest);
                                        strings.add(key.toUpperCase());
                                    }
                                } else {
                                    if (JsonUtils.getAspectsWBFullName(key.toUpperCase()) != null) {
                                        stringList.add(key.toUpperCase() + " - " + totalNest);
                                        strings.add(key.toUpperCase());
                                    }
                                }
                            } else {
                                // For other gallery types the key is used as it is, for example
                                // the year "2021" with total "5" becomes "2021 - 5".
                                stringList.add(key + " - " + totalNest);
                                strings.add(key);
                            }

                        }

                        // The two lists are sorted separately with the same case-insensitive
                        // comparator. Because each label starts with its key followed by " - ",
                        // year keys keep the same positions in both lists. For example, "2019 - 4"
                        // and "2021 - 7" line up with "2019" and "2021".
                        Collections.sort(stringList, String::compareToIgnoreCase);
                        Collections.sort(strings, String::compareToIgnoreCase);
                        // Level 1 tells the view that these are the top-level choices. getMonths
                        // sends level 2.
                        getViewState().onDateChecked(chid, 1, stringList, strings, type);
                    } catch (Exception e) {
                        LogApp.debug("Gallery", " e " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", "getYears Raw " + rawJsonData);
                // The success flag comes from result.complete. A body without "result" makes this
                // throw inside the handler.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads the second level for a chosen first-level value, which is a month list or a tab list.
     * Unlike the other loaders it uses POST. The chosen value is sent as "type" for "newprogress"
     * and as "year" for every other gallery type.
     */
    public void getMonths(final long chid, String type, final String variable) {
        LogApp.debug("Gallery", "getMonths " + type);
        RequestParams params = new RequestParams();
        params.put("chid", String.valueOf(chid));
        params.add("gallery_type", type);

        if (type.equals("newprogress")) {
            params.put("type", variable);
        } else {
            params.put("year", variable);
        }

        String task;
        // The ajax var comes from the gallery type. Any type other than parent, general or
        // newprogress falls through to month_diary, so "diary" also maps to month_diary.
        switch (type) {
            case "parent":
                task = "month_parent";
                break;
            case "general":
                task = "month_general";
                break;
            case "newprogress":
                task = "newprogress";
                break;
            default:
                task = "month_diary";
                break;
        }

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax&var=" + task + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    try {
                        JSONObject json = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("check");
                        List<String> stringList = new ArrayList<>();
                        List<String> strings = new ArrayList<>();

                        for (int i = 0; i < json.length(); i++) {
                            String key = String.valueOf(json.names().get(i));
                            JSONObject nestJson = json.getJSONObject(key);
                            String totalNest = new JSONObject(String.valueOf(nestJson)).getString("total");

                            // Keys that contain "tab", and the empty key, are learning-area tabs.
                            // Every other key is read as a month number.
                            if (key.contains("tab") || key.equals("")) {
                                if (TotalApp.isRegionBritish()) {
                                    // The aspect asset is read and parsed again for each tab key
                                    // in the loop.
                                    String rawText = ParseUtils.loadJSONFromAsset(context, Paths.BRITISH_PATH);
                                    AreaLearning data = new GsonBuilder().create().fromJson(rawText, AreaLearning.class);
                                    // The aspects for the chosen area code are looked up, and
                                    // tab1, tab2 and tab3 take the names at indexes 0, 1 and 2. In
                                    // this branch any other tab-like key, including the empty key,
                                    // adds nothing. An index past the end of the list throws, and
                                    // the empty catch then drops the whole list.
                                    List<AreaLearning.Aspects> aspectsList = JsonUtils.getAspects(data, variable.toUpperCase());
                                    if (key.equals("tab1")) {
                                        strings.add(key);
                                        stringList.add(aspectsList.get(0).name + " - " + totalNest);
                                    }
                                    if (key.equals("tab2")) {
                                        strings.add(key);
                                        stringList.add(aspectsList.get(1).name + " - " + totalNest);
                                    }
                                    if (key.equals("tab3")) {
                                        strings.add(key);
                                        stringList.add(aspectsList.get(2).name + " - " + totalNest);
                                    }
                                } else {
                                    // Outside the British region, every tab-like key is stored as
                                    // "tab1" and labelled with the first aspect's name, whatever
                                    // the key actually was.
                                    String rawText = ParseUtils.loadJSONFromAsset(context, Paths.SCOTTISH_PATH);
                                    WellbeingIndicator data = new GsonBuilder().create().fromJson(rawText, WellbeingIndicator.class);
                                    List<WellbeingIndicator.Aspects> aspectsList = JsonUtils.getAspectsScottish(data, variable.toUpperCase());
                                    strings.add("tab1");
                                    stringList.add(aspectsList.get(0).name + " - " + totalNest);
                                }
                            } else {
                                // A month key such as "3" with total "12" becomes
                                // DateUtils.getMonth(3) + " - 12". A non-numeric key makes
                                // Integer.parseInt throw, and the empty catch then skips
                                // onDateChecked entirely. This list is not sorted, so its order is
                                // the order of the JSONObject's names.
                                stringList.add(DateUtils.getMonth(Integer.parseInt(key)) + " - " + totalNest);
                                strings.add(key);
                            }
                        }

                        // Level 2 marks the month or tab list, after which the view is expected to
                        // ask for videos.
                        getViewState().onDateChecked(chid, 2, stringList, strings, type);
                    } catch (Exception e) {
                    }
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw MONTH " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the videos for one leaf choice and opens the player screen. For "newprogress" tasks
     * the month argument is sent as "tab" and year as "type". Otherwise they are sent as month and
     * year, and the gallery type is found from substrings of task. Those substrings are tested in
     * the order diary, general, parent, so the last match wins: for example "month_parent" gives
     * "parent". If none matches, typeGall stays null and no galleryType is sent.
     */
    void getVideoGallery(final long chid, final String year, String month, String task) {
        RequestParams params = new RequestParams();
        params.put("chid", chid);
        String typeGall = null;
        if (task.contains("newprogress")) {
            params.put("tab", month);
            params.put("type", year);
            params.put("galleryType", "newprogress");
            typeGall = "newprogress";
        } else {
            params.put("month", month);
            params.put("year", year);
            if (task.contains("diary")) {
                params.put("galleryType", "diary");
                typeGall = "diary";
            }
            if (task.contains("general")) {
                params.put("galleryType", "general");
                typeGall = "general";
            }
            if (task.contains("parent")) {
                params.put("galleryType", "parent");
                typeGall = "parent";
            }
        }

        // An effectively final copy is needed because the anonymous handler captures it.
        String finalTypeGall = typeGall;
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_videos_get" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    JSONArray results = null;
                    List<VideoItem> videos = null;
                    try {
                        // Each element of data.videos is mapped to a VideoItem with Gson. If
                        // getJSONArray throws, videos stays null. If the loop throws partway,
                        // videos holds only the items read so far. In both cases the Intent below
                        // is still sent.
                        JSONObject feed = new JSONObject(rawJsonData).getJSONObject("data");
                        if (feed != null) {
                            results = feed.getJSONArray("videos");
                            videos = new ArrayList<VideoItem>();
                            for (int i = 0; i < results.length(); i++) {
                                VideoItem videoItem = new Gson().fromJson(results.get(i).toString(), VideoItem.class);
                                videos.add(videoItem);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Finds the requested child in children and copies its fields into a BaseChild
                    // for the next screen. The loop does not break, so the last match wins, and no
                    // match leaves child null. A room string that isDigitsOnly accepts is parsed
                    // into the room id, otherwise the id is 0. An empty room_title falls back to
                    // the room name.
                    BaseChild child = null;
                    for (int i = 0; i < children.getChildList().size(); i++) {
                        Child child1 = children.getChildList().get(i);
                        if (chid == child1.getId()) {
                            child = new BaseChild<>();
                            child.setId(child1.getId());
                            child.setFirstName(child1.getFirst_name());
                            child.setLastName(child1.getLast_name());
                            child.setImage(child1.getImage());
                            child.setBirth(child1.getBirth());
                            child.setGender(child1.getGender());
                            child.setRoomId(TextUtils.isDigitsOnly(child1.room) ? Long.valueOf(child1.room) : 0);
                            child.setRoomTitle(TextUtils.isEmpty(child1.room_title) ? child1.getRoom_name() : child1.room_title);
                        }
                    }

                    // Every argument of the request is passed on as an extra, so the video screen
                    // can reload the same selection. The list is cast to Serializable for
                    // putExtra, and a null list is passed as null.
                    Intent intent = new Intent(context, GalleryVideoViewActivity.class);
                    intent.putExtra("videos", (Serializable) videos)
                            .putExtra("typeGall", finalTypeGall)
                            .putExtra("year", year)
                            .putExtra("child", child)
                            .putExtra("month", month)
                            .putExtra("task", task);
                    context.startActivity(intent);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // Only logs the failure and hides progress. The view is not sent an error here.
                LogApp.debug("Gallery", " Error " + rawJsonData + " - " + throwable.getMessage());
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getPhotoGallery Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads how many progress videos exist in each area of learning at stage s0 for one child.
     * Success is read from result.success, not result.complete. The list is delivered at level 1
     * with type "newprogress", the same shape getYears produces for that type.
     */
    void getAols(final long chid) {
        RequestParams params = new RequestParams();
        params.add("child_id", String.valueOf(chid));
        asyncHttpClient.get(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=gallery&task=get_amounts_by_filter&filters[stage]=s0&media_type=video&gallery_type=progress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    try {
                        // A TypeToken keeps the generic argument ImageAmountData, which a plain
                        // class literal would lose to erasure.
                        Type listType = new TypeToken<BaseResponse<ImageAmountData>>() {
                        }.getType();
                        BaseResponse<ImageAmountData> data = new Gson().fromJson(rawJsonData, listType);
                        List<String> stringList = new ArrayList<>();
                        List<String> strings = new ArrayList<>();

                        for (ImagesAmount elements : data.getData().getElements()) {
                            // The plural form is chosen from the amount, and the format receives
                            // the uppercased value and the amount. For example, value "cl" with
                            // amount 1 uses the singular form with "CL" and 1. The raw,
                            // non-uppercased value goes into strings for the next request.
                            stringList.add(context.getResources().getQuantityString(R.plurals.galleries_video_picker_aols, elements.getAmount(), elements.getValue().toUpperCase(), elements.getAmount()));
                            strings.add(elements.getValue());
                        }

                        getViewState().onDateChecked(chid, 1, stringList, strings, "newprogress");
                    } catch (Exception e) {
                        LogApp.debug("Gallery", " e " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getYears " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Overload used when the chosen item is an area of learning. Its code is sent lowercased as
     * filters[type] with stage s0 to show_newprogress. Unlike the four-argument version, the child
     * comes from the response body rather than from the children field. The "month" extra is fixed
     * to "tab".
     */
    void getVideoGallery(long id, String year, String task) {

        RequestParams params = new RequestParams();
        params.put("child_id", id);
        params.put("filters[type]", year.toLowerCase());
        params.put("filters[stage]", "s0");
        String getVideosUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress";
        LogApp.debug("Gallery", "getVideoGallery() " + getVideosUrl);

        asyncHttpClient.get(getVideosUrl + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    // Parsing happens outside any try block, so a body that does not match
                    // GetVideoGalleryResponse throws out of onSuccess.
                    GetVideoGalleryResponse data = new Gson().fromJson(rawJsonData, GetVideoGalleryResponse.class);

                    Intent intent = new Intent(context, GalleryVideoViewActivity.class);
                    intent.putExtra("videos", (Serializable) data.data.videos)
                            .putExtra("typeGall", "newprogress")
                            .putExtra("year", year)
                            .putExtra("child", data.child)
                            .putExtra("month", "tab")
                            .putExtra("task", task);
                    context.startActivity(intent);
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
                LogApp.debug("Gallery", " getPhotoGallery Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject jsonObject1 = jsonObject.getJSONObject("result");

                return jsonObject1.getBoolean("complete");
            }
        });
    }

    /**
     * Loads the active children into the children field and signals the latch that
     * getGalleriesItem waits on. It shows no progress of its own.
     */
    void getChildren(CountDownLatch countDownLatch) {
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" +
                TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            /*
             * When the response returned by REST has Http
             * response code '200'
             */

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("Bugs", "rawJsonResponse " + rawJsonResponse);
                if (response) {
                    JSONObject nestJson = null;
                    try {
                        JSONObject json = new JSONObject(rawJsonResponse);
                        // On Android, getString returns the text "null" for a JSON null, so this
                        // test skips a null result_active instead of calling getJSONObject on it.
                        if (!json.getString("result_active").equals("null")) {
                            nestJson = json.getJSONObject("result_active");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new GsonBuilder().create();
                    if (nestJson != null) {
                        // The whole list is replaced. Nothing is merged with an earlier value.
                        children = gson.fromJson(nestJson.toString(), Children.class);
                    }
                }
                // The count-down happens whether or not "complete" is true, including when
                // "result_active" is the literal string "null" or cannot be parsed, so
                // children can keep its old value (or stay null) while getGalleriesItem goes
                // ahead.
                countDownLatch.countDown();
            }

            /*
             * When the response returned by REST has Http response code
             * other than '200' such as '404', '500' or '403' etc
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                countDownLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads the predefined room list and passes the raw JSON to the view. It shares the latch with
     * getChildren so that the gallery summary waits for the rooms too.
     */
    void getRooms(CountDownLatch countDownLatch) {
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" +
                TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    getViewState().onRoomsListSuccess(rawJsonResponse);
                }

                // Like getChildren, this counts down whether or not "complete" was true. A
                // transport failure (onFailure) counts down as well.
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                countDownLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", "getRooms " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads the main video gallery summary. Its parseResponse blocks on the latch, so
     * onGalleryItemsSuccess is reached only after the loaders sharing that latch have counted
     * down. getChildren and getRooms each count down once per request, on success or failure.
     */
    void getGalleriesItem(CountDownLatch countDownLatch) {
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_main" +
                TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    getViewState().onGalleryItemsSuccess(rawJsonResponse);
                } else {
                    // When complete is false, the view shows a generic error and still hides
                    // progress.
                    getViewState().showError("Error");
                }
                LogApp.debug("Gallery", " disProgressDialog ");
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // A transport failure hides progress and then shows the same generic error text.
                getViewState().hideProgress();
                getViewState().showError("Error");
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", "getGalleriesItem Raw " + rawJsonData);
                // Waits for the other loaders sharing this latch before the result is delivered
                countDownLatch.await();
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Reads the media host from options.host, which sits at the top level of the body rather than
     * under data, and stores it in the static TotalApp.SERVER. There are no view callbacks, so a
     * failure or parse error leaves SERVER unchanged without notice.
     */
    void getServer() {
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_child_start_opt" +
                TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            /*
             * When the response returned by REST has Http
             * response code '200'
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    try {
                        JSONObject json = new JSONObject(rawJsonResponse);
                        JSONObject options = json.getJSONObject("options");
                        TotalApp.SERVER = options.getString("host");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            /*
             * When the response returned by REST has Http response code
             * other than '200' such as '404', '500' or '403' etc
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MyTag", "!!!!!!!!!!!!!!!! Raw " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
