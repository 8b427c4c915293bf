/*
 * Shows one parent-side video with its player, details and comment thread, and lets the user add
 * comments and, for the "parent" task, edit or delete the video. onCreate reads the "video",
 * "child" and "task" extras, registers a local "baby_video_change" receiver, builds the views in
 * init and asks the presenter for comments. The presenter answers through onGotComments,
 * onSentComment, onSendCommentError and onRemovedVideo. The videoItem field is shared state: the
 * receiver rewrites its title, date and description, and editItem reads them to prefill the edit
 * screen.
 */
package link.parent_side.gallery.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;

import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.VideoCommentModel;
import link.parent_side.gallery.data.VideoItemsInfoParent;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryVideoParentCommentActivity extends BaseOverviewActivity implements GalleryVideoParentCommentContract, DialogItemClickListener<VideoItemsInfoParent.VideoItemPar> {

    /**
     * Holds one inflated row per comment, appended in list order; it is emptied and refilled after
     * each successful send.
     */
    private LinearLayout commentsLayout;
    private TextInputField editComment;
    private VideoItemsInfoParent.VideoItemPar videoItem;
    private GalleriesPhotoItems.ParentPhotoItem parentPhotoItem;

    /**
     * Passed with every presenter call. "progress" becomes "newprogress" in onCreate, and only
     * "parent" shows the edit/delete menu.
     */
    private String task;

    /**
     * Inflated root, kept so the video player can find its own views inside it.
     */
    View viewGlobal;

    @InjectPresenter
    GalleryVideoParentCommentPresenter presenter;

    /**
     * Moxy calls this to build the presenter, handing it this activity as the view it reports back
     * to.
     */
    @ProvidePresenter
    public GalleryVideoParentCommentPresenter getPresenter() {
        return new GalleryVideoParentCommentPresenter(this);
    }

    VideoPlayerInitialization videoPlayerInitialization;
    private TextView textDate, textTitle, textDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class is already finishing, nothing below runs, so no receiver is
        // registered and no request is made.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(viewGlobal = View.inflate(this, R.layout.galleries_video_parent_comm, null));
        // All three extras are dereferenced without null checks (task at once, videoItem and
        // parentPhotoItem in init), so callers must supply them.
        videoItem = (VideoItemsInfoParent.VideoItemPar) getIntent().getSerializableExtra("video");
        parentPhotoItem = (GalleriesPhotoItems.ParentPhotoItem) getIntent().getSerializableExtra("child");
        task = getIntent().getStringExtra("task");
        if (task.equalsIgnoreCase("progress"))
            task = "newprogress";

        LogApp.debug("comm", " task " + task);
        setTextToActionBar(getString(R.string.ps_videos_comments_add_toolbar_comments));

        // Registered before any edit screen can be opened, so changes saved there reach this
        // screen; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("baby_video_change"));

        init();

        // First load of the thread; rows are built in onGotComments.
        presenter.getComments(task, videoItem.id);
    }

    /**
     * Updates both the labels and the videoItem fields, so a later editItem passes the edited
     * values. The date is shown as received, without the formatting init applies.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");

            textTitle.setText(title);
            textDate.setText(date);
            textDescription.setText(desc);

            videoItem.description = desc;
            videoItem.datetime = date;
            videoItem.title = title;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void init() {
        commentsLayout = findViewById(R.id.layoutComments);
        editComment = findViewById(R.id.edtVideoComment);
        editComment.requestFocus();

        // The three-dots menu exists only for the "parent" task; any other task hides it.
        if (!"parent".equalsIgnoreCase(task)) {
            findViewById(R.id.frameDots).setVisibility(View.GONE);
        } else {
            findViewById(R.id.frameDots).setOnClickListener(v -> {
                showDialogBottom(videoItem);
            });
        }

        // Both URLs are plain concatenations of a base path from the item and a file name.
        String videoThumbUrl = videoItem.path.resized + videoItem.image;
        String videoUrl = videoItem.path.video + videoItem.video_filename + "?ctxfcghjdthm";

        videoPlayerInitialization = new VideoPlayerInitialization(this, viewGlobal, videoUrl);
        videoPlayerInitialization.initVideoView(videoThumbUrl);

        LogApp.debug("comm", " videoItem.datetime " + videoItem.datetime);

        TextView titleAge = findViewById(R.id.childText1);
        TextView titleAgeNow = findViewById(R.id.childText2);

        titleAge.setText(getString(R.string.ps_videos_comments_add_item_ageVideoTaken_android,
                parentPhotoItem.getFirstName()));
        titleAgeNow.setText(getString(R.string.ps_videos_comments_add_item_currentAge_android,
                parentPhotoItem.getFirstName()));

        TextView ageBornDate = findViewById(R.id.childText1_1);
        TextView ageNow = findViewById(R.id.childText2_1);

        // Keeps only the part before the first space, so a "yyyy-MM-dd HH:mm:ss" value becomes
        // "yyyy-MM-dd". That date, with the birth date, gives the child's age when the video was
        // taken.
        String date = videoItem.datetime;
        if (videoItem.datetime.contains(" ")) {
            date = videoItem.datetime.substring(0, videoItem.datetime.indexOf(" "));
        }

        ageBornDate.setText(DateUtils.getDateDiff(this, parentPhotoItem.getBirth(), date));
        ageNow.setText(parentPhotoItem.getAgeFormatted(this));

        textDate = findViewById(R.id.txtDateValue);
        textDate.setText(new DateFormat(DateUtils.getRightDate(videoItem.datetime)).getCurrentDateFormat());

        textTitle = findViewById(R.id.txtTitleValue);
        // Empty title or description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(videoItem.title)) {
            textTitle.setText(videoItem.title);
        }

        TextView txtDurationValue = findViewById(R.id.txtDurationValue);
        txtDurationValue.setText(videoItem.video_duration);

        textDescription = findViewById(R.id.txtDescriptionValue);
        if (!TextUtils.isEmpty(videoItem.description)) {
            // A literal backslash-n pair is checked before a real newline. Either is turned into
            // <br/> and parsed as HTML so the lines break; text with neither is shown as is,
            // without HTML parsing.
            if (videoItem.description.contains("\\n")) {
                textDescription.setText(Html.fromHtml(videoItem.description.replace("\\n", "<br/>")));
            } else if (videoItem.description.contains("\n")) {
                textDescription.setText(Html.fromHtml(videoItem.description.replace("\n", "<br/>")));
            } else {
                textDescription.setText(videoItem.description);
            }
        }

        final Button buttonSend = findViewById(R.id.btnAddVideoComment);
        buttonSend.setOnClickListener(v -> {
            // Only an exactly empty field triggers the alert; whitespace-only text is not trimmed
            // and is sent.
            if (editComment.getText().toString().equals("")) {
                showAlertDialog(getString(R.string.ps_videos_comments_add_alert_addComment));
            } else {
                sendComment(buttonSend);
            }
        });
    }

    /**
     * Builds one comment row, tags it with the comment id and appends it at the bottom of
     * commentsLayout. With no author image, a fallback drawable is shown.
     */
    private void initComment(VideoCommentModel.VideoCommentItem comment) {
        View commentLayout = View.inflate(this, R.layout.layout_comments_item_new, null);
        commentLayout.setTag(comment.id);

        ImageView imageView = commentLayout.findViewById(R.id.comment_item_icon);
        imageView.setClipToOutline(true);
        imageView.setVisibility(View.VISIBLE);
        if (comment.getAuthor_image() != null) {
            PicassoTrustAll.loadImage(comment.getAuthor_image(), imageView);
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.login_admin));
        }

        TextView authorInfo = commentLayout.findViewById(R.id.comment_item_tv_name);
        // Parsed as HTML so entities in the names render as characters.
        authorInfo.setText(Html.fromHtml(comment.getAuthor_first_name() + " " + comment.getAuthor_last_name()));

        TextView dateTime = commentLayout.findViewById(R.id.comment_item_tv_date);
        if (comment.datetime != null) {
            // Cuts the datetime at its first space and passes the day part through DateFormat to
            // millis, then to DateTimeFormatter for display.
            String date = comment.datetime.substring(0, comment.datetime.indexOf(" "));
            dateTime.setText(DateTimeFormatter.getDateTimeConverted(new DateFormat(DateUtils.getRightDate(date)).getMillis()));
        }

        TextView commentText = commentLayout.findViewById(R.id.comment_item_tv_comment);
        // Server line breaks arrive as "<br />" and are turned back into newlines for the plain
        // TextView.
        commentText.setText(comment.text.replace("<br />", "\n"));
        commentsLayout.addView(commentLayout);
    }

    private void sendComment(Button buttonSend) {
        // Disabled to block repeat sends; the same button travels through the presenter so
        // onSentComment or onSendCommentError can enable it again.
        buttonSend.setEnabled(false);
        presenter.sendComment(videoItem.id, task, editComment.getText().toString(), buttonSend);
    }

    @Override
    public void onSentComment(Boolean success, String result, Button buttonSend) {
        buttonSend.setEnabled(true);

        // On success the whole thread is reloaded rather than the new comment appended, so old
        // rows are removed first to avoid duplicates.
        if (success) {
            commentsLayout.removeAllViewsInLayout();
            editComment.setText("");
            presenter.getComments(task, videoItem.id);
        } else {
            String errorMessage = getString(R.string.application_alert_warning);
            // Reads result.message from the error body; if the body is not that JSON shape, the
            // generic warning text stays.
            try {
                errorMessage = new JSONObject(result).getJSONObject("result").getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Crouton.makeText(this, "" + errorMessage, Style.ALERT).show();
        }
    }

    @Override
    public void onSendCommentError(Button buttonSend) {
        buttonSend.setEnabled(true);
    }

    @Override
    public void onError(String message, String action) {
    }

    @Override
    public void onGotComments(Boolean success, String response) {
        if (success) {
            try {
                // Comments are expected under the "data" object and mapped by the gson instance
                // into VideoCommentModel.
                JSONObject rootData = new JSONObject(response).getJSONObject("data");
                VideoCommentModel videoComments = gson.fromJson(rootData.toString(), VideoCommentModel.class);

                // Reversed because each row is appended at the bottom, so the final screen order
                // is the opposite of the response order. Any exception is only logged, leaving the
                // rows added before it.
                Collections.reverse(videoComments.comments);

                for (int i = 0; i < videoComments.comments.size(); i++)
                    initComment(videoComments.comments.get(i));
            } catch (Exception e) {
                LogApp.debug("comm", " e " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers Edit and Delete in a bottom sheet; this activity is the listener, and itemPar is
     * handed back in onItemClicked.
     */
    public void showDialogBottom(VideoItemsInfoParent.VideoItemPar itemPar) {

        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());

        BottomSheetFragment bottomSheetFragment =
                BottomSheetFragment.newInstance(list, this, itemPar);
        FragmentManager manager = getSupportFragmentManager();

        bottomSheetFragment.show(manager, "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int code, VideoItemsInfoParent.VideoItemPar t, CardInfo model, int position) {

        // Any code other than Edit's id leads to the delete confirmation.
        if (code == BottomSheetDialogItem.Companion.getEdit().getId()) {
            editItem(t);
        } else {
            showDialogRemovePhoto(t.id);
        }
    }

    /**
     * The video is removed only on the positive button; cancelling, tapping outside or the back
     * key just closes the dialog.
     */
    private void showDialogRemovePhoto(String idVideo) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(GalleryVideoParentCommentActivity.this);
        dialog.setCancelable(true)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog12, which) -> {
                    presenter.removeVideo(idVideo);
                    dialog12.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog1, which) -> dialog1.dismiss());

        AlertDialog alert = dialog.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_alert_deleting));
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Drops the matching entry from the list held statically by GalleryVideoParentViewActivity. It
     * then broadcasts "baby_video_change" with no extras so listening screens refresh, and closes
     * this one.
     */
    @Override
    public void onRemovedVideo(String videoId) {

        for (int i = 0; i < GalleryVideoParentViewActivity.videoItemList.videos.size(); i++) {
            if (GalleryVideoParentViewActivity.videoItemList.videos.get(i).id.equals(videoId))
                GalleryVideoParentViewActivity.videoItemList.videos.remove(i);
        }

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("baby_video_change"));
        finish();
    }

    /**
     * Opens the edit screen in "parent" mode with the video's id, URLs and child. The thumb comes
     * from videoItem, which is the same object showDialogBottom receives from the menu click.
     */
    public void editItem(VideoItemsInfoParent.VideoItemPar t) {
        Intent videoIntent = new Intent(this, GalleryVideoParentEditActivity.class);
        videoIntent.putExtra("task", "parent").putExtra("idUpdate", t.id)
                .putExtra("path", t.path.video + t.video_filename + "?ctxfcghjdthm")
                .putExtra("thumb", videoItem.path.resized + videoItem.image)
                .putExtra("child", parentPhotoItem);

        String day;
        String month;
        String year;
        // Two datetime shapes are handled. "dd.MM.yyyy" is sliced at 0-2, 3-5 and 6 onward;
        // "yyyy-MM-dd" is sliced at 8-10 for the day, 5-7 for the month and 0-4 for the year. Both
        // are rebuilt below as "dd.MM.yyyy".
        if (t.datetime.contains(".")) {
            day = t.datetime.substring(0, 2);
            month = t.datetime.substring(3, 5);
            year = t.datetime.substring(6);
        } else {
            day = t.datetime.substring(8, 10);
            month = t.datetime.substring(5, 7);
            year = t.datetime.substring(0, 4);
        }

        videoIntent.putExtra("date", day + "." + month + "." + year);
        // Title and description come from t, which the receiver keeps in step with the latest
        // edit.
        videoIntent.putExtra("title", t.title).putExtra("desc", t.description);
        startActivity(videoIntent);
    }
}
