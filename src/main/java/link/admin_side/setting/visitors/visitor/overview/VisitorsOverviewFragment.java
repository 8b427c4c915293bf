/*
 * Lists the visitors of one calendar month as swipeable cards in admin settings. initView pins the
 * calendar to day 1, and initData turns it into a 1-based month and a year for
 * presenter.getVisitors. The presenter answers through showVisitorsResult, which refills the
 * shared visitors list, sorts it and rebuilds the adapter items. Stepping the month, picking a
 * year and month, a "visitor_changed" local broadcast and a finished delete all reload through
 * initData. Taps, swipe buttons and the bottom-sheet menu route to the view screen, the edit
 * screen or the remove dialog.
 */
package link.admin_side.setting.visitors.visitor.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import link.admin_side.setting.visitors.visitor.data.ComparatorVisitors;
import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.admin_side.setting.visitors.visitor.manage.VisitorsManageActivity;
import link.admin_side.setting.visitors.visitor.overview.models.VisitorsOverviewHeader;
import link.admin_side.setting.visitors.visitor.overview.models.VisitorsOverviewItem;
import link.admin_side.setting.visitors.visitor.view.VisitorViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.BottomSheetYearMonthPickerDialog;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;

import moxy.presenter.InjectPresenter;

public class VisitorsOverviewFragment extends BaseOverviewFragment
        implements VisitorsOverviewContract, SwipeCardButtonsListener<Visitors.Visitor>,
        DialogItemClickListener<Visitors.Visitor>, BottomSheetYearMonthPickerDialog.OnYearMonthSetListener {

    /**
     * Holds the shown month's visitors; an empty response empties it, so sort() and the view
     * screen never see a previous month's visitors.
     */
    private final ArrayList<Visitors.Visitor> visitors = new ArrayList<>();

    @InjectPresenter
    VisitorsOverviewPresenter presenter;

    @Override
    public int getToolbarTitleRes() {
        return R.string.settings_visitors_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void initBroadcastReceiver() {
        // Any "visitor_changed" broadcast reloads the month currently shown, so edits made on
        // other screens appear here without a manual refresh.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApp.debug("visitors", " broadcastReceiver ");
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("visitor_changed"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new VisitorsOverviewHeader(this);
    }

    @Override
    public void initView(View view) {
        // Day 1 keeps later set(MONTH) calls inside the chosen month. With the day at 31, a
        // lenient Calendar would turn February 31 into early March.
        getCalendar().set(Calendar.DATE, 1);
    }


    @Override
    public void initData() {
        // Calendar.MONTH is zero-based, so March (2) is sent as 3.
        int month = getCalendar().get(Calendar.MONTH) + 1;
        int year = getCalendar().get(Calendar.YEAR);
        presenter.getVisitors(month, year);
    }

    @Override
    public void showVisitorsResult(List<? extends Visitors.Visitor> result) {
        // A null or empty result clears both the list shown and the visitors field.
        visitors.clear();
        if (result != null && !result.isEmpty()) {
            visitors.addAll(result);
            // This is the default order. createFlexibleList may then re-sort the same list by the
            // user's chosen sorting type.
            Collections.sort(visitors, new ComparatorVisitors());
            updateAdapter(createFlexibleList(visitors));
        } else {
            updateAdapter(Collections.emptyList());
        }
    }

    @Override
    public void showDeleteResult() {
        // Deletion reloads the whole month from the presenter rather than removing the card
        // locally.
        initData();
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), VisitorsManageActivity.class);
        // The manage screen opens with no "visitor" extra, so it starts empty, under request code
        // 102.
        startActivityForResult(intent, 102);
    }

    /**
     * Sorts the passed list in place, which is the visitors field itself, so the view screen later
     * receives the list in on-screen order. Sorting is skipped when no sorting type is set or
     * there are fewer than two visitors.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<Visitors.Visitor> visitors) {
        List<AbstractFlexibleItem<?>> result = new ArrayList<>();
        if (visitors != null) {
            SortingType sortingType = getSortingType();
            if (sortingType != null && visitors.size() > 1)
                Collections.sort(visitors, Visitors.getComparator(sortingType));
            for (int i = 0, visitorsSize = visitors.size(); i < visitorsSize; i++) {
                // Item ids come from the position, for example "ParentalAccessOverviewItem2" for
                // the third card, so after a re-sort an id points to a different visitor.
                VisitorsOverviewItem overviewItem = new VisitorsOverviewItem(presenter, "ParentalAccessOverviewItem" + i, visitors.get(i), this);
                overviewItem.setTitle(visitors.get(i).getFirst_name() + " " + visitors.get(i).getLast_name());
                result.add(overviewItem);
            }
        }
        return result;
    }

    @Override
    public void onLACButton1Clicked(Visitors.Visitor item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(item);
    }

    @Override
    public void onItemClicked(int option, Visitors.Visitor item, CardInfo cardInfo, int position) {
        // The option is the drawable id of the chosen bottom-sheet entry. Any other value is
        // ignored.
        switch (option) {
            case R.drawable.ic_magnifier:
                onViewClicked(item);
                break;
            case R.drawable.ic_edit:
                onEditClicked(item);
                break;
            case R.drawable.ic_delete:
                // Only the visitor's id goes to the remove dialog. delete below passes that id to
                // the presenter, whose answer arrives in showDeleteResult.
                showDialogRemove(item.id);
                break;
        }
    }

    @Override
    public void delete(String id) {
        presenter.deleteVisitor(id);
    }

    @Override
    public void onLACMenuClicked(Visitors.Visitor item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The menu offers view, edit and delete in that order, with this fragment as the click
        // listener and the tapped visitor as payload.
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getView());
        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(list, this, item, cardInfo);
        bottomSheetFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(Visitors.Visitor item) {
        Intent intent = new Intent(getActivity(), VisitorViewActivity.class);
        // Along with the chosen visitor, the whole month's list goes under "viss".
        intent.putExtra("visitor", item).putExtra("viss", visitors);
        // Unlike the footer button, view and edit use a plain startActivity with no request code.
        getActivity().startActivity(intent);
    }

    private void onEditClicked(Visitors.Visitor item) {
        Intent intent = new Intent(getActivity(), VisitorsManageActivity.class);
        intent.putExtra("visitor", item);
        getActivity().startActivity(intent);
    }


    @Override
    public String getSpoilerTitle() {
        return getString(R.string.helper_sortBy);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        // Keeps the base menu options and adds filter and sort entries after them.
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.showFilters);
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        ArrayList<FilterType> filterTypes = new ArrayList<>();
        filterTypes.add(new FilterType(R.string.filter_defaultNoFilter));
        filterTypes.add(new FilterType(R.string.filter_notSignedOut));
        filterTypes.add(new FilterType(R.string.filter_signedOut));

        return filterTypes;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted sortedType) {
        ArrayList<SortingType> list = new ArrayList<>();
        list.add(new SortingType(R.string.helper_firstNameAsc));
        list.add(new SortingType(R.string.helper_firstNameDesc));
        list.add(new SortingType(R.string.helper_lastNameAsc));
        list.add(new SortingType(R.string.helper_lastNameDesc));
        list.add(new SortingType(R.string.helper_dateAsc));
        list.add(new SortingType(R.string.helper_dateDesc));
        return list;
    }

    @Override
    public void sort(SortingType sortingType, ISorted sortedType) {
        // Both arguments are ignored. createFlexibleList reads the type back through
        // getSortingType and re-sorts the current visitors list before the data set is replaced.
        flexibleAdapter.updateDataSet(createFlexibleList(visitors));
    }


    @Override
    public void onYearMonthSet(int year, int month) {
        // month is stored directly into Calendar.MONTH, so it is taken as zero-based. The day
        // stays at 1 from initView.
        getCalendar().set(Calendar.MONTH, month);
        getCalendar().set(Calendar.YEAR, year);
        initData();
    }

    @Override
    public int getSpoilerImageRes() {
        return R.drawable.ic_sort;
    }

    @Override
    public void onPrevDate() {
        // The base class moves the calendar first, and the reload then reads the new month.
        super.onPrevDate();
        initData();
    }

    @Override
    public void onNextDate() {
        super.onNextDate();
        initData();
    }

    @Override
    public void onSwipeBtn1Clicked(Visitors.Visitor item, CardInfo cardInfo, int position) {
        // The swipe buttons mirror the menu: view, edit, and delete through the remove dialog.
        onViewClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(Visitors.Visitor item, CardInfo cardInfo, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(Visitors.Visitor item, CardInfo cardInfo, int position) {
        showDialogRemove(item.id);
    }
}
