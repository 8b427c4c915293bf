/*
 * Shows the authorized collectors of one child, picked by the "id" extra, as a list under a header
 * card built from the "cardInfo" extra. onCreate builds the header, asks the presenter for the
 * whole authorization overview and listens for the local "authChildChanged" broadcast to ask
 * again. The presenter answers through showAuthListResult, which searches every room for the child
 * and turns each of its collectors into a list item. The child found is kept in authChild, and the
 * view, edit, add and delete actions read it: they either open another activity with the collector
 * and the child as extras, or confirm and ask the presenter to delete.
 */
package link.admin_side.parent.auth.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.manage.AuthPersonAddActivity;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewItem;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewMainItem;
import link.admin_side.parent.auth.view.AuthChildViewActivity;
import link.babysdays.R;
import link.general.models.BaseRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;

import moxy.presenter.InjectPresenter;

public class AuthChildrenDetailsActivity extends BaseOverviewActivity implements AuthChildrenOverviewView,
        SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner>,
        DialogItemClickListener<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> {

    /**
     * Set by createFlexibleList and never cleared, so a child found on an earlier load stays if a
     * later load no longer contains it. It is null until the first match, and the item actions
     * read it.
     */
    private AuthChildrenItems.AuthChildrenItem.AuthChild authChild;
    /**
     * Defaults to 0 when the extra is missing, and createFlexibleList skips children whose id is
     * 0, so in that case no child matches and the list stays empty.
     */
    private long childId;
    LocalBroadcastManager localBroadcastManager;
    final Gson gson = new GsonBuilder().create();
    @InjectPresenter
    AuthChildrenOverviewPresenter  presenter;

    /**
     * Any "authChildChanged" broadcast reloads the whole overview from the presenter.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String title = getString(R.string.authorizedPersons_overview_toolbar);
        setTextToActionBar(title);

        childId = getIntent().getLongExtra("id", 0);

        initUI();
        initData();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The matching unregister is in onDestroy, so the receiver lives exactly as long as the
        // activity.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("authChildChanged"));
    }

    private void initData(){
        presenter.getAuthOverview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    public void initUI() {
        // These are the "cardInfo" extra that AuthChildrenOverviewFragment sends. The header shows
        // them with a fixed info caption.
        final CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        BaseCardHead headerTop = new  BaseCardHead(this, cardInfo, getString(R.string.authorizedPersons_overview_infocell), null);
        this.setListHeader(headerTop);
        initAdapter();
    }

    @Override
    public void showRemoveAuthResult(){
        // After a removal the whole overview is fetched again, rather than the single row being
        // dropped.
        initData();
    }

    @Override
    public void showAuthListResult(List<? extends AuthChildrenItems.AuthChildrenItem> result) {
        // Copying into a fresh list turns a null result into an empty one, so createFlexibleList
        // never receives null.
        List<AuthChildrenItems.AuthChildrenItem> list = new ArrayList<>();
        if (result != null) list.addAll(result);

        updateAdapter(createFlexibleList(list));
        // Collapses, by adapter index, every current item that is an AuthChildrenOverviewMainItem.
        // The item count is read again on each pass.
        for(int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++){
            if(flexibleAdapter.getCurrentItems().get(i) instanceof AuthChildrenOverviewMainItem){
                flexibleAdapter.collapse(i);
            }
        }
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // A confirmed network-connection alert works as a retry.
        if(alertType == AlertType.NETWORK_CONNECTION){
            initData();
        }
    }

    /**
     * The break ends only the inner loop, so the scan goes on through later rooms and a later
     * match replaces an earlier one. For example, if the same id appears in rooms 1 and 3,
     * authChild ends up as room 3's entry carrying room 3's title.
     */
    private List<AuthChildrenOverviewItem> createFlexibleList(List<AuthChildrenItems.AuthChildrenItem> result){
        List<AuthChildrenOverviewItem> list = new ArrayList<>();
        for (AuthChildrenItems.AuthChildrenItem dateItem : result) {
            List<AuthChildrenItems.AuthChildrenItem.AuthChild> children = dateItem.getChildren();
            final BaseRoom room = dateItem.getRoom();
            if (children != null && children.size() > 0) {
                for (AuthChildrenItems.AuthChildrenItem.AuthChild child : children) {
                    if (child.getId() != 0 && child.getId() == childId) {
                        authChild = child;
                        child.setRoomTitle(room.getTitle());
                        break;
                    }
                }
            }
        }
        // With no matching child the screen gets an empty list.
        if(authChild == null) return list;

        List<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> collectors = authChild.getCollectors();
        if(collectors == null) return list;

        int count = collectors.size();
        for(int i = 0; i < count; i++){
            final AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner = collectors.get(i);
            // Ids are "AuthChildrenOverviewItem" plus the collector's index, so three collectors
            // get ids ending in 0, 1 and 2.
            AuthChildrenOverviewItem collectorsItem = new AuthChildrenOverviewItem("AuthChildrenOverviewItem" + i, authChildInner, this);
            list.add(collectorsItem);
        }
        return list;
    }

    @Override
    public void onItemClicked(int buttonId, AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner, CardInfo cardInfo, int e) {
        // buttonId is a drawable id, matched against the three icons listed in onLACMenuClicked.
        // Any other id does nothing.
        switch (buttonId) {
            case R.drawable.ic_magnifier:
                onViewClicked(authChildInner);
                break;
            case R.drawable.ic_edit:
                onEditClicked(authChildInner);
                break;
            case R.drawable.ic_delete:
                // The dialog text names the child, but the id sent for deletion is the
                // collector's.
                showDialogRemoveAuth( authChildInner.getId(), authChild.getFirstName(), authChild.getLastName());
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner item, CardInfo cardInfo, int e) {
        notifyVisibleItems();
        onViewClicked(item);
    }

    @Override
    public void onLACMenuClicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner item, CardInfo cardInfo, int e) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> options  = new ArrayList<>();

        options.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
        options.add(new BottomSheetDialogItem(R.drawable.ic_edit,"Edit"));
        options.add(new BottomSheetDialogItem(R.drawable.ic_delete,"Delete", R.attr._Alert_color));

        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(options, this, item, cardInfo);
        bottomSheetFragment.show(this.getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner item){
        // onViewClicked and onEditClicked send the same three extras and differ only in the
        // activity they start: the collector goes under "authChild", its child under
        // "authChildTop" and the collector's id under "id".
        Intent intent = new Intent(this, AuthChildViewActivity.class);
        intent.putExtra("authChild", item);
        intent.putExtra("authChildTop", authChild);
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }

    private void onEditClicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner item){
        Intent intent = new Intent(this, AuthPersonAddActivity.class);
        intent.putExtra("authChild", item);
        intent.putExtra("authChildTop", authChild);
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }

    /**
     * Neither back nor a touch outside closes the dialog, so only Delete or Cancel does. Delete
     * asks the presenter to remove the collector with this id, and the list is reloaded only when
     * showRemoveAuthResult is called.
     */
    void showDialogRemoveAuth(String id, String first, String last) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_delete, (dialog, which) -> {
                    presenter.deleteAuthItem(id);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.application_alert_action_cancel, (dialog, which) ->
                    dialog.dismiss());

        final AlertDialog alert = builder.create();
        alert.setTitle(R.string.application_alert_warning);
        // The format string receives the first name, then the last name.
        alert.setMessage(getString(R.string.authorizedPersons_overview_alert_delete_msg_android, first, last));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onFooterButtonClick(){
        // Adds a collector for the shown child, so only the child is sent, with no collector and
        // no "id" extra. If no child matched, authChild is null and null is what gets sent.
        Intent intent = new Intent (this, AuthPersonAddActivity.class);
        intent.putExtra("authChildTop", authChild);
        startActivity(intent);
    }
    @Override
    public void onSwipeBtn1Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner, CardInfo cardInfo, int position) {
        onViewClicked(authChildInner);
    }

    @Override
    public void onSwipeBtn2Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner, CardInfo cardInfo, int position) {
        onEditClicked(authChildInner);
    }

    @Override
    public void onSwipeBtnDelClicked(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner, CardInfo cardInfo, int position) {
        showDialogRemoveAuth( authChildInner.getId(), authChild.getFirstName(), authChild.getLastName());
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }
}
