/*
 * Screen showing one daily note with its child, author, date, description and comment thread, and
 * letting a parent send new comments. onCreate picks one of three sources for the note id and asks
 * the presenter for comments: a push payload, a dailyNoteId extra, or full note and child objects
 * passed as extras. The presenter calls back into showComments. For the first two sources,
 * showComments rebuilds the note and child from the reply and only then runs init to fill the
 * cards. After a comment is sent, addComment clears the input and reloads the thread, so the list
 * is redrawn from the server each time.
 */
package link.parent_side.children.daily.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.push.PushModel;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.children.daily.data.ParentDailyCommentsModel;
import link.parent_side.children.daily.data.ParentDailyOverviewModel;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentDailyCommentsActivity extends ActivityNavigateMoxy implements ParentDailyCommentView {

    @InjectPresenter
    public ParentDailyCommentPresenter notesViewPresenter;
    private TextInputField edtMessage;
    private LinearLayout content;
    private View commentInfocell;
    /**
     * notesModel and notesChild are either taken from extras or rebuilt in showComments; the send
     * button needs both to be non-null before it posts.
     */
    private DailyNotesViewItemsModel.DailyNotesModel notesModel;
    private BaseChild notesChild;
    /**
     * itemId and pushModel stay set for the activity's life, so every showComments call rebuilds
     * the cards while either is present.
     */
    String itemId;
    /**
     * Stays false until a comment is sent; while false, init toggles the comment spoiler once.
     */
    private boolean isFeed = false;
    TextView tvDesc;
    private String roomTitle;
    private ParentDailyCommentsModel viewCommentsDto;
    PushModel pushModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing once super.onCreate returns, no layout is set and
        // no request is made.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_daily_notes_view_parent);
        setTextToActionBar(getString(R.string.ps_children_dailyNotes_view_toolbar));
        itemId = getIntent().getStringExtra("dailyNoteId");
        pushModel = (PushModel) getIntent().getSerializableExtra("babysPushOption");
        if (pushModel != null) {
            // Push payloads may carry the note id under either getId or getDailyNoteId; getId wins
            // when it is non-null.
            String dailyNoteId = pushModel.getOption().getId();
            if (dailyNoteId == null)
                dailyNoteId = pushModel.getOption().getDailyNoteId();

            notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this), dailyNoteId);
        } else {
            if (itemId != null && !itemId.equals("")) {
                // In this path and the push path init is deferred, because the cards need the note
                // and child that only showComments builds from the reply.
                notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this), itemId);
            } else {
                notesModel = (DailyNotesViewItemsModel.DailyNotesModel) getIntent().getSerializableExtra("notesModel");
                notesChild = (BaseChild) getIntent().getSerializableExtra("notesChild");
                roomTitle = getIntent().getStringExtra("titleRoom");

                // Here the note and child came as extras, so the cards are filled before the
                // request and the comments arrive later.
                init();

                if (notesModel != null) {
                    notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this), notesModel.getId());
                }
            }
        }
    }

    private void init() {
        LeftAvatarCard daily_notes_view_parent_card = findViewById(R.id.daily_notes_view_parent_card);
        LeftAvatarCard card = findViewById(R.id.daily_notes_view_card);

        String notesTitle = getString(R.string.n_a);
        String date = getString(R.string.n_a);
        String author = getString(R.string.n_a);

        if (notesModel != null) {
            notesTitle = !TextUtils.isEmpty(notesModel.getTitle()) ? notesModel.getTitle() : getString(R.string.n_a);
            author = notesModel.getFirst_name() != null && notesModel.getLast_name() != null ? notesModel.getFirst_name() + " " + notesModel.getLast_name() : getString(R.string.n_a);
            // Only the part before the first space is kept, dropping the time, and it is then
            // reformatted; a date without a space leaves the n/a text.
            if ((notesModel.getDate() != null) && notesModel.getDate().contains(" ")) {
                String dateSub = notesModel.getDate().substring(0, notesModel.getDate().indexOf(" "));
                String rightDate = DateUtils.getRightDate(dateSub);
                DateFormat dFormat = new DateFormat(rightDate);
                date = dFormat.getCurrentDateFormat();
            }
        }

        card.setLeftImageIcon(R.drawable.ic_diary);

        card.setTitle(notesTitle);
        card.showTableView();
        card.addTitleAndValue(R.string.ps_children_dailyNotes_view_item_addOn, date);
        card.addTitleAndValue(R.string.ps_children_dailyNotes_view_item_addBy, author);
        card.addSpannedTitle(R.string.ps_children_dailyNotes_view_item_description, true);
        // tvDesc starts empty and receives the description from showComments once the comments
        // load.
        tvDesc = card.addSpannedText("");

        if (notesChild != null) {
            // An empty image falls back to a relative default path, which loadAvatar is given as
            // it stands.
            String imageUrl = TextUtils.isEmpty(notesChild.getImage()) ? "components/com_sted/images/default_icons/child" : notesChild.getImage();
            daily_notes_view_parent_card.loadAvatar(imageUrl);
            daily_notes_view_parent_card.setChildName(notesChild.getFirstName(), notesChild.getLastName());

            DateFormat birthFormat = new DateFormat(notesChild.getBirth());
            daily_notes_view_parent_card.setChildDOB(birthFormat.getCurrentDateFormat());

            daily_notes_view_parent_card.setChildAge(DateUtils.getAge(notesChild.getBirth()));
            daily_notes_view_parent_card.setChildRoom(roomTitle);
        } else {
            daily_notes_view_parent_card.setLeftImageIcon(R.drawable.ic_children);
            daily_notes_view_parent_card.setChildRoom(roomTitle);
        }
        ScrollView layoutScroll = findViewById(R.id.layoutScroll);
        layoutScroll.fullScroll(ScrollView.FOCUS_DOWN);
        edtMessage = findViewById(R.id.daily_notes_parent_edit_text);
        // The send action trims the text; blank text shows an alert, and without both notesModel
        // and notesChild nothing is sent and no message shows.
        edtMessage.setColoredRightButton(R.drawable.ic_send, view -> {
            // Clears any earlier Crouton first so repeated taps don't stack alerts.
            Crouton.cancelAllCroutons();
            if (TextUtils.isEmpty(edtMessage.getText().toString().trim())) {
                Crouton.makeText(ParentDailyCommentsActivity.this, getString(R.string.child_manage_daily_comment_empty), Style.ALERT).show();
            } else if (notesModel != null && notesChild != null)
                notesViewPresenter.addComment(NetworkUtils.getAsyncHttp(this), edtMessage.getText().toString().trim(), notesChild.getId(), notesModel.getId());

        });

        content = findViewById(R.id.content);
        commentInfocell = findViewById(R.id.daily_notes_view_comments_infocell);

        FilterUtils filterUtils = new FilterUtils();

        LeftIconSpoiler spoilerIcon = findViewById(R.id.daily_notes_view_comments_parent_spoiler);
        spoilerIcon.setOnClickListener(v -> filterUtils.showHideItems(spoilerIcon, content));

        // Simulates one tap only while isFeed is false; after a comment is sent, the re-run of
        // init from showComments doesn't toggle the spoiler again.
        if (!isFeed)
            spoilerIcon.callOnClick();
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
    public void showError(String json) {
        // Null or empty text, as a failed request may deliver, shows nothing.
        if (json != null && !TextUtils.isEmpty(json)) {
            CroutonUtils.showMsgFailure(this, json);
        }
    }

    @Override
    public void addComment(String json) {
        // Hides the soft keyboard from whichever view holds focus, then drops focus; with no
        // focused view this is skipped.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();

        if (focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            focusedView.clearFocus();
        }

        edtMessage.setText("");
        isFeed = true;
        // Notifies local broadcast receivers that notes changed, then reloads the thread;
        // notesModel is non-null here because the send button requires it.
        LocalBroadcastManager.getInstance(ParentDailyCommentsActivity.this).sendBroadcast(new Intent("notesChanged"));
        notesViewPresenter.getComments(NetworkUtils.getAsyncHttp(this), notesModel.getId());
    }

    @Override
    public void showComments(String json) {
        // Sends "dailyChanged" on every load, including the reload after sending a comment.
        LocalBroadcastManager.getInstance(ParentDailyCommentsActivity.this).sendBroadcast(new Intent("dailyChanged"));
        JSONObject dataJson = null;
        try {
            // A reply without a "data" object is logged and ignored, leaving the screen as it was.
            dataJson = new JSONObject(json).getJSONObject("data");
            LogApp.debug("dailyComments", dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataJson != null) {
            viewCommentsDto = gson.fromJson(dataJson.toString(), ParentDailyCommentsModel.class);

            // True whenever a push payload or a dailyNoteId extra was supplied, on every load, so
            // the cards are rebuilt each time from the reply's note and child fields.
            if (pushModel != null || itemId != null) {
                notesModel = new DailyNotesViewItemsModel.DailyNotesModel();
                notesModel.setId(viewCommentsDto.getId());
                notesModel.setFirst_name(viewCommentsDto.getFirst_name());
                notesModel.setLast_name(viewCommentsDto.getLast_name());
                notesModel.setDate(viewCommentsDto.getDate_added());
                notesModel.setTitle(viewCommentsDto.getTitle());
                notesModel.setNote(viewCommentsDto.getDescription());
                // The child is held as an overview item, a BaseChild subtype, with only the fields
                // below copied; if the reply has no child, its id is never set.
                notesChild = new ParentDailyOverviewModel.ParentDailyOverviewItem();
                ParentDailyCommentsModel.DailyNotesModelChild child = viewCommentsDto.getChild();
                if (child != null) {
                    notesChild.setFirstName(child.getFirst_name());
                    notesChild.setLastName(child.getLast_name());
                    notesChild.setBirth(child.getBirth());
                    notesChild.setImage(child.getImage());
                    roomTitle = child.getRoom_title();
                    // The child id arrives as a string; Long.parseLong throws
                    // NumberFormatException if it is not a plain integer.
                    notesChild.setId(Long.parseLong(child.getId()));
                }
                init();
            }

            // Removing earlier views first keeps a reload from duplicating comments.
            content.removeAllViews();
            if (viewCommentsDto.getComments() != null) {
                // The description is only updated when a comments list is present.
                tvDesc.setText(viewCommentsDto.getDescription());
                // Comments are sorted ascending by datetime, so the oldest comes first; a pair
                // where either value fails to parse is treated as equal.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
                Collections.sort(viewCommentsDto.getComments(), (m1, m2) -> {
                    try {
                        return (sdf.parse(m1.getDatetime())).compareTo(sdf.parse(m2.getDatetime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return 0;
                });

                // One Calendar is reused across comments; each pass sets date, hour and minute,
                // while seconds keep whatever the instance started with.
                Calendar calendar = Calendar.getInstance(Locale.UK);
                int count = viewCommentsDto.getComments().size();
                for (int i = 0; i < count; i++) {
                    ParentDailyCommentsModel.DailyNotesModelComment notesModelComments = viewCommentsDto.getComments().get(i);
                    // Inflated without a parent and attached at the end of the loop; the comment
                    // id goes into the view tag.
                    View view = View.inflate(this, R.layout.layout_pm_chat_my, null);
                    view.setTag(notesModelComments.getId());
                    TextView title = view.findViewById(R.id.pm_item_title);
                    TextView text = view.findViewById(R.id.pm_item_text);
                    TextView pm_item_date = view.findViewById(R.id.pm_item_date);
                    TextView assistantNameTxt = view.findViewById(R.id.pm_item_action_txt);

                    String title_st = notesModelComments.getFirst_name() + " " + notesModelComments.getLast_name();

                    title.setText(title_st);
                    text.setText(notesModelComments.getComment());

                    ImageView pm_item_avatar = view.findViewById(R.id.pm_item_avatar);
                    pm_item_avatar.setClipToOutline(true);
                    pm_item_avatar.setVisibility(View.VISIBLE);
                    String photo = notesModelComments.getPhoto();
                    // A non-null default drawable is padded and shown; otherwise the photo path is
                    // loaded with PicassoTrustAll.
                    Drawable icon = ImageUtils.getDefaultIconDrawable(pm_item_avatar, photo);
                    if (icon != null) {
                        int avatarPadding = getResources().getDimensionPixelSize(R.dimen.figma_margin_10);
                        pm_item_avatar.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding);
                        pm_item_avatar.setImageDrawable(icon);
                    } else {
                        PicassoTrustAll.loadImage(photo, pm_item_avatar);
                    }

                    // Splits a "yyyy-MM-dd HH:mm:ss" style value at the space; for a time part of
                    // 14:05:30, hour is 14 and minute is the text between the first and last
                    // colon, 05.
                    String dateSub = notesModelComments.getDatetime().substring(0, notesModelComments.getDatetime().indexOf(" "));
                    String timeSub = notesModelComments.getDatetime().substring(notesModelComments.getDatetime().indexOf(" ") + 1);
                    String hour = timeSub.substring(0, timeSub.indexOf(":"));
                    String minute = timeSub.substring(timeSub.indexOf(":") + 1, timeSub.lastIndexOf(":"));
                    LogApp.debug("SwipePm", "dateSub " + dateSub);
                    String rightDate = DateUtils.getRightDate(dateSub);
                    // Reads the day from characters 0-1, the month from 3-4 and the year from 6
                    // onward of the reformatted date; the month drops by one because Calendar
                    // months start at zero.
                    calendar.set(Calendar.DATE, Integer.parseInt(rightDate.substring(0, 2)));
                    calendar.set(Calendar.MONTH, Integer.parseInt(rightDate.substring(3, 5)) - 1);
                    calendar.set(Calendar.YEAR, Integer.parseInt(rightDate.substring(6)));
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                    calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
                    LogApp.debug("SwipePm", "calendar " + calendar.get(Calendar.DATE));
                    DateFormat dateFormat = new DateFormat(calendar);
                    pm_item_date.setText(dateFormat.getDateTime12hFormatted());

                    // The seen flag is compared as the string "true", not parsed as a boolean.
                    if (notesModelComments.getViewed().equals("true")) {
                        LogApp.debug("visible", "visible");
                        assistantNameTxt.setText(R.string.ps_children_dailyNotes_view_item_seen);
                    } else {
                        assistantNameTxt.setText("");
                    }

                    content.addView(view);
                }
                // The empty-list hint is hidden whenever a list exists, and shown again just below
                // if that list is empty or missing.
                commentInfocell.setVisibility(View.GONE);
            }
            if (viewCommentsDto.getComments() == null || viewCommentsDto.getComments().size() == 0) {
                commentInfocell.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

}
