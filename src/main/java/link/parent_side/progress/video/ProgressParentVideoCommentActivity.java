/*
 * Shows one progress video with its details and comment thread, and lets the parent post new
 * comments. onCreate reads the video and the child from the intent extras. init fills the player,
 * age, title, description, duration and date views and wires the send button, and
 * showComments(true) then loads the whole thread. sendComment posts a comment; when the server's
 * status is true, the field is cleared and showComments(false) fetches the thread again and
 * appends only its first element. Both requests post a JSON body to the base URL with the auth
 * token appended, and their callbacks update this activity's views.
 */
package link.parent_side.progress.video;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AgeInMonth;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentVideoListModel;
import link.parent_side.progress.model.ProgressVideoComment;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgressParentVideoCommentActivity extends ActivityNavigateMoxy {
    boolean hidden;
    VideoPlayerInitialization videoPlayerInitialization;
    private LinearLayout linearLayout;
    private EditText editText;
    View viewGlobal;
    private ProgressVideoComment comments;
    private MediaPlayer player;
    private String monthAge2;
    private ProgressParentVideoListModel.ProgressVideoItem videoItem;
    private ProgressChildItem.ProgressChildItemInner progressChild;
    String typeOf;
    String tab;
    String eyo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate has already called finish, stop here before inflating the layout or
        // starting any request.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.viewGlobal = View.inflate(this, R.layout.galleries_video_editor_comments, null);
        setContentView(viewGlobal);
        setTextToActionBar(getString(R.string.progress_vid_comm));
        // A missing extra, badly shaped date text or any other exception while filling the screen
        // is shown as an alert instead of crashing. The views filled before the exception stay as
        // they are.
        try {
            videoItem = (ProgressParentVideoListModel.ProgressVideoItem) getIntent().getSerializableExtra("photo");
            progressChild = (ProgressChildItem.ProgressChildItemInner) getIntent().getSerializableExtra("prCh");
            init();
            showComments(true);
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    private void init() {
        linearLayout = findViewById(R.id.layoutComments);
        editText = findViewById(R.id.childEdit);
        // Focus goes to the comment field so the parent can type right away.
        editText.requestFocus();
        findViewById(R.id.frameDots).setVisibility(View.GONE);
        String thumb = videoItem.path.path + videoItem.image;
        videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, videoItem.path.video + videoItem.video_types.mp4 + "?ctxfcghjdthm");
        videoPlayerInitialization.initVideoView(thumb);
        // The birth text is read by position: a two-digit day at 0-1, the month at 3-4 and the
        // year from 6 onward. It must therefore be day-first with a one-character separator.
        String birthDay = progressChild.birth.substring(0, 2);
        String birthMonth = progressChild.birth.substring(3, 5);
        int birthYear = Integer.parseInt(progressChild.birth.substring(6));
        int age = AgeInMonth.getAge(birthYear, Integer.parseInt(birthMonth), Integer.parseInt(birthDay));
        // The video date is read in the other order: the year at 0-3, the month at 5-6 and the day
        // at 8-9. monthAge2 keeps the month text.
        String currDay = videoItem.path_date.substring(8, 10);
        monthAge2 = videoItem.path_date.substring(5, 7);
        int currYear = Integer.parseInt(videoItem.path_date.substring(0, 4));
        // The first label shows age minus age2. For example, 30 and 12 give 18. This value is not
        // clamped, so a larger age2 shows a negative number.
        int age2 = AgeInMonth.getAge(currYear, Integer.parseInt(monthAge2), Integer.parseInt(currDay));
        ((TextView) findViewById(R.id.childText1_1)).setText((age - age2) + getString(R.string.progress_months));
        TextView textView = findViewById(R.id.childText1);
        TextView textView2 = findViewById(R.id.childText2);
        textView.setText(getString(R.string.gellVidChildName, progressChild.getFirst_name()));
        textView2.setText(getString(R.string.gellVidChildNam2, progressChild.getFirst_name()));
        TextView childText6_1 = findViewById(R.id.childText6_1);// title
        // Title and description keep the layout's default text when the server sends null or empty
        // strings.
        if (!TextUtils.isEmpty(videoItem.title)) {
            childText6_1.setText(videoItem.title);
        }
        TextView childText5_1 = findViewById(R.id.childText5_1);//description
        if (!TextUtils.isEmpty(videoItem.description)) {
            childText5_1.setText(videoItem.description);
        }

        ((TextView) findViewById(R.id.childText2_1)).setText(age + getString(R.string.progress_months));
        ((TextView) findViewById(R.id.childText4_1)).setText(videoItem.video_duration);
        ((TextView) findViewById(R.id.childText3_2_2)).setText(new DateFormat(DateUtils.getRightDate(videoItem.path_date)).getCurrentDateFormat());
        View btnAddComment = findViewById(R.id.button);
        btnAddComment.setOnClickListener(v -> {
            // Empty input is never sent. Existing alerts are cancelled first, so repeated taps
            // show one message instead of a queue.
            if (!TextUtils.isEmpty(editText.getText())) {
                sendComment(btnAddComment);
            } else {
                Crouton.cancelAllCroutons();
                Crouton.makeText(this, getString(R.string.progress_comm_empty), Style.ALERT).show();
            }
        });
    }

    private void initComment(ProgressVideoComment.ProgressVideoCommentItem progressVideoCommentItem) {
        View commentView = View.inflate(this, R.layout.layout_comments_item, null);
        commentView.setTag(progressVideoCommentItem.id);
        ImageView authorImage = commentView.findViewById(R.id.image);
        authorImage.setVisibility(View.VISIBLE);

        PicassoTrustAll.loadImage(progressVideoCommentItem.getAuthor_image(), authorImage);
        TextView nameText = commentView.findViewById(R.id.textViewName);
        // Names and comment text go through Html.fromHtml, so entities and simple markup from the
        // server are shown as formatted text.
        nameText.setText(Html.fromHtml(progressVideoCommentItem.getAuthor_first_name() + " " + progressVideoCommentItem.getAuthor_last_name()));
        TextView dateText = commentView.findViewById(R.id.textViewDate);
        dateText.setText(progressVideoCommentItem.date);
        TextView messageText = commentView.findViewById(R.id.textViewMsg);
        messageText.setText(Html.fromHtml(progressVideoCommentItem.text));
        // Each call appends a row at the bottom of the container, so rows appear in the order they
        // are added.
        linearLayout.addView(commentView);
    }

    /**
     * Posts the typed text with the video id and the gallery type. The handler's typed response is
     * the status flag from parseResponse.
     */
    private void sendComment(View btnAddComment) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("commentText", editText.getText().toString());
        params.put("vid", videoItem.id);
        params.put("galleryType", "newprogress");
        // With the JSON streamer on, the params are sent as a JSON body rather than as form
        // fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                // The button is disabled while the post is in flight so that one tap sends one
                // comment; success and failure both enable it again.
                btnAddComment.setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                btnAddComment.setEnabled(true);
                // A false status leaves the typed text in place and shows no message.
                if (response) {
                    editText.setText("");
                    Crouton.makeText(ProgressParentVideoCommentActivity.this, getString(R.string.gall_comm_added), Style.CONFIRM).show();
                    showComments(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                btnAddComment.setEnabled(true);
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);

                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Success means result.status is true in the reply; a reply without that object or
                // field throws here.
                return jsonObject.getJSONObject("result").getBoolean("status");
            }
        });
    }

    /**
     * isAnim true is the first load: it shows a progress dialog and builds every row. isAnim false
     * is the refresh after a post and adds a single row.
     */
    private void showComments(boolean isAnim) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("vid", videoItem.id);
        params.put("galleryType", "newprogress");
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get" + params);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                if (isAnim) ProgressParentVideoCommentActivity.this.showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                disProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    // gson comes from the base activity. The data object is mapped onto
                    // ProgressVideoComment.
                    comments = gson.fromJson(dataJson.toString(), ProgressVideoComment.class);
                    // On the first load the list is reversed before rows are added, so the element
                    // at index 0 ends up last. After a post only index 0 is appended, which puts
                    // it in that same bottom position. With an empty list the first load adds
                    // nothing, but the refresh throws and ends in the catch below.
                    if (isAnim) {
                        Collections.reverse(comments.comments);
                        for (int i = 0; i < comments.comments.size(); i++) {
                            initComment(comments.comments.get(i));
                        }
                    } else
                        initComment(comments.comments.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    Crouton.makeText(ProgressParentVideoCommentActivity.this, "" + e.getMessage(), Style.ALERT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                // Returns null because onSuccess parses rawJsonResponse itself; the typed response
                // is not used.
                return null;
            }
        });
    }
}
