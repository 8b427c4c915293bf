/*
 * Drives a stepwise photo gallery browser by sending authenticated requests to the gallery
 * endpoints and passing the results to the Moxy view state. A first level lists years or learning
 * aspects with counts, and a second level lists months or aspect tabs. The chosen pair then loads
 * images and opens GalleryPhotoViewActivity. Every handler decides success from a boolean inside
 * the response's result object, and each path ends by hiding the progress indicator. getRooms and
 * getGalleriesItem share a CountDownLatch, so the gallery list is parsed only after the rooms
 * request has finished or failed.
 */
package link.admin_side.galleries.imagegallery.overview;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.galleries.imagegallery.ImageAmountData;
import link.admin_side.galleries.imagegallery.ImagesAmount;
import link.admin_side.galleries.imagegallery.overview.data.BabysPhotos;
import link.admin_side.galleries.imagegallery.overview.data.GetPhotoGalleryResponse;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoViewActivity;
import link.admin_side.galleries.imagegallery.view.models.GalleryImage;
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

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleriesPhotoOverviewPresenter extends MvpPresenter<GalleriesPhotoOverviewContract> {

    /**
     * One client, obtained from NetworkUtils at construction, is reused by every request below.
     */
    private final AsyncHttpClient asyncHttpClient;
    /**
     * Used to load aspect assets, resolve plural strings and start the photo viewer, so it has to
     * stay valid for as long as a request can still complete.
     */
    private Context context;

    GalleriesPhotoOverviewPresenter(Context context) {
        this.context = context;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Asks the ajax endpoint named by type whether the child has gallery content. A true complete
     * flag hands the raw body to onPhotoChecked with the caller's id and level, and false hands it
     * to onError. A transport failure only hides the progress indicator, so the view gets no error
     * callback in that case.
     */
    void isPhotoExists(long id, int level, String type) {
        RequestParams params = new RequestParams();
        params.add("chid", String.valueOf(id));
        // type becomes the var query value with the auth token string appended right after it,
        // while chid travels as a request parameter.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax&var=" + type + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
                super.onSuccess(statusCode, headers, rawResponse, result);
                if (result) {
                    getViewState().onPhotoChecked(id, level, type, rawResponse);
                } else {
                    getViewState().onError(type, rawResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean object) {
                super.onFailure(statusCode, headers, throwable, errorResponse, object);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", this.getClass() + " Response " + rawJsonResponse);
                JSONObject response = new JSONObject(rawJsonResponse);
                JSONObject result = response.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Loads the first-level list for a child. The endpoint's check array holds [value, count]
     * pairs, which become display labels and matching raw values delivered to onDateChecked at
     * level 1. For example, the pair ["ab", "7"] under newprogress becomes the label "AB - 7" and
     * the value "AB".
     */
    void getYears(final long id, final String type) {
        RequestParams params = new RequestParams();
        params.add("chid", String.valueOf(id));
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax&var=" + type + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
                super.onSuccess(statusCode, headers, rawResponse, result);
                if (result) {
                    try {
                        JSONObject responseJson = new JSONObject(rawResponse);
                        JSONArray yearsArray = responseJson.getJSONArray("check");
                        List<String> years = new ArrayList<>();
                        List<String> yearsValue = new ArrayList<>();
                        for (int i = 0; i < yearsArray.length(); i++) {
                            // 0 = year , 1 = count of this years
                            String year = ((JSONArray) yearsArray.get(i)).getString(0);
                            String yearAmount = ((JSONArray) yearsArray.get(i)).getString(1);

                            // For newprogress the values are aspect codes. They are upper-cased
                            // and kept only if JsonUtils finds a full name in the current region's
                            // aspect set, so an unknown code is dropped from both lists together
                            // and the lists stay index-aligned.
                            if (type.equals("newprogress")) {
                                if (TotalApp.isRegionBritish()) {
                                    if (JsonUtils.getAspectFullName(year.toUpperCase()) != null) {
                                        years.add(year.toUpperCase() + " - " + yearAmount);
                                        yearsValue.add(year.toUpperCase());
                                    }
                                } else {
                                    if (JsonUtils.getAspectsWBFullName(year.toUpperCase()) != null) {
                                        years.add(year.toUpperCase() + " - " + yearAmount);
                                        yearsValue.add(year.toUpperCase());
                                    }
                                }
                            } else {
                                // Other types keep each value exactly as sent, with its count
                                // appended only to the label.
                                years.add(year + " - " + yearAmount);
                                yearsValue.add(year);
                            }
                        }
                        getViewState().onDateChecked(id, 1, years, yearsValue, type);
                    } catch (Exception e) {
                        LogApp.debug("Gallery", " e " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean object) {
                super.onFailure(statusCode, headers, throwable, errorResponse, object);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getYears " + rawJsonResponse);
                JSONObject response = new JSONObject(rawJsonResponse);
                JSONObject result = response.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Loads the second level for the value chosen at level 1, using a POST unlike the other
     * lookups. newprogress sends the lower-cased aspect code as type to newtype_tab. year_parent
     * uses month_parent, year_general uses month_general, and any other type uses month; these
     * three send the value as year.
     */
    public void getMonths(long id, String type, String year) {
        // Getting months by selected year
        RequestParams params = new RequestParams();
        params.put("chid", id);
        if (type.equals("newprogress")) {
            params.put("type", year.toLowerCase());
        } else {
            params.put("year", year);
        }
        // typeCode only selects the endpoint name. The value 4 never changes the outcome because
        // newprogress is tested by name first, and an unknown type keeps 0, which falls through to
        // month.
        int typeCode = 0;
        switch (type) {
            case "year_general":
                typeCode = 1;
                break;
            case "year_parent":
                typeCode = 2;
                break;
            case "newprogress":
                typeCode = 4;
                break;
        }
        // Example: type year_parent sets typeCode to 2, so the request goes to var=month_parent.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax&var=" + (type.equals("newprogress") ? "newtype_tab" : (typeCode == 2 ? "month_parent" : (typeCode == 1 ? "month_general" : "month"))) + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
                super.onSuccess(statusCode, headers, rawResponse, result);
                if (result) {
                    try {
                        JSONObject responseJson = new JSONObject(rawResponse);
                        JSONArray monthsArray = responseJson.getJSONArray("check");
                        List<String> months = new ArrayList<>();
                        List<String> monthsValues = new ArrayList<>();
                        for (int i = 0; i < monthsArray.length(); i++) {
                            // 0 = month , 1 = count of this months
                            String month = ((JSONArray) monthsArray.get(i)).getString(0);
                            String monthAmount = ((JSONArray) monthsArray.get(i)).getString(1);
                            // Entries named like tab1, or left empty, are aspect tabs rather than
                            // months. Their label comes from the bundled aspect JSON for the code
                            // held in year instead of from a month name.
                            if (month.contains("tab") || month.equals("")) {
                                if (TotalApp.isRegionBritish()) {
                                    // The asset is read and parsed again for every tab entry the
                                    // loop meets.
                                    String aspectsFile = ParseUtils.loadJSONFromAsset(context, Paths.BRITISH_PATH);
                                    Gson gson = new GsonBuilder().create();
                                    AreaLearning aspectsJson = gson.fromJson(aspectsFile, AreaLearning.class);
                                    // aspectsList is indexed by tab number minus one, so tab1,
                                    // tab2 and tab3 map to positions 0, 1 and 2. Any other tab
                                    // name, and an empty name, adds nothing in this region. A list
                                    // shorter than the tab needs throws and drops the whole
                                    // result.
                                    List<AreaLearning.Aspects> aspectsList = JsonUtils.getAspects(aspectsJson, year.toUpperCase());
                                    if (month.equals("tab1")) {
                                        monthsValues.add(month);
                                        months.add(aspectsList.get(0).name + " - " + monthAmount);
                                    }
                                    if (month.equals("tab2")) {
                                        monthsValues.add(month);
                                        months.add(aspectsList.get(1).name + " - " + monthAmount);
                                    }
                                    if (month.equals("tab3")) {
                                        monthsValues.add(month);
                                        months.add(aspectsList.get(2).name + " - " + monthAmount);
                                    }
                                } else {
                                    String aspectsFile = ParseUtils.loadJSONFromAsset(context, Paths.SCOTTISH_PATH);
                                    Gson gson = new GsonBuilder().create();
                                    WellbeingIndicator aspectsJson = gson.fromJson(aspectsFile, WellbeingIndicator.class);
                                    // Outside the British region every tab entry, whatever its
                                    // number, is stored with the value tab1 and labelled with the
                                    // first aspect's name and the entry's own count.
                                    List<WellbeingIndicator.Aspects> aspectsList = JsonUtils.getAspectsScottish(aspectsJson, year.toUpperCase());
                                    monthsValues.add("tab1");
                                    months.add(aspectsList.get(0).name + " - " + monthAmount);
                                }
                            } else {
                                // Plain entries are month numbers, and DateUtils turns the parsed
                                // integer into a name. For example, "3" with count "5" yields the
                                // name for month 3 followed by " - 5". A non-numeric value throws,
                                // and the whole list is dropped.
                                months.add(DateUtils.getMonth(Integer.parseInt(month)) + " - " + monthAmount);
                                monthsValues.add(month);
                            }
                        }
                        // Exceptions are swallowed without logging, so one bad entry means no
                        // level-2 callback; the view only sees the progress indicator hidden.
                        getViewState().onDateChecked(id, 2, months, monthsValues, type);
                    } catch (Exception ignored) {
                    }
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean object) {
                super.onFailure(statusCode, headers, throwable, errorResponse, object);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw MONTH " + rawJsonResponse);
                JSONObject response = new JSONObject(rawJsonResponse);
                JSONObject result = response.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Loads the images for a chosen level-1 and level-2 value and opens the viewer. For
     * show_newprogress the pair is sent as type and tab, and otherwise as year and month; chid
     * always comes from the gallery.
     */
    void getPhotoGallery(final Galleries.Gallery gallery, final String year, final String month, final String task) {
        RequestParams params = new RequestParams();
        if (task.equals("show_newprogress")) {
            params.put("tab", month);
            params.put("type", year);
        } else {
            params.put("month", month);
            params.put("year", year);
        }
        params.put("chid", gallery.getChid());
        LogApp.debug("Gallery", "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=" + task + " " + params);
        // task is placed directly in the URL, so the same handler serves show_newprogress and the
        // month-based tasks.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=" + task + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
                super.onSuccess(statusCode, headers, rawResponse, result);
                if (result) {
                    // If the body has no data string, data stays null. Gson returns null for a
                    // null string, so the activity then receives null image and step extras.
                    String data = null;
                    try {
                        data = new JSONObject(rawResponse).getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GalleryImage images = null;
                    ImageSteps imageStep = null;
                    // A month value containing tab means aspect steps, so data is read as
                    // ImageSteps, and otherwise as a GalleryImage. At most one of the two extras
                    // is non-null.
                    if (!month.contains("tab")) {
                        Gson gson = new Gson();
                        images = gson.fromJson(data, GalleryImage.class);
                    } else {
                        Gson gson = new Gson();
                        imageStep = gson.fromJson(data, ImageSteps.class);
                    }
                    Gson gson = new Gson();
                    // The full body is parsed a second time for its child object; a blank
                    // BaseChild is used when the response has none.
                    BabysPhotos jsonData = gson.fromJson(rawResponse, BabysPhotos.class);
                    BaseChild child = new BaseChild();

                    if (jsonData.getChild() != null) {
                        child = jsonData.getChild();
                    }
                    // Name, birthday and room title always come from the gallery the user picked,
                    // overwriting whatever the response's child held.
                    child.setFirstName(gallery.getFirst_name());
                    child.setLastName(gallery.getLast_name());
                    child.setBirth(gallery.getBirthday());
                    child.setRoomTitle(gallery.getTitle());
                    // The viewer receives both raw selections, the task and the gallery itself,
                    // not just the images.
                    Intent intent = new Intent(context, GalleryPhotoViewActivity.class);
                    intent
                            .putExtra("images", images)
                            .putExtra("imagestep", imageStep)
                            .putExtra("year", year)
                            .putExtra("id", gallery.getChid())
                            .putExtra("month", month)
                            .putExtra("child", child)
                            .putExtra("task", task)
                            .putExtra("gallery", gallery);
                    context.startActivity(intent);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean object) {
                super.onFailure(statusCode, headers, throwable, errorResponse, object);
                LogApp.debug("Gallery", " Error " + errorResponse + " - " + throwable.getMessage());
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getPhotoGallery Response " + rawJsonResponse);
                JSONObject response = new JSONObject(rawJsonResponse);
                JSONObject result = response.getJSONObject("result");
                boolean success = result.getBoolean("complete");
                return success;
            }
        });
    }

    /**
     * Lists learning-area aspects with photo counts for a child at stage s0 as a level-1 list. The
     * results are reported with type newprogress, so later selections take the aspect-tab path in
     * getMonths and the tab path when photos are loaded.
     */
    void getAols(long id) {
        RequestParams params = new RequestParams();
        params.add("child_id", String.valueOf(id));
        asyncHttpClient.get(TotalApp.getBaseUrl()
                        + "?option=com_sted_mobile"
                        + "&controller=gallery"
                        + "&task=get_amounts_by_filter"
                        + "&filters[stage]=s0"
                        + "&media_type=photo"
                        + "&gallery_type=progress" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
                        super.onSuccess(statusCode, headers, rawResponse, result);
                        if (result) {
                            try {

                                // The anonymous TypeToken subclass keeps the generic
                                // BaseResponse<ImageAmountData> type that a plain class literal
                                // would lose.
                                BaseResponse<ImageAmountData> baseResponse = new Gson().fromJson(rawResponse, new TypeToken<BaseResponse<ImageAmountData>>() {
                                }.getType());
                                List<String> years = new ArrayList<>();
                                List<String> yearsValue = new ArrayList<>();
                                for (ImagesAmount imagesAmount : baseResponse.getData().getElements()) {
                                    // The plural form is chosen by the amount, and the string is
                                    // formatted with the upper-cased value and the amount. The
                                    // value itself is kept as sent, for the request that follows.
                                    years.add(context.getResources()
                                            .getQuantityString(R.plurals.galleries_photo_picker_aols, imagesAmount.getAmount(), imagesAmount.getValue().toUpperCase(), imagesAmount.getAmount()));
                                    yearsValue.add(imagesAmount.getValue());
                                }

                                // Level 1 and type newprogress are fixed here, whatever type the
                                // caller used before.
                                getViewState().onDateChecked(id, 1, years, yearsValue, "newprogress");
                            } catch (Exception e) {
                                LogApp.debug("Gallery", " e " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean object) {
                        super.onFailure(statusCode, headers, throwable, errorResponse, object);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                        LogApp.debug("Gallery", " getYears " + rawJsonResponse);
                        JSONObject response = new JSONObject(rawJsonResponse);
                        JSONObject result = response.getJSONObject("result");
                        // This endpoint signals success with result.success rather than the
                        // complete key the other handlers read.
                        return result.getBoolean("success");
                    }
                }
        );
    }

    /**
     * Loads the photos for one aspect type at stage s0 and opens the viewer directly, with no
     * level-2 step. type is sent lower-cased as filters[type] and passed to the viewer as year,
     * with month fixed to tab.
     */
    void getPhotoGallery(final Galleries.Gallery gallery, final String type, final String task) {
        RequestParams params = new RequestParams();
        params.put("child_id", gallery.getChid());
        params.put("filters[type]", type.toLowerCase());
        params.put("filters[stage]", "s0");
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=" + task;
        LogApp.debug("Gallery", "getPhotoGallery() " + url);
        asyncHttpClient.get(url + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
                super.onSuccess(statusCode, headers, rawResponse, result);
                if (result) {
                    Gson gson = new Gson();
                    GetPhotoGalleryResponse jsonData = gson.fromJson(rawResponse, GetPhotoGalleryResponse.class);
                    // The response's image list is wrapped in a new GalleryImage. The child object
                    // is taken from the response as it is, unlike the other overload, which fills
                    // the names from the gallery.
                    GalleryImage images = new GalleryImage(jsonData.data.images);

                    Intent intent = new Intent(context, GalleryPhotoViewActivity.class);
                    // The imagestep null is cast to Serializable to pick that putExtra overload; a
                    // bare null would match several overloads and not compile.
                    intent
                            .putExtra("images", images)
                            .putExtra("imagestep", (Serializable) null)
                            .putExtra("year", type)
                            .putExtra("id", gallery.getChid())
                            .putExtra("month", "tab")
                            .putExtra("child", jsonData.child)
                            .putExtra("task", task)
                            .putExtra("gallery", gallery);
                    context.startActivity(intent);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean object) {
                super.onFailure(statusCode, headers, throwable, errorResponse, object);
                LogApp.debug("Gallery", " Error " + errorResponse + " - " + throwable.getMessage());
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getPhotoGallery Response " + rawJsonResponse);
                JSONObject response = new JSONObject(rawJsonResponse);
                JSONObject result = response.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the main gallery list and passes the raw body to onGalleryItemsSuccess. When
     * complete is false or the request fails, it calls showError instead. It is meant to run
     * alongside getRooms with the same latch.
     */
    public void getGalleriesItem(CountDownLatch countDownLatch) {
        asyncHttpClient.get(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile"
                + "&controller=gallery_ajax"
                + "&task=main"
                + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
                super.onSuccess(statusCode, headers, rawResponse, result);
                if (result) {
                    getViewState().onGalleryItemsSuccess(rawResponse);
                } else {
                    getViewState().showError("Error");
                }
                LogApp.debug("Gallery", " disProgressDialog ");
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean object) {
                super.onFailure(statusCode, headers, throwable, errorResponse, object);
                getViewState().hideProgress();
                // A failure without a message still shows the generic Error text.
                getViewState().showError(throwable.getMessage() == null ? "Error" : throwable.getMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw " + rawJsonResponse);
                // Wait until the rooms list request has finished
                countDownLatch.await();
                JSONObject response = new JSONObject(rawJsonResponse);
                JSONObject result = response.getJSONObject("result");
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the predefined room list and passes the raw body to onRoomsListSuccess when complete
     * is true. It shows no progress indicator of its own.
     */
    public void getRooms(CountDownLatch countDownLatch) {
        asyncHttpClient.get(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile"
                        + "&controller=predefined_room"
                        + "&task=room"
                        + "&limitstart%20=0"
                        + "&device%20=m" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean result) {
                        super.onSuccess(statusCode, headers, rawResponse, result);
                        if (result) {
                            getViewState().onRoomsListSuccess(rawResponse);
                        }
                        // The count-down comes after onRoomsListSuccess, so the view has the rooms
                        // before the waiting gallery parse can continue. A false complete flag
                        // still counts down.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean object) {
                        // A failed rooms request still releases getGalleriesItem.
                        super.onFailure(statusCode, headers, throwable, errorResponse, object);
                        countDownLatch.countDown();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonResponse, boolean isFailure) throws Throwable {
                        LogApp.debug("Gallery", "getRooms " + rawJsonResponse);
                        JSONObject response = new JSONObject(rawJsonResponse);
                        JSONObject result = response.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                });
    }
}
