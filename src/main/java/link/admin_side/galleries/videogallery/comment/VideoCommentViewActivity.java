/*
 * Shows one gallery video with its player, title, upload date, description and the child's ages,
 * and lets the user read, add and delete its comments or edit and delete the video itself.
 * onCreate reads the video, child and task from the launching intent and maps task to galleryType.
 * It then calls init to fill the fixed views, and showComments to fetch the comments, each of
 * which initComment appends as a row to the layoutComments container. Every server call is an
 * AsyncHttpClient request whose handler reads result.complete from the JSON body and changes the
 * screen only when it is true. A "babys_video_gallery" local broadcast refreshes the shown
 * details, and both that receiver and removeVideo write into the static
 * GalleryVideoViewActivity.videoItemList so the list screen sees the change.
 */
package link.admin_side.galleries.videogallery.comment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import link.admin_side.galleries.videogallery.comment.models.AddingComments;
import link.admin_side.galleries.videogallery.edit.GalleryVideoEditActivity;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements DialogItemClickListener so the bottom sheet opened by showDialogBottom reports the
 * chosen action back through onItemClicked.
 */
public class VideoCommentViewActivity extends ActivityNavigateMoxy implements DialogItemClickListener<String> {

    private BaseChild child;
    private TextInputField editText;
    /**
     * Raw "task" extra from the intent; besides choosing galleryType, it is sent as gallery_type
     * when deleting the video and is forwarded to the edit screen.
     */
    private String task;
    /**
     * Set only by the switch in onCreate; any task outside the four known values leaves it null.
     */
    private String galleryType;
    private LinearLayout linearLayout;
    private TextView textDesc, textTitle, textDate;
    private VideoItem videoItem;
    /**
     * Holds the most recently parsed comment response; each load or send overwrites it.
     */
    private AddingComments comments;
    VideoPlayerInitialization videoPlayerInitialization;
    private String year;
    private String id;
    /**
     * Root view of the inflated layout, kept so VideoPlayerInitialization can find the player
     * views inside it.
     */
    View viewGlobal;

    private String month;

    /**
     * Server task name used by showComments; it is assigned in onCreate before showComments runs.
     */
    private String showCommTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns early when the superclass setup has already finished the activity, so no views,
        // receiver or requests are set up for a closing screen.
        if (isFinishing()) return;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View v = View.inflate(this, R.layout.galleries_video_admin_comments, null);
        viewGlobal = v;
        setContentView(v);

        // Without the "video_comments" admin option the parentHide view is hidden, but the
        // comments are still requested and added to the layout below.
        if (!TotalApp.optionsAdmin.getGalleries().contains("video_comments")) {
            findViewById(R.id.parentHide).setVisibility(View.GONE);
        }

        // The video and child extras must be present: init dereferences both without null checks.
        videoItem = (VideoItem) getIntent().getSerializableExtra("video");
        child = (BaseChild) getIntent().getSerializableExtra("child");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        id = getIntent().getStringExtra("id");
        task = getIntent().getStringExtra("task");

        showCommTask = "ajax_load_comment";

        // Registered here and unregistered in onDestroy; the receiver touches textTitle, textDate
        // and textDesc, which init assigns right after this point.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                receiver, new IntentFilter("babys_video_gallery"));

        setTextToActionBar(getString(R.string.videos_comments_add_toolbar));

        // task must not be null, because a switch on a null String throws NullPointerException.
        switch (task) {
            case "general":
                galleryType = "general";
                break;
            case "parent":
                galleryType = "parent";
                break;
            case "diary":
                galleryType = "diary";
                break;
            case "newprogress":
                galleryType = "newprogress";
                break;
        }
        init();
        showComments();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reapplies the portrait lock after back navigation, as onCreate and onResume do.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Refreshes the shown details from the broadcast extras. The title changes only when a
     * non-empty one arrives, the description falls back to the n_a text, and the date is always
     * reformatted. The same values are then copied into the first videoItemList entry whose id
     * equals idImage and into videoItem. videoItem is therefore updated only when the static list
     * exists and holds that id.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            String idImage = intent.getStringExtra("idImage");
            if (!TextUtils.isEmpty(title))
                textTitle.setText(StringUtils.capitalize(title));

            // The date extra is reformatted unconditionally, so it must be a value
            // DateUtils.getRightDate accepts.
            textDate.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());
            if (!TextUtils.isEmpty(desc))
                textDesc.setText(StringUtils.capitalize(desc));
            else textDesc.setText(R.string.n_a);
            if (GalleryVideoViewActivity.videoItemList != null) {
                for (int i = 0; i < GalleryVideoViewActivity.videoItemList.size(); i++) {
                    if (GalleryVideoViewActivity.videoItemList.get(i).id.equals(idImage)) {
                        GalleryVideoViewActivity.videoItemList.get(i).dateuploaded = date;
                        GalleryVideoViewActivity.videoItemList.get(i).title = title;
                        GalleryVideoViewActivity.videoItemList.get(i).videodesc = desc;
                        videoItem.dateuploaded = date;
                        videoItem.title = title;
                        videoItem.videodesc = desc;
                        break;
                    }
                }
            }
            // The success toast shows for every broadcast, even when no list entry matched
            // idImage.
            ToastUtilsKt.showSuccess(VideoCommentViewActivity.this, getResources().getString(R.string.crouton_complete));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void init() {

        linearLayout = findViewById(R.id.layoutComments);
        editText = findViewById(R.id.childEdit);


        // Keeps everything before the last dot, so "clip.part.mov" gives "clip.part", which then
        // forms the ".mp4" URL below. A videoName with no dot makes lastIndexOf return -1, and
        // substring then throws StringIndexOutOfBoundsException.
        String name = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));
        String thumb = videoItem.path.resized + videoItem.screenshot;
        // The three-dot button passes the full video URL to the bottom sheet; it comes back as the
        // link argument of onItemClicked and is forwarded to the edit screen.
        findViewById(R.id.frameDots).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogBottom(videoItem.path.video + name + ".mp4?ctxfcghjdthm");
            }
        });

        LogApp.debug("Gallery", "PATH " + videoItem.path.video + name + ".mp4?ctxfcghjdthm");

        // The player gets the same URL as the bottom sheet and shows thumb, the resized path plus
        // the screenshot name, as its preview.
        videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, videoItem.path.video + name + ".mp4?ctxfcghjdthm");
        videoPlayerInitialization.initVideoView(thumb);



        String dataVideo = new DateFormat(DateUtils.getRightDate(videoItem.dateuploaded)).getCurrentDateFormat();

        textDate = findViewById(R.id.txtDateValue);
        textDate.setText(dataVideo);
        // date stays empty when dateuploaded is null or empty; otherwise only the part before the
        // first space is kept. For a value of the form "D T", date becomes "D", and getDateDiff
        // compares that with the birth date to give the child's age when the video was taken.
        String date = "";
        if (videoItem.dateuploaded != null && !TextUtils.isEmpty(videoItem.dateuploaded)) {
            date = videoItem.dateuploaded.contains(" ") ? videoItem.dateuploaded.substring(0, videoItem.dateuploaded.indexOf(" ")) : videoItem.dateuploaded;
        }

        TextView tv = findViewById(R.id.childText1);
        TextView tv2 = findViewById(R.id.childText2);
        // Both labels receive the first name with a leading space as their format argument.
        tv.setText(getString(R.string.videos_gallery_view_edittext_ageVideoTaken_android, " " + child.getFirstName()));
        tv2.setText(getString(R.string.videos_gallery_view_edittext_currentAge_android, " " + child.getFirstName()));
        tv = findViewById(R.id.childText1_1);
        tv.setText(DateUtils.getDateDiff(this, child.getBirth(), date));
        tv = findViewById(R.id.childText2_1);
        // Current age comes from the child model, independent of the video date.
        tv.setText(child.getAgeFormatted(this));

        textDesc = findViewById(R.id.txtDescriptionValue);
        if (!TextUtils.isEmpty(videoItem.videodesc))
            textDesc.setText(StringUtils.capitalize(videoItem.videodesc));
        else textDesc.setText(getString(R.string.application_item_na));

        textTitle = findViewById(R.id.txtTitleValue);
        if (!TextUtils.isEmpty(videoItem.title))
            textTitle.setText(StringUtils.capitalize(videoItem.title));
        else textTitle.setText(getString(R.string.application_item_na));

        // Only an exactly empty text is refused; a comment made only of spaces is still sent.
        View btnSendComment = findViewById(R.id.button);
        btnSendComment.setOnClickListener(view -> {
            if (editText.getText().toString().equals("")) {
                ToastUtilsKt.showErrorToast(this, getString(R.string.videos_comments_add_alert_addComment));
            } else
                sendComment(btnSendComment);
        });
    }

    /**
     * Builds one comment row and appends it at the bottom of layoutComments. The row's tag is the
     * comment id, which removeComments later uses to find and remove it. A long press opens the
     * delete confirmation.
     */
    private void initComment(VideoItem.CommentVideoItem item) {

        @SuppressLint("InflateParams")
        View v = View.inflate(this, R.layout.layout_comments_item_new, null);
        v.setTag(item.id);
        v.setOnLongClickListener(view -> {
            showDialogRemove(item.id, item.video_id);
            return true;
        });

        ImageView imgAvatar = v.findViewById(R.id.comment_item_icon);
        imgAvatar.setClipToOutline(true);
        // Comments without an author image show the admin icon instead.
        if (!TextUtils.isEmpty(item.getAuthor_image())) {
            PicassoTrustAll.loadImage(item.getAuthor_image(), imgAvatar);
        } else
            imgAvatar.setImageResource(R.drawable.ic_admin);

        TextView textViewComment = v.findViewById(R.id.comment_item_tv_name);
        // The author name is rendered as HTML, so tags in it are interpreted rather than shown.
        textViewComment.setText(Html.fromHtml(item.getAuthor()));

        TextView date = v.findViewById(R.id.comment_item_tv_date);
        String data = item.posteddate;
        // posteddate is read as yyyy-MM-dd followed by a HH:mm:ss time
        if (data.contains("-")) {
            // Fields are cut by fixed positions: characters 0 to 3 give the year, 5 to 6 the month
            // and 8 to 9 the day.
            String dd = data.substring(8, 10);
            String mm = data.substring(5, 7);
            String yyyy = data.substring(0, 4);
            // timeStr starts two characters before the first colon, at the hour. Hours is the text
            // before that colon, minutes the text between the first and last colon, and seconds
            // the two characters after the last colon.
            String timeStr = data.substring(data.indexOf(":") - 2);
            String hours = timeStr.substring(0, timeStr.indexOf(":"));
            String minutes = timeStr.substring(timeStr.indexOf(":") + 1, timeStr.lastIndexOf(":"));
            String second = timeStr.substring(timeStr.lastIndexOf(":") + 1, timeStr.lastIndexOf(":") + 3);
            Calendar calendar = Calendar.getInstance(Locale.UK);
            calendar.set(Calendar.DATE, Integer.parseInt(dd));
            // Calendar months are zero-based, so a month field of "01" is stored as 0.
            calendar.set(Calendar.MONTH, Integer.parseInt(mm) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(yyyy));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
            calendar.set(Calendar.MINUTE, Integer.parseInt(minutes));
            calendar.set(Calendar.SECOND, Integer.parseInt(second));
            // When posteddate has no dash, this is skipped and the date view keeps its inflated
            // text.
            date.setText(new DateFormat(calendar).getDateTime12hFormatted());
        }
        textViewComment = v.findViewById(R.id.comment_item_tv_comment);
        textViewComment.setText(item.commenttext);
        linearLayout.addView(v);
    }

    /**
     * Posts the typed comment for the current video. The button is disabled when the request
     * starts and re-enabled on both success and failure, so a second tap cannot send a duplicate
     * while one is in flight.
     */
    private void sendComment(View btnSendComment) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams param = new RequestParams();
        param.add("commenttext", editText.getText().toString());
        if (videoItem != null) {
            param.add("id", videoItem.id);
        }
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment&gallery_type=" + (galleryType) + "\nRequestParams: " + param);
        // The gallery type and auth token are part of the URL; the comment text and video id
        // travel as POST parameters.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment&gallery_type=" + (galleryType) + TotalApp.getAuthToken(), param, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                btnSendComment.setEnabled(false);
            }

            @Override
            protected Boolean parseResponse(String responseBody, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean isParsingComplete) {
                super.onSuccess(statusCode, headers, responseBody, isParsingComplete);
                LogApp.debug("comm", " response " + isParsingComplete);
                btnSendComment.setEnabled(true);
                if (isParsingComplete) {
                    Gson gson = new GsonBuilder().create();
                    // The same body is parsed again as AddingComments. The new comment is expected
                    // at index 0 and is appended below the existing rows, after which the input is
                    // cleared.
                    comments = gson.fromJson(responseBody, AddingComments.class);
                    initComment(comments.comments.get(0));
                    editText.setText("");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, Boolean isParsingComplete) {
                super.onFailure(statusCode, headers, throwable, responseBody, isParsingComplete);
                LogApp.debug("comm", " FAIL " + responseBody + " THROW " + throwable);
                btnSendComment.setEnabled(true);
            }
        });

    }

    /**
     * Fetches the comments for the current video with a GET request. A progress dialog is shown on
     * start and dismissed on both success and failure.
     */
    private void showComments() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams param = new RequestParams();
        if (videoItem != null) {
            // Without a videoItem the request goes out with no id parameter.
            param.put("id", videoItem.id);
        }
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=" + showCommTask + "&gallery_type=" + (galleryType) + "\nRequestParams: " + param);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=" + showCommTask + "&gallery_type=" + (galleryType) + TotalApp.getAuthToken(), param, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String responseBody, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean isParsingComplete) {
                super.onSuccess(statusCode, headers, responseBody, isParsingComplete);
                disProgressDialog();
                if (isParsingComplete) {
                    try {
                        comments = gson.fromJson(responseBody, AddingComments.class);
                        // The server's order is reversed before rows are appended, so the last
                        // comment in the response is shown at the top.
                        Collections.reverse(comments.comments);
                        for (VideoItem.CommentVideoItem item : comments.comments)
                            initComment(item);

                    } catch (Exception e) {
                        // A parse or rendering error is only printed; rows already appended stay
                        // on screen.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, Boolean isParsingComplete) {
                super.onFailure(statusCode, headers, throwable, responseBody, isParsingComplete);
                disProgressDialog();
            }
        });
    }

    /**
     * Deletes one comment. The request starts from the shared auth parameters and adds the comment
     * id, the video id and the gallery type as query parameters.
     */
    private void removeComments(String commentID, String idvideo) {
        AsyncHttpClient asyncClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = TotalApp.getAuthRequestParams();
        params.add("comment_id", commentID);
        params.add("id_video", idvideo);
        params.add("gallery_type", galleryType);

        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment&gallery_type=" + (galleryType) + "\nRequestParams: " + params);
        asyncClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String responseBody, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean isParsingComplete) {
                super.onSuccess(statusCode, headers, responseBody, isParsingComplete);
                disProgressDialog();
                if (isParsingComplete) {
                    // Rows are matched by the comment id stored as their tag in initComment; the
                    // row is removed only after the server confirms.
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        if (linearLayout.getChildAt(i).getTag().equals(commentID)) {
                            linearLayout.removeViewAt(i);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, Boolean isParsingComplete) {
                super.onFailure(statusCode, headers, throwable, responseBody, isParsingComplete);
                disProgressDialog();
            }
        });
    }

    /**
     * Only the positive button starts the deletion; cancel, back or a touch outside just closes
     * the dialog.
     */
    public void showDialogRemove(final String id, final String id_video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    removeComments(id, id_video);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Offers exactly two actions, edit and delete, and hands path to the fragment so it reaches
     * onItemClicked as link.
     */
    public void showDialogBottom(final String path) {

        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(BottomSheetDialogItem.Companion.getEdit());
        items.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(items, this, path);
        bottomSheetFragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int id, String link, CardInfo cardInfo, int posItem) {
        // Actions are told apart by comparing the clicked id with the ids of the shared edit and
        // delete items.
        if (id == BottomSheetDialogItem.Companion.getEdit().getId()) {
            // The edit screen receives the current video fields, with the upload date normalised
            // through getRightDate, plus the video URL from the bottom sheet.
            Intent intent = new Intent(this, GalleryVideoEditActivity.class);
            intent.putExtra("task", task)
                    .putExtra("idUpdate", videoItem.id)
                    .putExtra("thumb", videoItem.path.resized + videoItem.screenshot)
                    .putExtra("path", link)
                    .putExtra("child", child);
            String date = DateUtils.getRightDate(videoItem.dateuploaded);
            intent.putExtra("date", date)
                    .putExtra("title", videoItem.title)
                    .putExtra("desc", videoItem.videodesc);
            startActivity(intent);
        }
        else if(id== BottomSheetDialogItem.Companion.getDelete().getId()){
            // Deleting the whole video goes through its own confirmation, using the same dialog
            // texts as comment deletion.
            showDialogRemoveVideo(videoItem.id);
        }
    }

    private void showDialogRemoveVideo(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    removeVideo(id);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Deletes the video with a POST request. gallery_type carries the raw task value rather than
     * galleryType, and both parameters are skipped when imageId is null. There is no progress
     * dialog, and a failure leaves the screen unchanged.
     */
    private void removeVideo(final String imageId) {
        AsyncHttpClient asyncClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        if (imageId != null) {
            params.put("gallery_type", task);
            params.put("id", imageId);
        }

        LogApp.debug("GalleryRem", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + "&" + params);
        asyncClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            protected Boolean parseResponse(String responseBody, boolean isFailure) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONObject result = jsonObject.getJSONObject("result");
                return result.getBoolean("complete");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean isParsingComplete) {
                super.onSuccess(statusCode, headers, responseBody, isParsingComplete);
                // After a confirmed delete, the first matching entry is removed from the static
                // list, "baby_video_change" is broadcast, and the activity finishes with RESULT_OK
                // so the calling screen can refresh.
                if (isParsingComplete) {
                    if (GalleryVideoViewActivity.videoItemList != null) {
                        for (int i = 0; i < GalleryVideoViewActivity.videoItemList.size(); i++) {
                            if (GalleryVideoViewActivity.videoItemList.get(i).id.equals(imageId)) {
                                GalleryVideoViewActivity.videoItemList.remove(i);
                                break;
                            }
                        }
                    }
                    LocalBroadcastManager.getInstance(VideoCommentViewActivity.this).sendBroadcast(new Intent("baby_video_change"));
                    VideoCommentViewActivity.this.setResult(RESULT_OK);
                    VideoCommentViewActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, Boolean isParsingComplete) {
                super.onFailure(statusCode, headers, throwable, responseBody, isParsingComplete);
            }
        });
    }

    @Override
    public boolean isSectionInfoAvailable() {
        // Always reports true to the hook inherited from ActivityNavigateMoxy.
        return true;
    }

}
