/*
 * Shows one child's videos for a gallery category and month, either as a three-column grid or as a
 * one-column list, with a header above them. onCreate takes one of three routes: videos handed in
 * through the intent are shown at once, a push notification fetches the pushed videos plus the
 * gallery list, and a feed entry fetches the month's videos from the server. Every route that gets
 * data ends in init(), which sorts the shared static video list, builds grid and list items side
 * by side and hands them to the adapter. Edit and delete come from a bottom sheet; a successful
 * delete removes the video locally and broadcasts "baby_video_change", whose receiver rebuilds the
 * items in the current layout.
 */
package link.parent_side.gallery.video;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoItemsInfoParent;
import link.parent_side.gallery.models.GalleryVideoParentGridItem;
import link.parent_side.gallery.models.GalleryVideoParentListItem;
import link.parent_side.gallery.models.GalleryVideoParentViewHead;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the adapter, the fast scroller, header frame clicks (the grid/list switch) and bottom
 * sheet item clicks; pushModel, flexibleAdapter, recyclerView, gson, localBroadcastManager and the
 * progress helpers are inherited from the base activity.
 */
public class GalleryVideoParentViewActivity extends BaseOverviewActivity implements FlexibleAdapter.OnUpdateListener,
        FastScroller.OnScrollStateChangeListener, GalleryVideoParentViewHead.FrameBinder, DialogItemClickListener<VideoItemsInfoParent.VideoItemPar> {
    /**
     * Static, so it is shared by every instance and outlives this activity; it is set from the
     * intent or from either fetch, and a delete shortens it. fillData and init read it, and a null
     * value yields empty item lists.
     */
    public static VideoItemsInfoParent videoItemList;
    /**
     * Grid items, rebuilt by fillData together with flexibleItemsList; both hold one item per
     * video in the same order.
     */
    List<AbstractFlexibleItem<?>> flexibleItems;
    /**
     * List items, parallel to flexibleItems.
     */
    List<AbstractFlexibleItem<?>> flexibleItemsList;
    CountDownLatch countDownLatchPush;

    private GalleryVideoParentViewHead listHeader;
    /**
     * True when opened from a feed; it also makes getGalleriesItem skip waiting on the latch.
     */
    private boolean isFeed;
    private String childId, month, year, task;
    private GalleriesPhotoItems.ParentPhotoItem parentPhotoItem;
    private Long id;
    /**
     * Current layout: 1 is the grid, 2 is the list; onFrameClick changes it and the receiver
     * rebuilds into it.
     */
    int generalType = 1;
    /**
     * Gallery label ("General", "Diary", "Progress" or "Parent") set by setTaskDetails and given
     * to the header and to every item.
     */
    public static String typeGallCome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; returning here skips all
        // intent reading and network calls.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.gallery_par_video_title));

        try {
            // One-count latch released once getVideosPush completes, whatever its outcome;
            // getGalleriesItem waits on it so both requests can run in parallel while init() still
            // runs after the video list arrives.
            countDownLatchPush = new CountDownLatch(1);
            isFeed = getIntent().getBooleanExtra("isFeed", false);
            // Direct route: with no push and no feed, the intent already carries the child, the
            // videos, month, year and raw task, so init runs without a request. A missing task
            // extra is null and makes the switch in setTaskDetails throw, which the catch below
            // reports.
            if (pushModel == null && !isFeed) {
                parentPhotoItem = (GalleriesPhotoItems.ParentPhotoItem) getIntent().getSerializableExtra("child");
                videoItemList = (VideoItemsInfoParent) getIntent().getSerializableExtra("videos");
                year = getIntent().getStringExtra("year");
                month = getIntent().getStringExtra("month");
                id = getIntent().getLongExtra("id", 0L);
                task = getIntent().getStringExtra("task");
                setTaskDetails();
                init();
            } else if (pushModel != null) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The notification is cancelled by its message id parsed as an int; a non-numeric
                // id throws NumberFormatException, caught below.
                manager.cancel(Integer.parseInt(pushModel.getMessageId()));
                if (pushModel.getOption().getGalleryType() != null) {
                    task = setTask(pushModel.getOption().getGalleryType());
                } else {
                    task = "general";
                }
                setTaskDetails();
                // A push carries no period, so the current one is used; Calendar.MONTH is
                // zero-based, so January gives "1", not "0" or "01".
                year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
                // The order of these two calls does not matter; the latch orders their results.
                getVideosPush();
                getGalleriesItem();
            } else if (isFeed) {
                // Feed route: the task goes through setTask, so "parents" and "progress" become
                // the server's names before setTaskDetails and getVideoGallery use it.
                year = getIntent().getStringExtra("year");
                month = getIntent().getStringExtra("month");
                task = setTask(getIntent().getStringExtra("task"));
                parentPhotoItem = (GalleriesPhotoItems.ParentPhotoItem) getIntent().getSerializableExtra("child");
                setTaskDetails();
                getVideoGallery();
            }
            // Registered only after the route has started; an exception earlier in the block skips
            // the registration.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("baby_video_change"));
        } catch (Exception e) {
            // Any exception in the setup, such as a missing extra being dereferenced, shows as an
            // alert instead of crashing the activity.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }


    /**
     * Maps feed and push names to gallery types: "parents" gives "parent", "progress" gives
     * "newprogress", and anything else passes through. Besides returning the value it also writes
     * the task field. A null input throws NullPointerException.
     */
    private String setTask(String tsk) {

        if (tsk.equals("parents")) {
            task = "parent";
        } else if (tsk.equals("progress")) {
            task = "newprogress";
        } else {
            task = tsk;
        }
        return task;
    }

    /**
     * Sets the toolbar title and typeGallCome from task. "parent" and any unrecognised value fall
     * to the default, so both show as "Parent". "newprogress" uses a wellbeing title for Scottish
     * regions. task must not be null, or the switch throws.
     */
    private void setTaskDetails() {

        switch (task) {
            case "general":
                setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_general));
                typeGallCome = "General";
                break;
            case "diary":
                setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_diary));
                typeGallCome = "Diary";
                break;
            case "newprogress":
                if (TotalApp.isRegionScottish()) {
                    setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_wellbeing));
                } else {
                    setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_progress));
                }
                typeGallCome = "Progress";
                break;
            default:
                setTextToActionBar(getString(R.string.ps_videos_gallery_view_toolbar_parent));
                typeGallCome = "Parent";
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate so broadcasts stop reaching a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * On "baby_video_change" this rebuilds both item lists from videoItemList and reapplies the
     * current layout, so a delete shows without refetching. It expects the item lists to exist,
     * which init ensures.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
     * Builds everything once videoItemList is set: sort, fresh item lists, adapter setup, then the
     * grid with header type 1. It is called directly or from either fetch's success callback.
     */
    public void init() {
        if (videoItemList != null) {
            // Newest first, by comparing datetime keys as text. Dotted "dd.MM.yyyy" datetimes are
            // compared as "yyyy-MM-dd" so both formats sort by date.
            Collections.sort(videoItemList.videos, (o1, o2) -> sortKey(o2.datetime).compareToIgnoreCase(sortKey(o1.datetime)));

        }
        flexibleItems = new ArrayList<>();
        flexibleItemsList = new ArrayList<>();
        fillData();
        initializeAdapter();
        addChangedAdapter(flexibleItems, 3, 1);
    }

    /**
     * Creates the header with the child, label, month, year and push model, adds it as a
     * scrollable header and attaches the adapter with a three-column grid. The header stays at
     * position 0, which the span lookup relies on.
     */
    private void initializeAdapter() {
        listHeader = new GalleryVideoParentViewHead(this, parentPhotoItem, typeGallCome, month, year, pushModel, 1);
        flexibleAdapter.addScrollableHeader(listHeader);
        flexibleAdapter.addListener(this);
        flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE)
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(true);
        FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter, recyclerView);
        recyclerView.setLayoutManager(createNewGridLayoutManager(3));
        recyclerView.setAdapter(flexibleAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        flexibleAdapter.updateItem(listHeader);
    }

    /**
     * Switches the view. The header type is set first so its toggle matches, then the data set is
     * replaced, then a new grid manager is created with the given span count. 3 columns with type
     * 1 gives the grid; 1 column with type 2 gives the list.
     */
    private void addChangedAdapter(List<AbstractFlexibleItem<?>> items, int columns, int type) {
        listHeader.setType(type);
        flexibleAdapter.updateItem(listHeader);
        flexibleAdapter.updateDataSet(items);
        recyclerView.setLayoutManager(createNewGridLayoutManager(columns));
    }

    @Override
    public void manageHelpersVisibility() {
        if (listHeader != null) {
            listHeader.setInfocellVisibility(isInfoOptionSelected);
            flexibleAdapter.updateItem(listHeader);
        }
    }

    /**
     * Fetches the pushed videos by id for the push route. The ids go as one comma-separated field,
     * e.g. ids 5, 7 and 9 give "5,7,9"; with no id list, the single option id is sent.
     */
    private void getVideosPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("galleryType", task);
        String list = "";
        if (pushModel.getOption().getId_list() != null) {
            for (int i = 0; i < pushModel.getOption().getId_list().size(); i++) {
                list += pushModel.getOption().getId_list().get(i) + ",";
            }
            // Drops the trailing comma. An empty id list leaves "" untouched, so substring never
            // gets a negative end.
            if (list.length() > 0) {
                list = list.substring(0, list.length() - 1);
            }

        } else {
            list += "" + pushModel.getOption().getId();
        }
        params.put("id_list", list);
        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get_by_id" + TotalApp.getAuthToken();
        LogApp.debug("adminedit", " uri " + uri + "&" + params);
        client.post(uri, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, Boolean result) {
                super.onSuccess(statusCode, headers, raw, result);
                // Only a true status replaces the list. If the JSON path is missing, videoItemList
                // becomes null and no items are shown. A false status leaves whatever the static
                // field already held.
                if (result) {
                    VideoItemsInfoParent videoItemsGet = null;

                    try {
                        JSONObject jsonObject = new JSONObject(raw).getJSONObject("data").getJSONObject("data").getJSONObject("videos");
                        videoItemsGet = gson.fromJson(jsonObject.toString(), VideoItemsInfoParent.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    videoItemList = videoItemsGet;
                }
                // Released on every completed response, success or failure, so the waiting parse
                // in getGalleriesItem can go on.
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonErrorResponse, Boolean result) {
                super.onFailure(statusCode, headers, error, rawJsonErrorResponse, result);
                LogApp.debug("adminedit", " error " + rawJsonErrorResponse);
                countDownLatchPush.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PushBaby", " response " + rawJsonData);

                // The handler's result is the boolean at result.status in the reply.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("status");

            }

        });

    }

    /**
     * Loads the gallery overview for the push route, only to find the child the push refers to,
     * then calls init. Its parse blocks on the latch, which ties it to getVideosPush.
     */
    private void getGalleriesItem() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=main" + TotalApp.getAuthToken();
        httpClient.get(url, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, String result) {
                super.onSuccess(statusCode, headers, raw, result);
                // The parse returns data.complete as text, so only the exact string "true" counts
                // as success.
                if (result.equals("true")) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(raw).getJSONObject("data");
                        LogApp.debug("rawGallery", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (object != null) {
                        GalleriesPhotoItems photoItems = gson.fromJson(object.toString(),
                                GalleriesPhotoItems.class);
                        Collection<GalleriesPhotoItems.ParentPhotoItem> parentPhotoItems = photoItems.result.values();
                        List<GalleriesPhotoItems.ParentPhotoItem> parentPhotoItems1 = new ArrayList<>();
                        parentPhotoItems1.addAll(parentPhotoItems);
                        // Picks the first gallery entry whose id, as text, equals the push's child
                        // id. With no match, parentPhotoItem stays unset and the header and items
                        // get null.
                        for (int i = 0; i < parentPhotoItems1.size(); i++) {
                            if (pushModel != null && pushModel.getOption().getChildId().equals(String.valueOf(parentPhotoItems1.get(i).getId()))) {
                                parentPhotoItem = parentPhotoItems1.get(i);
                                break;
                            }
                        }
                        init();
                    }


                }
                // Dismissed on every success callback, whether or not init ran.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonErrorResponse, String aBoolean) {
                super.onFailure(statusCode, headers, throwable, rawJsonErrorResponse, aBoolean);
                disProgressDialog();
                Crouton.makeText(GalleryVideoParentViewActivity.this, "" + throwable.getMessage(), Style.ALERT).show();

            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MyTag", " Raw " + rawJsonData);
                // Wait until the pushed videos have been loaded
                if (!isFeed) {
                    // Push path only: this runs on the HTTP worker thread and blocks until
                    // getVideosPush has finished, so the init() called from onSuccess sees the
                    // pushed videos. The latch is released also when getVideosPush fails or its
                    // status is false, so this parse always returns.
                    countDownLatchPush.await();
                }
                return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
            }

        });
    }

    /**
     * Turns a dotted "dd.MM.yyyy" value into "yyyy-MM-dd" and keeps any tail, e.g. "dd.MM.yyyy
     * hh:mm" becomes "yyyy-MM-dd hh:mm"; end caps the year at index 10. Values without a dot are
     * returned unchanged. A dotted value shorter than six characters throws
     * StringIndexOutOfBoundsException, and a null one throws NullPointerException.
     */
    private static String sortKey(String datetime) {
        if (!datetime.contains(".")) {
            return datetime;
        }
        int end = Math.min(10, datetime.length());
        return datetime.substring(6, end) + "-" + datetime.substring(3, 5) + "-"
                + datetime.substring(0, 2) + datetime.substring(end);
    }

    /**
     * Clears and refills both item lists from videoItemList: one grid item and one list item per
     * video, with the same id, child, video, month, year and label, so switching layout shows the
     * same set. A null list leaves both empty.
     */
    private void fillData() {
        flexibleItems.clear();
        flexibleItemsList.clear();
        if (videoItemList != null) {
            for (int i = 0; i < videoItemList.videos.size(); i++) {
                GalleryVideoParentGridItem item = new GalleryVideoParentGridItem(videoItemList.videos.get(i).id, this);
                item.setId(videoItemList.videos.get(i).id);
                item.setChild(parentPhotoItem);
                item.setVideo(videoItemList.videos.get(i));
                item.setYear(year);
                item.setMonth(month);
                item.setTask(typeGallCome);
                flexibleItems.add(item);
                GalleryVideoParentListItem itemList = new GalleryVideoParentListItem(videoItemList.videos.get(i).id, this);
                itemList.setId(videoItemList.videos.get(i).id);
                itemList.setChild(parentPhotoItem);
                itemList.setVideo(videoItemList.videos.get(i));
                itemList.setYear(year);
                itemList.setMonth(month);
                itemList.setTask(typeGallCome);
                flexibleItemsList.add(itemList);
            }
        }
    }

    @Override
    public void onUpdateEmptyView(int size) {
    }

    @Override
    public void onFastScrollerStateChange(boolean scrolling) {

    }

    /**
     * Position 0 is the header and spans every column; each video takes one cell, so 3 columns
     * gives rows of three and 1 column gives a list.
     */
    protected GridLayoutManager createNewGridLayoutManager(int columns) {
        GridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) return columns;
                else return 1;
            }
        });
        return layoutManager;
    }

    /**
     * Offers edit and delete for one video; the activity is the listener and gets the video back
     * in onItemClicked.
     */
    public void showDialogBottom(VideoItemsInfoParent.VideoItemPar videoItemPar) {
        ArrayList<BottomSheetDialogItem> bottomSheetDialogItemArrayList = new ArrayList<>();
        bottomSheetDialogItemArrayList.add(BottomSheetDialogItem.Companion.getEdit());
        bottomSheetDialogItemArrayList.add(BottomSheetDialogItem.Companion.getDelete());

        BottomSheetFragment.newInstance(
                bottomSheetDialogItemArrayList,
                this,
                videoItemPar
        ).show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int index, VideoItemsInfoParent.VideoItemPar videoItemPar, CardInfo cardInfo, int feedId) {
        // Only the edit id opens the editor; any other index, not just delete, leads to the delete
        // confirmation.
        if (index == BottomSheetDialogItem.Companion.getEdit().getId()) {
            editVideoItem(videoItemPar);
        } else {
            showDialogRemovePhoto(videoItemPar.id);
        }
    }

    /**
     * The confirmation cannot be dismissed by back or by an outside touch; only the delete button
     * calls removeVideo.
     */
    private void showDialogRemovePhoto(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_delete, (dialog, id1) -> {
                    removeVideo(id);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.application_alert_action_cancel, (dialog, id12) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Opens the editor with the video's id, file path, child, title, description and a
     * "dd.MM.yyyy" date. The task extra is "parent" whatever gallery is shown.
     */
    private void editVideoItem(VideoItemsInfoParent.VideoItemPar videoItemPar) {
        Intent intent = new Intent(this, GalleryVideoParentEditActivity.class);
        intent.putExtra("task", "parent").putExtra("idUpdate", videoItemPar.id).putExtra("path", videoItemPar.path.video + videoItemPar.video_filename + "?ctxfcghjdthm").putExtra("child", parentPhotoItem);
        String day, month, year;
        // Dotted dates are read as "dd.MM.yyyy" and split by position, with the year taking the
        // rest of the string. Other values are read as "yyyy-MM-dd": day from index 8 to 10, month
        // from 5 to 7, year from 0 to 4.
        if (videoItemPar.datetime.contains(".")) {
            day = videoItemPar.datetime.substring(0, 2);
            month = videoItemPar.datetime.substring(3, 5);
            year = videoItemPar.datetime.substring(6);
        } else {
            day = videoItemPar.datetime.substring(8, 10);
            month = videoItemPar.datetime.substring(5, 7);
            year = videoItemPar.datetime.substring(0, 4);
        }
        intent.putExtra("date", day + "." + month + "." + year);
        intent.putExtra("title", videoItemPar.title).putExtra("desc", videoItemPar.description);
        startActivity(intent);
    }

    /**
     * Deletes a video on the server with a JSON body holding its id; the id is left out when it is
     * null.
     */
    private void removeVideo(String id) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        if (id != null) {
            params.put("id", id);
        }
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("GalleryRem", "Data " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_delete" + TotalApp.getAuthToken() + "&" + params);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_delete" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();


                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String raw, Boolean result) {
                        super.onSuccess(statusCode, headers, raw, result);
                        // Success is result.status.complete in the reply, a different path from
                        // the push fetch. Only the first video with a matching id is removed from
                        // the static list.
                        if (result) {
                            for (int i = 0; i < videoItemList.videos.size(); i++) {
                                if (videoItemList.videos.get(i).id.equals(id)) {
                                    videoItemList.videos.remove(i);
                                    // Removing the last video closes the screen; the broadcast
                                    // below still goes out.
                                    if (videoItemList.videos.size() == 0) {
                                        finish();
                                    }
                                    break;
                                }
                            }
                            // The receiver above rebuilds the items, so the removed video
                            // disappears without a new request; with no broadcast manager, nothing
                            // is redrawn.
                            if (localBroadcastManager != null) {
                                localBroadcastManager.sendBroadcast(new Intent("baby_video_change"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonErrorResponse, Boolean result) {
                        super.onFailure(statusCode, headers, throwable, rawJsonErrorResponse, result);

                        LogApp.debug("GalleryRem", "ERROR rawJsonData " + rawJsonErrorResponse + " throwable " + throwable + " / " + statusCode);

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("GalleryRem", "Data " + rawJsonData);

                        boolean status = new JSONObject(rawJsonData).getJSONObject("result").getJSONObject("status").getBoolean("complete");

                        return status;
                    }
                });
    }

    @Override
    public void onFrameClick(int type) {
        LogApp.debug("PushBaby", " onFrameClick " + type + " / generalType " + generalType);
        if (generalType != type && type == 1) {
            generalType = type;
            addChangedAdapter(flexibleItems, 3, 1);
        } else if (generalType != type && type == 2) {
            generalType = type;
            addChangedAdapter(flexibleItemsList, 1, 2);
        }
    }
    /**
     * Feed-route fetch of one month's videos for the child and task, followed by init.
     * parentPhotoItem must be set, or reading its id throws inside onCreate's try.
     */
    private void getVideoGallery() {

        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // For newprogress, the month value is sent as "tab" and the year as "type". Other tasks
        // send month and year, with a galleryType only for diary, general and parent.
        if (task.equals("newprogress")) {
            params.put("tab", month);
            params.put("type", year);
            params.put("galleryType", "newprogress");
        } else {
            LogApp.debug("Gallery", " PUTmonth " + month);
            params.put("month", month);
            params.put("year", year);
            if (task.equals("diary")) {
                params.put("galleryType", "diary");
            } else if (task.equals("general")) {
                params.put("galleryType", "general");
            } else if (task.equals("parent")) {
                params.put("galleryType", "parent");
            }
        }
        params.put("chid", String.valueOf(parentPhotoItem.getId()));
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get" + TotalApp.getAuthToken();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("Gallery", " CHOW VIDEO " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=" + task + TotalApp.getAuthToken() + params.toString());
        httpClient.post(url, params, new BaseResponseHandler<JSONArray>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String raw, final JSONArray result) {

                disProgressDialog();
                // The parse returns the data.result.videos array, so a non-null result means the
                // reply had videos. The full object is then parsed again from raw, and any mapping
                // failure leaves it null.
                if (result != null) {
                    VideoItemsInfoParent videoItemsGet = null;

                    try {
                        JSONObject jsonObject = new JSONObject(raw).getJSONObject("data").getJSONObject("result");
                        LogApp.debug("videoGallery", raw);
                        videoItemsGet = gson.fromJson(jsonObject.toString(), VideoItemsInfoParent.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty reply replaces any videos already held in the static list.
                    videoItemList = videoItemsGet;
                    init();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonErrorResponse, JSONArray result) {
                LogApp.debug("Gallery", " throwable " + throwable + " rawJsonData " + rawJsonErrorResponse);
                disProgressDialog();

                // Clears queued alerts first so only this error shows.
                Crouton.cancelAllCroutons();
                Crouton.makeText(GalleryVideoParentViewActivity.this, throwable.getMessage(), Style.ALERT).show();
            }

            @Override
            protected JSONArray parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Response " + rawJsonData);

                // Throws when data, result or videos is missing from the reply.
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result");
                JSONArray jsonArray = jsonObject.getJSONArray("videos");
                return jsonArray;
            }
        });
    }
}
