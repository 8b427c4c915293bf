/*
 * Lets a parent edit the date, title and description of one gallery video and save the change to
 * the server. onCreate reads the intent extras into fields, then init fills the child card, the
 * three input fields and the video player, so the extras must be read before init runs. The update
 * button calls updateVideo, which posts the values as a JSON body. On success it patches the
 * static video list held by GalleryVideoParentViewActivity, broadcasts "baby_video_change" with
 * the new values, and finishes.
 */
package link.parent_side.gallery.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;

import link.admin_side.galleries.DuplicateMedia;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import org.apache.http.Header;
import org.json.JSONObject;

public class GalleryVideoParentEditActivity extends ActivityNavigateMoxy {

    /**
     * Deserialized from the "child" extra; its id is given to DuplicateMedia and its other data
     * fills the avatar card.
     */
    private GalleriesPhotoItems.ParentPhotoItem childPhotoItem;


    View viewGlobal;

    VideoPlayerInitialization videoPlayerInitialization;

    private LinearLayout layoutDuplicate;

    private DuplicateMedia duplicateMedia;

    private String task, idUpdate, path, date, title, gYear, gMonth, thumb, desc;
    private TextInputField edit1, edit2, edit3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base onCreate, no layout or fields are
        // set up.
        if (isFinishing()) {
            return;
        }
        viewGlobal = View.inflate(this, R.layout.video_edit_parent_layout, null);
        setContentView(viewGlobal);

        // Any exception here, including a null or too short date extra, becomes an alert message
        // instead of a crash, and init is skipped if the failure comes before it.
        try {
            setTextToActionBar(getString(R.string.ps_videos_edit_toolbar));
            childPhotoItem = (GalleriesPhotoItems.ParentPhotoItem) getIntent().getSerializableExtra("child");


            duplicateMedia = new DuplicateMedia(GalleryVideoParentEditActivity.this, childPhotoItem.getId());
            task = getIntent().getStringExtra("task");
            idUpdate = getIntent().getStringExtra("idUpdate");
            path = getIntent().getStringExtra("path");
            thumb = getIntent().getStringExtra("thumb");
            date = getIntent().getStringExtra("date");
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");
            // The date is read by fixed character positions, so it must have at least ten
            // characters, with the year at positions 6 to 9 and the month at 3 to 4: "25/12/2023"
            // gives gYear "2023" and gMonth "12".
            gYear = date.substring(6, 10);
            gMonth = date.substring(3, 5);
            LogApp.debug("GalleryRem", " path " + path);
            init();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }

    }


    private void init() {

        TextView textHeader = findViewById(R.id.textViewHeader);

        Calendar calendar = Calendar.getInstance(Locale.UK);
        // Calendar months start at zero, so gMonth "12" becomes 11, which is December.
        calendar.set(Calendar.MONTH, Integer.parseInt(gMonth) - 1);


        LeftAvatarCard leftAvatarCard = findViewById(R.id.video_edit_parent_card);
        leftAvatarCard.loadAvatar(childPhotoItem.getImage());
        // Existing rows are cleared from the card's table before the child's name, birth date, age
        // and room are set.
        leftAvatarCard.getTableView().removeAllViews();
        leftAvatarCard.setChildName(childPhotoItem.getFullName());
        leftAvatarCard.setChildDOB(childPhotoItem.getBirthFormatted());
        leftAvatarCard.setChildAge(childPhotoItem.getAgeFormatted(this));
        leftAvatarCard.setChildRoom(childPhotoItem.getRoomTitle());




        edit1 = findViewById(R.id.childEdit1);
        edit1.setPickerMode(view -> DateUtils.showDateDialogFormat(GalleryVideoParentEditActivity.this, edit1.getEditField()));
        edit2 = findViewById(R.id.childEdit2);
        edit3 = findViewById(R.id.childEdit3);
        LogApp.debug("VideoGallery", " date " + date);
        if (date != null) {
            // The raw date string is kept as the field's tag while the field shows a reformatted
            // version; the update button sends the tag, not the shown text.
            edit1.getEditField().setTag(date);
            edit1.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
        }
        if (title != null) edit2.setText(title);
        // Two-character backslash-n sequences in the stored description are turned into <br/> so
        // that Html.fromHtml shows them as line breaks.
        if (desc != null) edit3.setText(Html.fromHtml(desc.replace("\\n", "<br/>")));


        videoPlayerInitialization = new VideoPlayerInitialization(GalleryVideoParentEditActivity.this, viewGlobal, path);
        videoPlayerInitialization.initVideoView(thumb);

        Button buttonUpdate = findViewById(R.id.buttonUpdate);
        // All three values are read when the button is tapped, so any edits the user made are the
        // ones sent.
        buttonUpdate.setOnClickListener(view -> updateVideo(edit2.getText().toString(), edit3.getText().toString(), edit1.getEditField().getTag().toString()));
    }


    private void updateVideo(final String title, final String desc, final String date) {


        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams param = new RequestParams();
        param.put("description", desc);
        param.put("id", idUpdate);
        param.put("title", title);
        param.put("date", date);
        LogApp.debug("VideoGallery", "updateVideo " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_update&gallery_type=" + task + TotalApp.getAuthToken() + param);

        // With the JSON streamer on, the parameters are sent as a JSON request body rather than as
        // form fields.
        param.setContentEncoding("application/json");
        param.setUseJsonStreamer(true);

        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_update" + TotalApp.getAuthToken(), param, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean it) {
                super.onSuccess(statusCode, headers, responseString, it);
                // Only a result whose status.complete is true updates the cache, notifies
                // listeners and closes the screen; a false result leaves the user on the edit page
                // with an alert.
                if (it) {
                    // Every entry whose id matches idUpdate gets the new date, title and
                    // description, so the shared list in the view screen shows the edit without a
                    // reload.
                    for (int i = 0; i < GalleryVideoParentViewActivity.videoItemList.videos.size(); i++) {
                        if (GalleryVideoParentViewActivity.videoItemList.videos.get(i).id.equals(idUpdate)) {
                            GalleryVideoParentViewActivity.videoItemList.videos.get(i).datetime = date;
                            GalleryVideoParentViewActivity.videoItemList.videos.get(i).title = title;
                            GalleryVideoParentViewActivity.videoItemList.videos.get(i).description = desc;
                        }
                    }


                    // Listeners get the same three values that were sent to the server.
                    LocalBroadcastManager.getInstance(GalleryVideoParentEditActivity.this).sendBroadcast(new Intent("baby_video_change").putExtra("date", date).putExtra("title", title).putExtra("desc", desc));
                    finish();
                } else {
                    Crouton.makeText(GalleryVideoParentEditActivity.this, R.string.application_alert_operationError_msg, Style.ALERT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean it) {
                super.onFailure(statusCode, headers, throwable, responseString, it);
                LogApp.debug("comm", " FAIL " + responseString + " THROW " + throwable);
                // A network or server failure shows the same generic error alert as a false
                // result.
                Crouton.makeText(GalleryVideoParentEditActivity.this, R.string.application_alert_operationError_msg, Style.ALERT).show();
            }

            @Override
            protected Boolean parseResponse(String content, boolean isFailure) throws Throwable {
                LogApp.debug("VideoGallery", " updateVideo response " + content);
                // Reads result.status.complete from the reply:
                // {"result":{"status":{"complete":true}}} yields true, and the reply is passed to
                // onSuccess as it.
                return new JSONObject(content).getJSONObject("result").getJSONObject("status").getBoolean("complete");
            }
        });
    }

    @Override
    public boolean isSectionInfoAvailable() {
        // Always returns true, so this screen reports section info as available.
        return true;
    }
}
