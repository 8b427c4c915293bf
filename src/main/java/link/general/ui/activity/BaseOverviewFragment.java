/*
 * Runs a list screen inside a host activity. Each time its view is created, it registers the
 * helpers broadcast, finds the list and floating button, and sets the host toolbar's title, search
 * and more button. It then attaches the adapter with any header and footer, refills the sorting
 * options and calls initBroadcastReceiver, initView and initData in that order. Search text and
 * the chosen filter travel together as one adapter filter string, which updateAdapter keeps across
 * reloads. Menu, filter, sorting and date sheets are child fragments that call back here by option
 * id. Receivers are unregistered in onDestroy, and the toolbar search watcher is removed in
 * onDestroyView.
 */
package link.general.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.TotalApp;
import link.general.models.BottomMenuItem;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.InfocellItem;
import link.general.ui.interfaces.BaseContract;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.interfaces.IOptionsMenu;
import link.general.ui.interfaces.ISorted;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ToastUtilsKt;
import moxy.MvpAppCompatFragment;

/**
 * Fragment counterpart of {@link BaseOverviewActivity}: a list screen (layout_base_list) with an
 * optional header, footer and floating button, search in the host's toolbar, sorting, filters and
 * the helpers (info) toggle. Subclasses fill the list in {@link #initData()} through
 * {@link #updateAdapter(List)}.
 * <p>
 * The fragment itself is the "whole list" spoiler for sorting (ISorted): its sortingType is the
 * one the sorting sheet sets before calling {@link #sort(SortingType, ISorted)}.
 */
public abstract class BaseOverviewFragment extends MvpAppCompatFragment implements
        BaseContract,
        SearchBinder,
        FooterButtonActionable,
        FlexibleAdapter.OnUpdateListener,
        FlexibleAdapter.OnItemClickListener,
        IOptionsMenu,
        ISorted,
        BottomMenuClickListener,
        FilterItemClickListener,
        BottomSheetYearMonthPickerDialog.OnYearMonthSetListener,
        BaseFlexibleHeaderGeneric.DateInteractor {

    /** Sent by the host when the helpers (info) option is toggled. */
    public static final String ACTION_TOOLBAR_INFO_BUTTON_CLICKED = "ToolBarInfoButtonClicked";

    public RecyclerView recyclerView;
    /**
     * Created with the fragment, not with the view, so its items and filter survive a view being
     * rebuilt, and initAdapter runs again against this same adapter.
     */
    public BaseFlexibleAdapter<AbstractFlexibleItem<?>> flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList<AbstractFlexibleItem<?>>());
    public LocalBroadcastManager localBroadcastManager;
    /** The application's context, set when the fragment is attached. */
    public Context applicationContext;
    /** The subclass's receiver (set in initBroadcastReceiver); unregistered in onDestroy. */
    public BroadcastReceiver broadcastReceiver;
    public InfocellHelperView infocellHelperView;
    /**
     * Plain Gson with default settings, available to subclasses for parsing.
     */
    protected Gson gson = new GsonBuilder().create();

    protected FloatingActionButton fab;
    protected BaseFlexibleHeader listHeader;
    protected AbstractItem listFooter;

    /**
     * Starts on day 1 of the current month with Monday as the first day of the week, so
     * onPrevDate and onNextDate always step whole months.
     */
    protected Calendar calendar = Calendar.getInstance(Locale.UK);

    private final ArrayList<SortingType> sortingOptions = new ArrayList<>();
    private final ArrayList<InfocellItem> infoCells = new ArrayList<>();
    /**
     * Starts as the "no filter" entry, which searchAndFilter and markOptionsIfSelected recognise
     * by its string id and add no suffix for.
     */
    private FilterType filterType = new FilterType(R.string.filter_defaultNoFilter);
    /**
     * Stays null until the sorting sheet sets a choice through setSortingType.
     */
    private SortingType sortingType = null;
    /**
     * The watcher last added to the host's search field, kept so it can be removed before
     * rebinding and when the view is destroyed.
     */
    private TextWatcher searchTextWatcher;

    /**
     * Fixed for the fragment's life, so onViewCreated can unregister and re-register the same
     * instance.
     */
    private final BroadcastReceiver toolBarInfoButtonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onToolBarInfoButtonClick();
        }
    };

    public BaseOverviewFragment() {
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Only the day is reset; the time of day stays as it was at construction, and
        // getSelectedDate reports that time.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    // ------------------------------------------------------------------ overridable parts

    @LayoutRes
    public int getLayoutRes() {
        // An override may omit R.id.rvList or R.id.base_fab; the adapter and floating button steps
        // then do nothing.
        return R.layout.layout_base_list;
    }

    /** String resource of the toolbar title; 0 leaves the host's title. */
    public int getToolbarTitleRes() {
        return 0;
    }

    /** Reads the fragment's arguments; runs before the view is set up. */
    public void getInitialData() {
    }

    /** Looks up the subclass's own views; runs after initBroadcastReceiver, before initData. */
    public void initView(View view) {
    }

    /** Creates and registers {@link #broadcastReceiver}; runs before initView. */
    public void initBroadcastReceiver() {
    }

    /** Loads the list. */
    public void initData() {
    }

    public BaseFlexibleHeader getHeader() {
        return null;
    }

    public AbstractItem getFooter() {
        return null;
    }

    public boolean isFloatingButtonVisible() {
        return false;
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept so subclasses can reach a context that does not hold on to the activity.
        applicationContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, before any view exists, so what it reads is ready for
        // initView and initData on each view creation.
        getInitialData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(requireContext());
        // Unregistering first keeps a rebuilt view (for example after returning from the back
        // stack) from registering the same receiver twice.
        localBroadcastManager.unregisterReceiver(toolBarInfoButtonReceiver);
        localBroadcastManager.registerReceiver(toolBarInfoButtonReceiver, new IntentFilter(ACTION_TOOLBAR_INFO_BUTTON_CLICKED));

        recyclerView = view.findViewById(R.id.rvList);
        // A button given through setFab before the view was created is kept; only without one is
        // the layout's button looked up.
        if (fab == null) {
            fab = view.findViewById(R.id.base_fab);
        }

        // The toolbar is set up before the header, footer and subclass hooks, so isSearchEnabled
        // and getOptions can rely only on state from getInitialData or earlier.
        initToolbar();

        listHeader = getHeader();
        listFooter = getFooter();
        initAdapter();

        manageFloatingButton();
        // Cleared because populateSortingOptions appends and this runs on every view creation;
        // without it a returning screen would list each option twice.
        sortingOptions.clear();
        populateSortingOptions();

        // The previous view's receiver is dropped before the subclass makes a new one in
        // initBroadcastReceiver.
        if (broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        initBroadcastReceiver();
        initView(view);
        // Runs last, once the adapter is attached and the views are found, so updateAdapter has a
        // list to fill.
        initData();
    }

    private void initToolbar() {
        ActivityNavigateMoxy host = getNavigateActivity();
        // In a host without the app toolbar, the title, search and more button are all skipped, so
        // no search watcher is bound.
        if (host == null) return;
        if (getToolbarTitleRes() != 0) {
            host.setTextToActionBar(getToolbarTitleRes());
        }
        if (isSearchEnabled()) {
            bindSearchField();
            host.toolbar.showSearchButton();
        } else {
            host.toolbar.hideSearchButton();
        }

        ArrayList<MenuOption> options = getOptions();
        if (options == null || options.isEmpty()) {
            host.toolbar.hideMoreButton();
        } else {
            // A lone filter or sort option gets its own icon on the more button; any other set of
            // options gets the generic menu icon.
            if (options.size() == 1 && options.contains(MenuOption.showFilters)) {
                host.toolbar.getMoreButton().setImageResource(R.drawable.ic_filter);
            } else if (options.size() == 1 && options.contains(MenuOption.sortBy)) {
                host.toolbar.getMoreButton().setImageResource(R.drawable.ic_sort);
            } else {
                host.toolbar.getMoreButton().setImageResource(R.drawable.ic_menu);
            }
            // Main menus read the options of their current fragment themselves; a plain host
            // leaves the options to the fragment.
            if (getActivity() instanceof BaseOverviewFragmentActivity) {
                host.toolbar.setMoreClickListener(v -> onOptionsClicked());
            }
            host.toolbar.showMoreButton();
        }
    }

    @Override
    public void onDestroy() {
        // Null only if no view was ever created, in which case nothing was registered.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(toolBarInfoButtonReceiver);
            if (broadcastReceiver != null) {
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        ActivityNavigateMoxy host = getNavigateActivity();
        if (host != null && searchTextWatcher != null) {
            // The host's search field outlives this view; a watcher left on it would keep
            // filtering this fragment's adapter.
            host.toolbar.getSearchField().removeTextChangedListener(searchTextWatcher);
        }
        super.onDestroyView();
    }

    // ------------------------------------------------------------------ list

    public void initAdapter() {
        initAdapter(false);
    }

    public void initAdapter(boolean noMarginsStyle) {
        if (listHeader != null) {
            // The header goes in before the list is attached, so it is shown at start-up together
            // with the sticky header setting.
            flexibleAdapter.addScrollableHeader(listHeader);
        }

        flexibleAdapter.addListener(this);
        flexibleAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);

        // A subclass layout without the list (R.id.rvList) has nothing to attach the adapter to.
        if (recyclerView == null) return;
        if (noMarginsStyle) {
            // Both appearance helpers receive the same adapter and list; the flag only chooses
            // which styling to apply.
            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, recyclerView);
        } else {
            FlexibleAdapterUtils.setDefaultAppearance(getActivity(), flexibleAdapter, recyclerView);
        }

        recyclerView.setAdapter(flexibleAdapter);
    }

    /**
     * The active search text is read before the filter is cleared and reapplied after the new
     * data set, so a reload keeps the list filtered the way the user left it.
     */
    @SuppressWarnings("unchecked")
    public void updateAdapter(List<? extends IFlexible> flexibleList) {
        // The whole current filter string, search text plus any filter suffix, is read here so the
        // same string can be reapplied below; an empty string is not reapplied.
        String searchText = flexibleAdapter.hasFilter() ? flexibleAdapter.getFilter(String.class) : null;
        // Cleared so the new data set goes in unfiltered before the saved filter runs over it.
        flexibleAdapter.setFilter(null);
        // Copied into a fresh list, so the adapter does not share the caller's list; the raw type
        // is what the unchecked warning suppression covers.
        flexibleAdapter.updateDataSet(new ArrayList(flexibleList));

        if (!TextUtils.isEmpty(searchText)) {
            flexibleAdapter.setFilter(searchText);
            flexibleAdapter.filterItems();
        }
    }

    /**
     * Rebinds the rows on screen once a row's swipe menu was opened, so the other rows close
     * theirs; the open-row flag is reset first.
     */
    public void notifyVisibleItems() {
        if (flexibleAdapter.isOpenedItem && recyclerView != null) {
            flexibleAdapter.isOpenedItem = false;
            // The cast requires the list's layout manager to be a LinearLayoutManager or a
            // subclass of it; any other manager throws a ClassCastException.
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (llm != null) {
                int first = llm.findFirstVisibleItemPosition();
                int last = llm.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    flexibleAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /** A row tap: the row's holder opens or closes an expandable row; nothing is selected. */
    @Override
    public boolean onItemClick(View view, int position) {
        return false;
    }

    public void manageFloatingButton() {
        // The button keeps its layout visibility unless the subclass opts in; a tap then goes to
        // onFooterButtonClick.
        if (!isFloatingButtonVisible() || fab == null) return;

        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(v -> onFooterButtonClick());
    }

    /** The footer is added again on every data set update and empty-view change. */
    public void manageFooter() {
        if (listFooter != null) {
            flexibleAdapter.addScrollableFooter(listFooter);
        }
    }

    /**
     * When the list becomes empty with no search active, the header is redrawn so it can show its
     * empty state.
     */
    @Override
    public void onUpdateEmptyView(int size) {
        manageFooter();
        if (size == 0 && listHeader != null && !flexibleAdapter.hasFilter()) {
            flexibleAdapter.updateItem(listHeader);
        }
    }

    public void setRequestInProgress(boolean isInProgress) {
        if (listHeader != null) {
            // Rebinding the header is what makes its loading state appear on screen.
            listHeader.setRequestInProgress(isInProgress);
            flexibleAdapter.updateItem(listHeader);
        }
    }

    // ------------------------------------------------------------------ getters / setters

    public Context getApplicationContext() {
        return applicationContext;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public void setFab(FloatingActionButton fab) {
        this.fab = fab;
    }

    public BaseFlexibleHeader getListHeader() {
        return listHeader;
    }

    /** Setting null removes every scrollable header from the adapter. */
    public void setListHeader(BaseFlexibleHeader value) {
        listHeader = value;
        if (value != null) {
            flexibleAdapter.addScrollableHeader(value);
        } else {
            flexibleAdapter.removeAllScrollableHeaders();
        }
    }

    public AbstractItem getListFooter() {
        return listFooter;
    }

    public void setListFooter(AbstractItem value) {
        listFooter = value;
        // Setting null leaves any footer already in the adapter in place.
        manageFooter();
    }

    public ArrayList<InfocellItem> getInfoCells() {
        // The live list, not a copy: subclasses add their info cells to it so
        // onToolBarInfoButtonClick reaches them.
        return infoCells;
    }

    public Calendar getCalendar() {
        // The live calendar, so a caller's changes move the month that the date header and
        // getSelectedDate use.
        return calendar;
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return localBroadcastManager;
    }

    public void setBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        this.broadcastReceiver = broadcastReceiver;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /**
     * Registers a helper text with the host, so the helpers option shows and hides it with the
     * others.
     */
    public void setInfocellHelperView(InfocellHelperView infocellHelperView) {
        this.infocellHelperView = infocellHelperView;
        if (infocellHelperView != null && getActivity() instanceof ActivityNavigateMoxy) {
            ActivityNavigateMoxy activity = (ActivityNavigateMoxy) getActivity();
            activity.addInfoCellHelper(infocellHelperView);
            // The new helper text immediately matches the host's current helpers state instead of
            // waiting for the next toggle.
            infocellHelperView.setVisibility(activity.isInfoOptionSelected ? View.VISIBLE : View.GONE);
        }
    }

    // ------------------------------------------------------------------ ISorted (the whole list)

    @Override
    public SortingType getSortingType() {
        return sortingType;
    }

    @Override
    public void setSortingType(SortingType sortingType) {
        this.sortingType = sortingType;
    }

    @Override
    public String getSpoilerTitle() {
        // The whole list has no spoiler title or picture, so both come back empty and the image
        // resource is 0.
        return "";
    }

    @Override
    public String getSpoilerImage() {
        return "";
    }

    @Override
    public int getSpoilerImageRes() {
        return 0;
    }

    // ------------------------------------------------------------------ BaseContract

    @Override
    public void showProgress() {
        if (getActivity() instanceof ActivityNavigateMoxy) {
            ((ActivityNavigateMoxy) getActivity()).showProgressDialog();
        }
        // Progress is shown twice, as the host's dialog and as the header's loading state, and
        // hideProgress clears both.
        setRequestInProgress(true);
    }

    @Override
    public void hideProgress() {
        if (getActivity() instanceof ActivityNavigateMoxy) {
            ((ActivityNavigateMoxy) getActivity()).disProgressDialog();
        }
        setRequestInProgress(false);
    }

    @Override
    public void showError(@Nullable String error) {
        // Hides progress first, so a failed request does not leave the dialog or the header
        // spinner up.
        hideProgress();
        if (getActivity() != null) {
            // A null error falls back to the generic error string.
            ToastUtilsKt.showErrorToast(getActivity(), error != null ? error : getString(R.string.error));
        }
    }

    public void showAlertDialog(String message) {
        // Shows an error toast rather than a dialog; a null or empty message shows nothing.
        if (!TextUtils.isEmpty(message) && getActivity() != null) {
            ToastUtilsKt.showErrorToast(getActivity(), message);
        }
    }

    /** A dialog whose buttons call back this fragment's onAlertDialogBtn*Click with its type. */
    public void showAlertDialog(String title, String message, String actionPositive, String actionNegative, AlertType type) {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        // Back and outside taps do not close it, so the only way out is a button, and each button
        // reports the same type.
        builder.setCancelable(false)
                .setPositiveButton(actionPositive, (dialog, id) -> {
                    onAlertDialogBtnPositiveClick(type);
                    dialog.dismiss();
                });
        // A null or empty negative label gives a one-button dialog.
        if (actionNegative != null && !actionNegative.isEmpty()) {
            builder.setNegativeButton(actionNegative, (dialog, id) -> {
                onAlertDialogBtnNegativeClick(type);
                dialog.dismiss();
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
    }

    public void onAlertDialogBtnNegativeClick(AlertType alertType) {
    }

    /** Asks before deleting; "Delete" calls {@link #delete(String)}. */
    public void showDialogRemove(final String id) {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setTitle(getString(R.string.application_alert_warning))
                .setMessage(getString(R.string.application_alert_deleting))
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    // delete runs before the dialog closes; Cancel only closes it.
                    delete(id);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /** Asks before deleting, through the host's dialog, which calls {@link #delete(long)}. */
    public void showDialogRemove(final Long id) {
        // Nothing happens when the host is not an ActivityNavigateMoxy.
        if (getActivity() instanceof ActivityNavigateMoxy) {
            ((ActivityNavigateMoxy) getActivity()).showDialogRemove(id, this);
        }
    }

    /** Called by the host's remove dialog (ActivityNavigateMoxy.showDialogRemove). */
    public void delete(long id) {
    }

    public void delete(String id) {
    }

    // ------------------------------------------------------------------ search

    @Override
    public boolean isSearchEnabled() {
        // By default only admins get search; subclasses may override this.
        return TotalApp.isAdmin();
    }

    @Override
    public void bindSearchField() {
        ActivityNavigateMoxy host = getNavigateActivity();
        if (host == null) return;
        EditText searchField = host.toolbar.getSearchField();
        // The old watcher is removed first, so binding again does not filter twice for each
        // keystroke.
        searchField.removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Each edit refilters through searchAndFilter, which puts the active filter suffix
                // back on.
                searchAndFilter(text.toString());
            }
        };
        searchField.addTextChangedListener(searchTextWatcher);
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                OtherUtils.hideKeyboard(searchField);
            }
            // Returning false lets the keyboard's default action run after the keyboard is hidden.
            return false;
        });
    }

    /**
     * The filter travels inside the adapter's search text as a "&filter_by:<id>" suffix, as in
     * BaseOverviewActivity.
     */
    public void searchAndFilter(String searchText) {
        String text = searchText != null ? searchText : "";
        // Any suffix already in the text is cut off first, so reapplying a string read back from
        // the adapter never stacks two suffixes.
        if (text.contains(ActivityNavigateMoxy.FILTER_SIGN)) {
            text = text.substring(0, text.indexOf(ActivityNavigateMoxy.FILTER_SIGN));
        }
        if (filterType.getId() != R.string.filter_defaultNoFilter) {
            // With filter id N, the text "ann" becomes "ann" + FILTER_SIGN + N; the "no filter"
            // entry leaves "ann" as it is.
            text = text + ActivityNavigateMoxy.FILTER_SIGN + filterType.getId();
        }
        flexibleAdapter.setFilter(text);
        // The 300 ms delay lets fast typing collapse into a single filter pass.
        flexibleAdapter.filterItems(300L);
    }

    // ------------------------------------------------------------------ options menu

    /** The sort entry of a screen's options menu. */
    public MenuOption getMenuOptionForSorting() {
        return MenuOption.sortBy;
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = new ArrayList<>();
        // Subclasses build on this list; the helpers entry is present only when the app-wide flag
        // allows it.
        if (TotalApp.isHelpersOptionAvailable) {
            options.add(MenuOption.showHelpers);
        }
        return options;
    }

    /** Marks the filter option when a filter other than "no filter" is active. */
    public void markOptionsIfSelected(ArrayList<MenuOption> options) {
        for (MenuOption option : options) {
            // Matched by id, so a copy of the filter option is marked as well.
            if (option.getId() == MenuOption.showFilters.getId()) {
                option.setSelected(filterType.getId() != R.string.filter_defaultNoFilter);
            }
        }
    }

    /** The fragment's own menu, used when the host leaves the options to the fragment. */
    public void onOptionsClicked() {
        ArrayList<MenuOption> options = getOptions();
        if (options == null || options.isEmpty()) return;
        markOptionsIfSelected(options);

        // Read once, so the helpers entry says "hide" while helpers are shown and "show"
        // otherwise.
        boolean isInfoOptionSelected = getActivity() instanceof ActivityNavigateMoxy
                && ((ActivityNavigateMoxy) getActivity()).isInfoOptionSelected;
        ArrayList<BottomMenuItem> bottomItems = new ArrayList<>();
        for (MenuOption option : options) {
            int id = option.getId();
            // Id 1 is the entry that onMenuItemClicked treats as the helpers toggle, which is why
            // it gets the show/hide label.
            if (id == 1) {
                bottomItems.add(new BottomMenuItem(id, option.getIconRes(), getString(isInfoOptionSelected ? R.string.helper_hide : R.string.helper_show)));
            } else if (id == 3 && !TextUtils.isEmpty(filterType.getTitle())) {
                bottomItems.add(new BottomMenuItem(id, option.getIconRes(), filterType.getTitle()));
            } else {
                BottomMenuItem item = new BottomMenuItem(id, option.getIconRes(), option.getStringRes());
                item.setSelected(option.getSelected());
                bottomItems.add(item);
            }
        }
        // Shown on the child fragment manager, so the sheet belongs to this fragment and reports
        // back through onMenuItemClicked.
        BottomMenuFragment.newInstance(bottomItems, this).show(getChildFragmentManager(), BottomMenuFragment.class.getSimpleName());
    }

    @Override
    public void onMenuItemClicked(int id) {
        if (id == 1) {
            // The menu path flips the host's helpers flag itself, while the broadcast path only
            // runs onToolBarInfoButtonClick.
            if (getActivity() instanceof ActivityNavigateMoxy) {
                ((ActivityNavigateMoxy) getActivity()).toggleInfoOption();
            }
            onToolBarInfoButtonClick();
        } else {
            handleOptionSelection(id);
        }
    }

    @Override
    public void handleOptionSelection(int optionId) {
        switch (optionId) {
            case 3:
                ArrayList<FilterType> filters = getFilters();
                // With the default empty filter list no sheet opens; otherwise only the filter
                // whose id matches the active one is marked selected.
                if (filters != null && !filters.isEmpty()) {
                    for (FilterType filter : filters) {
                        filter.setSelected(filter.getId() == filterType.getId());
                    }
                    BottomFilterFragment.newInstance(filters, this).show(getChildFragmentManager(), BottomFilterFragment.TAG);
                }
                break;
            case 8:
                // This fragment is passed as the spoiler, so the sort sheet works on the whole
                // list.
                onShowSortingOptions(this);
                break;
            case 10:
                showYearMonthPicker();
                break;
            case 14:
                showYearPicker();
                break;
        }
    }

    /** Shows or hides the helper texts of the header and of the info cells. */
    public void onToolBarInfoButtonClick() {
        if (listHeader != null) {
            listHeader.onToolBarInfoButtonClick();
            flexibleAdapter.updateItem(listHeader);
        }
        for (InfocellItem infoCell : infoCells) {
            infoCell.onToolBarInfoButtonClick();
            flexibleAdapter.updateItem(infoCell);
        }
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        return new ArrayList<>();
    }

    @Override
    public void onFilterSelected(FilterType filterType) {
        filterList(filterType);
    }

    /** The current search text is reapplied together with the new filter. */
    @Override
    public void filterList(FilterType selectedFilterType) {
        filterType = selectedFilterType;
        // With no adapter filter, an empty search is combined with the new filter.
        String searchText = flexibleAdapter.hasFilter() ? flexibleAdapter.getFilter(String.class) : "";
        searchAndFilter(searchText);
    }

    /** Name and age orderings, ascending and descending; each call appends. */
    public void populateSortingOptions() {
        sortingOptions.add(new SortingType(R.string.helper_firstNameAsc));
        sortingOptions.add(new SortingType(R.string.helper_firstNameDesc));
        sortingOptions.add(new SortingType(R.string.helper_lastNameAsc));
        sortingOptions.add(new SortingType(R.string.helper_lastNameDesc));
        sortingOptions.add(new SortingType(R.string.helper_ageAsc));
        sortingOptions.add(new SortingType(R.string.helper_ageDesc));
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted spoiler) {
        // The same live list comes back for any spoiler.
        return sortingOptions;
    }

    @Override
    public void sort(SortingType selectedSortingType, @Nullable ISorted spoiler) {
    }

    @Override
    public void onShowSortingOptions(ISorted spoiler) {
        BottomSortingFragment.newInstance(getSortingOptions(spoiler), this, spoiler)
                .show(getChildFragmentManager(), BottomSortingFragment.class.getSimpleName());
    }

    // ------------------------------------------------------------------ dates

    public void showYearPicker() {
        BottomSheetYearMonthPickerDialog dialog = new BottomSheetYearMonthPickerDialog();
        dialog.setListener(this);
        dialog.setYearOnly(true);
        dialog.show(getChildFragmentManager(), BottomSheetYearMonthPickerDialog.class.getSimpleName());
    }

    /**
     * The year picker limited to minYear..maxYear (1 January to 31 December). The dialog's limits
     * are Kotlin internal, so Java reaches them under the module-suffixed names.
     */
    public void showYearPicker(int minYear, int maxYear) {
        BottomSheetYearMonthPickerDialog dialog = new BottomSheetYearMonthPickerDialog();
        dialog.setListener(this);
        dialog.setYearOnly(true);
        Calendar min = Calendar.getInstance();
        // Calendar.set leaves the time of day as now, so both limits carry the current hour and
        // minute.
        min.set(minYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.set(maxYear, Calendar.DECEMBER, 31);
        dialog.setMinDate(min.getTimeInMillis());
        dialog.setMaxDate(max.getTimeInMillis());
        dialog.show(getChildFragmentManager(), BottomSheetYearMonthPickerDialog.class.getSimpleName());
    }

    public void showYearMonthPicker() {
        BottomSheetYearMonthPickerDialog dialog = new BottomSheetYearMonthPickerDialog();
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), BottomSheetYearMonthPickerDialog.class.getSimpleName());
    }

    @Override
    public void onYearMonthSet(int year, int month) {
    }

    @Override
    public void onDatePicker() {
        showYearMonthPicker();
    }

    @Override
    public void onPrevDate() {
        // Because the calendar sits on day 1, the month never clips: one month back from day 1 of
        // January is day 1 of December of the year before.
        calendar.add(Calendar.MONTH, -1);
    }

    @Override
    public void onNextDate() {
        calendar.add(Calendar.MONTH, 1);
    }

    @Override
    public long getSelectedDate() {
        // Day 1 of the shown month, at the time of day set when the fragment was constructed.
        return calendar.getTimeInMillis();
    }

    /** The host when it is one of the app's screens with a toolbar, else null. */
    private ActivityNavigateMoxy getNavigateActivity() {
        // Also requires a toolbar, so callers can use host.toolbar without a null check.
        if (getActivity() instanceof ActivityNavigateMoxy && ((ActivityNavigateMoxy) getActivity()).toolbar != null) {
            return (ActivityNavigateMoxy) getActivity();
        }
        return null;
    }
}
