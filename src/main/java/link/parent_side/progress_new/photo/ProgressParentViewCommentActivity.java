/*
 * Shows one progress photo of a child to a parent, with the child's age when it was taken, the
 * photo's date, title and description, and the comments on it, and lets the parent post a new
 * comment. onCreate reads the child and photo from the intent, init fills the fixed views, and
 * showComments fetches the comments from the server. tryResponse parses the reply, sorts the
 * comments and hands each one to initComment, which appends a row to the shared linear layout.
 * After sendComment succeeds, showComments(true) fetches the list again and appends only the last
 * sorted comment, so rows already on screen are not added twice.
 */
package link.parent_side.progress_new.photo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.diaries.diaryeditor.photo.comments.Comment;
import link.admin_side.diaries.diaryeditor.photo.comments.Comments;
import link.admin_side.diaries.diaryeditor.photo.comments.ComparatorComments;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.models.BaseChild;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;
import link.parent_side.progress_new.data.ProgressParentPhotoList;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressParentViewCommentActivity extends ActivityNavigateMoxy {

    /**
     * Container for the comment rows; rows are only ever appended to it, never removed.
     */
    private LinearLayout linearLayout;
    /**
     * Photo passed under "photo"; its id keys both the fetch and the post, and its path and image
     * name build the image URLs.
     */
    private ProgressParentPhotoList.ProgressPhotoItem photoItem;

    /**
     * Holds the most recently parsed comment list, replaced on every successful fetch.
     */
    private Comments comments;
    private String eyoExtra;
    private DialogPhoto dialogPhoto;
    /**
     * Child passed under "prCh"; its birth date gives the age at the photo and its id is sent with
     * a new comment.
     */
    private BaseChild progressChild;
    private TextInputField editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here if the base class is already finishing, so no layout or intent data is
        // touched.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_parent_photo_comments);
        setTextToActionBar(getString(R.string.progress_view_comment_title));

        // Both extras must be present and of these types, because init reads their fields
        // directly.
        progressChild = (BaseChild) getIntent().getSerializableExtra("prCh");
        photoItem = (ProgressParentPhotoList.ProgressPhotoItem) getIntent().getSerializableExtra("photo");
        eyoExtra = getIntent().getStringExtra("eyo");
        init();
        // false renders every returned comment, since the layout starts empty.
        showComments(false);
    }

    private void init() {
        dialogPhoto = new DialogPhoto();

        linearLayout = findViewById(R.id.layoutComments);
        editText = findViewById(R.id.galleries_editor_comment_tif);
        ImageView imageView = findViewById(R.id.photoItem);
        final List<String> images = new ArrayList<>();
        LogApp.debug("PhotoImage", TotalApp.getBaseUrl() + photoItem.path.resized + photoItem.image);
        // The full-screen dialog gets the absolute URL, base URL plus slash plus resized path plus
        // image name.
        images.add(TotalApp.getBaseUrl() + "/" + photoItem.path.resized + photoItem.image);
        imageView.setOnClickListener(view -> dialogPhoto.showDialogOnePhoto(ProgressParentViewCommentActivity.this, images));

        // The thumbnail is loaded from the relative path and image name only, without the base URL
        // used above.
        PicassoTrustAll.loadImageWithoutResize(photoItem.path.resized + photoItem.image, imageView);

        // With no photo datetime the age shows as 0 months; otherwise the month difference comes
        // back as a string and is parsed, so if it returns "3" the label reads 3 followed by the
        // months text.
        int months = TextUtils.isEmpty(photoItem.datetime) ? 0 : Integer.parseInt(DateUtils.getDiffInMonths(
                DateUtils.getRightDate(progressChild.getBirth()), DateUtils.getRightDate(photoItem.datetime)));
        TextView textName = findViewById(R.id.childText1);
        TextView textSchool = findViewById(R.id.childText2);

        TextView textMonth = findViewById(R.id.childText1_1);
        TextView textAge = findViewById(R.id.childText2_1);

        textName.setText(getString(R.string.ps_photographs_view_edittext_agePhotoTaken_android, progressChild.getFirstName()));
        textSchool.setText(getString(R.string.ps_photographs_view_edittext_currentAge_android, progressChild.getFirstName()));
        textMonth.setText(months + getString(R.string.progress_months));
        textAge.setText(progressChild.getAgeFormatted(this));

        TitleValueCard titleValueView = findViewById(R.id.galleries_editor_photo_comments_card);
        titleValueView.setShowDividers(4);
        titleValueView.setCardBackgroundColor(ImageUtils.getThemeColor(this, R.attr._Main_background));

        // The photo datetime is normalised by getRightDate, turned into millis and shown as a date
        // without time.
        titleValueView.addTitleAndValue(R.string.photographs_comments_add_edittext_date,
                DateTimeFormatter.getDateConverted(
                        new DateFormat(DateUtils.getRightDate(photoItem.datetime)).getMillis()
                ));

        // Empty title or description shows the n/a string; otherwise the first letter is
        // upper-cased, so "first steps" becomes "First steps".
        titleValueView.addTitleAndValue(R.string.photographs_comments_add_edittext_title,
                !TextUtils.isEmpty(photoItem.title) ? StringUtils.capitalize(photoItem.title) : getString(R.string.n_a));

        titleValueView.addTitleAndValue(R.string.photographs_comments_add_edittext_description,
                !TextUtils.isEmpty(photoItem.imgdesc) ? StringUtils.capitalize(photoItem.imgdesc) : getString(R.string.n_a));
        ((Button) findViewById(R.id.galleries_editor_save_btn))
                .setOnClickListener(view -> {
                    // Whitespace-only input counts as empty, so "   " shows the error toast
                    // instead of posting.
                    if (editText.getText() != null && !editText.getText().toString().trim().equals("")) {
                        sendComment();
                    } else ToastUtilsKt.showErrorToast(ProgressParentViewCommentActivity.this, getString(R.string.progress_comm_empty));
                });
    }

    /**
     * addlast chooses between rendering the whole list and appending only the final comment after
     * a post.
     */
    private void showComments(final boolean addlast) {

        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams rp = new RequestParams();
        rp.put("iid", photoItem.id);
        rp.setContentEncoding("application/json");
        // With the JSON streamer on, the photo id is sent as a JSON body rather than form fields.
        rp.setUseJsonStreamer(true);

        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_comments&task=ajax_getProgressImageComments" + "&" + rp.toString());
        // The auth token is appended straight onto the URL; the debug line above logs the URL
        // without it.
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_comments&task=ajax_getProgressImageComments" +
                TotalApp.getAuthToken(), rp, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                disProgressDialog();
                // The response here is already the data.complete string from parseResponse; only
                // the exact text "true" leads to rendering, and any other value just closes the
                // dialog.
                if (response.equals("true")) {
                    tryResponse(rawJsonData, addlast);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                String response;
                JSONObject jsonObject = new JSONObject(rawJsonData);
                response = jsonObject.getJSONObject("data").getString("complete");

                return response;
            }
        });
    }

    /**
     * Parses the raw body again because parseResponse kept only the complete flag; the comments
     * sit under data.result, and if that is missing the error is printed and nothing is rendered.
     */
    void tryResponse(String rawJsonData, boolean addlast) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(rawJsonData).getJSONObject("data").getJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        comments = gson.fromJson(jsonObject.toString(), Comments.class);
        // Sorting happens before the last element is picked, so in append mode the row added is
        // the last one in ComparatorComments order.
        Collections.sort(comments.getComments(), new ComparatorComments());
        if (!addlast) {
            for (Comment comment : comments.getComments()) {
                initComment(comment);
            }
        } else {
            // Needs at least one comment; this branch is reached only from a successful post.
            initComment(comments.getComments().get(comments.getComments().size() - 1));
        }
    }

    private void initComment(Comment comment) {
        View view = View.inflate(this, R.layout.layout_comments_item_new, null);
        view.setTag(comment.getId());
        ImageView imageView = view.findViewById(R.id.comment_item_icon);
        // Clips the avatar to the outline of its view, so a rounded background shape also rounds
        // the picture.
        imageView.setClipToOutline(true);
        // Without an author image the admin drawable is shown instead.
        if (!TextUtils.isEmpty(comment.getAuthor_image())) {
            PicassoTrustAll.loadImage(comment.getAuthor_image(), imageView);
        } else imageView.setImageResource(R.drawable.ic_admin);


        TextView textView = view.findViewById(R.id.comment_item_tv_name);
        // Author and content are rendered as HTML, so tags such as bold are formatted and entities
        // like &amp; are decoded.
        textView.setText(Html.fromHtml(comment.getAuthor()));
        TextView textView1 = view.findViewById(R.id.comment_item_tv_date);
        // The comment datetime goes through the same normalise-to-millis path as the photo date,
        // but is shown with its time.
        textView1.setText(DateTimeFormatter.getDateTimeConverted(new DateFormat(DateUtils.getRightDate(comment.getDatetime())).getMillis()));
        TextView textViewComment = view.findViewById(R.id.comment_item_tv_comment);
        textViewComment.setText(Html.fromHtml(comment.getContent()));

        linearLayout.addView(view);
        LogApp.debug("comm", " Response " + comment.getAuthor());
    }

    private void sendComment() {

        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams rp = new RequestParams();
        // The dialog is shown before the request is built and closed in both the success and
        // failure callbacks.
        showProgressDialog();
        rp.put("type", "newprogress");
        // The text is sent untrimmed; trimming was used only for the emptiness check.
        rp.put("commenttext", editText.getText().toString());
        rp.put("id", photoItem.id);
        rp.put("chid", progressChild.getId());

        // Posts to a different controller than the fetch and expects a differently shaped reply.
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment" + TotalApp.getAuthToken(), rp, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                disProgressDialog();
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // On a false result only the dialog closes; the typed text stays in the field.
                if (response) {
                    ToastUtilsKt.showSuccess(ProgressParentViewCommentActivity.this, getString(R.string.gall_comm_added));
                    // Refetches with addlast true so only the newest comment is appended below the
                    // existing rows.
                    showComments(true);
                    // The field is cleared as soon as the refetch is started, not when it
                    // completes.
                    editText.setText("");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                disProgressDialog();
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                boolean response;
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // Reads result.complete as a boolean, unlike the fetch, which reads data.complete
                // as a string.
                response = jsonObject.getJSONObject("result").getBoolean("complete");

                return response;
            }
        });
    }
}
