/*
 * Shows one child's short-term or long-term medication courses as a list under a card header, and
 * sends the list's actions to the presenter. onCreate reads the long/short flag and the child from
 * the launch intent, registers a local broadcast receiver and requests the list. The presenter
 * answers through the show…Result and show…Error callbacks, which rebuild the header status and
 * the list. Card, swipe and bottom-sheet actions call presenter methods to view, record doses,
 * copy, complete and delete. Successful deletes, course changes and OK results from started
 * screens trigger a fresh list request, and copying depends on the downLatchCopy field shared with
 * the list items.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.medical.MedicalStatus;
import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity;
import link.admin_side.medical.medical_sections.data.LongMeds;
import link.admin_side.medical.medical_sections.data.ShortMeds;
import link.admin_side.medical.medical_sections.short_long_med.models.ShortMedicalOverviewSubItem;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class ShortLongMedicalDetailsActivity extends BaseMedicalSectionActivity implements ShortLongMedicalOverviewContract, SwipeCardButtonsListener<ShortMeds.ShortMedItem>,
        DialogItemClickListener<ShortMeds.ShortMedItem> {

    /**
     * The child whose medications are shown; items whose chid does not match its id are left out
     * of both the header status and the list.
     */
    private Child child;
    @InjectPresenter(tag = "ShortLongMedicalOverviewPresenter")
    ShortLongMedicalOverviewPresenter presenter;
    /**
     * Doses from the last dose-view response, set in showViewResult and forwarded to the copy
     * screen by showMedicationsResult.
     */
    Doses doses;
    /**
     * Selects long-term or short-term behaviour everywhere: request key, JSON model, toolbar
     * title, request code and the extras passed to other screens.
     */
    boolean isLong;
    /**
     * Latch with a count of one that coordinates a copy; it is replaced on each list request and
     * on each copy, so items built earlier keep the instance they were given.
     */
    CountDownLatch downLatchCopy;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Any broadcast with the change action reloads the list without a loading indicator.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeMedicationRequest(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // isLong and child are set before super.onCreate, so overrides such as getToolbarText
        // already see them if the base class calls them during creation.
        isLong = intent.getBooleanExtra(ShortLongMedicalOverviewFragment.LONG_EXTRAS, false);
        child = (Child) intent.getSerializableExtra("child");
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ShortLongMedicalOverviewFragment.SHORT_LONG_MEDICAL_CHANGE));
        // The first load shows the loading indicator; reloads triggered by a broadcast do not.
        makeMedicationRequest(true);
    }

    @Override
    public void initUI() {
        super.initUI();
        // The header first shows the card info passed by the launching screen, and updateHeader
        // replaces it once the list arrives.
        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        setListHeader(new BaseCardHead(ShortLongMedicalDetailsActivity.this, cardInfo));
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        makeMedicationRequest(true);
    }

    /**
     * Creates a fresh latch and asks the presenter for all long or all short medications; the
     * answer arrives in showShortResult or showShortError.
     */
    private void makeMedicationRequest(boolean isShowLoading) {
        downLatchCopy = new CountDownLatch(1);
        String equalKey = isLong ? "longall" : "shortall";
        presenter.getShortMedicationList(NetworkUtils.getAsyncHttp(this), downLatch, equalKey, isShowLoading);
    }

    @Override
    public String getToolbarText() {
        return (isLong) ? getString(R.string.longTerm_overview_toolbar) : getString(R.string.shortTerm_overview_toolbar);
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void showShortError(String s) {
        CroutonUtils.showMsgFailure(this, s);
        validateEmptyState();
    }

    /**
     * Parses the response into the long or the short model; both give ShortMedItem lists, so the
     * header and list code below is shared.
     */
    @Override
    public void showShortResult(String s) {
        List<ShortMeds.ShortMedItem> list;
        if (isLong) {
            LongMeds longMeds = gson.fromJson(s, LongMeds.class);
            list = longMeds.longItems;
        } else {
            ShortMeds shortMeds = gson.fromJson(s, ShortMeds.class);
            list = shortMeds.shortItems;
        }
        updateHeader(list);
        showData(createFlexibleList(list));
    }

    /**
     * Picks one header status by priority: pending over active over complete, and N/A if the child
     * has no matching item. Example: this child's items with statuses complete and active produce
     * the active label. Only items whose chid parses to the child's id count; a chid that is not a
     * number makes Long.parseLong throw.
     */
    private void updateHeader(List<ShortMeds.ShortMedItem> list) {
        BaseCardHead cardHead = (BaseCardHead) getListHeader();
        if (cardHead != null) {
            boolean pending = false, active = false, complete = false;
            if (list != null) {
                for (ShortMeds.ShortMedItem item : list) {
                    if (this.child.getId() != Long.parseLong(item.chid)) continue;
                    if (MedicalStatus.pending.getApiVal().equalsIgnoreCase(item.status)) {
                        pending = true;
                    } else if (MedicalStatus.active.getApiVal().equalsIgnoreCase(item.status)) {
                        active = true;
                    } else if (MedicalStatus.complete.getApiVal().equalsIgnoreCase(item.status)) {
                        complete = true;
                    }
                }
            }
            String status;
            if (pending) {
                status = getString(MedicalStatus.pending.getNameRes());
            } else if (active) {
                status = getString(MedicalStatus.active.getNameRes());
            } else if (complete) {
                status = getString(MedicalStatus.complete.getNameRes());
            } else {
                status = getString(R.string.n_a);
            }
            ArrayList<TitleValuePair> pairs = new ArrayList<>();
            pairs.add(new TitleValuePair(R.string.dob, this.child.getBirthFormatted()));
            pairs.add(new TitleValuePair(R.string.age, this.child.getAgeFormatted(this)));
            pairs.add(new TitleValuePair(R.string.shortTerm_overview_item_status, status));
            // A new CardInfo replaces the header's content, and the adapter is told to redraw that
            // header item.
            cardHead.setCardInfo(new CardInfo(child.getFullName(), pairs, child.getImage()));
            flexibleAdapter.updateItem(cardHead);
        }
    }

    @Override
    public void showDeleteError(String s) {
        CroutonUtils.showMsgFailure(this, s);
    }

    /**
     * After a delete, the base class's general data and this list are both reloaded with the
     * loading indicator.
     */
    @Override
    public void showDeleteResult(String s) {
        makeGeneralRequest();
        makeMedicationRequest(true);
    }

    @Override
    public void onUpdateEmptyView(int size) {
        flexibleAdapter.collapseAll(1);
    }

    @Override
    public void showCompleteCourseError(String s) {
        CroutonUtils.showMsgFailure(this, s);
    }

    @Override
    public void showCompleteCourseResult(String s) {
        makeGeneralRequest();
        // Completing or activating a course reloads the list without the loading indicator.
        makeMedicationRequest(false);
    }

    @Override
    public void showViewResult(String s, boolean isCopy, boolean isView, String id, String name, String sign, String status, Child child) {
        doses = gson.fromJson(s, Doses.class);
        Intent intent = new Intent(this, MedicalRecordActivity.class);
        if (!isCopy) {
            intent.putExtra("dose", doses).putExtra("id", id).putExtra("name", name).putExtra("long", isLong)
                    .putExtra("admin", admins).putExtra("view", isView).putExtra("status", status).putExtra("sign", sign).putExtra("children", children);
            startActivityForResult(intent, 612);
        } else {
            downLatchCopy.countDown();
        }
    }

    @Override
    public void showMedicationsError(String s) {
        CroutonUtils.showMsgFailure(this, s);
    }

    @Override
    public void showViewError(String s) {
        CroutonUtils.showMsgFailure(this, s);
        // A copy waiting on the doses goes on without them.
        downLatchCopy.countDown();
    }

    /**
     * Opens the add-medication screen with the parsed medication. For a copy, it also passes the
     * doses kept by showViewResult, the copy flag, the child and the source id.
     */
    @Override
    public void showMedicationsResult(String s, boolean isCopy, String id, Child child) {
        MedicalMedication medication = gson.fromJson(s, MedicalMedication.class);
        Intent intent = new Intent(this, MedicalShortMedActivity.class);
        intent.putExtra("long", isLong);
        intent.putExtra("medic", medication);
        if (isCopy) {
            intent.putExtra("doses", doses).putExtra("copy", true).putExtra("childMan", child).putExtra("id", id);
        }
        intent.putExtra("children", children);
        // Request codes 653 (long) and 652 (short) only start the activity; onActivityResult does
        // not check them.
        int requestCode = isLong ? 653 : 652;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning RESULT_OK, whatever its request code, triggers both reloads; a
        // cancelled screen changes nothing.
        if (RESULT_OK == resultCode) {
            makeGeneralRequest();
            makeMedicationRequest(true);
        }
    }

    /**
     * Builds one sub item per entry that belongs to this child, and returns an empty list for a
     * null input. Ids use the index in the full response, so with entries for children A, B, A,
     * child A's items get ids ending in 0 and 2.
     */
    private List<ShortMedicalOverviewSubItem> createFlexibleList(List<ShortMeds.ShortMedItem> menu) {
        List<ShortMedicalOverviewSubItem> list = new ArrayList<>();
        int menuSize = menu == null ? 0 : menu.size();
        for (int m = 0; m < menuSize; m++) {
            ShortMeds.ShortMedItem item = menu.get(m);
            // chid is compared as text with the decimal form of the child's id, whereas
            // updateHeader parses it as a number.
            if (item.chid.equals(String.valueOf(this.child.getId()))) {
                String id = "ShortMedicalOverviewSubItem" + m;
                // Each item receives the presenter, the current latch and this activity as
                // listener, so its buttons call back into the handlers below.
                ShortMedicalOverviewSubItem subItem = new ShortMedicalOverviewSubItem(ShortLongMedicalDetailsActivity.this,
                        id, presenter, item, child, isLong, downLatchCopy, this);
                subItem.setTitle(this.child.getFirst_name() + " " + this.child.getLast_name());
                list.add(subItem);
            }
        }
        return list;
    }

    private void showData(List<ShortMedicalOverviewSubItem> data) {
        updateAdapter(data);
    }

    /**
     * After an error, this only clears the request-in-progress state.
     */
    private void validateEmptyState() {
        setRequestInProgress(false);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network alert leads to a retry of the list request; other alert types are left
        // to the base handling.
        switch (alertType) {
            case NETWORK_CONNECTION:
                makeMedicationRequest(true);
                break;
        }
    }

    @Override
    public void onFooterButtonClick() {
        downLatchCopy.countDown();
        // Starts a new medication rather than a copy, so the id and the child are passed as null
        // and the copy flag as false.
        presenter.getMedications(NetworkUtils.getAsyncHttp(this), null, false, downLatchCopy, null);
    }

    @Override
    public void manageFooter() {
        AbstractItem item = getListFooter();
        // Removes the footer when the list has no main items.
        if (item != null && flexibleAdapter.getMainItemCount() == 0) {
            flexibleAdapter.removeScrollableFooter(item);
        }
    }

    @Override
    public void onItemClicked(int viewId, ShortMeds.ShortMedItem menuEntity, CardInfo cardInfo, int position) {
        // viewId is the icon resource of the chosen bottom-sheet entry, so each case matches an
        // icon added in onLACMenuClicked.
        switch (viewId) {
            case R.drawable.ic_dose:
                // cangive_dose "1" allows recording a dose and "0" shows the reason it can't; any
                // other value does nothing.
                if (menuEntity.cangive_dose.equals("1")) {
                    presenter.getShortMedicationView(NetworkUtils.getAsyncHttp(this), menuEntity.id,
                            isLong, false, false, menuEntity.name, null, menuEntity.status, this.child);
                } else if (menuEntity.cangive_dose.equals("0")) {
                    // The status is matched against the enum constant's name, ignoring case;
                    // updateHeader matches against getApiVal instead.
                    if (menuEntity.status.equalsIgnoreCase(MedicalStatus.complete.name())) {
                        showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_medicationComplete));
                    } else {
                        showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission));
                    }
                }
                break;
            case R.drawable.ic_magnifier:
                onViewClicked(menuEntity);
                break;
            case R.drawable.ic_copy:
                onCopyClicked(menuEntity);
                break;
            case R.drawable.ic_delete:
                showDialogRemove(menuEntity.id);
                break;
            case R.drawable.ic_check_green:
                // The same check icon completes an active course or activates a pending one, and
                // the action string tells the presenter which; other statuses do nothing.
                if (menuEntity.status.equalsIgnoreCase(MedicalStatus.active.name())) {
                    presenter.completeCourse(NetworkUtils.getAsyncHttp(this), menuEntity.id, "medicationFormComplete");
                }
                if (menuEntity.status.equalsIgnoreCase(MedicalStatus.pending.name())) {
                    presenter.completeCourse(NetworkUtils.getAsyncHttp(this), menuEntity.id, "makeActive");
                }
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(ShortMeds.ShortMedItem menuEntity, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(menuEntity);
    }

    @Override
    public void onLACMenuClicked(ShortMeds.ShortMedItem menuEntity, CardInfo cardInfo, int position) {
        // The bottom sheet offers only the actions that fit the item: complete for active,
        // activate for pending, and record dose when the course is not complete and cangive_dose
        // is "1". View, copy and delete are always offered.
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));
        if (menuEntity.status.equalsIgnoreCase(MedicalStatus.active.name())) {
            items.add(new BottomSheetDialogItem(R.drawable.ic_check_green, R.string.btn_makeComplete));
        }
        if (menuEntity.status.equalsIgnoreCase(MedicalStatus.pending.name())) {
            items.add(new BottomSheetDialogItem(R.drawable.ic_check_green, R.string.btn_makeActive));
        }
        if (!menuEntity.status.equalsIgnoreCase(MedicalStatus.complete.name()) && menuEntity.cangive_dose.equals("1")) {
            items.add(new BottomSheetDialogItem(R.drawable.ic_dose, getString(R.string.btn_recordDose), R.attr._Positive_color, true));
        }
        items.add(new BottomSheetDialogItem(R.drawable.ic_copy, R.string.btn_copy));
        items.add(new BottomSheetDialogItem(R.drawable.ic_delete, getString(R.string.btn_delete), R.attr._Alert_color));
        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(items, this, menuEntity, cardInfo);
        bottomSheetFragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    /**
     * Requests the dose view with isCopy false and isView true, so showViewResult opens the record
     * screen in view mode and passes the dose permission along.
     */
    private void onViewClicked(ShortMeds.ShortMedItem menuEntity) {
        presenter.getShortMedicationView(NetworkUtils.getAsyncHttp(this), menuEntity.id,
                isLong, false, true, menuEntity.name, menuEntity.cangive_dose, menuEntity.status, this.child);
    }

    /**
     * A copy sends two requests that share a new latch. The dose-view request counts it down in
     * showViewResult or showViewError. The medication request receives the same latch, so its copy
     * screen can get the doses kept by showViewResult.
     */
    private void onCopyClicked(ShortMeds.ShortMedItem menuEntity) {
        downLatchCopy = new CountDownLatch(1);
        presenter.getShortMedicationView(NetworkUtils.getAsyncHttp(this), menuEntity.id,
                isLong, true, false, null, null, menuEntity.status, this.child);
        presenter.getMedications(NetworkUtils.getAsyncHttp(this), menuEntity.id, true, downLatchCopy, this.child);
    }

    @Override
    public void delete(String id) {
        // Sends the delete for the given id; the outcome is handled by showDeleteResult or
        // showDeleteError.
        presenter.deleteShortMedication(NetworkUtils.getAsyncHttp(this), id);
    }

    @Override
    public void onSwipeBtn1Clicked(ShortMeds.ShortMedItem menuEntity, CardInfo cardInfo, int position) {
        onViewClicked(menuEntity);
    }

    @Override
    public void onSwipeBtn2Clicked(ShortMeds.ShortMedItem menuEntity, CardInfo cardInfo, int position) {
        // Same dose logic as the dose icon in onItemClicked: "1" requests the dose view for
        // recording, "0" shows the completed or parental-permission alert.
        if (menuEntity.cangive_dose.equals("1")) {
            presenter.getShortMedicationView(NetworkUtils.getAsyncHttp(this), menuEntity.id, isLong,
                    false, false, menuEntity.name, null, menuEntity.status, child);
        } else if (menuEntity.cangive_dose.equals("0")) {
            if (menuEntity.status.equalsIgnoreCase(MedicalStatus.complete.name())) {
                showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_medicationComplete));
            } else {
                showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission));
            }
        }
    }

    @Override
    public void onSwipeBtn3Clicked(ShortMeds.ShortMedItem menuEntity, CardInfo cardInfo, int position) {
        onCopyClicked(menuEntity);
    }

    @Override
    public void onSwipeBtnDelClicked(ShortMeds.ShortMedItem menuEntity, CardInfo cardInfo, int position) {
        // Deleting from a swipe goes through the same removal dialog as the bottom-sheet delete.
        showDialogRemove(menuEntity.id);
    }
}
