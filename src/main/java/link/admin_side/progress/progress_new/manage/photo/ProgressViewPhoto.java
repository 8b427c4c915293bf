/*
 * Fetches a child's progress photos that match the filters held in the AOLObject, then shows them
 * in either a grid fragment or a list fragment. onCreate reads the child and the AOLObject from
 * the intent extras, registers two local broadcast receivers, builds the header in init and starts
 * getImages. When a response arrives, it is parsed into the static photoList and sorted by upload
 * date, and both fragments are rebuilt from it. Only the fragment that matches the current mode is
 * attached to frameContainer. The toggles swap between the two prebuilt fragments, and the
 * receivers rebuild both fragments whenever a photo change is broadcast.
 */
package link.admin_side.progress.progress_new.manage.photo;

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

import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList;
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
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressViewPhoto extends BaseViewActivity implements View.OnClickListener
{

    private FragmentManager fragmentManager;
    /**
     * These stay null until the first rebuild, and every rebuild replaces both at once. onClick
     * and the rebuild code compare the attached fragment against these exact instances to tell
     * which mode is showing.
     */
    private ProgressFragmentGrid fragmentGrid;
    private ProgressFragmentList fragmentList;
    /**
     * Only the onClick swaps change the checked state after init sets grid as checked, so it
     * mirrors the attached fragment.
     */
    private CheckableImageView imageViewGrid;
    private CheckableImageView imageViewList;
    private FrameLayout frameLayout;
    private BaseChild progressChild;
    private LocalBroadcastManager broadcastManager;
    /**
     * Because it is static, every instance of this activity shares it and it outlives the
     * activity. A later successful load overwrites it, and a parse failure leaves the previous
     * value in place.
     */
    public static ProgressPhotoList photoList;
    private String typeGallery;
    private AOLObject aolObject;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have called finish. Returning here skips registering the
        // receivers, which leaves broadcastManager null for onDestroy.
        if (isFinishing())
        {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_par_acces_new);
        if (TotalApp.isRegionBritish()) {
            typeGallery = getString(R.string.progress_view_gallery_title_1);
        } else {
            typeGallery = getString(R.string.progress_view_gallery_title_2);
        }
        setTextToActionBar(typeGallery + getString(R.string.progress_view_gallery_title_3));
        // Both extras must be present, because init and getImages dereference progressChild and
        // aolObject with no null check.
        progressChild = (BaseChild) getIntent().getSerializableExtra("progress_child");
        aolObject =  getIntent().getParcelableExtra("progress_aol_object");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receivers stay registered until onDestroy. Apart from getImages, they are the only
        // code that rebuilds the fragments.
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("babys_photo_gallery"));
        broadcastManager.registerReceiver(receiver, new IntentFilter("baby_progress_photo_change"));
        // init must run before getImages, because the response handler uses fragmentManager, which
        // init assigns.
        init();
        getImages();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This is null only when onCreate returned early, in which case no receivers were
        // registered.
        if (broadcastManager != null)
        {
            broadcastManager.unregisterReceiver(broadcastReceiver);
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    void init()
    {
        LeftAvatarCard card = findViewById(R.id.galleries_child_card);
        card.loadAvatar(progressChild.getImage());
        card.setTitle(progressChild.getFullName());
        card.showTableView();
        card.addTitleAndValue(R.string.dob, progressChild.getBirthFormatted());
        card.addTitleAndValue(R.string.age, progressChild.getAgeFormatted(this));
        card.addTitleAndValue(R.string.room, progressChild.getRoomTitle());


        // The region chooses both the string resource and which aspect-name lookup turns the type
        // key into text.
        InfocellHelperView infoCellHelper = findViewById(R.id.galleries_infocell_helper);
        if (TotalApp.isRegionBritish()) {
            infoCellHelper.setText(getString(R.string.galleriesProgress,
                    progressChild.getFirstName(),
                    JsonUtils.getAspectFullName(aolObject.getTypeKey())
            ));
        } else {
            infoCellHelper.setText(getString(R.string.galleriesWellbeing,
                    progressChild.getFirstName(),
                    JsonUtils.getAspectsWBFullName(aolObject.getTypeKey())));
        }


        addInfoCellHelper(infoCellHelper);
        fragmentManager = getSupportFragmentManager();
        frameLayout = findViewById(R.id.frameContainer);
        FrameLayout frameGrid = findViewById(R.id.frameGrid);
        FrameLayout frameList = findViewById(R.id.frameList);
        frameGrid.setOnClickListener(this);
        frameList.setOnClickListener(this);
        imageViewList = findViewById(R.id.imgList);
        imageViewGrid = findViewById(R.id.imgGrid);
        // Grid is the starting mode, which matches onSuccess attaching the grid when the container
        // is still empty.
        imageViewGrid.setChecked(true);
        // The image views forward their taps to the frames, so onClick only needs to handle the
        // frame ids.
        imageViewGrid.setOnClickListener(v -> frameGrid.performClick());
        imageViewList.setOnClickListener(v -> frameList.performClick());
    }

    private void getImages()
    {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // The child id and five AOLObject keys form the server-side filter, and every key is sent
        // even if it is empty.
        params.add("child_id", String.valueOf(progressChild.getId()));
        params.add("filters[stage]", aolObject.getStageKey());
        params.add("filters[type]", aolObject.getTypeKey());
        params.add("filters[tab]", aolObject.getTabKey());
        params.add("filters[group]", aolObject.getGroupKey());
        params.add("filters[item]", aolObject.getItemKey());
        LogApp.debug("checkGa", " getImages " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=show_newprogress" + "&" + params);
        // The auth token is joined directly onto the URL string. The debug line above prints the
        // params but not the token.
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=show_newprogress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response)
            {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the result.complete flag from parseResponse. When it is false,
                // nothing is parsed or rebuilt.
                if (response)
                {
                    try
                    {
                        JSONObject object = new JSONObject(rawJsonResponse);
                        // If the JSON has no "data" object the exception is only printed and
                        // photoList keeps its prior value, which may be null; the sort below is
                        // then skipped.
                        photoList = ProgressViewPhoto.this.gson.fromJson(object.getJSONObject("data").toString(), ProgressPhotoList.class);
                    }
                    catch (JSONException ignore)
                    {
                        ignore.printStackTrace();
                    }
                    LogApp.debug("checkGa", " photoList " + photoList);
                    if (photoList != null)
                    {
                        // The comparator compares item1 to item, so the list ends up in descending
                        // order. The comparison is plain string order, so "200" comes before
                        // "150", but "90" would also come before "150".
                        Collections.sort(photoList.imagesList, (item, item1) -> item1.uploaddate.compareTo(item.uploaddate));
                    }
                    // This keeps the user's current mode: if the grid instance is attached, a new
                    // grid replaces it, and otherwise a new list does. With nothing attached,
                    // which is the case on the first load, the grid is shown.
                    if (fragmentManager.findFragmentById(R.id.frameContainer) != null)
                    {
                        if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid))
                        {
                            fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                            fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                            // commitAllowingStateLoss lets the replace go through even if the
                            // callback arrives after the activity saved its state, at the cost of
                            // the change possibly being lost when that state is restored.
                            fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                        }
                        else
                        {
                            fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                            fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                            fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                        }
                    }
                    else
                    {
                        fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                        fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                    }
                }
            }

            // This only delegates to the base handler. The fragments are left untouched, so after
            // a failed first load the container stays empty.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean response)
            {
                super.onFailure(statusCode, headers, error, rawJsonData, response);
            }

            // The result object must contain a complete boolean. If result or complete is missing,
            // a JSONException is thrown out of this method.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable
            {
                LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
                JSONObject obj = new JSONObject(rawJsonData);
                obj = obj.getJSONObject("result");
                return obj.getBoolean("complete");
            }

        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.frameGrid:
                // Grid mode is already showing, so there is nothing to swap.
                if (imageViewGrid.isChecked())
                {
                    return;
                }
                // The swap and the check-mark change only happen when the list instance is
                // attached. Before the first load the container is empty, so the tap is ignored
                // and both marks stay unchanged.
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null)
                {
                    if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList))
                    {
                        imageViewGrid.setChecked(true);
                        imageViewList.setChecked(false);
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                    }
                }
                break;
            case R.id.frameList:
                // List mode is already showing, so there is nothing to swap.
                if (imageViewList.isChecked())
                {
                    return;
                }
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null)
                {
                    // This mirrors the grid branch: a tap only has an effect when the grid
                    // instance is the one currently attached.
                    if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid))
                    {
                        imageViewGrid.setChecked(false);
                        imageViewList.setChecked(true);
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                    }
                }
                break;
            default:
                break;
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The broadcast carries the edited image's id along with its new date, title and
            // description.
            String imageId = intent.getStringExtra("idImage");
            String uploadDate = intent.getStringExtra("date");
            String imageTitle = intent.getStringExtra("title");
            String imageDesc = intent.getStringExtra("desc");
            // This can fire before any load has finished, so a missing list skips the update but
            // the rebuild below still runs.
            if (photoList != null && photoList.imagesList != null)
            {
                for (int i = 0; i < photoList.imagesList.size(); i++)
                {
                    // Only the first image with a matching id is updated. The list is not
                    // re-sorted, so the image keeps its position even though its upload date
                    // changed.
                    if (photoList.imagesList.get(i).id.equals(imageId))
                    {
                        photoList.imagesList.get(i).uploaddate = uploadDate;
                        photoList.imagesList.get(i).title = imageTitle;
                        photoList.imagesList.get(i).imgdesc = imageDesc;
                        break;
                    }
                }
            }
            // Unlike onSuccess, this has no fallback: if nothing is attached yet, no fragment is
            // shown.
            if (fragmentManager.findFragmentById(R.id.frameContainer) != null)
            {
                if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid))
                {
                    fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                    fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                }
                else
                {
                    fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                    fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                }
            }
        }
    };

    /**
     * This rebuilds both fragments from the current photoList without changing any data, so the
     * new instances show whatever state the shared list holds now.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // With nothing attached yet, this receiver does nothing at all.
            if (fragmentManager.findFragmentById(R.id.frameContainer) != null)
            {
                // The attached instance decides the mode, exactly as it does in onSuccess and in
                // the edit receiver.
                if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid))
                {
                    fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                    fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                }
                else
                {
                    fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                    fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                }
            }
        }
    };
}
