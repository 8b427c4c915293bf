/*
 * Shows one child's medical record as five expandable sections (active medications, accidents and
 * incidents, short-term courses, long-term courses and vaccinations) and turns actions on their
 * cards into server requests or other screens. At start it requests the admin list, the children
 * list and the child's record. Parsing of the record waits on a latch until the children request
 * ends, and then createFlexibleList rebuilds the adapter. Card taps, swipe buttons and
 * bottom-sheet choices are dispatched by the card's type string or by the chosen menu id. Each
 * change the server confirms, and each OK result from a launched screen, ends in another record
 * fetch. Copying a medication chains two requests through a second latch so that the copy screen
 * receives the fetched doses.
 */
package link.admin_side.medical.overview.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.MedicalStatus;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.models.MedicalAccidentsDetailsItem;
import link.admin_side.medical.overview.models.MedicalActiveDetailsItem;
import link.admin_side.medical.overview.models.MedicalShortLongDetailsItem;
import link.admin_side.medical.overview.models.MedicalVaccinationDetailsItem;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto;
import link.admin_side.medical.vaccination.status.StatusVaccinationPresenter;
import link.admin_side.medical.vaccination.status.StatusVaccinationView;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BottomMenuItem;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.models.TitleValuePair;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextFontAlert;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomMenuClickListener;
import link.general.ui.activity.BottomMenuFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableSortingSpoilerItem;
import link.general.ui.adapter.BaseExpandableSpoilerItem;
import link.general.ui.adapter.InfocellItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;
import link.general.utils.DateCallback;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list, bottom-sheet, presenter and admin-request listener interfaces so that all
 * of them call back into this one activity. Most of these callbacks end in getAMICs, which redraws
 * the whole list.
 */
public class MedicalAMCDetailsActivity extends BaseOverviewActivity implements DataChanger, StatusVaccinationView, SwipeCardButtonsListener<Serializable>, DialogItemClickListener<Serializable>, IGeneralAdmins, BottomMenuClickListener {
    /**
     * Section type codes. Each expandable header gets one through setType, and getSortingOptions
     * and sort read it back. onActivityResult also stores them in changeNum. Sections use 2 to 6,
     * while changeVaccine and removeVaccine store 10 instead.
     */
    public final static int MEDICAL_TYPE_ACTIVE_MEDICATIONS = 2;
    public final static int MEDICAL_TYPE_ACCIDENTS_INCIDENTS = 3;
    public final static int MEDICAL_TYPE_SHORT_TERM = 4;
    public final static int MEDICAL_TYPE_LONG_TERM = 5;
    public final static int MEDICAL_TYPE_VACCINATIONS = 6;
    /**
     * Card type strings. They are passed to each detail item and compared with cardInfo.getType()
     * in every click handler. The two active-medication values also serve as the task query value
     * in changeDose, so a short active card posts with task=shortdose_quick.
     */
    private static final String MED_TYPE_ACTIVE_MEDICATION_SHORT = "shortdose_quick";
    private static final String MED_TYPE_ACTIVE_MEDICATION_LONG = "longdose_quick";
    private static final String MED_TYPE_ACCIDENT = "accident";
    private static final String MED_TYPE_SHORT_TERM = "shortTermMedication";
    private static final String MED_TYPE_LONG_TERM = "longTermMedication";
    private static final String MED_TYPE_VACCINATION = "vaccination";
    /**
     * Created in onCreate with this activity as its StatusVaccinationView. It sends vaccination
     * date changes and removals.
     */
    private StatusVaccinationPresenter presenter;
    /**
     * Evaluated once, when the activity object is constructed, so it keeps the base URL and token
     * of that moment. getMedications(boolean) instead builds the same endpoint on every call.
     */
    private final String SHORT_GET_MEDICATION = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament" + TotalApp.getAuthToken();
    /**
     * Public and static, so its value is shared by every instance and outlives this one. It is
     * written on OK activity results, on dataChange and on vaccination callbacks.
     */
    public static int changeNum = 0;
    private int num = 0;
    /**
     * Two labels for the vaccination setting choices, in the order in-setting then before-setting.
     * Filled in initUI.
     */
    ArrayList<String> typesSetting;
    /**
     * Child id from the "id" extra. getAMICs sends it as the chid parameter of every record
     * request.
     */
    private String id;
    private String type;
    /**
     * Supplies the first name for texts and the id for vaccination requests. createFlexibleList
     * and several dialogs dereference it, so the "child" extra has to be present.
     */
    private Child child;
    /**
     * Latest record. It is seeded from the "amic" extra and replaced on each successful getAMICs.
     * getAccidentInc, onMenuItemClicked and the copy path read amiCs.amics.medChild from it.
     */
    private AMICs amiCs;
    /**
     * Set only by getChildren. It stays null when the response has no active result or the request
     * fails, and it is then passed on as a null extra.
     */
    private Children children;
    private Admins admins;
    /**
     * Remove endpoint that removeChange chooses and delete posts to. delete therefore depends on
     * removeChange having run first; until then the field is null.
     */
    private String task;
    private LocalBroadcastManager broadcastManager;
    /**
     * Request codes for the add-or-copy screen. getMedications picks 653 for long courses and 652
     * for short ones, and onActivityResult turns each into a changeNum value.
     */
    private final int SHORT_TERM_REQUEST_CODE = 652;
    private final int LONG_TERM_REQUEST_CODE = 653;
    /**
     * Doses of the medication last fetched by getShortMedView. The copy intent reads this field,
     * which is why the copy's medication request waits on countDownLatchShort.
     */
    private Doses doses;
    /**
     * Gates the copy flow. getShortMedView counts it down once the copied medication's dose
     * request has finished, and the parseResponse in getMedications(String, boolean, boolean) waits
     * on it. It is created before each copy.
     */
    private CountDownLatch countDownLatchShort;
    /**
     * Count of one, released once the children request has finished, successfully or not. getAMICs
     * waits on it before parsing, so the list is never built before children is set. It is never
     * recreated, so later reloads do not wait.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The feature request sits before super.onCreate because Android accepts window features
        // only before any content view is installed.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.medicalOverview_overviewView_toolbar));
        Intent intent = getIntent();
        // The three extras are read before initUI and getData run, since both the list header and
        // the first record request depend on them.
        id = intent.getStringExtra("id");
        child = (Child) intent.getSerializableExtra("child");
        amiCs = (AMICs) intent.getSerializableExtra("amic");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Both receivers are registered on the local broadcast manager here and unregistered in
        // onDestroy. Each incoming broadcast triggers a record reload.
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("baby_accid_sign"));
        broadcastManager.registerReceiver(broadcastReceiverPending, new IntentFilter(MedicalAccidentViewActivity.MED_PEND));
        presenter = new StatusVaccinationPresenter(this);
        // initUI runs before getData so that the header and adapter setup happen before any
        // response can arrive.
        initUI();
        getData();
    }


    private void initUI() {
        setFab((FloatingActionButton) findViewById(R.id.base_fab));
        manageFloatingButton();
        typesSetting = new ArrayList<>();
        // Order matters: in-setting is index 0 and before-setting index 1.
        typesSetting.add(getString(R.string.vaccinationStatus_view_helper_inSetting));
        typesSetting.add(getString(R.string.vaccinationStatus_view_helper_beforeSetting));

        // The card head shown above the list comes from the "cardInfo" extra, not from the fetched
        // record.
        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        BaseCardHead head = new BaseCardHead(this, cardInfo);
        setListHeader(head);
        initAdapter();
    }

    /**
     * Answers the "baby_accid_sign" local broadcast with a success toast and a full reload of the
     * record.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("MedicalBug", "broadcastReceiver ");
            ToastUtilsKt.showSuccess(MedicalAMCDetailsActivity.this, getString(R.string.crouton_complete));
            getAMICs(true);
        }
    };
    /**
     * Same reload for MedicalAccidentViewActivity.MED_PEND broadcasts, but without a toast.
     */
    BroadcastReceiver broadcastReceiverPending = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("MedicalBug", "broadcastReceiver ");
            getAMICs(true);
        }
    };


    /**
     * Starts three requests without waiting between them. Only the record request depends on
     * another one: its parseResponse blocks on countDownLatch until getChildren has finished.
     */
    private void getData() {
        GeneralRequest generalRequest = new GeneralRequest();
        generalRequest.getListAdmins(this, this, false);
        getChildren();
        getAMICs(false);
    }

    /**
     * Entry point for a freshly parsed record. It closes the progress dialog, stores the record
     * and rebuilds every section through showData.
     */
    public void showResult(AMICs data) {
        hideProgress();
        this.amiCs = data;
        showData();
    }

    /**
     * Builds a new item list on every reload and hands the whole list to updateAdapter; no items
     * from the previous list are reused.
     */
    private void showData() {
        List<? extends AbstractFlexibleItem<?>> itemList = createFlexibleList();
        updateAdapter(itemList);
    }

    /**
     * Returns an empty list while no record or record body is loaded. Otherwise it returns exactly
     * five headers in a fixed order: active, accidents, short-term, long-term, vaccinations. Each
     * header starts with an info cell that is also registered through getInfoCells(), and either
     * holds detail rows or ends with an empty-state info cell.
     */
    private List<? extends AbstractFlexibleItem<?>> createFlexibleList() {
        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();
        if (amiCs != null && amiCs.amics != null) {
            List<AMICs.Medication> shortdoseMeds = amiCs.amics.shortMeds;
            List<AMICs.Medication> longdoseMeds = amiCs.amics.longMeds;
            List<AMICs.Accident> accidents = amiCs.amics.accidents;
            List<StatusVaccinationModelsDto.VaccinationModelItemDto> vaccinationModels = amiCs.amics.vaccination;

            // One counter numbers both long and short active rows. For example, two active long
            // courses and one active short course give ids MedicalActiveDetailsItem1, 2 and 3, and
            // count ends at 4.
            int count = 1;
            BaseExpandableSortingSpoilerItem longAndShortItem = new BaseExpandableSortingSpoilerItem("MediacalAMICExpandableItem" + 0, getString(R.string.medicalOverview_view_spoiler_active), R.drawable.ic_medical, true);
            longAndShortItem.setMenuListener(this);
            longAndShortItem.setType(MEDICAL_TYPE_ACTIVE_MEDICATIONS);
            longAndShortItem.setSpoilerImageRes(R.drawable.ic_medical);
            InfocellItem longShortInfo = new InfocellItem(longAndShortItem.getId() + "InfocellListItem_" + 0,
                    getString(R.string.medicalOverview_view_spoiler_active_infocell_android, child.getFirst_name()));
            longAndShortItem.addSubItem(longShortInfo);
            getInfoCells().add(longShortInfo);
            // Long-course rows are added before short-course rows, and only entries whose status
            // equals "active" in any case are shown here.
            if (longdoseMeds != null) {
                for (AMICs.Medication device : longdoseMeds) {
                    if (device.status.equalsIgnoreCase("active")) {
                        if (device.status.equalsIgnoreCase("active")) {
                            longAndShortItem.addSubItem(new MedicalActiveDetailsItem("MedicalActiveDetailsItem" + count, device, this, MED_TYPE_ACTIVE_MEDICATION_LONG));
                            count++;
                        }
                    }
                }
            }
            if (shortdoseMeds != null) {
                for (AMICs.Medication device : shortdoseMeds) {
                    if (device.status.equalsIgnoreCase("active")) {
                        longAndShortItem.addSubItem(new MedicalActiveDetailsItem("MedicalActiveDetailsItem" + count, device, this, MED_TYPE_ACTIVE_MEDICATION_SHORT));
                        count++;
                    }
                }
            }
            // The empty-state cell is chosen from the sizes of the two lists, not from how many
            // rows were added. Its id uses the current count, so with no medications it ends in
            // InfocellListItem_1.
            if ((longdoseMeds == null || longdoseMeds.isEmpty())
                    && (shortdoseMeds == null || shortdoseMeds.isEmpty())) {
                longAndShortItem.addSubItem(new InfocellItem(longAndShortItem.getId() + "InfocellListItem_" + count, getString(R.string.medicalOverview_overview_noActiveMedications_android, child.getFirst_name()), true));
            }
            flexibleItems.add(longAndShortItem);

            // The counter restarts for each section. Ids stay distinct because every section uses
            // its own id prefix.
            count = 1;
            BaseExpandableSortingSpoilerItem accidentsItem = new BaseExpandableSortingSpoilerItem("MediacalAMICExpandableItem" + 1, getString(R.string.medicalOverview_view_spoiler_accident), R.drawable.ic_accident, true);
            accidentsItem.setMenuListener(this);
            accidentsItem.setType(MEDICAL_TYPE_ACCIDENTS_INCIDENTS);
            accidentsItem.setSpoilerImageRes(R.drawable.ic_accident);
            InfocellItem accidentsInfo = new InfocellItem(accidentsItem.getId() + "InfocellListItem_" + 0,
                    getString(R.string.medicalOverview_view_spoiler_accident_infocell_android, child.getFirst_name()));
            accidentsItem.addSubItem(accidentsInfo);
            getInfoCells().add(accidentsInfo);
            // Accident rows are shown whatever their status, in the order the server sent them.
            if (accidents != null && !accidents.isEmpty()) {
                for (AMICs.Accident device : amiCs.amics.accidents) {
                    accidentsItem.addSubItem(new MedicalAccidentsDetailsItem("MedicalAccidentsDetailsItem" + count, device, this, MED_TYPE_ACCIDENT));
                    count++;
                }
            } else {
                accidentsItem.addSubItem(new InfocellItem(accidentsItem.getId() + "InfocellListItem_" + count, getString(R.string.medicalOverview_overview_noAccidentIncident), true));
            }
            flexibleItems.add(accidentsItem);

            count = 1;
            BaseExpandableSortingSpoilerItem shortTermItem = new BaseExpandableSortingSpoilerItem("MediacalAMICExpandableItem" + 2, getString(R.string.medicalOverview_view_spoiler_shortTerm), R.drawable.ic_shortterm, true);
            shortTermItem.setMenuListener(this);
            shortTermItem.setType(MEDICAL_TYPE_SHORT_TERM);
            shortTermItem.setSpoilerImageRes(R.drawable.ic_shortterm);
            InfocellItem infoShort = new InfocellItem(shortTermItem.getId() + "InfocellListItem_" + 0,
                    getString(R.string.medicalOverview_view_spoiler_shortTerm_infocell_android, child.getFirst_name()));
            shortTermItem.addSubItem(infoShort);
            getInfoCells().add(infoShort);
            // The short-term section lists every short medication whatever its status. The boolean
            // passed here is true, and false in the long-term section.
            if (shortdoseMeds != null && shortdoseMeds.size() > 0) {
                for (AMICs.Medication device : shortdoseMeds) {
                    shortTermItem.addSubItem(new MedicalShortLongDetailsItem("MediacalAMICExpandableItem2MedicalShortLongDetailsItem" + count,
                            device, true, this, MED_TYPE_SHORT_TERM));
                    count++;
                }
            } else {
                shortTermItem.addSubItem(new InfocellItem(shortTermItem.getId() + "InfocellListItem_" + count, getString(R.string.medicalOverview_overview_noShortTermMedications), true));
            }
            flexibleItems.add(shortTermItem);

            count = 1;
            BaseExpandableSortingSpoilerItem longTermItem = new BaseExpandableSortingSpoilerItem("MediacalAMICExpandableItem" + 3, getString(R.string.medicalOverview_view_spoiler_longTerm), R.drawable.ic_longterm, true);
            longTermItem.setMenuListener(this);
            longTermItem.setType(MEDICAL_TYPE_LONG_TERM);
            longTermItem.setSpoilerImageRes(R.drawable.ic_longterm);
            InfocellItem infoLong = new InfocellItem(longTermItem.getId() + "InfocellListItem_" + 0,
                    getString(R.string.medicalOverview_view_spoiler_longTerm_infocell_android, child.getFirst_name()));
            longTermItem.addSubItem(infoLong);
            getInfoCells().add(infoLong);
            if (longdoseMeds != null && longdoseMeds.size() > 0) {
                for (AMICs.Medication device : longdoseMeds) {
                    longTermItem.addSubItem(new MedicalShortLongDetailsItem("MediacalAMICExpandableItem3MedicalShortLongDetailsItem" + count,
                            device, false, this, MED_TYPE_LONG_TERM));
                    count++;
                }
            } else {
                longTermItem.addSubItem(new InfocellItem(longTermItem.getId() + "InfocellListItem_" + count, getString(R.string.medicalOverview_overview_noLongTermMedications), true));
            }
            flexibleItems.add(longTermItem);

            // Vaccination rows keep the server order. Each one gets MED_TYPE_VACCINATION, which
            // the click handlers use to route it to the helpers popup.
            count = 1;//adding vaccination section
            BaseExpandableSortingSpoilerItem vaccinationItem = new BaseExpandableSortingSpoilerItem("MediacalAMICExpandableItem" + 4, getString(R.string.medicalOverview_view_spoiler_vaccination), R.drawable.ic_vacinate, true);
            vaccinationItem.setMenuListener(this);
            vaccinationItem.setType(MEDICAL_TYPE_VACCINATIONS);
            vaccinationItem.setSpoilerImageRes(R.drawable.ic_vacinate);
            InfocellItem infoVaccination = new InfocellItem(vaccinationItem.getId() + "InfocellListItem_" + 0,
                    getString(R.string.medicalOverview_view_poiler_vaccination_infocell_android, child.getFirst_name()));
            vaccinationItem.addSubItem(infoVaccination);
            getInfoCells().add(infoVaccination);
            if (vaccinationModels != null && vaccinationModels.size() > 0) {
                for (StatusVaccinationModelsDto.VaccinationModelItemDto vaccinationModel : vaccinationModels) {
                    vaccinationItem.addSubItem(new MedicalVaccinationDetailsItem("MedicalVaccinationDetailsItem" + count,
                            vaccinationModel, this, MED_TYPE_VACCINATION));
                    count++;
                }
            } else {
                vaccinationItem.addSubItem(new InfocellItem(vaccinationItem.getId() + "InfocellListItem_" + count, getString(R.string.medicalOverview_overview_noVaccinations), true));
            }
            flexibleItems.add(vaccinationItem);
        }
        return flexibleItems;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate, so neither receiver outlives the activity.
        broadcastManager.unregisterReceiver(broadcastReceiver);
        broadcastManager.unregisterReceiver(broadcastReceiverPending);
    }

    /**
     * Fetches the child's record with the chid parameter. A response whose complete flag is false
     * leaves the current list as it is, and a failure is only logged.
     */
    private void getAMICs(boolean isSign) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("chid", id);
        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=individual" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        if (complete) {
                            // Replaces amiCs before showResult runs, so handlers that read
                            // amiCs.amics.medChild see the new record.
                            amiCs = gson.fromJson(rawJsonData, AMICs.class);
                            showResult(amiCs);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("medical", "rawJsonData " + rawJsonData);

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // waits until the children list has been loaded
                        countDownLatch.await();
                        JSONObject result = new JSONObject(rawJsonData);
                        return result.getBoolean("complete");
                    }
                });
    }

    /**
     * Posts the given id under "id" to the endpoint in task. On any success it reloads without
     * checking the complete flag, unlike most handlers here; a failure is only logged.
     */
    @Override
    public void delete(String pos) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams("id", pos);
        asyncHttp.post(task, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                getAMICs(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                JSONObject result = new JSONObject(rawJsonData);
                return result.getBoolean("complete");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, with no toast and no reload.
        if (resultCode == Activity.RESULT_OK) {
            LogApp.debug("MedicalBug", "onActivityResult");
            ToastUtilsKt.showSuccess(this, getString(R.string.crouton_complete));
            // Maps request codes to section codes. For example, 651 (accident screens) stores 2,
            // 653 (long course) stores 4 and 652 (short course) stores 3. Code 612 from the record
            // screen matches no branch, so changeNum keeps its value while the reload below still
            // runs.
            if (requestCode == 654) {
                changeNum = MEDICAL_TYPE_LONG_TERM;
            }
            if (requestCode == LONG_TERM_REQUEST_CODE) {
                changeNum = MEDICAL_TYPE_SHORT_TERM;
            }
            if (requestCode == SHORT_TERM_REQUEST_CODE) {
                changeNum = MEDICAL_TYPE_ACCIDENTS_INCIDENTS;
            }
            if (requestCode == 651) {
                changeNum = MEDICAL_TYPE_ACTIVE_MEDICATIONS;
            }
            getAMICs(false);
        }
    }

    /**
     * Fetches the medication catalogue, then opens the add screen for a new short or long course.
     * The progress dialog is closed when the request succeeds or fails.
     */
    private void getMedications(boolean isLong) {
        // Both outcomes close the progress dialog that onStart opened. On success it is closed
        // after startActivityForResult, and also when complete is false and no screen opens.
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        if (complete) {
                            MedicalMedication data = gson.fromJson(rawJsonData, MedicalMedication.class);
                            Intent intent;
                            int requestCode;
                            // Both branches open MedicalShortMedActivity. The long branch adds
                            // "long" set to true and uses 653, while the short branch leaves that
                            // extra out and uses 652.
                            if (isLong) {
                                intent = new Intent(MedicalAMCDetailsActivity.this, MedicalShortMedActivity.class);
                                intent.putExtra("long", true);
                                requestCode = LONG_TERM_REQUEST_CODE;//653
                            } else {
                                intent = new Intent(MedicalAMCDetailsActivity.this, MedicalShortMedActivity.class);
                                requestCode = SHORT_TERM_REQUEST_CODE;//652
                            }
                            // The catalogue goes in as "medic" and this child as "childMan";
                            // children may still be null if its request has not succeeded.
                            intent.putExtra("medic", data).putExtra("children", children).putExtra("childMan", child);
                            startActivityForResult(intent, requestCode);
                        }
                        disProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        JSONObject result = new JSONObject(rawJsonData);
                        return result.getBoolean("complete");
                    }
                });
    }

    /* Stores the change and reloads the medical overview */
    @Override
    public void dataChange(int num, String type) {
        LogApp.debug("MedicalBug", "dataChange");
        // The static copy is written first, so other instances see the new value even before the
        // reload below completes.
        MedicalAMCDetailsActivity.changeNum = num;
        this.num = num;
        this.type = type;
        getAMICs(false);
    }

    /* Picks the remove task for the item type and asks for confirmation */
    @Override
    public void removeChange(int num, String pos) {
        this.num = num;
        // The num values come from onDeleteClicked: 1 for an accident, 2 for a short course, 3 for
        // a long course. A value not listed leaves task as it was.
        switch (num) {
            case 1:
                task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentRemove" + TotalApp.getAuthToken();
                break;
            case 2:
                // short-term and long-term medications share the same remove task
            case 3:
                task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationFormRemove" + TotalApp.getAuthToken();
                break;
            case 4:
                task = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=concernremove" + TotalApp.getAuthToken();
                break;
        }
        // task is set before showDialogRemove so that a later delete posts to the endpoint chosen
        // here.
        showDialogRemove(pos);
    }

    private void getChildren() {
        // Its parseResponse reads the complete flag from a nested "result" object, while onSuccess
        // looks for "result_active" at the top level of the same response.
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        LogApp.debug("medical", "getChildren " + rawJsonData);
                        if (complete) {
                            JSONObject result;
                            JSONObject jsonObject = null;
                            try {
                                result = new JSONObject(rawJsonData);

                                // org.json returns the text "null" for a JSON null value, so this
                                // test skips a null result. A missing key throws JSONException,
                                // which is caught, and children keeps its earlier value.
                                if (!result.getString("result_active").equals("null")) {
                                    jsonObject = result.getJSONObject("result_active");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Gson gson = new GsonBuilder().create();
                            if (jsonObject != null) {
                                children = gson.fromJson(jsonObject.toString(), Children.class);
                            }
                        }
                        // Counted down only after children has been assigned, so getAMICs, which
                        // waits on this latch, builds the list with the children value already
                        // set. The failure path counts down too, so the wait cannot hang on a
                        // failed request.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        countDownLatch.countDown();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        JSONObject result = new JSONObject(rawJsonData).getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                });
    }


    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showResult(String result) {
    }

    /**
     * Both vaccination callbacks store 10 in changeNum and reload the whole record instead of
     * patching a single row.
     */
    @Override
    public void changeVaccine(String message) {
        LogApp.debug("medical", "!!!!!!!!!!!!!!!!!! changeVaccine " + message);
        changeNum = 10;
        getAMICs(false);
    }

    @Override
    public void removeVaccine(String result) {
        changeNum = 10;
        getAMICs(false);
    }

    @Override
    public void onLACButton1Clicked(Serializable item, CardInfo cardInfo, int position) {
        // Visible items are refreshed first. The type is then passed through String.valueOf, which
        // turns a null type into "null" because a switch on a null String throws
        // NullPointerException.
        notifyVisibleItems();
        String type = cardInfo.getType();
        switch (String.valueOf(type)) {
            case MED_TYPE_ACCIDENT: {
                AMICs.Accident accident = (AMICs.Accident) item;
                viewAccident(accident);
                break;
            }
            case MED_TYPE_ACTIVE_MEDICATION_LONG:
            case MED_TYPE_ACTIVE_MEDICATION_SHORT:
                AMICs.Medication medication = (AMICs.Medication) item;
                // A dose can be confirmed only when cangive_dose is "1"; any other value shows the
                // parental-permission alert.
                if (medication.cangive_dose.equals("1")) {
                    showDialogDose(medication.name, medication.id, type);
                } else {
                    showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission));
                }
                break;
            case MED_TYPE_LONG_TERM:
            case MED_TYPE_SHORT_TERM: {
                medication = (AMICs.Medication) item;
                viewMedication(medication, MED_TYPE_LONG_TERM.equals(type));
                break;
            }
            // Any type not listed above, including "null", is handled as a vaccination row and
            // cast to VaccinationModelItemDto.
            default: {
                StatusVaccinationModelsDto.VaccinationModelItemDto itemDto = (StatusVaccinationModelsDto.VaccinationModelItemDto) item;
                if (itemDto.getVaccine() != null) {
                    showHelpersPopup(itemDto);
                } else {
                    showHelpersPopup(itemDto);
                }
            }
        }

    }

    @Override
    public void onLACMenuClicked(Serializable item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> bottomMenuItems = new ArrayList<>();
        // The menu is chosen by the card's avatar icon rather than by its type string. For
        // example, an active short course whose Last_Dose is "!" gets view, sign, make complete,
        // take dose, copy and delete, which is six entries.
        switch (cardInfo.getAvatarIconRes()) {
            case R.drawable.ic_shortterm:
            case R.drawable.ic_longterm: {
                bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));
                AMICs.Medication medication = (AMICs.Medication) item;
                if (medication.Last_Dose != null && medication.Last_Dose.equals("!")) {
                    bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_sign_pen, R.string.btn_sign));
                }
                // Status tests ignore case against the MedicalStatus enum names, so "Active" and
                // "active" both add make complete.
                if (medication.status.equalsIgnoreCase(MedicalStatus.active.name())) {
                    bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_check_green, R.string.btn_makeComplete));
                }
                if (medication.status.equalsIgnoreCase(MedicalStatus.pending.name())) {
                    bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_check_green, R.string.btn_makeActive));
                }
                bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_dose, getString(R.string.btn_takeDose), R.attr._Positive_color, true));
                bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_copy, R.string.btn_copy));
                bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_delete, getString(R.string.btn_delete), R.attr._Alert_color));
                break;
            }
            case R.drawable.ic_accident: {
                bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));
                AMICs.Accident accident = (AMICs.Accident) item;
                if (accident.status.equalsIgnoreCase(MedicalStatus.pending.name())) {
                    bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_check_green, R.string.btn_makeActive));
                }
                bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit));
                bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_delete, getString(R.string.btn_delete), R.attr._Alert_color));
                break;
            }
            case R.drawable.ic_vacinate: {
                StatusVaccinationModelsDto.VaccinationModelItemDto vaccinationModel = (StatusVaccinationModelsDto.VaccinationModelItemDto) item;
                if (vaccinationModel.getVaccine() != null) {
                    bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit));
                } else {
                    bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_vacinate, R.string.btn_vaccinate));
                }
                break;
            }
            // Cards with this icon offer only the take-dose entry.
            case R.drawable.ic_medical:
                bottomMenuItems.add(new BottomSheetDialogItem(R.drawable.ic_dose, getString(R.string.btn_takeDose), R.attr._Positive_color, true));
                break;
        }

        // The sheet gets this activity as its listener, along with the item and cardInfo, so the
        // chosen entry is handled by onItemClicked with the same item.
        BottomSheetFragment bsdDialog = BottomSheetFragment.newInstance(bottomMenuItems, this, item, cardInfo);
        bsdDialog.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void viewAccident(AMICs.Accident accident) {
        // View mode opens MedicalAccidentViewActivity, not the edit screen.
        getAccidentInc(accident, true);
    }

    private void viewMedication(AMICs.Medication medication, boolean isLong) {
        // Opens the record screen in view mode (view and intent both true), passing the fields
        // that screen needs.
        getShortMedView(medication.id, true, medication.status, true, medication.name, medication.cangive_dose, medication.Last_Dose, isLong);
    }

    @Override
    public void onItemClicked(int menuItemType, Serializable item, CardInfo cardInfo, int position) {
        // A null item ends the call before any cast.
        if (item == null) {
            return;
        }

        // menuItemType is compared with the icon ids from onLACMenuClicked and the string ids from
        // showHelpersPopup. One switch can hold both because Android resource ids include the
        // resource type, so a drawable id never equals a string id.
        String type = cardInfo.getType();
        boolean isLong = MED_TYPE_LONG_TERM.equals(type);

        AMICs.Accident accident = null;
        AMICs.Medication medication = null;
        switch (menuItemType) {
            case R.drawable.ic_sign_pen:
                // Signing goes through the same record-screen call as viewing, in view mode.
                medication = (AMICs.Medication) item;
                getShortMedView(medication.id, true, medication.status, true, medication.name, medication.cangive_dose, medication.Last_Dose, isLong);
                break;

            case R.drawable.ic_magnifier:
                if (MED_TYPE_ACCIDENT.equals(type)) {
                    accident = (AMICs.Accident) item;
                    viewAccident(accident);
                } else {
                    medication = (AMICs.Medication) item;
                    viewMedication(medication, isLong);
                }
                break;

            case R.drawable.ic_check_green:
                String taskName;
                if (MED_TYPE_ACCIDENT.equals(type)) {
                    accident = (AMICs.Accident) item;
                    showDialogAccident(accident.id, accident.title);
                } else if (MED_TYPE_LONG_TERM.equals(type) || MED_TYPE_SHORT_TERM.equals(type)) {
                    medication = (AMICs.Medication) item;
                    // A pending course is made active and an active course is completed; the
                    // choice is sent as the task value of completeCourse.
                    if (medication.status.equalsIgnoreCase(MedicalStatus.pending.name())) {
                        taskName = "makeActive";
                    } else {
                        if (medication.status.equalsIgnoreCase(MedicalStatus.active.name())) {
                            taskName = "medicationFormComplete";
                        } else {
                            taskName = "";
                        }
                    }
                    completeCourse(medication.id, taskName, isLong);
                }
                break;

            case R.drawable.ic_delete:
                onDeleteClicked(item, type);
                break;

            // In-setting passes isBeforeSetting as false and before-setting passes true. Both ask
            // for a date first, and the presenter request starts only once a date is set.
            case R.string.vaccinationStatus_view_helper_inSetting:
                StatusVaccinationModelsDto.VaccinationModelItemDto itemDto = (StatusVaccinationModelsDto.VaccinationModelItemDto) item;
                DateUtils.showDateDialogCallback(this, getDateCallback(false, String.valueOf(this.child.getId()), itemDto, this.presenter), false);
                break;

            case R.string.vaccinationStatus_view_helper_beforeSetting:
                itemDto = (StatusVaccinationModelsDto.VaccinationModelItemDto) item;
                DateUtils.showDateDialogCallback(this, getDateCallback(true, String.valueOf(this.child.getId()), itemDto, this.presenter), false);
                break;

            case R.drawable.ic_vacinate:
                itemDto = (StatusVaccinationModelsDto.VaccinationModelItemDto) item;
                showHelpersPopup(itemDto);
                break;

            case R.drawable.ic_dose:
                medication = (AMICs.Medication) item;
                // Active-section cards confirm a quick dose here. Course cards instead open the
                // record screen in edit mode (view false) when cangive_dose is "1", and show one
                // of two alerts when it is "0".
                if (MED_TYPE_ACTIVE_MEDICATION_LONG.equals(type) || MED_TYPE_ACTIVE_MEDICATION_SHORT.equals(type)) {
                    if (medication.cangive_dose.equals("1")) {
                        showDialogDose(medication.name, medication.id, type);
                    } else {
                        showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission));
                    }
                } else {
                    if (medication.cangive_dose.equals("1")) {
                        getShortMedView(medication.id, false, medication.status, true, medication.name, medication.cangive_dose, medication.Last_Dose, isLong);
                    } else if (medication.cangive_dose.equals("0")) {
                        if (!medication.status.equalsIgnoreCase("complete")) {
                            showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission));
                        } else {
                            showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_medicationComplete));
                        }
                    }
                }
                break;
            case R.drawable.ic_edit:
                if (MED_TYPE_ACCIDENT.equals(type)) {
                    accident = (AMICs.Accident) item;
                    // An accident that is already signed, with signed equal to "1", needs the
                    // confirmation in showDialogActive before the edit screen opens.
                    if (accident.signed.equals("1")) {
                        showDialogActive(this.child.getFirst_name(), accident);
                    } else {
                        getAccidentInc(accident, false);
                    }
                } else if (MED_TYPE_VACCINATION.equals(type)) {
                    itemDto = (StatusVaccinationModelsDto.VaccinationModelItemDto) item;
                    showHelpersPopup(itemDto);
                }
                break;
            case R.drawable.ic_copy:
                medication = (AMICs.Medication) item;
                // The latch has to exist before both requests start, because getShortMedView
                // counts it down and the catalogue request waits on it. The first call only loads
                // doses (intent false), and the second opens the copy screen once those doses are
                // in.
                countDownLatchShort = new CountDownLatch(1);
                getShortMedView(medication.id, false, null, false, null, null, medication.Last_Dose, isLong);
                getMedications(medication.id, true, isLong);
                break;
        }
    }

    private void onDeleteClicked(Serializable item, String type) {
        // type must not be null, because a switch on a null String throws NullPointerException.
        // The numbers sent to removeChange pick the remove endpoint, while vaccinations go through
        // the presenter instead.
        switch (type) {
            case MED_TYPE_ACCIDENT:
                AMICs.Accident accident = (AMICs.Accident) item;
                removeChange(1, accident.id);
                break;
            case MED_TYPE_LONG_TERM: {
                AMICs.Medication medication = (AMICs.Medication) item;
                removeChange(3, medication.id);
            }
            break;
            case MED_TYPE_SHORT_TERM: {
                AMICs.Medication medication = (AMICs.Medication) item;
                removeChange(2, medication.id);
            }
            break;
            case MED_TYPE_VACCINATION: {
                StatusVaccinationModelsDto.VaccinationModelItemDto itemDto = (StatusVaccinationModelsDto.VaccinationModelItemDto) item;
                showDialogRemoveVaccination(String.valueOf(this.child.getId()), itemDto);
            }

        }
    }


    private void showHelpersPopup(StatusVaccinationModelsDto.VaccinationModelItemDto itemDto) {
        // The popup card has an empty property list. Its two entries use the setting strings as
        // their ids, which is what onItemClicked matches on.
        ArrayList<TitleValuePair> propList = new ArrayList<>();

        CardInfo cardInfo = new CardInfo(
                getString(R.string.vaccinationStatus_view_helper_title),
                propList,
                R.drawable.ic_vacinate
        );

        ArrayList<BottomSheetDialogItem> bottomSheetitems = new ArrayList<>();
        bottomSheetitems.add(new BottomSheetDialogItem(R.drawable.ic_vacinate, R.string.vaccinationStatus_view_helper_inSetting, R.string.vaccinationStatus_view_helper_inSetting));
        bottomSheetitems.add(new BottomSheetDialogItem(R.drawable.ic_vacinate, R.string.vaccinationStatus_view_helper_beforeSetting, R.string.vaccinationStatus_view_helper_beforeSetting));

        BottomSheetFragment bsdDialog = BottomSheetFragment.newInstance(bottomSheetitems, this, itemDto, cardInfo);
        bsdDialog.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    public void showDialogAccident(final String id, String title) {
        // Not cancelable by back or by an outside touch. OK calls the single-argument
        // completeCourse, which switches the accident to active.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        TextFontAlert alert = new TextFontAlert(this);
        alert.setText(getString(R.string.accidents_overviewView_alert_switchToActiveTitle_android, title));
        builder.setCancelable(false).setPositiveButton(R.string.application_alert_action_ok, (dialog, which) -> {
            completeCourse(id);
            dialog.dismiss();
        }).setNegativeButton(R.string.application_alert_action_cancel, (dialog, which) -> {
            dialog.dismiss();
        }).setCustomTitle(alert);
        AlertDialog dialog = builder.create();
        dialog.setMessage(getString(R.string.accidents_overviewView_alert_switchToActiveMessage_android, title));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showDialogRemoveVaccination(String id, StatusVaccinationModelsDto.VaccinationModelItemDto itemDto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // The dialog is dismissed before the presenter starts the removal.
        builder.setCancelable(false).setPositiveButton(R.string.application_alert_action_ok, (dialog, which) -> {
            dialog.dismiss();
            this.presenter.removeVaccination(NetworkUtils.getAsyncHttp(this), id, itemDto.getId());
        }).setNegativeButton(R.string.application_alert_action_cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle(R.string.application_alert_warning);
        dialog.setMessage(getString(R.string.application_alert_deleting));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showDialogActive(final String name, final AMICs.Accident accident) {
        // Both the title and the message name the child and the accident. OK opens the accident
        // edit screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        TextFontAlert alert = new TextFontAlert(this);
        alert.setText(getString(R.string.accidents_overview_alert_editSignedTitle_android, name, accident.title));
        builder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, which) -> {
            getAccidentInc(accident, false);
            dialog.dismiss();
        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> {
            dialog.dismiss();
        }).setCustomTitle(alert);
        AlertDialog dialog = builder.create();
        dialog.setMessage(getString(R.string.accidents_overview_alert_editSignedMessage_android,name,accident.title));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Loads the full accident and opens the view or the edit screen. It reads
     * amiCs.amics.medChild, so the record must already be loaded, and uses request code 651, the
     * same code as adding an accident.
     */
    public void getAccidentInc(AMICs.Accident accident, boolean view) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", accident.id);

        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentview" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        // The dialog is closed before the complete flag is checked, so it closes
                        // even when no screen opens.
                        disProgressDialog();
                        if (complete) {
                            Gson gson = new Gson();
                            EditAccidentItem editAccidentItem = gson.fromJson(rawJsonData, EditAccidentItem.class);
                            Intent intent;
                            if (!view) {
                                intent = new Intent(MedicalAMCDetailsActivity.this, MedicalAccidentActivity.class);
                            } else {
                                intent = new Intent(MedicalAMCDetailsActivity.this, MedicalAccidentViewActivity.class);
                            }
                            LogApp.debug("accTag", "children " + children);
                            intent.putExtra("edit", editAccidentItem).putExtra("id", accident.id).putExtra("sign", accident.signed).putExtra("children", children).putExtra("ch", amiCs.amics.medChild).putExtra("view", view);
                            startActivityForResult(intent, 651);

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("medic", "rawJsonDataACCIDENT " + rawJsonData);
                        JSONObject result = new JSONObject(rawJsonData);
                        return result.getBoolean("complete");
                    }
                });
    }

    public void showDialogDose(final String name, final String id, final String type) {
        // The time is taken when the dialog is built, with a UK-locale calendar, and is only shown
        // in the message. changeDose sends just the id.
        Calendar currentCal = Calendar.getInstance(Locale.UK);
        String currentTime = new DateFormat(currentCal).getDateTime12hFormatted();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_ok), (dialog, which) -> {
            changeDose(id, type);
            dialog.dismiss();
        }).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(getString(R.string.medicalOverview_view_alert_confirmDose_android, this.child.getFirst_name(), name, currentTime));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void changeDose(String id, final String type) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", id);
        // The type string becomes the task value, so the short and long active cards reach
        // different endpoints. On a complete response, dataChange records num 1 with that type and
        // reloads.
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + type + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        if (complete) {
                            dataChange(1, type);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("term", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("term", "rawJsonData " + rawJsonData);
                        JSONObject result = new JSONObject(rawJsonData);
                        return result.getBoolean("complete");
                    }
                });
    }

    public void getShortMedView(String id, boolean view, String status, boolean intent, String name, String canSign, String lastDose, boolean isLong) {
        // isLong chooses between the longview and shortview tasks and the log tag.
        String request = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + (isLong ? "longview" : "shortview") + TotalApp.getAuthToken();
        String TAG = isLong ? "longMed" : "shortMed";
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams("id", id);
        LogApp.debug(TAG, "getShortMedView " + request + "&" + requestParams);
        httpClient.get(request, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonData, complete);
                if (complete) {
                    // doses is overwritten in both modes. The copy path reads it after the latch
                    // opens.
                    doses = new Gson().fromJson(rawJsonData, Doses.class);
                    if (intent) {
                        Intent intent = new Intent(MedicalAMCDetailsActivity.this, MedicalRecordActivity.class);
                        intent.putExtra("dose", doses).putExtra("id", id).putExtra("name", name).putExtra("long", isLong)
                                .putExtra("admin", admins).putExtra("view", view).putExtra("status", status).putExtra("last_dose", lastDose)
                                .putExtra("sign", canSign).putExtra("children", children);
                        // Code 612 has no branch in onActivityResult, so an OK result from this
                        // screen reloads without changing changeNum.
                        startActivityForResult(intent, 612);
                    }
                }
                // intent is false only on the copy path, which has created countDownLatchShort
                // before calling. Counting down in both onSuccess and onFailure keeps the waiting
                // catalogue request from blocking forever.
                if (!intent) {
                    countDownLatchShort.countDown();
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug(TAG, " rawJsonData " + rawJsonData + " throwable " + throwable);
                if (!intent) {
                    countDownLatchShort.countDown();
                }
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug(TAG, "RESP rawJsonData " + rawJsonData);
                JSONObject result = new JSONObject(rawJsonData);
                return result.getBoolean("complete");
            }
        });
    }

    /**
     * Opens MedicalShortMedActivity with the medication catalogue, and adds the fetched doses, the
     * source id and medChild when copying. parseResponse awaits countDownLatchShort whatever
     * isCopy is, so a caller must create the latch first, as the copy case in onItemClicked does.
     */
    public void getMedications(String id, boolean isCopy, boolean isLong) {
        int code = isLong ? LONG_TERM_REQUEST_CODE : SHORT_TERM_REQUEST_CODE;
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        httpClient.get(SHORT_GET_MEDICATION,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        if (complete) {
                            MedicalMedication data = new Gson().fromJson(rawJsonData, MedicalMedication.class);
                            Intent intent = new Intent(MedicalAMCDetailsActivity.this, MedicalShortMedActivity.class);
                            intent.putExtra("long", isLong);
                            intent.putExtra("medic", data);
                            if (isCopy) {
                                intent.putExtra("doses", doses).putExtra("copy", true).putExtra("id", id).putExtra("ch", amiCs.amics.medChild);
                            }
                            intent.putExtra("children", children);
                            startActivityForResult(intent, code);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        // Unlike getMedications(boolean), this request opens no progress dialog,
                        // and a failure is only logged.
                        LogApp.debug("medic", "throwable " + throwable);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("medical", "parseResponse rawJsonData " + rawJsonData);
                        // waits until the doses of the copied medication have been loaded
                        countDownLatchShort.await();
                        JSONObject result = new JSONObject(rawJsonData);
                        return result.getBoolean("complete");
                    }
                });
    }


    private DateCallback getDateCallback(final boolean isBeforeSetting,
                                         final String chId, StatusVaccinationModelsDto.VaccinationModelItemDto itemDto, StatusVaccinationPresenter presenter) {
        // Only setDate does anything: the chosen date is sent with the child id, the vaccination
        // id and the setting flag given above.
        return new DateCallback() {
            @Override
            public void setDate(String s) {
                presenter.changeVaccination(NetworkUtils.getAsyncHttp(MedicalAMCDetailsActivity.this), chId, itemDto.getId(), s, isBeforeSetting);
            }

            @Override
            public void setTime(String s) {
                // is not using in this screen
            }
        };
    }


    /**
     * Posts the id to the given task. On a complete response it records num 4 with "long" or num 3
     * with "short" through dataChange, which reloads; a failure is only logged.
     */
    public void completeCourse(String id, String taskName, boolean isLong) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", id);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + taskName + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        if (complete) {
                            if (isLong) {
                                dataChange(4, "long");
                            } else {
                                dataChange(3, "short");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("shoMed", " rawGet " + rawJsonData);
                        JSONObject result = new JSONObject(rawJsonData);
                        return result.getBoolean("complete");
                    }
                });
    }

    // Switches a pending accident to active
    public void completeCourse(String id) {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", id);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=makeAccidentActive" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        if (complete) {
                            // type is passed as null here, so the stored type is cleared.
                            dataChange(2, null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("shoMed", " rawGet " + rawJsonData);
                        JSONObject result = new JSONObject(rawJsonData);
                        return result.getBoolean("complete");
                    }
                });
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted where) {
        // Returns the sorting choices for a section header. Active medications get six, short and
        // long courses get those six plus three status filters, accidents and vaccinations get
        // four each, and any other type gets an empty list.
        BaseExpandableSpoilerItem spoilerItem = (BaseExpandableSpoilerItem) where;
        ArrayList<SortingType> types = new ArrayList<>();
        switch (spoilerItem.getType()) {
            case MEDICAL_TYPE_ACTIVE_MEDICATIONS:
            case MEDICAL_TYPE_LONG_TERM:
            case MEDICAL_TYPE_SHORT_TERM:
                types.add(new SortingType(R.string.helper_titleAsc));
                types.add(new SortingType(R.string.helper_titleDesc));
                types.add(new SortingType(R.string.helper_dateAsc));
                types.add(new SortingType(R.string.helper_dateDesc));
                types.add(new SortingType(R.string.helper_dosesAsc));
                types.add(new SortingType(R.string.helper_dosesDesc));

                if (spoilerItem.getType() != MEDICAL_TYPE_ACTIVE_MEDICATIONS) {
                    types.add(new SortingType(R.string.helper_active));
                    types.add(new SortingType(R.string.helper_pending));
                    types.add(new SortingType(R.string.helper_complete));
                }
                break;
            case MEDICAL_TYPE_ACCIDENTS_INCIDENTS:
                types.add(new SortingType(R.string.helper_titleAsc));
                types.add(new SortingType(R.string.helper_titleDesc));
                types.add(new SortingType(R.string.helper_dateAsc));
                types.add(new SortingType(R.string.helper_dateDesc));
                break;
            case MEDICAL_TYPE_VACCINATIONS:
                types.add(new SortingType(R.string.helper_nameAsc));
                types.add(new SortingType(R.string.helper_nameDesc));
                types.add(new SortingType(R.string.helper_ageAsc));
                types.add(new SortingType(R.string.helper_ageDesc));
                break;
        }
        return types;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void sort(SortingType type, ISorted where) {
        if (where == null) {
            return;
        }
        // The section is collapsed before its sub-items are reordered and expanded again
        // afterwards, so the rows are shown in the new order.
        BaseExpandableItem item = (BaseExpandableItem) where;
        int parentType = item.getType();
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(item));
        List<IFlexible> details = (List<IFlexible>) item.getSubItems();
        switch (parentType) {
            case MEDICAL_TYPE_ACTIVE_MEDICATIONS: {
                List<MedicalActiveDetailsItem> detailList = new ArrayList<>();
                IFlexible infoCell = null;
                // Keeps at most one InfocellItem, the last one met, and puts it back first. Every
                // other sub-item is cast to the section's detail item class and sorted with that
                // class's comparator.
                for (IFlexible detail : details) {
                    if (detail instanceof InfocellItem) {
                        infoCell = detail;
                        continue;
                    }
                    detailList.add((MedicalActiveDetailsItem) detail);
                }
                Collections.sort(detailList, MedicalActiveDetailsItem.getComparator(type));
                details.clear();
                if (infoCell != null) {
                    details.add(infoCell);
                }
                details.addAll(detailList);
                break;
            }
            case MEDICAL_TYPE_LONG_TERM:
            case MEDICAL_TYPE_SHORT_TERM: {
                List<MedicalShortLongDetailsItem> detailList = new ArrayList<>();
                IFlexible infoCell = null;
                for (IFlexible detail : details) {
                    if (detail instanceof InfocellItem) {
                        infoCell = detail;
                        continue;
                    }
                    detailList.add((MedicalShortLongDetailsItem) detail);
                }
                Collections.sort(detailList, MedicalShortLongDetailsItem.getComparator(type));
                details.clear();
                if (infoCell != null) {
                    details.add(infoCell);
                }
                details.addAll(detailList);
                break;
            }
            case MEDICAL_TYPE_ACCIDENTS_INCIDENTS: {
                List<MedicalAccidentsDetailsItem> detailList = new ArrayList<>();
                IFlexible infoCell = null;
                for (IFlexible detail : details) {
                    if (detail instanceof InfocellItem) {
                        infoCell = detail;
                        continue;
                    }
                    detailList.add((MedicalAccidentsDetailsItem) detail);
                }
                Collections.sort(detailList, MedicalAccidentsDetailsItem.getComparator(type));
                details.clear();
                if (infoCell != null) {
                    details.add(infoCell);
                }
                details.addAll(detailList);
                break;
            }
            case MEDICAL_TYPE_VACCINATIONS: {
                List<MedicalVaccinationDetailsItem> detailList = new ArrayList<>();
                IFlexible infoCell = null;
                for (IFlexible detail : details) {
                    if (detail instanceof InfocellItem) {
                        infoCell = detail;
                        continue;
                    }
                    detailList.add((MedicalVaccinationDetailsItem) detail);
                }
                Collections.sort(detailList, MedicalVaccinationDetailsItem.getComparator(type));
                details.clear();
                if (infoCell != null) {
                    details.add(infoCell);
                }
                details.addAll(detailList);
                break;
            }
        }
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(item));
    }


    @Override
    public void onSwipeBtn1Clicked(Serializable item, CardInfo cardInfo, int position) {
        String type = cardInfo.getType();
        switch (String.valueOf(type)) {
            case MED_TYPE_ACTIVE_MEDICATION_LONG:
            case MED_TYPE_ACTIVE_MEDICATION_SHORT:
                AMICs.Medication medication = (AMICs.Medication) item;
                if (medication.cangive_dose.equals("1")) {
                    showDialogDose(medication.name, medication.id, type);
                } else {
                    showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission));
                }
                break;
            case MED_TYPE_ACCIDENT: {
                AMICs.Accident accident = (AMICs.Accident) item;
                viewAccident(accident);
                break;
            }
            case MED_TYPE_LONG_TERM:
            case MED_TYPE_SHORT_TERM: {
                medication = (AMICs.Medication) item;
                viewMedication(medication, MED_TYPE_LONG_TERM.equals(type));
                break;
            }
            case MED_TYPE_VACCINATION: {
                StatusVaccinationModelsDto.VaccinationModelItemDto itemDto = (StatusVaccinationModelsDto.VaccinationModelItemDto) item;
                showHelpersPopup(itemDto);
                break;
            }
        }
    }

    @Override
    public void onSwipeBtn2Clicked(Serializable item, CardInfo cardInfo, int position) {
        String type = cardInfo.getType();
        switch (String.valueOf(type)) {
            case MED_TYPE_ACCIDENT:
                AMICs.Accident accident = (AMICs.Accident) item;
                // The same signed-accident check as the edit entry in onItemClicked.
                if (accident.signed.equals("1")) {
                    showDialogActive(this.child.getFirst_name(), accident);
                } else {
                    getAccidentInc(accident, false);
                }
                break;

            case MED_TYPE_SHORT_TERM:
            case MED_TYPE_LONG_TERM:
                AMICs.Medication medication = (AMICs.Medication) item;
                // Opens the record screen in edit mode when cangive_dose is "1". When it is "0",
                // the alert depends on whether the course is complete, and any other value does
                // nothing.
                if (medication.cangive_dose.equals("1")) {
                    getShortMedView(medication.id, false, medication.status, true, medication.name, medication.cangive_dose, medication.Last_Dose, MED_TYPE_LONG_TERM.equals(type));
                } else if (medication.cangive_dose.equals("0")) {
                    if (!medication.status.equalsIgnoreCase("complete")) {
                        showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_parentalPermission));
                    } else {
                        showAlertDialog(getString(R.string.medicalOverviewShortTermLongTerm_alert_medicationComplete));
                    }
                }
                break;
        }
    }

    @Override
    public void onSwipeBtnDelClicked(Serializable item, CardInfo cardInfo, int position) {
        // Swipe delete follows the same path as the bottom-sheet delete entry.
        onDeleteClicked(item, cardInfo.getType());
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void setAdmins(Admins data) {
        // Filled by the admin-list request started in getData. Until that request answers, the
        // record screen gets a null "admin" extra.
        this.admins = data;
    }

    @Override
    public void onFooterButtonClick() {
        // The three entries use their icon ids as item ids, which onMenuItemClicked switches on.
        ArrayList<BottomMenuItem> bottomMenuItems = new ArrayList<>();
        bottomMenuItems.add(new BottomMenuItem(R.drawable.ic_accident, R.drawable.ic_accident,
                R.string.medicalOverview_view_button_addAccident));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.ic_shortterm, R.drawable.ic_shortterm,
                R.string.medicalOverview_view_button_addShortTerm));
        bottomMenuItems.add(new BottomMenuItem(R.drawable.ic_longterm, R.drawable.ic_longterm,
                R.string.medicalOverview_view_button_addLongTerm));
        BottomMenuFragment bsdDialog = BottomMenuFragment.newInstance(bottomMenuItems, this);
        bsdDialog.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    @Override
    public void onMenuItemClicked(int itemId) {
        switch (itemId) {
            case R.drawable.ic_accident:
                Intent intent = new Intent(this, MedicalAccidentActivity.class);
                // The medChild extra is added only once a record is loaded. Result code 651 then
                // maps changeNum to 2 in onActivityResult.
                if (amiCs != null && amiCs.amics != null) {
                    intent.putExtra("ch", this.amiCs.amics.medChild);
                }
                intent.putExtra("children", children);
                startActivityForResult(intent, 651);
                break;

            case R.drawable.ic_longterm:
                getMedications(true);
                break;

            case R.drawable.ic_shortterm:
                getMedications(false);
                break;
            // An item id of 1 calls toggleInfoOption.
            case 1:
                toggleInfoOption();
                break;
        }
    }

    /**
     * Shows the given choices (the vaccination settings) in the list popup; the caller sets the
     * list's click listener afterwards.
     */
    public void showPopup(List<String> items) {
        // A new ArrayList holding the same strings is passed, so later changes to the caller's
        // list do not reach the popup.
        showPopupBUG(new ArrayList<>(items), getString(R.string.vaccinationStatus_view_helper_title), true);
    }
}
