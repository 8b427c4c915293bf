/*
 * Shows one daily note with its child, its author and its comment thread, and lets the user add or
 * remove comments. All loading goes through DailyNotesViewCommentPresenter, which answers through
 * the DailyNotesViewComment callbacks. The screen opens either from intent extras that carry the
 * note, the child and the room title, or from pushModel, which carries only the note id. In the
 * push case the header cards wait until the first showComments response supplies the note and
 * child details. Each showComments call rebuilds the whole comment list. onCommentAdded reloads
 * the thread, and onCommentDeleted removes a single row by its tag.
 */
package link.admin_side.daily.daily_notes.comment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesViewCommentsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class DailyNotesViewCommentActivity extends ActivityNavigateMoxy implements DailyNotesViewComment {

    /**
     * The presenter binder assigns this field directly, so it must stay visible within the
     * package.
     */
    @InjectPresenter
    DailyNotesViewCommentPresenter notesViewPresenter;
    /**
     * In the push path notesModel and notesChild are rebuilt from the first comments response;
     * otherwise they come from intent extras.
     */
    private DailyNotesViewItemsModel.DailyNotesModel notesModel;
    private DailyNotesItemsModel.DailyNotesChild notesChild;
    private TextInputField edtMessage;
    /**
     * Holds the latest response from showComments and stays null until the first load arrives;
     * showHideItems checks it before touching the empty placeholder.
     */
    private DailyNotesViewCommentsModel viewCommentsData;
    private String roomTitle;
    /**
     * These views are looked up only in init, so showComments depends on init having run before it
     * touches them.
     */
    private LinearLayout content;
    private View layoutEmpty;
    Gson gson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base class is already finishing, the method stops before setting the layout or
        // starting any load.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_daily_notes_view);

        setTextToActionBar(getString(R.string.dailyNotes_view_toolbar));
        gson = new GsonBuilder().create();
        // A push carries only the note id, so init is put off until showComments can build
        // notesModel and notesChild from the server's reply.
        if (pushModel != null) {
            String id = pushModel.getOption().getDailyNoteId();
            notesViewPresenter.getComments(id);
        } else {
            // The caller passes full models here, so the header is built at once and the load only
            // fetches comments; notesModel must be non-null or the getId call below fails.
            notesModel = (DailyNotesViewItemsModel.DailyNotesModel) getIntent().getSerializableExtra("notesModel");
            notesChild = (DailyNotesItemsModel.DailyNotesChild) getIntent().getSerializableExtra("notesChild");
            roomTitle = getIntent().getStringExtra("titleRoom");

            init();
            notesViewPresenter.getComments(notesModel.getId());
        }

    }


    private void init() {
        LeftAvatarCard viewCard = findViewById(R.id.activity_daily_notes_view_card);

        viewCard.setTitle(String.format("%1$s %2$s", notesChild.getFirst_name(), notesChild.getLast_name()));
        viewCard.showTableView();

        viewCard.addTitleAndValue(R.string.child_manage_dob2, DateUtils.getBirthFormatted(notesChild.getBirth()));
        viewCard.addTitleAndValue(R.string.child_manage_age, DateUtils.getAgeFormatted(this, notesChild.getBirth()));
        viewCard.addTitleAndValue(R.string.child_manage_room, roomTitle);
        viewCard.loadAvatar(notesChild.getChild_image());

        ViewCard viewCardNote = findViewById(R.id.daily_note_view_card);

        String description = notesModel.getNote();
        String addedBy;
        if (notesModel.getFirst_name() != null) {
            addedBy = notesModel.getFirst_name() + " " + notesModel.getLast_name();
        } else {
            addedBy = getString(R.string.n_a);
        }

        // Keeps the text before the first space, so a date-and-time value keeps only its date; the
        // value must contain a space, or indexOf returns -1 and substring throws.
        String date_added = notesModel.getDate_added().substring(0, notesModel.getDate_added().indexOf(" "));
        String dateAdded = DateUtils.getRightDate(date_added);

        viewCardNote.addTitleAndValue(R.string.dailyNotes_overviewOverviewChildView_item_title, notesModel.getTitle());
        viewCardNote.addTitleAndValue(R.string.dailyNotes_view_item_addedOn, new DateFormat(dateAdded).getCurrentDateFormat());
        viewCardNote.addTitleAndValue(R.string.dailyNotes_view_item_addedBy, addedBy);
        viewCardNote.addSpannedTitle(R.string.dailyNotes_view_item_description, true);
        viewCardNote.addSpannedText(description, false);
        ScrollView layoutScroll = findViewById(R.id.layoutScroll);
        layoutScroll.fullScroll(View.FOCUS_DOWN);


        edtMessage = findViewById(R.id.pm_edit_text);
        edtMessage.setRightButton(R.drawable.ic_send, view -> {
            // Empty input only shows an error toast. Otherwise the trimmed text is sent with the
            // child id and note id, and the field is cleared at once without waiting for the
            // reply.
            if (TextUtils.isEmpty(edtMessage.getText().toString())) {
                ToastUtilsKt.showErrorToast(this, getString(R.string.dailyNotes_alert_completeMessage));
            } else {
                notesViewPresenter.addComment(edtMessage.getText().toString().trim(), notesChild.getChid(), notesModel.getId());
                edtMessage.setText("");
            }
        });

        int selected = ImageUtils.getThemeColor(this, R.attr._Text_input_border_active_color);
        int notSelected = ImageUtils.getThemeColor(this, R.attr._Text_input_border_active_color);

        // ColorStateList uses the first entry that matches: the negated attribute matches views
        // that are not selected, the plain one matches selected views, and each is paired by index
        // with the colors below.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected},
        };
        int[] colors = new int[]{
                notSelected,
                selected

        };

        ColorStateList tabBg = new ColorStateList(states, colors);
        ImageViewCompat.setImageTintList(edtMessage.getRightImageBtn(), tabBg);

        content = findViewById(R.id.content);
        layoutEmpty = findViewById(R.id.layoutEmpty);

        LeftIconSpoiler spoilerView = findViewById(R.id.daily_notes_view_comments_spoiler);
        // Each click flips the arrow button first and then the list's visibility, so the two
        // change together.
        spoilerView.setOnClickListener(view -> {
            spoilerView.getExpandCollapseButton().toggle();
            showHideItems(this, spoilerView.getExpandCollapseButton(), content);

        });
        // Fires the listener once during setup, so the comment list starts in the opposite of its
        // layout-defined visibility.
        spoilerView.callOnClick();
    }


    /**
     * Switches items between GONE and VISIBLE. The empty placeholder follows only when a response
     * has arrived with a null or empty comment list, so before the first load it is left
     * unchanged.
     */
    public void showHideItems(Context context, ImageView iconShowHide, LinearLayout items) {
        if (items.getVisibility() == View.VISIBLE) {
            items.setVisibility(View.GONE);
            if (viewCommentsData != null)
                if (viewCommentsData.getComments() == null || viewCommentsData.getComments().size() == 0) {
                    layoutEmpty.setVisibility(View.GONE);
                }
        } else {
            LogApp.debug("group", "showHideItems VISIBLE");
            items.setVisibility(View.VISIBLE);
            if (viewCommentsData != null)
                if (viewCommentsData.getComments() == null || viewCommentsData.getComments().size() == 0)
                    layoutEmpty.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String error) {
        // Null and empty messages are dropped, so only non-empty text reaches a toast.
        if (error != null) {
            if (!TextUtils.isEmpty(error))
                ToastUtilsKt.showErrorToast(this, error);
        }
    }

    @Override
    public void onCommentAdded() {
        // Tells local receivers registered for notesChanged that the note changed, then reloads
        // the thread so the new comment shows up through showComments.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("notesChanged"));
        notesViewPresenter.getComments(notesModel.getId());
    }

    @Override
    public void showComments(DailyNotesViewCommentsModel viewCommentsData) {
        this.viewCommentsData = viewCommentsData;

        // Runs only on the push path and only once. After notesModel is set, later reloads, such
        // as the one after adding a comment, go straight to rebuilding the list.
        if (pushModel != null && notesModel == null) {

            notesModel = new DailyNotesViewItemsModel.DailyNotesModel();
            notesModel.setId(this.viewCommentsData.getNote().getId());
            notesModel.setFirst_name(this.viewCommentsData.getNote().getFirst_name());
            notesModel.setLast_name(this.viewCommentsData.getNote().getLast_name());
            notesModel.setDate_added(this.viewCommentsData.getNote().getDate_added());
            notesModel.setTitle(this.viewCommentsData.getNote().getTitle());
            notesModel.setNote(this.viewCommentsData.getNote().getNote());

            notesChild = new DailyNotesItemsModel.DailyNotesChild();
            notesChild.setFirst_name(this.viewCommentsData.getNote().getChild().getFirst_name());
            notesChild.setLast_name(this.viewCommentsData.getNote().getChild().getLast_name());
            notesChild.setBirth(this.viewCommentsData.getNote().getChild().getBirth());
            notesChild.setChild_image(this.viewCommentsData.getNote().getChild().getImage());

            roomTitle = this.viewCommentsData.getNote().getChild().getRoom_title();

            // The send button's addComment call reads this child id later.
            notesChild.setChid(this.viewCommentsData.getNote().getChild().getId());
            init();

        }

        // The list is cleared and rebuilt on every response, so rows are not duplicated across
        // reloads.
        content.removeAllViews();
        if (this.viewCommentsData.getComments() != null) {
            DateFormat df;
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

            // Sorts oldest first by parsing yyyy-MM-dd HH:mm:ss. A pair where either value fails
            // to parse counts as equal. The list is sorted in place, so viewCommentsData keeps
            // this order too.
            Collections.sort(this.viewCommentsData.getComments(), (o1, o2) -> {
                try {
                    Date date1, date2;
                    date1 = dateFormat.parse(o1.getDatetime());
                    date2 = dateFormat.parse(o2.getDatetime());
                    return date1.compareTo(date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            });

            // One Calendar serves every row; each pass overwrites day, month, year, hour and
            // minute before formatting.
            Calendar c = Calendar.getInstance(Locale.UK);
            for (int i = 0; i < this.viewCommentsData.getComments().size(); i++) {
                DailyNotesViewCommentsModel.DailyNotesModelComment commentModel = this.viewCommentsData.getComments().get(i);

                View item = View.inflate(this, link.babysdays.R.layout.layout_pm_chat_my, null);
                // The comment id stored on the row lets a click ask to remove it and lets
                // onCommentDeleted find the row again.
                item.setTag(commentModel.getId());

                TextView message = item.findViewById(R.id.pm_item_text);
                TextView name = item.findViewById(R.id.pm_item_title);
                TextView date = item.findViewById(R.id.pm_item_date);
                TextView actionTxt = item.findViewById(R.id.pm_item_action_txt);
                message.setText(commentModel.getComment());
                name.setText(commentModel.getFirst_name() + " " + commentModel.getLast_name());


                ImageView avatar = item.findViewById(R.id.pm_item_avatar);
                avatar.setClipToOutline(true);
                String urlImage = commentModel.getImage();

                // When ImageUtils returns a default drawable for this URL, it is shown with inner
                // padding; otherwise the image is loaded from urlImage.
                Drawable defaultIconDrawable = ImageUtils.getDefaultIconDrawable(avatar, urlImage);
                if (defaultIconDrawable != null) {
                    int padding = getResources().getDimensionPixelSize(R.dimen.figma_margin_10);
                    avatar.setPadding(padding, padding, padding, padding);
                    avatar.setImageDrawable(defaultIconDrawable);
                } else {
                    PicassoTrustAll.loadImage(urlImage, avatar);
                }
                // Splits at the first space and at the colons; for example, a time part of
                // 14:07:09 gives hours 14 and min 07, the text between the first and last colon.
                // The value needs a space and two colons, or substring throws.
                String datetime = commentModel.getDatetime();
                String datePart = datetime.substring(0, datetime.indexOf(" "));
                String timePart = datetime.substring(datetime.indexOf(" ") + 1);
                String hours = timePart.substring(0, timePart.indexOf(":"));
                String min = timePart.substring(timePart.indexOf(":") + 1, timePart.lastIndexOf(":"));

                // converted date is expected as dd?MM?yyyy
                datePart = DateUtils.getRightDate(datePart);

                // Reads the converted date by position: characters 0-1 are the day, 3-4 the month
                // and 6 onward the year; Calendar months count from 0, hence the minus one.
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(datePart.substring(0, 2)));
                c.set(Calendar.MONTH, Integer.parseInt(datePart.substring(3, 5)) - 1);
                c.set(Calendar.YEAR, Integer.parseInt(datePart.substring(6)));
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
                c.set(Calendar.MINUTE, Integer.parseInt(min));
                df = new DateFormat(c);

                String dateFormatsd = df.getDateTime12hFormatted();
                LogApp.debug("dateFormat", "date " + dateFormatsd);
                date.setText(dateFormatsd);

                item.setOnClickListener(view -> {
                    if (view.getTag() != null) {
                        showDialogRemove(view.getTag().toString());
                    }
                });
                // Both fields must be non-null. The seen label is blank only when viewed and
                // is_parent are both "0"; every other combination shows it.
                if (commentModel.getViewed().equals("0") && commentModel.getIs_parent().equals("0")) {
                    actionTxt.setText("");
                } else {
                    actionTxt.setText(R.string.ps_privateMessage_view_item_seen);
                }
                content.addView(item);
            }
            // Hides the placeholder once the rows are built; the check below shows it again when
            // the list is null or empty.
            layoutEmpty.setVisibility(View.GONE);
        }
        if (viewCommentsData.getComments() == null || viewCommentsData.getComments().size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void delete(String id) {
        // Only asks the presenter to delete; the row stays on screen until onCommentDeleted
        // reports this id back.
        notesViewPresenter.deleteComment(id);
    }

    @Override
    public void onCommentDeleted(String id) {
        // Removes the first row whose tag text equals id, then stops; a null id, or one with no
        // matching row, changes nothing.
        if (id != null) {
            for (int i = 0; i < content.getChildCount(); i++) {
                if ((content.getChildAt(i).getTag() != null) && (content.getChildAt(i).getTag().toString()).equals(id)) {
                    content.removeViewAt(i);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }
}
