/*
 * Shows one gallery photo with its date, title, description, the child's age when the photo was
 * taken and now, and the photo's comment thread. Users can add comments, long-press to delete
 * them, and edit or delete the photo from a bottom sheet. The photo arrives as one of two models,
 * image or imageSteps, from intent extras, and task picks which server endpoints are called.
 * showComments fetches the thread and hands it to tryResponse, which builds rows with initComment
 * inside linearLayout; sendComment posts a comment and then calls showComments(true) to append the
 * newest row. Edits come back through a local broadcast receiver registered in onCreate and
 * unregistered in onDestroy, which updates the labels and the static image lists in
 * GalleryPhotoViewActivity; deleting the photo removes it from those lists and broadcasts
 * "babys_photo_remove".
 */
package link.admin_side.galleries.imagegallery.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import link.admin_side.diaries.diaryeditor.photo.comments.Comment;
import link.admin_side.diaries.diaryeditor.photo.comments.Comments;
import link.admin_side.diaries.diaryeditor.photo.comments.ComparatorComments;
import link.admin_side.galleries.imagegallery.edit.GalleryPhotoEditActivity;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoViewActivity;
import link.admin_side.galleries.imagegallery.view.models.GalleryImage;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.activity.SinglePhotoActivity;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.EmojiExcludeFilter;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the bottom sheet's DialogItemClickListener, so the Edit and Delete choices from
 * showOptionsDialog arrive in onItemClicked.
 */
public class GalleryPhotoCommentsActivity extends ActivityNavigateMoxy implements
        DialogItemClickListener<String> {

    /**
     * Holds one inflated row per comment, each tagged with its comment id so removeComments can
     * find the row to drop.
     */
    private LinearLayout linearLayout;
    /**
     * Comment input; init replaces its input filters with an emoji filter, and the send button
     * refuses to post while it is empty.
     */
    private TextInputField editText;
    private BaseChild child;
    private ArrayList<String> popupValues;
    private String year;
    private String month;
    private TextView textTitle;
    private TextView textDate;
    private TextView textDesc;
    /**
     * Server task name for fetching comments, chosen from task in onCreate and reused when
     * showComments(true) reloads the thread after a post.
     */
    private String showCommTask;
    /**
     * The photo when opened from an ordinary gallery list; ids, image URL and edit extras prefer
     * this over imageSteps.
     */
    private GalleryImage.ImageGallery image;
    /**
     * The photo when opened from a steps list; init reads the date label from this before image.
     */
    private ImageSteps.ImgStepItem imageSteps;
    /**
     * Sent as "chid" with every new comment.
     */
    private String id;
    /**
     * Gallery type from the intent; after init, any value containing "parent" is exactly "parent",
     * and that value is sent as "type" or "galleryType" to the add, delete and photo-delete
     * endpoints.
     */
    private String task;

    // ON CREATE
    //***********************************************************************************************************************************

    private Button buttonComments;

    /**
     * Reads the extras, registers the edit receiver, starts the comment fetch, then binds the rest
     * of the UI in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing once super.onCreate returns, all setup is skipped
        // and no layout is inflated.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //set layout for activity
        setContentView(R.layout.galleries_editor_photo_comments);

        //Layout
        linearLayout = findViewById(R.id.layoutComments);

        editText = findViewById(R.id.childEdit);
        popupValues = new ArrayList<>(Arrays.asList(itemsPhoto));

        // The add-comment area is hidden unless the admin gallery options include
        // "photo_comments"; existing comments are still loaded.
        if(!TotalApp.optionsAdmin.getGalleries().contains("photo_comments")){
            findViewById(R.id.addEditorPhotoCommentWrapper).setVisibility(View.GONE);
        }

        // child must be present, because init reads its first name, birth date and formatted age
        // without a null check.
        child = (BaseChild) getIntent().getSerializableExtra("child");
        image = (GalleryImage.ImageGallery) getIntent().getSerializableExtra("image");
        imageSteps = (ImageSteps.ImgStepItem) getIntent().getSerializableExtra("imagestep");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        id = getIntent().getStringExtra("id");
        task = getIntent().getStringExtra("task");

        // Registered before the user can open the edit screen, so its "babys_photo_gallery" result
        // broadcast is not missed; paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("babys_photo_gallery"));


        setTextToActionBar(getString(R.string.photographs_comments_add_toolbar));

        // task must be non-null. "diary", "general" and "newprogress" must match exactly, while
        // any value containing "parent" (for example "parent_uploaded") uses the parents endpoint.
        if (task.equals("diary")) {
            showCommTask = "ajax_getDiaryImageComments";
            showComments(false);
        } else if (task.equals("general")) {
            showCommTask = "ajax_getGeneralImageComments";
            showComments(false);
        } else if (task.equals("newprogress")) {
            showCommTask = "ajax_getProgressImageComments";
            showComments(false);
        } else if (task.contains("parent")) {
            showCommTask = "ajax_getParentsImageComments";
            showComments(false);
        }
        // init runs after the fetch has started; that is safe because linearLayout is already
        // bound and the response is handled later through the async client's callbacks.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no broadcast reaches this receiver after the
        // views are gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    // INIT
    //***********************************************************************************************************************************

    private void init() {
        // Setting a new array drops any filters the field already had, leaving only the emoji
        // filter.
        editText.setFilters(new InputFilter[]{new EmojiExcludeFilter(this)});

        textTitle = findViewById(R.id.txtTitleValue);
        textDate = findViewById(R.id.txtDateValue);
        textDesc = findViewById(R.id.txtDescriptionValue);
        ImageView dots = findViewById(R.id.frameDots);
        // The three-dots icon opens the Edit/Delete bottom sheet.
        dots.setOnClickListener(v -> showOptionsDialog());

        // Keeps only the date part before the first space, e.g. "10.03.2021 12:25" becomes
        // "10.03.2021". It feeds both the date label and the age-at-photo calculation below, and
        // stays "" when no date is found.
        String stringData = "";
        if (imageSteps != null) {
            if (imageSteps.uploaddate != null) {
                if (imageSteps.uploaddate.contains(" ")) {
                    stringData = imageSteps.uploaddate.substring(0, imageSteps.uploaddate.indexOf(" "));
                } else {
                    stringData = imageSteps.uploaddate;
                }
                textDate.setText(new DateFormat(DateUtils.getRightDate(stringData)).getCurrentDateFormat());
            }
        } else if (image != null) {
            if (image.datetime != null && !TextUtils.isEmpty(image.datetime)) {
                if (image.datetime.contains(" ")) {
                    stringData = image.datetime.substring(0, image.datetime.indexOf(" "));
                } else {
                    stringData = image.datetime;
                }
                textDate.setText(new DateFormat(DateUtils.getRightDate(stringData)).getCurrentDateFormat());
            } else if (image.getDateuploaded() != null && !TextUtils.isEmpty(image.getDateuploaded())) {
                if (image.getDateuploaded().contains(" ")) {
                    stringData = image.getDateuploaded().substring(0, image.getDateuploaded().indexOf(" "));
                } else {
                    stringData = image.getDateuploaded();
                }
                textDate.setText(new DateFormat(DateUtils.getRightDate(stringData)).getCurrentDateFormat());
            }
        }

        // Full URLs (base URL + "/" + relative path) for the full-screen viewer, while Picasso
        // gets the relative path alone.
        ArrayList<String> resList = new ArrayList<>();
        ImageView imageView = findViewById(R.id.photoItem);
        // The parent variant is renamed here and normalised back to "parent" a few lines below; no
        // code in between reads task.
        if (task.contains("parent")) {
            task = "parent_uploaded";
        }

        if (image != null) {
            // getImage is preferred; getImagename is the fallback when the first is empty.
            if (!TextUtils.isEmpty(image.getImage())) {
                PicassoTrustAll.loadImageWithResize(image.getPath().resized + image.getImage(), imageView);
                resList.add(TotalApp.getBaseUrl() + "/" + image.getPath().resized + image.getImage());
            } else if (!TextUtils.isEmpty(image.getImagename())) {
                PicassoTrustAll.loadImageWithResize(image.getPath().resized + image.getImagename(), imageView);
                resList.add(TotalApp.getBaseUrl() + "/" + image.getPath().resized + image.getImagename());
            }
        } else if (imageSteps != null) {
            // Step photos are loaded without resizing, unlike gallery images.
            PicassoTrustAll.loadImageWithoutResize(imageSteps.getPath().resized + imageSteps.imagename, imageView);
            resList.add(TotalApp.getBaseUrl() + "/" + imageSteps.getPath().resized + imageSteps.imagename);
        }

        // From here on every parent variant is plain "parent", the value sendComment,
        // removeComments and the edit screen receive.
        if (task.contains("parent")) {
            task = "parent";
        }

        // Tapping the photo opens SinglePhotoActivity with the first collected URL.
        imageView.setOnClickListener(v -> startActivity(new Intent(this, SinglePhotoActivity.class).putExtra("path", resList.get(0))));

        TextView textHead = findViewById(R.id.childText1);
        TextView textAge = findViewById(R.id.txtCurrAge);
        textHead.setText(getString(R.string.photographs_comments_add_edittext_agePhotoTaken_android, child.getFirstName()));
        textAge.setText(getString(R.string.photographs_comments_add_edittext_currentAge_android, child.getFirstName()));

        TextView textAgePhotos = findViewById(R.id.childText1_1);
        TextView textAgeCurr = findViewById(R.id.txtCurrAgeValue);

        // Current age comes from the child model; the age at photo time is computed from
        // stringData below.
        String age = child.getAgeFormatted(this);
        textAgeCurr.setText(age);

        // The month difference comes back as a string; negative or unparsable results fall back to
        // 0, e.g. "-3" or "" both show "0 months".
        String months = DateUtils.getDiffInMonths(DateUtils.getRightDate(child.getBirth()), DateUtils.getRightDate(stringData));
        int intMonths = 0;
        try {
            if (Integer.parseInt(months) >= 0) {
                intMonths = Integer.parseInt(months);
            }
        } catch (Exception ignored) {
        }
        // The quantity string picks the plural form from intMonths, so 1 gets the singular form.
        textAgePhotos.setText(intMonths + " " + getResources().getQuantityString(R.plurals.Months_type, intMonths));

        // Title and description are capitalised, and an empty value shows the not-available
        // string. imageSteps is checked first, as for the date.
        if (imageSteps != null) {
            if (!TextUtils.isEmpty(imageSteps.title)) {
                textTitle.setText(StringUtils.capitalize(imageSteps.title));
            } else {
                textTitle.setText(getString(R.string.application_item_na));
            }
            if (!TextUtils.isEmpty(imageSteps.imgdesc)) {
                textDesc.setText(StringUtils.capitalize(imageSteps.imgdesc));
            } else {
                textDesc.setText(getString(R.string.application_item_na));
            }
        } else if (image != null) {
            if (!TextUtils.isEmpty(image.getTitle())) {
                textTitle.setText(StringUtils.capitalize(image.getTitle()));
            } else {
                textTitle.setText(getString(R.string.application_item_na));
            }
            if (!TextUtils.isEmpty(image.getImagedesc())) {
                textDesc.setText(StringUtils.capitalize(image.getImagedesc()));
            } else {
                textDesc.setText(getString(R.string.application_item_na));
            }
        }

        buttonComments = findViewById(R.id.button);
        // An empty input shows the error dialog instead of sending.
        buttonComments.setOnClickListener(v -> {
            if (TextUtils.isEmpty(editText.getText())) {
                showDialogNotAll();
            } else {
                sendComment();

            }
        });
    }

    /**
     * Modal error dialog: it can't be cancelled by back or an outside tap, only by OK.
     */
    private void showDialogNotAll() {
        AlertDialog.Builder alertDialogBuilderDelete = new AlertDialog.Builder(this);
        alertDialogBuilderDelete.setCancelable(false)
                .setPositiveButton(getString(R.string.application_item_okUppercased),
                        (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialogDelete = alertDialogBuilderDelete.create();
        alertDialogDelete.setTitle(getString(R.string.application_alert_error));
        alertDialogDelete.setMessage(getString(R.string.application_alert_notAllFieldsCompleted_android));
        alertDialogDelete.setCanceledOnTouchOutside(false);
        alertDialogDelete.show();
    }

    /**
     * Inflates one comment row and appends it to linearLayout, so rows appear in call order, which
     * tryResponse makes the sorted order.
     */
    private void initComment(final Comment comment) {
        View view = View.inflate(GalleryPhotoCommentsActivity.this, R.layout.layout_comments_item_new, null);

        // The tag is the comment id that removeComments compares against after a successful
        // delete.
        view.setTag(comment.getId());
        // Long-press delete is offered only when GalleryPhotoViewActivity.isParent is false; the
        // photo id comes from whichever model is set.
        if (!GalleryPhotoViewActivity.isParent) {
            view.setOnLongClickListener(v -> {
                if (imageSteps != null) {
                    showDialogRemove(comment.getId(), imageSteps.id);
                }
                if (image != null) {
                    showDialogRemove(comment.getId(), image.getId());
                }
                return true;
            });
        }

        ImageView commentIcon = view.findViewById(R.id.comment_item_icon);
        // Clips the avatar to the view's outline so the image follows the background's shape.
        commentIcon.setClipToOutline(true);

        if (!TextUtils.isEmpty(comment.getAuthor_image())) {
            PicassoTrustAll.loadImage(comment.getAuthor_image(), commentIcon);
        } else {
            commentIcon.setImageResource(R.drawable.ic_admin);
        }

        TextView commentName = view.findViewById(R.id.comment_item_tv_name);
        // The author name is parsed as HTML, so markup or entities in it are rendered instead of
        // shown raw.
        commentName.setText(Html.fromHtml(comment.getAuthor()));

        TextView commentDate = view.findViewById(R.id.comment_item_tv_date);

        // Only "/" dates are parsed, by fixed positions as dd/MM/yyyy HH:mm. For example
        // "10/03/2021 12:25" gives day 10, month 03, year 2021, hour 12 and minute 25. Other
        // formats leave the date label as the layout default.
        String date = comment.getDatetime(); // format 10/03/2021 12:25

        if (date.contains("/")) {
            String day = date.substring(0, 2);
            String month = date.substring(3, 5);
            String year = date.substring(6, 10);
            // The time starts two characters before the first colon, so the hour must be two
            // digits.
            String time = date.substring(date.indexOf(":") - 2);
            String hour = time.substring(0, time.indexOf(":"));
            String minutes = time.substring(time.indexOf(":") + 1);

            // Starts from the current time and overwrites the parsed fields; seconds keep the
            // current value but are not shown in the 12-hour output.
            Calendar calendar = Calendar.getInstance(Locale.UK);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            // Calendar months are zero-based, so "03" is set as 2.
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            calendar.set(Calendar.MINUTE, Integer.parseInt(minutes));

            commentDate.setText(new DateFormat(calendar).getDateTime12hFormatted());
        }

        TextView commentText = view.findViewById(R.id.comment_item_tv_comment);
        commentText.setText(comment.getContent());

        linearLayout.addView(view);
    }

    /**
     * Posts the comment with the photo id sent as both "id" and "record_id", chid from the intent,
     * and task appended as "type" ahead of the auth token.
     */
    private void sendComment() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("commenttext", editText.getText().toString());
        if (image != null) {
            params.put("id", image.getId());
            params.put("record_id", image.getId());
            params.put("chid", id);
        } else if (imageSteps != null) {
            params.put("id", imageSteps.id);
            params.put("record_id", imageSteps.id);
            params.put("chid", id);
        }

        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment&type="
                + task + "&" + params);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment&type="
                + task + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                // Disabled while the request runs so repeated taps don't post duplicates; both
                // callbacks enable it again.
                buttonComments.setEnabled(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                // Only a "complete" reply reloads the thread and clears the input, so text stays
                // in the field when the post fails or is rejected.
                if (success) {
                    showComments(true);
                    editText.setText("");
                }
                buttonComments.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean success) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, success);
                LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + throwable);
                buttonComments.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * With isShowOne false every fetched comment is rendered (initial load); with true only the
     * last one after sorting is appended, which avoids duplicating rows already on screen.
     */
    private void showComments(final boolean isShowOne) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        if (image != null) {
            // The photo id is sent as "iid", taken from image first, then imageSteps.
            params.put("iid", image.getId());
        } else if (imageSteps != null) {
            params.put("iid", imageSteps.id);
        }

        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_comments&task="
                + showCommTask + "&" + params.toString());

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_comments&task=" + showCommTask + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // A progress dialog covers the fetch and is dismissed in both onSuccess
                        // and onFailure.
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                        super.onSuccess(statusCode, headers, rawJsonData, success);
                        disProgressDialog();
                        // Rows are built only when the server reports complete.
                        if (success) {
                            tryResponse(isShowOne, rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean success) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, success);
                        LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + rawJsonData);
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("comm", " Response " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    /**
     * "comments" is read as a string holding the list JSON, which is then parsed into Comments and
     * sorted with ComparatorComments before any row is built.
     */
    private void tryResponse(final boolean isShowOne, String rawJsonData) {
        String sections = null;
        try {
            sections = new JSONObject(rawJsonData).getString("comments");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Comments result = gson.fromJson(sections, Comments.class);
        Collections.sort(result.getComments(), new ComparatorComments());
        // Full load renders every element in sorted order; single mode renders only the element at
        // index size-1.
        if (!isShowOne) {
            for (int i = 0; i < result.getComments().size(); i++) {
                initComment(result.getComments().get(i));
            }
        } else {
            initComment(result.getComments().get(result.getComments().size() - 1));
        }
    }

    /**
     * Deletes one comment over GET with "comment_id" and the photo "id". On a complete reply it
     * removes the row whose tag equals the comment id, and the list is not reloaded.
     */
    private void removeComments(final String id, final String photoId) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("comment_id", id);
        params.add("id", photoId);

        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_delete_comment&type="
                + task + "&" + params);

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_delete_comment&type="
                + task + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                if (success) {
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        if (linearLayout.getChildAt(i).getTag().equals(id))
                            linearLayout.removeViewAt(i);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean success) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, success);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Confirmation before deleting a comment: only Delete calls removeComments, Cancel just closes
     * it, and back or outside taps do nothing.
     */
    public void showDialogRemove(final String id, final String photoId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete),
                        (dialog, id1) -> removeComments(id, photoId))
                .setNegativeButton(getString(R.string.application_alert_action_cancel),
                        (dialog, id12) -> dialog.dismiss());

        AlertDialog alertDialogDelete = builder.create();
        alertDialogDelete.setTitle(getString(R.string.application_alert_warning));
        alertDialogDelete.setMessage(getString(R.string.application_alert_deleting));
        alertDialogDelete.setCanceledOnTouchOutside(false);
        alertDialogDelete.show();
    }


    /**
     * Deletes the photo itself, sending "galleryType" and "id". When id is null the request goes
     * out without those params.
     */
    private void removePhoto(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        // Normalises any parent variant to "parent" again, as init does.
        if (task.contains("parent")) {
            task = "parent";
        }

        if (id != null) {
            params.put("galleryType", task);
            params.put("id", id);
        }

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete" +
                TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                // On success the photo is removed from GalleryPhotoViewActivity.images if that
                // list exists, otherwise from imageSteps. The removal broadcast and finish()
                // happen only when a matching id is found, so otherwise this screen stays open.
                if (success) {
                    if (GalleryPhotoViewActivity.images != null) {
                        for (int i = 0; i < GalleryPhotoViewActivity.images.getImages().size(); i++) {
                            if (GalleryPhotoViewActivity.images.getImages().get(i).getId().equals(id)) {
                                GalleryPhotoViewActivity.images.getImages().remove(i);
                                LocalBroadcastManager.getInstance(GalleryPhotoCommentsActivity.this)
                                        .sendBroadcast(new Intent("babys_photo_remove"));
                                finish();
                                break;
                            }
                        }
                    } else if (GalleryPhotoViewActivity.imageSteps != null) {
                        for (int i = 0; i < GalleryPhotoViewActivity.imageSteps.getImages().size(); i++) {
                            if (GalleryPhotoViewActivity.imageSteps.getImages().get(i).id.equals(id)) {
                                GalleryPhotoViewActivity.imageSteps.getImages().remove(i);
                                LocalBroadcastManager.getInstance(GalleryPhotoCommentsActivity.this)
                                        .sendBroadcast(new Intent("babys_photo_remove"));
                                finish();
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean success) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, success);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // This endpoint's reply is read from result.success, not result.complete as for
                // the comment endpoints.
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Same confirmation pattern as showDialogRemove, but Delete calls removePhoto.
     */
    private void showDialogRemovePhoto(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete),
                        (dialog, id1) -> removePhoto(id))
                .setNegativeButton(getString(R.string.application_alert_action_cancel),
                        (dialog, id12) -> dialog.dismiss());

        AlertDialog alertDialogDelete = builder.create();
        alertDialogDelete.setTitle(getString(R.string.application_alert_warning));
        alertDialogDelete.setMessage(getString(R.string.application_alert_deleting));
        alertDialogDelete.setCanceledOnTouchOutside(false);
        alertDialogDelete.show();
    }

    /**
     * Builds the Edit and Delete items and shows them with this activity as the click listener.
     */
    public void showOptionsDialog() {
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());

        BottomSheetFragment fragment = BottomSheetFragment.newInstance(list, this, null);
        fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    /**
     * id is matched against the ids of the Edit and Delete items. idGallery stays "" when neither
     * photo model is set.
     */
    @Override
    public void onItemClicked(int id, String item, CardInfo data, int position) {
        String idGallery = "";
        if (image != null) idGallery = image.getId();
        else if (imageSteps != null) idGallery = imageSteps.id;

        if (id == BottomSheetDialogItem.Companion.getEdit().getId()) {
            Intent intent = new Intent(this, GalleryPhotoEditActivity.class);
            intent.putExtra("task", task)
                    .putExtra("idUpdate", idGallery)
                    .putExtra("child", child);

            // Extras for GalleryPhotoEditActivity: relative image path, a "dd.MM.yyyy" date, title
            // and description. Its saved result comes back through the broadcast receiver.
            if (image != null) {
                if (!TextUtils.isEmpty(image.getImage())) {
                    intent.putExtra("imagePic", image.getPath().resized + image.getImage());
                } else {
                    intent.putExtra("imagePic", image.getPath().resized + image.getImagename());
                }

                String date;
                String day;
                String month;
                String year;

                // For "general" and "newprogress", dateuploaded is used when present; otherwise
                // datetime is used. When neither applies, no "date" extra is added.
                if (task.equals("general") && image.getDateuploaded() != null) {
                    // Dates with "." are read as dd.MM.yyyy, anything else by position as
                    // yyyy-MM-dd. For example "2021-03-10" gives day "10", month "03" and year
                    // "2021", so the extra is "10.03.2021".
                    if (image.getDateuploaded().contains(".")) {
                        day = image.getDateuploaded().substring(0, 2);
                        month = image.getDateuploaded().substring(3, 5);
                        year = image.getDateuploaded().substring(6);
                    } else {
                        day = image.getDateuploaded().substring(8, 10);
                        month = image.getDateuploaded().substring(5, 7);
                        year = image.getDateuploaded().substring(0, 4);
                    }

                    date = day + "." + month + "." + year;
                    intent.putExtra("date", date);
                } else if (task.equals("newprogress") && image.getDateuploaded() != null) {
                    if (image.getDateuploaded().contains(".")) {
                        day = image.getDateuploaded().substring(0, 2);
                        month = image.getDateuploaded().substring(3, 5);
                        year = image.getDateuploaded().substring(6);
                    } else {
                        day = image.getDateuploaded().substring(8, 10);
                        month = image.getDateuploaded().substring(5, 7);
                        year = image.getDateuploaded().substring(0, 4);
                    }
                    date = day + "." + month + "." + year;
                    intent.putExtra("date", date);
                } else if (image.datetime != null) {
                    if (image.datetime.contains(".")) {
                        day = image.datetime.substring(0, 2);
                        month = image.datetime.substring(3, 5);
                        year = image.datetime.substring(6);
                    } else {
                        day = image.datetime.substring(8, 10);
                        month = image.datetime.substring(5, 7);
                        year = image.datetime.substring(0, 4);
                    }
                    date = day + "." + month + "." + year;
                    intent.putExtra("date", date);
                }

                intent.putExtra("title", image.getTitle())
                        .putExtra("desc", image.getImagedesc());
            } else if (imageSteps != null) {
                // Step photos always supply a date from uploaddate, which must be non-null here
                // even though init tolerates null, and it uses the same two-format conversion.
                intent.putExtra("imagePic", imageSteps.getPath().resized + imageSteps.imagename);
                String date;
                String day;
                String month;
                String year;

                if (imageSteps.uploaddate.contains(".")) {
                    day = imageSteps.uploaddate.substring(0, 2);
                    month = imageSteps.uploaddate.substring(3, 5);
                    year = imageSteps.uploaddate.substring(6);
                } else {
                    day = imageSteps.uploaddate.substring(8, 10);
                    month = imageSteps.uploaddate.substring(5, 7);
                    year = imageSteps.uploaddate.substring(0, 4);
                }
                date = day + "." + month + "." + year;

                intent.putExtra("date", date)
                        .putExtra("title", imageSteps.title)
                        .putExtra("desc", imageSteps.imgdesc);
            }
            // Editing continues in the edit screen; this screen refreshes only when the receiver
            // below gets its broadcast.
            startActivity(intent);
        } else if (id == BottomSheetDialogItem.Companion.getDelete().getId()) {
            // Delete goes through a confirmation dialog before removePhoto is called.
            showDialogRemovePhoto(idGallery);
        }
    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

    /**
     * Handles "babys_photo_gallery" broadcasts carrying date, title, desc and idImage. It
     * refreshes the labels first, then copies the values into the matching entry of
     * GalleryPhotoViewActivity's static list and into this screen's own model, so a later edit
     * starts from the new values.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");
            String photoID = intent.getStringExtra("idImage");

            // An empty title keeps the old label, while an empty description shows the n/a string;
            // the date label is always reformatted from the extra.
            if (!TextUtils.isEmpty(title)) {
                textTitle.setText(StringUtils.capitalize(title));
            }

            textDate.setText(new DateFormat(DateUtils.getRightDate(date)).getCurrentDateFormat());

            if (!TextUtils.isEmpty(desc)) {
                textDesc.setText(StringUtils.capitalize(desc));
            } else {
                textDesc.setText(R.string.n_a);
            }

            // images is checked first, then imageSteps, matching entries by id. For "general" the
            // date goes into dateuploaded, for every other task into datetime, both in the list
            // entry and in image.
            if (GalleryPhotoViewActivity.images != null && GalleryPhotoViewActivity.images.getImages() != null) {
                for (int i = 0; i < GalleryPhotoViewActivity.images.getImages().size(); i++) {
                    if (GalleryPhotoViewActivity.images.getImages().get(i).getId().equals(photoID)) {
                        if (task.equals("general")) {
                            GalleryPhotoViewActivity.images.getImages().get(i).setDateuploaded(date);
                            image.setDateuploaded(date);
                        } else {
                            GalleryPhotoViewActivity.images.getImages().get(i).datetime = date;
                            image.datetime = date;
                        }
                        GalleryPhotoViewActivity.images.getImages().get(i).setTitle(title);
                        GalleryPhotoViewActivity.images.getImages().get(i).setImagedesc(desc);

                        image.setImagedesc(desc);
                        image.setTitle(title);
                        break;
                    }
                }
            } else if (GalleryPhotoViewActivity.imageSteps != null && GalleryPhotoViewActivity.imageSteps.getImages() != null) {
                for (int i = 0; i < GalleryPhotoViewActivity.imageSteps.getImages().size(); i++) {
                    if (GalleryPhotoViewActivity.imageSteps.getImages().get(i).id.equals(photoID)) {
                        GalleryPhotoViewActivity.imageSteps.getImages().get(i).uploaddate = date;
                        GalleryPhotoViewActivity.imageSteps.getImages().get(i).title = title;
                        GalleryPhotoViewActivity.imageSteps.getImages().get(i).imgdesc = desc;

                        imageSteps.title = title;
                        imageSteps.imgdesc = desc;
                        imageSteps.uploaddate = date;
                        break;
                    }
                }
            }

            // The success toast is shown whether or not a matching list entry was found.
            ToastUtilsKt.showSuccess(GalleryPhotoCommentsActivity.this, getString(R.string.application_alert_action_complete));
        }
    };

}
