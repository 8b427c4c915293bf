/*
 * Shows a child's progress video gallery, or for the Scottish region a wellbeing gallery, with a
 * grid/list toggle, filled either from intent extras or from a push notification. On the intent
 * path, onCreate reads the child, eyo, typeOf and tab, calls init and then getVideos. getVideos
 * posts those values, keeps only videos whose item equals typeOf, and adds the grid fragment. On
 * the push path, onCreate cancels the notification and starts getProgressPush and getVideosPush
 * together; a one-count CountDownLatch makes the video parse wait until the child lookup has
 * finished, and only after that are init run and the fragments built. onClick swaps the grid and
 * list fragments in the container and keeps the check marks and indicators in step.
 */
package link.parent_side.progress_new.video;

import android.app.NotificationManager;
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
import link.general.utils.NetworkUtils;
import link.parent_side.progress_new.data.ProgressChildItem;
import link.parent_side.progress_new.data.ProgressParentVideoListModel;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressParentViewVideo extends ActivityNavigateMoxy implements View.OnClickListener {
    CheckableImageView imageViewGrid, imageViewList;
    String eyo, typeOf, tab, mid;
    private FragmentManager fragmentManager;
    private View gridIndicator, listIndicator;
    /**
     * Holds the last unfiltered model parsed from a response. The fragments are given a filtered
     * copy instead.
     */
    public ProgressParentVideoListModel photoList;
    /**
     * Both fragments are created together once videos arrive and stay null until then. Before
     * that, onClick finds neither of them in the container and does nothing.
     */
    ProgressParentVideoList fragmentList;
    ProgressParentVideoGrid fragmentGrid;
    BaseChild progressChild;
    FrameLayout frameLayout;
    private Handler mHandler;
    /**
     * Created with a count of 1 in onCreate, before either push request starts. getProgressPush
     * counts it down, and the parse of the video response waits on it.
     */
    CountDownLatch countDownLatchPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops all setup if the activity is already finishing after super.onCreate.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_parent_view);
        if (TotalApp.isRegionScottish()){
            setTextToActionBar(getString(R.string.gallery_type_title_4));
        } else {
            setTextToActionBar(getString(R.string.progress_progress_gall));
        }

        countDownLatchPush = new CountDownLatch(1);
        // pushModel is set when the screen was opened from a push. Its message id, parsed as an
        // int, is the id of the notification cancelled here, and Integer.parseInt throws if that
        // id is not a decimal int.
        if (pushModel != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
            // Both requests start at once. Their order is enforced by the latch, not by the order
            // of these calls.
            getProgressPush();
            getVideosPush();

        } else {
            progressChild = (BaseChild) getIntent().getSerializableExtra("prCh");
            eyo = getIntent().getStringExtra("eyo");
            typeOf = getIntent().getStringExtra("typeOf");
            // The intent's zero-based pos becomes a one-based tab name. For example, pos 2 gives
            // "tab3", and with no extra the tab is "tab1".
            tab = "tab" + (getIntent().getIntExtra("pos", 0) + 1);
            init();
            getVideos();
        }
    }


    /**
     * Fills the child card and helper text from progressChild, so a non-null child is required.
     * The push path uses the _push helper strings. It then wires the toggles with grid checked
     * first, to match the grid fragment that is added when videos load.
     */
    public void init() {
        mHandler = new Handler();
        //fullName, DOB and info. And picture.
        LeftAvatarCard card = findViewById(R.id.galleries_parent_card);
        card.setTitle(progressChild.getFullName());
        card.loadAvatar(progressChild.getImage());
        card.getTableView().removeAllViews();
        card.setChildDOB(progressChild.getBirthFormatted());
        card.setChildAge(progressChild.getAgeFormatted(this));
        card.setChildRoom(progressChild.getRoomTitle());
        InfocellHelperView infocellHelperView = findViewById(R.id.galleries_parent_infocell_helper);
        if (pushModel != null) {
            if (TotalApp.isRegionScottish()) {
                infocellHelperView.setText(getString(R.string.galleriesWellbeingVideo_push, progressChild.getFirstName()));
            } else
                infocellHelperView.setText(getString(R.string.galleriesProgressVideo_push, progressChild.getFirstName()));
        } else {
            if (TotalApp.isRegionScottish()) {
                infocellHelperView.setText(getString(R.string.galleriesWellbeingVideo, progressChild.getFirstName()));
            } else
                infocellHelperView.setText(getString(R.string.galleriesProgressVideo, progressChild.getFirstName()));

        }

        //init ui fields
        fragmentManager = getSupportFragmentManager();
        frameLayout = findViewById(R.id.frameContainer);
        imageViewList = findViewById(R.id.imgList);

        imageViewGrid = findViewById(R.id.imgGrid);
        imageViewGrid.setChecked(true);
        gridIndicator = findViewById(R.id.gridIndicator);
        listIndicator = findViewById(R.id.listIndicator);
        FrameLayout frameLayoutGrid, frameLayoutList;
        frameLayoutGrid = findViewById(R.id.frameGrid);
        frameLayoutList = findViewById(R.id.frameList);
        frameLayoutGrid.setOnClickListener(this);
        frameLayoutList.setOnClickListener(this);

        // Taps on the icons are forwarded to their frames, so onClick handles both through the
        // frame ids.
        imageViewGrid.setOnClickListener((View view) -> frameLayoutGrid.performClick());

        imageViewList.setOnClickListener((View view) -> frameLayoutList.performClick());

    }

    /**
     * Posts chid, eyo as type, tab and the gallery type as a JSON body. The auth token is appended
     * directly to the URL.
     */
    private void getVideos() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("chid", progressChild.getId());
        params.put("type", eyo);
        params.put("tab", tab);
        params.put("galleryType","newprogress");

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean errorHappened) {
                super.onSuccess(statusCode, headers, rawJsonResponse, errorHappened);

                // errorHappened holds the data.complete flag returned by parseResponse, so the
                // list is built only when that flag is true. When it is false, nothing is shown.
                if (errorHappened) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject object = null;

                    try {
                        object = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    photoList = gson.fromJson(object.toString(), ProgressParentVideoListModel.class);
                    ProgressParentVideoListModel filterList = new ProgressParentVideoListModel();
                    filterList.videos = new ArrayList<>();
                    if (photoList != null) {
                        // Keeps only videos whose item equals typeOf. For example, with typeOf "x"
                        // and items x, y, x, the fragments receive two videos.
                        for (int i = 0; i < photoList.videos.size(); i++) {
                            if (photoList.videos.get(i).item.equals(typeOf))
                                filterList.videos.add(photoList.videos.get(i));
                        }
                    }
                    // Both fragments get the same filtered model. Only the grid is added now; the
                    // list is swapped in by onClick.
                    fragmentGrid = ProgressParentVideoGrid.newInstance(filterList, eyo, typeOf, tab, progressChild);
                    fragmentList = ProgressParentVideoList.newInstance(filterList, eyo, typeOf, tab, progressChild);
                    // The commit is skipped if the fragment manager was destroyed while the
                    // request was running.
                    if (!fragmentManager.isDestroyed())
                        fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commit();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, Throwable throwable, String rawJsonData, Boolean errorHappened) {
                super.onFailure(statusCode, header, throwable, rawJsonData, errorHappened);
                LogApp.debug("checkGa", " throwable " + throwable + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                // The value returned here becomes errorHappened in onSuccess.
                return response.getJSONObject("data").getBoolean("complete");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch returns if its own view is already checked. It switches only when the other
        // fragment is the one in the container, so repeated taps or taps before videos load change
        // nothing.
        switch (view.getId()) {
            case R.id.frameList: {
                if (imageViewList.isChecked())
                    return;
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                    imageViewGrid.setChecked(false);
                    imageViewList.setChecked(true);
                    gridIndicator.setVisibility(View.GONE);
                    listIndicator.setVisibility(View.VISIBLE);
                    // replace takes the grid out of the container, but fragmentGrid still holds
                    // the instance, so the grid branch can put it back.
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commit();
                }
                break;
            }
            case R.id.frameGrid: {

                if (imageViewGrid.isChecked())
                    return;
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
                    imageViewGrid.setChecked(true);
                    gridIndicator.setVisibility(View.VISIBLE);
                    listIndicator.setVisibility(View.GONE);

                    imageViewList.setChecked(false);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commit();
                }

                break;
            }
        }

    }


    /**
     * Fetches the parent's children with an empty JSON body and rebuilds progressChild from the
     * entry that matches the push's child id. On the push path this is the only place
     * progressChild gets set.
     */
    public void getProgressPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(ProgressParentViewVideo.this);
        RequestParams reqParams = new RequestParams();
        reqParams.setContentEncoding("application/json");
        reqParams.setUseJsonStreamer(true);

        LogApp.debug("actdel", "REQ " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + "&" + reqParams);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + TotalApp.getAuthToken(), reqParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean errorHappened) {
                super.onSuccess(statusCode, headers, rawJsonResponse, errorHappened);

                try {
                    if (errorHappened) {
                        JSONObject data = null;
                        try {
                            data = new JSONObject(rawJsonResponse).getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Gson gson = new GsonBuilder().create();
                        ProgressChildItem events = gson.fromJson(data.toString(), ProgressChildItem.class);

                        for (int i = 0; i < events.result.size(); i++) {
                            // Picks the entry whose chid matches the push's child id; with no
                            // match progressChild stays null and the videos are not shown.
                            if (pushModel.getOption().getChildId().equals(events.result.get(i).chid)) {
                                ProgressChildItem.ProgressChildItemInner item = events.result.get(i);
                                progressChild = new BaseChild();
                                // The id and the age arrive as strings and are parsed into a long
                                // and an int here.
                                progressChild.setId(Long.parseLong(item.chid));
                                progressChild.setFirstName(item.getFirst_name());
                                progressChild.setLastName(item.getLast_name());
                                progressChild.setAgeInMonths(Integer.parseInt(item.age));
                                progressChild.setBirth(item.birth);
                                progressChild.setRoomTitle(item.title);
                                progressChild.setImage(item.getChild_image());
                                break;
                            }
                        }
                    }
                } finally {
                    // Released on every outcome so the waiting video parse always returns; on
                    // failure, a false flag or a parse error progressChild may stay null.
                    countDownLatchPush.countDown();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, Throwable throwable, String rawJsonData, Boolean errorHappened) {
                super.onFailure(statusCode, header, throwable, rawJsonData, errorHappened);

                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // A failure also releases the latch, so the waiting video parse does not stay
                // blocked. progressChild then stays null, and getVideosPush shows nothing.
                disProgressDialog();
                countDownLatchPush.countDown();

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                LogApp.debug("actdel", "RESP " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);

                return response.getJSONObject("data").getBoolean("complete");
            }
        });
    }

    /**
     * Requests the videos listed in the push's id list, joined into one comma-separated string.
     * For example, ids 4, 7 and 9 become "4,7,9".
     */
    private void getVideosPush() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(ProgressParentViewVideo.this);
        RequestParams reqParams = new RequestParams();
        // Unlike the other two requests, these params are not set up as a JSON body, so they are
        // sent in the client's default form encoding.
        reqParams.add("galleryType","newprogress");
        String id_list = "";

        for (int i = 0; i < pushModel.getOption().getId_list().size(); i++) {
            id_list += pushModel.getOption().getId_list().get(i) + ",";
        }

        // Drops the trailing comma. An empty id list stays an empty string.
        id_list = (id_list.length() > 0) ? id_list.substring(0, id_list.length() - 1) : id_list;
        reqParams.put("id_list", id_list);



        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get_by_id" + TotalApp.getAuthToken();
        LogApp.debug("adminedit", " uri " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_get_by_id" + "&" + reqParams);
        client.post(uri, reqParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean errorHappened) {
                super.onSuccess(statusCode, headers, rawJsonResponse, errorHappened);

                // Needs both a true status flag and a child found by getProgressPush. Otherwise
                // only the dialog is dismissed.
                if (errorHappened && progressChild != null) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject object = null;

                    try {
                        // The push response nests the videos under data.data.videos, not under the
                        // data.result path that getVideos reads.
                        object = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("data").getJSONObject("videos");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    photoList = gson.fromJson(object.toString(), ProgressParentVideoListModel.class);
                    ProgressParentVideoListModel filterList = new ProgressParentVideoListModel();
                    filterList.videos = new ArrayList<>();
                    if (photoList != null && !photoList.videos.isEmpty()) {
                        // eyo, typeOf and tab come from the first video, so the push payload is
                        // taken as one gallery.
                        eyo = photoList.videos.get(0).type;
                        typeOf = photoList.videos.get(0).item;
                        tab = photoList.videos.get(0).tab;
                        // No typeOf filter is applied here, unlike in getVideos: every returned
                        // video is copied.
                        for (int i = 0; i < photoList.videos.size(); i++) {
                            filterList.videos.add(photoList.videos.get(i));

                        }
                    }
                    // init runs only now, after the latch, and only when progressChild is set.
                    init();
                    fragmentGrid = ProgressParentVideoGrid.newInstance(filterList, eyo, typeOf, tab, progressChild);
                    fragmentList = ProgressParentVideoList.newInstance(filterList, eyo, typeOf, tab, progressChild);
                    if (!fragmentManager.isDestroyed())
                        fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] header, Throwable throwable, String rawJsonData, Boolean errorHappened) {
                super.onFailure(statusCode, header, throwable, rawJsonData, errorHappened);

                LogApp.debug("adminedit", " error " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                LogApp.debug("PushBaby", " response " + rawJsonData);
                // wait until the child data from getProgressPush has been received
                countDownLatchPush.await();
                JSONObject response = new JSONObject(rawJsonData);

                // The flag is read from result.status, not data.complete as in the other handlers,
                // and it becomes errorHappened in onSuccess.
                return response.getJSONObject("result").getBoolean("status");
            }
        });
    }


}
