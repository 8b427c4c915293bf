/*
 * Shows the videos of one child for one month, as a three-column grid or a one-column list, with a
 * header at position 0 that switches between the two. It starts in one of two ways. When opened
 * with extras, it reads the videos, child, year, month and gallery type, then builds everything at
 * once. When opened from a push notification, it fires a child request and a videos request, and
 * the child handler waits on a latch for the videos before calling init. Later refreshes from
 * IUpdate.update and two local broadcasts rebuild both item lists with fillData, then show the
 * list for the current mode through addChangedAdapter.
 */
package link.admin_side.galleries.videogallery.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.galleries.models.GalleriesViewHeaderItem;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.models.GalleryGridItem;
import link.admin_side.galleries.videogallery.view.models.GalleryListItem;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IUpdate.update, the header's onFrameClick and the two broadcast receivers all lead to the same
 * rebuild or mode switch.
 */
public class GalleryVideoViewActivity extends BaseOverviewActivity implements IUpdate, FastScroller.OnScrollStateChangeListener, GalleriesViewHeaderItem.FrameBinder {

    /**
     * These static fields are shared by every instance of the activity; admins stays null until
     * the getAdmins response arrives.
     */
    public static ScrollView layoutScroll;
    public static Admins admins;
    /**
     * Every grid and list item is built from this shared list. It is filled from the intent extra,
     * or in the push path from the videos response.
     */
    public static List<VideoItem> videoItemList;
    /**
     * Has a count of one and is released once by the videos request, on success or failure. The
     * child request's parseResponse blocks on it.
     */
    CountDownLatch countDownLatchPush;
    /**
     * typeGall holds the display form set by setType, for example "Parent". typeGallCome holds the
     * key form ("parent", "newprogress", "general", "diary") passed to items and requests.
     */
    String typeGall;
    String typeGallCome;
    /**
     * Sets the display mode: 1 is the three-column grid backed by flexibleItems, and 2 is the
     * one-column list backed by flexibleItemsList.
     */
    int generalType = 1;
    private BaseChild child;
    /**
     * Month is kept without a leading zero, for example "7", which is why the broadcast handler
     * parses the month digits through Integer before comparing.
     */
    private String year;
    private String month;
    private GalleriesViewHeaderItem listHeader;
    /**
     * fillData rebuilds both lists side by side, so switching mode needs no rebuild.
     */
    private List<AbstractFlexibleItem<?>> flexibleItems;
    private List<AbstractFlexibleItem<?>> flexibleItemsList;

    /**
     * Handles "babys_video_gallery" broadcasts that carry the new date, title and description of
     * one video, identified by id.
     */
    BroadcastReceiver broadcast = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("idImage");
            String data = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");

            // The date is read by position: characters 3 and 4 give the month, and 6 to 9 give the
            // year. For "07" in the month slot, parseInt yields 7, so monthFromData is "7" and
            // matches the stored month form.
            String monthFromData = String.valueOf(Integer.parseInt(data.substring(3, 5)));
            String yearFromData = data.substring(6, 10);
            if (videoItemList != null) {
                for (int i = 0; i < videoItemList.size(); i++) {
                    if (videoItemList.get(i).id.equals(id)) {
                        // In the general gallery, a video whose new date falls outside the shown
                        // month or year is removed rather than updated. The break is needed
                        // because the indices shift after the removal.
                        if (typeGall.equalsIgnoreCase("general")) {
                            if (!monthFromData.equals(month) || !year.equals(yearFromData)) {
                                videoItemList.remove(i);
                                break;
                            }
                        }
                        // Otherwise the matching item is edited in place, so every item built from
                        // it sees the new values after fillData.
                        videoItemList.get(i).dateuploaded = data;
                        videoItemList.get(i).title = title;
                        videoItemList.get(i).videodesc = desc;
                        break;
                    }
                }
            }
            // Sorts newest first by comparing the date strings as text, case-insensitively;
            // putting rhs before lhs gives the descending order.
            Collections.sort(videoItemList, (lhs, rhs) -> {
                return rhs.dateuploaded.compareToIgnoreCase(lhs.dateuploaded);
            });
            // Rebuilds both lists, then shows the one for the current mode with that mode's column
            // count.
            if (generalType == 1) {
                fillData();
                addChangedAdapter(flexibleItems, 3, 1);
            } else if (generalType == 2) {
                fillData();
                addChangedAdapter(flexibleItemsList, 1, 2);
            }
        }
    };
    /**
     * Handles "baby_video_change" broadcasts. It reads no extras and only re-sorts and redraws
     * from the current contents of videoItemList.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Collections.sort(videoItemList, (lhs, rhs) -> {
                return rhs.dateuploaded.compareToIgnoreCase(lhs.dateuploaded);
            });
            if (generalType == 1) {
                fillData();
                addChangedAdapter(flexibleItems, 3, 1);
            } else if (generalType == 2) {
                fillData();
                addChangedAdapter(flexibleItemsList, 1, 2);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup if the base onCreate has already started finishing the activity.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            // Fires the admin list request without waiting for it; the rest of setup does not
            // depend on its result.
            getAdmins();
            // Created before any request starts, so both push handlers find it already in place.
            countDownLatchPush = new CountDownLatch(1);
            LogApp.debug("PushBaby", " pushModel " + pushModel);
            if (pushModel != null) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The notification id is the message id parsed as an int. A non-numeric value
                // throws, which the catch below shows as an alert.
                manager.cancel(Integer.parseInt(pushModel.getMessageId()));
                if(pushModel.getOption().getGalleryType() != null) {
                    // setGalleryType writes the field itself and returns that same value, so this
                    // assignment stores what it already set. Without a type, the parent gallery is
                    // used.
                    typeGallCome = setGalleryType(pushModel.getOption().getGalleryType());
                } else {
                    typeGallCome = "parent";
                }
                // The push path always shows the current month. Calendar months count from zero,
                // so July gives 6 + 1, stored as "7".
                year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                // Both requests run at once, but the child handler's parsing waits for the videos
                // latch. That makes init, called from the child handler, run only after
                // videoItemList has been assigned.
                getChildrenPush();
                getVideosPush();
                // Sets the title now; the adapter is built later, when the child arrives.
                setType();
            } else {
                // Without a push, all state comes from the launching intent and the views are
                // built right away.
                videoItemList = (List<VideoItem>) getIntent().getSerializableExtra("videos");
                child = (BaseChild) getIntent().getSerializableExtra("child");
                year = getIntent().getStringExtra("year");
                month = getIntent().getStringExtra("month");
                typeGallCome = getIntent().getStringExtra("typeGall");
                setType();
                init();
            }
            LogApp.debug("VideoRefactor", " typeGallCome "+ typeGallCome);
            // Both receivers are registered in either path and unregistered in onDestroy. If an
            // earlier step throws, these registrations are skipped and only the alert is shown.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter("babys_video_gallery");
            localBroadcastManager.registerReceiver(broadcast, intentFilter);

            LocalBroadcastManager localBroadcastManager1 = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter1 = new IntentFilter("baby_video_change");
            localBroadcastManager1.registerReceiver(broadcastReceiver, intentFilter1);
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Maps push names to key names: "parents" becomes "parent", "progress" becomes "newprogress",
     * and any other value passes through unchanged.
     */
    private String setGalleryType(String typeGallCome) {
        if (typeGallCome.equals("parents")) {
            this.typeGallCome = "parent";
        } else if (typeGallCome.equals("progress")) {
            this.typeGallCome = "newprogress";
        } else {
            this.typeGallCome = typeGallCome;
        }
        return this.typeGallCome;
    }

    /**
     * Switching on a null String throws a NullPointerException, which the catch in onCreate turns
     * into an alert. An unknown key leaves typeGall and the title unset.
     */
    private void setType() {
        switch (typeGallCome) {
            case "parent":
                typeGall = "Parent";
                setTextToActionBar(getString(R.string.videos_gallery_view_toolbar_parent));
                break;
            case "newprogress":
                // The progress gallery is labelled Progress in the British region and Wellbeing
                // elsewhere.
                if (TotalApp.isRegionBritish()) {
                    typeGall = "Progress";
                    setTextToActionBar(getString(R.string.videos_gallery_view_toolbar_progress));
                } else {
                    typeGall = "Wellbeing";
                    setTextToActionBar(getString(R.string.gallery_type_title_4));
                }
                break;
            case "general":
                typeGall = "General";
                setTextToActionBar(getString(R.string.videos_gallery_view_toolbar_general));
                break;
            case "diary":
                typeGall = "Diary";
                setTextToActionBar(getString(R.string.gallery_type_title_2));
                break;
        }
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return false;
    }

    @Override
    public void manageHelpersVisibility() {
        // The header exists only after initializeAdapter, which in the push path waits for the
        // child response.
        if (listHeader != null) {
            listHeader.setInfocellVisibility(isInfoOptionSelected);
            flexibleAdapter.updateItem(listHeader);
        }
    }
    @Override
    public boolean isSearchEnabled() {
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When opened with extras, an empty or null video list leaves nothing to show, so the
        // activity closes. The push path is exempt because its list arrives later.
        if (pushModel == null) {
            if (videoItemList == null || videoItemList.size() == 0)
                finish();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Always opens in grid mode, which matches generalType's starting value of 1.
     */
    public void init() {

        if (videoItemList != null) {
            Collections.sort(videoItemList, (lhs, rhs) -> {
                return rhs.dateuploaded.compareToIgnoreCase(lhs.dateuploaded);
            });
        }
        // Both lists must exist before fillData, update or either receiver runs, because they
        // clear and fill them without a null check.
        flexibleItems = new ArrayList<>();
        flexibleItemsList = new ArrayList<>();
        fillData();
        initializeAdapter();
        addChangedAdapter(flexibleItems, 3, 1);
    }

    private void initializeAdapter() {
        listHeader = new GalleriesViewHeaderItem(
                this, child, typeGall, month, year, pushModel, 1, false);
        // The scrollable header takes adapter position 0, which createNewGridLayoutManager
        // stretches across the full row.
        flexibleAdapter.addScrollableHeader(listHeader);
        flexibleAdapter.addListener(this);
        // Sets no practical limit on animated items and animates in both scroll directions.
        flexibleAdapter
                .setAnimateToLimit(Integer.MAX_VALUE)
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(true)
        ;
        FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter, recyclerView);
        // Starts with three columns, matching the grid mode that init shows.
        recyclerView.setLayoutManager(createNewGridLayoutManager(3));
        recyclerView.setAdapter(flexibleAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        flexibleAdapter.updateItem(listHeader);
    }

    /**
     * Tells the header the mode, swaps the adapter's data set, and installs a fresh layout
     * manager. A new manager is needed because the column count and the header span lookup are
     * fixed when it is created.
     */
    private void addChangedAdapter(List<AbstractFlexibleItem<?>> items, int col, int type) {
        listHeader.setType(type);
        flexibleAdapter.updateItem(listHeader);
        flexibleAdapter.updateDataSet(items);
        recyclerView.setLayoutManager(createNewGridLayoutManager(col));
    }

    @Override
    public void update() {
        // Does the same rebuild as the broadcast receivers for IUpdate callers.
        if (generalType == 1) {
            fillData();
            addChangedAdapter(flexibleItems, 3, 1);
        } else if (generalType == 2) {
            fillData();
            addChangedAdapter(flexibleItemsList, 1, 2);
        }
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {
    }

    @Override
    public void onUpdateEmptyView(int size) {
    }

    /**
     * Each video gets one grid item and one list item, both carrying the same id, child, year,
     * month and gallery key. List items also receive the whole shared list. A null or empty list
     * leaves only the header shown.
     */
    private void fillData() {
        flexibleItems.clear();
        flexibleItemsList.clear();
        if (videoItemList != null) {
            for (int z = 0; z < videoItemList.size(); z++) {
                GalleryGridItem item = new GalleryGridItem(videoItemList.get(z).id, this);
                item.setId(videoItemList.get(z).id);
                item.setChild(child);
                item.setVideo(videoItemList.get(z));
                item.setYear(year);
                item.setMonth(month);
                item.setTask(typeGallCome);
                flexibleItems.add(item);
                GalleryListItem itemList = new GalleryListItem(videoItemList.get(z).id, this, this);
                itemList.setId(videoItemList.get(z).id);
                itemList.setChild(child);
                itemList.setVideoItemList(videoItemList);
                itemList.setVideo(videoItemList.get(z));
                itemList.setYear(year);
                itemList.setMonth(month);
                itemList.setTask(typeGallCome);
                flexibleItemsList.add(itemList);
            }
        }
    }

    /**
     * Only switches the display when the clicked mode differs from the current one. Values other
     * than 1 and 2 are ignored, and no rebuild is needed because both lists already exist.
     */
    @Override
    public void onFrameClick(int type) {
        LogApp.debug("PushBaby", " onFrameClick " + type + " / generalType " + generalType);
        if (generalType != type) {
            if (type == 1) {
                generalType = type;
                addChangedAdapter(flexibleItems, 3, 1);
            } else if (type == 2) {
                generalType = type;
                addChangedAdapter(flexibleItemsList, 1, 2);
            }
        }
    }

    /**
     * With n = 3, position 0 takes all three spans and each video takes one, so videos show three
     * per row under the header. With n = 1, every row holds a single item.
     */
    protected GridLayoutManager createNewGridLayoutManager(int n) {
        GridLayoutManager gridLM = new SmoothScrollGridLayoutManager(this, n);
        // The header at position 0 spans the full row
        gridLM.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? n : 1;
            }
        });
        return gridLM;
    }

    /**
     * Requests the admin list and stores the parsed Admins in the static field only when
     * result.complete is true. A failure is only logged.
     */
    private void getAdmins() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonData, data);
                if (data) {
                    Gson gson = new GsonBuilder().create();
                    admins = gson.fromJson(rawJsonData, Admins.class);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean errorData) {
                super.onFailure(statusCode, headers, throwable, errorResponse, errorData);
                LogApp.debug("adminedit", " error " + errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("adminedit", " response " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                return json.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Joins the push's id list with commas: ids 4, 9 and 12 give "4,9,12", with the trailing comma
     * cut off. An empty list gives "", and a null list falls back to the single id.
     */
    private void getVideosPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("galleryType", typeGallCome);
        String id_list_s = "";
        if (pushModel.getOption().getId_list() != null) {

            for (int i = 0; i < pushModel.getOption().getId_list().size(); i++) {
                id_list_s = id_list_s + pushModel.getOption().getId_list().get(i) + ",";
            }
            if (id_list_s.length() > 0) {
                id_list_s = id_list_s.substring(0, id_list_s.length() - 1);
            }
        } else {
            id_list_s = "" + pushModel.getOption().getId();
        }
        params.put("id_list", id_list_s);
        LogApp.debug("PushBaby", " array " + id_list_s);
        String param = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_videos_get_by_id" + TotalApp.getAuthToken();
        LogApp.debug("PushBaby", " uri " + param + "&" + params);
        // Posts the gallery key and the id list to the server's fetch-videos-by-id task.
        client.post(param, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonData, data);
                // Parses data.videos.videos into VideoItem objects. If parsing throws partway, the
                // items read so far are still assigned. An unsuccessful result assigns an empty
                // list and shows the server's error.
                if (data) {
                    Gson gson = new GsonBuilder().create();
                    List<VideoItem> list = new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject jsonObject = json.getJSONObject("data");
                        JSONObject jsonObjectData = jsonObject.getJSONObject("videos");
                        if (jsonObjectData != null) {
                            JSONArray jsonArray = jsonObjectData.getJSONArray("videos");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(gson.fromJson(jsonArray.get(i).toString(), VideoItem.class));
                            }
                        }
                    } catch (Exception e) {
                        LogApp.debug("PushBaby", " e " + e);
                        e.printStackTrace();
                    }
                    videoItemList = list;

                } else {
                    videoItemList = new ArrayList<>();
                    showError(rawJsonData);
                }
                // Counted down on both success and failure, so the child handler's wait always
                // ends once the videos request finishes.
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean errorData) {
                super.onFailure(statusCode, headers, throwable, errorResponse, errorData);
                LogApp.debug("adminedit", " error " + errorResponse);
                countDownLatchPush.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PushBaby", " response " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                return json.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Requests the push's child with its room included, showing a progress dialog from start until
     * success or failure.
     */
    private void getChildrenPush() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child&task=get_child&id=" + pushModel.getOption().getChildId() + "&with[]=room", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonData, data);
                if (data) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject jsonObject = null;
                    JSONObject jsonObjectData = null;
                    try {
                        jsonObject = new JSONObject(rawJsonData);
                        // The child comes from data.child, and its room title is copied from
                        // relationships.room onto it.
                        jsonObjectData = jsonObject.getJSONObject("data").getJSONObject("child");
                        JSONObject jsonObjectRoom = jsonObjectData.getJSONObject("relationships").getJSONObject("room");
                        child = gson.fromJson(jsonObjectData.toString(), BaseChild.class);
                        BaseRoom baseRoom = gson.fromJson(jsonObjectRoom.toString(), BaseRoom.class);
                        child.setRoomTitle(baseRoom.getTitle());
                        LogApp.debug("PushBaby", " child " + child);
                        // This is the only call to init in the push path. If parsing throws, an
                        // alert is shown and no views are built.
                        init();
                    } catch (Exception e) {
                        LogApp.debug("PushBaby", " e " + e.getMessage());
                        e.printStackTrace();
                        Crouton.makeText(GalleryVideoViewActivity.this, "" + e.getMessage(), Style.ALERT).show();
                    }

                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean errorData) {
                super.onFailure(statusCode, headers, throwable, errorResponse, errorData);
                disProgressDialog();

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Wait until the videos request has finished before handling the child
                countDownLatchPush.await();
                LogApp.debug("PushBaby", " CHILD rawJsonData " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                // This request reads result.success as its flag, whereas the other two requests
                // read result.complete.
                return json.getJSONObject("result").getBoolean("success");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every video player when the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
}
