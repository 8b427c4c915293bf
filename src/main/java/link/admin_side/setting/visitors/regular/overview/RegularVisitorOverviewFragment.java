/*
 * Shows the regular visitors for the month and year held by getCalendar(). initData asks the
 * presenter for that month, and the presenter answers through showVisitorsResult, which stores and
 * sorts the list and then hands it to the adapter as flexible items. The list reloads when a
 * "visitor_changed" local broadcast arrives, after a delete, and when a network alert is retried.
 * Card buttons, swipe buttons and the bottom-sheet menu all lead to the same view, edit and delete
 * actions.
 */
package link.admin_side.setting.visitors.regular.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.DrawableRes;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import link.admin_side.setting.visitors.regular.data.RegularVisitors;
import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visitor;
import link.admin_side.setting.visitors.regular.manage.RegularVisitorsManageActivity;
import link.admin_side.setting.visitors.regular.overview.models.RegularVisitorsOverviewHead2;
import link.admin_side.setting.visitors.regular.overview.models.RegularVisitorsOverviewItem2;
import link.admin_side.setting.visitors.regular.view.RegularVisitorViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;

import moxy.presenter.InjectPresenter;

/**
 * Fragment for Visitors
 */
public class RegularVisitorOverviewFragment extends BaseOverviewFragment implements
        RegularVisitorsOverviewContract, SwipeCardButtonsListener<RegularVisitors.Visitor>,
        DialogItemClickListener<RegularVisitors.Visitor> {

    @InjectPresenter
    RegularVisitorsOverviewPresenter presenter;

    /**
     * Fragment-owned copy of the last loaded list, so sort() can rebuild the items without a
     * reload.
     */
    private List<Visitor> visitors = new ArrayList<>();

    @Override
    public void initBroadcastReceiver() {
        // Any broadcast matching the filter below reloads the whole month from the presenter.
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
    public int getToolbarTitleRes() {
        return R.string.settings_regVisitors_overview_toolbar;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new RegularVisitorsOverviewHead2(this);
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    //---------------------------------------------------------------------
    // INITIALIZATION
    //---------------------------------------------------------------------

    @Override
    public void initData() {
        // Calendar.MONTH is zero-based, so March gives 2 and the presenter is asked for month 3 of
        // the calendar's year.
        presenter.getRegularVisitors((getCalendar().get(Calendar.MONTH)+1), getCalendar().get(Calendar.YEAR));
    }

    @Override
    public void showVisitorsResult(List<? extends Visitor> visitors) {
        // Clearing first means a null or empty result leaves an empty list, and the adapter is
        // still updated to show it.
        this.visitors.clear();
        if (visitors != null && !visitors.isEmpty()) {
            this.visitors.addAll(visitors);
            // Sorts by first and last name joined with no separator, ignoring case. For Ann Lee
            // and Anna Bell the keys are "AnnLee" and "AnnaBell"; at index 3, 'l' is after 'a', so
            // Anna Bell comes first. createFlexibleList may reorder this again by the selected
            // sorting type.
            Collections.sort(this.visitors,
                    (Visitor o1, Visitor o2) ->
                            (o1.getFirst_name() + o1.getLast_name()).compareToIgnoreCase(o2.getFirst_name() + o2.getLast_name()));

        }
        updateAdapter(createFlexibleList(this.visitors));
    }

    @Override
    public void showDeleteResult() {
        initData();
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), RegularVisitorsManageActivity.class);
        // No "regvisitor" extra is passed, unlike onEditClicked, so the manage screen opens
        // without a visitor; request code 102 tags the result.
        startActivityForResult(intent, 102);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert triggers a reload; other alert types are handled by
        // the base class alone.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }

    /**
     * Create flexible items
     *
     * @return RegularVisitors items
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<RegularVisitors.Visitor> visitors) {
        List<AbstractFlexibleItem<?>> result = new ArrayList<>();
        SortingType sortingType = getSortingType();
        // Sorts the passed list in place, so the stored visitors field keeps the new order. A list
        // with fewer than two entries, or no selected sorting type, keeps its current order.
        if (sortingType != null && visitors != null && visitors.size() > 1) {
            Collections.sort(visitors, RegularVisitors.getComparator(sortingType));
        }
        int size = visitors != null ? visitors.size() : 0;
        for (int i = 0; i < size; i++) {
            // Item ids come from the list position, so after a re-sort the same visitor can get a
            // different id.
            RegularVisitorsOverviewItem2 overviewItem = new RegularVisitorsOverviewItem2("VisitorsOverviewItem" + i, visitors.get(i), this);
            overviewItem.setTitle(visitors.get(i).getFirst_name() + " " + visitors.get(i).getLast_name());
            result.add(overviewItem);
        }
        return result;
    }

    @Override
    public void onLACButton1Clicked(Visitor item, CardInfo cardInfo, int position) {
        // Visible items are refreshed before leaving for the view screen, the same as in
        // onLACMenuClicked.
        this.notifyVisibleItems();
        onViewClicked(item);
    }

    @Override
    public void delete(String id) {
        // Called with a visitor id; the presenter's answer arrives in showDeleteResult, which
        // reloads the list.
        presenter.deleteRegularVisitor(id);
    }

    @Override
    public void onLACMenuClicked(Visitor visitor, CardInfo cardInfo, int position) {
        this.notifyVisibleItems();
        // The sheet offers View, Edit and Delete in that order. Because this fragment is passed as
        // the listener, the choice comes back in onItemClicked.
        ArrayList<BottomSheetDialogItem> categoryItemList = new ArrayList<>();
        categoryItemList.add(BottomSheetDialogItem.Companion.getView());
        categoryItemList.add(BottomSheetDialogItem.Companion.getEdit());
        categoryItemList.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment.newInstance(categoryItemList, this, visitor, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(@DrawableRes int resource, Visitor visitor, CardInfo cardInfo, int position) {
        // The chosen entry is recognised by its drawable resource id; an unknown id does nothing.
        switch (resource) {
            case R.drawable.ic_magnifier:
                onViewClicked(visitor);
                break;
            case R.drawable.ic_edit:
                onEditClicked(visitor);
                break;
            case R.drawable.ic_delete:
                // Deletion first goes through the confirmation dialog and only uses the visitor
                // id.
                showDialogRemove(visitor.id);
                break;
            default:
                break;
        }
    }

    private void onViewClicked(Visitor item) {
        Intent intent = new Intent(getActivity(), RegularVisitorViewActivity.class);
        // "regvisitor" is the key that RegularVisitorViewActivity reads with getSerializableExtra,
        // so the two must match.
        intent.putExtra("regvisitor", item);
        startActivity(intent);
    }

    private void onEditClicked(Visitor item) {
        Intent intent = new Intent(getActivity(), RegularVisitorsManageActivity.class);
        intent.putExtra("regvisitor", item);
        startActivity(intent);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        // Adds the sort entry to the base menu; the choices it shows come from getSortingOptions.
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted sortable) {
        ArrayList<SortingType> sortingTypes = new ArrayList<>();
        sortingTypes.add(new SortingType(R.string.helper_firstNameAsc));
        sortingTypes.add(new SortingType(R.string.helper_firstNameDesc));
        sortingTypes.add(new SortingType(R.string.helper_lastNameAsc));
        sortingTypes.add(new SortingType(R.string.helper_lastNameDesc));
        sortingTypes.add(new SortingType(R.string.helper_companyAsc));
        sortingTypes.add(new SortingType(R.string.helper_companyDesc));
        return sortingTypes;
    }

    @Override
    public void sort(SortingType sort, ISorted sortable) {
        // The sort argument is not read here; the order comes from getSortingType() inside
        // createFlexibleList, which reorders the stored visitors.
        flexibleAdapter.updateDataSet(createFlexibleList(visitors));
    }


    @Override
    public void onSwipeBtn1Clicked(Visitor item, CardInfo info, int position) {
        // The swipe buttons mirror the menu: button 1 opens the view screen, button 2 opens the
        // edit screen and the delete button asks for confirmation.
        onViewClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(Visitor item, CardInfo info, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(Visitor item, CardInfo info, int position) {
        showDialogRemove(item.id);
    }
}
