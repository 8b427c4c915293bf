/*
 * Shows one child's accident records as cards and routes card actions (view, edit, sign, delete,
 * make active) to AccidentMedicalOverviewPresenter, which answers through the show...Result and
 * show...Error callbacks. onCreate loads either the full accident list or a single location's
 * accidents, depending on whether a "location" extra was passed. A local broadcast on
 * ACCIDENT_CHANGE, RESULT_OK from the detail screens, a finished delete or course completion, and
 * a retry from the network alert all call makeAccidentRequest. That method reloads along the same
 * branch. Only items whose chid equals the passed child's id become cards.
 */
package link.admin_side.medical.medical_sections.accident;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.medical_sections.accident.models.AccidentMedicalOverviewSubItem;
import link.admin_side.medical.medical_sections.data.Accident;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.TextFontAlert;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;
import link.general.utils.CroutonUtils;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class AccidentMedicalDetailsActivity extends BaseMedicalSectionActivity implements AccidentMedicalOverviewView, SwipeCardButtonsListener<Accident.AccidentItem>, DialogItemClickListener<Accident.AccidentItem> {

    /**
     * Action the receiver below is registered for; any local broadcast carrying it makes the list
     * reload.
     */
    public static String ACCIDENT_CHANGE = "baby_accid_sign";

    /**
     * The tag matches the binder's tag, and the field is not private so that the binder can assign
     * it directly.
     */
    @InjectPresenter(tag = "AccidentMedicalOverviewPresenter")
    AccidentMedicalOverviewPresenter presenter;
    /**
     * Parsed from the view response and handed to the detail screen as the "edit" extra.
     */
    EditAccidentItem editAccidentItem;

    private LocalBroadcastManager localBroadcastManager;
    private Accident accident;
    private Child child;

   /**
    * When present, its id goes into locationId, which switches both loading paths to the
    * per-location request.
    */
   Locations.LocationItem location;

    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            makeAccidentRequest();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        location = (Locations.LocationItem) intent.getSerializableExtra("location");
        // locationId is only set here when a location extra exists; without one, the full accident
        // list is requested.
        if (location!=null) locationId = location.id;

        // Must be present: createFlexibleList calls child.getId() for every accident item.
        child = (Child) intent.getSerializableExtra("child");

        // The first load fetches the full accident list, or only the passed location's accidents.
        if (locationId == null) presenter.getAccidentList(NetworkUtils.getAsyncHttp(this), downLatch);
        else presenter.getLocation(NetworkUtils.getAsyncHttp(this), locationId, downLatch);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Paired with the unregister in onDestroy, so broadcasts only reach this receiver while
        // the activity exists.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ACCIDENT_CHANGE));
    }

    @Override
    public void initUI() {
        super.initUI();

        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        // The list header is built from the "cardInfo" extra before the adapter is set up.
        setListHeader(new BaseCardHead(this, cardInfo));
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Both branches call makeGeneralRequest before the presenter call, and they pick the same
     * request as onCreate, so a location screen keeps reloading only that location.
     */
    private void makeAccidentRequest(){
        if (locationId == null) {
            makeGeneralRequest();
            presenter.getAccidentList(NetworkUtils.getAsyncHttp(this), downLatch);
        } else {
            makeGeneralRequest();
            presenter.getLocation(NetworkUtils.getAsyncHttp(this), locationId, downLatch);
        }
    }

    @Override
    public String getToolbarText() {
        return getString(R.string.accidents_overview_toolbar);
    }

    @Override
    public void showAccidentError(String error) {
        hideProgress();
        super.showError(error);
    }

    @Override
    public void showAccidentResult(String json) {
        LogApp.debug("AccidentMedical", "showAccidentResult ");
        accident = gson.fromJson(json, Accident.class);
        // roomList is inherited; when it is null, the parsed accidents are not shown and a refresh
        // message is shown as an error instead.
        if (roomList !=null){
            showData(createFlexibleList(accident));
        } else super.showError(getString(R.string.application_refreshCell_item));

    }

    @Override
    public void showDeleteError(String error) {
        hideProgress();
        super.showError(error);
    }


    @Override
    public void showDeleteResult(String msg) {
        // The deleted card is not removed locally; the whole list is fetched again.
        makeAccidentRequest();
    }

    @Override
    public void showLocationError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void showLocationResult(String json) {
        accident = gson.fromJson(json, Accident.class);
        // The location response carries its items in locationview; copying them into accidentItems
        // lets createFlexibleList, which reads only accidentItems, serve both responses.
        accident.accidentItems = accident.locationview;
        showData(createFlexibleList(accident));
    }

    @Override
    public void showAccidentViewError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void showAccidentViewResult(String json,
                                       boolean view,
                                       Child child,
                                       Accident.AccidentItem accidentItem) {

        editAccidentItem = gson.fromJson(json, EditAccidentItem.class);
        LogApp.debug("accident", editAccidentItem.accidentList.record);
        // Uses the child passed back through viewAccident, not the field, to build the age string
        // from the birth date.
        String time =  DateUtils.getStringAge(child.getBirth());

        Intent intent;

        // view false opens the editor, view true opens the read-only screen; the sign action also
        // passes true, so it lands on the view screen.
        if (!view) {
            intent = new Intent(this, MedicalAccidentActivity.class);
        } else {
            intent = new Intent(this, MedicalAccidentViewActivity.class);
        }

        intent
                .putExtra("edit", editAccidentItem)
                .putExtra("id", accidentItem.id)
                .putExtra("sign", accidentItem.signed)
                .putExtra("child", child)
                .putExtra("view", view)
                .putExtra("age", time)
                .putExtra("children", children);


        // Request code 1. onActivityResult reloads the list on RESULT_OK, whatever the request
        // code.
        startActivityForResult(intent, 1);
    }

    @Override
    public void showCompleteCourseError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }

    @Override
    public void showCompleteCourseResult(String msg) {
        LogApp.debug("AccidentMedical", "showCompleteCourseResult ");
        makeAccidentRequest();
    }

    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any requestCode qualifies; a cancelled detail screen leaves the list as it is.
        if (Activity.RESULT_OK == resultCode) {
            makeAccidentRequest();
        }
    }

    /**
     * Filters on chid equal to String.valueOf(child.getId()), so with child id 42 only items whose
     * chid is "42" are kept. Sub-item ids use the index in the unfiltered list: if items 0 and 2
     * match, the ids end in 0 and 2, which stay unique.
     */
    private List<AccidentMedicalOverviewSubItem> createFlexibleList(Accident accident) {
        List<AccidentMedicalOverviewSubItem> roomSubItems = new ArrayList<>();
        int size = accident.accidentItems.size();
        for (int i = 0; i < size; i++) {
            Accident.AccidentItem accidentItem =  accident.accidentItems.get(i);
            if (accidentItem.chid.equals(String.valueOf(child.getId()))) {
                AccidentMedicalOverviewSubItem accidentMedicalOverviewSubItem = new AccidentMedicalOverviewSubItem("AccidentMedicalOverviewSubItem" + i, accidentItem, child, this);
                accidentMedicalOverviewSubItem.setTitle(child.getFirst_name() + " " + child.getLast_name());
                roomSubItems.add(accidentMedicalOverviewSubItem);
            }
        }
        // With no matches the adapter is cleared here, and the caller then passes the same empty
        // list to showData again.
        if (roomSubItems.size() == 0) {
            showData(Collections.emptyList());
        }
        return roomSubItems;
    }

    private void showData(List<AccidentMedicalOverviewSubItem> roomSubItems) {
        updateAdapter(roomSubItems);
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Only the network-connection alert retries the load; other alert types get just the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeAccidentRequest();
        }
    }

    @Override
    public void onItemClicked(int id, Accident.AccidentItem type, CardInfo cardInfo, int position) {
        // The ids are the drawable resources the bottom sheet items were built with, so they act
        // as action keys; an unknown id does nothing.
        switch (id) {
            case R.drawable.ic_magnifier:
                onViewClicked(type);
                break;
            case R.drawable.ic_edit:
                onEditClicked(type);
                break;
            case R.drawable.ic_sign_pen:
                presenter.viewAccident(NetworkUtils.getAsyncHttp(this), type.id, true, child, type);
                break;
            case R.drawable.ic_delete:
                showDialogRemove(type.id);
                break;
            case R.drawable.ic_check_green:
                showDialogAccident(type.id, type.title);
                break;
        }

    }

    private void onEditClicked(Accident.AccidentItem accidentItem) {
        // A signed record ("1") needs confirmation in showDialogActive before the editor opens;
        // any other value opens it at once.
        if ("1".equals(accidentItem.signed)) {
            showDialogActive(accidentItem.getFirst_name(), accidentItem, child);
        } else {
            presenter.viewAccident(NetworkUtils.getAsyncHttp(this), accidentItem.id, false, child, accidentItem);
        }
    }

    @Override
    public void onLACButton1Clicked(Accident.AccidentItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(item);
    }

    @Override
    public void onLACMenuClicked(Accident.AccidentItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // Example: a Pending, unsigned item gets view, make active, sign and delete; an active,
        // signed item gets view, edit and delete.
        ArrayList<BottomSheetDialogItem> itemList = new ArrayList<>();
        //add view
        itemList.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));

        if ("Pending".equalsIgnoreCase(item.status)) {
            itemList.add(new BottomSheetDialogItem(R.drawable.ic_check_green, R.string.btn_makeActive));
        } else {
            itemList.add(new BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit));
        }
        if (!"1".equals(item.signed)) {
            itemList.add(new BottomSheetDialogItem(R.drawable.ic_sign_pen, R.string.btn_sign));
        }
        // Delete is always offered, tinted with the alert colour attribute.
        itemList.add(new BottomSheetDialogItem(R.drawable.ic_delete, "Delete", R.attr._Alert_color));
        BottomSheetFragment bottomSheetDialogFragment=BottomSheetFragment.newInstance(itemList,this, item, cardInfo);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(Accident.AccidentItem item){
        presenter.viewAccident(NetworkUtils.getAsyncHttp(this), item.id, true, child, item);
    }

    @Override
    public void delete(String id) {
        // Completes through showDeleteResult, which reloads the list, or through showDeleteError.
        presenter.deleteAccident(NetworkUtils.getAsyncHttp(this), id);
    }

    /**
     * Asks before switching an accident to active; OK calls completeCourse, and
     * showCompleteCourseResult then reloads the list.
     */
    void showDialogAccident(String hid, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        TextFontAlert textFontAlert = new TextFontAlert(this);
        textFontAlert.setText(getString(R.string.accidents_overviewView_alert_switchToActiveTitle_android, title));
        builder.setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_ok, (dialog, id) -> {
                    presenter.completeCourse(NetworkUtils.getAsyncHttp(this), hid);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.application_alert_action_cancel, (dialog, id) -> dialog.dismiss())
                .setCustomTitle(textFontAlert);
        AlertDialog alert = builder.create();

        alert.setMessage(getString(R.string.accidents_overviewView_alert_switchToActiveMessage_android, title));
        // Together with setCancelable(false), this means only the two buttons can close the
        // dialog.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    /**
     * Confirms editing a record that is already signed; OK opens the editor with view false for
     * the given item and child.
     */
    void showDialogActive(String name, Accident.AccidentItem item , Child child) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        TextFontAlert textFontAlert = new TextFontAlert(this);
        textFontAlert.setText(getString(R.string.accidents_overview_alert_editSignedTitle_android, name, item.title));
        builder.setCancelable(false)
                .setPositiveButton(R.string.application_alert_action_ok, (dialog, id) -> {
                    presenter.viewAccident(NetworkUtils.getAsyncHttp(this), item.id, false, child, item);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.application_alert_action_cancel, (dialog, id) -> dialog.dismiss())
                .setCustomTitle(textFontAlert);
        AlertDialog alert = builder.create();
        alert.setMessage(getString(R.string.accidents_overview_alert_editSignedMessage_android, name, item.title));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onSwipeBtn1Clicked(Accident.AccidentItem entity, CardInfo cardInfo, int position) {
        onViewClicked(entity);
    }

    @Override
    public void onSwipeBtn2Clicked(Accident.AccidentItem entity, CardInfo cardInfo, int position) {
        // Goes through the same signed check as the menu's edit action.
        onEditClicked(entity);
    }

    @Override
    public void onSwipeBtnDelClicked(Accident.AccidentItem entity, CardInfo cardInfo, int position) {
        // Delete from a swipe still asks for confirmation through showDialogRemove.
        showDialogRemove(entity.id);
    }
}
