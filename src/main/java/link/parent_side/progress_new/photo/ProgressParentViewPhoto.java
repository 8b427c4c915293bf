/*
 * Shows one child's progress-gallery photos, reached either from another screen with intent extras
 * or from a push notification. In the normal path, onCreate reads the child and filter values from
 * the intent and getImages fetches the photographs. It keeps only photos whose item matches
 * typeOf, builds a grid fragment and a list fragment over that subset, runs init to fill the child
 * card, and adds the grid. In the push path, getProgressPush looks up the child and getPhotosPush
 * fetches photos by id, and the latch makes the photo parsing wait for the child lookup. onClick
 * swaps the two fragments in the same container.
 */
package link.parent_side.progress_new.photo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.video.GalleryVideoParentViewActivity;
import link.parent_side.progress_new.data.ProgressChildItem;
import link.parent_side.progress_new.data.ProgressParentPhotoList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the grid and list toggle frames; the two image views forward
 * their clicks to those frames.
 */
public class ProgressParentViewPhoto extends ActivityNavigateMoxy implements View.OnClickListener {

    private CheckableImageView imageViewGrid;
    private CheckableImageView imageViewList;
    private View gridIndicator;
    private View listIndicator;
    private FrameLayout frameLayout;

    /**
     * The child whose photos are shown. It comes from the "prCh" extra, or from the children
     * response in the push path, where it stays null if no child matches.
     */
    private BaseChild progressChild;
    private ProgressParentFragmentGrid fragmentGrid;
    private ProgressParentFragmentList fragmentList;
    private FragmentManager fragmentManager;
    /**
     * Sent as the "type" request parameter and used for the aspect name in the helper text. In the
     * push path it is replaced by the first photo's type.
     */
    private String eyo;
    /**
     * Filter value compared against each photo's item in getImages. In the push path it is taken
     * from the first photo's item.
     */
    private String typeOf;
    private String text;

    private String mid;
    /**
     * Raw parsed response of whichever photo request ran last.
     */
    private ProgressParentPhotoList photoList;
    private String tab;

    private Handler mHandler;
    /**
     * The subset of photos passed to both fragments, so grid and list show the same items.
     */
    ProgressParentPhotoList list;
    // released once the child data from a push has been loaded
    CountDownLatch countDownLatchPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after the base setup, no view or request is
        // started.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        setContentView(R.layout.galleries_parent_view);

        // The Scottish region uses a different gallery title, and init picks wellbeing texts the
        // same way.
        if (TotalApp.isRegionScottish()) {
            setTextToActionBar(getString(R.string.gallery_type_title_4));
        } else {
            setTextToActionBar(getString(R.string.progress_progress_gall));
        }
        // Created before either push request starts, so both handlers share it; with a count of
        // one, the single countDown in getProgressPush releases the waiting photo parse.
        countDownLatchPush = new CountDownLatch(1);
        if (pushModel!=null){

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The message id must be a numeric string, or parseInt throws before any request is
            // made; the notification posted with that id is removed.
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
            // Sets a static field on the video gallery activity, so this value outlives this
            // screen.
            GalleryVideoParentViewActivity.typeGallCome = "newprogress";
            // Both requests run at the same time and may answer in either order; only the latch
            // ties the photo handling to the child lookup.
            getProgressPush();
            getPhotosPush();
        }else {
            progressChild = (BaseChild) getIntent().getSerializableExtra("prCh");
            eyo = getIntent().getStringExtra("eyo");
            typeOf = getIntent().getStringExtra("typeOf");
            text = getIntent().getStringExtra("text");
            // The tab is the one-based form of "pos": pos 0, also the default when the extra is
            // missing, gives "tab1", and pos 2 gives "tab3".
            tab = "tab" + (getIntent().getIntExtra("pos", 0) + 1);
            // init is not called here; it runs from the response handler once progressChild and
            // the fragments are ready.
            getImages();
        }

    }

    /**
     * Requires progressChild to be set, since every card field reads it; both success handlers
     * call it only after that. It also assigns fragmentManager, which the handlers use right after
     * this call.
     */
    void init(){
        mHandler = new Handler();
        LeftAvatarCard client = findViewById(R.id.galleries_parent_card);
        client.setTitle(progressChild.getFullName());
        client.loadAvatar(progressChild.getImage());
        client.getTableView().removeAllViews();
        client.setChildDOB(progressChild.getBirthFormatted());
        client.setChildAge(progressChild.getAgeFormatted(this));
        client.setChildRoom(progressChild.getRoomTitle());

        InfocellHelperView infocellHelper = findViewById(R.id.galleries_parent_infocell_helper);
        // The push texts take only the first name, while the other texts also take the aspect full
        // name derived from eyo.
        if (pushModel!=null){
            if (TotalApp.isRegionScottish()) {
                infocellHelper.setText(getString(R.string.galleriesWellbeing_push, progressChild.getFirstName()));
            } else {
                infocellHelper.setText(getString(R.string.galleriesProgress_push, progressChild.getFirstName()));
            }
        }else {
            if (TotalApp.isRegionScottish()) {
                infocellHelper.setText(getString(R.string.galleriesWellbeing, progressChild.getFirstName(), JsonUtils.getAspectsWBFullName(eyo)));
            } else {
                infocellHelper.setText(getString(R.string.galleriesProgress, progressChild.getFirstName(), JsonUtils.getAspectFullName(eyo)));
            }
        }


        fragmentManager = getSupportFragmentManager();
        frameLayout = findViewById(R.id.frameContainer);

        imageViewList = findViewById(R.id.imgList);
        imageViewGrid = findViewById(R.id.imgGrid);
        // Grid starts checked to match the grid fragment that the handlers add first.
        imageViewGrid.setChecked(true);

        gridIndicator = findViewById(R.id.gridIndicator);
        listIndicator = findViewById(R.id.listIndicator);

        FrameLayout frameGrid = findViewById(R.id.frameGrid);
        FrameLayout frameList = findViewById(R.id.frameList);
        frameGrid.setOnClickListener(this);
        frameList.setOnClickListener(this);

        // Clicks on the icons are routed through the frames, so onClick is the single place that
        // switches views.
        imageViewGrid.setOnClickListener(view -> frameGrid.performClick());
        imageViewList.setOnClickListener(view -> frameList.performClick());
        }


    /**
     * Posts chid, galleryType, type and tab as a JSON body. Only a response whose
     * result.status.complete is true leads to fragments being built.
     */
    private void getImages() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(ProgressParentViewPhoto.this);
        RequestParams params = new RequestParams();
        params.put("chid", progressChild.getId());
        params.put("galleryType", "newprogress");
        params.put("type", eyo);
        params.put("tab", tab);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get" + TotalApp.getAuthToken();
        LogApp.debug("checkGa", " getImages " + uri + "&" + params);

        client.post(uri, params, new BaseResponseHandler<Boolean>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);

                // When complete is false, nothing is shown and no message is raised.
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(rawJsonData);

                        // The whole response is mapped onto the list class. A missing data array
                        // throws inside the try, and the exception message is shown as an alert.
                        photoList = gson.fromJson(jsonObject.toString(), ProgressParentPhotoList.class);
                        list = new ProgressParentPhotoList();
                        list.images = new ArrayList<>();
                        if (photoList != null) {
                            for (int d = 0; d < photoList.data.size(); d++) {
                                    // For example, items "a", "b", "a" with typeOf "a" put two
                                    // photos into list.
                                    if (photoList.data.get(d).item.equals(typeOf)) {
                                        list.images.add(photoList.data.get(d));
                                    }

                            }
                        }
                        fragmentGrid = ProgressParentFragmentGrid.newInstance(list, eyo, typeOf, tab, progressChild);
                        fragmentList = ProgressParentFragmentList.newInstance(list, eyo, typeOf, tab, progressChild);

                        // Must come after the fragments are created and before the transaction,
                        // because fragmentManager is first assigned inside init.
                        init();

                        // commitAllowingStateLoss lets the add go through even if the response
                        // arrives after the activity state was saved.
                        if (!fragmentManager.isDestroyed()) {
                            fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Prefixing with "" turns a null message into the text "null" rather than
                        // passing null.
                        Crouton.makeText(ProgressParentViewPhoto.this, "" + e.getMessage(), Style.ALERT).show();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                // A failed request only reaches the base handler; the screen keeps no photos.
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailed) throws Throwable {
                LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
                // The boolean read from result.status.complete is what onSuccess receives as
                // response.
                return new JSONObject(rawJsonData).getJSONObject("result").getJSONObject("status").getBoolean("complete");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch returns early if its view is already checked. It swaps fragments only when
        // the container currently holds the other one, so repeated clicks do nothing.
        switch (v.getId()) {
            case R.id.frameGrid: {
                if (imageViewGrid.isChecked()) {
                    return;
                } else {
                    // Fragment equals is identity here, so this checks that the exact list
                    // fragment built by the handler is showing.
                    if (fragmentManager.findFragmentById(R.id.frameContainer) != null && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
                        imageViewGrid.setChecked(true);
                        gridIndicator.setVisibility(View.VISIBLE);

                        listIndicator.setVisibility(View.GONE);
                        imageViewList.setChecked(false);

                        // Plain commit, unlike the first add, so this runs only from user clicks
                        // while the activity is active.
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commit();
                    }
                }
                break;
            }

            case R.id.frameList: {
                if (imageViewList.isChecked()) {
                    return;
                } else {
                    if (fragmentManager.findFragmentById(R.id.frameContainer) != null && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                        imageViewGrid.setChecked(false);
                        imageViewList.setChecked(true);

                        gridIndicator.setVisibility(View.GONE);
                        listIndicator.setVisibility(View.VISIBLE);

                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commit();
                    }
                }
                break;

            }
        }
    }


    /**
     * Fetches the photos named in the push by id. For ids 5, 9, 12 the loop builds "5,9,12," and
     * the trailing comma is cut to "5,9,12"; an empty id list sends an empty string.
     */
    private void getPhotosPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(ProgressParentViewPhoto.this);
        RequestParams params = new RequestParams();
        params.put("galleryType", "newprogress");
        String idList = "";
        for (int d = 0; d < pushModel.getOption().getId_list().size(); d++) {
            idList += pushModel.getOption().getId_list().get(d) + ",";
        }
        if (idList.length() > 0) {
            idList = idList.substring(0, idList.length() - 1);
        }
        params.put("id_list", idList);


        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=getPhotoById&api_key=getPhotoById" + TotalApp.getAuthToken();

        LogApp.debug("PushBaby", " uri " + uri + "&" + params);

        client.post(uri, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    Gson gson = new GsonBuilder().create();

                    photoList = gson.fromJson(rawJsonData, ProgressParentPhotoList.class);
                    // If the response holds no photos or no child matched, no fragments are added,
                    // but the progress dialog is still dismissed.
                    if (progressChild != null && photoList.data != null && photoList.data.size() > 0) {
                        // tab, eyo and typeOf are all taken from the first photo, so the whole set
                        // is labelled by that photo.
                        tab = photoList.data.get(0).tab;
                        eyo = photoList.data.get(0).type;
                        typeOf = photoList.data.get(0).item;
                        photoList.images = photoList.data;
                        LogApp.debug("PushBaby", " response " + photoList.images.size()
                                + " tab " + tab + " eyo " + eyo + " typeOf " + typeOf);
                        list = new ProgressParentPhotoList();
                        list.images = new ArrayList<>();

                        // addAll copies references, so the field copies below also change the
                        // objects in photoList.data.
                        list.images.addAll(photoList.images);
                        for (int d = 0; d < list.images.size(); d++) {
                            // Fills imagename, imagepath, uploaddate and imgdesc from image, path,
                            // datetime and description on every item before the fragments are
                            // built.
                            list.images.get(d).imagename = list.images.get(d).image;
                            list.images.get(d).imagepath = list.images.get(d).path;
                            list.images.get(d).uploaddate = list.images.get(d).datetime;
                            list.images.get(d).imgdesc = list.images.get(d).description;
                        }

                        fragmentGrid = ProgressParentFragmentGrid.newInstance(list, eyo, typeOf, tab, progressChild);
                        fragmentList = ProgressParentFragmentList.newInstance(list, eyo, typeOf, tab, progressChild);

                        init();

                        // As in getImages, the commit is skipped once the activity is gone.
                        if (!fragmentManager.isDestroyed()) {
                            fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                        }


                    }
                }
                // Runs whether or not complete was true, closing the dialog this request opened in
                // onStart.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // The failure body is only logged here.
                LogApp.debug("adminedit", " error " + rawJsonData);
            }

            // The await has no timeout; it returns only after getProgressPush counts down, on
            // success or on failure.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailed) throws Throwable {
                // wait until the child data is loaded before using the photos
                countDownLatchPush.await();
                LogApp.debug("PushBaby", " response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getJSONObject("status").getBoolean("complete");
            }
        });
    }

    /**
     * Fetches all children with no parameters and keeps the one whose chid equals the push's child
     * id, building a BaseChild for init and the fragment factories.
     */
    private void getProgressPush() {


        AsyncHttpClient client = NetworkUtils.getAsyncHttp(ProgressParentViewPhoto.this);
        RequestParams params = new RequestParams();
        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + TotalApp.getAuthToken();
        client.post(uri, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);

                // Dismissed before parsing, so the dialog closes even if the parsing below throws.
                disProgressDialog();
                JSONObject jsonObject = null;
                try {
                    if (response) {
                        try {
                            jsonObject = new JSONObject(rawJsonData);
                            jsonObject = jsonObject.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Gson gson = new GsonBuilder().create();
                        // If the "data" object is missing, jsonObject is still null or the whole response
                        // is used, depending on where parsing stopped.
                        ProgressChildItem item = gson.fromJson(jsonObject.toString(), ProgressChildItem.class);


                        // The loop stops at the first matching child; later entries with the same
                        // id are ignored.
                        for (int x = 0; x < item.result.size(); x++) {
                            ProgressChildItem.ProgressChildItemInner childItem = item.result.get(x);

                            if (childItem.chid.equals(pushModel.getOption().getChildId())) {
                                progressChild = new BaseChild();
                                // chid and age must be numeric strings, or the parse throws.
                                progressChild.setId(Long.parseLong(childItem.chid));
                                progressChild.setFirstName(childItem.getFirst_name());
                                progressChild.setLastName(childItem.getLast_name());
                                progressChild.setAgeInMonths(Integer.parseInt(childItem.age));
                                progressChild.setBirth(childItem.birth);
                                progressChild.setRoomTitle(childItem.title);
                                progressChild.setImage(childItem.getChild_image());
                                break;

                            }
                        }

                    }
                } finally {
                    // Released whether or not a matching child was found. If none matched,
                    // progressChild stays null and the photos are not shown.
                    countDownLatchPush.countDown();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                disProgressDialog();
                // Counting down here keeps the photo request from waiting forever when the
                // children request fails. progressChild then stays null, so no fragments are
                // added.
                countDownLatchPush.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailed) throws Throwable {
                LogApp.debug("actdel", "RESP " + rawJsonData);
                // Completion is read from data.complete here, while the photo requests read
                // result.status.complete.
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
    }
}
