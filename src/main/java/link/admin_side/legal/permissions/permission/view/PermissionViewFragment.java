/*
 * Shows the permissions or policies list grouped by category, with swipe, menu and bottom-sheet
 * actions to view, edit and delete each item. getInitialData reads the "policies" argument and
 * gives the presenter its controller type, then initData asks the presenter for the list. The
 * presenter answers through onComplete with raw JSON, which is parsed into CategoryItems, grouped
 * under expandable category headers and passed to the adapter. A successful delete reloads the
 * list in onRemove, and a local broadcast with PERMISSION_ADDED also reloads it, so other screens
 * can ask this list to refresh. Sorting works per header by reordering that header's sub items in
 * place.
 */
package link.admin_side.legal.permissions.permission.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.admin_side.legal.permissions.permission.model.CategoryItems.CategoryItem;
import link.admin_side.legal.permissions.permission.model.PermissionViewHead;
import link.admin_side.legal.permissions.permission.model.PermissionViewItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableSortingSpoilerItem;
import link.general.ui.adapter.BaseExpandableSpoilerItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class PermissionViewFragment extends BaseOverviewFragment implements PermissionView,
        DialogItemClickListener<CategoryItem>, SwipeCardButtonsListener<CategoryItem> {

    /**
     * Set in initData from isPolicies to the same controller name the presenter receives.
     */
    public String type;
    /**
     * Action of the local broadcast that makes this screen fetch the list again.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added_item";
    @InjectPresenter
    PermissionViewPresenter presenter;
    /**
     * Stays false, meaning permissions, when the arguments are missing or lack the "policies" key.
     */
    private boolean isPolicies = false;

    @ProvidePresenter
    public PermissionViewPresenter providePresenter() {
        // The presenter gets an HTTP client built from the hosting activity and uses it for every
        // request.
        return new PermissionViewPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void getInitialData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("policies")) {
            isPolicies = bundle.getBoolean("policies");
        }
        // Must run before any getPermissions call, because the presenter builds each URL from this
        // type.
        presenter.setType(!isPolicies ? "permissions" : "policies");
    }

    @Override
    public int getToolbarTitleRes() {
        return isPolicies ? R.string.policies_overview_toolbar : R.string.permissions_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any matching broadcast triggers a full reload; the intent's extras are not read.
                presenter.getPermissions();
            }
        };
        IntentFilter filter = new IntentFilter(PERMISSION_ADDED);
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void initData() {
        if (isPolicies) {
            this.type = "policies";
        } else {
            this.type = "permissions";
        }
        makeRequest();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        // The header gets the same flag so it matches the kind of list shown.
        return new PermissionViewHead(this, isPolicies);
    }

    private void makeRequest() {
        presenter.getPermissions();
    }

    private void showData(List<AbstractFlexibleItem<?>> items) {
        // A reply can arrive after the fragment has left its activity; in that case the adapter is
        // not touched.
        if (getActivity() == null || isDetached() || !isAdded()) return;
        updateAdapter(items);
    }

    /**
     * Titles are sorted case-insensitively but grouped by exact string, so for titles "A", "a",
     * "b" and null, the null one is dropped. The stable sort keeps "A" before "a", and the
     * LinkedHashMap ends with keys "A", "a" and "b", giving three headers in that order.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(CategoryItems categoryItems) {
        List<CategoryItems.CategoryItem> itemList = new ArrayList<>();
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        LinkedHashMap<String, List<CategoryItem>> listLinkedHashMap = new LinkedHashMap<>();

        // skip items without a category title
        for (CategoryItem item : categoryItems.items) {
            if (item.getCategory_title() != null) {
                itemList.add(item);
            }
        }

        final Comparator<CategoryItem> sortPersons =
                (o1, o2) -> o1.getCategory_title().compareToIgnoreCase(o2.getCategory_title());

        Collections.sort(itemList, sortPersons);

        for (int i = 0; i < itemList.size(); i++) {
            CategoryItem categoryItem = itemList.get(i);
            String groupType = categoryItem.getCategory_title();
            if (listLinkedHashMap.containsKey(groupType))
                listLinkedHashMap.get(groupType).add(categoryItem);
            else {
                List<CategoryItem> groupItems = new ArrayList<>();
                groupItems.add(categoryItem);
                listLinkedHashMap.put(groupType, groupItems);
            }
        }

        int i = 0;
        Set<String> groupTypes = listLinkedHashMap.keySet();
        for (String groupType : groupTypes) {
            // Each group holds at least one item, since a group is only created when its first
            // item arrives, so get(0) always finds an entry and supplies the header image.
            String image = listLinkedHashMap.get(groupType).get(0).getCategory_image();
            // Header ids follow the group index, such as "BaseExpandableSpoilerItem0" and
            // "BaseExpandableSpoilerItem1".
            BaseExpandableSpoilerItem spoilerItem = new BaseExpandableSortingSpoilerItem("BaseExpandableSpoilerItem" + i, groupType, image);
            spoilerItem.setMenuListener(this);
            spoilerItem.setImage(image);
            spoilerItem.setTitle(groupType);
            setData(spoilerItem, listLinkedHashMap.get(groupType), i, image);
            items.add(spoilerItem);
            i++;
        }

        return items;
    }

    /**
     * Adds one PermissionViewItem per group member, with ids like "PermissionViewItem2/Element0"
     * that combine the group index and position so they stay distinct across groups. Every child
     * shares the header's image URL.
     */
    private void setData(BaseExpandableSpoilerItem spoilerItem, List<CategoryItems.CategoryItem> listLinkedHashMap, int i,
                         String imageUrl) {

        int count = listLinkedHashMap.size();
        for (int l = 0; l < count; l++) {
            PermissionViewItem item = new PermissionViewItem("PermissionViewItem" + i + "/Element" + l,
                    getActivity(), listLinkedHashMap.get(l), isPolicies, this, imageUrl);
            item.setTitle(listLinkedHashMap.get(l).getTitle());
            spoilerItem.addSubItem(item);
        }
    }


    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alert) {
        super.onAlertDialogBtnPositiveClick(alert);
        // Only a network-connection alert retries the fetch; other alerts just get the base
        // behaviour.
        if (alert == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    @Override
    public void onComplete(String items) {
        hideProgress();
        // A null body leaves whatever list is already shown.
        if (items != null) {
            CategoryItems categoryItems = gson.fromJson(items, CategoryItems.class);
            showData(createFlexibleList(categoryItems));
        }
    }

    @Override
    public void onError(String error) {
        showError(error);
    }

    @Override
    public void onRemove(String id) {
        // After a delete the whole list is fetched again rather than one row being dropped
        // locally.
        makeRequest();
    }

    @Override
    public void onRemoveError(String error) {
        showError(error);
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), PermissionAddEditActivity.class);
        intent.putExtra("policies", isPolicies);
        startActivity(intent);
    }

    @Override
    public void onItemClicked(int type, CategoryItem data, CardInfo info, int position) {
        // type is the icon resource of the chosen bottom-sheet entry, used here as the action
        // code; any other value does nothing.
        switch (type) {
            case R.drawable.ic_delete: {
                showDialogRemove(data.getId());
                break;
            }
            case R.drawable.ic_magnifier: {
                onViewClicked(data);
                break;
            }
            case R.drawable.ic_edit: {
                Intent intent = new Intent(getActivity(), PermissionAddEditActivity.class);
                intent.putExtra("policies", isPolicies);
                if (data != null) {
                    // Without the "category" extra the add/edit screen receives only the flag,
                    // which this screen also uses for a new item from the footer button.
                    intent.putExtra("category", data);
                }
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void delete(String id) {
        presenter.removePermission(id);
    }

    @Override
    public void onLACButton1Clicked(CategoryItem categoryItem, CardInfo cardInfo, int adapterPositon) {
        notifyVisibleItems();
        onViewClicked(categoryItem);
    }

    @Override
    public void onLACMenuClicked(CategoryItem categoryItem, CardInfo cardInfo, int adapterPositon) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> strings = new ArrayList<>();
        strings.add(BottomSheetDialogItem.Companion.getView());
        strings.add(BottomSheetDialogItem.Companion.getEdit());
        strings.add(BottomSheetDialogItem.Companion.getDelete());
        // This fragment is passed as the listener, so the choice comes back through onItemClicked.
        BottomSheetFragment.newInstance(strings, this, categoryItem, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onSwipeBtn1Clicked(CategoryItem categoryItem, CardInfo cardInfo, int adapterPositon) {
        onViewClicked(categoryItem);
    }

    @Override
    public void onSwipeBtn2Clicked(CategoryItem categoryItem, CardInfo cardInfo, int adapterPositon) {
        Intent intent = new Intent(getActivity(), PermissionAddEditActivity.class);
        intent.putExtra("policies", isPolicies);
        if (categoryItem != null) {
            intent.putExtra("category", categoryItem);
        }
        startActivity(intent);
    }

    @Override
    public void onSwipeBtnDelClicked(CategoryItem categoryItem, CardInfo cardInfo, int adapterPositon) {
        // A swipe delete goes through the same confirmation dialog as the menu delete.
        showDialogRemove(categoryItem.getId());
    }

    private void onViewClicked(CategoryItem data) {
        Intent intent = new Intent(getActivity(), PermissionViewItemActivity.class);
        intent.putExtra("policies", isPolicies);
        intent.putExtra("permission", data);
        startActivity(intent);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.showFilters);
        return options;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        ArrayList<FilterType> mList = new ArrayList<>();
        mList.add(new FilterType(R.string.filter_defaultNoFilter));
        mList.add(new FilterType(R.string.filter_noReviewDate));
        mList.add(new FilterType(R.string.filter_reviewDatePassed));
        mList.add(new FilterType(R.string.filter_reviewDateValid));
        return mList;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted item) {
        ArrayList<SortingType> mList = new ArrayList<>();
        mList.add(new SortingType(R.string.helper_titleAsc));
        mList.add(new SortingType(R.string.helper_titleDesc));
        mList.add(new SortingType(R.string.helper_categoryAsc));
        mList.add(new SortingType(R.string.helper_categoryDesc));
        mList.add(new SortingType(R.string.helper_reviewDateAsc));
        mList.add(new SortingType(R.string.helper_reviewDateDesc));
        return mList;
    }

    @Override
    public void sort(SortingType sorting, ISorted item) {
        // A null item means there is no header to sort, so nothing changes.
        if (item == null) return;
        BaseExpandableItem sortingItem = (BaseExpandableItem) item;
        // The header is collapsed before its children are reordered and expanded afterwards, so
        // the adapter rebuilds the child rows in the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(sortingItem));
        List subItems = sortingItem.getSubItems();
        // Sorting works on a copy, which is then written back into the header's own list instance
        // so the header keeps the same list reference.
        List list = new ArrayList<>(subItems);
        subItems.clear();
        Collections.sort(list, PermissionViewItem.getComparator(sorting));
        subItems.addAll(list);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(sortingItem));
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

}
