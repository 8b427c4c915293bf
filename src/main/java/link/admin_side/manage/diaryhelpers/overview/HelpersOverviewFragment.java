/*
 * Shows the diary helpers returned by the presenter as a list of cards and routes every card,
 * swipe and bottom-sheet action to a view, change-order, edit or delete flow. Loading runs from
 * initData to presenter.getHelpers, which calls back showHelperListResult; that method refills the
 * shared helpers list, sorts it and pushes new items into the flexible adapter. A change-order
 * action first stores the chosen helper in currentDiaryHelp, then opens a picker over the orders
 * list, and the picked index becomes a changeOrder request. Successful deletes, order changes, a
 * confirmed network alert and a HELPER_CHANGED local broadcast all call initData, so the list is
 * always rebuilt from a fresh load rather than edited in place.
 */
package link.admin_side.manage.diaryhelpers.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.data.HelperComparator;
import link.admin_side.manage.diaryhelpers.data.HelperData;
import link.admin_side.manage.diaryhelpers.data.HelperOrderEntity;
import link.admin_side.manage.diaryhelpers.data.HelperWrapper;
import link.admin_side.manage.diaryhelpers.manage.ActivityAddHelpers;
import link.admin_side.manage.diaryhelpers.overview.models.HelpersOverviewHead;
import link.admin_side.manage.diaryhelpers.overview.models.HelpersOverviewItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

/**
 * Acts as the item listener for cards, bottom-sheet entries and the list popup, so one instance
 * receives every user action on the list.
 */
public class HelpersOverviewFragment extends BaseOverviewFragment implements HelpersOverviewView, SwipeCardButtonsListener<DiaryHelpers.DiaryHelp>, DialogItemClickListener<DiaryHelpers.DiaryHelp>, BottomSheetClickListener {
    /**
     * Action string for the local broadcast that makes this fragment reload its helpers.
     */
    public static String HELPER_CHANGED = "helperChanged";
    @InjectPresenter
    HelpersOverviewPresenter presenter;
    /**
     * Holds the last loaded helpers; createFlexibleList sorts it in place, and it is also passed
     * as an extra to the add/edit screen.
     */
    private ArrayList<DiaryHelpers.DiaryHelp> helpers;
    /**
     * Set by onChangeClicked and read in onListItemClicked, so a change-order pick always applies
     * to the helper that opened the picker.
     */
    private DiaryHelpers.DiaryHelp currentDiaryHelp;
    /**
     * Highest order value offered in the picker; with the inclusive loop, 21 entries from "0" to
     * "20" are produced.
     */
    private int orderCount = 20;
    /**
     * Popup rows: orders feeds the change-order picker, and arrayPopUpStrings feeds the read-only
     * view popup.
     */
    private ArrayList<String> orders, arrayPopUpStrings;

    /**
     * Popup type codes; they are passed to BottomListFragment and returned in onListItemClicked to
     * tell the two popups apart.
     */
    private final int VIEW_HELPERS = 0;
    private final int CHANGE_HELPERS = 1;

    public HelpersOverviewFragment(){
        helpers  = new ArrayList<>();
        arrayPopUpStrings = new ArrayList<>();
    }

    @Override
    public void initBroadcastReceiver() {
        // Any HELPER_CHANGED broadcast triggers a full reload from the presenter.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        IntentFilter intentFilter = new IntentFilter(HELPER_CHANGED);
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        FragmentActivity activity = getActivity();
        // The toolbar "more" button opens sorting options only when the host activity is an
        // ActivityNavigateMoxy.
        if (activity instanceof ActivityNavigateMoxy) {
            ((ActivityNavigateMoxy) activity).toolbar.setMoreClickListener(v -> onShowSortingOptions(HelpersOverviewFragment.this));
        }
    }

    @Override
    public void getInitialData() {
        // Only the order choices are built here; the helpers themselves are requested in initData.
        populateOrders();
    }

    @Override
    public void initData() {
        presenter.getHelpers();
    }

    private void populateOrders() {
        orders = new ArrayList<>();
        // Uses <= so orderCount itself is included; the value at each index equals the index as a
        // string, which onListItemClicked relies on.
        for(int i = 0; i <= orderCount; i++){
            orders.add(String.valueOf(i));
        }
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new HelpersOverviewHead(this, this);
    }

    @Override
    public void showRemoveHelperError(String description) {
        // Progress is hidden first; the error is shown only for a non-empty description, and the
        // header is then refreshed so it can redraw.
        hideProgress();

        if (!TextUtils.isEmpty(description))
            showError(description);

        BaseFlexibleHeader header = getListHeader();
        if (header != null) {
            flexibleAdapter.updateItem(header);
        }
    }

    @Override
    public void showRemoveHelperResult() {
        // A successful delete reloads the whole list instead of removing the one card.
        ToastUtilsKt.showSuccessDelete(getActivity());

        initData();
    }

    @Override
    public void showHelperListError(String description) {
        // Unlike the delete error, the description is shown without an emptiness check before the
        // header is refreshed.
        showError(description);
        hideProgress();

        BaseFlexibleHeader header = getListHeader();
        if (header != null) {
            flexibleAdapter.updateItem(header);
        }
    }

    @Override
    public void showHelperListResult(List<? extends DiaryHelpers.DiaryHelp> activeHelpers) {
        // The old list is cleared before the null or empty check, so an empty result leaves
        // helpers empty and the adapter shows no items.
        helpers.clear();
        if (activeHelpers != null && !activeHelpers.isEmpty()){
            helpers.addAll(activeHelpers);
            // HelperComparator sets a base order; createFlexibleList then re-sorts by the selected
            // sorting type when there is one.
            Collections.sort(helpers, new HelperComparator());
            showData(createFlexibleList(helpers));
        }else
            updateAdapter(Collections.emptyList());
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);

        if (type == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }

    @Override
    public void showHelperChangedResult() {
        initData();
    }

    @Override
    public void onFooterButtonClick() {
        // Passes the current helpers list to the add screen.
        Intent intent = new Intent(getActivity(), ActivityAddHelpers.class);
        intent.putExtra("helpers", helpers);
        startActivityForResult(intent, 103);
    }

    private void showData(List<AbstractFlexibleItem<?>> items) {
        flexibleAdapter.updateDataSet(items);
        // Footer state is refreshed after every full data replacement.
        manageFooter();
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<DiaryHelpers.DiaryHelp> items) {
        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        SortingType sortingType = getSortingType();
        // Sorts the given list itself, so sorting also changes the order stored in helpers; lists
        // with one item or none are left as they are.
        if (sortingType != null && items != null && items.size() > 1)
            Collections.sort(items, DiaryHelpers.DiaryHelp.getComparator(sortingType));

        for(int i = 0; i < items.size(); i++) {
            // Item ids come from list position, e.g. the third helper becomes
            // "HelpersOverviewItem2", so ids follow the order after sorting.
            HelpersOverviewItem item = new HelpersOverviewItem("HelpersOverviewItem" + i, items.get(i), this);
            item.setTitle(items.get(i).getTitle());
            flexibleItems.add(item);
        }
        return flexibleItems;
    }

    @Override
    public void onItemClicked(int type, DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {

        // The type is the drawable id of the chosen entry, so each case matches an icon, e.g.
        // ic_list is the change entry built in onLACMenuClicked.
        switch (type) {
            case R.drawable.ic_list:
                onChangeClicked(item);
                break;
            case R.drawable.ic_magnifier:
                onViewClicked(item);
                break;
            case R.drawable.ic_edit:
                onEditClicked(item);
                break;
            case R.drawable.ic_delete:
                // Removal goes through the confirm dialog with the id as a string; the delete
                // method below forwards that id to the presenter.
                showDialogRemove(String.valueOf(item.getId()));
                break;
            case R.drawable.ic_info:
                onToolBarInfoButtonClick();
                break;
            case R.drawable.ic_sort:
                onShowSortingOptions(this);
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        // Tapping a card refreshes the visible items and then opens the view popup.
        notifyVisibleItems();
        onViewClicked(item);
    }

    private void onViewClicked(DiaryHelpers.DiaryHelp item){
        // Splits the title on ";" and trims each part, e.g. "Bread; Milk" gives two rows, "Bread"
        // and "Milk"; an empty title gives an empty popup.
        arrayPopUpStrings = new ArrayList<>();
        if(item.getTitle().length() > 0) {
            String[] arrayIds = item.getTitle().split(";");
            for (int i = 0; i < arrayIds.length; i++) {
                arrayPopUpStrings.add(arrayIds[i].trim());
            }
        }
        showHelpersPopup(VIEW_HELPERS);
    }

    private void onChangeClicked(DiaryHelpers.DiaryHelp item) {
        this.currentDiaryHelp = item;
        showHelpersPopup(CHANGE_HELPERS);
    }

    private void onEditClicked(DiaryHelpers.DiaryHelp item) {
        // Editing sends the chosen helper and the full list to the same screen used for adding.
        Intent intent = new Intent(getActivity(), ActivityAddHelpers.class);
        intent.putExtra("diaryHelp", item)
              .putExtra("helpers", helpers);
        startActivity(intent);
    }

    @Override
    public void delete(String id) {
        presenter.deleteHelper(id);
    }

    @Override
    public void onLACMenuClicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The change entry uses the ic_list icon so that onItemClicked routes it to
        // onChangeClicked.
        ArrayList<BottomSheetDialogItem> data = new ArrayList<>();
        data.add(BottomSheetDialogItem.Companion.getView());
        data.add(new BottomSheetDialogItem(R.drawable.ic_list, R.string.btn_change));
        data.add(BottomSheetDialogItem.Companion.getEdit());
        data.add(BottomSheetDialogItem.Companion.getDelete());

        BottomSheetFragment.newInstance(data, this, item, cardInfo).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public String getSpoilerTitle() {
        return getString(R.string.helper_sortBy);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.sortBy);
        return options;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted adapter) {
        ArrayList<SortingType> options = new ArrayList<>();
        options.add(new SortingType(R.string.helper_nameAsc));
        options.add(new SortingType(R.string.helper_nameDesc));
        options.add(new SortingType(R.string.helper_sectionAsc));
        options.add(new SortingType(R.string.helper_sectionDesc));
        options.add(new SortingType(R.string.helper_orderingAsc));
        options.add(new SortingType(R.string.helper_orderingDesc));
        return options;
    }

    @Override
    public void sort(SortingType type, ISorted adapter) {
        // The chosen type is not read here; createFlexibleList picks up the current sorting type
        // through getSortingType and rebuilds from helpers.
        updateAdapter(createFlexibleList(helpers));
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    private void showHelpersPopup(int type) {
        // VIEW_HELPERS shows the split title rows with the list title, and any other type shows
        // the order picker with the order dialog title.
        BottomListFragment.newInstance((type == VIEW_HELPERS ? arrayPopUpStrings : orders), this, getString(type==VIEW_HELPERS?R.string.helper_list_title:R.string.manage_helpers_order_dialog_title), type).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onListItemClicked(int index, int type) {
        // Picks in the view popup are ignored; a change pick sends orders.get(index), e.g. index 5
        // sends "5", for the stored currentDiaryHelp.
        if(type == CHANGE_HELPERS) {
            presenter.changeOrder(new HelperData(new HelperWrapper(new HelperOrderEntity(currentDiaryHelp.getId(), orders.get(index)))));
        }
    }

    @Override
    public void onSwipeBtn1Clicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        onViewClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        onChangeClicked(item);
    }

    @Override
    public void onSwipeBtn3Clicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        onEditClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(DiaryHelpers.DiaryHelp item, CardInfo cardInfo, int position) {
        showDialogRemove(String.valueOf(item.getId()));
    }

    @Override
    public int getSpoilerImageRes() {
        return R.drawable.ic_sort;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.menuHelpers_overview_toolbar;
    }
}
