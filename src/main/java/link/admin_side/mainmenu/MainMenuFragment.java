/*
 * Admin main-menu screen: a filterable grid of menu items plus a strip of quick-access tiles with
 * badge counts. On view creation it works out which items the admin options hide, registers two
 * local broadcast receivers and asks the presenter for control-centre data. Both the success path
 * and the error path end in fillMenu, which rebuilds the grid from MainMenuUtils and the quick
 * strip from the static TotalApp.controlCentreSections. Selections are not navigated here. They
 * are broadcast as "main_menu_selected" with the menu id for another component to act on.
 * hiddenMainMenuItems must be set before fillMenu runs, because both the grid and the quick strip
 * filter by it.
 */
package link.admin_side.mainmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import link.admin_side.mainmenu.control_centre.ControlCentreContract;
import link.admin_side.mainmenu.control_centre.ControlCentrePresenter;
import link.admin_side.mainmenu.data.AdminHiddenMainMenuItem;
import link.admin_side.mainmenu.data.ControlCentreResponse;
import link.admin_side.mainmenu.data.Section;
import link.admin_side.mainmenu.data.SectionKey;
import link.admin_side.mainmenu.model.MainMenuItem;
import link.admin_side.mainmenu.quick_access.QuickAccessManageActivity;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.SearchFieldBinder;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.MainMenuUtils;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import org.jetbrains.annotations.NotNull;

/**
 * Main Menu class
 */
public class MainMenuFragment extends MvpAppCompatFragment implements SearchFieldBinder, View.OnClickListener, ControlCentreContract, FlexibleAdapter.OnItemClickListener {
    /**
     * Grid span count. Each item reports its own width in columns out of these 4 through
     * getSpanSize.
     */
    public static final int AMOUNT_ELEMENTS_IN_ROW = 4;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; fillMenu clears and refills it on every rebuild.
     */
    private final List<MainMenuItem> menuItems = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private final HashMap<String, ArrayList<MainMenuItem>> menuItemsMap = new HashMap<>();

    private View btnSearchClear;
    private View focusableView;
    private CollapsingToolbarLayout searchCollapsing;
    private FlexboxLayout quickMenu;

    private FlexibleAdapter adapter;
    /**
     * Holds the second value of the pair returned by MainMenuUtils.getAdminMenuItems. It is reset
     * to 0 in onCreate and overwritten on every fillMenuItems.
     */
    public int registerIndex;

    @InjectPresenter
    ControlCentrePresenter controlCentrePresenter;

    /**
     * Null until onViewCreated runs getHiddenSections; populateQuickMenu calls contains on it, so
     * it must be assigned before any rebuild.
     */
    private List<AdminHiddenMainMenuItem> hiddenMainMenuItems;

    public MainMenuFragment() {
    }

    public static MainMenuFragment newInstance() {
        Bundle args = new Bundle();
        MainMenuFragment fragment = new MainMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerIndex = 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_main_menu_admin, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Computed before the receivers are registered and before the data request, so the first
        // fillMenu already filters with it.
        hiddenMainMenuItems = getHiddenSections();

        ActivityNavigateMoxy activity = ((ActivityNavigateMoxy)getActivity());
        if (activity != null) {
            // Both receivers are unregistered in onDestroyView, matching the view lifecycle rather
            // than the fragment lifecycle.
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("menuChanged"));
            LocalBroadcastManager.getInstance(activity).registerReceiver(controlCentreReceiver, new IntentFilter("control_centre_updated"));
        }


        swipeRefreshLayout = view.findViewById(R.id.as_main_menu_swiperefresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.black);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        // Pull-to-refresh repeats the data request. The spinner is stopped in
        // onGotControlCentreData or showError, whichever the presenter calls.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            controlCentrePresenter.getControlCentreData();
        });

        quickMenu = view.findViewById(R.id.llQuickMenu);
        focusableView = view.findViewById(R.id.as_main_menu_focusable_view);
        searchCollapsing = view.findViewById(R.id.as_main_menu_search);

        recyclerView = view.findViewById(R.id.rv_as_main_menu);

        // The adapter wraps menuItems; later changes are pushed through updateDataSet in fillMenu.
        adapter = new BaseFlexibleAdapter<>(menuItems);
        adapter.setDisplayHeadersAtStartUp(true);

        adapter.addListener(this);

        SmoothScrollGridLayoutManager gridLayoutManager = new SmoothScrollGridLayoutManager(getActivity(), AMOUNT_ELEMENTS_IN_ROW);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Lets each item choose how many of the 4 columns it fills, so one row can mix
                // widths.
                return adapter.getItem(position).getSpanSize(AMOUNT_ELEMENTS_IN_ROW, position);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Spacing is added only to views of the main_menu_button_item type: 10 on the left and
        // right, none on top or bottom.
        recyclerView.addItemDecoration(
                new FlexibleItemDecoration(getActivity())
                        .addItemViewType(R.layout.main_menu_button_item, 10, 0, 10, 0)
        );
        recyclerView.setHasFixedSize(true); //Size of RV will not change

        // Any touch on the grid moves focus to focusableView, taking it away from the search
        // field. Returning false lets the RecyclerView still handle the touch.
        recyclerView.setOnTouchListener((view1, motionEvent) -> {
            focusableView.requestFocus();
            return false;
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pull-to-refresh is allowed only while the first item is fully visible. When the
                // list is scrolled down, a downward drag scrolls the list instead of starting a
                // refresh. The check runs on each scroll state change.
                swipeRefreshLayout.setEnabled(gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        EditText searchField = view.findViewById(R.id.as_main_menu_search_field);
        onSearchBind(searchField);
        btnSearchClear = view.findViewById(R.id.as_menu_search_clear);
        // Setting empty text fires afterTextChanged, which hides this button and resets the filter
        // to an empty query.
        btnSearchClear.setOnClickListener(view1 -> searchField.setText(""));

        if (activity != null) {
            activity.toolbar.hideSearchButton().hideMoreButton().showQuickAccessBtn((view1)-> {
                startQuickAccessActivity();
            });
        }

        // First load of the menu; the result arrives in onGotControlCentreData or showError.
        controlCentrePresenter.getControlCentreData();
    }

    @Override
    public void onGotControlCentreData(ControlCentreResponse controlCentreResponse) {
        // Stops the pull-to-refresh spinner when this response answers a refresh.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null response leaves the previously cached TotalApp.controlCentreSections in place,
        // and the menu is still rebuilt from it.
        if (controlCentreResponse != null) {
            TotalApp.controlCentreSections = controlCentreResponse.getSections();
            if (getActivity() != null) {
                // This fragment's own controlCentreReceiver also listens for this action.
                // LocalBroadcastManager delivers it asynchronously, so fillMenu runs once below
                // and again when the broadcast arrives.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("control_centre_updated"));
            }
        }
        fillMenu();
    }

    @Override
    public void onQuickAccessSaved(ControlCentreResponse controlCentreResponse) {

    }

    @Override
    public void showError(String errorMessage) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        Log.d("MainMenuFragment", "onGotControlCentreData error " + errorMessage);
        // Even on failure the menu is built, using whatever sections are already cached, so the
        // screen is not left empty.
        fillMenu();
    }

    /**
     * Order matters: menuItems is cleared before fillMenuItems appends to it, and the grid is
     * updated before the quick strip is rebuilt from the same cached sections.
     */
    private void fillMenu() {
        menuItems.clear();
        fillMenuItems();
        adapter.updateDataSet(menuItems);
        populateQuickMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if(broadcastReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            }
            if(controlCentreReceiver != null) {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(controlCentreReceiver);
            }
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The admin options may have changed, so hidden items are recomputed before the
            // rebuild.
            hiddenMainMenuItems = getHiddenSections();
            fillMenu();
        }
    };

    private final BroadcastReceiver controlCentreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds with the existing hidden list; only the cached sections are assumed to have
            // changed.
            fillMenu();
        }
    };

    /**
     * Inflates one quick tile and adds it to quickMenu. The first section whose key equals
     * sectionKey supplies the badges: advisories on the left, alerts on the right. A count of 0 or
     * less makes a badge INVISIBLE, keeping its space. If no section matches, both badges keep
     * their layout defaults. The caller has already checked TotalApp.controlCentreSections for
     * null.
     */
    private void addQuickMenuSection(SectionKey sectionKey) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View quickItem = layoutInflater.inflate(R.layout.layout_quick_menu_item, null);
        ImageView imageView = quickItem.findViewById(R.id.quick_menu_item_icon);
        imageView.setImageResource(sectionKey.getIconRes());

        TextView leftBadge = quickItem.findViewById(R.id.quick_menu_item_left_badge);
        TextView rightBadge = quickItem.findViewById(R.id.quick_menu_item_right_badge);

        Section sectionResult = null;
        List<Section> sections = TotalApp.controlCentreSections;
        for (Section section : sections) {
            if (sectionKey.equals(section.getSectionKey())) {
                sectionResult = section;
                break;
            }
        }
        if (sectionResult != null) {
            int leftCount = sectionResult.getCountOfAdvisories();
            int rightCount = sectionResult.getCountOfAlerts();
            if (leftCount > 0) {
                leftBadge.setText(String.valueOf(leftCount));
                leftBadge.setVisibility(View.VISIBLE);
            } else {
                leftBadge.setVisibility(View.INVISIBLE);
            }
            if (rightCount > 0) {
                rightBadge.setText(String.valueOf(rightCount));
                rightBadge.setVisibility(View.VISIBLE);
            } else {
                rightBadge.setVisibility(View.INVISIBLE);
            }
        }
        quickItem.setOnClickListener(view -> {
            String menuId = MainMenuUtils.getMenuIdForSectionKey(sectionKey);
            if (menuId != null) {
                // An id containing "observations_add" opens the pending-observation screen
                // directly, passing TotalApp.AID as the child id, and skips the broadcast.
                if (menuId.contains("observations_add")) {
                    Intent intent = new Intent(requireActivity(), PendingObservationManageActivity.class);
                    intent.putExtra("progress_childId", TotalApp.AID);
                    startActivity(intent);
                    return;
                }
                if (menuId.contains("quick_menu|")) {
                    // Removes the prefix so the id matches the plain menu ids, e.g. "quick_menu|X"
                    // becomes "X". replace removes every occurrence, not only a leading one.
                    menuId = menuId.replace("quick_menu|", "");
                }
                handleSelectedMenuId(menuId);
            }
        });
        quickMenu.addView(quickItem);
    }

    private void populateQuickMenu() {
        // Old tiles are removed first so repeated rebuilds do not stack duplicates.
        quickMenu.removeAllViews();
        List<Section> sections = TotalApp.controlCentreSections;
        if (sections != null) {
            // Sorts the shared static list in place by SectionKey order, so other readers of
            // TotalApp.controlCentreSections also see it reordered.
            Collections.sort(sections, (o1, o2) -> o1.getSectionKey().compareTo(o2.getSectionKey()));
            for (Section section : sections) {
                SectionKey sectionKey = section.getSectionKey();
                boolean inQuickAccess = section.getInQuickAccess();
                // A tile needs three things: the server marks the section as in quick access, the
                // key itself allows quick access, and its matching hidden-menu item is not in
                // hiddenMainMenuItems.
                if (inQuickAccess && sectionKey.isQuickAccessSection()) {
                    AdminHiddenMainMenuItem item = MainMenuUtils.getHiddenItemForSectionKey(sectionKey);
                    if (!hiddenMainMenuItems.contains(item)) {
                        addQuickMenuSection(sectionKey);
                    }
                }
            }
        }
        // The strip collapses completely when no tile was added, including when no sections are
        // cached.
        if (quickMenu.getChildCount() == 0) {
            quickMenu.setVisibility(View.GONE);
        } else {
            quickMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats concealedSections as the list of entries that stay visible. Each candidate whose
     * second value is absent from it is returned as hidden. A null or empty list hides every
     * candidate. Example: list ["rooms"] with candidates rooms, food, profile returns food and
     * profile.
     */
    private List<AdminHiddenMainMenuItem> checkItemConcealing(List<String> concealedSections, List<Pair<String, String>> allItemsToCheck) {
        List<AdminHiddenMainMenuItem> hiddenMainMenuItems = new ArrayList<>();
        for (Pair<String, String> itemToCheck : allItemsToCheck) {
            if (concealedSections == null || concealedSections.size() == 0 || !concealedSections.contains(itemToCheck.second)) {
                AdminHiddenMainMenuItem hiddenMainMenuItem = new AdminHiddenMainMenuItem(itemToCheck.first, itemToCheck.second);
                hiddenMainMenuItems.add(hiddenMainMenuItem);
            }
        }
        return hiddenMainMenuItems;
    }

    /**
     * Builds the hidden list group by group from TotalApp.optionsAdmin. When the options are null,
     * it returns an empty list, so nothing is hidden. Later contains checks match items by
     * AdminHiddenMainMenuItem equality. Each special entry therefore depends on the groups added
     * before it.
     */
    private List<AdminHiddenMainMenuItem> getHiddenSections() {
        List<AdminHiddenMainMenuItem> hiddenMenuItems = new ArrayList<>();

        if (TotalApp.optionsAdmin != null) {
            List<Pair<String, String>> itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("manage", "rooms"));
            itemsToCheck.add(new Pair<String, String>("manage", "food"));
            itemsToCheck.add(new Pair<String, String>("manage", "profile"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getManage(), itemsToCheck));

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("setting", "notes"));
            itemsToCheck.add(new Pair<String, String>("setting", "visitors"));
            itemsToCheck.add(new Pair<String, String>("setting", "risk"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getSetting(), itemsToCheck));

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("daily", "notes"));
            itemsToCheck.add(new Pair<String, String>("daily", "bottles"));
            itemsToCheck.add(new Pair<String, String>("daily", "nappy"));
            itemsToCheck.add(new Pair<String, String>("daily", "sleeping"));
            itemsToCheck.add(new Pair<String, String>("daily", "checklist"));
            itemsToCheck.add(new Pair<String, String>("daily", "food"));
            itemsToCheck.add(new Pair<String, String>("daily", "suncream"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getDaily(), itemsToCheck));
            // Live feed is hidden unless LIVE_FEED is exactly "true" or "1"; any other value, or
            // null, hides it.
            if (TotalApp.LIVE_FEED == null || !(TotalApp.LIVE_FEED.equals("true") || TotalApp.LIVE_FEED.equals("1"))) {
                hiddenMenuItems.add(new AdminHiddenMainMenuItem("daily", "live_feed"));
            }

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("children", "children"));
            itemsToCheck.add(new Pair<String, String>("children", "concerns"));
            itemsToCheck.add(new Pair<String, String>("children", "included"));
            itemsToCheck.add(new Pair<String, String>("children", "moving"));
            itemsToCheck.add(new Pair<String, String>("children", "waiting"));
            itemsToCheck.add(new Pair<String, String>("children", "departing"));
            itemsToCheck.add(new Pair<String, String>("children", "birthdays"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getChildren(), itemsToCheck));

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("parents", "access"));
            itemsToCheck.add(new Pair<String, String>("parents", "authorised"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getParents(), itemsToCheck));

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("parents", "pm"));
            // The ("parents","pm") entry is judged against the communicate options list, not the
            // parents list.
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getCommunicate(), itemsToCheck));

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("staff", "profile"));
            itemsToCheck.add(new Pair<String, String>("staff", "administrators"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getStaff(), itemsToCheck));

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("progress", "overview"));
            itemsToCheck.add(new Pair<String, String>("progress", "ilps"));
            itemsToCheck.add(new Pair<String, String>("progress", "pending"));
            itemsToCheck.add(new Pair<String, String>("progress", "checkpoints"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getProgress(), itemsToCheck));
            // Must stay after the progress items are added above, so the contains check sees a
            // hidden ("progress","overview") from this group.
            if (TotalApp.isRegionScottish() || !TotalApp.isArchivedProgressVisible || hiddenMenuItems.contains(new AdminHiddenMainMenuItem("progress", "overview"))) {
                hiddenMenuItems.add(new AdminHiddenMainMenuItem("progress", "progress_old"));
            }

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("medical", "overview"));
            itemsToCheck.add(new Pair<String, String>("medical", "vacinate"));
            itemsToCheck.add(new Pair<String, String>("medical", "accidents"));
            itemsToCheck.add(new Pair<String, String>("medical", "short"));
            itemsToCheck.add(new Pair<String, String>("medical", "long"));
            itemsToCheck.add(new Pair<String, String>("medical", "medicines"));
            itemsToCheck.add(new Pair<String, String>("medical", "child_temperatures"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getMedical(), itemsToCheck));

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("register", "register"));
            // The register entry is judged against the daily options list, so it stays visible
            // only if that list contains "register".
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getDaily(), itemsToCheck));

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("legal", "policies"));
            itemsToCheck.add(new Pair<String, String>("legal", "permissions"));
            itemsToCheck.add(new Pair<String, String>("legal", "bookkeeping"));
            itemsToCheck.add(new Pair<String, String>("legal", "contracts"));
            itemsToCheck.add(new Pair<String, String>("legal", "signatures"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getLegal(), itemsToCheck));

            itemsToCheck = new ArrayList<>();
            itemsToCheck.add(new Pair<String, String>("galleries", "photo"));
            itemsToCheck.add(new Pair<String, String>("galleries", "video"));
            itemsToCheck.add(new Pair<String, String>("galleries", "photo_duplicate"));
            hiddenMenuItems.addAll(checkItemConcealing(TotalApp.optionsAdmin.getGalleries(), itemsToCheck));
            // The upload-manager entry, with an empty first value, is hidden only when both photo
            // and video are hidden. It must come after the galleries group is added.
            if (hiddenMenuItems.contains(new AdminHiddenMainMenuItem("galleries", "photo"))
                    && hiddenMenuItems.contains(new AdminHiddenMainMenuItem("galleries", "video"))) {
                hiddenMenuItems.add(new AdminHiddenMainMenuItem("", "upload_manager"));
            }

            LogApp.debug("AccessTag", "hiddenMenuItems " + hiddenMenuItems);
        }
        return hiddenMenuItems;
    }

    private void fillMenuItems() {
        // The returned pair carries the item list and an integer that is stored in registerIndex.
        Pair<List<MainMenuItem>, Integer> destinationMenuItems = MainMenuUtils.getAdminMenuItems(getActivity(), hiddenMainMenuItems);

        List<MainMenuItem> items = destinationMenuItems.first;
        int height = destinationMenuItems.second;
        this.registerIndex = height;

        Intent intent = new Intent("main_menu_generated");
        // The full list, including quick-menu and logout entries, is broadcast before filtering,
        // so listeners receive every item. The cast needs getAdminMenuItems to return an
        // ArrayList.
        intent.putExtra("main_menu_generated", (ArrayList) items);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        menuItems.addAll(items);
        // Iterates over the source list while removing from menuItems, so the loop never modifies
        // the list it walks. Items whose ids contain "quick_menu|" or "logout" are left out of the
        // grid.
        for (MainMenuItem menuItem : items) {
            String menuId = menuItem.getId();
            if (menuId != null) {
                if (menuId.contains("quick_menu|") || menuId.contains("logout")) {
                    menuItems.remove(menuItem);
                }
            }
        }
    }

    @Override
    public void showProgress() {
        if (getActivity() != null) {
            // The progress dialog is skipped while the pull-to-refresh spinner is running, so only
            // one indicator shows.
            if (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing()) {
                ((ActivityNavigateMoxy) getActivity()).showProgressDialog();
            }
        }
    }

    @Override
    public void hideProgress() {
        if (getActivity() != null) {
            // Uses the same check as showProgress, so the dialog is dismissed only in the case
            // where it would have been shown.
            if (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing()) {
                ((ActivityNavigateMoxy) getActivity()).disProgressDialog();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSearchBind(EditText searchView) {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while there is text.
                btnSearchClear.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
                String newQuery = String.valueOf(editable);
                // Filtering runs only when the query differs from the current filter, and the 300
                // ms delay lets fast typing collapse into one filter pass.
                if (adapter.hasNewFilter(newQuery)) {
                    adapter.setFilter(newQuery);
                    adapter.filterItems(300L);
                }
            }
        });
    }

    @Override
    public boolean onItemClick(View view, int position) {
        AbstractFlexibleItem item = (AbstractFlexibleItem) adapter.getItem(position);
        // Headers or other item types are ignored; only MainMenuItem clicks produce a selection.
        if (item instanceof MainMenuItem) {
            String menuId = ((MainMenuItem) item).getId();
            handleSelectedMenuId(menuId);
        }
        // Returning false leaves the item's activated state unchanged in the adapter.
        return false;
    }

    private void handleSelectedMenuId(String menuId) {
        // The fragment only announces the chosen id; whatever receives "main_menu_selected"
        // performs the navigation.
        Intent intent = new Intent("main_menu_selected");
        intent.putExtra("main_menu_selected", menuId);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void startQuickAccessActivity() {
        Intent intent = new Intent(getActivity(), QuickAccessManageActivity.class);
        // The quick-access screen receives the current hidden items so it can leave them out.
        // getHiddenSections always builds an ArrayList, which this cast needs.
        intent.putParcelableArrayListExtra("hiddenItems", (ArrayList<? extends Parcelable>) hiddenMainMenuItems);
        startActivity(intent);
    }
}
