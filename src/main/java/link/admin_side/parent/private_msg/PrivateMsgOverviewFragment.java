/*
 * Lists private-message conversations, one item per conversation, and opens
 * PrivateMsgDetailsActivity for the one the user picks. initData creates the presenter and loads
 * the overview; onComplete turns the result map into privateMsgItems, copying each map key into
 * the item's id, sorts them and replaces the adapter data. The "pm_dialog_new" broadcast and a
 * network-retry alert both repeat that load. A sort choice from the menu rebuilds the items from
 * the stored privateMsgItems without a new request, and the footer button opens
 * PrivateMsgAddActivity.
 */
package link.admin_side.parent.private_msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import link.admin_side.parent.private_msg.add.PrivateMsgAddActivity;
import link.admin_side.parent.private_msg.models.PrivateMsgExpandableOverviewItem;
import link.admin_side.parent.private_msg.models.PrivateMsgHead;
import link.admin_side.parent.private_msg.models.PrivateMsgOverviewModel;
import link.admin_side.parent.private_msg.presenter.PrivateMsgPresenter;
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

public class PrivateMsgOverviewFragment extends BaseOverviewFragment implements
        PrivateMsgContract, SwipeCardButtonsListener<PrivateMsgOverviewModel.PrivateMsgItem>,
        DialogItemClickListener<PrivateMsgOverviewModel.PrivateMsgItem> {

    /**
     * Intent key shared with PrivateMsgDetailsActivity, which reads the same literal in onCreate.
     */
    public static final String PRIVATE_MESSAGE_ITEM_EXTRAS = "privateMessageExtras";
    /**
     * Last loaded conversations, kept so that sort() can rebuild the list without reloading.
     */
    private List<PrivateMsgOverviewModel.PrivateMsgItem> privateMsgItems = new ArrayList<>();
    private PrivateMsgOverviewModel msgOverviewModel;
    private boolean isParent = false;
    private PrivateMsgPresenter privateMsgPresenter;

    @Override
    public BaseFlexibleHeader getHeader() {
        // isParent is handed to the header; nothing in this class assigns it, so it stays false.
        return new PrivateMsgHead(this, isParent);
    }

    @Override
    public void initBroadcastReceiver() {
        // Stored in the base-class field; it uses privateMsgPresenter, so initData must have
        // created the presenter before any broadcast arrives.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                privateMsgPresenter.getPrivateMsgOverview();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("pm_dialog_new"));
    }

    @Override
    public void initData() {
        privateMsgPresenter = new PrivateMsgPresenter(getActivity(), this);
        privateMsgPresenter.getPrivateMsgOverview();
    }

    @Override
    public void onComplete(String result) {
        hideProgress();
        // If the JSON yields no model or no result map, the list is left unchanged, but the header
        // is still refreshed below.
        msgOverviewModel = gson.fromJson(result, PrivateMsgOverviewModel.class);
        if (msgOverviewModel != null && msgOverviewModel.getResult() != null) {
            LogApp.debug("SwipePm", "getResult " + msgOverviewModel.getResult());
            privateMsgItems = new ArrayList<>();
            for (Map.Entry<String, PrivateMsgOverviewModel.PrivateMsgItem> entry : msgOverviewModel.getResult().entrySet()) {
                PrivateMsgOverviewModel.PrivateMsgItem value = entry.getValue();
                // The map key is the conversation id; copying it into the item lets the details
                // screen find the same conversation in a later overview by comparing keys with
                // getId().
                value.setId(entry.getKey());
                privateMsgItems.add(value);
            }
            // Default order is by admin first name, ignoring case, and createFlexibleList may
            // re-sort by the menu choice. Every item here needs an admin with a first name.
            Collections.sort(privateMsgItems, (lhs, rhs)-> lhs.getAdmin().getFirst_name().compareToIgnoreCase(rhs.getAdmin().getFirst_name()));

            List<AbstractFlexibleItem<?>> list = createFlexibleList(privateMsgItems);
            flexibleAdapter.updateDataSet(list);
        }

        //In order to update header title
        BaseFlexibleHeader header = getListHeader();
        if (header != null) {
            flexibleAdapter.updateItem(header);
        }
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<PrivateMsgOverviewModel.PrivateMsgItem> items) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        // A null list gives an empty adapter list.
        if (items != null) {
            SortingType sortingType = getSortingType();
            // Sorts the passed list in place, so privateMsgItems keeps the chosen order; lists of
            // zero or one item are not sorted.
            if (sortingType != null && items.size() > 1)
                Collections.sort(items, PrivateMsgOverviewModel.getComparator(sortingType));
            
            int size = items.size();
            int i=0;
            for (int j = 0; j<size; j++) {
                PrivateMsgOverviewModel.PrivateMsgItem e= items.get(j);
                PrivateMsgExpandableOverviewItem itemN = new PrivateMsgExpandableOverviewItem(e, this);
                // Ids run PrivateMsgExpandableOverviewItem0, PrivateMsgExpandableOverviewItem1 and
                // so on by list position, since i always equals j.
                itemN.setId("PrivateMsgExpandableOverviewItem" + i);
                // Title is the admin's name, followed by the first child's name when the admin has
                // children; for example admin F L and first child C D give "F L C D".
                if (e.getAdmin() != null && e.getAdmin().getChildren() != null && !e.getAdmin().getChildren().isEmpty()) {
                    itemN.setTitle(e.getAdmin().getFirst_name() + " " + e.getAdmin().getLast_name() + " " + e.getAdmin().getChildren().get(0).getFirst_name() + " " + e.getAdmin().getChildren().get(0).getLast_name());
                } else {
                    itemN.setTitle(e.getAdmin().getFirst_name() + " " + e.getAdmin().getLast_name());
                }
                itemN.setsImgRoom(e.getAdmin().getImage());

                list.add(itemN);
                i++;
            }
        }
        return list;
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Retrying after a network-connection alert repeats the overview load.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            privateMsgPresenter.getPrivateMsgOverview();
        }
    }

    @Override
    public void showError(String error) {
        hideProgress();
        BaseFlexibleHeader header = getListHeader();
        if (header != null) {
            flexibleAdapter.updateItem(header);
        }
    }

    @Override
    public void onRemove(String result, int position) {
        hideProgress();
        BaseFlexibleHeader header = getListHeader();
        if (header != null) {
            flexibleAdapter.updateItem(header);
        }
        // Removes the item at the adapter position reported by the presenter, after the header has
        // been refreshed.
        flexibleAdapter.removeItem(position);
    }

    @Override
    public void onLACButton1Clicked(PrivateMsgOverviewModel.PrivateMsgItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(item, cardInfo);
    }

    @Override
    public void onLACMenuClicked(PrivateMsgOverviewModel.PrivateMsgItem item,  CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // Only View is offered here, while the details screen's menu also offers Delete.
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getView());
        BottomSheetFragment.newInstance(list, this, item, cardInfo).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> optionList = super.getOptions();
        // Adds the sort entry to whatever options the base class provides.
        optionList.add(MenuOption.sortBy);
        return optionList;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted iSorted ) {
        // Four choices, first name and last name each ascending and descending;
        // PrivateMsgOverviewModel.getComparator turns the selected one into an order.
        ArrayList<SortingType> sortingTypeArrayList = new ArrayList<>();
        sortingTypeArrayList.add(new SortingType(R.string.helper_firstNameAsc));
        sortingTypeArrayList.add(new SortingType(R.string.helper_firstNameDesc));
        sortingTypeArrayList.add(new SortingType(R.string.helper_lastNameAsc));
        sortingTypeArrayList.add(new SortingType(R.string.helper_lastNameDesc));
        return sortingTypeArrayList;
    }

    @Override
    public void sort(SortingType sortingType, ISorted iSorted) {
        // The arguments are not read here; createFlexibleList takes the order from
        // getSortingType().
        flexibleAdapter.updateDataSet(createFlexibleList(privateMsgItems));
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), PrivateMsgAddActivity.class);
        // Passes isParent as the "parent" extra.
        intent.putExtra("parent", isParent);
        startActivity(intent);
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onItemClicked(int viewId, PrivateMsgOverviewModel.PrivateMsgItem item, CardInfo cardInfo, int position) {
        // Only the magnifier icon is handled; any other id does nothing.
        switch (viewId) {
            case R.drawable.ic_magnifier:
                onViewClicked(item, cardInfo);
                break;
        }
    }

    private void onViewClicked(PrivateMsgOverviewModel.PrivateMsgItem item,  CardInfo cardInfo) {
        // Passes the whole conversation item and the card info under the keys the details screen
        // reads.
        Intent intent = new Intent(getActivity(), PrivateMsgDetailsActivity.class);
        intent.putExtra(PRIVATE_MESSAGE_ITEM_EXTRAS, item);
        intent.putExtra("cardInfo", cardInfo);
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(PrivateMsgOverviewModel.PrivateMsgItem item, CardInfo cardInfo, int position) {
        onViewClicked(item, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(PrivateMsgOverviewModel.PrivateMsgItem item, CardInfo cardInfo, int position) {
    }

    @Override
    public void onSwipeBtnDelClicked(PrivateMsgOverviewModel.PrivateMsgItem item, CardInfo cardInfo, int position) {
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.privateMessage_overview_toolbar;
    }
}
