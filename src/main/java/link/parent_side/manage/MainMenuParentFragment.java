/*
 * Shows the parent's main menu as a searchable four-column grid and passes taps on to other
 * components by local broadcast. When the view is created it builds the menu through MainMenuUtils
 * and wires up the grid, the search field and pull-to-refresh. It then asks the injected presenter
 * for control-centre data. The presenter answers through onGotControlCentreData or showError, and
 * each of these stops the refresh spinner and redraws the grid. The adapter is built on menuItems,
 * which fillMenuItems clears and refills in place.
 */
package link.parent_side.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import link.admin_side.mainmenu.control_centre.ControlCentreContract;
import link.admin_side.mainmenu.control_centre.ControlCentrePresenter;
import link.admin_side.mainmenu.data.ControlCentreResponse;
import link.admin_side.mainmenu.model.MainMenuItem;
import link.babysdays.R;
import link.general.SearchFieldBinder;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.MainMenuUtils;
import link.parent_side.manage.data.HiddenMainMenuItem;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

public class MainMenuParentFragment extends MvpAppCompatFragment implements
		SearchFieldBinder,
		ControlCentreContract,
		FlexibleAdapter.OnItemClickListener,
		FlexibleAdapter.OnUpdateListener {

	/**
	 * Number of grid columns, also handed to each item's getSpanSize so the item can say how many
	 * of these columns it covers.
	 */
	public static final int AMOUNT_ELEMENTS_IN_ROW = 4;

	/**
	 * Set by the generated presenters binder, and called directly by onViewCreated and the refresh
	 * listener, so it has to be set before the view exists.
	 */
	@InjectPresenter
	ControlCentrePresenter controlCentrePresenter;

	private RecyclerView recyclerView;

	private final HashMap<String, ArrayList<MainMenuItem>> menuItemsMap = new HashMap<>();
	/**
	 * The adapter's backing list, kept as the same instance for the fragment's lifetime.
	 */
	private final List<MainMenuItem> menuItems = new ArrayList<>();

	private SwipeRefreshLayout swipeRefreshLayout;

	private FlexibleAdapter adapter;

	private View focusableView;
	private View btnSearchClear;
	private CollapsingToolbarLayout searchCollapsing;

	/**
	 * Sections to leave out of the menu, read again each time the view is created and then handed
	 * to MainMenuUtils.
	 */
	private List<HiddenMainMenuItem> hiddenMainMenuItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass call lets Moxy attach and inject presenters before any view callback
		// runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_menu_parent, container, false);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		// Loaded before fillMenuItems runs, because that method filters the menu with it.
		hiddenMainMenuItems = MainMenuUtils.getHiddenParentSections();

		swipeRefreshLayout = rootView.findViewById(R.id.ps_main_menu_swipe_refresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.black);
		swipeRefreshLayout.setNestedScrollingEnabled(true);
		// A swipe asks for the data again, and the spinner is stopped in onGotControlCentreData or
		// showError.
		swipeRefreshLayout.setOnRefreshListener(() -> controlCentrePresenter.getControlCentreData());

		focusableView = rootView.findViewById(R.id.ps_main_menu_focusable_view);

		searchCollapsing = rootView.findViewById(R.id.ps_main_menu_search);

		recyclerView = rootView.findViewById(R.id.rv_ps_main_menu);

		// The adapter keeps this same list, so later refills in fillMenuItems are seen through it.
		adapter = new BaseFlexibleAdapter(menuItems);
		adapter.setDisplayHeadersAtStartUp(true);
		adapter.addListener(this);

		SmoothScrollGridLayoutManager gridLayoutManager = new SmoothScrollGridLayoutManager(getActivity(), AMOUNT_ELEMENTS_IN_ROW);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Each item returns its own width in columns, out of AMOUNT_ELEMENTS_IN_ROW, for
				// its position.
				return adapter.getItem(position).getSpanSize(AMOUNT_ELEMENTS_IN_ROW, position);
			}
		});

		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Adds left and right offsets of 10 and no top or bottom offset, and only to views built
		// from the menu button layout.
		recyclerView.addItemDecoration(
				new FlexibleItemDecoration(getActivity()).addItemViewType(
						R.layout.main_menu_button_item, 10, 0, 10, 0)
		);

		recyclerView.setHasFixedSize(true);

		// Any touch on the grid moves focus to focusableView, which takes focus away from the
		// search field. Returning false lets the grid still handle the touch for scrolling and
		// clicks.
		recyclerView.setOnTouchListener((v, event) -> {
			focusableView.requestFocus();
			return false;
		});

		// pull-to-refresh is only allowed while the list is scrolled to the top
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Checked only when the scroll state changes. For example, if the first fully
				// visible position is 3 when scrolling stops, swiping stays off until a later stop
				// at position 0.
				swipeRefreshLayout.setEnabled(gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
			}
		});

		// Has to run after the adapter is created, because fillMenuItems passes the list to
		// adapter.updateDataSet.
		fillMenuItems();

		EditText searchFieldView = rootView.findViewById(R.id.ps_main_menu_search_field);
		// The watcher reads btnSearchClear only when the text changes, and by then the next lines
		// have set it.
		onSearchBind(searchFieldView);

		btnSearchClear = rootView.findViewById(R.id.ps_menu_search_clear);
		// Clearing the text fires afterTextChanged, which hides this button and resets the filter
		// to an empty query.
		btnSearchClear.setOnClickListener(v -> searchFieldView.setText(""));

		// First data load, with the result coming back through onGotControlCentreData or
		// showError.
		controlCentrePresenter.getControlCentreData();

		// The cast expects the host activity to be an ActivityNavigateMoxy.
		if(getActivity() != null) {
			((ActivityNavigateMoxy) getActivity()).toolbar.hideInfoButton();
		}
	}

	private void fillMenuItems() {


		ArrayList<MainMenuItem> parentMenuItems = MainMenuUtils.getParentMenuItems(getActivity(), hiddenMainMenuItems);


		// Listeners get every generated item, including logout entries, before those entries are
		// dropped for the grid.
		Intent intent = new Intent("main_menu_generated");
		intent.putExtra("main_menu_generated", parentMenuItems);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);





		menuItems.clear();
		menuItems.addAll(parentMenuItems);

		// the logout entry is not shown in the parent menu grid
		for(MainMenuItem menuItem : parentMenuItems){
			// Items with a null id stay in the grid. Any id that contains logout, for example
			// parent_logout, is removed.
			if(menuItem.getId()!=null && menuItem.getId().contains("logout")){
				menuItems.remove(menuItem);
			}

		}
		
		// Called again on every view recreation; the list is cleared first so a reused fragment
		// instance does not show duplicates.
		adapter.updateDataSet(menuItems);
	}

	@Override
	public void onSearchBind(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the field has text.
				btnSearchClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
				String newText = String.valueOf(s);
				// A query equal to the current filter does not restart filtering. A changed query
				// is filtered after a 300 ms delay.
				if (adapter.hasNewFilter(newText)) {
					adapter.setFilter(newText);
					adapter.filterItems(300);
				}
			}
		});
	}


	@Override
	public boolean onItemClick(View view, int position) {
		// Takes focus off the search field before the tap is handled.
		focusableView.requestFocus();

		// Only MainMenuItem entries are broadcast, and any other item type is ignored.
		AbstractFlexibleItem flexibleItem = (AbstractFlexibleItem) adapter.getItem(position);
		if (flexibleItem instanceof MainMenuItem) {
			String menuItemId = ((MainMenuItem) flexibleItem).getId();

			Intent intent = new Intent("main_menu_selected");
			intent.putExtra("main_menu_selected", menuItemId);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		}

		// Returning false leaves the item unactivated in the adapter.
		return false;
	}


	@Override
	public void onUpdateEmptyView(int size) {
		// When items are shown and the grid is at its top, the search bar scrolls away with the
		// content and comes back on any downward scroll. When the filter leaves zero items or the
		// grid is scrolled down, only ENTER_ALWAYS is set, and without the SCROLL flag the bar
		// stays in place.
		if (size != 0 && !recyclerView.canScrollVertically(-1)) {
			AppBarLayout.LayoutParams params = ((AppBarLayout.LayoutParams) searchCollapsing.getLayoutParams());
			int flags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS;
			params.setScrollFlags(flags);
			searchCollapsing.setLayoutParams(params);
		} else {
			AppBarLayout.LayoutParams params = ((AppBarLayout.LayoutParams) searchCollapsing.getLayoutParams());
			int flags = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS;
			params.setScrollFlags(flags);
			searchCollapsing.setLayoutParams(params);
		}
	}

	@Override
	public void onGotControlCentreData(ControlCentreResponse controlCentreResponse) {
		// Stops the spinner only if a pull started this request.
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}

		if (controlCentreResponse != null) {
			// Stores the sections app-wide and tells other screens through the
			// control_centre_updated broadcast. A null response keeps the earlier sections.
			TotalApp.controlCentreSections = controlCentreResponse.getSections();
			if(getActivity() != null) {
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("control_centre_updated"));
			}
		}

		if (adapter != null) {
			// Redraws every item whether or not new data arrived.
			adapter.notifyDataSetChanged();
		}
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

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showProgress() {
		// During a pull the spinner is the only progress indicator, so the dialog is skipped.
		// Before onViewCreated, when swipeRefreshLayout is null, the dialog is still shown.
		if (getActivity() != null && (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing())) {
			((ActivityNavigateMoxy) getActivity()).showProgressDialog();
		}
	}

	@Override
	public void hideProgress() {
		// Uses the same condition as showProgress.
		if (getActivity() != null && (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing())) {
			((ActivityNavigateMoxy) getActivity()).disProgressDialog();
		}
	}
}
