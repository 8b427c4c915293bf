/*
 * Runs the parent-side diary screen: a horizontal strip of element tabs (feed, brief, attention,
 * invoice, sign, notes, media, menus, medical) sits above a container that shows one child
 * fragment at a time. The selected child and the diary date together decide what is requested. The
 * date is kept both as the yyyy-MM-dd string diaryDate and in the calendar from getCalendar.
 * Loading starts with the children request; showChildrenListSuccess then settles on a child and
 * asks the presenter for the general diary data and for the current tab through makeRequest. Each
 * presenter success callback parses the JSON body and hands typed data to the matching tab
 * fragment, and the general data also sets the counters and visibility of every tab. Four local
 * broadcast receivers (toolbar click, child chosen, date changed, diary changed) are registered in
 * onCreateView and unregistered in onDestroy. A comment bar under the feed is driven by
 * onCommentClicked together with the keyboard visibility listener.
 */
package link.parent_side.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Child;
import link.admin_side.feed.data.FeedOverviewModel;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.ParentHomeElementItem;
import link.general.utils.AppUtils;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateTimeFormatter;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.parent_side.diary.data.DiaryAccidentsElement;
import link.parent_side.diary.data.DiaryAttentionElement;
import link.parent_side.diary.data.DiaryBriefItem;
import link.parent_side.diary.data.DiaryChildRelationships;
import link.parent_side.diary.data.DiaryDailyNotesItem;
import link.parent_side.diary.data.DiaryFoodItem;
import link.parent_side.diary.data.DiaryGeneralItem;
import link.parent_side.diary.data.DiaryInvoiceItem;
import link.parent_side.diary.data.DiaryMediaItem;
import link.parent_side.diary.data.DiaryMedicationsElement;
import link.parent_side.diary.data.DiarySignElement;
import link.parent_side.diary.fragments.AttentionFragment;
import link.parent_side.diary.fragments.BriefFragment;
import link.parent_side.diary.fragments.FeedFragment;
import link.parent_side.diary.fragments.FoodFragment;
import link.parent_side.diary.fragments.InvoiceFragment;
import link.parent_side.diary.fragments.MediaFragment;
import link.parent_side.diary.fragments.MedicalFragment;
import link.parent_side.diary.fragments.NotesFragment;
import link.parent_side.diary.fragments.SignFragment;
import link.parent_side.diary.models.ParentDiaryFeedSubItem;

import moxy.presenter.InjectPresenter;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentDiaryHomeFragment extends BaseOverviewFragment implements ParentDiaryHomeView, ElementChanger, ParentDiaryFeedCommentConnector, ParentDiaryBriefListener {
    public static final int TEMP_AMOUNT = 15;

    /**
     * Both formats use a fixed UK locale, so digits and separators do not follow the device
     * locale. SimpleDateFormat is not thread-safe, so these shared static instances must only be
     * used from one thread at a time.
     */
    public static final SimpleDateFormat FEED_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    public static final SimpleDateFormat FEED_DATE_FORMAT_PART = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);

    /**
     * Page size passed to presenter.getFeed when makeRequest loads the feed tab.
     */
    public static final int PAGINATIONS_ITEMS_LIMIT = 10;
    public static final int THRESHOLD_LOAD_NUMBER = 3;
    public static final int COMMENTS_START_LOAD_NUMBER = 3;
    public static final int FEED_DESC_MAX_CHARS = 200;

    /**
     * Any local broadcast with this action reaches receiverChanges, which reloads only the
     * currently selected tab.
     */
    public static String PARENT_DIARY_CHANGED = "babys_parent_diary_changed";

    public static final String PREF_TOP_ID = "pref_top_id";

    /**
     * Moxy creates this presenter and assigns it through the generated PresentersBinder. The field
     * is package-private so the binder can write to it.
     */
    @InjectPresenter
    ParentDiaryHomePresenter presenter;
    /**
     * Stays null until onCommentClicked supplies the feed's adapter. The keyboard-close handler
     * uses it only when subItem is non-null, and subItem is set in the same call.
     */
    BaseFlexibleAdapter flexibleAdapter;
    /**
     * First found in the inflated layout, then replaced by the RecyclerView that the feed hands
     * over in onCommentClicked.
     */
    RecyclerView rvList;
    ConstraintLayout rlComments;
    DiaryChildRelationships relationships;
    public NestedScrollView scrollView;
    SwipeRefreshLayout swipeRefreshLayout;
    Button btnSend;
    FrameLayout flContainer;
    TextInputField edtComment;
    /**
     * Optional child id taken from the fragment arguments. When no child has been restored,
     * showChildrenListSuccess picks the child with this id instead of the youngest one.
     */
    Long childId;
    /**
     * itemId and feedId identify the comment target captured by onCommentClicked. The send button
     * passes both to presenter.addComments.
     */
    String itemId;
    String feedId;
    Unregistrar mUnregistrar;
    /**
     * The last line count of the comment field seen by the text watcher. Comparing against it
     * tells whether the text grew or shrank by a line.
     */
    public int currLineCount = 0;
    ParentDiaryFeedSubItem subItem;
    /**
     * The child whose diary is shown. It is set from saved state, from a child-chosen broadcast,
     * or built in showChildrenListSuccess. While it is null, makeRequest and date navigation send
     * no requests.
     */
    Child child;
    /**
     * Date sent with diary requests, formatted yyyy-MM-dd with zero padding. It starts as today's
     * date (DateUtils output with dots turned into dashes) and is rebuilt from the calendar on
     * each date change.
     */
    private String diaryDate;
    private TextView dateLabel;
    private View dateLeftBtn;
    private View dateRightBtn;
    LinearLayout llGeneral;
    HorizontalScrollView horizontalScroll;
    ChildSelectorView childSelector;
    /**
     * width is the measured width of the brief tab, taken once after layout; widthScreen is the
     * display width in pixels. Tab-strip scrolling uses both.
     */
    int width, widthScreen;
    /**
     * View id of the selected tab. The value 0 means nothing is selected yet, so the first
     * changeFragment call always goes ahead, and makeRequest(0) matches no case.
     */
    int currId = 0;
    /**
     * The tab fragments are created once in initView and reused on every tab switch. Data pushed
     * into them by the callbacks therefore survives a replace.
     */
    FeedFragment feedFragment;
    BriefFragment briefFragment;
    MediaFragment mediaFragment;
    AttentionFragment attentionFragment;
    InvoiceFragment invoiceFragment;
    SignFragment signFragment;
    NotesFragment notesFragment;
    FoodFragment foodFragment;
    MedicalFragment medicalFragment;

    /**
     * Receives the toolbar info button broadcast and hands it to onToolBarInfoButtonClick.
     */
    final BroadcastReceiver receiverToolbarClick = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("ToolBarInfoButtonClicked".equals(intent.getAction())) {
                onToolBarInfoButtonClick();
            }
        }
    };
    /**
     * Reloads the current tab only; the general diary data is not requested again.
     */
    final BroadcastReceiver receiverChanges = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeRequest(currId);
        }
    };
    /**
     * Stores the chosen child first and then requests the children list again. Because child is
     * now non-null, showChildrenListSuccess keeps this child, looks up its relationships and
     * reloads its data.
     */
    final BroadcastReceiver receiverChildrenIds = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Child child = (Child) intent.getSerializableExtra("child");
            ParentDiaryHomeFragment.this.child = child;
            LogApp.debug("ParentHome","child " + child);

            presenter.getChildren(NetworkUtils.getAsyncHttp(getActivity()));
        }
    };

    /**
     * Handles a picked date. If no child is known yet, it falls back to the child in the intent.
     * If that is missing too, it records a non-fatal exception and stops without changing the
     * date.
     */
    final BroadcastReceiver receiverDates = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (child == null) {
                child = (Child) intent.getSerializableExtra("child");
                if (child == null) {
                    FirebaseCrashlytics.getInstance().recordException(new NullPointerException("child == null"));
                    return;
                }
            }
            // Shows the menus tab again, which initView may have hidden when the meal_planning
            // option was empty.
            if (getView().findViewById(R.id.elementMenus).getVisibility() == View.GONE){
                getView().findViewById(R.id.elementMenus).setVisibility(View.VISIBLE);
            }
            // The month extra is zero-based: 1 is added for the string and taken away again for
            // Calendar.MONTH. Defaults apply when an extra is absent; a missing month therefore
            // becomes 13 and is set as Calendar month 12.
            int year = intent.getIntExtra("year", 1);
            int month = (intent.getIntExtra("month", 12)) + 1;
            int day = intent.getIntExtra("day", 12);

            Calendar calendar = getCalendar();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            updateToolbarTitle(calendar);
            updateDatePickerLabel();

            LogApp.debug("ParentHome","child " + child);
            // Zero-pads month and day. For example, month extra 0 becomes month 1 and "01", and
            // day 5 becomes "05".
            String monthStr = (month < 10 ? "0" + month : month + "");
            String dayStr = (day < 10 ? "0" + day : day + "");
            diaryDate = year + "-" + monthStr + "-" + dayStr;
            // Requests the general data for the new date, then the selected tab's own data.
            presenter.getDiaryData(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate);
            makeRequest(currId);
        }
    };

    public ParentDiaryHomeFragment () {
        // Required empty public constructor
    }

    /**
     * Restores the child saved by onSaveInstanceState before anything reads it. A restored child
     * makes showChildrenListSuccess keep that child instead of choosing one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("child")) {
                Child tempChild = (Child) savedInstanceState.getSerializable("child");
                if (tempChild != null) {
                    this.child = tempChild;
                }
            }
        }
        ActivityNavigateMoxy navigateMoxy = (ActivityNavigateMoxy) getActivity();
        if (navigateMoxy != null && isAdded()) {
            navigateMoxy.toolbar.showMoreButton();
        }

        getInitialData();
        // Only the day of the month is set to today's; year and month stay as the calendar from
        // getCalendar already holds them.
        getCalendar().set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        View view = inflater.inflate(R.layout.activity_parent_diary_overview_fragment, container, false);
        rvList = view.findViewById(R.id.rvList);
        dateLeftBtn = view.findViewById(R.id.base_flexible_header_date_picker_left_btn);
        dateRightBtn = view.findViewById(R.id.base_flexible_header_date_picker_right_btn);
        dateLabel = view.findViewById(R.id.base_flexible_header_date_picker_label);
        dateLeftBtn.setOnClickListener(v -> onPrevDate());
        dateRightBtn.setOnClickListener(v -> onNextDate());
        dateLabel.setOnClickListener(v -> onDatePicker());
        diaryDate = DateUtils.changeDotsToDashes(DateUtils.getCurrDate());

        // applicationContext and localBroadcastManager are inherited fields. Receivers registered
        // here on the application-wide manager stay registered until onDestroy removes them.
        applicationContext = view.getContext().getApplicationContext();
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
        localBroadcastManager.registerReceiver(receiverToolbarClick, new IntentFilter("ToolBarInfoButtonClicked"));
        localBroadcastManager.registerReceiver(receiverChildrenIds, new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
        localBroadcastManager.registerReceiver(receiverDates, new IntentFilter("change_date_notify"));

        localBroadcastManager.registerReceiver(receiverChanges, new IntentFilter(PARENT_DIARY_CHANGED));
        // Starts the loading chain. Nothing diary-specific is requested until the children list
        // arrives and a child is chosen.
        presenter.getChildren(NetworkUtils.getAsyncHttp(getActivity()));
        return view;
    }

    /**
     * Saves the current child so onCreateView can restore it after recreation; nothing is saved
     * while child is null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (child != null) {
            outState.putSerializable("child", child);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads childId from the arguments. If the bundle or the key is absent, childId stays null and
     * the youngest child is chosen later.
     */
    @Override
    public void getInitialData() {
        Bundle intent = getArguments();
        if (intent != null) {
            if (intent.containsKey("childId")) {
                childId = intent.getLong("childId");
            }
        }
    }

    /**
     * Shows the calendar's current time converted by DateTimeFormatter in the date picker label.
     */
    private void updateDatePickerLabel() {
        dateLabel.setText(DateTimeFormatter.getDateConverted(getCalendar().getTimeInMillis()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateDatePickerLabel();
        updateToolbarTitle(getCalendar());
    }

    /**
     * Toolbar title is the diary title string followed by the given date in DateFormat's current
     * format. The activity must be an ActivityNavigateMoxy.
     */
    private void updateToolbarTitle(Calendar newDate) {
        ((ActivityNavigateMoxy)getActivity()).setTextToActionBar(String.format("%1$s %2$s", getString(R.string.parent_diary_overview_title), new DateFormat(newDate).getCurrentDateFormat()));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.parent_diary_overview_title;
    }

    /**
     * Wires the comment bar, keyboard listener, tab strip, tab fragments and option-based tab
     * hiding. Every child of llGeneral is cast to ParentHomeElementItem, so that layout must
     * contain only such items.
     */
    @Override
    public void initView(View view) {
        edtComment = view.findViewById(R.id.edtComment);
        rlComments = view.findViewById(R.id.rlComments);
        edtComment.setColoredRightButton(R.drawable.ic_send, v -> {
            // An empty comment shows a failure message and sends nothing. Otherwise the text goes
            // out with the feedId and itemId captured by onCommentClicked, the field is cleared,
            // and the keyboard is hidden after a 10 ms delay.
            if (edtComment.getText().toString().equals("")) {
                CroutonUtils.showMsgFailure(AppUtils.getActivity(getActivity()), getString(R.string.feed_overview_item_comment_empty));
            } else {
                presenter.addComments(NetworkUtils.getAsyncHttp(getActivity()), feedId, edtComment.getText().toString(), itemId);
                edtComment.setText("");
                edtComment.postDelayed(() -> {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtComment.getEditField().getWindowToken(), 0);
                }, 10);
            }
        });
        edtComment.getEditField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // lines is how many text lines fit in the field's current height. For example, a
                // height of 80 px with a line height of 40 px gives 2.
                int currentlyLineCount = edtComment.getEditField().getLineCount();
                int lineHeight = edtComment.getEditField().getLineHeight();
                int lines = edtComment.getEditField().getHeight() / lineHeight;
                // Acts only when the line count changed and is at most 4. Beyond 4 lines,
                // currLineCount is not updated and the page does not scroll.
                if (currLineCount != currentlyLineCount && currentlyLineCount <= 4) {
                    int offset = (int) (currentlyLineCount * (lineHeight - lines) / ((ActivityNavigateMoxy) getActivity()).density);
                    // On shrinking, the page scrolls up only if the text now fits in the visible
                    // lines. On growing, it scrolls down only if the text overflows them.
                    if (currLineCount > currentlyLineCount) {
                        if (currentlyLineCount <= lines) {
                            scrollView.scrollBy(0, -Math.abs(offset));
                        }
                    } else {
                        if (currentlyLineCount > lines) {
                            scrollView.scrollBy(0, Math.abs(offset));
                        }
                    }
                    currLineCount = currentlyLineCount;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Registration errors are printed and swallowed, which leaves mUnregistrar null; onDestroy
        // checks for that before unregistering.
        try {
            mUnregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), isOpen -> {
                // On keyboard open, the field is cleared and the page scrolls so the anchor row
                // recorded by onCommentClicked sits just above the keyboard and a 52-unit bar.
                if (isOpen){
                    edtComment.setText("");
                    Rect visibilityRect = new Rect();
                    scrollView.getWindowVisibleDisplayFrame(visibilityRect);
                    // Worked example: visible bottom 1500, bar 156 gives viewHeight 1344. An
                    // anchor at y 1600 scrolls down 256, and one at y 1000 scrolls up 344.
                    int navBarHeight = getResources().getDimensionPixelSize(R.dimen.figma_view_height_52);
                    int viewHeight = visibilityRect.bottom - navBarHeight;
                    int posY = location[1];
                    int deltaY = posY - viewHeight;
                    scrollView.scrollBy(0, deltaY);
                } else {
                    LogApp.debug("ParentHome","beforeUpdate ");
                    // On keyboard close, the comment bar is hidden and given fresh bottom-aligned
                    // full-width layout params.
                    rlComments.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlComments.setLayoutParams(layoutParams);
                    // Clears the row's comment-clicked flag and redraws that row through the
                    // adapter handed over with it.
                    if (subItem != null) {
                        subItem.isCommentsClicked = false;
                        subItem.isKeyboardAlreadyHidden = isKeyboardHidden;
                        flexibleAdapter.updateItem(subItem);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Display width in pixels, used as widthScreen for centring decisions when scrolling the
        // tab strip.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point sizeInPixels = new Point();
        display.getSize(sizeInPixels);

        widthScreen = sizeInPixels.x;
        scrollView = view.findViewById(R.id.scrollView);
        scrollView.setSmoothScrollingEnabled(true);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads only the feed. changeFragment enables it for the feed tab and
        // disables it for every other tab; showLoadMoreTopResult and showLoadMoreTopError stop the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            feedFragment.onRefresh();
        });

        FrameLayout flElements = view.findViewById(R.id.flElements);
        LogApp.debug("ParentHome", "is Tablet by resources: " + AppConfig.isTablet(getActivity())
                + " is WebView mode: " + AppConfig.isWebViewMode(getApplicationContext()));
        // Web view mode inflates the tablet tab strip, otherwise the phone strip. Either one is
        // added into flElements before the tabs are looked up by id.
        if (AppConfig.isWebViewMode(getActivity())) {
            View viewElements = View.inflate(getActivity(), R.layout.layout_parent_diary_overview_elements_tablet, null);
            flElements.addView(viewElements);
        } else {
            View viewElements = View.inflate(getActivity(), R.layout.layout_parent_diary_overview_elements, null);
            flElements.addView(viewElements);
        }
        horizontalScroll = view.findViewById(R.id.horizontalScroll);
        flContainer = view.findViewById(R.id.flContainer);
        llGeneral = view.findViewById(R.id.llGeneral);
        childSelector = view.findViewById(R.id.childSelector);
        childSelector.isParent = true;
        childSelector.isParentDiary = true;
        childSelector.isMultiSelect = false;
        briefFragment = BriefFragment.getInstance();
        briefFragment.briefListener = this;
        mediaFragment = MediaFragment.getInstance();
        feedFragment = FeedFragment.getInstance();
        feedFragment.setPresenter(presenter);
        feedFragment.commentConnector = this;
        attentionFragment = AttentionFragment.getInstance();
        invoiceFragment = InvoiceFragment.getInstance();
        signFragment = SignFragment.getInstance();
        notesFragment = NotesFragment.getInstance();
        foodFragment = FoodFragment.getInstance();
        medicalFragment = MedicalFragment.getInstance();
        // Every tab reports selection back through elementChanger and gets the strip-scrolling
        // touch listener. The first tab is clicked so that one tab is selected from the start.
        for (int i = 0; i < llGeneral.getChildCount(); i++) {
            ParentHomeElementItem elementItem = (ParentHomeElementItem) llGeneral.getChildAt(i);
            elementItem.elementChanger = this;
            elementItem.setOnTouchListener(touchListener);
            if (i == 0) {
                elementItem.performClick();
            }
        }

        // The brief tab's width is only known after layout, so width stays 0 until this listener
        // runs. The listener removes itself, so it records the width only once.
        ViewTreeObserver viewTreeObserver = view.findViewById(R.id.elementBrief).getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = view.findViewById(R.id.elementBrief).getWidth();
                view.findViewById(R.id.elementBrief).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The menus tab is hidden when the meal_planning option is empty. TextUtils.isEmpty also
        // returns true for null.
        if (TotalApp.optionsParent.meal_planning == null || TextUtils.isEmpty(TotalApp.optionsParent.meal_planning)) {
            view.findViewById(R.id.elementMenus).setVisibility(View.GONE);
        }

    }



    /**
     * Copied into subItem.isKeyboardAlreadyHidden when the keyboard closes.
     */
    boolean isKeyboardHidden = false;
    /**
     * Screen coordinates of the anchor view of the comment being written, filled in by
     * onCommentClicked. Index 1 (y) drives the scroll when the keyboard opens.
     */
    int[] location = {0, 0};
    /**
     * On finger up, the tab strip is scrolled to reveal the touched tab, except in web view mode.
     * Returning false leaves the event unconsumed, so the tab's normal click still happens.
     */
    View.OnTouchListener touchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!AppConfig.isWebViewMode(getActivity())) {
                scrollToCertainView(v);
            }
        }
        return false;
    };

    /**
     * Scrolls the tab strip by the hidden part of a tab. The direction depends on which half of
     * the screen the tab starts in.
     */
    private void scrollToCertainView(View v) {
        int currWidth = getVisibleRect(v).width();
        LogApp.debug("ParentHome", "currWidth " + currWidth);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        LogApp.debug("ParentHome", "location " + location[0] + " / widthScreen " + widthScreen + " / " + width);
        // Worked example: width 200 and 120 px visible, on a 1080 px screen. A tab starting at x
        // 10 (left of 540) scrolls by −80. A tab starting at x 900 scrolls by +80, except the sign
        // tab, which scrolls to x widthScreen. A tab starting exactly at 540 does not move.
        if (currWidth <= width) {
            if (location[0] < widthScreen / 2) {
                LogApp.debug("ParentHome", "Left");
                horizontalScroll.smoothScrollBy(-(width - currWidth), 0);
            } else if (location[0] > widthScreen / 2) {
                LogApp.debug("ParentHome", "Right");
                if (v.equals(getView().findViewById(R.id.elementSign))) {
                    horizontalScroll.smoothScrollTo(widthScreen, 0);
                } else {
                    horizontalScroll.smoothScrollBy((width - currWidth), 0);
                }
            }
        }
    }

    /**
     * The part of the view that is visible on screen, in global coordinates. Its width is smaller
     * than the full view width when the view is clipped.
     */
    public Rect getVisibleRect(View in) {
        Rect visibilityRect = new Rect();
        in.getGlobalVisibleRect(visibilityRect);
        return visibilityRect;
    }

    /**
     * Undoes the keyboard listener and all four registrations made in onCreateView, on the same
     * broadcast manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnregistrar != null) {
            mUnregistrar.unregister();
        }
        localBroadcastManager.unregisterReceiver(receiverToolbarClick);
        localBroadcastManager.unregisterReceiver(receiverChanges);

        localBroadcastManager.unregisterReceiver(receiverChildrenIds);
        localBroadcastManager.unregisterReceiver(receiverDates);
    }

    @Override
    public void showChildrenListError(String s) {
        showError(s);
    }

    /**
     * Parses data.children, settles on the child to show and its relationships, then starts the
     * diary requests. A JSONException is printed and nothing is requested.
     */
    @Override
    public void showChildrenListSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONArray arr = object.getJSONObject("data").getJSONArray("children");
            List<BaseChild<DiaryChildRelationships>> list = gson.fromJson(arr.toString(), new TypeToken<List<BaseChild<DiaryChildRelationships>>>() {
            }.getType());
            // An empty list is reported to Crashlytics with domain, ACL and user name as custom
            // keys. With exactly one child, the selector loses its click listener and its chevron,
            // since there is nothing to switch to.
            if (list == null || list.size() == 0) {
                FirebaseCrashlytics.getInstance().setCustomKey("Domain", TotalApp.getDomain());
                FirebaseCrashlytics.getInstance().setCustomKey("ACL", TotalApp.ACL);
                FirebaseCrashlytics.getInstance().setCustomKey("Username", TotalApp.UserName);
                FirebaseCrashlytics.getInstance().recordException(new NullPointerException("children list == null || list.size() == 0"));
            } else if (list.size() == 1) {
                childSelector.setOnClickListener(null);
                childSelector.hideChevron();
            }
            // An already known child, whether restored or chosen by broadcast, is kept. Only its
            // relationships are looked up by id; when no id matches, relationships keeps its
            // previous value.
            if (child != null) {
                TotalApp.parentYoungestChildId = child.getId();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().longValue() == child.getId()) {
                        relationships = list.get(i).getRelationships();
                        break;
                    }
                }
            } else {
                // With no known child, a Child is built from the list: the youngest by default, or
                // the one matching childId when that id is present in the list.
                this.child = new Child();
                if (list.size() > 0) {
                    // youngest child first
                    Collections.sort(list, (o1, o2) ->{
                        // Ages are compared in ascending order. A child with no birth date counts
                        // as 0, so it sorts ahead of everyone else.
                        int o1Day = 0, o2Day = 0;
                        if (o1.getBirth() != null) o1Day = o1.getAgeConvertedFromBirth();
                        if (o2.getBirth() != null) o2Day = o2.getAgeConvertedFromBirth();
                        return Integer.compare(o1Day, o2Day);
                    });

                    // parentYoungestChildId always takes the first child after sorting, even when
                    // childId then picks a different child to show.
                    BaseChild<DiaryChildRelationships> tempChild = list.get(0);
                    TotalApp.parentYoungestChildId = tempChild.getId();
                    // Long.equals compares the values. If no item matches, the youngest child is
                    // kept.
                    if (childId != null) {
                        for (BaseChild<DiaryChildRelationships> item : list) {
                            if (item.getId().equals(childId)) {
                                tempChild = item;
                                break;
                            }
                        }
                    }

                    child.setFirst_name(tempChild.getFirstName());
                    child.setLast_name(tempChild.getLastName());
                    child.setImage(tempChild.getImage());
                    child.setId(tempChild.getId());
                    child.setBirth(tempChild.getBirth());
                    child.room = String.valueOf(tempChild.getRoomId());
                    child.room_title = tempChild.getRoomTitle();
                    relationships = tempChild.getRelationships();
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new NullPointerException("showChildrenListSuccess() - children list is empty and child will be null"));
                }
            }
            // Requests the general diary data for the chosen child and date. It then passes the
            // child to the selector in an Intent extra named "child" and loads the selected tab.
            presenter.getDiaryData(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate);
            Intent intent = new Intent();
            intent.putExtra("child", child);
            childSelector.onReceiveOne(intent);
            makeRequest(currId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty error bodies are ignored. Other bodies are reduced to a message by JsonUtils
     * before being shown.
     */
    @Override
    public void showDiaryBriefError(String s) {
        if (s != null && !TextUtils.isEmpty(s)) {
            showError(JsonUtils.getResultFullMessage(s));
        }
    }

    /**
     * Stores the brief data and the current relationships on briefFragment. setData is called only
     * while that fragment is attached; otherwise just the two fields are set.
     */
    @Override
    public void showDiaryBriefSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONObject objData = object.getJSONObject("data");
            DiaryBriefItem item = gson.fromJson(objData.toString(), DiaryBriefItem.class);
            briefFragment.viewItem = item;
            briefFragment.relationships = relationships;
            if (briefFragment.isAdded()) {
                briefFragment.setData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDiaryMediaError(String s) {
        showError(s);
    }

    /**
     * Parses data.media and sets the child on mediaFragment before the list.
     */
    @Override
    public void showDiaryMediaSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONArray arr = object.getJSONObject("data").getJSONArray("media");
            List<DiaryMediaItem> list = gson.fromJson(arr.toString(), new TypeToken<List<DiaryMediaItem>>() {
            }.getType());
            mediaFragment.setChild(child);
            mediaFragment.setData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null message falls back to the generic error string resource.
     */
    @Override
    public void showDiaryFoodError(String s) {
        showError(s == null ? getString(R.string.error) : s);
    }

    @Override
    public void showDiaryFoodSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONObject objData = object.getJSONObject("data");
            DiaryFoodItem item = gson.fromJson(objData.toString(), DiaryFoodItem.class);
            foodFragment.setData(item.getFoodMenu());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDiarySignError(String s) {
        showError(s == null ? getString(R.string.error) : s);
    }

    /**
     * Parses data.requiredSignatures. The child id is passed as a string, so child must be
     * non-null by the time this callback arrives.
     */
    @Override
    public void showDiarySignSuccess(String body){
        try {
            JSONObject object = new JSONObject(body);
            JSONArray arr = object.getJSONObject("data").getJSONArray("requiredSignatures");
            List<DiarySignElement> list = gson.fromJson(arr.toString(), new TypeToken<List<DiarySignElement>>() {
            }.getType());
            signFragment.setData(list, child.getId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDiaryAttentionError(String s) {
        showError(s == null ? getString(R.string.error) : s);
    }

    @Override
    public void showDiaryAttentionSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONArray arr = object.getJSONObject("data").getJSONArray("requiredAttentions");
            List<DiaryAttentionElement> list = gson.fromJson(arr.toString(), new TypeToken<List<DiaryAttentionElement>>() {
            }.getType());
            attentionFragment.setData(list, child.getId() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null message falls back to the literal "Error", not to the string resource used by the
     * other tabs.
     */
    @Override
    public void showDiaryDailyError(String s) {
        showError(s == null ? "Error" : s);
    }

    @Override
    public void showDiaryDailySuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONArray arr = object.getJSONObject("data").getJSONArray("dailyNotes");
            List<DiaryDailyNotesItem> list = gson.fromJson(arr.toString(), new TypeToken<List<DiaryDailyNotesItem>>() {
            }.getType());
            notesFragment.setData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDiaryInvoiceError(String s) {
        LogApp.debug("ParentHome", "showDiaryInvoiceError ");
        showError(s == null ? getString(R.string.error) : s);
    }

    /**
     * Takes data.latestInvoice from the parsed DiaryInvoiceItem and hands it to invoiceFragment.
     */
    @Override
    public void showDiaryInvoiceSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONObject objData = object.getJSONObject("data");
            DiaryInvoiceItem item = gson.fromJson(objData.toString(), DiaryInvoiceItem.class);
            invoiceFragment.setData(item.getLatestInvoice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDiaryMedicalError(String s) {
        showError(s);
    }

    /**
     * Both data.accidents and data.medications must be present. If either is missing, a
     * JSONException is thrown and printed, and medicalFragment receives nothing.
     */
    @Override
    public void showDiaryMedicalSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONArray arr = object.getJSONObject("data").getJSONArray("accidents");
            List<DiaryAccidentsElement> accidents = gson.fromJson(arr.toString(), new TypeToken<List<DiaryAccidentsElement>>() {
            }.getType());
            JSONArray arr2 = object.getJSONObject("data").getJSONArray("medications");
            List<DiaryMedicationsElement> medications = gson.fromJson(arr2.toString(), new TypeToken<List<DiaryMedicationsElement>>() {
            }.getType());
            medicalFragment.setData(accidents, medications);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the general data and walks every tab. Each tab gets mark and counter visibility from
     * its own count, and each tab fragment is given its slice of the data. The brief sub-objects
     * are declared before the try and are only used in the brief case.
     */
    @Override
    public void showDiaryGeneralSuccess(String body) {
        DiaryBriefItem.Brief.BottleFeed bottle = null;
        DiaryBriefItem.Brief.AttentionRequired attention = null;
        DiaryBriefItem.Brief.SignaturesRequired signaturesRequired = null;
        DiaryBriefItem.Brief.DailyNotes dailyNotes = null;
        DiaryBriefItem.Brief.Media media = null;
        DiaryBriefItem.Brief.Register register = null;
        DiaryBriefItem.Brief.Sleeping sleeping = null;
        DiaryBriefItem.Brief.Toileting toileting = null;
        DiaryBriefItem.Brief.Medical medical = null;
        try {
            JSONObject object = new JSONObject(body);
            JSONObject objData = object.getJSONObject("data");
            DiaryGeneralItem item = gson.fromJson(objData.toString(), DiaryGeneralItem.class);
            // setTag(true) marks a tab as having content. Nothing in this method clears the tag
            // once it is set.
            for (int i = 0; i < llGeneral.getChildCount(); i++) {
                ParentHomeElementItem elementItem = (ParentHomeElementItem) llGeneral.getChildAt(i);
                ImageView imageView = elementItem.findViewById(R.id.ivMark);
                TextView tvCounter = elementItem.findViewById(R.id.tvCounter);
                // Tabs are matched by view id. A child whose id matches no case is left untouched.
                switch (elementItem.getId()) {
                    case R.id.elementFeed:
                        if (item.getFeed() != null && item.getFeed().size() > 0) {
                            int amount = item.getFeed().size();
                            imageView.setVisibility(View.VISIBLE);
                            tvCounter.setVisibility(View.VISIBLE);
                            tvCounter.setText(String.valueOf(amount));
                            elementItem.setTag(true);
                        } else {
                            imageView.setVisibility(View.GONE);
                            tvCounter.setVisibility(View.GONE);
                        }
                        // The feed fragment always gets a model, even when the feed list is null
                        // or empty.
                        FeedOverviewModel model = new FeedOverviewModel();
                        model.setFeed(item.getFeed());
                        feedFragment.setTempModel(model);
                        break;
                    // The brief tab never shows a counter here. When the brief has content and the
                    // tab is not selected, its mark and counter are hidden; when it is selected,
                    // they are left as they were.
                    case R.id.elementBrief:
                        if (item.getBrief() != null) {
                            attention = item.getBrief().getAttentionRequired();
                            signaturesRequired = item.getBrief().getSignaturesRequired();
                            bottle = item.getBrief().getBottleFeed();
                            dailyNotes = item.getBrief().getDailyNotes();
                            media = item.getBrief().getMedia();
                            register = item.getBrief().getRegister();
                            sleeping = item.getBrief().getSleeping();
                            toileting = item.getBrief().getToileting();
                            medical = item.getBrief().getMedical();

                            // Any positive count counts as content. For the register, any arrival
                            // or departure time that is present counts.
                            if ((attention != null && attention.getAmount() > 0) ||
                                    (signaturesRequired != null && signaturesRequired.getAmount() > 0) ||
                                    (bottle != null && bottle.getAmount() > 0) ||
                                    (dailyNotes != null && dailyNotes.getAmount() > 0) ||
                                    (media != null && (media.getAmountOfPhotos() > 0 || media.getAmountOfVideos() > 0)) ||
                                    (register != null && (register.getTimeOfArriving() != null || register.getTimeOfDeparting() != null)) ||
                                    (sleeping != null && sleeping.getAmount() > 0) ||
                                    (toileting != null && (toileting.getAmountOfSoiledNappies() > 0 || toileting.getAmountOfWetNappies() > 0 || toileting.getAmountOfDryNappies() > 0)) ||
                                    (medical != null && (medical.getAmountOfAccidents() > 0 || medical.getAmountOfActiveMedications() > 0))
                            ) {
                                if (!elementItem.checkableLinearLayout.isChecked()) {
                                    imageView.setVisibility(View.GONE);
                                    tvCounter.setVisibility(View.GONE);
                                }
                                elementItem.setTag(true);
                            } else {
                                imageView.setVisibility(View.GONE);
                                tvCounter.setVisibility(View.GONE);
                            }
                        } else {
                            imageView.setVisibility(View.GONE);
                            tvCounter.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.elementAttention:
                        if (item.getListAttentions() != null && item.getListAttentions().size() > 0) {
                            int amount = item.getListAttentions().size();
                            imageView.setVisibility(View.VISIBLE);
                            tvCounter.setVisibility(View.VISIBLE);
                            tvCounter.setText(String.valueOf(amount));
                            elementItem.setTag(true);
                        } else {
                            imageView.setVisibility(View.GONE);
                            tvCounter.setVisibility(View.GONE);
                        }
                        attentionFragment.setChildId(child.getId() + "");
                        attentionFragment.setList(item.getListAttentions());
                        break;
                    case R.id.elementSign:
                        if (item.getListSignatures() != null && item.getListSignatures().size() > 0) {
                            int amount = item.getListSignatures().size();
                            imageView.setVisibility(View.VISIBLE);
                            tvCounter.setVisibility(View.VISIBLE);
                            tvCounter.setText(String.valueOf(amount));
                            elementItem.setTag(true);
                        } else {
                            imageView.setVisibility(View.GONE);
                            tvCounter.setVisibility(View.GONE);
                        }
                        signFragment.setChildId(child.getId() + "");
                        signFragment.setList(item.getListSignatures());
                        break;
                    // Without a latest invoice the whole tab is hidden. With one, the counter
                    // always shows "1".
                    case R.id.elementInvoice:
                        if (item.getLatestInvoice() != null) {
                            elementItem.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            tvCounter.setVisibility(View.VISIBLE);
                            tvCounter.setText("1");
                            elementItem.setTag(true);
                        } else {
                            elementItem.setVisibility(View.GONE);
                        }
                        invoiceFragment.setLatestInvoice(item.getLatestInvoice());
                        break;
                    // The notes tab is shown only when the relationships include daily notes. A
                    // null relationships object hides it.
                    case R.id.elementNotes:
                        if (relationships != null) {
                            if (relationships.getIncluded().isDailyNotes()) {
                                elementItem.setVisibility(View.VISIBLE);
                                if (item.getDailyNotes() != null && item.getDailyNotes().size() > 0) {
                                    int amount = item.getDailyNotes().size();
                                    imageView.setVisibility(View.VISIBLE);
                                    tvCounter.setVisibility(View.VISIBLE);
                                    tvCounter.setText(String.valueOf(amount));
                                    elementItem.setTag(true);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                    tvCounter.setVisibility(View.GONE);
                                }
                                notesFragment.setDailyNotes(item.getDailyNotes());
                            } else {
                                elementItem.setVisibility(View.GONE);
                            }
                        }else{
                            elementItem.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.elementMedia:
                        if (item.getMedia() != null && item.getMedia().size() > 0) {
                            int amount = item.getMedia().size();
                            imageView.setVisibility(View.VISIBLE);
                            tvCounter.setVisibility(View.VISIBLE);
                            tvCounter.setText(String.valueOf(amount));
                            elementItem.setTag(true);
                        } else {
                            imageView.setVisibility(View.GONE);
                            tvCounter.setVisibility(View.GONE);
                        }
                        mediaFragment.setMediaItems(item.getMedia());
                        break;
                    case R.id.elementMedical:
                        if ((item.getAccidents() != null && item.getAccidents().size() > 0)
                                || (item.getMedications() != null && item.getMedications().size() > 0)) {
                            elementItem.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            tvCounter.setVisibility(View.VISIBLE);
                            // The counter shows the accident count when there are accidents,
                            // otherwise the medication count. For example, 2 accidents and 3
                            // medications show "2"; 0 accidents and 3 medications show "3".
                            tvCounter.setText(String.valueOf(item.getAccidents() != null && item.getAccidents().size() > 0 ? item.getAccidents().size() : item.getMedications().size()));
                            elementItem.setTag(true);
                        } else {
                            imageView.setVisibility(View.GONE);
                            tvCounter.setVisibility(View.GONE);
                            elementItem.setVisibility(View.GONE);
                        }
                        medicalFragment.setAccidents(item.getAccidents());
                        medicalFragment.setMedications(item.getMedications());
                        break;
                    // When the food menu is included but has no meals, the whole menus tab is
                    // hidden, not only its counter.
                    case R.id.elementMenus:
                        if (relationships != null) {
                            if (relationships.getIncluded().isFoodMenu()) {
                                elementItem.setVisibility(View.VISIBLE);
                                if (item.getFoodMenu() != null && item.getFoodMenu().getMeals() != null && item.getFoodMenu().getMeals().size() > 0) {
                                    int amount = item.getFoodMenu().getMeals().size();
                                    elementItem.setTag(true);
                                    imageView.setVisibility(View.VISIBLE);
                                    tvCounter.setVisibility(View.VISIBLE);
                                    tvCounter.setText(String.valueOf(amount));
                                } else {
                                    elementItem.setVisibility(View.GONE);
                                    tvCounter.setVisibility(View.GONE);
                                }
                                foodFragment.setFoodMenu(item.getFoodMenu());
                            } else {
                                elementItem.setVisibility(View.GONE);
                            }
                        } else {
                            elementItem.setVisibility(View.GONE);
                        }
                        break;
                }
            }
            // Option flags are checked after the loop, so an empty gallery, notes or medical
            // option hides that tab whatever the data above decided.
            if (TotalApp.optionsParent.gallery == null || TextUtils.isEmpty(TotalApp.optionsParent.gallery)) {
                getView().findViewById(R.id.elementMedia).setVisibility(View.GONE);
            }
            if (TotalApp.optionsParent.notes == null || TextUtils.isEmpty(TotalApp.optionsParent.notes)) {
                getView().findViewById(R.id.elementNotes).setVisibility(View.GONE);
            }
            if (TotalApp.optionsParent.medical == null || TextUtils.isEmpty(TotalApp.optionsParent.medical)) {
                getView().findViewById(R.id.elementMedical).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fixWidthWithEmptySpace() {
        int amountOfVisible = 0;
        for (int i = 0; i < llGeneral.getChildCount(); i++) {
            ParentHomeElementItem elementItem = (ParentHomeElementItem) llGeneral.getChildAt(i);
            if (elementItem.getVisibility() == View.VISIBLE) {
                amountOfVisible++;
            }
        }
        LogApp.debug("ParentHome","amountOfVisible " + amountOfVisible);
        LogApp.debug("ParentHome","widthScreen " + widthScreen);
        LogApp.debug("ParentHome","width " + width);
        if ((amountOfVisible * width) < widthScreen) {
            for (int i = 0; i < llGeneral.getChildCount(); i++) {
                ParentHomeElementItem elementItem = (ParentHomeElementItem) llGeneral.getChildAt(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                elementItem.setLayoutParams(params);
            }
        }
    }

    @Override
    public void showDiaryGeneralError(String s) {
        showError(s);
    }

    /**
     * The comment and emoji callbacks below pass their results on unchanged to feedFragment. The
     * error variants show the message here first, then forward it.
     */
    @Override
    public void commentRemovedSuccess(String commentId, String parentId, String feedId) {
        feedFragment.commentRemovedSuccess(commentId, parentId, feedId);
    }

    @Override
    public void commentRemovedError(String s) {
        showError(s);
        feedFragment.commentRemovedError(s);
    }

    @Override
    public void commentAddedSuccess(String body, String parentId) {
        feedFragment.commentAddedSuccess(body, parentId);
    }

    @Override
    public void commentAddedError(String s) {
        showError(s);
        feedFragment.commentAddedError(s);
    }

    @Override
    public void emojiAddedSuccess(String commentId, String feedId) {
        feedFragment.emojiAddedSuccess(commentId, feedId);
    }

    @Override
    public void emojiAddedError(String s) {
        showError(s);
        feedFragment.emojiAddedError(s);
    }

    @Override
    public void emojiRemovedSuccess(String feedId, String emojiId) {
        feedFragment.emojiRemovedSuccess(feedId, emojiId);
    }

    @Override
    public void emojiRemovedError(String s) {
        showError(s);
        feedFragment.emojiRemovedError(s);
    }

    @Override
    public void viewResponseSuccess(String body, String section, String
            internalAction, String itemId, String childId, boolean isArchivedProgress) {
        feedFragment.viewResponseSuccess(body, section, internalAction, itemId, childId, isArchivedProgress);
    }

    /**
     * View and edit errors are only shown and are not forwarded to feedFragment.
     */
    @Override
    public void viewResponseError(String s, String section, String internalAction) {
        showError(s);
    }

    @Override
    public void editResponseSuccess(String body, String section, String internalAction, String
            itemId, String childId, boolean isArchivedProgress) {
        feedFragment.editResponseSuccess(body, section, internalAction, itemId, childId, isArchivedProgress);
    }

    @Override
    public void editResponseError(String s, String section, String internalAction, String itemId) {
        showError(s);
    }

    @Override
    public void showDiaryFeedError(String s) {
        showError(s);
    }

    @Override
    public void showDiaryFeedSuccess(String body) {
        feedFragment.showDiaryFeedSuccess(body);
    }

    @Override
    public void showLoadMoreError(String s) {
        feedFragment.showLoadMoreError(s);
        showError(s);
    }

    @Override
    public void showLoadMoreResult(String body) {
        feedFragment.showLoadMoreResult(body);
    }

    /**
     * The null check covers responses that arrive before initView has set swipeRefreshLayout. The
     * spinner is stopped for both result and error.
     */
    @Override
    public void showLoadMoreTopError(String s) {
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }
        showError(s);
    }

    @Override
    public void showLoadMoreTopResult(String body) {
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }
        feedFragment.showLoadMoreTopResult(body);
    }

    /**
     * Keeps a single selection: every other tab is unchecked and loses its underline, the chosen
     * tab is checked if it is not already, and then its fragment is shown.
     */
    @Override
    public void elementChecked(boolean isChecked, int itemId) {
        LogApp.debug("ParentHome","isChecked " + isChecked + " / " + itemId);
        for (int i = 0; i < llGeneral.getChildCount(); i++) {
            ParentHomeElementItem elementItem = (ParentHomeElementItem) llGeneral.getChildAt(i);
            if (elementItem.getId() != itemId) {
                elementItem.checkableLinearLayout.setChecked(false);
                elementItem.checkedLine.setVisibility(View.GONE);
            } else {
                if (elementItem.checkableLinearLayout.isChecked() != true) {
                    elementItem.checkableLinearLayout.setChecked(true);
                    elementItem.checkedLine.setVisibility(View.VISIBLE);
                }
            }
        }
        changeFragment(itemId);
    }

    /**
     * Swaps the container to the fragment of the given tab id, with the appear and disappear
     * animations, and loads its data.
     */
    private void changeFragment(int curId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Selecting the current tab again does nothing; the transaction that was begun is simply
        // not committed. An unknown id still updates currId but replaces no fragment.
        if (currId != curId) {
            currId = curId;
            switch (curId) {
                case R.id.elementFeed:
                    swipeRefreshLayout.setEnabled(true);
                    ft.setCustomAnimations(R.anim.apear, R.anim.disapear);
                    ft.replace(R.id.flContainer, feedFragment).commit();
                    break;
                case R.id.elementBrief:
                    swipeRefreshLayout.setEnabled(false);
                    ft.setCustomAnimations(R.anim.apear, R.anim.disapear);
                    ft.replace(R.id.flContainer, briefFragment).commit();
                    break;
                case R.id.elementAttention:
                    swipeRefreshLayout.setEnabled(false);
                    ft.setCustomAnimations(R.anim.apear, R.anim.disapear);
                    ft.replace(R.id.flContainer, attentionFragment).commit();
                    break;
                case R.id.elementInvoice:
                    swipeRefreshLayout.setEnabled(false);
                    ft.setCustomAnimations(R.anim.apear, R.anim.disapear);
                    ft.replace(R.id.flContainer, invoiceFragment).commit();
                    break;
                case R.id.elementSign:
                    swipeRefreshLayout.setEnabled(false);
                    ft.setCustomAnimations(R.anim.apear, R.anim.disapear);
                    ft.replace(R.id.flContainer, signFragment).commit();
                    break;
                case R.id.elementNotes:
                    swipeRefreshLayout.setEnabled(false);
                    ft.setCustomAnimations(R.anim.apear, R.anim.disapear);
                    ft.replace(R.id.flContainer, notesFragment).commit();
                    break;
                case R.id.elementMedia:
                    swipeRefreshLayout.setEnabled(false);
                    ft.setCustomAnimations(R.anim.apear, R.anim.disapear);
                    ft.replace(R.id.flContainer, mediaFragment).commit();
                    break;
                case R.id.elementMenus:
                    swipeRefreshLayout.setEnabled(false);
                    ft.setCustomAnimations(R.anim.apear, R.anim.disapear);
                    ft.replace(R.id.flContainer, foodFragment).commit();
                    break;
                case R.id.elementMedical:
                    swipeRefreshLayout.setEnabled(false);
                    ft.setCustomAnimations(R.anim.apear, R.anim.disapear);
                    ft.replace(R.id.flContainer, medicalFragment).commit();
                    break;
            }
            // commit() runs asynchronously, so on the very first selection the child fragment
            // manager is still empty and no request is made here. That first tab is loaded later
            // by showChildrenListSuccess through makeRequest(currId).
            if (!getChildFragmentManager().getFragments().isEmpty()) {
                makeRequest(currId);
            }
        }
    }

    /**
     * Loads data for the given tab only when both child and diaryDate are known. The attention
     * request takes the child of the diary loaded, the sign request neither child nor date.
     */
    private void makeRequest(int currId) {
        switch (currId) {
            case R.id.elementFeed:
                if (child != null) {
                    if (diaryDate != null) {
                        // The feed fragment keeps the same child id and date, so its later paging
                        // uses the same parameters as this first page.
                        feedFragment.childId = String.valueOf(child.getId());
                        feedFragment.date = diaryDate;
                        presenter.getFeed(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate, true, false, false, PAGINATIONS_ITEMS_LIMIT, "");
                    }
                }
                break;
            case R.id.elementBrief:
                if (child != null) {
                    if (diaryDate != null) {
                        presenter.getBrief(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate);
                    }
                }
                break;
            case R.id.elementAttention:
                if (child != null) {
                    if (diaryDate != null) {
                        presenter.getAttention(NetworkUtils.getAsyncHttp(getActivity()));
                    }
                }
                break;
            case R.id.elementInvoice:
                if (child != null) {
                    if (diaryDate != null) {
                        // The invoice request takes the child id but no date.
                        presenter.getInvoice(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()));
                    }
                }
                break;
            case R.id.elementSign:
                if (child != null) {
                    if (diaryDate != null) {
                        presenter.getSign(NetworkUtils.getAsyncHttp(getActivity()));
                    }
                }
                break;
            case R.id.elementNotes:
                if (child != null) {
                    if (diaryDate != null) {
                        presenter.getDaily(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate);
                    }
                }
                break;
            case R.id.elementMedia:
                if (child != null) {
                    if (diaryDate != null) {
                        presenter.getMedia(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate);
                    }
                }
                break;
            case R.id.elementMenus:
                if (child != null) {
                    if (diaryDate != null) {
                        presenter.getFood(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate);
                    }
                }
                break;
            case R.id.elementMedical:
                if (child != null) {
                    if (diaryDate != null) {
                        presenter.getMedical(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate);
                    }
                }
                break;
        }
    }

    /**
     * Records the comment target for the send button and the keyboard listener. The bar is opened
     * only when isVisible is true; a false value only stores the target.
     */
    @Override
    public void onCommentClicked(boolean isVisible, String feedIdTemp, String commentId,
                                 ParentDiaryFeedSubItem subItemTemp, int[] locationTemp,
                                 String imagePath, BaseFlexibleAdapter feedAdapter, RecyclerView recyclerView) {
        itemId = commentId;
        feedId = feedIdTemp;
        subItem = subItemTemp;
        flexibleAdapter = feedAdapter;
        rvList = recyclerView;

        if (isVisible) {
            rlComments.setVisibility(View.VISIBLE);
            edtComment.getEditField().requestFocus();
            // getLocationOnScreen fills the caller's array, which is then kept as location. The
            // keyboard-open handler reads its y value to scroll the row into view.
            subItemTemp.trickView.getLocationOnScreen(locationTemp);
            location = locationTemp;
            OtherUtils.showKeyboard(getActivity(), edtComment.getEditField());
        }
    }

    /**
     * Brief shortcuts for attention and sign scroll the tab strip to the tab before clicking it.
     * The notes, media and medical shortcuts click without scrolling.
     */
    @Override
    public void onAttentionClicked() {
        scrollToCertainView(getView().findViewById(R.id.elementAttention));
        getView().findViewById(R.id.elementAttention).performClick();
    }

    @Override
    public void onRequiredClicked() {
        scrollToCertainView(getView().findViewById(R.id.elementSign));
        getView().findViewById(R.id.elementSign).performClick();
    }

    @Override
    public void onDailyNotesClicked() {
        getView().findViewById(R.id.elementNotes).performClick();
    }

    @Override
    public void onMediaClicked() {
        getView().findViewById(R.id.elementMedia).performClick();
    }

    @Override
    public void onMedicalClicked() {
        getView().findViewById(R.id.elementMedical).performClick();
    }

    /**
     * Both entry points open the same date dialog, with today as the latest allowed date.
     */
    @Override
    public void showDatePicker() {
        DateUtils.showDateDialogFormatWithMaxToday(getActivity());
    }

    @Override
    public void onDatePicker() {
        DateUtils.showDateDialogFormatWithMaxToday(getActivity());
    }

    /**
     * Moves the shared calendar one day back and rebuilds diaryDate with zero padding. From the
     * first of a month, Calendar.add rolls back to the last day of the previous month.
     */
    @Override
    public void onPrevDate() {
        Calendar c = getCalendar();
        c.add(Calendar.DATE, -1);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String monthStr = (month < 10 ? "0" + month : month + "");
        String dayStr = (day < 10 ? "0" + day : day + "");
        diaryDate = year + "-" + monthStr + "-" + dayStr;
        // Requests are sent only when a child is known. The label and toolbar title are updated
        // either way.
        if (child != null) {
            presenter.getDiaryData(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate);
            makeRequest(currId);
        }
        updateDatePickerLabel();
        updateToolbarTitle(getCalendar());
    }

    /**
     * Moves the calendar one day forward, but never past today. When year, month and day of month
     * all equal today's, the call returns without changing anything.
     */
    @Override
    public void onNextDate() {
        Calendar now = Calendar.getInstance();
        Calendar c = getCalendar();

        // no dates after today
        if (now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == c.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)) {
            return;
        }
        // For example, a calendar on the day before today advances to today; the next tap then
        // hits the check above and stops.
        c.add(Calendar.DATE, 1);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String monthStr = (month < 10 ? "0" + month : month + "");
        String dayStr = (day < 10 ? "0" + day : day + "");
        diaryDate = year + "-" + monthStr + "-" + dayStr;
        // Same requests and refresh of the label and title as onPrevDate, using the advanced date.
        if (child != null) {
            presenter.getDiaryData(NetworkUtils.getAsyncHttp(getActivity()), String.valueOf(child.getId()), diaryDate);
            makeRequest(currId);
        }
        updateDatePickerLabel();
        updateToolbarTitle(getCalendar());
    }
}
