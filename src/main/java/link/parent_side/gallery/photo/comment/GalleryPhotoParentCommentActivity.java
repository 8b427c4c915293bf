/*
 * Shows one gallery photo with its title, date, description and the child's age then and now,
 * lists the photo's comments and lets the user post a new one. onCreate reads the child, image and
 * task extras, maps the task to a comment-list API name and asks the presenter for comments. The
 * presenter's onGotComments callback then parses, sorts and renders them. Posting goes through
 * sendComment and onSentComment, which refetches on success. For the "parent" task a bottom sheet
 * offers edit or delete, and a local "babys_photo_gallery" broadcast keeps the shown details in
 * step with other screens.
 */
package link.parent_side.gallery.photo.comment;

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.diaries.diaryeditor.photo.comments.Comment;
import link.admin_side.diaries.diaryeditor.photo.comments.Comments;
import link.admin_side.diaries.diaryeditor.photo.comments.ComparatorComments;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.activity.SinglePhotoActivity;
import link.general.utils.AgeInMonth;
import link.general.utils.DateFormat;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems;
import link.parent_side.gallery.photo.edit.GalleryPhotoParentEditActivity;
import link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the presenter's view contract and as the bottom sheet's click listener, so menu
 * choices come back to onItemClicked with the item passed to showDialogBottom.
 */
public class GalleryPhotoParentCommentActivity extends BaseOverviewActivity implements GalleryPhotoParentCommentContract, DialogItemClickListener<NewPhotoParentItems.NewPhotoParentItem> {

    private LinearLayout commentsLayout;
    private Button btnAddComment;
    private TextInputField editComment;

    /**
     * Comment list from the last successful parse in onGotComments; each successful fetch replaces
     * it.
     */
    private Comments comments;

    /**
     * Photo from the "image" extra. The receiver overwrites its title, date and description in
     * place, so editItem later sends the values currently shown.
     */
    private NewPhotoParentItems.NewPhotoParentItem image;

    /**
     * task is the gallery kind from the intent; apiTask is the comment-list endpoint name derived
     * from it in onCreate and stays null if task matches none of the four cases.
     */
    private String task, apiTask;
    private GalleriesPhotoItemsChanged.ParentPhotoItem child;
    private TextView textTitle;
    private TextView textDate;
    private TextView textDescription;


    /**
     * Filled by the generated binder, which uses getPresenter as the factory.
     */
    @InjectPresenter
    GalleryPhotoParentCommentPresenter presenter;

    @ProvidePresenter
    public GalleryPhotoParentCommentPresenter getPresenter() {
        // Moxy calls this instead of a no-argument constructor, so the presenter is built with
        // this activity as its argument.
        return new GalleryPhotoParentCommentPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops when the base class has already decided to finish, so no views, receiver or fetch
        // are set up.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_editor_photo_parent_comments);

        child = (GalleriesPhotoItemsChanged.ParentPhotoItem) getIntent().getSerializableExtra("child");
        image = (NewPhotoParentItems.NewPhotoParentItem) getIntent().getSerializableExtra("image");

        commentsLayout = findViewById(R.id.layoutComments);
        editComment = findViewById(R.id.edtPhotoComment);

        btnAddComment = findViewById(R.id.button);
        task = getIntent().getStringExtra("task");
        // Both "progress" (any letter case) and "newprogress" end up selecting the progress
        // comments API in the switch below.
        if (task.equalsIgnoreCase("progress")) {
            task = "newprogress";
        }
        setTextToActionBar(getString(R.string.ps_photographs_comments_add_toolbar));

        switch (task.toLowerCase()) {
            case "newprogress":
                apiTask = "ajax_getProgressImageComments";
                break;
            case "diary":
                apiTask = "ajax_getDiaryImageComments";
                break;
            case "general":
                apiTask = "ajax_getGeneralImageComments";
                break;
            case "parent":
                apiTask = "ajax_getParentsImageComments";
                break;
        }
        registerReceiver();
        init();

        // The first fetch passes false as the after-send flag; getComments passes true after a
        // successful post.
        presenter.getComments(task, apiTask, image, false);

    }

    /**
     * Applies a broadcast date, title and description to the header. An empty title or description
     * shows the not-available string, while the date is shown exactly as received.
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


            if (!TextUtils.isEmpty(title)){
                textTitle.setText(title);
            }
            else textTitle.setText(getString(R.string.application_item_na));

            if (!TextUtils.isEmpty(desc)){
                textDescription.setText(desc);
            }
            else textDescription.setText(getString(R.string.application_item_na));

            // Copying the values into image makes a later editItem pre-fill the edit screen with
            // them; editItem splits the date as either "dd.MM.yyyy" or "yyyy-MM-dd".
            image.description = desc;
            image.datetime = date;
            image.title = title;

        }
    };

    /**
     * Through LocalBroadcastManager only broadcasts sent within this app process arrive; onDestroy
     * unregisters this same receiver instance.
     */
    private void registerReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("babys_photo_gallery"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the local broadcast manager would keep a reference to the destroyed
        // activity through the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    /**
     * Wires the menu button, works out the child's age when the photo was taken, loads the photo,
     * fills the header texts and hooks up the add-comment button.
     */
    private void init() {
        editComment.requestFocus();
        String month = null;
        String days = null;
        String year = null;

        int ageImage = 0;
        View view = findViewById(R.id.dots_button_wrapper);
        // The edit/delete menu is offered only for parent photos.
        if (TextUtils.equals(task, "parent")){
            view.setVisibility(View.VISIBLE);
            view.findViewById(R.id.frameDots).setOnClickListener(v -> showDialogBottom(image));
        }
        else view.setVisibility(View.GONE);

        if (image != null) {
            if (image.datetime != null) {
                // datetime is either "dd.MM.yyyy" or "yyyy-MM-dd..."
                if (image.datetime.contains(".")) {
                    // For "05.03.2021" this yields days "05", month "03", year "2021";
                    // substring(6) keeps everything after the second dot.
                    days = image.datetime.substring(0, 2);
                    month = image.datetime.substring(3, 5);
                    year = image.datetime.substring(6);
                } else {
                    // For "2021-03-05 10:00" the fixed offsets yield year "2021", month "03", days
                    // "05"; anything after the date is ignored.
                    days = image.datetime.substring(8, 10);
                    month = image.datetime.substring(5, 7);
                    year = image.datetime.substring(0, 4);
                }


            }

            // Runs only when a date was parsed. A negative AgeInMonth result falls back to the
            // child's current age in months, or 0 when that is unknown.
            if (year != null && month != null && days != null) {
                ageImage = AgeInMonth.getAge(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(days));
                if (ageImage < 0) {
                    if (child.getAgeInMonths() != null) {
                        ageImage = child.getAgeInMonths();
                    } else {
                        ageImage = 0;
                    }
                }
            }
        }
        ImageView photoItem = findViewById(R.id.photoItem);
        List<String> imagesList = new ArrayList<>();

        // The full-size viewer gets an absolute URL: base URL, resized path, then image, or
        // imagename when image is empty. The thumbnail below loads the same file name without
        // prefixing the base URL here.
        imagesList.add(TotalApp.getBaseUrl() + "/" + image.path.resized + (!TextUtils.isEmpty(image.image) ? image.image : image.imagename));
        photoItem.setOnClickListener(v -> {
            startActivity(new Intent(this, SinglePhotoActivity.class).putExtra("path", imagesList.get(0)));
        });
        if (image != null) {
            if (!TextUtils.isEmpty(image.image)) {
                PicassoTrustAll.loadImageWithResize(image.path.resized + image.image, photoItem);
            } else {
                PicassoTrustAll.loadImageWithResize(image.path.resized + image.imagename, photoItem);
            }
        }

        TextView text1 = findViewById(R.id.childText1);
        TextView text2 = findViewById(R.id.childText2);

        text1.setText(getString(R.string.ps_photographs_view_edittext_agePhotoTaken_android, child.getFirstName()));
        text2.setText(getString(R.string.ps_photographs_view_edittext_currentAge_android, child.getFirstName()));

        TextView ageText = findViewById(R.id.childText1_1);
        TextView childTextAge = findViewById(R.id.childText2_1);

        int childAge = child.getAgeInMonths() != null ? child.getAgeInMonths() : 0;
        // Current age falls back to 0 when unknown; the plurals resource chooses the month word
        // for the count.
        childTextAge.setText(childAge + " " + getResources().getQuantityString(R.plurals.Months_type, childAge));

        textTitle = findViewById(R.id.childText4_1);
        textDate = findViewById(R.id.childText3_2_2);
        textDescription = findViewById(R.id.childText5_1);

        if (image != null) {
            if (child.getAgeInMonths() == null) {
                ageText.setText("0 " + getResources().getQuantityString(R.plurals.Months_type, 0));
            } else {
                // Age at the photo is current age minus ageImage, e.g. 30 and 12 give 18. A
                // negative difference falls back to the current age. If ageImage fell back to the
                // current age above, this gives 0.
                int age = child.getAgeInMonths() - ageImage;
                if (age < 0) {
                    age = child.getAgeInMonths();
                }
                ageText.setText(age + " " + getResources().getQuantityString(R.plurals.Months_type, age));
            }
            if (image.title != null && !image.title.isEmpty()) {
                textTitle.setText(image.title);
            } else {
                textTitle.setText(getString(R.string.application_item_na));
            }
            // The date is reassembled in day.month.year order whatever format it arrived in, and
            // DateFormat turns it into the display form.
            DateFormat netDate = new DateFormat(days + "." + month + "." + year);
            String currentDate = netDate.getCurrentDateFormat();
            textDate.setText(currentDate);
            LogApp.debug("comm", " descriptionIN " + image.description);
            LogApp.debug("comm", " description " + (image.description != null ? image.description.replace("\\n", "<br/>") : null));
            if (image.description != null && !image.description.isEmpty()) {
                // Descriptions may hold a literal backslash-n sequence rather than a real newline.
                // Such text is converted to <br/> and rendered as HTML; otherwise it is shown
                // unchanged.
                if (image.description.contains("\\n")) {
                    textDescription.setText(Html.fromHtml(image.description.replace("\\n", "<br/>")));
                } else {
                    textDescription.setText(image.description);
                }
            } else {
                textDescription.setText(getString(R.string.application_item_na));
            }
        }

        btnAddComment.setOnClickListener(v -> {
            // An empty field shows an alert instead of posting.
            if (TextUtils.isEmpty(editComment.getText())) {
                showAlertDialog(getString(R.string.ps_photographs_comments_alert_needAddComment));
            } else {
                sendComment();
            }
        });

    }

    /**
     * Inflates one comment row, tags it with the comment id and appends it to commentsLayout, so
     * rows appear in the order onGotComments iterates.
     */
    private void initComment(Comment comment) {
        View v = View.inflate(this, R.layout.layout_comments_item, null);
        v.setTag(comment.getId());
        ImageView image = v.findViewById(R.id.image);
        image.setVisibility(View.VISIBLE);
        // Without an author image the row shows the admin login drawable.
        if (comment.getAuthor_image() != null) {
            PicassoTrustAll.loadImage(comment.getAuthor_image(), image);
        } else {
            image.setImageDrawable(getResources().getDrawable(R.drawable.login_admin));
        }
        TextView name = v.findViewById(R.id.textViewName);
        name.setText(Html.fromHtml(comment.getAuthor()));

        TextView date = v.findViewById(R.id.textViewDate);

        String netDate = comment.getDatetime();
        // Only dates containing "/" are parsed; otherwise the date view keeps its layout default.
        // For "05/03/2021 14:07" this gives day 05, month 03, year 2021. The text from two
        // characters before the first colon gives hours 14 and minutes 07.
        if (netDate.contains("/")) {
            String days = netDate.substring(0, 2);
            String month = netDate.substring(3, 5);
            String year = netDate.substring(6, 10);

            String time1 = netDate.substring(netDate.indexOf(":") - 2);
            String hours = time1.substring(0, time1.indexOf(":"));
            String minutes = time1.substring(time1.indexOf(":") + 1);

            // Calendar months are zero-based, hence the minus one; seconds and milliseconds keep
            // the current time's values from getInstance.
            Calendar calendar = Calendar.getInstance(Locale.UK);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days));
            calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            calendar.set(Calendar.YEAR, Integer.parseInt(year));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
            calendar.set(Calendar.MINUTE, Integer.parseInt(minutes));

            DateFormat dateFormat = new DateFormat(calendar);
            String current = dateFormat.getDateTime12hFormatted();
            date.setText(current);
        }

        TextView text = v.findViewById(R.id.textViewMsg);
        // Server line breaks written as "<br />" become newlines for the plain TextView.
        String word = comment.getContent().replace("<br />", "\n");
        text.setText(word);

        commentsLayout.addView(v);
        LogApp.debug("comm", " commentsLayout " + commentsLayout.getChildCount());
    }

    private void sendComment() {
        // The button stays disabled until onSentComment or onSendCommentError re-enables it, which
        // blocks repeated taps from posting twice.
        btnAddComment.setEnabled(false);
        presenter.sendComment(image, task, editComment.getText().toString(), child.getId());
    }

    /**
     * On success the list is refetched with the after-send flag and the input cleared; a false
     * result only re-enables the button.
     */
    @Override
    public void onSentComment(Boolean result, String apiPath) {
        btnAddComment.setEnabled(true);
        if (result) {
            getComments();
            editComment.setText("");
        }
    }

    @Override
    public void onSendCommentError() {
        btnAddComment.setEnabled(true);
    }

    @Override
    public void onError(String task, String message) {

    }

    private void getComments() {
        presenter.getComments(task, apiTask, image, true);
    }

    /**
     * "general" and "parent" responses nest comments under data.data, the other tasks under
     * data.result. A JSON error leaves jsonObject null and the screen unchanged. Rows are cleared
     * and redrawn only when the list is non-empty, so an empty response keeps the rows already
     * shown.
     */
    @Override
    public void onGotComments(Boolean error, String result, boolean isAfterSend) {
        if (!error) {
            JSONObject jsonObject = null;
            try {
                if (!task.equals("general") && !task.equals("parent")) {
                    jsonObject = new JSONObject(result).getJSONObject("data").getJSONObject("result");
                } else {
                    jsonObject = new JSONObject(result).getJSONObject("data").getJSONObject("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                comments = gson.fromJson(jsonObject.toString(), Comments.class);
                if (comments != null && comments.getComments() != null) {
                    // Sorting happens before rendering because initComment appends rows in
                    // iteration order.
                    Collections.sort(comments.getComments(), new ComparatorComments());
                    if (comments.getComments().size() > 0) {
                        commentsLayout.removeAllViews();
                        for (Comment comment : comments.getComments()) {
                            initComment(comment);
                        }
                    }
                }
            }
        }
    }

    /**
     * The delete request reaches the presenter only after the user confirms; cancel, back or a tap
     * outside just closes the dialog.
     */
    private void showDialogRemovePhoto(String id) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(true)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, button) -> {
                    presenter.removePhoto(task, id);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, button) -> {
                    dialog.dismiss();
                });
        AlertDialog dialog = alert.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(getString(R.string.application_alert_deleting));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Removes the deleted photo from the gallery view screen's static item list, broadcasts a
     * "babys_photo_gallery" intent with no extras and closes this screen. If that list is null or
     * lacks the id, nothing happens and the screen stays open.
     */
    @Override
    public void onRemovedPhoto(String imageId) {
        if (GalleryPhotoParentViewActivity.items != null) {
            for (int i = 0; i < GalleryPhotoParentViewActivity.items.size(); i++) {
                if (GalleryPhotoParentViewActivity.items.get(i).id.equals(imageId)) {
                    GalleryPhotoParentViewActivity.items.remove(i);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_photo_gallery"));
                    finish();
                    return;
                }
            }
        }
    }

    /**
     * Offers edit and delete; the choice comes back through onItemClicked together with item.
     */
    public void showDialogBottom(NewPhotoParentItems.NewPhotoParentItem item) {
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment.newInstance(list, this, item)
                .show(getSupportFragmentManager(), "BottomDialogFragment");


    }

    /**
     * Any id other than the edit entry's is handled as delete.
     */
    @Override
    public void onItemClicked(int id, NewPhotoParentItems.NewPhotoParentItem item, CardInfo cardInfo, int position) {
        if (id == BottomSheetDialogItem.Companion.getEdit().getId()) {
            editItem(item);
        } else {
            showDialogRemovePhoto(item.id);
        }
    }

    /**
     * Opens the edit screen with the child's details and the photo's current title, description
     * and date. The date is normalised to dd.MM.yyyy with the same two-format split as init, and
     * is sent as null when datetime is null.
     */
    private void editItem(NewPhotoParentItems.NewPhotoParentItem item) {

        Intent intent = new Intent(this, GalleryPhotoParentEditActivity.class);
        intent.putExtra("task", "parent")
                .putExtra("chid",String.valueOf(child.getId()))
                .putExtra("idUpdate", image.id)
                .putExtra("age", child.getAgeInMonths())
                .putExtra("birth", child.getBirth())
                .putExtra("rTitle", child.getRoomTitle())
                .putExtra("image", child.getImage())
                .putExtra("fName", child.getFirstName())
                .putExtra("lName", child.getLastName())
                .putExtra("imagePic", image.path.resized + (!TextUtils.isEmpty(image.image) ? image.image : image.imagename))
                .putExtra("child",child);
        String day;
        String month;
        String year;
        String date = null;
        if (image.datetime != null) {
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
        }
        intent.putExtra("title", image.title)
                .putExtra("desc", image.description)
                .putExtra("date", date);

        startActivity(intent);
    }
}
