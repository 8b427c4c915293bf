/*
 * Lists one child's assigned permissions, or policies when the "policies" extra is true, under a
 * card header. The presenter's getAssigns load ends in showAssignResult. That method parses the
 * JSON, sorts it, broadcasts it and rebuilds the list from this child's entry. Reloads happen on a
 * PERMISSION_ADDED local broadcast, after a delete or group assign succeeds, on a network-alert
 * retry, and when AddAssignActivity returns RESULT_OK. Card menu, swipe and bottom-sheet actions
 * open ManageAssignActivity to view, or AddAssignActivity to edit or sign. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package link.admin_side.legal.permissions.assign.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.manage.AddAssignActivity;
import link.admin_side.legal.permissions.assign.manage.ManageAssignActivity;
import link.admin_side.legal.permissions.assign.overview.models.PermissionOverviewItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class PermissionDetailsActivity extends BaseOverviewActivity
        implements PermissionOverviewView, DialogItemClickListener<AssignPermissionsItems.AssignChild.AssignPermission>,
        SwipeCardButtonsListener<AssignPermissionsItems.AssignChild.AssignPermission> {

    /**
     * Local broadcast action: any intent with it makes this screen reload its assignments.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added_assign";
    /**
     * Extra keys shared with AddAssignActivity and ManageAssignActivity. PERMISSION_SIGN carries
     * the sign-or-edit flag.
     */
    public static final String PERMISSION_SIGN = "permission_sign";
    public static final String PERMISSION_ITEM = "permission";
    public static final String PERMISSION_CHILD = "permission_child";

    private AssignPermissionsItems assignPermissionsItems;

    private AssignPermissionsItems.AssignChild child;
    private boolean isPolicies = false;
    private LocalBroadcastManager broadcastManager;
    /**
     * Either "permissions" or "policies". It is handed to the presenter and to each list item.
     */
    private String type;

    /**
     * Filled by Moxy through the presenters binder, using providePresenter for the instance.
     */
    @InjectPresenter
    PermissionOverviewPresenter presenter;

    @ProvidePresenter
    public PermissionOverviewPresenter providePresenter() {
        // The presenter gets the app's HTTP client from NetworkUtils for its requests.
        return new PermissionOverviewPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isPolicies = getIntent().getBooleanExtra("policies", false);
        if (!isPolicies)
            type = "permissions";
        else
            type = "policies";
        // The child must be present, because createFlexibleList reads its id. That method also
        // swaps it for the matching fresh copy after each load.
        child = (AssignPermissionsItems.AssignChild) getIntent().getSerializableExtra("child");

        initUI();

        if (isPolicies)
            setTextToActionBar(R.string.policies_assign_overview_toolbar);
        else
            setTextToActionBar(R.string.permissions_assign_overview_toolbar);

        // The receiver is registered and the type is handed to the presenter before the first load
        // is started.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, new IntentFilter(PERMISSION_ADDED));
        presenter.setType(type);
        presenter.getAssigns();
    }

    private void initUI(){
        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        int resourceInfocellTitle;
        if (isPolicies) {
            resourceInfocellTitle = R.string.policies_assign_overview_infocell;
        } else {
            resourceInfocellTitle = R.string.permissions_assign_overview_infocell;
        }
        setListHeader(new BaseCardHead(this, cardInfo, resourceInfocellTitle, null));
        initAdapter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("policies", isPolicies);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the saved flag replaces the one read from the intent. The type
        // string is not restored here.
        this.isPolicies = savedInstanceState.getBoolean("policies");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        broadcastManager.unregisterReceiver(receiver);
    }

    //Broadcast receiver
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           // The broadcast's contents are ignored; receiving it always triggers a full reload.
           presenter.getAssigns();
        }
    };

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onGetGroupsCompleted(String result) {
    }

    @Override
    public void onGetGroupsError(String result) {
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(PermissionDetailsActivity.this, AddAssignActivity.class);
        intent.putExtra("policies", isPolicies);
        intent.putExtra(PERMISSION_CHILD, child);
        // The request code is shared with the edit and sign flow. onActivityResult reloads on
        // RESULT_OK for either.
        startActivityForResult(intent, AddAssignActivity.ADD_ASSIGN_REQUEST_CODE);
    }

    @Override
    public void delete(String permissionId) {
        presenter.deleteAssign(permissionId);
    }

    @Override
    public void showAssignError(String s) {
        showError(s);
    }

    @Override
    public void onUpdateEmptyView(int size) {
        // The size is not used. The only effect is collapsing expanded items through the adapter,
        // with level argument 1.
        flexibleAdapter.collapseAll(1);
    }

    @Override
    public void showAssignResult(String response) {
        // Children are sorted by first name and rooms by title, both ignoring case, so "anna"
        // comes before "Ben". Sorting happens before the broadcast, so listeners get the sorted
        // lists.
        assignPermissionsItems = gson.fromJson(response, AssignPermissionsItems.class);
        Collections.sort(assignPermissionsItems.assignChildren, (assignChild, t1) -> assignChild.getFirstName().compareToIgnoreCase(t1.getFirstName()));
        Collections.sort(assignPermissionsItems.assignRooms, (assignRoom, t1) -> assignRoom.getTitle().compareToIgnoreCase(t1.getTitle()));
        // The parsed result is shared as the "time" extra of a "time_sign" local broadcast before
        // this screen's own list is rebuilt.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("time_sign").putExtra("time", assignPermissionsItems));
        showData(assignPermissionsItems);
    }

    @Override
    public void deleteAssignError(String s) {
        CroutonUtils.showMsgFailure(this, s);
    }

    @Override
    public void deleteAssignSuccess(String s) {
        // A successful delete reloads from the server instead of removing the card locally.
        presenter.getAssigns();
    }

    @Override
    public void assignGroupError(String s) {
        CroutonUtils.showMsgFailure(this, s);
    }

    @Override
    public void assignGroupSuccess(String s) {
       presenter.getAssigns();
    }

    //Fetching data
    private void showData(AssignPermissionsItems content) {
        List<AbstractFlexibleItem<?>> items = createFlexibleList(content);
        updateAdapter(items);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getAssigns();
        }
    }

    /**
     * Items come from the child's entry in the response (matched by id), which replaces the child
     * passed by intent, so a reload after a delete or add shows the current permissions. Item ids
     * are "PermissionOverviewItem" plus the index, which keeps them unique within the list.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(AssignPermissionsItems items) {
        List<AbstractFlexibleItem<?>> result = new ArrayList<>();

        // If several children match, the last one wins. If none match, the previous child object
        // is kept and its permissions are shown again.
        for (AssignPermissionsItems.AssignChild fresh : items.assignChildren)
            if (fresh.getId().equals(child.getId()))
                child = fresh;
        // A null permission list gives an empty result, so the adapter is cleared rather than left
        // with stale cards.
        if (child.getAssignPermissions(isPolicies) != null) {
            List<AssignPermissionsItems.AssignChild.AssignPermission> permissions = child.getAssignPermissions(isPolicies);
            for (int i = 0; i < permissions.size(); i++) {
                // Each item gets the presenter, the response's groups and this activity as its
                // click and swipe listener.
                PermissionOverviewItem overviewItem = new PermissionOverviewItem(presenter,"PermissionOverviewItem"+i, type, permissions.get(i), child, items.assignGroups, this);
                // The title is the child's first and last name.
                overviewItem.setTitle(child.getFirstName() + " " + child.getLastName());
                result.add(overviewItem);
            }
        }
        return result;
    }

    //DialogItemClickListener
    @Override
    public void onItemClicked(int icon, AssignPermissionsItems.AssignChild.AssignPermission item, CardInfo cardInfo, int pos) {
        // The drawable id of the tapped option selects the action. The sign pen passes true and
        // edit passes false as the PERMISSION_SIGN flag; other icons do nothing.
        switch (icon) {
            case R.drawable.ic_delete:
                showDialogRemove(item.getId_permissions(isPolicies));
                break;
            case R.drawable.ic_magnifier:
                onViewClicked(item, cardInfo);
                break;
            case R.drawable.ic_sign_pen:
                onEditSignClicked(true, item);
                break;
            case R.drawable.ic_edit:
                onEditSignClicked(false, item);
                break;
        }
    }

    //SwipeCardButtonsListener
    @Override
    public void onSwipeBtn1Clicked(AssignPermissionsItems.AssignChild.AssignPermission item, CardInfo cardInfo, int pos) {
        onViewClicked(item, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(AssignPermissionsItems.AssignChild.AssignPermission item, CardInfo cardInfo, int pos) {
        // For a complete permission ("1") this opens sign mode; otherwise it opens edit mode.
        onEditSignClicked(item.getComplete().equals("1"), item);
    }

    @Override
    public void onSwipeBtn3Clicked(AssignPermissionsItems.AssignChild.AssignPermission item, CardInfo cardInfo, int pos) {
        onEditSignClicked(true, item);
    }

    @Override
    public void onSwipeBtnDelClicked(AssignPermissionsItems.AssignChild.AssignPermission item, CardInfo cardInfo, int pos) {
        showDialogRemove(item.getId_permissions(isPolicies));
    }

    @Override
    public void onLACButton1Clicked(AssignPermissionsItems.AssignChild.AssignPermission item, CardInfo cardInfo, int pos) {
        // Visible cards are refreshed before the view screen opens.
        notifyVisibleItems();
        onViewClicked(item, cardInfo);
    }

    @Override
    public void onLACMenuClicked(AssignPermissionsItems.AssignChild.AssignPermission item, CardInfo cardInfo, int pos) {
        notifyVisibleItems();

        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(BottomSheetDialogItem.Companion.getView());

        // Edit is offered only while the permission is not complete. The sheet lists View, then
        // Edit if shown, then Sign, then Delete.
        if (!item.getComplete().equals("1")) {
            items.add(BottomSheetDialogItem.Companion.getEdit());
        }

        items.add(BottomSheetDialogItem.Companion.getSign());
        items.add(BottomSheetDialogItem.Companion.getDelete());

        BottomSheetFragment<AssignPermissionsItems.AssignChild.AssignPermission> view = BottomSheetFragment
                .newInstance(items, this, item, cardInfo);
        view.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(AssignPermissionsItems.AssignChild.AssignPermission permission, CardInfo cardInfo) {
        Intent intent = new Intent(this, ManageAssignActivity.class);
        intent.putExtra("policies", isPolicies);
        intent.putExtra(PERMISSION_ITEM, permission).putExtra(PERMISSION_CHILD, child);
        // Started without a request code, so returning from the view screen does not reload
        // through onActivityResult.
        startActivity(intent);
    }

    private void onEditSignClicked(boolean isCommentBtnClicked, AssignPermissionsItems.AssignChild.AssignPermission permission) {
        Intent intent = new Intent(this, AddAssignActivity.class);
        intent.putExtra("policies", isPolicies).putExtra(PERMISSION_ITEM, permission).
                putExtra(PERMISSION_CHILD, child)
                .putExtra(PERMISSION_SIGN, isCommentBtnClicked);
        startActivityForResult(intent, AddAssignActivity.ADD_ASSIGN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the list as it is.
        if (requestCode == AddAssignActivity.ADD_ASSIGN_REQUEST_CODE && resultCode == RESULT_OK) {
            presenter.getAssigns();
        }
    }
}
