/*
 * Shows the rows of one private-message conversation, passed in from the overview list, newest
 * first, and lets the user open or delete a row. On creation it reads the conversation and card
 * info from the intent, builds the header and adapter, registers for the "pm_dialog_new" broadcast
 * and asks the presenter for the whole overview. onComplete picks this conversation out of that
 * overview by its id, rebuilds the list from its rows, and closes the screen when the conversation
 * has no rows. View actions from the card button, menu, swipe or magnifier all go through
 * onViewClicked, while delete actions open showDialogRemove and delete() sends the presenter
 * request.
 */
package link.admin_side.parent.private_msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.parent.private_msg.models.PrivateMessagesDetailsHeader;
import link.admin_side.parent.private_msg.models.PrivateMsgDetailsItem;
import link.admin_side.parent.private_msg.models.PrivateMsgOverviewModel;
import link.admin_side.parent.private_msg.presenter.PrivateMsgPresenter;
import link.admin_side.parent.private_msg.view.PrivateMsgViewActivity;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;

public class PrivateMsgDetailsActivity extends BaseOverviewActivity implements
        PrivateMsgContract, SwipeCardButtonsListener<PrivateMsgOverviewModel.RowsBean>,
        DialogItemClickListener<PrivateMsgOverviewModel.RowsBean> {
    /**
     * Parses row datetimes that contain a literal " at " and no seconds; the fixed UK locale keeps
     * parsing independent of the device locale.
     */
    private final SimpleDateFormat dateFormatAt = new SimpleDateFormat("yyyy-MM-dd 'at' HH:mm", Locale.UK);
    /**
     * Parses the seconds-precision form, used whenever either row of a compared pair lacks " at ".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    private boolean isParent = false;
    /**
     * Conversation being shown; it starts as the copy from the intent and is replaced by the fresh
     * copy from each overview load, keeping the id used to find it again.
     */
    private PrivateMsgOverviewModel.PrivateMsgItem msgItem;
    private PrivateMsgPresenter privateMsgPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextToActionBar(getString(R.string.privateMessage_overview_toolbar));
        // Must be set before getData(), because onComplete matches overview keys against this
        // item's id.
        msgItem = (PrivateMsgOverviewModel.PrivateMsgItem) getIntent().getSerializableExtra("privateMessageExtras");
        privateMsgPresenter = new PrivateMsgPresenter(this, this);
        initUI();
        // Registered before the first load so that a new-message broadcast always triggers another
        // full reload through getData().
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("pm_dialog_new"));
        getData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the receiver would keep calling
        // getData() for a destroyed activity.
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getData() {
        // Always fetches the full overview rather than just this conversation; onComplete filters
        // it down.
        privateMsgPresenter.getPrivateMsgOverview();
    }

    /**
     * This method is used for initializing all the views
     */
    public void initUI() {
        //Set the list header
        setListHeader(new PrivateMessagesDetailsHeader( (CardInfo) getIntent().getSerializableExtra("cardInfo"),
                getString(R.string.privateMessage_overview_infocell)));
        //Initialize the Adapter
        initAdapter();
    }

    @Override
    public void onComplete(String result) {
        disProgressDialog();
        setRequestInProgress(false);
        // A null result skips the parse and the empty check and just redraws from the current
        // msgItem.
        if (result != null) {
            PrivateMsgOverviewModel model = gson.fromJson(result, PrivateMsgOverviewModel.class);
            Map<String, PrivateMsgOverviewModel.PrivateMsgItem> resultMap = model.getResult();
            for (Map.Entry<String, PrivateMsgOverviewModel.PrivateMsgItem> entry : resultMap.entrySet()) {
                // Keys match case-insensitively; if no key matches, msgItem keeps its previous
                // value and its rows are redrawn.
                if (entry.getKey().equalsIgnoreCase(msgItem.getId())) {
                    msgItem = entry.getValue();
                    break;
                }
            }
            // When the refreshed conversation has no rows, the screen closes instead of showing an
            // empty list.
            if (msgItem.getRows() == null || msgItem.getRows().isEmpty()) {
                finish();
                return;
            }
        }
        updateAdapter(createFlexibleList());
    }

    private List<PrivateMsgDetailsItem> createFlexibleList() {
        List<PrivateMsgDetailsItem> listN = new ArrayList<>();
        
        //Sorting..
        Collections.sort(msgItem.getRows(), (item, item1) -> {
            try {
                // Sorts the rows in place, newest first, because item1 is compared against item.
                // The " at " format is used only when both rows contain it; a mixed pair is parsed
                // with the plain format, and any parse failure lands in the catch.
                if (item.getDatetime().contains(" at ") && item1.getDatetime().contains(" at "))
                    return dateFormatAt.parse(item1.getDatetime()).compareTo(dateFormatAt.parse(item.getDatetime()));
                else
                    return dateFormat.parse(item1.getDatetime()).compareTo(dateFormat.parse(item.getDatetime()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception; returning 1 places item after item1.
            return 1;
        });
        
        for (int i = 0; i < msgItem.getRows().size(); i++) {
            PrivateMsgDetailsItem itemN = new PrivateMsgDetailsItem(msgItem.getRows().get(i),
                    PrivateMsgDetailsActivity.this);
            // Title is the row title plus the admin name, plus the first child's name when the
            // admin has children; for example row title T, admin F L and first child C D give "T F
            // L C D".
            if (msgItem.getAdmin() != null && msgItem.getAdmin().getChildren() != null &&
                    msgItem.getAdmin().getChildren().size() > 0) {
                itemN.setTitle(msgItem.getRows().get(i).getTitle() + " " + msgItem.getAdmin().getFirst_name() + " " +
                        msgItem.getAdmin().getLast_name() + " " + msgItem.getAdmin().getChildren().get(0).getFirst_name() +
                        " " + msgItem.getAdmin().getChildren().get(0).getLast_name());
            } else if (msgItem.getAdmin() != null) {
                // This branch reads getAdmin(), so it runs only for a non-null admin.
                itemN.setTitle(msgItem.getRows().get(i).getTitle() + " " + msgItem.getAdmin().getFirst_name() +
                        " " + msgItem.getAdmin().getLast_name());
            } else {
                // With no admin, only the row title is shown.
                itemN.setTitle(msgItem.getRows().get(i).getTitle());
            }

            listN.add(itemN);
        }

        return listN;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Retrying after a network-connection alert repeats the overview load.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            privateMsgPresenter.getPrivateMsgOverview();
        }
    }

    @Override
    public void onRemove(String result, int position) {
        // Only clears the in-progress flag; the list itself is not changed here.
        setRequestInProgress(false);
    }

    @Override
    public void onItemClicked(int viewId, PrivateMsgOverviewModel.RowsBean item, CardInfo cardInfo, int position) {
        // viewId is the icon drawable of the tapped control: the magnifier opens the row, the
        // delete icon asks for confirmation using the row id.
        switch (viewId) {
            case R.drawable.ic_magnifier:
                onViewClicked(item);
                break;
            case R.drawable.ic_delete:
                showDialogRemove(item.getId());
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(PrivateMsgOverviewModel.RowsBean item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(item);
    }

    @Override
    public void onLACMenuClicked(PrivateMsgOverviewModel.RowsBean item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The sheet offers View and Delete and calls back into this class as
        // DialogItemClickListener with the row and its card info.
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getView());
        list.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment.newInstance(list, this, item, cardInfo).show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void delete(String objId) {
        // Position 0 is passed because this screen's onRemove does not read the position.
        privateMsgPresenter.deletePrivateMsgDialog(objId, 0);
    }

    private void onViewClicked(PrivateMsgOverviewModel.RowsBean item) {
        // Card info comes from this activity's own intent, not from the tapped card, and is
        // forwarded only when present.
        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        Intent intent = new Intent(PrivateMsgDetailsActivity.this, PrivateMsgViewActivity.class);
        intent.putExtra("itemBean", item);
        if (cardInfo != null) intent.putExtra("cardInfo", cardInfo);
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(PrivateMsgOverviewModel.RowsBean item, CardInfo cardInfo, int position) {
        onViewClicked(item);
    }

    @Override
    public void onSwipeBtn2Clicked(PrivateMsgOverviewModel.RowsBean item, CardInfo cardInfo, int position) {
    }

    @Override
    public void onSwipeBtnDelClicked(PrivateMsgOverviewModel.RowsBean item, CardInfo cardInfo, int position) {
        // Swipe delete takes the same confirmation path as the delete icon.
        showDialogRemove(item.getId());
    }

    // Reloads the messages when a new dialog message is broadcast.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    };

}
