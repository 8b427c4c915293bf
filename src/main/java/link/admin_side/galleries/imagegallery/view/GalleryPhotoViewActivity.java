/*
 * Shows one child's gallery photos as a three-column grid or a one-column list, under a scrollable
 * header that switches between the two views. The photos arrive either from launch extras or, when
 * a push notification opened the screen, from two requests. The photo request counts down a latch,
 * and the children request waits on that latch before it resolves the child and calls init().
 * init() sorts the images, registers the edit and remove receivers and builds both item lists with
 * fillData(). Every later change rebuilds those lists and swaps them into the adapter with
 * addChangedAdapter(). Images, image steps and admins are kept in static fields, so other screens
 * and later instances share them.
 */
package link.admin_side.galleries.imagegallery.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.fastscroller.FastScroller;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.imagegallery.view.models.GalleryGridItem;
import link.admin_side.galleries.imagegallery.view.models.GalleryImage;
import link.admin_side.galleries.imagegallery.view.models.GalleryListItem;
import link.admin_side.galleries.models.GalleriesViewHeaderItem;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPhotoViewActivity extends BaseOverviewActivity implements
    FlexibleAdapter.OnUpdateListener,
    FastScroller.OnScrollStateChangeListener,
    GalleriesViewHeaderItem.FrameBinder {

    /**
     * Static so it outlives the instance; it is only written from the launch extras or restored
     * state.
     */
    public static boolean isParent;
    /**
     * Gallery images being shown; static, so an edit made elsewhere to this object is seen here on
     * the next rebuild. When this is non-null, fillData() ignores imageSteps.
     */
    public static GalleryImage images;
    /**
     * Step images, used only when images is null; sorted newest first by upload date in init().
     */
    public static ImageSteps imageSteps;
    /**
     * Admin list loaded by getAdmins(); it is set only when the response reports completion, and
     * it is static so other classes can read it.
     */
    public static Admins admins;
    private BaseChild child;
    private String typeGall;
    private String year;
    private String month;
    private Long id;
    private String task;
    /**
     * Current layout: 1 is the three-column grid of flexibleItems, 2 is the one-column
     * flexibleItemsList. onFrameClick and both receivers branch on it.
     */
    int generalType = 1;
    private boolean isOldProgress;//sort images by date (old progress or Scottish region)
    /**
     * Two parallel lists holding the same images in the same order, one as grid items and one as
     * list items, so switching views needs no rebuild.
     */
    List<AbstractFlexibleItem<?>>
        flexibleItems,
        flexibleItemsList;
    private GalleriesViewHeaderItem listHeader;
    /**
     * Counted down once by getPhotosPush() on success or failure; getChildrenPush() waits on it so
     * init() never runs before the pushed photos are stored.
     */
    CountDownLatch countDownLatchPush;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The images and step lists are static fields, so they are not saved here; only the values
        // needed to rebuild the header and title are.
        outState.putSerializable("child", child);
        outState.putString("typeGall", typeGall);
        outState.putBoolean("isParent", isParent);
        outState.putString("month", month);
        outState.putString("year", year);
        outState.putString("task", task);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each key is checked first, so a bundle that lacks a key leaves the value set in onCreate
        // unchanged.
        if (savedInstanceState.containsKey("child"))
            child = (BaseChild) savedInstanceState.getSerializable("child");
        if (savedInstanceState.containsKey("typeGall"))
            typeGall = savedInstanceState.getString("typeGall");
        if (savedInstanceState.containsKey("isParent"))
            isParent = savedInstanceState.getBoolean("isParent");
        if (savedInstanceState.containsKey("month"))
            month = savedInstanceState.getString("month");
        if (savedInstanceState.containsKey("year"))
            year = savedInstanceState.getString("year");
        if (savedInstanceState.containsKey("task"))
            task = savedInstanceState.getString("task");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have called finish(), for example during its own setup;
        // nothing else should be started then.
        if(isFinishing()) {
            return;
        }
        // Portrait is forced, so rotation never recreates the activity and re-runs the network
        // calls.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        countDownLatchPush = new CountDownLatch(1);


        // A non-null pushModel means the screen was opened from a notification; its id is parsed
        // as an int, and that notification is cancelled.
        if (pushModel != null) {
            NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));

            if (pushModel.getOption().getGalleryType() != null)

            {

                // setTask also assigns the task field; a missing gallery type falls back to the
                // parent gallery.
                task = setTask(pushModel.getOption().getGalleryType());



            } else
                task = "parent";


            // A push carries no month, so the current one is used: Calendar months are zero-based,
            // so January gives 0 + 1 = "1", with no leading zero.
            id = Long.parseLong(pushModel.getOption().getChildId());
            Calendar calendar = Calendar.getInstance();
            year = String.valueOf(calendar.get(Calendar.YEAR));
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            // Both requests start together; getChildrenPush waits on the latch that getPhotosPush
            // releases, so the order of their responses does not matter.
            setTaskChooser();
            getPhotosPush();
            getChildrenPush();
        } else {

            isParent = getIntent().getBooleanExtra("parent", false);
            images = (GalleryImage) getIntent().getSerializableExtra("images");
            imageSteps = (ImageSteps) getIntent().getSerializableExtra("imagestep");
            year = getIntent().getStringExtra("year");
            month = getIntent().getStringExtra("month");
            id = getIntent().getLongExtra("id", 0L);
            task = getIntent().getStringExtra("task");
            child = (BaseChild) getIntent().getSerializableExtra("child");

            // Either the launch flag or a Scottish region turns on the date sort in init().
            isOldProgress = getIntent().getBooleanExtra("old_progress", false)|| TotalApp.isRegionScottish();
            // Only the text after the first underscore is kept: "x_general" gives "general". With
            // no underscore, indexOf returns -1, so +1 gives 0 and the whole string is kept.
            if (task != null)
                task = task.substring(task.indexOf("_") + 1);
            else task = "";

            setTaskChooser();
            init();
        }
        // Runs on both paths, and nothing on this screen waits for its result.
        getAdmins();
    }



    /**
     * Maps the gallery type names used in push payloads to the task names the rest of this class
     * switches on. Any other value passes through unchanged, and the field is both set and
     * returned.
     */
    private String setTask(String taskGeneral){
        if (taskGeneral.equals("parents"))
            task="parent";
        else if(taskGeneral.equals("progress"))
            task="newprogress";
        else
            task=taskGeneral;

        return task;
    }

    /**
     * Turns the task into the typeGall label passed to the header and sets the toolbar title. A
     * task that matches no case leaves typeGall null and the title as it was.
     */
    private void setTaskChooser() {
        switch (task) {
            case "general":
                typeGall = "General";
                setTextToActionBar(getString(R.string.photographs_generalGallery_view_toolbar_general));
                break;
            case "diary":
                typeGall = "Diary";
                setTextToActionBar(getString(R.string.gallery_type_title_2));
                break;
            case "parent":
                typeGall = "Parent";
                setTextToActionBar(getString(R.string.photographs_generalGallery_view_toolbar_parent));
                break;
            case "newprogress":
                // The same task is labelled Progress in the British region and Wellbeing
                // everywhere else.
                if (TotalApp.isRegionBritish()) {
                    typeGall = "Progress";
                    setTextToActionBar(getString(R.string.photographs_generalGallery_view_toolbar_progress));
                } else {
                    typeGall = "Wellbeing";
                    setTextToActionBar(getString(R.string.gallery_type_title_4));
                }
                break;
        }
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return false;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once an edit or delete made elsewhere empties the shared list, coming back here closes
        // the screen instead of showing only a header.
        if (images != null && images.getImages() != null && images.getImages().size() == 0) {
            finish();
        } else if (imageSteps != null && imageSteps.getImages() != null)
            if (imageSteps.getImages().size() == 0) {
                finish();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are registered only in init(), which the push path reaches only after the
        // children request succeeds.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverRemoved);
    }

    private void init() {
        // Edit broadcasts update metadata and may move a photo out of this month; remove
        // broadcasts only trigger a rebuild from the shared lists.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("babys_photo_gallery"));
        localBroadcastManager.registerReceiver(receiverRemoved, new IntentFilter("babys_photo_remove"));

        if(images != null &&  isOldProgress) {
            // Newest first: comparing the second item with the first reverses the order. The
            // strings are compared as text, case-insensitively, and when either datetime is null
            // both items are compared by upload date instead.
            Collections.sort(images.getImages(), (gallery, gallery1) -> {
                if(gallery1.datetime != null && gallery.datetime != null) {
                    return gallery1.datetime.compareToIgnoreCase(gallery.datetime);
                } else {
                    return gallery1.getDateuploaded().compareToIgnoreCase(gallery.getDateuploaded());
                }
            });
        }

        // Step images are always sorted newest first by upload date, whatever isOldProgress is.
        if(imageSteps != null) {
            Collections.sort(imageSteps.getImages(), (item, item1) -> {
                return item1.uploaddate.compareToIgnoreCase(item.uploaddate);});
        }

        // The lists are created here, not at declaration, so fillData() and the receivers must not
        // run before init().
        flexibleItems = new ArrayList<>();
        flexibleItemsList = new ArrayList<>();

        fillData();
        initializeAdapter();
        // The screen always opens in grid mode, which matches the initial generalType of 1.
        addChangedAdapter(flexibleItems, 3,1);
    }

    private void initializeAdapter() {
        // The header receives typeGall, month and year, so setTaskChooser() and the month and year
        // values must be set before this runs.
        listHeader = new GalleriesViewHeaderItem(this, child, typeGall, month, year,pushModel,1,true);
        flexibleAdapter.addScrollableHeader(listHeader);
        flexibleAdapter.addListener(GalleryPhotoViewActivity.this);
        // Animation is not capped by item count, so every item animates in both scroll directions.
        flexibleAdapter.setAnimateToLimit(Integer.MAX_VALUE)
            .setAnimationOnForwardScrolling(true)
            .setAnimationOnReverseScrolling(true);

        FlexibleAdapterUtils.setNoMarginsAppearance(this, flexibleAdapter, recyclerView);
        // This manager is replaced straight away by addChangedAdapter() in init(); it only gives
        // the adapter a layout when it is attached.
        recyclerView.setLayoutManager(createNewGridLayoutManager(3));
        recyclerView.setAdapter(flexibleAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getListHeader() is inherited and not shown here; the header this class keeps is
        // listHeader.
        flexibleAdapter.updateItem(getListHeader());
    }

    /**
     * columns is the column count for the new layout manager and type the header type; a new
     * manager is created because the span lookup captures its column count.
     */
    private void addChangedAdapter(List<AbstractFlexibleItem<?>> flexibleItems, int columns, int type) {
        // The header type tells the header which view button is active; it must be set before the
        // item refresh so the header redraws with it.
        listHeader.setType(type);
        flexibleAdapter.updateItem(listHeader);
        flexibleAdapter.updateDataSet(flexibleItems);
        // A three-column manager would lay list items out in a third of the width, so each switch
        // installs a manager with the matching span count.
        recyclerView.setLayoutManager(createNewGridLayoutManager(columns));
    }

    @Override
    public void manageHelpersVisibility() {
        if (listHeader != null) {
            listHeader.setInfocellVisibility(isInfoOptionSelected);
            flexibleAdapter.updateItem(listHeader);
        }
    }

    private final BroadcastReceiver receiverRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Rebuilds from the shared lists, which the deleting screen has already changed, and
            // keeps the current view mode.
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
     * Rebuilds both item lists from images, or from imageSteps when images is null. Each list item
     * receives the full list of resized-image URLs, one per image in display order, so it can page
     * through the others.
     */
    private void fillData() {

        flexibleItems.clear();
        flexibleItemsList.clear();
        ArrayList<String> imgUrls = new ArrayList<>();
        if (images != null && images.getImages() != null) {
            for (int n = 0; n < images.getImages().size(); n++) {
                GalleryImage.ImageGallery imageGallery = images.getImages().get(n);
                // Gallery images store their file name in one of two fields; the name is appended
                // to the resized path prefix, so a prefix "p/" and name "a.jpg" give "p/a.jpg".
                if (imageGallery.getImage() != null) {
                    String urlSmall = imageGallery.getPath().resized + imageGallery.getImage();
                    imgUrls.add(urlSmall);
                }
                else {
                    String urlSmall = imageGallery.getPath().resized + imageGallery.getImagename();
                    imgUrls.add(urlSmall);
                }

            }
        } else if (imageSteps != null && imageSteps.getImages() != null) {
            for (int n = 0; n < imageSteps.getImages().size(); n++) {
                String urlSmall = imageSteps.getImages().get(n).getPath().resized + imageSteps.getImages().get(n).imagename;
                imgUrls.add(urlSmall);
            }
        }
        // Grid and list items for the same image share an id and the same image object, so an edit
        // shows up in both views after the next rebuild.
        if (images != null) {
            for (int i = 0; i < images.getImages().size(); i++) {
                GalleryGridItem mItem = new GalleryGridItem(images.getImages().get(i).getId(),this);
                mItem.setId(images.getImages().get(i).getId());
                mItem.setChild(child);
                mItem.setImage(images.getImages().get(i));
                mItem.setYear(year);
                mItem.setMonth(month);
                mItem.setTask(task);
                flexibleItems.add(mItem);

                GalleryListItem mItem2 = new GalleryListItem(images.getImages().get(i).getId(),this);
                mItem2.setId(images.getImages().get(i).getId());
                mItem2.setChild(child);
                mItem2.setImage(images.getImages().get(i));
                mItem2.setYear(year);
                mItem2.setMonth(month);
                mItem2.setTask(task);
                mItem2.setImgUrls(imgUrls);
                flexibleItemsList.add(mItem2);
            }
        } else if (imageSteps != null) {
            for (int i = 0; i < imageSteps.getImages().size(); i++) {
                    GalleryGridItem mItem = new GalleryGridItem(imageSteps.getImages().get(i).id,this);
                    mItem.setId(imageSteps.getImages().get(i).id);
                    mItem.setChild(child);
                    mItem.setImage(imageSteps.getImages().get(i));
                    mItem.setYear(year);
                    mItem.setMonth(month);
                    mItem.setTask(task);
                    flexibleItems.add(mItem);

                    GalleryListItem mItem2 = new GalleryListItem(imageSteps.getImages().get(i).id,this);
                    mItem2.setId(imageSteps.getImages().get(i).id);
                    mItem2.setChild(child);
                    mItem2.setImage(imageSteps.getImages().get(i));
                    mItem2.setYear(year);
                    mItem2.setMonth(month);
                    mItem2.setTask(task);
                    mItem2.setImgUrls(imgUrls);
                    flexibleItemsList.add(mItem2);
            }
        }
    }


    @Override
    public void onFastScrollerStateChange(boolean scrolling) {
    }

    @Override
    public void onUpdateEmptyView(int size) {
    }

    @Override
    public void onFrameClick(int generalType) {
        LogApp.debug("PushBaby", " onFrameClick " + generalType + " / generalType " + this.generalType);
        if (this.generalType != generalType && generalType == 1) {
            this.generalType = generalType;
            addChangedAdapter(flexibleItems, 3,1);
        } else if (this.generalType != generalType && generalType == 2) {
            this.generalType = generalType;
            addChangedAdapter(flexibleItemsList, 1,2);
        }
    }

    /**
     * Position 0 is always the scrollable header, so it spans every column; every photo takes one
     * column. With 3 columns the header fills the row and the photos sit three to a row.
     */
    protected GridLayoutManager createNewGridLayoutManager(final int spanCount) {
        GridLayoutManager mGridLayoutManager = new SmoothScrollGridLayoutManager(this, spanCount);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Uses the final parameter captured at creation, which is why each change of
                // column count needs a new manager.
                return position == 0 ? spanCount : 1;
            }
        });
        return mGridLayoutManager;
    }


    /**
     * Handles an edit made on another screen: it finds the photo by id, updates its date, title
     * and description, and rebuilds the current view. The date must be at least ten characters
     * long.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String idImage = intent.getStringExtra("idImage");
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            // Characters 3–4 are read as the month and 6–9 as the year. Parsing the month drops a
            // leading zero, so "07" becomes "7" and can be compared with month, which is stored
            // without one.
            String selectedMonth = String.valueOf(Integer.parseInt(date.substring(3, 5)));
            String selectedYear = date.substring(6, 10);


            if (images != null && images.getImages() != null)
                for (int i = 0; i < images.getImages().size(); i++) {
                    if (images.getImages().get(i).getId().equals(idImage)) {
                        // In the general gallery, a photo whose new date falls outside the month
                        // and year on display is removed from the shared list and disappears from
                        // this screen.
                        if (task.equals("general") && (!selectedMonth.equals(month) || !year.equals(selectedYear))) {
                            images.getImages().remove(i);
                            break;
                        } else {

                            // The general gallery keeps its date in dateuploaded; other galleries
                            // keep it in datetime, which the init() sort reads first.
                            if(task.equals("general")){


                                images.getImages().get(i).setDateuploaded(date);
                            }
                            else {
                                images.getImages().get(i).datetime = date;
                            }

                            images.getImages().get(i).setTitle(title);
                            images.getImages().get(i).setImagedesc(desc);
                            break;
                        }
                    }
                }
            else if (imageSteps != null && imageSteps.getImages() != null)
                for (int i = 0; i < imageSteps.getImages().size(); i++)
                    if (imageSteps.getImages().get(i).id.equals(idImage)) {
                        // The step photo's fields are updated in place and the list is not
                        // re-sorted, so the photo keeps its position until init() runs again.
                        imageSteps.getImages().get(i).uploaddate = date;
                        imageSteps.getImages().get(i).title = title;
                        imageSteps.getImages().get(i).imgdesc = desc;
                        break;
                    }

            // fillData() rebuilds both lists from the changed shared data, and only the list for
            // the current mode is handed to the adapter.
            if (generalType == 1) {
                fillData();
                addChangedAdapter(flexibleItems, 3,1);
            } else if (generalType == 2) {
                fillData();
                addChangedAdapter(flexibleItemsList, 1,2);
            }
        }
    };

    /**
     * Fetches the admin list into the static admins field; the same raw JSON is parsed twice,
     * first for the completion flag and then by Gson for the full object.
     */
    private void getAdmins() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(),
            new BaseResponseHandler<Boolean>() {


                @Override
                protected Boolean parseResponse(String rawData , boolean failureCallback) throws Throwable {
                    LogApp.debug("adminedit", " response " + rawData );
                    JSONObject json = new JSONObject(rawData);
                    JSONObject result = json.getJSONObject("result");
                    // A missing result object or complete flag throws here; the handler's
                    // behaviour for that is defined in BaseResponseHandler.
                    return result.getBoolean("complete");

                }

                @Override
                public void onSuccess (int statusCode , Header[] headers , String rawData , Boolean parsedResponse){
                    super.onSuccess(statusCode, headers, rawData, parsedResponse);
                    // When complete is false, admins keeps any value left by an earlier load.
                    if (parsedResponse) {
                        Gson g = new GsonBuilder().create();
                        admins = g.fromJson(rawData, Admins.class);
                    }

                }

                @Override
                public void onFailure ( int statusCode, Header[] headers, Throwable throwable,String rawData, Boolean
                parsedResponse){
                super.onFailure(statusCode, headers, throwable, rawData, parsedResponse);
                // A failure only logs, and admins keeps whatever it held before.
                LogApp.debug("adminedit", " error " + rawData);

            }

        });

    }



    /**
     * Asks the server for the pushed photos by id and stores them in images; it must count down
     * the latch on every outcome, or getChildrenPush() waits forever.
     */
    private void getPhotosPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("galleryType",task);

        String list_of_ids = "";

        // Ids are joined with commas and the trailing comma is cut: ids 4, 7 and 9 give "4,7,9".
        // With no id list, the single id is sent.
        if(pushModel.getOption().getId_list()!= null && pushModel.getOption().getId_list().size() > 0) {

            for(int n =0; n < pushModel.getOption().getId_list().size(); n++) {

                list_of_ids = list_of_ids + pushModel.getOption().getId_list().get(n)+",";

            }
            if(list_of_ids.length() > 0)
            list_of_ids = list_of_ids.substring(0, list_of_ids.length() - 1);
        } else {
            list_of_ids = ""+pushModel.getOption().getId();
        }

        requestParams.put("id_list",list_of_ids);

        String uri=  TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=gallery_ajax&task=show_photo_by_id" + TotalApp.getAuthToken();
        LogApp.debug("PushBaby", " uri " +uri + "&" +requestParams);
        client.get(
            uri,
            requestParams,

            new BaseResponseHandler<Boolean>() {


                @Override
                protected Boolean parseResponse(String rawData , boolean failureCallback) throws Throwable {
                    LogApp.debug("PushBaby", " response " + rawData );
                    JSONObject json = new JSONObject(rawData);
                    JSONObject result = json.getJSONObject("result");
                    return result.getBoolean("complete");

                }

                @Override
                public void onSuccess (int statusCode , Header[] headers , String rawData , Boolean parsedResponse){
                    super.onSuccess(statusCode, headers, rawData, parsedResponse);
                    // Both shared lists are cleared first, so photos from an earlier screen are
                    // never shown with this push; fillData() then uses images only.
                    images = null;
                    imageSteps = null;

                    if (parsedResponse) {
                        String str_images=null;

                        try
                        {
                            JSONObject json = new JSONObject(rawData);
                            // The data field holds the gallery JSON; if it cannot be read,
                            // str_images stays null and is still passed to Gson.
                            str_images = json.getString("data");


                        }
                        catch(JSONException ex)
                        {
                            ex.printStackTrace();
                        }

                        images = gson.fromJson(str_images,GalleryImage.class);

                    }
                    // Released only after images is assigned, so the waiting children request sees
                    // the final value.
                    countDownLatchPush.countDown();

                }
                @Override
                public void onFailure ( int statusCode, Header[] headers, Throwable throwable,String rawData, Boolean
                parsedResponse){
                super.onFailure(statusCode, headers, throwable, rawData, parsedResponse);
                LogApp.debug("adminedit", " error " + rawData);
                // Released on failure too; images then keeps any value from before this request,
                // because the clearing happens only on success.
                countDownLatchPush.countDown();

            }

        });

    }

    /**
     * Loads the active children to find the one named in the push, then builds the screen. The
     * progress dialog shown at the start is dismissed on both success and failure.
     */
    private void getChildrenPush() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        client.get(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken() ,

            new BaseResponseHandler<Boolean>() {

                @Override
                public void onStart () {
                super.onStart();
                showProgressDialog();
            }

                @Override
                protected Boolean parseResponse(String rawData , boolean failureCallback) throws Throwable {

                    // wait until the pushed photos have been loaded
                    countDownLatchPush.await();
                    // The latch await above makes the children parse wait until getPhotosPush has
                    // finished, whichever response arrived first.
                    JSONObject json = new JSONObject(rawData);
                    JSONObject result = json.getJSONObject("result");
                    return result.getBoolean("complete");

                }

                @Override
                public void onSuccess (int statusCode , Header[] headers , String rawData , Boolean parsedResponse){
                super.onSuccess(statusCode, headers, rawData, parsedResponse);

                if (parsedResponse) {
                    Gson g = new GsonBuilder().create();
                    JSONObject jActive = null;
                    try
                    {
                        JSONObject json = new JSONObject(rawData);
                        String aActive = json.getString("result_active");
                        // The server may send result_active as the literal text "null"; that means
                        // no active children, and the child is left unset.
                        jActive = (!aActive.equals("null") ? json.getJSONObject("result_active") : null);

                        Children children = jActive != null ? g.fromJson(jActive.toString(),Children.class) : null;

                        for(int i = 0; children != null && i < children.getChildList().size(); i++) {

                            Child child = children.getChildList().get(i);

                            // The push carries the child id as a string, so each child's numeric
                            // id is turned into a string before comparing; the first match wins.
                            if (pushModel.getOption().getChildId().equals(String.valueOf(child.getId()))) {
                                // Only the fields used by the header and the items are copied into
                                // a new BaseChild.
                                GalleryPhotoViewActivity.this.child = new BaseChild();
                                GalleryPhotoViewActivity.this.child.setId(child.getId());
                                GalleryPhotoViewActivity.this.child.setFirstName(child.getFirst_name());
                                GalleryPhotoViewActivity.this.child.setLastName(child.getLast_name());
                                GalleryPhotoViewActivity.this.child.setBirth(child.getBirth());
                                GalleryPhotoViewActivity.this.child.setImage(child.getImage());
                                try {
                                    GalleryPhotoViewActivity.this.child.setRoomId(Long.valueOf(child.room));
                                } catch (NumberFormatException ignored) {
                                    // A non-numeric room leaves the room id unset.
                                }
                                GalleryPhotoViewActivity.this.child.setRoomTitle(child.room_title);
                                break;
                            }

                        }

                        // init() runs even if no child matched, so the photos still show with
                        // child left null.
                        init();

                    }
                    catch(Exception ex)
                    {
                        // Any error above, including one thrown inside init(), is only printed,
                        // and the screen may stay without items.
                        ex.printStackTrace();
                    }
                }
                // Dismissed whether or not complete was true, so the dialog never stays up.
                disProgressDialog();

            }

            @Override
            public void onFailure ( int statusCode, Header[] headers, Throwable throwable,String rawData, Boolean
            parsedResponse){
            super.onFailure(statusCode, headers, throwable, rawData, parsedResponse);
            // On failure init() never runs, so the screen stays empty and no receivers are
            // registered.
            disProgressDialog();
        }

    });



    }



}
