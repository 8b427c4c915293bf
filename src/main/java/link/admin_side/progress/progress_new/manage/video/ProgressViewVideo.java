/*
 * Shows a child's progress videos for one AOL filter and switches between a grid fragment and a
 * list fragment in R.id.frameContainer. onCreate reads the child and the AOLObject from the
 * intent, registers two local broadcast receivers, requests the admin list and builds the child
 * card before fetching the videos. getVideos parses the response into the static videoList, sorts
 * it and creates both fragments, then shows whichever mode the container already holds, or the
 * grid on the first load. Both receivers rebuild the fragments from videoList; one first patches a
 * single video's fields. onClick swaps between the stored fragment instances and keeps the two
 * toggle icons in step.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Collections;

import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.NetworkUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A wrapper for grid and list of galeries
 */

public class ProgressViewVideo extends BaseViewActivity implements View.OnClickListener,IGeneralAdmins {
    /**
     * Static, so the value is shared by every instance and outlives the activity; it is written by
     * setAdmins when the getListAdmins request completes.
     */
    public static Admins admins;
    /**
     * Static and shared: getVideos assigns it, the edit receiver mutates its entries in place, and
     * every fragment rebuild reads from it.
     */
    public static ProgressVideoListModel videoList;
    private FragmentManager fragmentManager;
    private ProgressVideoGrid fragmentGrid;
    private ProgressVideoList fragmentList;
    private CheckableImageView imageViewList,imageViewGrid;
    private String typeGallery;
    private BaseChild progressChild;
    private LocalBroadcastManager broadcastManager;
    private AOLObject aolObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing once super.onCreate returns, all setup is skipped,
        // so no receivers are registered and no requests are sent.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_par_acces_new);
        // The first part of the action bar title depends on the region, and a shared suffix string
        // is appended to it.
        if(TotalApp.isRegionBritish()){
            typeGallery = getString(R.string.progress_view_gallery_title_1);
        }
        else {
            typeGallery = getString(R.string.progress_view_gallery_title_2);
        }
        setTextToActionBar(typeGallery + getString(R.string.progress_view_gallery_title_3));
        // The child and the AOL object must be read before init and getVideos, because both
        // methods dereference them; a missing extra fails there.
        progressChild = (BaseChild)getIntent().getSerializableExtra("progress_child");
        aolObject = getIntent().getParcelableExtra("progress_aol_object");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Both receivers are registered before the request goes out and are removed in onDestroy;
        // no other code unregisters them.
        broadcastManager.registerReceiver(receiver,
                new IntentFilter("baby_video_change"));
        broadcastManager.registerReceiver(broadcast,
                new IntentFilter("babys_video_gallery"));
        // The activity itself is passed as the IGeneralAdmins callback, so the result arrives
        // through setAdmins.
        new GeneralRequest().getListAdmins(this,this,false);
        init();
        getVideos();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
            broadcastManager.unregisterReceiver(broadcast);
        }
    }

    void init(){
        LeftAvatarCard view = findViewById(R.id.galleries_child_card);
        view.loadAvatar(progressChild.getImage());
        view.setTitle(progressChild.getFullName());
        view.showTableView();
        view.addTitleAndValue(R.string.dob, progressChild.getBirthFormatted());
        view.addTitleAndValue(R.string.age, progressChild.getAgeFormatted(this));
        view.addTitleAndValue(R.string.room, progressChild.getRoomTitle());
        final InfocellHelperView helperView = findViewById(R.id.galleries_infocell_helper);
        addInfoCellHelper(helperView);
        // The child's first name plus "'s" is formatted into the helper string.
        helperView.setText(getString(R.string.galleriesProgressVideo, progressChild.getFirstName() + "'s"));
        FrameLayout frameGrid = findViewById(R.id.frameGrid);
        FrameLayout frameList = findViewById(R.id.frameList);
        frameGrid.setOnClickListener(this);
        frameList.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        imageViewList = findViewById(R.id.imgList);
        imageViewGrid = findViewById(R.id.imgGrid);
        // The grid icon starts checked to match getVideos, which adds the grid fragment when the
        // container is empty.
        imageViewGrid.setChecked(true);
        // Taps on the icons are forwarded to their frames, so onClick handles both paths in one
        // place.
        imageViewGrid.setOnClickListener(view1 -> frameGrid.performClick());
        imageViewList.setOnClickListener(view1 -> frameList.performClick());

    }

    private void getVideos() {

        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // The query carries the child id plus the five filter keys taken from aolObject.
        params.add("child_id", String.valueOf(progressChild.getId()));
        params.add("filters[stage]",aolObject.getStageKey());
        params.add("filters[type]",aolObject.getTypeKey());
        params.add("filters[tab]",aolObject.getTabKey());
        params.add("filters[group]",aolObject.getGroupKey());
        params.add("filters[item]",aolObject.getItemKey());
        LogApp.debug("checkGa", TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress" + "&"+ params);
        // The auth token is concatenated onto the URL string, and the client adds the params; the
        // debug line above leaves the token out.
        asyncHttp.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress" +
                        TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(final int statusCode, final Header[] headers, final String rawResponse, final Boolean complete) {
                        super.onSuccess(statusCode, headers, rawResponse, complete);
                        // complete is the value parseResponse read from result.complete; when it
                        // is false, the data is ignored and the screen is left as it is.
                        if (complete) {

                            try {
                                JSONObject jsonObject = new JSONObject(rawResponse);
                                videoList = gson.fromJson(jsonObject.getJSONObject("data").toString(), ProgressVideoListModel.class);
                                // The comparator compares item1 to item, which reverses the string
                                // order of dateuploaded: "b" sorts before "a". A null dateuploaded
                                // throws; the catch below absorbs it, and no fragments are
                                // created.
                                Collections.sort(videoList.videos, (item, item1) -> {
                                    String key1 = item1.dateuploaded;
                                    String key2 = item.dateuploaded;
                                    return key1.compareTo(key2);
                                });
                                // Both fragments are recreated every time, so the one not on
                                // screen also holds the new data. Whatever the container currently
                                // shows decides which fragment replaces it.
                                // commitAllowingStateLoss avoids the IllegalStateException that
                                // commit() throws if the response lands after the state has been
                                // saved.
                                if(fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                                    if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                                        fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                                        fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                                    } else {
                                        fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                                        fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                                    }
                                }
                                else
                                {
                                    fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                                    fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                                    fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

        // Failure handling only delegates to the base handler; the screen keeps whatever fragment
        // it had.
        @Override
            public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
            }

            @Override
            protected Boolean parseResponse(final String rawJsonData, final boolean isFailure) throws Throwable {
                LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
                final JSONObject json = new JSONObject(rawJsonData);
                return json.getJSONObject("result").getBoolean("complete");
            }
        });
    }
    /**
     * For "baby_video_change" the fragments are rebuilt from the current videoList without
     * refetching. Nothing happens while the container is still empty.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                    fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                    fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                } else {
                    fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                    fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                }
            }
        }

    };
    /**
     * For "babys_video_gallery" the video whose id equals the "idImage" extra gets the new date,
     * title and description. The break means only the first matching id is updated. The list is
     * not re-sorted after the date changes.
     */
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String idImage = intent.getStringExtra("idImage");
            String date = intent.getStringExtra("date");
            String title= intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            if (videoList != null) {
                for (int i = 0; i < videoList.videos.size(); i++) {
                    if (videoList.videos.get(i).id.equals(idImage)) {
                        videoList.videos.get(i).dateuploaded = date;
                        videoList.videos.get(i).title = title;
                        videoList.videos.get(i).videodesc = desc;
                        break;
                    }
                }
            }

            // The rebuild still runs when videoList is null or no id matched, recreating the
            // fragments from the unchanged data.
            if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                    fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                    fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                } else {
                    fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                    fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                }
            }
        }

    };

    /**
     * A tap on the mode that is already checked returns at once. Otherwise the fragments swap only
     * when the container holds the other stored instance, and the icons are toggled in the same
     * step.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.frameGrid:

                if(imageViewGrid.isChecked()){
                    return;
                }

                if(fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                    // If the container holds anything other than fragmentList, including nothing
                    // before the first load, neither the icons nor the fragment change.
                    if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
                        imageViewGrid.setChecked(true);
                        imageViewList.setChecked(false);
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commit();
                    }
                }
                break;
            case R.id.frameList:

                if(imageViewList.isChecked()){
                    return;
                }

                if(fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                    // The list mirrors the grid case: it swaps in only when fragmentGrid is on
                    // screen, using a plain commit() rather than the state-loss variant used
                    // elsewhere.
                    if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                        imageViewGrid.setChecked(false);
                        imageViewList.setChecked(true);
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commit();
                    }
                }
                break;
        }
    }

    /**
     * Writes the static field through this, so the value reaches every instance that reads admins.
     */
    @Override
    public void setAdmins(Admins admins) {
        this.admins = admins;
    }
}
