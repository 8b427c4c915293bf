/*
 * Shows a feed as one flat RecyclerView list with a scrollable head, a date header per day, a row
 * per feed entry, and under each entry a preview of up to three comment and reply rows followed by
 * an expand/collapse row. Server results come in as JSON strings through the view callbacks, are
 * parsed with gson, grouped by day in createFlexibleList, and handed to showData, which builds a
 * new adapter each time. Tapping comment, reply or edit stores the target ids and the mode flags
 * in fields. The send button reads those fields to call the presenter, and the success callbacks
 * patch the affected rows in place by counting adapter positions. Filters come from the
 * "prefs_filters" preferences or from a local broadcast, paging continues from lastId, and
 * pull-down refresh compares ids with the top id saved in the same preferences. mapElementFull
 * keeps every loaded entry by day key so comment rows can be rebuilt when an entry is expanded or
 * collapsed.
 */
package link.admin_side.feed.overview;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import link.admin_side.children.data.Child;
import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.models.FeedOverviewCommentItem;
import link.admin_side.feed.models.FeedOverviewCommentReplyItem;
import link.admin_side.feed.models.FeedOverviewHead;
import link.admin_side.feed.models.FeedOverviewHideToItem;
import link.admin_side.feed.models.FeedOverviewMainItem;
import link.admin_side.feed.models.FeedOverviewSubItem;
import link.admin_side.feed.models.ProgressItem;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseEmptyItem;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.register.RegisterClockParentActivity;

import moxy.presenter.InjectPresenter;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Moxy view for FeedOverviewPresenter, as the endless-scroll listener of its own
 * adapter, and as the listener for the comment, reply, edit and hide actions of the rows it
 * creates, so each row reports back here rather than to the presenter.
 */
public class FeedOverviewFragment extends BaseOverviewFragment implements FeedOverviewView,
        FlexibleAdapter.EndlessScrollListener, FeedOverviewHideToItem.CommentsHidingLisneter,
        CommentListener, ReplyCommentListener, CommentEditListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Compared case-insensitively with the admin feed option. When the user is not a parent and
     * the option differs, the broadcast, refresh and load-more paths return early, and the result
     * callbacks show a single empty-state row instead of the feed.
     */
    private static final String ADMIN_FEED_ON = "on";

    /**
     * Parses entry datetimes that contain no "T". The sort comparator in createFlexibleList picks
     * this format or the next one by looking for that letter.
     */
    private static final SimpleDateFormat FEED_DATE_FORMAT
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    /**
     * Parses ISO datetimes that contain "T" and carry a zone offset.
     */
    private static final SimpleDateFormat FEED_DATE_FORMAT_WTZ
            = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK);
    /**
     * Parses the day keys that DateUtils.getDateFromISO produces into the Date shown by each
     * header row. A key this format cannot parse leaves that header null.
     */
    private static final SimpleDateFormat FEED_DATE_FORMAT_PART
            = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);

    /**
     * Injected by Moxy. Every network call and every row action goes through it, and its results
     * come back through the FeedOverviewView callbacks below.
     */
    @InjectPresenter
    FeedOverviewPresenter presenter;

    // comments and replies shown before the hide item
    private static final int COMMENTS_START_LOAD_NUMBER = 3;
    // endless scroll threshold
    private static final int THRESHOLD_LOAD_NUMBER = 3;

    /**
     * Action of the local broadcast that carries new filter lists in the extras "actionChanged",
     * "sectionChanged", "childChanged", "roomChanged" and "adminChanged".
     */
    public static final String FEED_CHANGED = "feedChanged";

    /**
     * Preference key for the id of the newest entry shown. Pull-down refresh treats any id above
     * it as new.
     */
    public static final String PREF_TOP_ID = "pref_top_id";

    public static final int FEED_DESC_MAX_CHARS = 200;

    /**
     * Replaced as a whole by showData. It is set to null before a full rebuild so that
     * createFlexibleList sees no earlier rows and starts with a date header.
     */
    BaseFlexibleAdapter flexibleAdapter;

    AdminModelTemp.AdminModelTempItem admin;
    RecyclerView rvList;

    /**
     * True when the row being commented on or replied to sits first in the list. The first entry
     * is at position 2 and its first comment at position 3. On keyboard open this switches
     * scrolling to the pixel-by-pixel path that also grows the input bar.
     */
    boolean isFirstClicked;
    boolean isFirstRefresh;

    /**
     * Holds the comment input bar. It becomes visible when a comment, reply or edit is tapped and
     * is hidden again, with its layout reset, when the keyboard closes.
     */
    ConstraintLayout rlComments;
    TextInputField edtComment;

    /**
     * Running total of the absolute vertical distance the list has scrolled. It is reset just
     * before the first-row keyboard scroll, so afterwards it holds how far that scroll actually
     * moved.
     */
    int sumY;
    private UserLoginModel currentUser;

    /**
     * Comment row that a reply or edit targets. The keyboard-close handler clears its click flags,
     * and the reply path of makeActionOnCommentChanged finds the new reply's parent row by this
     * row's id.
     */
    FeedOverviewCommentItem commentItem;

    /**
     * replyItem and subItem are the reply row and entry row of the current action. onReplyClicked
     * and onCommentEdit set subItem to null, so only a plain comment leaves an entry row to
     * refresh when the keyboard closes.
     */
    FeedOverviewCommentReplyItem replyItem;
    FeedOverviewSubItem subItem;

    Unregistrar mUnregistrar;

    int heightPixels;

    private boolean isParent;

    /**
     * Id of the comment being replied to or edited. It is passed to the presenter and matched
     * against model comment ids when a new reply row is placed.
     */
    String commentId;

    /**
     * itemId is the title the row reported and goes only to addComments. feedId is the parent id
     * the row reported and goes to all three presenter calls of the send button.
     */
    String itemId;
    String feedId;

    boolean isKeyboardHidden = false;

    /**
     * The two flags choose what the send button does: edit wins over reply, and with neither set a
     * new top-level comment is posted. They also steer makeActionOnCommentChanged.
     */
    boolean isRepliedComment = false;
    boolean isEditComment = false;

    /**
     * Filter selections read from "prefs_filters". loadDataWithFilter sends only one element from
     * each set.
     */
    Set<String> actionSet;
    Set<String> sectionSet;
    Set<String> childrenSet;

    Child child;

    Set<String> adminSet;
    Set<String> roomsSet;

    /**
     * Model of the last full load. noMoreLoad reads its size to decide whether to tell the user
     * that nothing more can be loaded.
     */
    FeedOverviewModel tempModel;

    SwipyRefreshLayout swipeRefreshLayout;
    /**
     * The "prefs_filters" file. It holds the filter sets, PREF_TOP_ID and "pref_last_id", and
     * onDestroy clears all of it.
     */
    SharedPreferences preferences;

    DisplayMetrics displayMetrics;

    Point size;
    Handler handler;

    /**
     * Screen position of the tapped row's trickView. Index 1 is the y value that the keyboard-open
     * handler turns into a scroll distance.
     */
    final int[] location = new int[]{0, 0};

    /**
     * Line count of the comment field at the last scroll adjustment. The text watcher compares it
     * with the new count to tell growth from shrinkage.
     */
    int currLineCount = 0;

    /**
     * Current filters as JSON arrays. The FEED_CHANGED receiver fills them from the broadcast, and
     * loadDataWithFilter rebuilds them from preferences before every refresh or page load.
     */
    JSONArray actions = null;
    JSONArray sections = null;
    JSONArray children = null;
    JSONArray admins = null;
    JSONArray rooms = null;

    /**
     * Id of the last entry of the most recently built page, sent as "last_id" when the next page
     * is requested. It also goes to "pref_last_id". The starting value "all" is only a placeholder
     * and is never sent, because the first request carries no last_id.
     */
    String lastId = "all";
    /**
     * Id of the newest entry, taken after the id sort in showResult or from the refresh split in
     * showLoadMoreTopResult.
     */
    String topId = null;

    FeedOverviewHead overviewHead;

    /**
     * Every loaded entry grouped by day key in insertion order. Full loads clear it, while pages
     * and refreshes add to it. Expand, collapse and comment removal look entries up here by the
     * row's date and entry id.
     */
    LinkedHashMap<String, List<FeedOverviewModel.FeedOverviewItem>> mapElementFull;

    /**
     * Sent as "limit" with every request. A page or day group with exactly this many entries is
     * treated as possibly continuing, and one with fewer as finished.
     */
    static final int PAGINATION_ITEMS_LIMIT = 10;

    /**
     * Counter built into every generated row id and stored as each entry row's mainIndex. It grows
     * once per date group and per refresh header and is never reset, so ids from different pages
     * do not collide.
     */
    int index = 0;

    /**
     * Builds the receiver for FEED_CHANGED. The receiver turns the broadcast's lists into JSON id
     * arrays, stores them in the filter fields and reloads the first page with them.
     */
    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores the broadcast when the feed is switched off for an admin, the same guard
                // used by every loading path.
                if (!TotalApp.isParent() && !ADMIN_FEED_ON.equalsIgnoreCase(TotalApp.optionsAdmin.getFeed())) {
                    return;
                }
                isFirstRefresh = true;

                // A missing extra comes back null. The loops below then skip it and leave that
                // filter as an empty array rather than failing.
                List<String> actions = intent.getStringArrayListExtra("actionChanged");
                List<String> sections = intent.getStringArrayListExtra("sectionChanged");
                List<Child> children = (List<Child>) intent.getSerializableExtra("childChanged");
                List<RoomItem> rooms = (List<RoomItem>) intent.getSerializableExtra("roomChanged");
                List<AdminModelTemp.AdminModelTempItem> admins = (List<AdminModelTemp.AdminModelTempItem>)
                        intent.getSerializableExtra("adminChanged");

                OtherUtils.showLog("FeedSection", "actions " + actions + " /  sections " + sections +
                        " children " + children + " admins " + admins + " rooms " + rooms + " lastId " + lastId);


                // Carries only "limit" and no "last_id", so the filtered list starts again from
                // the newest entry.
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonActions;
                JSONArray jsonSections;
                JSONArray jsonChildren;
                JSONArray jsonAdmins;
                JSONArray jsonRooms;


                try {
                    jsonObject.put("limit", PAGINATION_ITEMS_LIMIT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Children, admins and rooms are sent by id, while actions and sections are sent
                // as the strings received.
                jsonChildren = new JSONArray();
                if (children != null) {
                    for (int i = 0; i < children.size(); i++) {
                        jsonChildren.put(children.get(i).getId());
                    }
                }

                jsonActions = new JSONArray();
                if (actions != null) {
                    for (int i = 0; i < actions.size(); i++) {
                        jsonActions.put(actions.get(i));
                    }
                }

                jsonSections = new JSONArray();
                if (sections != null) {
                    for (int i = 0; i < sections.size(); i++) {
                        jsonSections.put(sections.get(i));
                    }
                }

                jsonAdmins = new JSONArray();
                if (admins != null) {
                    for (int i = 0; i < admins.size(); i++) {
                        jsonAdmins.put(admins.get(i).id);
                    }
                }

                jsonRooms = new JSONArray();
                if (rooms != null) {
                    for (int i = 0; i < rooms.size(); i++) {
                        jsonRooms.put(rooms.get(i).getId());
                    }
                }

                // Stored for this request only. loadDataWithFilter overwrites these fields from
                // the preference sets, so a later refresh or page uses whatever filters are saved
                // in preferences.
                FeedOverviewFragment.this.children = jsonChildren;
                FeedOverviewFragment.this.sections = jsonSections;
                FeedOverviewFragment.this.actions = jsonActions;

                FeedOverviewFragment.this.admins = jsonAdmins;
                FeedOverviewFragment.this.rooms = jsonRooms;

                // Uses the same three trailing flags as the first load in initView, so the result
                // arrives in showResult and replaces the whole list.
                presenter.getList(NetworkUtils.getAsyncHttp(getActivity()), jsonSections, jsonActions, jsonChildren, jsonAdmins, jsonRooms, jsonObject, true, false, false);
            }
        };
    }

    /**
     * Sets up the screen once it is attached. The order matters: init must create the preferences,
     * the map and the views before the first getList, because showResult writes to all of them.
     */
    @Override
    public void initView(View view) {
        ActivityNavigateMoxy activity = (ActivityNavigateMoxy) getActivity();
        // Returns before any setup when the activity is gone or the fragment is detached, leaving
        // the list empty.
        if (activity == null || !isAdded()) {
            return;
        }
        activity.toolbar.hideMoreButton();
        activity.isTouched = true;

        // Records under "register" in the "feed" preferences that the feed has been opened.
        applicationContext.getSharedPreferences("feed", Context.MODE_PRIVATE).edit().putBoolean("register", true).apply();

        // Starts the cursor loader on the admins table. onLoadFinished then picks the signed-in
        // user, whose image setAvatarForComment can use.
        getActivity().getLoaderManager().initLoader(0, null, this);

        init(view);
        presenter.getList(NetworkUtils.getAsyncHttp(getActivity()),
                null, null, null, null, null, null, true, false, false);

        // Both receivers stay registered until onDestroy. FEED_CHANGED reloads with the broadcast
        // filters, and "changes_happened" reloads without filters.
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(FEED_CHANGED));
        localBroadcastManager.registerReceiver(broadcastFeed, new IntentFilter("changes_happened"));

        // For parents, the not-yet-active children are merged into the active list held in
        // TotalApp, children without registers are dropped, and the registration prompt is shown
        // when any child remains. The shared list is changed in place.
        if (isParent) {
            applicationContext.getSharedPreferences("feed", Context.MODE_PRIVATE).edit().putBoolean("first_feed", false).apply();
            if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                if (TotalApp.regParentItems.NotActiveChildrenList.size() > 0){
                    TotalApp.regParentItems.ActiveChildrenList.addAll(TotalApp.regParentItems.NotActiveChildrenList);
                }
                for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                    if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() == 0) {
                        // Restarts the scan after each removal. The loop's i++ turns -1 into 0, so
                        // removing index 2 of [a, b, c, d] rescans from a over [a, b, d].
                        TotalApp.regParentItems.ActiveChildrenList.remove(i);
                        i = -1;
                    }
                }
                if (TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                    dialogRegisterAccept();
                }
            } else if (TotalApp.regParentItems != null) {
                TotalApp.regParentItems = null;
            }
        }
    }


    /**
     * Only RESULT_OK rebuilds. init re-reads arguments and preferences, clears mapElementFull and
     * re-registers the keyboard listener, then the first page is requested again with no filters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            init(getView());
            presenter.getList(NetworkUtils.getAsyncHttp(getActivity()),
                    null, null, null, null, null, null, true, false, false);
        }
    }

    /**
     * Reads the screen metrics, the fragment arguments and the saved filters, finds the views, and
     * wires the refresh, send, text, scroll and keyboard listeners. The keyboard listener keeps
     * the tapped row visible above the input bar.
     */
    public void init(View v) {
        handler = new Handler();

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightPixels = displayMetrics.heightPixels;

        // size holds the display size in pixels and is passed into every entry row. It stays null
        // if the window manager is unavailable.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
        }

        mapElementFull = new LinkedHashMap<>();

        Bundle bundle = getArguments();
        // isParent changes only when the argument is present. Otherwise it keeps its current
        // value, false on first use.
        if (bundle != null && bundle.containsKey("isParent")) {
            isParent = bundle.getBoolean("isParent", false);
        }

        isFirstRefresh = true;

        preferences = applicationContext.getSharedPreferences("prefs_filters", Context.MODE_PRIVATE);

        actionSet = preferences.getStringSet("pref_action", null);
        sectionSet = preferences.getStringSet("pref_section", null);
        childrenSet = preferences.getStringSet("pref_child", null);
        adminSet = preferences.getStringSet("pref_admin", null);

        // Only admins have a room filter. For other users roomsSet keeps its previous value, but
        // loadDataWithFilter sends rooms only for admins.
        if (TotalApp.isAdmin()) {
            roomsSet = preferences.getStringSet("pref_room", null);
        }

        rlComments = v.findViewById(R.id.rlComments);

        rvList = v.findViewById(R.id.rvList);

        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        // Pull-down refresh ignores the swipe direction. It sends no last_id and sets only the
        // refresh flag, so the result arrives in showLoadMoreTopResult.
        swipeRefreshLayout.setOnRefreshListener(direction -> {
            if (!TotalApp.isParent() && !ADMIN_FEED_ON.equalsIgnoreCase(TotalApp.optionsAdmin.getFeed())) {
                return;
            }
            loadDataWithFilter(false, false, true, null);
        });

        edtComment = v.findViewById(R.id.edtComment);

        // Send button. Empty text only shows an error. Otherwise the stored mode flags pick edit,
        // reply or new comment, and the ids captured by the last click are sent along with the
        // text.
        edtComment.setColoredRightButton(R.drawable.ic_send, v1 -> {
            if (edtComment.getText().toString().equals("")) {
                showError(getString(R.string.feed_overview_item_comment_empty));
                return;
            }

            if (isEditComment) {
                presenter.editComment(commentId, edtComment.getText().toString(), feedId);
            } else {
                if (isRepliedComment) {
                    presenter.addRepliedComment(feedId, commentId, edtComment.getText().toString());
                } else {
                    presenter.addComments(feedId, edtComment.getText().toString(), itemId);
                }
            }

            // The text is cleared at once, and the keyboard is hidden 10 ms later. The
            // keyboard-close branch below then hides the bar and restores the rows' last-row
            // flags.
            edtComment.setText("");
            edtComment.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) applicationContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
            }, 10);
        });
        // Scrolls the list while the comment field grows or shrinks between two and four lines, so
        // the tapped row stays above the taller bar. The first-row case is skipped because the bar
        // height is already adjusted there.
        edtComment.getEditField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Line count and height come from the inner edit field, and the bar height from
                // the whole input widget.
                int lineCount = edtComment.getEditField().getLineCount();

                int lineHeight = edtComment.getEditField().getLineHeight();
                int rlLayoutHeight = edtComment.getHeight();
                // Number of lines that fit in the widget's current height. For example, 100 px
                // divided by 40 px per line gives 2.
                int visibleLines = rlLayoutHeight / lineHeight;

                // Reacts only to a real change of line count between 2 and 4. currLineCount is
                // updated only here, so a change to one line or past four does not record the new
                // count.
                if (!isFirstClicked && lineCount != 1 &&
                        (currLineCount != lineCount) && lineCount <= 4) {

                    // For a 100 px widget and 40 px lines, growing to 3 lines gives 100 - 120 =
                    // -20, and its absolute value of 20 px is what the list scrolls.
                    int scrollHeight = rlLayoutHeight - (lineHeight * lineCount);

                    LogApp.debug("EditScroll", "scrollHeight " + scrollHeight);

                    // Shrinking scrolls back up only while the lines fit, and growing scrolls down
                    // only when they no longer fit. With 2 visible lines, growing from 2 to 3
                    // scrolls down by 20 px.
                    if (currLineCount > lineCount) {
                        if (lineCount < visibleLines)
                            rvList.scrollBy(0, -Math.abs(scrollHeight));
                    } else {
                        if (lineCount > visibleLines)
                            rvList.scrollBy(0, Math.abs(scrollHeight));
                    }

                    currLineCount = lineCount;
                }
            }
        });
        // Only the scroll distance matters here. The keyboard-open handler reads sumY to learn how
        // far its pixel steps actually moved the list.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the absolute value, so upward and downward scrolling both add to the total.
                sumY = sumY + Math.abs(dy);
            }
        });
        // Unregisters the previous keyboard listener first, so running init again from
        // onActivityResult keeps a single listener.
        try {
            if (mUnregistrar != null)
                mUnregistrar.unregister();
            // The closed branch hides the bar and restores the rows. The open branch clears the
            // field for non-edits, scrolls the tapped row up to the bar, and saves each row's
            // last-row flag in the field's tag.
            mUnregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), isOpen -> {
                // Keyboard closed. Whatever was typed and not sent stays in the field, but the bar
                // is hidden.
                if (!isOpen) {
                    rlComments.setVisibility(View.GONE);

                    // Resets the bar to full width, content height and bottom alignment. This
                    // undoes the enlarged height that the first-row open branch may have set.
                    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    rlComments.setLayoutParams(rlParams);

                    // Clears the click state of the entry row and gives back the isLast value that
                    // the open branch saved in the tag, so the row draws its normal ending again.
                    if (subItem != null) {
                        subItem.isCommentsClicked = false;
                        subItem.isKeyboardAlreadyHidden = isKeyboardHidden;
                        // Reads back the Boolean that the open branch stored under R.id.miscData.
                        subItem.isLast = (boolean) edtComment.getEditField().getTag(R.id.miscData);
                        flexibleAdapter.updateItem(subItem);
                    }

                    if (commentItem != null) {
                        commentItem.isCommentsClicked = false;
                        commentItem.isReplyClicked = false;
                        commentItem.isKeyboardAlreadyHidden = isKeyboardHidden;
                        commentItem.isLast = (boolean) edtComment.getEditField().getTag(R.id.miscData);
                        flexibleAdapter.updateItem(commentItem);
                    }

                    // Reply rows get no saved isLast value, because the open branch does not touch
                    // them.
                    if (replyItem != null) {
                        replyItem.isCommentsClicked = false;
                        replyItem.isReplyClicked = false;
                        replyItem.isKeyboardAlreadyHidden = isKeyboardHidden;
                        flexibleAdapter.updateItem(replyItem);
                    }

                    LogApp.debug("TagEmoji4", "afterUpdate ");

                } else {
                    if (!isEditComment) {
                        edtComment.setText("");
                    }
                    int moves = 0;
                    // First-row case. The list is scrolled one pixel at a time by the distance
                    // between the row and the top of the bar, and the bar then grows by whatever
                    // distance the list could not scroll.
                    if (isFirstClicked && !isEditComment) {
                        Rect r = new Rect();
                        rvList.getWindowVisibleDisplayFrame(r);
                        // Bottom of the visible window minus the bar height gives the y value the
                        // row should end at.
                        int screenHeight = r.bottom - getResources().getDimensionPixelSize(R.dimen.figma_view_height_52);

                        // Positive when the row is below the bar and negative when it is above.
                        // For example, row y 1500, visible bottom 1200 and bar 150 px give
                        // screenHeight 1050 and moves 450.
                        moves = location[1] - screenHeight;
                        sumY = 0;

                        // Direction of each one-pixel step: down for a positive distance, up for a
                        // negative one.
                        int nBottom = moves >= 0 ? 1 : -1;

                        // Each step fires the scroll listener, which adds the pixels actually
                        // moved to sumY. Near the end of the list fewer pixels move than
                        // requested.
                        for (int i = 0; i < Math.abs(moves); i++)
                            rvList.scrollBy(0, nBottom);

                        LogApp.debug("TagEmoji4", "moves " + moves + " / " + sumY);
                        LogApp.debug("TagEmoji4", "Needs increasing " + (Math.abs(moves) - sumY));

                        RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) rlComments.getLayoutParams();
                        // The unscrolled part plus the bar height. With moves 450 and only 100 px
                        // scrolled, the bar becomes 450 - 100 + 150 = 500 px tall, which lifts the
                        // row above it.
                        rparams.height = Math.abs(moves) - sumY + getResources().getDimensionPixelSize(R.dimen.figma_view_height_52);

                        rlComments.setLayoutParams(rparams);
                    } else {
                        Rect r = new Rect();
                        rvList.getWindowVisibleDisplayFrame(r);
                        int screenHeight = r.bottom - getResources().getDimensionPixelSize(R.dimen.figma_view_height_52);
                        moves = location[1] - screenHeight;
                        rvList.scrollBy(0, moves);
                    }

                    // Saves the row's current isLast in the field's tag and clears it while the
                    // bar is open. The close branch restores it. An open on a reply or edit leaves
                    // subItem null and skips the entry row.
                    if (subItem != null) {
                        edtComment.getEditField().setTag(R.id.miscData, subItem.isLast);
                        subItem.isLast = false;
                        flexibleAdapter.updateItem(subItem);
                    }

                    if (commentItem != null) {
                        edtComment.getEditField().setTag(R.id.miscData, commentItem.isLast);
                        commentItem.isLast = false;
                        flexibleAdapter.updateItem(commentItem);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the keyboard listener and both receivers, then empties the filter preferences,
     * so filters, the saved top id and the last id do not outlive the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnregistrar != null)
            mUnregistrar.unregister();

        localBroadcastManager.unregisterReceiver(broadcastFeed);
        localBroadcastManager.unregisterReceiver(broadcastReceiver);

        // The listed keys are removed first, and the clear below then also removes PREF_TOP_ID and
        // "pref_last_id" from the same file.
        preferences.edit()
                .remove("pref_action")
                .remove("pref_section")
                .remove("pref_child")
                .remove("pref_admin")
                .remove("pref_room")
                .apply();

        preferences.edit().clear().apply();
    }

    /**
     * Handles a full first-page load. It replaces the whole list and the map of loaded entries,
     * and saves the newest id for later refresh comparisons.
     */
    @Override
    public void showResult(String result) {
        // Dropping the old adapter makes createFlexibleList treat the list as empty, so the first
        // day gets a header.
        flexibleAdapter = null;
        List<AbstractFlexibleItem> flexibleItems;

        if (!TotalApp.isParent() && !ADMIN_FEED_ON.equalsIgnoreCase(TotalApp.optionsAdmin.getFeed())) {
            flexibleItems = new ArrayList<>();
            flexibleItems.add(new BaseEmptyItem(
                    "BaseEmptyItem_" + System.currentTimeMillis(),
                    getString(R.string.feed_overview_empty_state)));
        } else {
            // A full load replaces everything, so entries from earlier pages or refreshes must not
            // stay in the map.
            mapElementFull.clear();
            tempModel = gson.fromJson(result, FeedOverviewModel.class);
            if (tempModel != null && tempModel.getFeed() != null && tempModel.getFeed().size() > 0) {
                // Sorts by numeric id, highest first, so element 0 is the newest entry. Ids "12"
                // and "9" sort as 12 then 9, not by text order. createFlexibleList re-sorts by
                // datetime afterwards.
                Collections.sort(tempModel.getFeed(), (feedOverviewItem, t1) ->
                        Long.valueOf(t1.getId()).compareTo(Long.valueOf(feedOverviewItem.getId())));

                // This id is the boundary that showLoadMoreTopResult uses to split new entries
                // from old ones.
                topId = tempModel.getFeed().get(0).getId();

                preferences.edit().putString(PREF_TOP_ID, topId).apply();
            }
            // fromRefresh is false, so headers are added only where createFlexibleList decides a
            // new day starts.
            flexibleItems = createFlexibleList(tempModel, false);
        }
        LogApp.debug("FeedSection", "topId " + topId);
        showData(flexibleItems);
    }

    @Override
    public void showLoadMoreError(String result) {
        showError(result);
    }

    /**
     * Appends the next page to the existing adapter instead of rebuilding, so mapElementFull keeps
     * growing and createFlexibleList can check the last existing entry row to avoid repeating a
     * date header.
     */
    @Override
    public void showLoadMoreResult(String result) {
        List<AbstractFlexibleItem> flexibleItems;

        if (!TotalApp.isParent() && !ADMIN_FEED_ON.equalsIgnoreCase(TotalApp.optionsAdmin.getFeed())) {
            flexibleItems = new ArrayList<>();
            flexibleItems.add(new BaseEmptyItem(
                    "BaseEmptyItem_" + System.currentTimeMillis(),
                    getString(R.string.feed_overview_empty_state)));
        } else {
            // An empty page gives an empty list. The adapter then reports it through noMoreLoad.
            FeedOverviewModel more = gson.fromJson(result, FeedOverviewModel.class);

            LogApp.debug("FeedSectionLoad", "showLoadMoreResult " + more);

            flexibleItems = createFlexibleList(more, false);
        }

        // Passes the rows to the adapter's load-more completion with a 300 ms delay argument,
        // which replaces the progress row that the endless-scroll listener showed.
        flexibleAdapter.onLoadMoreComplete(flexibleItems, 300);
    }

    @Override
    public void showLoadMoreTopError(String result) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showError(result);
    }

    /**
     * Handles pull-down refresh. Entries with ids above the saved top id are shown first under a
     * header of their own, and the rest follow, unless a full page of new entries arrives.
     */
    @Override
    public void showLoadMoreTopResult(String result) {
        // Stops the refresh spinner before anything else, so it also stops on the empty-state
        // path.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        List<AbstractFlexibleItem> flexibleItems;

        // With the feed switched off for an admin, the list is replaced by the empty-state row and
        // nothing else is processed.
        if (!TotalApp.isParent() && !ADMIN_FEED_ON.equalsIgnoreCase(TotalApp.optionsAdmin.getFeed())) {
            flexibleItems = new ArrayList<>();
            flexibleItems.add(new BaseEmptyItem(
                    "BaseEmptyItem_" + System.currentTimeMillis(),
                    getString(R.string.feed_overview_empty_state)));
            flexibleAdapter = null;
            showData(flexibleItems);
            return;
        }

        // "0" when nothing was saved, which makes every entry with a positive id count as new.
        String prefTopId = preferences.getString(PREF_TOP_ID, "0");

        FeedOverviewModel newAddedItems = gson.fromJson(result, FeedOverviewModel.class);

        List<FeedOverviewModel.FeedOverviewItem> listNewItems = new ArrayList<>();
        List<FeedOverviewModel.FeedOverviewItem> listTemp = new ArrayList<>();

        // split the items newer than the stored top id from the already shown ones
        for (int i = 0; i < newAddedItems.getFeed().size(); i++) {
            if (newAddedItems.getFeed().get(i).getId() != null) {
                if (Integer.parseInt(newAddedItems.getFeed().get(i).getId()) > Integer.parseInt(prefTopId)) {
                    listNewItems.add(newAddedItems.getFeed().get(i));
                } else {
                    listTemp.add(newAddedItems.getFeed().get(i));
                }
            }
        }

        // Rows of the rebuilt list when new entries exist: a refresh header, the new entries with
        // previews, then the older entries.
        List<AbstractFlexibleItem> topMainMap = new ArrayList<>();
        // Nothing new: the list is rebuilt from the older entries exactly as after a full load.
        // The top id taken here is not written to preferences.
        if (listNewItems.size() == 0) {

            newAddedItems.setFeed(listTemp);

            if (listTemp.size() > 0) {
                // Taken in server order, because listTemp is not sorted here.
                topId = listTemp.get(0).getId();
            }

            // Cleared so that createFlexibleList adds these entries to an empty map.
            mapElementFull.clear();

            flexibleAdapter = null;
            showData(createFlexibleList(newAddedItems, false));
        } else {
            // First new entry in server order, saved so the next refresh splits at it.
            topId = listNewItems.get(0).getId();
            preferences.edit().putString(PREF_TOP_ID, topId).apply();

            //add main date item
            topMainMap.add(new FeedOverviewMainItem("FeedOverviewMainItem" + index, null));

            index++;

            mapElementFull.clear();

            for (int i = 0; i < listNewItems.size(); i++) {

                // Day key of the entry, the same key used in mapElementFull and in the date
                // lookups of the expand and remove code.
                String key = DateUtils.getDateFromISO(listNewItems.get(i).getDatetime());

                boolean withoutComments = false;

                if (listNewItems.get(i).getComments() == null || listNewItems.get(i).getComments().size() == 0) {
                    withoutComments = true;
                }

                // Appends a seconds timestamp as a query, so the image URL differs from the one
                // loaded before and an image cache keyed by URL loads it again.
                listNewItems.get(i).getSubject().setImage(listNewItems.get(i).getSubject().getImage() + "?" + System.currentTimeMillis() / 1000);
                // The first new entry gets the first-row flag. The last new entry gets the
                // last-row flag only if it has no comments, because otherwise its comment rows end
                // the block.
                FeedOverviewSubItem feedOverviewSubItem = new FeedOverviewSubItem(getActivity(), "FeedOverviewSubItem" + index + "/Element/" + i,
                        listNewItems.get(i), isParent, presenter, size, i == 0, i == listNewItems.size() - 1 && withoutComments, this);

                // Marks the last new entry, so its comment rows can draw as the end of the list.
                feedOverviewSubItem.isLastForComment = i == listNewItems.size() - 1;

                // Title "new" marks refresh rows. createFlexibleList adds no date header after an
                // entry row with this title, so later pages continue without a header.
                feedOverviewSubItem.setTitle("new");
                feedOverviewSubItem.setDate(key);

                feedOverviewSubItem.mainIndex = index;

                topMainMap.add(feedOverviewSubItem);

                if (listNewItems.get(i).getComments() != null) {
                    for (int j = 0; j < listNewItems.get(i).getComments().size(); j++) {

                        // The fourth comment is replaced by a hide row carrying the remaining
                        // count. With 5 comments, 3 comment rows and a hide row showing 2 are
                        // added. Replies are not counted here.
                        if (j == COMMENTS_START_LOAD_NUMBER) {
                            FeedOverviewHideToItem feedOverviewHideToItem = new FeedOverviewHideToItem("FeedOverviewHideToItem" + index + "/" + i + "/" + j,
                                    "FeedOverviewSubItem" + index + "/Element/" + i, listNewItems.get(i).getComments().size() -
                                    COMMENTS_START_LOAD_NUMBER, this, false, i == listNewItems.size() - 1);
                            feedOverviewHideToItem.setTitle("new");
                            feedOverviewSubItem.addSubItem(feedOverviewHideToItem);
                            break;
                        }

                        // Comment rows here become children of the entry row through addSubItem,
                        // unlike createFlexibleList, which lists them flat. expandItemsAtStartUp
                        // in showData makes them visible.
                        FeedOverviewCommentItem feedOverviewCommentItem
                                = new FeedOverviewCommentItem("FeedOverviewCommentItem" + index + "/" + i + "/" + j,
                                "FeedOverviewSubItem" + index + "/Element/" + i, listNewItems.get(i).getComments().get(j), isParent, presenter,
                                listNewItems.get(i), j == listNewItems.get(i).getComments().size() - 1, feedOverviewSubItem);
                        feedOverviewCommentItem.setReplyCommentListener(this);
                        feedOverviewCommentItem.setCommentEditListener(this);
                        feedOverviewCommentItem.setTitle("new");
                        feedOverviewSubItem.addSubItem(feedOverviewCommentItem);
                    }
                }
                // New entries go into mapElementFull under their day key, so expanding them later
                // finds their comments.
                if (mapElementFull.containsKey(key)) {
                    mapElementFull.get(key).add(listNewItems.get(i));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> list = new ArrayList<>();
                    list.add(listNewItems.get(i));
                    mapElementFull.put(key, list);
                }
            }
            // A full page of new entries is shown alone, without the older ones, and paging
            // continues from the last new id.
            if (listNewItems.size() == PAGINATION_ITEMS_LIMIT) {
                lastId = listNewItems.get(listNewItems.size() - 1).getId();
            } else if (listNewItems.size() < PAGINATION_ITEMS_LIMIT) {
                newAddedItems.setFeed(listTemp);
                topMainMap.addAll(createFlexibleList(newAddedItems, true));
            }

            // The rows were built against the old adapter, which createFlexibleList inspected.
            // Only now is it replaced.
            flexibleAdapter = null;
            showData(topMainMap);
        }
    }

    /**
     * Removes a deleted comment or reply from the rows. commentId is the id of the comment row the
     * action started from, and replyCommentId is the server id of what was removed. Three layouts
     * are handled: the entry has three rows or fewer, the entry is expanded, or the entry is
     * collapsed with a preview and a hide row. comments is the server's list after the removal.
     */
    @Override
    public void commentRemovedSuccess(List<FeedOverviewModel.FeedOverviewComment> comments, String commentId, String replyCommentId, boolean isCommentsVisible) {

        // Set to the nearest entry row above each position, so at the matching comment row it is
        // that comment's entry.
        FeedOverviewSubItem overviewSubItem = null;

        LogApp.debug("CommentsRemove", "commentRemovedSuccess " + comments);

        int indexSubItem = 0;
        // Stops at the first comment row whose item id matches, and every path below returns. Rows
        // that are not comment rows are only used to track the entry above.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                overviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);
                indexSubItem = i;
            }
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewCommentItem) {
                FeedOverviewCommentItem feedOverviewCommentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(i);

                LogApp.debug("CommentsRemove", "commentItem ID " + feedOverviewCommentItem.getId() + " / " + commentId);

                if (feedOverviewCommentItem.getId().equals(commentId)) {
                    feedOverviewCommentItem.setReplyCommentListener(this);

                    // Comment list held by the entry before the removal. The expanded branch uses
                    // it to count old positions.
                    List<FeedOverviewModel.FeedOverviewComment> comments1 = overviewSubItem.feedOverviewItem.getComments();

                    // A missing or empty server list becomes an empty list, so the later loops
                    // that call comments.size() see no remaining comments.
                    if (comments == null || comments.isEmpty()) {
                        comments = new ArrayList<>();
                    }

                    // Finds the entry's model in mapElementFull by day key and entry id.
                    for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> d : mapElementFull.entrySet()) {

                        LogApp.debug("CommentsRemove", "commentsPREV FIRST " + comments1.size());

                        if (overviewSubItem.getDate().equals(d.getKey())) {
                            for (int j = 0; j < d.getValue().size(); j++) {
                                if (overviewSubItem.feedOverviewItem.getId().equals(d.getValue().get(j).getId())) {

                                    // Computed before any row is removed. With an entry at 10 and
                                    // rows 11 to 14 all comment, reply or hide rows, the check
                                    // gives true.
                                    boolean moreThanVisible = false;

                                    // Checks the next 4 rows. moreThanVisible stays true only when
                                    // none of them is a post or a date header, meaning a hide item
                                    // or extra rows follow the preview. The list's end stops the check.
                                    for (int z = 0; z <= COMMENTS_START_LOAD_NUMBER; z++) {

                                        if (indexSubItem + z + 1 >= flexibleAdapter.getCurrentItems().size() ||
                                                flexibleAdapter.getCurrentItems().get(indexSubItem + z + 1) instanceof FeedOverviewMainItem ||
                                                flexibleAdapter.getCurrentItems().get(indexSubItem + z + 1) instanceof FeedOverviewSubItem) {
                                            moreThanVisible = false;
                                            break;
                                        }

                                        moreThanVisible = true;
                                    }

                                    LogApp.debug("CommentsRemove", "commentsPREV " + comments1.size());

                                    LogApp.debug("CommentsRemove", "commentRemovedSuccess moreThanVisible " + moreThanVisible);

                                    // Short block of three rows or fewer. Only the removed row and
                                    // the reply rows right after it are removed, and the new last
                                    // row is marked as the entry's end.
                                    if (!moreThanVisible) {
                                        List<Integer> listNumbersToRemove = new ArrayList<>();

                                        // The starting comment row itself is removed only when it
                                        // is the deleted comment. Otherwise only a matching reply
                                        // below it goes.
                                        if (feedOverviewCommentItem.getFeedOverviewComment().getId().equals(replyCommentId)) {
                                            listNumbersToRemove.add(i);
                                        }

                                        // Scans the consecutive reply rows under the comment. Once
                                        // the comment row is queued, every one of its reply rows
                                        // is queued too. Otherwise only the reply whose id matches
                                        // is queued. The first non-reply row ends the scan.
                                        for (int l = i + 1; l < flexibleAdapter.getCurrentItems().size(); l++) {
                                            if (flexibleAdapter.getCurrentItems().get(l) instanceof FeedOverviewCommentReplyItem) {
                                                FeedOverviewCommentReplyItem replyItem
                                                        = (FeedOverviewCommentReplyItem) flexibleAdapter.getCurrentItems().get(l);

                                                LogApp.debug("CommentsRemove", "remoteId " + replyCommentId +
                                                        " / " + replyItem.getFeedReplyComment().getId() );

                                                // The isEmpty test is true only after the comment
                                                // row or an earlier reply was queued, so every reply
                                                // after that point is removed as well.
                                                if (replyCommentId.equals(replyItem.getFeedReplyComment().getId()) ||
                                                        !listNumbersToRemove.isEmpty())
                                                    listNumbersToRemove.add(l);
                                                continue;
                                            }
                                            break;
                                        }

                                        LogApp.debug("CommentsRemove", "listNumbersToRemove " + listNumbersToRemove);

                                        // Positions in the list are counted as it stood before the
                                        // removal.
                                        flexibleAdapter.removeItems(listNumbersToRemove);

                                        overviewSubItem.isCommentsVisible = false;

                                        FeedOverviewCommentItem overviewCommentItemLast = null;
                                        FeedOverviewCommentReplyItem overviewCommentReplyItemLast = null;
                                        // Finds the last comment and the last reply row among the
                                        // at most three rows left under the entry, stopping at the
                                        // next entry, the next header or the end.
                                        for (int b = 0; b <= COMMENTS_START_LOAD_NUMBER; b++) {
                                            if (flexibleAdapter.getCurrentItems().get(indexSubItem + b) instanceof FeedOverviewCommentItem) {
                                                overviewCommentItemLast
                                                        = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(indexSubItem + b);
                                            }

                                            if (flexibleAdapter.getCurrentItems().get(indexSubItem + b) instanceof FeedOverviewCommentReplyItem) {
                                                overviewCommentReplyItemLast
                                                        = (FeedOverviewCommentReplyItem) flexibleAdapter.getCurrentItems().get(indexSubItem + b);
                                            }

                                            if (indexSubItem + b + 1 >= flexibleAdapter.getCurrentItems().size() ||
                                                    flexibleAdapter.getCurrentItems().get(indexSubItem + b + 1) instanceof FeedOverviewMainItem ||
                                                    flexibleAdapter.getCurrentItems().get(indexSubItem + b + 1) instanceof FeedOverviewSubItem) {
                                                break;
                                            }
                                        }

                                        // The comment row found is marked as the end of the entry,
                                        // with a margin, and the method ends. Reply rows are only
                                        // checked when no comment row is found.
                                        if (overviewCommentItemLast != null) {
                                            feedOverviewCommentItem.setReplyCommentListener(this);
                                            overviewCommentItemLast.isLast = overviewSubItem.isLastForComment;
                                            overviewCommentItemLast.isNeedsMargin = true;
                                            flexibleAdapter.updateItem(overviewCommentItemLast);
                                            return;
                                        }

                                        if (overviewCommentReplyItemLast != null) {
                                            feedOverviewCommentItem.setReplyCommentListener(this);
                                            overviewCommentReplyItemLast.isLast = overviewSubItem.isLastForComment;
                                            overviewCommentReplyItemLast.isNeedsMargin = true;
                                            flexibleAdapter.updateItem(overviewCommentReplyItemLast);
                                            return;
                                        }

                                        // With no comment rows left, the entry row itself becomes
                                        // the last row, but only when it is the last entry for
                                        // comments.
                                        if (overviewSubItem.isLastForComment) {
                                            overviewSubItem.isLast = true;
                                            flexibleAdapter.updateItem(overviewSubItem);
                                        }

                                        return;
                                    }

                                    if (overviewSubItem.isCommentsVisible) {
                                        for (int z = 0; z < overviewSubItem.feedOverviewItem.getComments().size(); z++) {
                                            if (overviewSubItem.feedOverviewItem.getComments().get(z).getReplies() != null) {
                                                int size = overviewSubItem.feedOverviewItem.getComments().get(z).getReplies().size();
                                            }
                                        }

                                        int size = overviewSubItem.feedOverviewItem.getComments().size();
                                    }

                                    // Expanded entry: every comment and reply is a row, ending
                                    // with a hide row. Only the removed rows, plus the hide row
                                    // when it is no longer needed, are removed.
                                    if (overviewSubItem.isCommentsVisible) {
                                        LogApp.debug("CommentsRemove", "comments " + comments1.size());
                                        LogApp.debug("CommentsRemove", "overviewSubItem.isCommentsVisible " + overviewSubItem.isCommentsVisible);

                                        List<Integer> listToRemove = new ArrayList<>();
                                        // Counts the rows the server's list would need, one per
                                        // comment plus one per reply. Two comments with one reply
                                        // each give 4.
                                        int amountReplies = 0;

                                        for (int z = 0; z < comments.size(); z++) {
                                            if (comments.get(z).getReplies() != null)
                                                amountReplies = amountReplies + comments.get(z).getReplies().size();

                                            amountReplies++;
                                        }

                                        // True while more than three rows remain, so the hide row
                                        // is still needed.
                                        boolean hiddenHide = false;

                                        if (amountReplies > COMMENTS_START_LOAD_NUMBER) {
                                            hiddenHide = true;
                                        }

                                        // Number of reply rows that belong to comments before z in
                                        // the old list, which gives z's row offset from the entry
                                        // row.
                                        int indexReplies = 0;
                                        for (int z = 0; z < comments1.size(); z++) {
                                            LogApp.debug("CommentsRemove", "ID COMMENT " + comments1.get(z).getId() + " remoteId " + replyCommentId);
                                            if (z != 0) {
                                                if (comments1.get(z - 1).getReplies() != null) {
                                                    indexReplies = indexReplies + comments1.get(z - 1).getReplies().size();
                                                }
                                            }
                                            // A removed comment takes its own row and its reply
                                            // rows. With the entry at 10 and the old comments A
                                            // with 2 replies and B, removing B gives 10 + 1 + 1 +
                                            // 2 = 14.
                                            if (comments1.get(z).getId().equals(replyCommentId)) {
                                                listToRemove.add(indexSubItem + z + 1 + indexReplies);
                                                if (comments1.get(z).getReplies() != null) {
                                                    for (int o = 0; o < comments1.get(z).getReplies().size(); o++) {
                                                        listToRemove.add(indexSubItem + z + o + 1 + 1 + indexReplies);
                                                    }
                                                }
                                                break;
                                            }

                                            // A removed reply takes one row. Removing A's second
                                            // reply in that example gives 10 + 0 + 1 + 1 + 1 + 0 =
                                            // 13.
                                            if (comments1.get(z).getReplies() != null) {
                                                LogApp.debug("CommentsRemove", "REPLY SIZE " + comments1.get(z).getReplies().size());
                                                for (int o = 0; o < comments1.get(z).getReplies().size(); o++) {
                                                    LogApp.debug("CommentsRemove", "ID REMOTE " + comments1.get(z).getReplies().get(o).getId() + " " + replyCommentId);
                                                    if (comments1.get(z).getReplies().get(o).getId().equals(replyCommentId)) {
                                                        listToRemove.add(indexSubItem + z + o + 1 + 1 + indexReplies);
                                                        break;
                                                    }
                                                }
                                            }

                                        }

                                        // Three rows or fewer remain, so the hide row goes as
                                        // well. When 4 rows stood before and one is removed, the
                                        // hide row sits at entry + 5 in the old numbering.
                                        if (!hiddenHide)
                                            listToRemove.add(indexSubItem + COMMENTS_START_LOAD_NUMBER + 1 + 1);

                                        LogApp.debug("CommentsRemove", "listToRemove " + listToRemove);
                                        flexibleAdapter.removeItems(listToRemove);

                                        // The entry's model now holds the server list, so later
                                        // counts and the entry row's own display use it.
                                        overviewSubItem.feedOverviewItem.setComments(comments);

                                        if (overviewSubItem != null) {
                                            flexibleAdapter.updateItem(overviewSubItem);
                                        }
                                        return;
                                    }

                                    // Collapsed entry with a preview: the three preview rows and
                                    // the hide row after the entry are all removed, and the
                                    // preview is rebuilt from the server list.
                                    List<Integer> listNumbersToRemove = new ArrayList<>();
                                    for (int z = indexSubItem; z < indexSubItem + COMMENTS_START_LOAD_NUMBER + 1; z++) {
                                        listNumbersToRemove.add(z + 1);
                                    }

                                    LogApp.debug("CommentsRemove", "listToRemove " + listNumbersToRemove);

                                    flexibleAdapter.removeItems(listNumbersToRemove);

                                    overviewSubItem.feedOverviewItem.setComments(comments);
                                    if (overviewSubItem != null) {
                                        flexibleAdapter.updateItem(overviewSubItem);
                                    }

                                    // Counts only replies. Adding comments.size() later gives the
                                    // total number of rows.
                                    int comments1Amount = 0;
                                    for (int z = 0; z < comments.size(); z++) {
                                        if (comments.get(z).getReplies() != null) {
                                            comments1Amount = comments1Amount + comments.get(z).getReplies().size();
                                        }
                                    }

                                    // Rows are inserted one after another, starting right below
                                    // the entry.
                                    int insertPosition = indexSubItem + 1;
                                    int amountExposed = 0;

                                    for (int z = 0; z < comments.size(); z++) {

                                        // Three rows are already shown, so the remaining rows go
                                        // behind a hide row. With 2 comments and 3 replies the
                                        // count is 2 + 3 - 3 = 2. With three rows or fewer no hide
                                        // row is added.
                                        if (amountExposed == COMMENTS_START_LOAD_NUMBER) {
                                            FeedOverviewHideToItem feedOverviewHideToItem
                                                    = new FeedOverviewHideToItem("FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" +
                                                    indexSubItem + "/" + z,
                                                    overviewSubItem.getId(), comments.size() + comments1Amount -
                                                    COMMENTS_START_LOAD_NUMBER, this, false, overviewSubItem.isLastForComment);
                                            feedOverviewHideToItem.setTitle(d.getKey());
                                            flexibleAdapter.addItem(insertPosition, feedOverviewHideToItem);
                                            return;
                                        }

                                        // The last-comment flag compares with comments.size(),
                                        // while the margin below uses the length of the entry list
                                        // in mapElementFull.
                                        FeedOverviewCommentItem feedOverviewCommentItemNew
                                                = new FeedOverviewCommentItem("FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" +
                                                indexSubItem + "/" + z,
                                                overviewSubItem.getId(), comments.get(z), isParent, presenter, d.getValue().get(j),
                                                z == comments.size() - 1,
                                                overviewSubItem);
                                        feedOverviewCommentItemNew.setReplyCommentListener(this);
                                        feedOverviewCommentItemNew.setTitle(d.getKey());
                                        if (z == d.getValue().get(j).getComments().size() - 1) {
                                            feedOverviewCommentItemNew.isNeedsMargin = true;
                                        }

                                        flexibleAdapter.addItem(insertPosition, feedOverviewCommentItemNew);

                                        insertPosition++;
                                        amountExposed++;

                                        if (comments.get(z).getReplies() != null) {
                                            for (int s = 0; s < comments.get(z).getReplies().size(); s++) {
                                                // Replies count toward the three preview rows, so
                                                // the hide row can also come between two replies of
                                                // one comment.
                                                if (amountExposed == COMMENTS_START_LOAD_NUMBER) {
                                                    FeedOverviewHideToItem feedOverviewHideToItem
                                                            = new FeedOverviewHideToItem("FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" +
                                                            indexSubItem + "/" + z,
                                                            overviewSubItem.getId(), comments.size() + comments1Amount -
                                                            COMMENTS_START_LOAD_NUMBER, this, false, overviewSubItem.isLastForComment);
                                                    feedOverviewHideToItem.setTitle(d.getKey());
                                                    flexibleAdapter.addItem(insertPosition, feedOverviewHideToItem);
                                                    return;
                                                }

                                                // Each reply row is linked to the comment row just
                                                // inserted, so a reply to it can find its parent.
                                                FeedOverviewCommentReplyItem feedOverviewCommentReplyItem
                                                        = new FeedOverviewCommentReplyItem("FeedOverviewCommentReplyItem" + index + "/" +
                                                        i + "/" + z + "/" + s,
                                                        "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" +
                                                                indexSubItem + "/" + z, overviewSubItem, comments.get(z).getReplies().get(s),
                                                        isParent, presenter, d.getValue().get(j),
                                                        z == comments.size() - 1 &&
                                                        overviewSubItem.isLastForComment
                                                        && s == comments.get(z).getReplies().size() - 1);

                                                feedOverviewCommentReplyItem.setCommentItem(feedOverviewCommentItemNew);

                                                flexibleAdapter.addItem(insertPosition, feedOverviewCommentReplyItem);
                                                insertPosition++;
                                                amountExposed++;
                                            }
                                        }
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Shows the server's message through showError. An empty or null result shows nothing, as in
     * the other error callbacks below.
     */
    @Override
    public void commentRemovedError(String result) {
        if (!TextUtils.isEmpty(result)) {
            showError(JsonUtils.getResultFullMessage(result));
        }
    }

    /**
     * A null item is passed on as an empty comment list, which the rebuild then draws as an entry
     * without comments.
     */
    @Override
    public void commentAddedSuccess(FeedOverviewModel.FeedOverviewItem item, String subItemId, boolean fromReply) {
        LogApp.debug("FeedComments", "commentAddedSuccess " + item);
        makeActionOnCommentChanged(null, item != null ? item.getComments() : new ArrayList<>(), subItemId);
    }

    /**
     * Reloads the first page without filters whenever "changes_happened" arrives. The intent's
     * extras are ignored.
     */
    final BroadcastReceiver broadcastFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getList(NetworkUtils.getAsyncHttp(getActivity()),
                    null, null, null, null, null, null, true, false, false);

        }
    };

    /**
     * Applies an added or edited comment to the rows of the entry whose row id is subItemId. An
     * edit changes the model and refreshes the matching rows. An addition either inserts one row
     * into an expanded entry or rebuilds the entry's whole block. The stored isEditComment and
     * isRepliedComment flags choose the path, so they must still match the action that was sent.
     */
    private void makeActionOnCommentChanged(FeedOverviewModel.FeedOverviewComment comment,
                                            List<FeedOverviewModel.FeedOverviewComment> comments,
                                            String subItemId) {

        FeedOverviewSubItem overviewSubItem;

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                overviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);

                // Matches on the row id that the presenter returned, not on the feed id.
                if (!overviewSubItem.getId().equals(subItemId)) {
                    continue;
                }

                List<FeedOverviewModel.FeedOverviewComment> comments1Amount = new ArrayList<>();

                // An edit works on the entry's existing list. comment is the server's edited
                // comment and is required on this path. An addition takes the server's full list
                // instead.
                if (isEditComment) {
                    comments1Amount = overviewSubItem.feedOverviewItem.getComments();
                    if (!isRepliedComment) {
                        int j = 0;
                        for (; j < comments1Amount.size(); j++) {
                            // Copies only the text and the datetime into the matching comment, so
                            // its replies and other fields stay as they were.
                            if (comments1Amount.get(j).getId().equals(comment.getId())) {
                                comments1Amount.get(j).setComment(comment.getComment());
                                comments1Amount.get(j).setDatetime(comment.getDatetime());
                                break;
                            }
                        }
                    } else {
                        // For an edited reply every comment's replies are searched. The inner
                        // break ends only the reply loop, so later comments are still checked.
                        int j = 0;
                        for (; j < comments1Amount.size(); j++) {
                            LogApp.debug("FeedComments", "Reply " + comments1Amount.get(j).getReplies());
                            if (comments1Amount.get(j).getReplies() != null) {
                                for (int y = 0; y < comments1Amount.get(j).getReplies().size(); y++) {
                                    if (comments1Amount.get(j).getReplies().get(y).getId().equals(comment.getId())) {
                                        comments1Amount.get(j).getReplies().get(y).setComment(comment.getComment());
                                        comments1Amount.get(j).getReplies().get(y).setDatetime(comment.getDatetime());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A null list keeps the empty list, so the entry is redrawn as having no
                    // comments.
                    if (comments != null)
                        comments1Amount = comments;
                }


                // Edits do not change the number of rows. Each row between this entry and the next
                // entry or header gets the model object whose id matches and is redrawn.
                if (isEditComment) {
                    overviewSubItem.feedOverviewItem.setComments(comments1Amount);
                    overviewSubItem.isLast = false;

                    flexibleAdapter.updateItem(overviewSubItem);

                    // Starts right after the entry row and stops at the next entry or date header,
                    // or at the end of the list.
                    int indexTemp = i + 1;
                    while (indexTemp < flexibleAdapter.getCurrentItems().size()) {
                        if (flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewSubItem ||
                                flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewMainItem) {
                            break;
                        }
                        LogApp.debug("FeedComments", "indexTemp " + indexTemp);
                        // For each row, the comment list is searched for a matching comment or
                        // reply id. Rows of other kinds, such as the hide row, match nothing.
                        for (FeedOverviewModel.FeedOverviewComment comment1 : comments1Amount) {
                            if (flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewCommentItem) {
                                FeedOverviewCommentItem commentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(indexTemp);
                                if (commentItem.getFeedOverviewComment().getId().equals(comment1.getId())) {
                                    commentItem.setFeedOverviewComment(comment1);
                                    flexibleAdapter.updateItem(commentItem);
                                    break;
                                }
                            }
                            if (flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewCommentReplyItem) {

                                FeedOverviewCommentReplyItem replyItem = (FeedOverviewCommentReplyItem) flexibleAdapter.getCurrentItems().get(indexTemp);

                                if (comment1.getReplies() != null) {
                                    for (FeedOverviewModel.FeedReplyComment reply : comment1.getReplies()) {
                                        LogApp.debug("FeedComments", "getId " + replyItem.getFeedReplyComment().getId() + " / " + reply.getId());
                                        if (replyItem.getFeedReplyComment().getId().equals(reply.getId())) {
                                            replyItem.setFeedReplyComment(reply);
                                            flexibleAdapter.updateItem(replyItem);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        indexTemp++;
                    }
                    return;
                }


                // Counts only replies. Adding the comment count gives the number of rows the entry
                // needs.
                int amountReplies = 0;

                for (int j = 0; j < comments1Amount.size(); j++) {
                    if (comments1Amount.get(j).getReplies() != null)
                        amountReplies = amountReplies + comments1Amount.get(j).getReplies().size();
                }

                // position of the next sub or main item, the end before the scrollable footers (the
                // endless-scroll loading row) when none follows
                int indexTemp = flexibleAdapter.getItemCount() - flexibleAdapter.getScrollableFooters().size();
                for (int k = i + 1; k < flexibleAdapter.getCurrentItems().size(); k++) {
                    if (flexibleAdapter.getCurrentItems().get(k) instanceof FeedOverviewSubItem ||
                            flexibleAdapter.getCurrentItems().get(k) instanceof FeedOverviewMainItem) {
                        indexTemp = k;
                        break;
                    }
                }

                LogApp.debug("FeedCommentsFixing", "isCommentsVisible " + overviewSubItem.isCommentsVisible);

                // Expanded entry: the new comment or reply is inserted where it belongs, instead
                // of rebuilding the block.
                if (overviewSubItem.isCommentsVisible) {


                    overviewSubItem.feedOverviewItem.setComments(comments1Amount);
                    overviewSubItem.isLast = false;
                    flexibleAdapter.updateItem(overviewSubItem);

                    // A new reply is inserted under its comment row, after the replies that
                    // comment already had.
                    if (isRepliedComment) {
                        int indexReplyComment = 0;
                        FeedOverviewCommentItem itemTemp = null;
                        // Walks the rows after the entry until the comment row that the reply was
                        // made on, which is the stored commentItem, is found.
                        replyLoop:
                        for (int amountExposed = i + 1; amountExposed < flexibleAdapter.getCurrentItems().size(); amountExposed++) {
                            if (flexibleAdapter.getCurrentItems().get(amountExposed) instanceof FeedOverviewSubItem ||
                                    flexibleAdapter.getCurrentItems().get(amountExposed) instanceof FeedOverviewMainItem) {
                                break;
                            }

                            indexReplyComment = indexReplyComment + 1;

                            if (flexibleAdapter.getCurrentItems().get(amountExposed) instanceof FeedOverviewCommentItem) {
                                FeedOverviewCommentItem currentCommentItem
                                        = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(amountExposed);

                                LogApp.debug("FeedCommentsFixing", "commentItem " + commentItem +
                                        " / " + currentCommentItem.getId() + " / " + currentCommentItem.getTitle());

                                // Matches the stored commentItem by row id. Until it is found, the
                                // later steps are skipped.
                                if (commentItem != null &&
                                        currentCommentItem.getId().equals(commentItem.getId())) {
                                    itemTemp = currentCommentItem;
                                }
                            }

                            LogApp.debug("FeedCommentsFixing", "indexTemp " + amountExposed + " / " + itemTemp);
                            LogApp.debug("FeedCommentsFixing", "indexReplyComment " + indexReplyComment);

                            // Continues past rows before the target comment row, so the insert
                            // position is the target row's own position.
                            if (itemTemp == null) {
                                continue;
                            }

                            for (FeedOverviewModel.FeedOverviewComment comment1 : comments1Amount) {
                                LogApp.debug("FeedCommentsFixing", "commentId " + commentId + " / " + comment1.getId());
                                // Finds the model comment with the stored commentId. The server
                                // list already contains the new reply, at its end.
                                if (comment1.getId().equals(commentId)) {
                                    indexReplyComment = indexReplyComment + comment1.getReplies().size();
                                    LogApp.debug("FeedComments", "indexReplyComment " + indexReplyComment);

                                    LogApp.debug("FeedCommentsFixing", "item " +
                                            flexibleAdapter.getCurrentItems().get(amountExposed + comment1.getReplies().size()));

                                    // Built from the last reply in the list, which is the one just
                                    // added.
                                    FeedOverviewCommentReplyItem feedOverviewCommentReplyItem = new FeedOverviewCommentReplyItem(
                                            "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + ((comment1.getReplies().size() - 1)) + "/" +
                                                    (comment1.getReplies().size() - 1),
                                            itemTemp.getId(), overviewSubItem, comment1.getReplies().get(comment1.getReplies().size() - 1),
                                            isParent, presenter, overviewSubItem.feedOverviewItem, false);

                                    feedOverviewCommentReplyItem.setCommentEditListener(this);
                                    feedOverviewCommentReplyItem.setCommentItem(itemTemp);
                                    feedOverviewCommentReplyItem.setReplyCommentListener(this);

                                    LogApp.debug("FeedCommentsFixing", "indexReplyComment After " + indexReplyComment);

                                    // Inserted after the comment's earlier replies. With the
                                    // comment row at 20 and 3 replies now, the new row goes to 23
                                    // below the old ones at 21 and 22, and the list scrolls there.
                                    flexibleAdapter.addItem(amountExposed + comment1.getReplies().size(), feedOverviewCommentReplyItem);
                                    scrollToComment(amountExposed + comment1.getReplies().size());
                                    break replyLoop;
                                }
                            }
                        }
                    } else {

                        // A new top-level comment is the last one in the server list.
                        FeedOverviewModel.FeedOverviewComment lastCommentEdit = comments1Amount.get(comments1Amount.size() - 1);

                        FeedOverviewCommentItem feedOverviewCommentItemNew
                                = new FeedOverviewCommentItem("FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" +
                                i + "/" + (comments1Amount.size() - 1), overviewSubItem.getId(), lastCommentEdit, isParent, presenter, overviewSubItem.feedOverviewItem,
                                (comments1Amount.size() - 1) < COMMENTS_START_LOAD_NUMBER && overviewSubItem.isLastForComment ? true : false, overviewSubItem);
                        feedOverviewCommentItemNew.setReplyCommentListener(this);
                        feedOverviewCommentItemNew.setCommentEditListener(this);

                        // Inserted one row before the next entry or header, which in an expanded
                        // block places it ahead of the closing hide row.
                        flexibleAdapter.addItem(indexTemp - 1, feedOverviewCommentItemNew);
                        flexibleAdapter.updateItem(overviewSubItem);

                        LogApp.debug("FeedComments", "ADDED ");

                        scrollToComment(indexTemp - 1);
                    }

                    LogApp.debug("FeedCommentsFixing", "tempIndex " + indexTemp);

                    LogApp.debug("FeedCommentsFixing", "FeedOverviewHideToItem " + flexibleAdapter.getCurrentItems().get(indexTemp));

                    // Adds a hide row after the insert when the row now at indexTemp is not
                    // already one. The count is all comments plus replies minus three.
                    if ((indexTemp + 1) > COMMENTS_START_LOAD_NUMBER &&
                            !(flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewHideToItem)) {
                        FeedOverviewHideToItem feedOverviewHideToItem
                                = new FeedOverviewHideToItem("FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + i + "/" + (indexTemp + 1),
                                overviewSubItem.getId(), comments1Amount.size() + amountReplies - COMMENTS_START_LOAD_NUMBER, this,
                                true, overviewSubItem.isLastForComment);
                        feedOverviewHideToItem.setTitle(overviewSubItem.getTitle());
                        flexibleAdapter.addItem(indexTemp + 1, feedOverviewHideToItem);
                    }
                    return;
                }

                // Collapsed entry, or one with no comments yet: every row between this entry and
                // the next entry or header is removed, and the block is rebuilt from the full
                // list.
                List<Integer> listNumbersToRemove = new ArrayList<>();
                for (int k = i + 1; k < indexTemp; k++) {
                    listNumbersToRemove.add(k);
                }

                LogApp.debug("FeedComments", "removedIds " + listNumbersToRemove);

                // With more than three rows the entry is now marked expanded, because the rebuild
                // shows every row plus a hide row. With three or fewer it is left as it was.
                if ((comments1Amount.size() + amountReplies) > COMMENTS_START_LOAD_NUMBER) {
                    overviewSubItem.isCommentsVisible = true;
                }

                // The removal happens before the model update, so the positions of the rebuild
                // below count from an empty block.
                flexibleAdapter.removeItems(listNumbersToRemove);

                overviewSubItem.feedOverviewItem.setComments(comments1Amount);
                overviewSubItem.isLast = false;
                flexibleAdapter.updateItem(overviewSubItem);

                // Rebuilds the block. Comment j goes after the entry plus j earlier comments plus
                // all earlier replies. With the entry at 5 and comments A with one reply and B
                // with two: A at 6, its reply at 7, B at 8, B's replies at 9 and 10.
                for (int j = 0, amountReplies1 = 0; j < comments1Amount.size(); j++) {

                    FeedOverviewCommentItem feedOverviewCommentItemNew
                            = new FeedOverviewCommentItem("FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" +
                            i + "/" + j, overviewSubItem.getId(), comments1Amount.get(j), isParent, presenter, overviewSubItem.feedOverviewItem,
                            j == comments1Amount.size() - 1 && j < COMMENTS_START_LOAD_NUMBER && overviewSubItem.isLastForComment ? true : false, overviewSubItem);
                    feedOverviewCommentItemNew.setReplyCommentListener(this);
                    feedOverviewCommentItemNew.setCommentEditListener(this);

                    // Only a short last comment without replies gets the closing margin. When it
                    // has replies, its last reply row is the end instead.
                    if (j == comments1Amount.size() - 1 && j < COMMENTS_START_LOAD_NUMBER) {
                        List<FeedOverviewModel.FeedReplyComment> repliesTemp = comments1Amount.get(j).getReplies();
                        if (repliesTemp == null || repliesTemp.size() == 0) {
                            feedOverviewCommentItemNew.isNeedsMargin = true;
                        }
                    }

                    LogApp.debug("FeedComments", "commentItemNew " + feedOverviewCommentItemNew.getId());

                    feedOverviewCommentItemNew.setTitle(overviewSubItem.getTitle());

                    // amountReplies1 collects the replies of earlier comments as j moves forward,
                    // so position 0 needs no offset.
                    if (j == 0) {
                        flexibleAdapter.addItem(i + j + 1, feedOverviewCommentItemNew);
                    } else {

                        amountReplies1 = amountReplies1 + (comments1Amount.get(j - 1).getReplies() == null ? 0 :
                                comments1Amount.get(j - 1).getReplies().size());

                        flexibleAdapter.addItem(i + j + 1 + amountReplies1, feedOverviewCommentItemNew);
                    }

                    LogApp.debug("FeedComments", "getReplies " + comments1Amount.get(j).getReplies());

                    // Reply s of comment j goes one row below its comment plus s. Each comment's
                    // last row is scrolled to, and since the last call wins, the list ends on the
                    // entry's final row.
                    if (comments1Amount.get(j).getReplies() != null && comments1Amount.get(j).getReplies().size() > 0) {
                        for (int s = 0; s < comments1Amount.get(j).getReplies().size(); s++) {

                            FeedOverviewCommentReplyItem feedOverviewCommentReplyItem = new FeedOverviewCommentReplyItem(
                                    "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + s + "/" + s,
                                    "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + j, overviewSubItem, comments1Amount.get(j).getReplies().get(s),
                                    isParent, presenter, overviewSubItem.feedOverviewItem, j == comments1Amount.size() - 1 &&
                                    overviewSubItem.isLastForComment && s == comments1Amount.get(j).getReplies().size() - 1);

                            feedOverviewCommentReplyItem.setCommentEditListener(this);
                            feedOverviewCommentReplyItem.setCommentItem(feedOverviewCommentItemNew);
                            feedOverviewCommentReplyItem.setReplyCommentListener(this);

                            // The first comment has no earlier replies to skip.
                            if (j == 0) {
                                flexibleAdapter.addItem(i + 2 + j + s, feedOverviewCommentReplyItem);
                                if (comments1Amount.get(j).getReplies().size() - 1 == s) {
                                    scrollToComment(i + 2 + j + s);
                                }
                            } else {
                                flexibleAdapter.addItem(i + 2 + j + s + amountReplies1, feedOverviewCommentReplyItem);
                                if (comments1Amount.get(j).getReplies().size() - 1 == s) {
                                    scrollToComment(i + 2 + j + s + amountReplies1);
                                }
                            }
                        }
                    } else {
                        if (j == 0) {
                            scrollToComment(i + j + 1);
                        } else {
                            scrollToComment(i + j + 1 + amountReplies1);
                        }
                    }

                    LogApp.debug("FeedComments", "commentsIndex " + j + " / " + comments1Amount.size());

                    // Once the last comment is placed, a hide row follows when there are more than
                    // three rows. In the example, j = 1 and 3 replies meet the test, and the hide
                    // row goes to 5 + 2 + 1 + 3 = 11 with a count of 2 + 3 - 3 = 2.
                    if (j == comments1Amount.size() - 1 &&
                            3 <= j + amountReplies) {
                        FeedOverviewHideToItem feedOverviewHideToItem
                                = new FeedOverviewHideToItem("FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + i + "/" + (j + 1 + amountReplies),
                                overviewSubItem.getId(), comments1Amount.size() + amountReplies - COMMENTS_START_LOAD_NUMBER, this,
                                true, overviewSubItem.isLastForComment);
                        feedOverviewHideToItem.setTitle(overviewSubItem.getTitle());
                        flexibleAdapter.addItem(i + 2 + j + amountReplies, feedOverviewHideToItem);
                    }
                }
                return;
            }
        }
    }

    /**
     * Animates the scroll so that a row just inserted or changed comes into view.
     */
    private void scrollToComment(int position) {
        rvList.smoothScrollToPosition(position);
    }

    @Override
    public void commentAddedError(String result) {
        if (!TextUtils.isEmpty(result)) {
            showError(JsonUtils.getResultFullMessage(result));
        }
    }

    /**
     * Passes no list. The edit path of makeActionOnCommentChanged uses only the edited comment.
     */
    @Override
    public void commentEditSuccess(FeedOverviewModel.FeedOverviewComment comment, String subItemId) {
        makeActionOnCommentChanged(comment, null, subItemId);
    }

    @Override
    public void commentEditError(String result) {
        if (!TextUtils.isEmpty(result)) {
            showError(JsonUtils.getResultFullMessage(result));
        }
    }

    /**
     * Replaces the likes of the matching entry with the server's list, or with an empty list for
     * null, and clears the row's pending state.
     */
    @Override
    public void emojiAddedSuccess(List<FeedOverviewModel.FeedOverviewLike> like, String subItemId) {

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                FeedOverviewSubItem feedOverviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);
                if (feedOverviewSubItem.getId().equals(subItemId)) {
                    feedOverviewSubItem.innerIsLiked = false;
                    // The list object comes from the presenter as it is.
                    feedOverviewSubItem.feedOverviewItem.setLikes(like == null ? new ArrayList<FeedOverviewModel.FeedOverviewLike>() : like);
                    flexibleAdapter.updateItem(feedOverviewSubItem);
                    return;
                }
            }
        }
    }

    @Override
    public void emojiAddedError(String result) {
        if (!TextUtils.isEmpty(result)) {
            showError(JsonUtils.getResultFullMessage(result));
        }
    }

    /**
     * Removes the current user's like from the matching entry without a server list.
     * TextUtils.equals keeps null ids from throwing.
     */
    @Override
    public void emojiRemovedSuccess(String subItemId) {

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                FeedOverviewSubItem feedOverviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);
                if (TextUtils.equals(feedOverviewSubItem.getId(), subItemId)) {
                    List<FeedOverviewModel.FeedOverviewLike> feedOverviewLike = feedOverviewSubItem.feedOverviewItem.getLikes();
                    // A single like is taken to be the user's own and is cleared without checking
                    // its owner.
                    if (feedOverviewLike.size() == 1) {
                        feedOverviewLike.clear();
                    } else {
                        // With several likes, only the first one whose user id equals TotalApp.AID
                        // is removed. When none matches, the list stays unchanged.
                        FeedOverviewModel.FeedOverviewLike like = null;
                        for (FeedOverviewModel.FeedOverviewLike l : feedOverviewLike) {
                            if (TextUtils.equals(TotalApp.AID, l.getUser().getUserId())) {
                                like = l;
                                break;
                            }
                        }
                        if (like != null)
                            feedOverviewLike.remove(like);
                    }

                    feedOverviewSubItem.innerIsLiked = false;
                    feedOverviewSubItem.isEmojiClicked = false;
                    flexibleAdapter.updateItem(feedOverviewSubItem);
                    break;
                }
            }
        }
    }

    @Override
    public void emojiRemovedError(String result) {
        if (!TextUtils.isEmpty(result)) {
            showError(JsonUtils.getResultFullMessage(result));
        }
    }

    /**
     * Toggles between the three-row preview and the full list of comments and replies for the
     * entry whose row id matches. The comments come from mapElementFull, so they reflect the last
     * load or change.
     */
    @Override
    public void onHideCommentClickListener(String subItemId) {

        LogApp.debug("HideTag", "onHideCommentClickListener parentId " + subItemId);

        FeedOverviewSubItem feedOverviewSubItem;
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                feedOverviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);

                if (!feedOverviewSubItem.getId().equals(subItemId)) {
                    continue;
                }

                LogApp.debug("HideTag", "isCommentsVisible " + i + " / " + feedOverviewSubItem.isCommentsVisible);
                // A hide row exists only when the entry has more than three rows, so collapsed
                // entries are followed by exactly three preview rows and the hide row.
                if (!feedOverviewSubItem.isCommentsVisible) {
                    //show comments
                    feedOverviewSubItem.isCommentsVisible = true;
                    List<Integer> list = new ArrayList<>();
                    // Removes those four rows. With the entry at 8 they are 9 to 12.
                    for (int j = 0; j <= COMMENTS_START_LOAD_NUMBER; j++) {
                        list.add(i + j + 1);
                    }

                    flexibleAdapter.removeItems(list);

                    LogApp.debug("HideTag", "flexibleAdapter AFTER " + flexibleAdapter.getCurrentItems().size());

                    // Finds the entry's model by day key and entry id to get its full comment
                    // list.
                    for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> d : mapElementFull.entrySet()) {
                        LogApp.debug("HideTag", "getTitle " + feedOverviewSubItem.getTitle() + " / " + d.getKey());
                        if (feedOverviewSubItem.getDate().equals(d.getKey())) {
                            for (int j = 0; j < d.getValue().size(); j++) {
                                if (feedOverviewSubItem.feedOverviewItem.getId().equals(d.getValue().get(j).getId())) {
                                    List<FeedOverviewModel.FeedOverviewComment> listComments = d.getValue().get(j).getComments();

                                    LogApp.debug("HideTag", "listComments " + listComments.size());

                                    // Total number of replies. With the comment count it gives the
                                    // number of rows hidden beyond three.
                                    int totalAmountReplies = 0;
                                    for (int k = 0; k < listComments.size(); k++) {
                                        if (listComments.get(k).getReplies() != null) {
                                            totalAmountReplies = totalAmountReplies + listComments.get(k).getReplies().size();
                                        }
                                    }

                                    // Replies of earlier comments, used as the row offset for each
                                    // later comment.
                                    int indexPrevious = 0;
                                    for (int k = 0; k < listComments.size(); k++) {

                                        FeedOverviewCommentItem feedOverviewCommentItemNew
                                                = new FeedOverviewCommentItem("FeedOverviewCommentItem" + feedOverviewSubItem.mainIndex +
                                                "/" + i + "/" + k,
                                                feedOverviewSubItem.getId(), listComments.get(k), isParent, presenter,
                                                d.getValue().get(j), false, feedOverviewSubItem);

                                        feedOverviewCommentItemNew.setReplyCommentListener(this);
                                        feedOverviewCommentItemNew.setCommentEditListener(this);

                                        feedOverviewCommentItemNew.setTitle(d.getKey());

                                        if (k == 0) {
                                            flexibleAdapter.addItem(i + k + 1, feedOverviewCommentItemNew);
                                        } else {

                                            indexPrevious = indexPrevious + (listComments.get(k - 1).getReplies() == null ? 0 :
                                                    listComments.get(k - 1).getReplies().size());

                                            flexibleAdapter.addItem(i + k + 1 + indexPrevious, feedOverviewCommentItemNew);
                                        }

                                        // Reply s of comment k goes right below that comment,
                                        // after the earlier replies.
                                        if (listComments.get(k).getReplies() != null && listComments.get(k).getReplies().size() > 0) {
                                            for (int s = 0; s < listComments.get(k).getReplies().size(); s++) {

                                                FeedOverviewCommentReplyItem feedOverviewCommentReplyItem = new FeedOverviewCommentReplyItem(
                                                        "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + k + "/" + s,
                                                        "FeedOverviewCommentItem" + feedOverviewSubItem.mainIndex + "/" + i + "/" + k, feedOverviewSubItem,
                                                        listComments.get(k).getReplies().get(s),
                                                        isParent, presenter, d.getValue().get(j), false);

                                                feedOverviewCommentReplyItem.setCommentEditListener(this);
                                                feedOverviewCommentReplyItem.setCommentItem(feedOverviewCommentItemNew);
                                                feedOverviewCommentReplyItem.setReplyCommentListener(this);

                                                if (k == 0)
                                                    flexibleAdapter.addItem(i + k + s + 2, feedOverviewCommentReplyItem);
                                                else
                                                    flexibleAdapter.addItem(i + k + s + 2 + indexPrevious, feedOverviewCommentReplyItem);
                                            }
                                        }

                                        // After the last comment, the hide row goes below all rows
                                        // and is built with true here, where the collapsed layout
                                        // uses false. With 2 comments and 3 replies it goes to
                                        // entry + 6 with a count of 2.
                                        if (k == listComments.size() - 1) {
                                            FeedOverviewHideToItem feedOverviewHideToItem
                                                    = new FeedOverviewHideToItem("FeedOverviewHideToItem" + feedOverviewSubItem.mainIndex +
                                                    "/" + i + "/" + (k + 1 + totalAmountReplies),
                                                    subItemId, listComments.size() + totalAmountReplies -
                                                    COMMENTS_START_LOAD_NUMBER, this, true, feedOverviewSubItem.isLastForComment);
                                            feedOverviewHideToItem.setTitle(d.getKey());
                                            flexibleAdapter.addItem(i + k + 1 + totalAmountReplies + 1, feedOverviewHideToItem);
                                        }
                                    }
                                    return;
                                }
                            }
                            return;
                        }
                    }
                    return;
                }

                //hide comments
                feedOverviewSubItem.isCommentsVisible = false;
                // Collapse. Every row of the entry is removed and the preview is rebuilt from its
                // model in mapElementFull.
                for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> d : mapElementFull.entrySet()) {
                    if (feedOverviewSubItem.getDate().equals(d.getKey())) {
                        for (int j = 0; j < d.getValue().size(); j++) {
                            // Matches the model object by equals rather than by id.
                            if (!feedOverviewSubItem.feedOverviewItem.equals(d.getValue().get(j))) {
                                continue;
                            }

                            int amountComments = d.getValue().get(j).getComments().size();
                            int amountReplyTotal = 0;

                            for (int k = 0; k < d.getValue().get(j).getComments().size(); k++) {
                                if (d.getValue().get(j).getComments().get(k).getReplies() != null) {
                                    amountReplyTotal
                                            = amountReplyTotal + d.getValue().get(j).getComments().get(k).getReplies().size();
                                }
                            }

                            // Rows to remove: one per comment and reply plus the hide row. The
                            // loop below includes its upper bound, so with 2 comments and 3
                            // replies it removes entry + 1 to entry + 6.
                            amountComments = amountComments + amountReplyTotal;
                            List<Integer> listNumber = new ArrayList<>();
                            for (int k = 0; k <= amountComments; k++) {
                                listNumber.add(i + k + 1);
                            }

                            flexibleAdapter.removeItems(listNumber);

                            LogApp.debug("HideTag", "listNumber " + listNumber.size());
                            LogApp.debug("HideTag", "amountReply Total " + amountReplyTotal);

                            // Counts comment and reply rows shown. At three, a hide row ends the
                            // preview.
                            int amountCommentsExposed = 0;
                            int indexPrevious = 0;
                            for (int k = 0; k < d.getValue().get(j).getComments().size(); k++) {

                                if (d.getValue().get(j).getComments().get(k).getReplies() != null) {
                                    d.getValue().get(j).getComments().get(k).getReplies().size();
                                }

                                // Adds the replies of the previous comment to the row offset of
                                // comment k.
                                if (k != 0) {
                                    indexPrevious = indexPrevious + (d.getValue().get(j).getComments().get(k - 1).getReplies() == null ? 0 :
                                            d.getValue().get(j).getComments().get(k - 1).getReplies().size());
                                }

                                LogApp.debug("HideTag", "amountCommentsExposed " + amountCommentsExposed);

                                // The three rows are already filled by earlier comments and
                                // replies, so the hide row goes at the next position.
                                if (amountCommentsExposed >= COMMENTS_START_LOAD_NUMBER) {
                                    FeedOverviewHideToItem feedOverviewHideToItem
                                            = new FeedOverviewHideToItem("FeedOverviewHideToItem" + feedOverviewSubItem.mainIndex +
                                            "/" + i + "/" + k, subItemId, d.getValue().get(j).getComments().size() +
                                            amountReplyTotal - COMMENTS_START_LOAD_NUMBER, this, false, feedOverviewSubItem.isLastForComment);
                                    feedOverviewHideToItem.setTitle(d.getKey());
                                    flexibleAdapter.addItem(i + k + 1 + indexPrevious, feedOverviewHideToItem);
                                    return;
                                }

                                FeedOverviewCommentItem feedOverviewCommentItemNew
                                        = new FeedOverviewCommentItem("FeedOverviewCommentItem" + feedOverviewSubItem.mainIndex +
                                        "/" + i + "/" + k,
                                        feedOverviewSubItem.getId(), d.getValue().get(j).getComments().get(k), isParent, presenter,
                                        d.getValue().get(j), k == d.getValue().get(j).getComments().size() - 1, feedOverviewSubItem);
                                feedOverviewCommentItemNew.setReplyCommentListener(this);
                                feedOverviewCommentItemNew.setCommentEditListener(this);

                                feedOverviewCommentItemNew.setTitle(d.getKey());

                                if (k == 0) {
                                    flexibleAdapter.addItem(i + k + 1, feedOverviewCommentItemNew);
                                } else {
                                    flexibleAdapter.addItem(i + k + 1 + indexPrevious, feedOverviewCommentItemNew);
                                }
                                amountCommentsExposed++;

                                if (d.getValue().get(j).getComments().get(k).getReplies() != null &&
                                        d.getValue().get(j).getComments().get(k).getReplies().size() > 0) {
                                    for (int s = 0; s < d.getValue().get(j).getComments().get(k).getReplies().size(); s++) {

                                        LogApp.debug("HideTag", "amountCommentsExposed Reply " + amountCommentsExposed);

                                        // The limit is reached inside a comment's replies. The
                                        // hide row then goes straight after the three preview
                                        // rows, at entry + 4.
                                        if (amountCommentsExposed >= COMMENTS_START_LOAD_NUMBER) {
                                            FeedOverviewHideToItem feedOverviewHideToItem
                                                    = new FeedOverviewHideToItem("FeedOverviewHideToItem" + feedOverviewSubItem.mainIndex +
                                                    "/" + i + "/" + k, subItemId, d.getValue().get(j).getComments().size() +
                                                    amountReplyTotal - COMMENTS_START_LOAD_NUMBER, this, false, feedOverviewSubItem.isLastForComment);
                                            feedOverviewHideToItem.setTitle(d.getKey());
                                            flexibleAdapter.addItem(i + COMMENTS_START_LOAD_NUMBER + 1, feedOverviewHideToItem);
                                            return;
                                        }

                                        FeedOverviewCommentReplyItem feedOverviewCommentReplyItem = new FeedOverviewCommentReplyItem(
                                                "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + k + "/" + s,
                                                "FeedOverviewCommentItem" + feedOverviewSubItem.mainIndex + "/" + i + "/" + k, feedOverviewSubItem,
                                                d.getValue().get(j).getComments().get(k).getReplies().get(s),
                                                isParent, presenter, d.getValue().get(j), k == d.getValue().get(j).getComments().size() - 1 &&
                                                feedOverviewSubItem.isLastForComment
                                                && s == d.getValue().get(j).getComments().get(k).getReplies().size() - 1);

                                        feedOverviewCommentReplyItem.setCommentEditListener(this);
                                        feedOverviewCommentReplyItem.setCommentItem(feedOverviewCommentItemNew);
                                        feedOverviewCommentReplyItem.setReplyCommentListener(this);

                                        // Reply rows are placed by comment index and reply index
                                        // only.
                                        flexibleAdapter.addItem(i + k + s + 2, feedOverviewCommentReplyItem);
                                        amountCommentsExposed++;
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Routes to the detail screen for the viewed item. Parents and admins use different navigation
     * in FeedOverviewActions.
     */
    @Override
    public void viewResponseSuccess(String rawJsonResponse, String section, String internalAction,
                                    String itemId, String childId, boolean isFeedArchivedProgress) {
        if (isParent) {
            FeedOverviewActions.makeIntentNavigationToParent(getActivity(), section,
                    internalAction, rawJsonResponse, itemId, childId, isFeedArchivedProgress);
        } else {
            FeedOverviewActions.makeIntentNavigation(getActivity(), section,
                    internalAction, rawJsonResponse, itemId, childId, isFeedArchivedProgress);
        }
    }

    /**
     * The error is shown only when the response has text.
     */
    @Override
    public void viewResponseError(String rawJsonResponse, String section, String internalAction, boolean isFeedArchivedProgress) {
        if (!TextUtils.isEmpty(rawJsonResponse)) {
            showError(JsonUtils.getResultFullMessage(rawJsonResponse));
        }
    }

    /**
     * Opens the edit screen for the item with the response the presenter received.
     */
    @Override
    public void editResponseSuccess(String rawJsonResponse, String section, String internalAction,
                                    String itemId, String childId, boolean isFeedArchivedProgress) {
        FeedOverviewActions.makeIntentNavigationToEdit(getActivity(), section,
                rawJsonResponse, internalAction, itemId, childId, isFeedArchivedProgress);
    }

    @Override
    public void editResponseError(String rawJsonResponse, String section, String internalAction, String itemId, boolean isFeedArchivedProgress) {
        if (!TextUtils.isEmpty(rawJsonResponse)) {
            showError(JsonUtils.getResultFullMessage(rawJsonResponse));
        }
    }

    /**
     * Builds a new adapter for the rows and attaches it. Every full rebuild goes through here, so
     * any earlier adapter and its expanded state are dropped.
     */
    private void showData(List<AbstractFlexibleItem> items) {
        // A new head row each time, placed above the first date header.
        overviewHead = new FeedOverviewHead(isParent);

        flexibleAdapter = new BaseFlexibleAdapter(items);
        // Shows the comment preview that a refresh puts under each new entry.
        flexibleAdapter.expandItemsAtStartUp();

        flexibleAdapter.addListener(this);

        // The head takes position 0, so the first date header is at 1, the first entry at 2 and
        // its first comment at 3. onCommentClicked, onReplyClicked and onCommentEdit rely on this.
        flexibleAdapter.addScrollableHeader(overviewHead);

        // The next page is requested when the user comes within three rows of the end.
        flexibleAdapter.setEndlessScrollThreshold(THRESHOLD_LOAD_NUMBER);

        // Endless scrolling is enabled only when the feed is on. ProgressItem is the row shown
        // while a page loads.
        if (TotalApp.isParent() || ADMIN_FEED_ON.equalsIgnoreCase(TotalApp.optionsAdmin.getFeed())) {
            flexibleAdapter.setEndlessScrollListener(this, new ProgressItem());
        }

        rvList.setAdapter(flexibleAdapter);
    }


    /**
     * Turns a page of entries into rows. It records the paging id, sorts the entries by datetime,
     * groups them by day, and emits a header, the entry rows and a three-row comment preview per
     * entry. It also reads the current adapter to decide whether the first day continues the last
     * one shown. fromRefresh forces a header for every day.
     */
    private List<AbstractFlexibleItem> createFlexibleList(FeedOverviewModel model, boolean fromRefresh) {
        // lastId is taken from the last entry in server order, before the datetime sort below. An
        // entry with a null id leaves it unchanged.
        if (model.getFeed().size() > 0) {
            if (model.getFeed().get(model.getFeed().size() - 1).getId() != null)
                lastId = model.getFeed().get(model.getFeed().size() - 1).getId();
        }

        // Saved for other screens that read the same preferences. onDestroy clears it.
        preferences.edit().putString("pref_last_id", lastId).apply();

        List<AbstractFlexibleItem> items = new ArrayList<>();

        // Sorts newest first. Each side picks its format by looking for "T", so a page can mix
        // both formats.
        Collections.sort(model.getFeed(), (feedOverviewItem, t1) -> {
            Date d1;
            try {
                String willBeSortedDate = feedOverviewItem.getDatetime();
                SimpleDateFormat simpleDateFormat = willBeSortedDate.contains("T") ? FEED_DATE_FORMAT_WTZ : FEED_DATE_FORMAT;
                d1 = simpleDateFormat.parse(willBeSortedDate);
                String willBeSortedDate1 = t1.getDatetime();
                SimpleDateFormat simpleDateFormat1 = willBeSortedDate1.contains("T") ? FEED_DATE_FORMAT_WTZ : FEED_DATE_FORMAT;
                Date d2 = simpleDateFormat1.parse(willBeSortedDate1);
                return d2.compareTo(d1);
            } catch (ParseException e) {
                e.printStackTrace();
                // Treats an unparsable pair as equal, so the sort does not stop on a bad date.
                return 0;
            }
        });

        // Days of this page only. Its insertion order follows the sort, so days come out newest
        // first.
        LinkedHashMap<String, List<FeedOverviewModel.FeedOverviewItem>> mapElement = new LinkedHashMap<>();

        for (int i = 0; i < model.getFeed().size(); i++) {
            // An entry without a datetime gets no day key and no row.
            if (model.getFeed().get(i).getDatetime() != null) {
                String key = DateUtils.getDateFromISO(model.getFeed().get(i).getDatetime());
                if (mapElement.containsKey(key)) {
                    mapElement.get(key).add(model.getFeed().get(i));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> list = new ArrayList<>();
                    list.add(model.getFeed().get(i));
                    mapElement.put(key, list);
                }

                // The same entry also goes into the full map that expand, collapse and remove look
                // entries up in.
                if (mapElementFull.containsKey(key)) {
                    mapElementFull.get(key).add(model.getFeed().get(i));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> list = new ArrayList<>();
                    list.add(model.getFeed().get(i));
                    mapElementFull.put(key, list);
                }
            }
        }

        LogApp.debug("FeedSectionLoad", "mapElement " + mapElement.size());

        // Each day gets a header when it starts a new day, and then its entry rows with their
        // previews.
        for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> d : mapElement.entrySet()) {
            FeedOverviewMainItem mainItem = null;

            FeedOverviewSubItem subItem = null;

            // A key that FEED_DATE_FORMAT_PART cannot parse leaves mainItem null.
            try {
                mainItem = new FeedOverviewMainItem("FeedOverviewMainItem" + index, FEED_DATE_FORMAT_PART.parse(d.getKey()));
                mainItem.setTitle(d.getKey());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Increased after the header, so the header keeps the old value while this day's rows
            // and mainIndex use the new one.
            index++;

            LogApp.debug("FeedSection", "Key Date " + d.getKey());

            // Decides whether this day needs a header: always for an empty adapter, and otherwise
            // only when the last entry row already shown belongs to another day.
            boolean isCommingMain = true;

            // An adapter with one row or fewer holds no entry row yet, only the head or an empty
            // state.
            if (flexibleAdapter == null || flexibleAdapter.getCurrentItems().size() <= 1) {
                isCommingMain = true;
            } else {
                // Searches from the end for the last entry row shown.
                for (int i = flexibleAdapter.getCurrentItems().size() - 1; i >= 0; i--) {
                    if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                        subItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);
                        break;
                    }
                }

                // The same day continuing from the last page, or a row from a refresh titled
                // "new", means no new header.
                if (subItem.getTitle().contains(d.getKey()) || subItem.getTitle().equals("new")) {
                    isCommingMain = false;
                } else {
                    // A new day begins and this page holds a full group of this day. The previous
                    // last entry is marked as the end of its block.
                    if (d.getValue().size() == PAGINATION_ITEMS_LIMIT) {
                        subItem.isLast = true;
                        flexibleAdapter.updateItem(subItem);
                    }
                    isCommingMain = true;
                }
            }


            // A null mainItem from a failed parse is still added to the rows.
            if (isCommingMain || fromRefresh) {
                items.add(mainItem);
            }

            // True only for the first entry after a header, which becomes that entry row's
            // first-row flag.
            boolean isCommingFirstSubFor = isCommingMain || fromRefresh;
            boolean isLast = false;
            // A day with fewer entries than the page limit is treated as finished, so its last
            // entry may draw as the end.
            if (d.getValue().size() < PAGINATION_ITEMS_LIMIT) {
                isLast = true;
            }

            LogApp.debug("FeedSectionObject", "isLast " + isLast);

            LogApp.debug("FeedSectionLoad", "Size " + d.getValue().size());

            for (int l = 0; l < d.getValue().size(); l++) {

                boolean withoutComments = false;

                if (d.getValue().get(l).getComments() == null || d.getValue().get(l).getComments().size() == 0) {
                    withoutComments = true;
                }

                d.getValue().get(l).getSubject()
                        .setImage(d.getValue().get(l).getSubject().getImage() + "?" + System.currentTimeMillis() / 1000);

                // Last-row flag: only the last entry of a finished day, and only when it has no
                // comments, since otherwise its comment rows end the block.
                FeedOverviewSubItem feedOverviewSubItem = new FeedOverviewSubItem(getActivity(), "FeedOverviewSubItem" + index + "/Element/" + l,
                        d.getValue().get(l), isParent, presenter, size,
                        isCommingFirstSubFor, isLast && withoutComments && l == d.getValue().size() - 1, this);

                // Lets the comment rows under the day's last entry know they close the block.
                feedOverviewSubItem.isLastForComment = (isLast && l == d.getValue().size() - 1);

                // A last entry without comments has just taken the ending, so nothing later in
                // this day claims it.
                if (withoutComments && l == d.getValue().size() - 1) {
                    isLast = false;
                }

                feedOverviewSubItem.setTitle(d.getKey());

                feedOverviewSubItem.setDate(d.getKey());

                feedOverviewSubItem.mainIndex = index;

                items.add(feedOverviewSubItem);
                isCommingFirstSubFor = false;

                LogApp.debug("FeedComments", "getComments " + d.getKey() + " / " + d.getValue().get(l).getComments());

                // Entries without comments get no preview rows and no hide row.
                if (d.getValue().get(l).getComments() != null &&
                        d.getValue().get(l).getComments().size() > 0) {

                    // Total replies of the entry, added to the comment count for the hide row's
                    // number.
                    int amountReplies = 0;
                    for (int j = 0; j < d.getValue().get(l).getComments().size(); j++) {
                        if (d.getValue().get(l).getComments().get(j).getReplies() != null) {
                            amountReplies = amountReplies + d.getValue().get(l).getComments().get(j).getReplies().size();
                        }
                        LogApp.debug("FeedComments", "totalAmountReplied " + amountReplies);
                    }

                    LogApp.debug("FeedComments", "Comments SIZE " + d.getValue().get(l).getComments().size());

                    // Replies of all comments before j. Comment j sits at preview row j plus that
                    // number.
                    int amountPreviousCommentsReplies = 0;

                    commentsLoop:
                    for (int j = 0; j < d.getValue().get(l).getComments().size(); j++) {

                        LogApp.debug("FeedComments", " getReplies " + d.getValue().get(l).getComments().get(j).getReplies());

                        // Adds the previous comment's replies before the limit check, so the count
                        // covers everything above comment j.
                        if (j > 0 && d.getValue().get(l).getComments().get(j - 1).getReplies() != null) {
                            amountPreviousCommentsReplies = amountPreviousCommentsReplies
                                    + d.getValue().get(l).getComments().get(j - 1).getReplies().size();
                        }

                        LogApp.debug("FeedComments", "indexInner " + j + " amountPreviousCommentsReplies " + amountPreviousCommentsReplies);

                        // Three rows are already shown. For comments A with 2 replies and B: A,
                        // reply 1, reply 2, then at B 1 + 2 = 3, so a hide row with 2 + 2 - 3 = 1
                        // is added and the preview stops.
                        if (j + amountPreviousCommentsReplies >= COMMENTS_START_LOAD_NUMBER) {
                            FeedOverviewHideToItem feedOverviewHideToItem
                                    = new FeedOverviewHideToItem("FeedOverviewHideToItem" + index + "/" + l + "/" + j,
                                    "FeedOverviewSubItem" + index + "/Element/" + l, d.getValue().get(l).getComments().size() +
                                    amountReplies - COMMENTS_START_LOAD_NUMBER, this, false,
                                    isLast && l == d.getValue().size() - 1);
                            feedOverviewHideToItem.setTitle(d.getKey());
                            items.add(feedOverviewHideToItem);
                            if (isLast && l == d.getValue().size() - 1) {
                                isLast = false;
                            }
                            break;
                        }

                        // Comment rows are added flat to the list, unlike the sub items used by
                        // pull-down refresh. Only the last comment of the day's last entry draws
                        // as the end.
                        FeedOverviewCommentItem feedOverviewCommentItem =
                                new FeedOverviewCommentItem("FeedOverviewCommentItem" + index + "/" + l + "/" + j,
                                        "FeedOverviewSubItem" + index + "/Element/" + l, d.getValue().get(l).getComments().get(j), isParent,
                                        presenter, d.getValue().get(l), j == d.getValue().get(l).getComments().size() - 1 && feedOverviewSubItem.isLastForComment, feedOverviewSubItem);

                        feedOverviewCommentItem.setReplyCommentListener(this);
                        feedOverviewCommentItem.setCommentEditListener(this);

                        // Only a closing comment within the preview and without replies gets the
                        // bottom margin.
                        if (j == d.getValue().get(l).getComments().size() - 1
                                && j < COMMENTS_START_LOAD_NUMBER
                                && (d.getValue().get(l).getComments().get(j).getReplies() == null
                                || d.getValue().get(l).getComments().get(j).getReplies().size() == 0)) {
                            feedOverviewCommentItem.isNeedsMargin = true;
                        }

                        feedOverviewCommentItem.setTitle(d.getKey());

                        items.add(feedOverviewCommentItem);

                        LogApp.debug("FeedComments", "Replied Comments " + d.getValue().get(l)
                                .getComments().get(j).getReplies());


                        // Replies count toward the three-row preview in the same way as comments.
                        if (d.getValue().get(l).getComments().get(j).getReplies() != null
                                && d.getValue().get(l).getComments().get(j).getReplies().size() > 0) {

                            for (int s = 0; s < d.getValue().get(l).getComments().get(j)
                                    .getReplies().size(); s++) {

                                // The reply would be the fourth row. For A with 3 replies: A,
                                // reply 1, reply 2, then at the third reply 0 + 2 + 1 + 0 = 3, so
                                // a hide row showing 1 replaces it.
                                if (j + s + 1 + amountPreviousCommentsReplies == COMMENTS_START_LOAD_NUMBER) {
                                    FeedOverviewHideToItem feedOverviewHideToItem
                                            = new FeedOverviewHideToItem("FeedOverviewHideToItem" + index + "/" + l + "/" + j,
                                            "FeedOverviewSubItem" + index + "/Element/" + l, d.getValue().get(l).getComments().size() +
                                            amountReplies - COMMENTS_START_LOAD_NUMBER, this, false,
                                            isLast && l == d.getValue().size() - 1);
                                    feedOverviewHideToItem.setTitle(d.getKey());
                                    items.add(feedOverviewHideToItem);
                                    if (isLast && l == d.getValue().size() - 1) {
                                        isLast = false;
                                    }
                                    break commentsLoop;
                                }

                                FeedOverviewCommentReplyItem replyItem = new FeedOverviewCommentReplyItem(
                                        "FeedOverviewCommentReplyItem" + index + "/" + l + "/" + j + "/" + s,
                                        "FeedOverviewCommentItem" + index + "/" + l + "/" + j, feedOverviewSubItem,
                                        d.getValue().get(l).getComments().get(j).getReplies().get(s), isParent, presenter,
                                        d.getValue().get(l), j == d.getValue().get(l).getComments().size() - 1 &&
                                        feedOverviewSubItem.isLastForComment
                                        && s == d.getValue().get(l).getComments().get(j).getReplies().size() - 1);

                                replyItem.setCommentEditListener(this);
                                replyItem.setCommentItem(feedOverviewCommentItem);
                                replyItem.setReplyCommentListener(this);

                                items.add(replyItem);
                            }
                        }
                    }
                }
            }
        }
        return items;
    }

    /**
     * Called by the adapter when a page brings nothing. The message is shown only when the first
     * full load was a complete page, so a short feed that obviously has nothing more stays quiet.
     */
    @Override
    public void noMoreLoad(int newItemsSize) {
        if (tempModel != null && tempModel.getFeed() != null) {
            if (tempModel.getFeed().size() == PAGINATION_ITEMS_LIMIT)
                showError(getString(R.string.no_more_items_load));
        }
        LogApp.debug("FeedSectionLoad", "noMoreLoad " + newItemsSize);
    }

    /**
     * Requests the page after lastId with the saved filters. The result arrives in
     * showLoadMoreResult.
     */
    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        if (!TotalApp.isParent() && !ADMIN_FEED_ON.equalsIgnoreCase(TotalApp.optionsAdmin.getFeed())) {
            return;
        }
        LogApp.debug("FeedSectionLoad", "onLoadMore " + lastPosition + " currentPage " + currentPage);

        loadDataWithFilter(true, true, false, lastId);
    }

    /**
     * Keeps the saved user whose id equals TotalApp.AID and whose system equals the current
     * domain. The first match wins, and with no match currentUser stays as it was.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null && !data.isClosed()) {
            List<UserLoginModel> userModels = OtherUtils.getSavedUsers(data);

            for (UserLoginModel loginModel : userModels) {
                if (TextUtils.equals(loginModel.getId(), TotalApp.AID) && TextUtils.equals(loginModel.getSystem(), TotalApp.getDomain())) {
                    currentUser = loginModel;
                    return;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Loads every saved admin row ordered by admin_id, for onLoadFinished.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(applicationContext,
                BabysContentProvider.CONTENT_URI_ADMINS,
                null,
                null,
                null,
                "admin_id ASC");
    }

    /**
     * Sends a request built from the saved filter preferences. Only the first element of each set
     * is used. The booleans choose whether last_id is added and are passed to the presenter as the
     * pagination and refresh flags, which decide which callback gets the result.
     */
    private void loadDataWithFilter(boolean isLastIdNeed, boolean pagination,
                                    boolean isRefresh, String lastId) {
        // Read again on every call, so a filter saved elsewhere takes effect on the next refresh
        // or page.
        actionSet = preferences.getStringSet("pref_action", null);
        sectionSet = preferences.getStringSet("pref_section", null);
        childrenSet = preferences.getStringSet("pref_child", null);
        adminSet = preferences.getStringSet("pref_admin", null);

        if (TotalApp.isAdmin())
            roomsSet = preferences.getStringSet("pref_room", null);

        // New arrays each time, replacing any filters that the FEED_CHANGED broadcast stored.
        actions = new JSONArray();
        sections = new JSONArray();
        children = new JSONArray();
        admins = new JSONArray();
        rooms = new JSONArray();


        // A string set has no fixed order, so with several saved values any one of them may be
        // sent.
        if (actionSet != null && actionSet.iterator().hasNext()) {
            actions.put(actionSet.iterator().next());
        }
        if (sectionSet != null && sectionSet.iterator().hasNext()) {
            sections.put(sectionSet.iterator().next());
        }
        // Child, admin and room values are stored as text with a "/setBabySpace/" marker, and only
        // the number after it is sent. "x/setBabySpace/17" gives 17.
        if (childrenSet != null && childrenSet.iterator().hasNext()) {
            String storedValue = childrenSet.iterator().next();
            // The 14 skipped characters are the length of the marker itself.
            storedValue = storedValue.substring(storedValue.indexOf("/setBabySpace/") + 14);
            children.put(Integer.parseInt(storedValue.trim()));
        }
        if (adminSet != null && adminSet.iterator().hasNext()) {
            String storedValue = adminSet.iterator().next();
            storedValue = storedValue.substring(storedValue.indexOf("/setBabySpace/") + 14);
            admins.put(Integer.parseInt(storedValue.trim()));
        }
        // Rooms are filtered only for admins, matching the reads in init and above.
        if (TotalApp.isAdmin()) {
            if (roomsSet != null && roomsSet.iterator().hasNext()) {
                String storedValue = roomsSet.iterator().next();
                storedValue = storedValue.substring(storedValue.indexOf("/setBabySpace/") + 14);
                rooms.put(Integer.parseInt(storedValue.trim()));
            }
        }

        // Always sends "limit". Only paging adds "last_id", so refresh and filter changes start
        // from the newest entry.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("limit", PAGINATION_ITEMS_LIMIT);
            LogApp.debug("FeedSectionLoad", "isLastIdNeed " + isLastIdNeed + " lastId " + lastId);
            if (isLastIdNeed)
                jsonObject.put("last_id", lastId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The filter arrays are sent even when empty. The first boolean is always false on this
        // path, unlike the full loads elsewhere.
        presenter.getList(NetworkUtils.getAsyncHttp(getActivity()),
                sections, actions, children, admins, rooms, jsonObject, false, pagination, isRefresh);
    }

    /**
     * Asks the parent to accept registers. The dialog cannot be dismissed by back or outside taps,
     * the positive button opens RegisterClockParentActivity, and the negative one closes the
     * dialog.
     */
    private void dialogRegisterAccept() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_sign), (dialog, which) -> {
                    startActivity(new Intent(getActivity(),
                            RegisterClockParentActivity.class));
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel),
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
        final AlertDialog alert = alertBuilder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.register_accept));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Starts a new top-level comment on an entry. The mode flags are reset, the target is stored
     * for the send button, and when the click opens the bar the row's screen position is recorded
     * and the keyboard is shown.
     */
    @Override
    public void onCommentClicked(boolean isCommentsClicked, String title, String parentId, String s, FeedOverviewSubItem feedOverviewSubItem) {

        itemId = title;
        feedId = parentId;
        subItem = feedOverviewSubItem;
        isRepliedComment = false;
        isEditComment = false;

        LogApp.debug("FeedCommentsFixing", "onCommentClicked TotalApp.ImageName " + TotalApp.ImageName);

        if (isCommentsClicked) {
            rlComments.setVisibility(View.VISIBLE);

            edtComment.requestFocus();

            // Recorded before the keyboard opens. The keyboard-open handler scrolls the row by
            // this y value.
            subItem.trickView.getLocationOnScreen(location);

            // Position 2 holds the first entry row, after the head and the first date header. The
            // cast expects an entry row there.
            FeedOverviewSubItem feedOverviewSubItemIndex = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(2);
            isFirstClicked = feedOverviewSubItemIndex.getId().equals(subItem.getId());

            OtherUtils.showKeyboard(applicationContext, edtComment.getEditField());
        }
    }

    /**
     * Starts a reply to a comment row. subItem is cleared, so the keyboard-close handler refreshes
     * only comment and reply rows.
     */
    @Override
    public void onReplyClicked(boolean isReplyClicked,
                               String title, String commentItemId, String parentIdForComment,
                               String replies, FeedOverviewCommentItem feedOverviewCommentItem) {

        itemId = title;
        commentId = commentItemId;
        commentItem = feedOverviewCommentItem;
        feedId = parentIdForComment;
        subItem = null;

        isRepliedComment = true;
        isEditComment = false;


        LogApp.debug("FeedCommentsFixing", "TotalApp.ImageName " + TotalApp.ImageName);

        if (isReplyClicked) {

            rlComments.setVisibility(View.VISIBLE);

            edtComment.getEditField().requestFocus();

            commentItem.trickView.getLocationOnScreen(location);

            // Position 3 is the first comment of the first entry when that entry has comments. Any
            // other row there means this is not the first row.
            if (flexibleAdapter.getCurrentItems().get(3) instanceof FeedOverviewCommentItem) {
                FeedOverviewCommentItem commentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(3);
                isFirstClicked = commentItem.getId().equals(feedOverviewCommentItem.getId());
            } else {
                isFirstClicked = false;
            }

            OtherUtils.showKeyboard(applicationContext, edtComment.getEditField());
        }
    }

    /**
     * Starts a reply from a reply row. Only replyItem and the ids are replaced, so commentItem
     * keeps whatever the last comment-row action set.
     */
    @Override
    public void onReplyClicked(boolean isReplyClicked,
                               String title, String commentItemId, String parentIdForComment,
                               String replies, FeedOverviewCommentReplyItem feedOverviewCommentReplyItem) {

        itemId = title;
        commentId = commentItemId;
        replyItem = feedOverviewCommentReplyItem;
        feedId = parentIdForComment;
        subItem = null;

        isRepliedComment = true;
        isEditComment = false;

        LogApp.debug("FeedCommentsFixing", "TotalApp.ImageName " + TotalApp.ImageName);

        if (isReplyClicked) {

            rlComments.setVisibility(View.VISIBLE);

            edtComment.getEditField().requestFocus();

            replyItem.trickView.getLocationOnScreen(location);

            // A reply row is never treated as first, so its keyboard scroll always takes the
            // single-step path.
            isFirstClicked = false;

            OtherUtils.showKeyboard(applicationContext, edtComment.getEditField());
        }
    }

    /**
     * Starts editing a comment or reply. The edit flag is stored as true whatever the parameter
     * says, and the field is filled with the existing text with the cursor at the end. The
     * parameter only controls whether the bar is shown.
     */
    @Override
    public void onCommentEdit(boolean isEditComment, String title, String commentItemId,
                              String parentItemId, String reply, FeedOverviewSubItem feedOverviewSubItem,
                              FeedOverviewCommentItem feedOverviewCommentItem, FeedOverviewCommentReplyItem feedOverviewCommentReplyItem,
                              boolean isRepliedComment, String commentText) {

        itemId = title;
        commentId = commentItemId;
        commentItem = feedOverviewCommentItem;
        feedId = parentItemId;
        subItem = null;
        replyItem = feedOverviewCommentReplyItem;

        this.isRepliedComment = isRepliedComment;
        // The send button and makeActionOnCommentChanged read this field, not the parameter of the
        // same name.
        this.isEditComment = true;

        LogApp.debug("FeedCommentsFixing", "onCommentEdit TotalApp.ImageName " + TotalApp.ImageName);

        // Comment edits check position 2 for the first entry. Reply edits check position 3 for the
        // first comment.
        if (!isRepliedComment) {
            if (isEditComment) {
                rlComments.setVisibility(View.VISIBLE);

                edtComment.getEditField().requestFocus();

                feedOverviewCommentItem.trickView.getLocationOnScreen(location);

                // Compares the first entry row with the entry passed in. The cast expects an entry
                // row at position 2.
                FeedOverviewSubItem feedOverviewSubItemIndex = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(2);
                isFirstClicked = feedOverviewSubItemIndex.getId().equals(feedOverviewSubItem.getId());

                OtherUtils.showKeyboard(applicationContext, edtComment.getEditField());
            }
        } else {
            if (isEditComment) {
                rlComments.setVisibility(View.VISIBLE);

                edtComment.getEditField().requestFocus();

                feedOverviewCommentReplyItem.trickView.getLocationOnScreen(location);

                if (flexibleAdapter.getCurrentItems().get(3) instanceof FeedOverviewCommentItem) {
                    FeedOverviewCommentItem commentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(3);
                    isFirstClicked = commentItem.getId().equals(feedOverviewCommentItem.getId());
                } else {
                    isFirstClicked = false;
                }

                OtherUtils.showKeyboard(applicationContext, edtComment.getEditField());
            }
        }
        // Filled after the bar opens. The keyboard-open handler clears the field only for
        // non-edits, so this text stays.
        edtComment.setText(commentText);
        edtComment.setSelection(commentText.length());
    }

    /**
     * Shows the signed-in user's stored image bytes. Without them it falls back to a parent or
     * admin drawable, depending on isParent.
     */
    private void setAvatarForComment(ImageView view) {
        if (currentUser != null && currentUser.getImgArray() != null && currentUser.getImgArray().length > 0) {
            view.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(currentUser.getImgArray())));
        } else {
            if (isParent)
                PicassoTrustAll.loadImageAsDrawable(getResources().getDrawable(R.drawable.login_parentalaccess), view);
            else
                PicassoTrustAll.loadImageAsDrawable(getResources().getDrawable(R.drawable.login_admin), view);
        }
    }

    /**
     * The layout must contain the views that init looks up: rvList, swipeRefreshLayout, rlComments
     * and edtComment.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.activity_feed_overview;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.livefeed_overview_toolbar;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }
}
