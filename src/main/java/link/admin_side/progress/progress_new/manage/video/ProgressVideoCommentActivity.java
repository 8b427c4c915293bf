/*
 * Shows one progress video for a child with its player, age figures, date, title and description,
 * and a comment thread below. Staff can add or delete comments, open the video's edit screen, or
 * delete the video. onCreate reads the video and child from the intent extras and registers a
 * local broadcast receiver. Then init builds the screen and showComments loads the existing
 * comments. Each network call uses an AsyncHttpClient with a BaseResponseHandler whose
 * parseResponse turns the JSON result.complete flag into the Boolean that onSuccess checks. The
 * linearLayout of comment rows is shared state: initComment appends rows tagged with the comment
 * id, and removeComments finds rows by that tag.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Collections;

import link.admin_side.galleries.DialogMediaAdapter;
import link.admin_side.galleries.videogallery.comment.models.AddingComments;
import link.admin_side.galleries.videogallery.edit.GalleryVideoEditActivity;
import link.admin_side.galleries.videogallery.overview.VideoItem;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.models.BaseChild;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgressVideoCommentActivity extends ActivityNavigateMoxy {

    /**
     * Holds the last AddingComments parsed from a load or add response; each successful response
     * replaces it.
     */
    private AddingComments comments;
    private EditText editText;
    private LinearLayout linearLayout;
    private BaseChild progressChild;
    private Button buttonComments;
    private TextView textTitle, textDate, textDesc;
    private VideoItem videoItem;
    /**
     * Root view of the inflated layout, kept so VideoPlayerInitialization can find its player
     * views inside it.
     */
    private View viewGlobal;
    private VideoPlayerInitialization videoPlayerInitialization;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // If the base class has already started finishing the activity, no extras are read and
        // nothing is built.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewGlobal = View.inflate(this, R.layout.galleries_video_editor_comments, null);
        setContentView(viewGlobal);
        setTextToActionBar(getString(R.string.progress_view_comment_title));

        try {
            // The "photo" and "prCh" extras must hold a VideoItem and a BaseChild; a wrong type
            // throws ClassCastException, which the catch below turns into an error toast.
            videoItem = (VideoItem) getIntent().getSerializableExtra("photo");
            progressChild = (BaseChild) getIntent().getSerializableExtra("prCh");

            // Registered before init and showComments, so a failure in either still leaves the
            // receiver registered for onDestroy to remove.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    receiver, new IntentFilter("babys_video_gallery"));

            init();
            showComments();
        } catch (Exception e) {
            // Any exception from reading extras or building the screen ends here, for example a
            // video name without a dot or an upload date without a space; the screen stays partly
            // built.
            ToastUtilsKt.showErrorToast(this, "" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void init() {
        linearLayout = findViewById(R.id.layoutComments);
        editText = findViewById(R.id.childEdit);
        editText.requestFocus();

        // Strips the extension at the last dot, e.g. "clip.mov" becomes "clip"; a name with no dot
        // gives lastIndexOf -1 and substring throws.
        String name = videoItem.videoName.substring(0, videoItem.videoName.lastIndexOf("."));
        String thumb = videoItem.path.resized + videoItem.screenshot;

        FrameLayout frameLayout = findViewById(R.id.frameDots);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu gets the same playback URL as the player below, built from path.video,
                // the stripped name and a fixed ".mp4" suffix.
                showDialogBottom(videoItem.id, videoItem.path.video + name + ".mp4?ctxfcghjdthm", videoItem);
            }
        });
        videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, videoItem.path.video + name + ".mp4?ctxfcghjdthm");
        videoPlayerInitialization.initVideoView(thumb);

        // Both values come from parsing the string DateUtils.getStringAge returns. ageMonth uses
        // only the part of dateuploaded before its first space. The difference is the age when the
        // video was uploaded: a current figure of 30 and an upload figure of 6 show 24.
        int curAge = Integer.parseInt(DateUtils.getStringAge(progressChild.getBirth()));
        int ageMonth = Integer.parseInt(DateUtils.getStringAge(videoItem.dateuploaded.substring(0, videoItem.dateuploaded.indexOf(" "))));

        ((TextView) findViewById(R.id.childText1_1)).setText((curAge - ageMonth) + getString(R.string.progress_months));
        TextView ageAtVideoLabel = findViewById(R.id.childText1);
        TextView currentAgeLabel = findViewById(R.id.childText2);
        ageAtVideoLabel.setText(getString(R.string.gellVidChildName, progressChild.getFirstName()));
        currentAgeLabel.setText(getString(R.string.gellVidChildNam2, progressChild.getFirstName()));

        ((TextView) findViewById(R.id.childText2_1)).setText(curAge + getString(R.string.progress_months));
        ((TextView) findViewById(R.id.childText4_1)).setText(videoItem.duration);

        textDate = findViewById(R.id.childText3_2_2);
        // Upload date is normalised by DateUtils.getRightDate, then formatted in the app's current
        // date format.
        textDate.setText(new DateFormat(DateUtils.getRightDate(videoItem.dateuploaded)).getCurrentDateFormat());

        textDesc = findViewById(R.id.childText5_1);
        // Empty or null description leaves the layout's default text in place; the title below
        // works the same way.
        if (!TextUtils.isEmpty(videoItem.videodesc)) textDesc.setText(videoItem.videodesc);

        textTitle = findViewById(R.id.childText6_1);
        if (!TextUtils.isEmpty(videoItem.title)) textTitle.setText(videoItem.title);

        buttonComments = findViewById(R.id.button);
        buttonComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field triggers the warning; text made only of spaces is
                // still sent.
                if (editText.getText().toString().equals("")) {
                    showDialogNotAll();
                } else {
                    // The button stays disabled until sendComment's handler reports success or
                    // failure, so a second tap cannot post the same comment twice.
                    buttonComments.setEnabled(false);
                    sendComment();
                }
            }
        });
    }

    /**
     * Cancelable warning with a single OK button, shown when the comment field is empty.
     */
    private void showDialogNotAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setPositiveButton(this.getString(R.string.progress_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle(this.getString(R.string.error));
        alert.setMessage(this.getString(R.string.warning_not_all_fields_short));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Builds one comment row and appends it to the bottom of linearLayout; the caller decides the
     * order rows arrive in.
     */
    private void initComment(final VideoItem.CommentVideoItem item) {
        View view = View.inflate(this, R.layout.layout_comments_item, null);
        // The comment id tag is what removeComments compares against to find this row after a
        // delete succeeds.
        view.setTag(item.id);
        ImageView image = view.findViewById(R.id.image);
        // VERSION_SYSTEM is checked for null first because equals is called on it. The author
        // image is made visible only when it equals VERSION_SYSTEM_KEY, otherwise the layout's own
        // visibility stands.
        if (TotalApp.VERSION_SYSTEM != null){
            if (TotalApp.VERSION_SYSTEM.equals(TotalApp.VERSION_SYSTEM_KEY)) {
                image.setVisibility(View.VISIBLE);
            }
        }
        PicassoTrustAll.loadImage(item.getAuthor_image(), image);
        // A long press on a row asks for confirmation before deleting that comment.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDialogRemove(item.id, item.video_id);
                return true;
            }
        });
        TextView authorText = view.findViewById(R.id.textViewName);
        // Author and comment text are rendered as HTML, so markup from the server shows as
        // formatting rather than raw tags.
        authorText.setText(Html.fromHtml(item.getAuthor()));
        TextView dateText = view.findViewById(R.id.textViewDate);
        String postedDate = new DateFormat(DateUtils.getRightDate(item.posteddate)).getCurrentDateFormat();
        dateText.setText(postedDate);
        TextView messageText = view.findViewById(R.id.textViewMsg);
        messageText.setText(Html.fromHtml(item.commenttext));

        linearLayout.addView(view);
    }

    /**
     * Posts the typed comment for this video. On success, the first comment in the response is
     * appended as a new row and the field is cleared.
     */
    private void sendComment() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("commenttext", editText.getText().toString());
        // Without a videoItem the request carries no id, only the comment text.
        if (videoItem != null) params.add("id", videoItem.id);

        // The logged URL has the parameters appended but not the auth token that the real request
        // adds.
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment" +
                "&gallery_type=newprogress" + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_add_comment" +
                "&gallery_type=newprogress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean complete) {
                super.onSuccess(statusCode, headers, result, complete);
                // A response whose result.complete is false leaves the text in place so it can be
                // resent; the button is still re-enabled below.
                if (complete) {
                    ToastUtilsKt.showSuccessSave(ProgressVideoCommentActivity.this);
                    Gson gson = new GsonBuilder().create();
                    comments = gson.fromJson(result, AddingComments.class);
                    // Only element 0 of the returned comment list is shown, appended after the
                    // rows already loaded.
                    initComment(comments.comments.get(0));
                    editText.setText("");
                }
                // Runs whether or not complete was true, undoing the disable done in the click
                // listener.
                buttonComments.setEnabled(true);
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String result, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, result, complete);
                LogApp.debug("comm", " FAIL " + result + " THROW " + throwable);
                buttonComments.setEnabled(true);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String result, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + result);
                JSONObject resultJson = new JSONObject(result).getJSONObject("result");
                return resultJson.getBoolean("complete");
            }
        });
    }

    /**
     * Loads all comments for this video once, when the activity is created.
     */
    private void showComments() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        if (videoItem != null) params.put("id", videoItem.id);

        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_load_comment" +
                "&gallery_type=newprogress" + params);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_load_comment" +
                "&gallery_type=newprogress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean complete) {
                super.onSuccess(statusCode, headers, result, complete);
                // The progress dialog is closed before parsing so a parse error cannot leave it
                // showing.
                disProgressDialog();
                if (complete) {
                    try {
                        comments = gson.fromJson(result, AddingComments.class);
                        // Reversing the list makes the rows appear in the opposite order to the
                        // server's list, which keeps the list's first comment at the bottom next
                        // to comments added later by sendComment.
                        Collections.reverse(comments.comments);
                        for (VideoItem.CommentVideoItem item : comments.comments) {
                            initComment(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String result, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, result, complete);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String result, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + result);
                JSONObject resultJson = new JSONObject(result).getJSONObject("result");
                return resultJson.getBoolean("complete");
            }
        });
    }

    /**
     * Deletes one comment by id and removes its row on success; id is final because the handler
     * compares row tags against it.
     */
    private void removeComments(final String id, String idVideo) {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        // Starts from the shared auth parameters, unlike the other calls, which build empty
        // RequestParams and rely on the token appended to the URL.
        RequestParams params = TotalApp.getAuthRequestParams();
        params.add("comment_id", id);
        params.add("id_video", idVideo);
        params.add("gallery_type", "newprogress");

        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment" +
                "&gallery_type=newprogress");
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_comment" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean complete) {
                        super.onSuccess(statusCode, headers, responseString, complete);
                        disProgressDialog();
                        if (complete) {
                            // Each row's tag is the comment id set in initComment, so only rows
                            // for this comment are removed.
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                if (linearLayout.getChildAt(i).getTag().equals(id)) {
                                    linearLayout.removeViewAt(i);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean complete) {
                        super.onFailure(statusCode, headers, throwable, responseString, complete);
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String responseString, boolean isFailure) throws Throwable {
                        LogApp.debug("comm", " Response " + responseString);
                        JSONObject resultJson = new JSONObject(responseString).getJSONObject("result");
                        return resultJson.getBoolean("complete");
                    }
                });
    }

    /**
     * Cancelable confirmation; only the delete button calls removeComments, while cancel, back or
     * an outside touch just close it.
     */
    public void showDialogRemove(final String idPost, final String idVideo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setPositiveButton(this.getString(R.string.progress_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeComments(idPost, idVideo);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(this.getString(R.string.progress_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle(this.getString(R.string.warning));
        alert.setMessage(this.getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Bottom sheet listing the video actions from ActivityNavigateMoxy.itemsVideo. The click
     * handler below treats position 0 as edit, 1 as delete and 2 as close, so it depends on that
     * list's order.
     */
    public void showDialogBottom(final String idVideo, final String path, final VideoItem videoItem) {
        final Dialog bottomDialog = new Dialog(ProgressVideoCommentActivity.this, R.style.AppCompatDiaryDialog);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.setCancelable(true);
        // The dialog style is also used as the window animation, so the sheet opens with that
        // style's animation.
        bottomDialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View view = View.inflate(ProgressVideoCommentActivity.this, R.layout.popup_list, null);
        ListView listView = view.findViewById(R.id.listView);
        view.findViewById(R.id.textPopup).setVisibility(View.GONE);
        view.findViewById(R.id.viewLine).setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Passes the child's details, the video id and the playback URL to
                    // GalleryVideoEditActivity, which edits the video under the "newprogress"
                    // task.
                    Intent intent = new Intent(ProgressVideoCommentActivity.this, GalleryVideoEditActivity.class);
                    intent.putExtra("task", "newprogress").
                            putExtra("chid", String.valueOf(progressChild.getId())).
                            putExtra("idUpdate", idVideo).
                            putExtra("age", DateUtils.getStringAge(progressChild.getBirth())).
                            putExtra("birth", progressChild.getBirth()).
                            putExtra("rTitle", progressChild.getRoomTitle()).
                            putExtra("fName", progressChild.getFirstName()).
                            putExtra("image", progressChild.getImage()).
                            putExtra("path", path).
                            putExtra("child", progressChild);

                    // The date comes either as dd.MM.yyyy or as yyyy-MM-dd
                    String day, month, year;
                    // A dotted date is taken as dd.MM.yyyy by fixed positions (0-2 day, 3-5 month,
                    // from 6 year). Any other date is read as yyyy-MM-dd (8-10 day, 5-7 month, 0-4
                    // year). Either way the editor receives dd.MM.yyyy. A date shorter than these
                    // positions throws.
                    if (videoItem.date.contains(".")) {
                        day = videoItem.date.substring(0, 2);
                        month = videoItem.date.substring(3, 5);
                        year = videoItem.date.substring(6);
                    } else {
                        day = videoItem.date.substring(8, 10);
                        month = videoItem.date.substring(5, 7);
                        year = videoItem.date.substring(0, 4);
                    }

                    intent.
                            putExtra("date", day + "." + month + "." + year).
                            putExtra("title", videoItem.title).
                            putExtra("desc", videoItem.videodesc);
                    startActivity(intent);
                    bottomDialog.dismiss();
                } else if (position == 1) {
                    bottomDialog.dismiss();
                    showDialogRemoveVideo(idVideo);
                } else if (position == 2) {
                    bottomDialog.dismiss();
                }
            }
        });
        // The adapter's rows come from the shared itemsVideo list, whose order fixes the meaning
        // of each position above.
        listView.setAdapter(new DialogMediaAdapter(ProgressVideoCommentActivity.this, ActivityNavigateMoxy.itemsVideo));
        bottomDialog.setContentView(view);
        // Setting gravity on the window attributes before show() anchors the sheet to the bottom
        // of the screen.
        bottomDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        bottomDialog.show();
    }

    /**
     * Not cancelable and not closed by an outside touch, so the user must pick delete or cancel.
     */
    private void showDialogRemoveVideo(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProgressVideoCommentActivity.this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.progress_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeVideo(id);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.progress_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Posts a delete for this video. When the server confirms, the video is removed from the
     * static ProgressViewVideo list, other screens are notified, and this activity closes with
     * RESULT_OK.
     */
    private void removeVideo(final String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        // With a null id the request is sent with no parameters at all, not even gallery_type.
        if (id != null) {
            params.put("gallery_type", "newprogress");
            params.put("id", id);
        }
        LogApp.debug("GalleryRem", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video"
                + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_delete_video" +
                TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean complete) {
                super.onSuccess(statusCode, headers, result, complete);
                if (complete) {
                    // Finds the entry with the deleted id; if none matches, the list is unchanged,
                    // no broadcast is sent and the activity stays open.
                    for (int i = 0; i < ProgressViewVideo.videoList.videos.size(); i++) {
                        if (ProgressViewVideo.videoList.videos.get(i).id.equals(id)) {
                            ProgressViewVideo.videoList.videos.remove(i);
                            // The "baby_video_change" broadcast lets screens showing the video
                            // list refresh after the shared list changes.
                            LocalBroadcastManager.getInstance(ProgressVideoCommentActivity.this).sendBroadcast(new Intent("baby_video_change"));
                            ProgressVideoCommentActivity.this.setResult(RESULT_OK);
                            // The loop breaks right after finishing, so at most one entry is
                            // removed.
                            finish();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, responseString, complete);
            }

            @Override
            protected Boolean parseResponse(String result, boolean isFailure) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + result);
                JSONObject resultJson = new JSONObject(result).getJSONObject("result");
                return resultJson.getBoolean("complete");

            }
        });
    }

    /**
     * Receives "babys_video_gallery" updates with a new date, title and description. It shows them
     * on screen and copies them into the matching entry of GalleryVideoViewActivity.videoItemList,
     * found by the "idImage" extra.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            String id = intent.getStringExtra("idImage");

            // The on-screen text is replaced even when the id matches no list entry, and missing
            // extras become null text.
            textTitle.setText(title);
            textDate.setText(date);
            textDesc.setText(desc);

            // The static list may be null when that gallery screen has not loaded it; only the
            // first entry with a matching id is updated.
            if (GalleryVideoViewActivity.videoItemList != null) {
                for (int i = 0; i < GalleryVideoViewActivity.videoItemList.size(); i++) {
                    if (GalleryVideoViewActivity.videoItemList.get(i).id.equals(id)) {
                        GalleryVideoViewActivity.videoItemList.get(i).date = date;
                        GalleryVideoViewActivity.videoItemList.get(i).title = title;
                        GalleryVideoViewActivity.videoItemList.get(i).videodesc = desc;
                        break;
                    }
                }
            }
            // The save toast is shown for every broadcast received, whether or not a list entry
            // was updated.
            ToastUtilsKt.showSuccessSave(ProgressVideoCommentActivity.this);
        }
    };

}
