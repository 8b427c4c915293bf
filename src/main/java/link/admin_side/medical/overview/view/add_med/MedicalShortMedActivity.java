/*
 * Builds a form for adding a short-term or long-term medication record for one child, then posts
 * it to the server from either the staff or the parent endpoint. onCreate reads the intent extras
 * and starts the loads that must finish before the form exists. Staff launches wait for the
 * medication list and the staff list, while parent launches build at once from the parent item's
 * medication list. init then creates the section helpers, wires the collapsible headers and
 * registers the child-chosen receiver. The create button runs checkOportunity and, only when every
 * required field is filled, addShortMed, which merges the maps returned by each section into one
 * request. Static fields carry the chosen child, the users list and the long/parent flags, and
 * onDestroy clears usersList.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewFragment;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.MedicalAMCDetailsActivity;
import link.admin_side.medical.overview.view.add_med.model.CopyMed;
import link.admin_side.medical.overview.view.add_med.model.MedUsersList;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;
import link.parent_side.medical.model.MedicalParentItem;
import link.parent_side.medical.model.UsersItems;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getMedication is the MedicsClicker callback that receives a chosen medication. onHelperSelected
 * is the IHelpersSelector callback that receives the Yes/No choice from the bottom sheet opened by
 * showHelpersPopup.
 */
public class MedicalShortMedActivity extends BaseViewActivity
        implements MedicsClicker, IHelpersSelector {

    /**
     * Static, so the value outlives a single instance. onCreate overwrites it from the "childMan"
     * extra, which may be null, and the child-chosen receiver replaces it with the newly picked
     * child.
     */
    public static Child childMan;
    public static AMICs.MedChild child;
    /**
     * Written only by getDataMedCopy's success callback, from the "data" object of the parent
     * users-list response.
     */
    public static UsersItems copyMed;
    /**
     * Filled by getUsersList each time a child id is known or changes. onDestroy sets it back to
     * null, so a later launch does not see a list fetched for another child.
     */
    public static MedUsersList usersList;
    /**
     * isLong comes from the "long" extra on every launch. isParent is assigned only on the paths
     * in onCreate or getMedications that reach it, so until one of them runs it keeps whatever an
     * earlier launch left.
     */
    public static boolean isLong;
    public static boolean isParent;

    private LocalBroadcastManager localBroadcastManager;
    Button buttonCreate;
    private ChildSelectorView childSelectorView;
    private LinearLayout mFirstLayout;
    private LinearLayout mSecondLayout;
    private LinearLayout mTrainingLayout;
    private LinearLayout mRoutineLayout;
    private LinearLayout mPrevLayout;
    private FilterUtils filterUtils;
    private LeftIconSpoiler relativeLayout1;
    private LeftIconSpoiler relativeLayout2;
    /**
     * Registered in init for ChildrenSelectActivity.PARENT_CHILD_CHOSEN, so it can only fire after
     * medicationSelector, infoCellRightAvatar and textView3 have been created. Intents without the
     * "ChildSelectorView_Number" extra are ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.hasExtra("ChildSelectorView_Number")) {
                childMan = (Child) intent.getSerializableExtra("child");
                // currID is what checkOportunity tests for a missing child and what addShortMed
                // sends as "chid" on staff saves. Changing the child here therefore redirects the
                // submission.
                currID = String.valueOf(childMan.getId());
                medicationSelector.setName(childMan.getFirst_name() + " " + childMan.getLast_name());
                // Refetches the users list for the new child, so the static usersList follows the
                // latest pick.
                getUsersList(currID);
                infoCellRightAvatar.setVisibility(View.VISIBLE);
                setNewChildInfo(childMan);
                // The card's table rows are cleared before it is refilled, so details from the
                // previously selected child do not remain.
                infoCellRightAvatar.getTableView().removeAllViews();
                infoCellRightAvatar.loadAvatar(childMan.getImage());
                infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
                infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
                infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
                infoCellRightAvatar.setChildRoom(childMan.room_title);
                // The same intent is forwarded to the selector view, which updates its displayed
                // chip. false is the same flag used by updateChildSelectorView.
                childSelectorView.onReceiveOne(intent, false);
            }
        }
    };
    private LeftAvatarCard infoCellRightAvatar;
    private String age;
    private String id;

    private MedicalParentItem parentItem;

    private String dob;

    private boolean popFirst;
    /**
     * Tracks whether dialogSec has already been built. showPopupSec builds it on the first call
     * and only re-shows it afterwards.
     */
    private boolean popSec;

    private Children children;

    /**
     * Holds the copy data mapped by getData: form keys mapped to server values, with
     * permission_required turned into "Yes"/"No".
     */
    private HashMap<String, String> hashMap;

    private Dialog dialog;
    private Dialog dialogSec;

    private MedicationSelector medicationSelector;
    private MedicationForm medicationForm;
    private MedicationPrviousDose medicationPrviousDose;

    private Admins admins;

    private MedicationTraining medicationTraining;
    private MedicationRoutine medicationRoutine;

    boolean isCopy;
    private MedicalMedication medication;
    private MedicalViewItem.Medication medicationParent;

    private Doses doses;

    /**
     * The server task name in addShortMed's URL. It defaults to "short" and is switched to "long"
     * just before posting when isLong is set.
     */
    private String task;
    /**
     * The selected child's id as a string. It stays null until a doses record, a child extra, the
     * parent medication or the receiver supplies one.
     */
    private String currID;

    private TextInputField editText10;
    private TextInputField editText9;

    private InfocellHelperView textView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base class already finished the activity during super.onCreate, nothing else is
        // set up. That is also why onDestroy null-checks localBroadcastManager.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_medical_short_long_add);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // The third section and its fragment container are hidden on this screen.
        findViewById(R.id.linearLay3).setVisibility(View.GONE);
        findViewById(R.id.layoutForFragmentView3).setVisibility(View.GONE);

        childSelectorView = findViewById(R.id.spoilChildSelect);
        // Only one child can be chosen for a medication record.
        childSelectorView.isMultiSelect = false;
        childSelectorView.getTitleView().setText(R.string.application_selector_selectChild);
        filterUtils = new FilterUtils();

        // Every extra is optional and yields null or false when absent. Which ones are present
        // decides the branch taken below and in init.
        parentItem = (MedicalParentItem) getIntent().getSerializableExtra("med");
        dob = getIntent().getStringExtra("dob");
        age = getIntent().getStringExtra("age");
        medicationParent = (MedicalViewItem.Medication) getIntent().getSerializableExtra("medic_parent");

        medication = (MedicalMedication) getIntent().getSerializableExtra("medic");

        doses = (Doses) getIntent().getSerializableExtra("doses");

        child = (AMICs.MedChild) getIntent().getSerializableExtra("ch");

        children = (Children) getIntent().getSerializableExtra("children");

        childMan = (Child) getIntent().getSerializableExtra("childMan");

        isLong = getIntent().getBooleanExtra("long", false);
        isCopy = getIntent().getBooleanExtra("copy", false);
        id = getIntent().getStringExtra("id");
        // Default task. addShortMed changes it to "long" for long-term records.
        task = "short";

        // Sorts in place by first name concatenated with last name, using case-sensitive
        // String.compareTo. For example, "Ann"+"Smith" = "AnnSmith" and "Anna"+"Brown" =
        // "AnnaBrown": at index 3 'S' (83) is less than 'a' (97), so Ann Smith sorts before Anna
        // Brown. The sorted list is the one init scans by id to find birth dates and avatars.
        if (children != null) {
            Collections.sort(children.getChildList(),
                    (c1, c2) -> (c1.getFirst_name() + c1.getLast_name()).compareTo(c2.getFirst_name() + c2.getLast_name()));
        }

        // The users list is fetched for childMan when present, otherwise for the AMICs child. With
        // neither, it waits until a child is picked through the receiver.
        if (childMan != null) {
            getUsersList(String.valueOf(childMan.getId()));
        } else if (child != null) {
            getUsersList(String.valueOf(child.id));
        }
        LogApp.debug("medic", "medication " + medication);
        // There are three paths. Without any medication extra, getMedications loads the list first
        // and then repeats the branching below. A staff medication extra goes to getAdmins, which
        // calls init only on success. A parent medication extra builds the form immediately.
        if (medication == null && medicationParent == null) {
            getMedications();
        } else {
            if (medicationParent == null) {
                getAdmins();
                isParent = false;
            } else {
                // The parent path needs the "med" extra as well, because parentItem.medicationList
                // is read directly. currID takes the parent medication's id.
                isParent = true;
                currID = medicationParent.id;
                LogApp.debug("medic", "currID " + currID);
                medication = new MedicalMedication();
                medication.medicationList = parentItem.medicationList;
                init();
                // Runs after init, so the form exists while the parent users list loads in the
                // background.
                getDataMedCopy();
            }
        }

        // Staff titles are set here. init overrides them with the parent titles when
        // medicationParent is present.
        if (isLong) {
            setTextToActionBar(getString(R.string.longTerm_add_toolbar));
        } else {
            setTextToActionBar(getString(R.string.shortTerm_add_toolbar));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static users list is cleared first. The receiver is then unregistered only if
        // onCreate got far enough to obtain the manager.
        usersList = null;
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Builds the whole form and must run exactly once, after the medication list (and on staff
     * launches the staff list) is available. The section helpers are created from the medication,
     * admins, doses and flags as they stand at this moment.
     */
    public void init() {
        // Registered before anything else in init. Child picks made before init runs are not
        // received.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
        infoCellRightAvatar = findViewById(R.id.short_long_add_child_card);

        mFirstLayout = findViewById(R.id.layoutForFragmentView);

        mSecondLayout = findViewById(R.id.layoutForFragmentView2);

        mTrainingLayout = findViewById(R.id.layoutSpecialist);

        mRoutineLayout = findViewById(R.id.layoutRoutine);

        mPrevLayout = findViewById(R.id.layout20);

        editText10 = findViewById(R.id.childEd2);
        // Permission-required field. It starts as No and opens a Yes/No bottom sheet when tapped.
        // addShortMed sends "0" only when its text equals the word_no string, and "1" otherwise.
        editText10.setText(getString(R.string.application_item_no));
        editText10.setPickerMode(view -> showHelpersPopup());

        // When opened from a dose record, Yes is prefilled from that record: long records read
        // permission_required, short records read signed, and only the value "1" switches it to
        // Yes.
        if (doses != null) {
            if (isLong) {
                if (doses.longview.medicShort.permission_required.equals("1")) {
                    editText10.setText(getString(R.string.application_item_yes));
                }
            } else {
                if (doses.shortview.medicShort.signed.equals("1")) {
                    editText10.setText(getString(R.string.application_item_yes));
                }
            }
        }

        // The parent path hides the child selector and fills the card from the parent medication.
        // Age comes from the "age" extra instead of being computed.
        if (medicationParent != null) {
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            infoCellRightAvatar.getTableView().removeAllViews();
            childSelectorView.setVisibility(View.GONE);
            if (isLong) {
                setTextToActionBar(getString(R.string.ps_medical_longTerm_add_toolbar));
            } else {
                setTextToActionBar(getString(R.string.ps_medical_shortTerm_add_toolbar));
            }

            infoCellRightAvatar.loadAvatar(medicationParent.photograph);
            infoCellRightAvatar.setChildName(medicationParent.getFirst_name(), medicationParent.getLast_name());
            infoCellRightAvatar.setChildDOB(new DateFormat(medicationParent.getBirth()).getCurrentDateFormat());
            infoCellRightAvatar.setChildAge(age);
            infoCellRightAvatar.setChildRoom(medicationParent.room_title);
        }

        // When copying, the child is fixed, so the selector is hidden.
        if (isCopy) {
            childSelectorView.setVisibility(View.GONE);
        }

        // Child details are taken in priority order: dose record, then childMan, then the AMICs
        // child. Only the first available source fills currID, the selector and the card.
        if (doses != null) {
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            infoCellRightAvatar.getTableView().removeAllViews();
            if (isLong) {
                Doses.MedicShort medicShort = doses.longview.medicShort;
                currID = medicShort.chid;
                // chid must be a numeric string, because Long.parseLong throws
                // NumberFormatException otherwise.
                updateChildSelectorView(Long.parseLong(medicShort.chid), medicShort.getFirst_name(), medicShort.getLast_name(), medicShort.image);
                infoCellRightAvatar.setChildName(medicShort.getFirst_name(), medicShort.getLast_name());
                // Birth date and avatar come from the sorted children list by matching the id as a
                // string. For example, child id 42 becomes "42" and must equal chid "42". Without
                // a match, or without a list, those two fields stay unset.
                if (children != null) {
                    for (int i = 0; i < children.getChildList().size(); i++) {
                        if (String.valueOf(children.getChildList().get(i).getId()).equals(medicShort.chid)) {
                            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth())).getCurrentDateFormat());
                            infoCellRightAvatar.loadAvatar(children.getChildList().get(i).getImage());
                        }
                    }
                }

                infoCellRightAvatar.setChildAge(medicShort.age_month);
                infoCellRightAvatar.setChildRoom(medicShort.room_title);
            } else {
                Doses.MedicShort medicShort = doses.shortview.medicShort;
                currID = medicShort.chid;
                updateChildSelectorView(Long.parseLong(medicShort.chid), medicShort.getFirst_name(), medicShort.getLast_name(), medicShort.image);
                infoCellRightAvatar.setChildName(medicShort.getFirst_name(), medicShort.getLast_name());
                if (children != null) {
                    for (int i = 0; i < children.getChildList().size(); i++) {
                        if (String.valueOf(children.getChildList().get(i).getId()).equals(medicShort.chid)) {
                            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth())).getCurrentDateFormat());
                            infoCellRightAvatar.loadAvatar(children.getChildList().get(i).getImage());
                        }
                    }
                }
                infoCellRightAvatar.setChildAge(medicShort.age_month);
                infoCellRightAvatar.setChildRoom(medicShort.room_title);
            }
        } else if (childMan != null) {
            // Only this branch computes age from the birth date with DateUtils.getAge. The other
            // branches show the server's age_month value.
            currID = String.valueOf(childMan.getId());
            updateChildSelectorView(childMan);
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            infoCellRightAvatar.getTableView().removeAllViews();
            infoCellRightAvatar.loadAvatar(childMan.getImage());
            infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
            infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
            infoCellRightAvatar.setChildRoom(childMan.room_title);
        } else if (child != null) {
            // The AMICs child's id must also parse as a long. Its avatar comes from its own image
            // field, and only the birth date is looked up in the children list.
            currID = child.id;
            updateChildSelectorView(Long.parseLong(child.id), child.getFirst_name(), child.getLast_name(), child.image);
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            infoCellRightAvatar.getTableView().removeAllViews();
            infoCellRightAvatar.loadAvatar(child.image);
            infoCellRightAvatar.setChildName(child.getFirst_name(), child.getLast_name());
            if (children != null) {
                for (int i = 0; i < children.getChildList().size(); i++) {
                    if (String.valueOf(children.getChildList().get(i).getId()).equals(child.id)) {
                        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth())).getCurrentDateFormat());
                    }
                }
            }
            infoCellRightAvatar.setChildAge(child.age_month);
            infoCellRightAvatar.setChildRoom(child.room_title);
        }

        // Each header toggles its own content layout through filterUtils.showHideItems. The icon
        // reflects whether the record is long or short term.
        relativeLayout1 = findViewById(R.id.linearLay1);
        relativeLayout1.setIconDrawable(isLong ? R.drawable.ic_longterm : R.drawable.ic_shortterm);
        relativeLayout1.setOnClickListener(v -> {
            filterUtils.showHideItems(relativeLayout1, mFirstLayout);
        });

        relativeLayout2 = findViewById(R.id.linearLay2);
        relativeLayout2.setIconDrawable(!isLong ? R.drawable.ic_shortterm : R.drawable.ic_longterm);
        relativeLayout2.setOnClickListener(view -> {
            filterUtils.showHideItems(relativeLayout2, mSecondLayout);
        });

        LeftIconSpoiler relativeSpec = findViewById(R.id.sectionSpecialist);
        relativeSpec.setOnClickListener(view -> {
            filterUtils.showHideItems(relativeSpec, mTrainingLayout);
        });

        LeftIconSpoiler relativeRoutine = findViewById(R.id.sectionRoutine);
        relativeRoutine.setOnClickListener(view -> {
            filterUtils.showHideItems(relativeRoutine, mRoutineLayout);
        });

        LeftIconSpoiler relativeLayout20 = findViewById(R.id.linearLay20);

        relativeLayout20.setOnClickListener(view -> {
            filterUtils.showHideItems(relativeLayout20, mPrevLayout);
        });

        LeftIconSpoiler linearLay3 = findViewById(R.id.medical_short_long_permission_lis);

        LinearLayout linearLayout2 = findViewById(R.id.linearLayout2);

        linearLay3.setOnClickListener(view -> {
            filterUtils.showHideItems(linearLay3, linearLayout2);
        });

        // For a long-term, non-copy launch with childMan, the card rows are cleared and the name,
        // birth date, age and room are set again from childMan. The avatar loaded earlier is left
        // in place.
        if (isLong && !isCopy && childMan != null) {
            infoCellRightAvatar.getTableView().removeAllViews();
            infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
            infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
            infoCellRightAvatar.setChildRoom(childMan.room_title);
        }

        // The specialist and routine sections exist only for long-term records.
        if (isLong) {
            relativeRoutine.setVisibility(View.VISIBLE);
            relativeSpec.setVisibility(View.VISIBLE);
        }

        buttonCreate = findViewById(R.id.button);
        // The button is disabled before posting so a second tap cannot send a duplicate. Both the
        // success and failure callbacks re-enable it.
        buttonCreate.setOnClickListener(v -> {
            if (checkOportunity()) {
                buttonCreate.setEnabled(false);
                addShortMed();
            }
        });

        // The helpers are created here, after the layouts are found. initText, setNewChildInfo,
        // checkOportunity and addShortMed all read fields of these helpers, so none of them can
        // run before this point.
        medicationSelector = new MedicationSelector(this, mFirstLayout, medication, medicationParent, doses, isLong, isParent);
        // On the parent path getAdmins never runs, so admins is null for both the form and the
        // training helper.
        medicationForm = new MedicationForm(this, mSecondLayout, null, doses, admins, isCopy, isLong, isParent);
        medicationTraining = new MedicationTraining(this, mTrainingLayout, doses, admins, isLong);
        medicationRoutine = new MedicationRoutine(this, mRoutineLayout, doses, isLong, isParent);
        medicationPrviousDose = new MedicationPrviousDose(this, mPrevLayout, doses, isLong, isParent);
        // Staff launches also request the copy data for the record id passed in the extras.
        if (medicationParent == null) {
            getDataMed();
        }

        // Parent users do not see the section identified by medLayout.
        if(isParent){
            findViewById(R.id.medLayout).setVisibility(View.GONE);
        }

        // Must follow the helper construction, because initText writes to
        // medicationPrviousDose.infocell.
        initText();
        // Each header is clicked once through the same listener a tap uses, so the starting open
        // or closed state comes from showHideItems. Routine and specialist are toggled only for
        // long records, where they are visible.
        relativeLayout1.performClick();
        relativeLayout2.performClick();
        relativeLayout20.performClick();
        linearLay3.performClick();

        if (isLong) {
            relativeRoutine.performClick();
            relativeSpec.performClick();
        }
    }

    /**
     * Called by the child-chosen receiver to put the new child's name into the previous-dose note
     * and, unless copying, into the permission note.
     */
    public void setNewChildInfo(Child childMan) {
        medicationPrviousDose.infocell.setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, childMan.getFirst_name()));

        // textView3 is assigned in initText. This method therefore relies on init having
        // completed.
        if (!isCopy) {
            textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, childMan.getFirst_name(), childMan.getLast_name()));
        }
    }

    /**
     * Sets the permission note with the placeholder "the child" first, then replaces it with a
     * real name using the same priority as init: dose record, childMan, AMICs child, parent
     * medication. When copying, the permission note keeps the placeholder.
     */
    private void initText() {
        LogApp.debug("QuickMenu", "initText");
        textView3 = findViewById(R.id.short_long_add_permission_infocell);
        if (!isCopy) {
            LogApp.debug("QuickMenu", "textView3");
            textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, "the child", ""));
        } else {
            textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, "the child", ""));
        }

        if (doses != null) {
            if (isLong) {
                medicationPrviousDose.infocell.setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, doses.longview.medicShort.getFirst_name()));

                if (!isCopy) {
                    textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, doses.longview.medicShort.getFirst_name(), doses.longview.medicShort.getLast_name()));
                }
            } else {
                medicationPrviousDose.infocell.setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, doses.shortview.medicShort.getFirst_name()));

                if (!isCopy) {
                    textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, doses.shortview.medicShort.getFirst_name(), doses.shortview.medicShort.getLast_name()));
                }
            }
        } else if (childMan != null) {
            medicationPrviousDose.infocell.setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, childMan.getFirst_name()));

            if (!isCopy) {
                textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, childMan.getFirst_name(), childMan.getLast_name()));
            }
        } else if (child != null) {
            medicationPrviousDose.infocell.setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, child.getFirst_name()));

            if (!isCopy) {
                textView3.setText(getString(R.string.shortTerm_add_infocell_permissionRequired_android, child.getFirst_name(), child.getLast_name()));
            }
        } else if (medicationParent != null) {
            // On the parent path only the previous-dose note gets the child's first name.
            medicationPrviousDose.infocell.setText(getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, medicationParent.getFirst_name()));
        }
    }

    /**
     * First lets the form and previous-dose helpers run their own required-field checks. It then
     * builds one alert message per missing item and returns true only when none are missing. For
     * example, an empty name and no chosen child add two entries, which are joined by
     * getDataToAlert into a single dialog, and the method returns false.
     */
    private boolean checkOportunity() {
        if (medicationForm != null) {
            medicationForm.validateRequiredFields();
        }

        if (medicationPrviousDose != null) {
            medicationPrviousDose.validateRequiredFields();
        }

        ArrayList<String> stringArrayList = new ArrayList<>();

        if (TextUtils.isEmpty(medicationForm.editText.getText().toString())) {
            stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_name));
        }
        if (TextUtils.isEmpty(medicationForm.editText2.getText().toString())) {
            stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_reason));
        }
        if (TextUtils.isEmpty(medicationForm.editText4.getText().toString())) {
            stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_singleDose));
        }
        if (TextUtils.isEmpty(medicationForm.editText5.getText().toString())) {
            stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_dosageFrequency));
        }
        if (TextUtils.isEmpty(medicationForm.editText6.getText().toString())) {
            stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_startDose));
        }
        // A null currID means no child has been chosen by any route.
        if (currID == null) {
            stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_child));
        }
        // The four previous-dose details are required only when the previous-dose answer reads
        // Yes.
        if (medicationPrviousDose.editText9.getText().toString().equals(getString(R.string.application_item_yes))) {
            if (medicationPrviousDose.editText11.getText().toString().isEmpty()) {
                stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_dosageDescr));
            }
            if (medicationPrviousDose.editText12.getText().toString().isEmpty()) {
                stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_givenBy));
            }
            if (medicationPrviousDose.editText13.getText().toString().isEmpty()) {
                stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_date));
            }
            if (medicationPrviousDose.editText14.getText().toString().isEmpty()) {
                stringArrayList.add(getString(R.string.shortTerm_add_alert_emptyFields_time));
            }
        }

        // When anything is missing, the dialog lists it and nothing is submitted.
        if (stringArrayList.size() != 0) {
            showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(stringArrayList));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a minimal Child with only id, names and image, which is all the selector view needs
     * to display the choice.
     */
    private void updateChildSelectorView(Long id, String first_name, String last_name, String image) {
        Child chosenChild = new Child();
        chosenChild.setId(id);
        chosenChild.setFirst_name(first_name);
        chosenChild.setLast_name(last_name);
        chosenChild.setImage(image);
        updateChildSelectorView(chosenChild);
    }

    /**
     * Wraps the child under the "child" key, matching the intent shape the selector receives from
     * the broadcast. This lets programmatic prefills reuse onReceiveOne.
     */
    private void updateChildSelectorView(Child chosenChild) {
        Intent intent = new Intent();
        intent.putExtra("child", chosenChild);
        childSelectorView.onReceiveOne(intent, false);
    }

    /**
     * Copies the chosen medication into the form, toggles the selector section, and opens the form
     * section if the form layout is currently hidden.
     */
    @Override
    public void getMedication(MedicalMedication.Medication medication) {
        medicationForm.setInfo(medication);
        filterUtils.showHideItems(relativeLayout1, mFirstLayout);
        if (medicationForm.getLayoutForm().getVisibility() == View.GONE) {
            filterUtils.showHideItems(relativeLayout2, mSecondLayout);
        }
    }

    /**
     * Builds and posts the save request. Form, training, routine and previous-dose maps are merged
     * after chid and permission_required are set, so a section map containing either key would
     * replace those values.
     */
    private void addShortMed() {
        if (isLong) {
            task = "long";
        }

        HashMap<String, String> hashMap = medicationForm.getData();

        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

        RequestParams requestParams = new RequestParams();
        // When a parent item came in the extras, the parent medication's id is sent as chid.
        // Otherwise the tracked currID is sent.
        if(parentItem != null) {
            requestParams.put("chid", medicationParent.id);
        } else {
            requestParams.put("chid", currID);
        }

        if (editText10.getText().toString().equals(getString(R.string.word_no))) {
            requestParams.put("permission_required", "0");
        } else {
            requestParams.put("permission_required", "1");
        }

        // A null form map adds nothing. The other three maps are iterated without a null check.
        if (hashMap != null) {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }

        if (medicationTraining != null) {
            HashMap<String, String> hashMap2 = medicationTraining.getData();
            for (Map.Entry<String, String> entry : hashMap2.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }

        if (medicationRoutine != null) {
            HashMap<String, String> hashMap2 = medicationRoutine.getData();
            for (Map.Entry<String, String> entry : hashMap2.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }

        if (medicationPrviousDose != null) {
            HashMap<String, String> hashMap2 = medicationPrviousDose.getData();
            for (Map.Entry<String, String> entry : hashMap2.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }

        // Staff saves go to the staff option as form parameters. Parent saves switch to the parent
        // option and send a JSON body.
        String option = "com_sted_mobile";

        if (isParent) {
            requestParams.setContentEncoding("application/json");
            requestParams.setUseJsonStreamer(true);
            option = "com_sted_parent_mobile";
        }

        LogApp.debug("medic", TotalApp.getBaseUrl() + "/index.php?option=" + option + "&controller=medical&task=" + task + "&" + requestParams);
        // The URL is the base URL plus option, the medical controller, the task, and the auth
        // token appended directly after the task. The URL in the debug log above omits the token
        // and appends the parameters.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=" + option + "&controller=medical&task=" + task + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // A response of false keeps the user on the form with the button re-enabled so the
                // save can be retried.
                if (response) {
                    if (!isParent) {
                        // Only staff saves notify the overview list to refresh.
                        // MedicalAMCDetailsActivity.changeNum is set only when the screen was opened from
                        // a dose record: 3 for long, 4 for short.
                        LocalBroadcastManager.getInstance(MedicalShortMedActivity.this).sendBroadcast(new Intent(ShortLongMedicalOverviewFragment.SHORT_LONG_MEDICAL_CHANGE));
                        if (doses != null) {
                            if (isLong) {
                                MedicalAMCDetailsActivity.changeNum = 3;
                            } else {
                                MedicalAMCDetailsActivity.changeNum = 4;
                            }
                        }
                    }

                    // RESULT_OK tells the caller that a record was saved before the activity
                    // closes.
                    setResult(RESULT_OK);
                    ToastUtilsKt.showSuccessSave(MedicalShortMedActivity.this);
                    finish();
                }
                disProgressDialog();
                buttonCreate.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData + " status code " + statusCode);
                buttonCreate.setEnabled(true);
                disProgressDialog();
            }

            // Parent responses nest "complete" under "data", while staff responses carry it at the
            // top level. A body without that key makes the JSON calls throw.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medic", "rawJsonData " + rawJsonData);
                if (isParent) {
                    JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
                    return jsonObject.getBoolean("complete");
                } else {
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    return jsonObject.getBoolean("complete");
                }
            }
        });
    }

    /**
     * Loads the staff list that the form and training helpers receive. On the staff path this
     * success callback is the only place init is called, so the form appears only after this
     * request succeeds. "complete" is read from the "result" object.
     */
    private void getAdmins() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=listSted" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    admins = gson.fromJson(rawJsonData, Admins.class);
                    init();
                }
                // The progress dialog is dismissed here on success. The failure callback only
                // logs.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("adminedit", " error " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("adminedit", " response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("result");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Requests the copy data for the "id" extra. The task is shortcopy or longcopy to match the
     * record type, and a successful parse is handed to getData.
     */
    private void getDataMed() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        String task = "shortcopy";
        if (isLong) {
            task = "longcopy";
        }

        RequestParams requestParams = new RequestParams();
        requestParams.add("id", id);

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    CopyMed data = gson.fromJson(rawJsonData, CopyMed.class);
                    getData(data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                disProgressDialog();
                LogApp.debug("shoMed", " throwable " + rawJsonData + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The progress dialog is dismissed as soon as any response is parsed, before
                // success or failure is decided.
                disProgressDialog();
                LogApp.debug("shoMed", "getDataMed() response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Maps the copy item onto the form's key names. permission_required "0" becomes "No" and "1"
     * becomes "Yes"; any other value leaves that key out of the map.
     */
    public void getData(CopyMed data) {
        hashMap = new HashMap<>();
        hashMap.put("name", data.copyItem.name);
        hashMap.put("reason", data.copyItem.reason);
        hashMap.put("code_batch", data.copyItem.code_batch);
        hashMap.put("dose", data.copyItem.dose);
        hashMap.put("frequency_dose", data.copyItem.frequency_dose);
        hashMap.put("start_date", data.copyItem.start_date);
        hashMap.put("completion_date_estimated", data.copyItem.completion_date_estimated);
        hashMap.put("notes", data.copyItem.notes);
        if (data.copyItem.permission_required.equals("0")) {
            hashMap.put("permission_required", "No");
        } else if (data.copyItem.permission_required.equals("1")) {
            hashMap.put("permission_required", "Yes");
        }
    }

    /**
     * On the first call builds dialogSec around the given view and hooks its radio group: choosing
     * the button with id one writes Yes into the permission field, any other choice writes No, and
     * the dialog closes. Later calls re-show the same dialog, and the view passed then is not
     * used.
     */
    public void showPopupSec(View view) {
        RadioGroup radioGroup;
        if (!popSec) {
            dialogSec = new Dialog(this, R.style.AppCompatAlertDialogStyle);
            dialogSec.setCanceledOnTouchOutside(true);
            dialogSec.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;

            radioGroup = view.findViewById(R.id.group);
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                ((RadioButton) view.findViewById(group.getCheckedRadioButtonId())).setChecked(true);
                if (group.getCheckedRadioButtonId() == R.id.one) {
                    editText10.setText(getString(R.string.application_item_yes));
                } else {
                    editText10.setText(getString(R.string.application_item_no));
                }
                dialogSec.dismiss();
            });

            dialogSec.setContentView(view);
            dialogSec.show();

            popSec = true;
        } else {
            dialogSec.show();
        }
    }

    /**
     * Parent-side users list request with an empty JSON body. The parsed "data" object is stored
     * in the static copyMed field.
     */
    private void getDataMedCopy() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=medicaluserlist" + TotalApp.getAuthToken();
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    try {
                        // A JSON error while extracting "data" is printed and copyMed keeps its
                        // previous value.
                        copyMed = gson.fromJson(new JSONObject(rawJsonData).getJSONObject("data").toString(), UsersItems.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("shoMed", " throwable " + rawJsonData + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData).getJSONObject("data");
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Posts the child id as chid to the staff users-list task and stores the parsed list in the
     * static usersList. It is called from onCreate and on every child change.
     */
    private void getUsersList(String chid) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("chid", chid);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicalUserList" + TotalApp.getAuthToken();
        LogApp.debug("shoMed", " Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicalUserList" + "&" + requestParams);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    usersList = gson.fromJson(rawJsonData, MedUsersList.class);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("shoMed", " throwable " + rawJsonData + " rawJsonData " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the full medication list when none came in the extras. After success it applies the
     * same staff or parent branching as onCreate, so init still runs only after the list is
     * present.
     */
    public void getMedications() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response) {
                    medication = gson.fromJson(rawJsonData, MedicalMedication.class);
                    LogApp.debug("medic", "medicationParent " + medicationParent);
                    // Staff launches still need the staff list, and init runs from getAdmins.
                    // Parent launches replace the fetched list with the parent item's list before
                    // init.
                    if (medicationParent == null) {
                        getAdmins();
                        isParent = false;
                    } else {
                        isParent = true;
                        medication = new MedicalMedication();
                        medication.medicationList = parentItem.medicationList;
                        init();
                        getDataMedCopy();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medic", "parseResponse rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Forwards the helper-visibility flag to each section helper. The null checks cover calls made
     * before init has created them.
     */
    @Override
    public void manageHelpersVisibility() {
        super.manageHelpersVisibility();

        if (medicationSelector != null) {
            medicationSelector.onShowHideHelpers(isInfoOptionSelected);
        }

        if (medicationForm != null) {
            medicationForm.onShowHideHelpers(isInfoOptionSelected);
        }

        if (medicationTraining != null) {
            medicationTraining.onShowHideHelpers(isInfoOptionSelected);
        }

        if (medicationRoutine != null) {
            medicationRoutine.onShowHideHelpers(isInfoOptionSelected);
        }

        if (medicationPrviousDose != null) {
            medicationPrviousDose.onShowHideHelpers(isInfoOptionSelected);
        }
    }

    /**
     * Offers Yes and No in a bottom sheet. The activity is passed as the selector, so the choice
     * arrives in onHelperSelected.
     */
    private void showHelpersPopup() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.word_yes));
        items.add(getString(R.string.word_no));

        BottomHelpersFragment.newInstance(items, this)
                .show(getSupportFragmentManager(), "BottomHelpersFragment");
    }

    @Override
    public void onHelperSelected(Serializable helper, int key, Bundle bundle) {
        editText10.setText((String) helper);
    }
}
