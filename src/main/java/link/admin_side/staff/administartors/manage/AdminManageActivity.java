/*
 * Creates or edits an administrator account: the screen gathers profile fields, a room, a
 * live-feed flag, a photo and per-category permission lists, then hands them to the presenter.
 * Start-up order matters: onCreate builds the views in init and asks the presenter for rooms, and
 * only after showRoomsResult has filled listRooms does it request the existing admin (when an id
 * was passed), so showAdmin can match the saved room id against loaded rooms. Each permission
 * category is a card in llLevelTypes that carries its item list as its tag; choosing an access
 * level rebuilds those cards from a preset, and results from AdminManageItemsActivity replace one
 * card's list through the currCard and currCheckBox fields. addAdmin validates the form, reads
 * every card back into a JSON object keyed by category, converts it to options and sends an add or
 * an edit depending on adminId. onAdminAdded mirrors the change into the local database,
 * broadcasts change notices and closes the screen.
 */
package link.admin_side.staff.administartors.manage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.admin_side.setting.risk_assessments.DateFormatter;
import link.admin_side.staff.administartors.AdminManageDto;
import link.admin_side.staff.administartors.overview.AdministratorsOverviewFragment;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysDataBaseQueryHandler;
import link.general.managers.photomanager.crop.FileCropModel;
import link.general.models.BaseRoom;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, the click handler for the section spoilers, the receiver of
 * bottom-sheet selections and the photo upload callback, so all four flows meet in this object's
 * fields.
 */
public class AdminManageActivity extends BaseViewActivity implements AdminManageContract, View.OnClickListener, BottomSheetClickListener, PhotoUploadView.IPhotoUploadView {

    /**
     * Popup type codes handed to BottomListFragment and returned in onListItemClicked, so one
     * callback can tell which list the tapped position belongs to.
     */
    private final static int POPUP_TYPE_ADMINS = 0;

    private final static int POPUP_TYPE_ROOMS = 1;

    private final static int POPUP_TYPE_FEED_OPTIONS = 2;

    /**
     * Values kept as edtLiveFeed's tag and sent under "feed"; showAdmin treats any stored value
     * other than "on" (ignoring case), including a missing one, as off.
     */
    private final static String FEED_OPTION_ON = "on";
    private final static String FEED_OPTION_OFF = "off";

    private final FilterUtils filterUtils = new FilterUtils();

    /**
     * Content containers shown and hidden by the matching spoiler in onClick; adminInfoContent and
     * adminAdditionslInfoContent are also the parents searched for the text fields in init.
     */
    private View adminInfoContent, adminAdditionslInfoContent, liveFeedContent, adminLevelContent, photoContent;

    private LeftIconSpoiler adminAdditionslInfoSpoiler, adminLevelSpoiler, photoSpoiler, liveFeedSpoiler;

    /**
     * Helper text at the top of the form: a generic hint when adding, replaced in showAdmin by a
     * message built from the loaded admin's name.
     */
    InfocellHelperView icHelper;

    /**
     * Holds one inflated permission row per category; addAdmin walks its children, so every child
     * must contain an admin_manage_card whose tag is the item list and whose title carries the
     * category key as its tag.
     */
    LinearLayout llLevelTypes;

    private Button saveChangesBtn;

    /**
     * Form fields. The date of birth field shows a formatted date but its edit field's tag holds
     * the raw value that is sent; etRoom's tag holds the chosen room id (or "" or null), and
     * edtLiveFeed's tag holds "on" or "off".
     */
    private TextInputField editUserName, editJobTitle, editFirstName, editLastName, editDateOfBirth, editEmail, editPassword, editVerifyPassword,
            editAddress, editTelephone, editMobile, editShifts, editWages, editMedicalInfo, editEmergency, editFirstAid, editDbs, etRoom, etAccess, edtLiveFeed;

    /**
     * Local database handler, used only in onAdminAdded to copy an edited admin's name and photo
     * into local storage.
     */
    private BabysDataBaseQueryHandler babysDataBaseQueryHandler;

    /**
     * Injected by Moxy; its results come back through showRoomsResult, showAdmin, onAdminAdded and
     * the progress methods.
     */
    @InjectPresenter
    AdminManagePresenter adminManagePresenter;

    /**
     * Null while adding and until showAdmin delivers the loaded admin; the password requirement in
     * addAdmin and the extra "no rooms" choice in the room list both depend on it.
     */
    AdminManageDto.AdminInfoDto adminToManage;

    /**
     * Read from the "adminId" intent extra; 0 means a new admin and selects presenter.addAdmin,
     * any other value selects editAdmin with this id.
     */
    int adminId;
    /**
     * Localised access-level labels loaded in onCreate; they are also compared against and stored
     * in adminType.
     */
    private String ADMIN_SUPER;
    private String ADMIN_ROOM;
    private String ADMIN_MASTER;
    private String ADMIN_BOOKKEEPING;

    /**
     * Access level sent with every add or edit; starts at 2 and is replaced by the loaded admin's
     * value. When it is 1 the form locks the access level and fillItem wires no click listeners,
     * so permissions cannot be changed.
     */
    int acl = 2;

    /**
     * Rooms from the presenter, in the order received; roomsNames repeats their titles after one
     * or two leading entries, which is why onListItemClicked subtracts an offset from the tapped
     * position.
     */
    private final List<BaseRoom> listRooms = new ArrayList<>();
    private ArrayList<String> adminTypes, feedOptions;
    private ArrayList<String> roomsNames;

    ImageUtils imageUtils;

    /**
     * Remember which permission card last opened the items screen and that category's full item
     * count, so onActivityResult can update the right card; only one card can be open at a time.
     */
    CheckableImageView currCheckBox;
    LeftAvatarCard currCard;
    FileCropModel fileCropModel;
    int currSize;
    /**
     * Label of the chosen access level, forwarded to the items screen; it stays "default" until a
     * level is picked or a level-1 admin is loaded.
     */
    String adminType = "default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the activity is already finishing, so no layout is inflated and no
        // presenter calls are made for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        // Locks the screen to portrait before inflating the layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_manage_admin);

        roomsNames = new ArrayList<>();

        ADMIN_ROOM = getString(R.string.administrators_addEdit_helper_room);
        ADMIN_BOOKKEEPING = getString(R.string.administrators_addEdit_helper_bookkeeping);
        ADMIN_MASTER = getString(R.string.administrators_addEdit_helper_master);
        ADMIN_SUPER = getString(R.string.administrators_addEdit_helper_super);
        adminTypes = new ArrayList<>();
        // The insertion order fixes the position contract with onListItemClicked: 0 master, 1
        // super, 2 room, 3 bookkeeping; reordering these lines would apply the wrong preset to a
        // chosen label.
        adminTypes.add(ADMIN_MASTER);
        adminTypes.add(ADMIN_SUPER);
        adminTypes.add(ADMIN_ROOM);
        adminTypes.add(ADMIN_BOOKKEEPING);
        // onListItemClicked maps position 0 of this array to "on" and every other position to
        // "off", so the array's first entry has to be the yes option.
        feedOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.live_feed_options)));

        setTextToActionBar(getString(R.string.administrators_add_toolbar));
        // A missing extra yields 0, which puts the screen in add mode; the title set just above is
        // then replaced per mode.
        adminId = this.getIntent().getIntExtra("adminId", 0);
        if (adminId != 0) {
            setTextToActionBar(R.string.administrators_edit_toolbar);
        } else {
            setTextToActionBar(R.string.administrators_add_toolbar);
        }
        // init must run before initData because the presenter's callbacks write into the views
        // that init looks up.
        init();
        initData();
    }

    private void initData() {
        // Only rooms are requested here; in edit mode showRoomsResult then asks for the admin, so
        // the room list is present when the admin's room id is resolved.
        adminManagePresenter.getRooms();
    }

    /**
     * Each fill method below returns a new mutable list holding every item key of one category, so
     * presets can remove entries from their copy without affecting other calls. The counts equal
     * the full sizes passed to fillItem (6 here, then 4, 10, 11, 9, 5, 9, 14, 8, 5, 9, 6), which
     * is how a complete list is shown as fully checked.
     */
    private List<String> fillSystem() {
        List<String> systemItems = new ArrayList<>(6);
        systemItems.add("account");
        systemItems.add("global");
        systemItems.add("bulk");
        systemItems.add("personalise_homepage");
        systemItems.add("personalise_colours");
        systemItems.add("login");
        return systemItems;
    }

    private List<String> fillManage() {
        List<String> manageItems = new ArrayList<>(4);
        manageItems.add("rooms");
        manageItems.add("occupancy");
        manageItems.add("food");
        manageItems.add("profile");
        return manageItems;
    }

    /**
     * Ten keys; "notes" also appears in the daily category, since keys are only meaningful within
     * their category.
     */
    private List<String> fillSettings() {
        List<String> settingsItems = new ArrayList<>(9);
        settingsItems.add("notes");
        settingsItems.add("documents");
        settingsItems.add("data_audit");
        settingsItems.add("cpdl");
        settingsItems.add("visitors");
        settingsItems.add("fire");
        settingsItems.add("fireplan");
        settingsItems.add("risk");
        settingsItems.add("sef");
        settingsItems.add("calendar");
        return settingsItems;
    }

    private List<String> fillDaily() {
        List<String> dailyItems = new ArrayList<>(11);
        dailyItems.add("diary");
        dailyItems.add("notes");
        dailyItems.add("actions");
        dailyItems.add("bottles");
        dailyItems.add("nappy");
        dailyItems.add("sleeping");
        dailyItems.add("suncream");
        dailyItems.add("temperatures");
        dailyItems.add("food");
        dailyItems.add("checklist");
        dailyItems.add("register");
        return dailyItems;
    }

    /**
     * Nine keys; the super preset removes three of them and the room preset rebuilds its own list
     * with three.
     */
    private List<String> fillChildren() {
        List<String> childrenItems = new ArrayList<>(7);
        childrenItems.add("children");
        childrenItems.add("child_notes");
        childrenItems.add("concerns");
        childrenItems.add("included");
        childrenItems.add("moving");
        childrenItems.add("waiting");
        childrenItems.add("departing");
        childrenItems.add("evacuation");
        childrenItems.add("birthdays");
        return childrenItems;
    }

    private List<String> fillParents() {
        List<String> parentsItems = new ArrayList<>(5);
        parentsItems.add("access");
        parentsItems.add("activity");
        parentsItems.add("authorised");
        parentsItems.add("starter_form");
        parentsItems.add("parentsMain");
        return parentsItems;
    }

    /**
     * Nine keys using the "-full" variants; the room preset instead sends "-solo" variants, which
     * are not in this list.
     */
    private List<String> fillStaff() {
        List<String> staffItems = new ArrayList<>();
        staffItems.add("profile");
        staffItems.add("administrators");
        staffItems.add("access");
        staffItems.add("register");
        staffItems.add("regular");
        staffItems.add("policies-full");
        staffItems.add("accidents-full");
        staffItems.add("supervisions-full");
        staffItems.add("meetings");
        return staffItems;
    }

    /**
     * Fourteen keys, matching the full size used outside the Scottish region; in that region the
     * full size is 11, so a 13-item list already counts as complete.
     */
    private List<String> fillProgress() {
        List<String> progressItems = new ArrayList<>(14);
        progressItems.add("overview");
        progressItems.add("observations");
        progressItems.add("pending");
        progressItems.add("ilps");
        progressItems.add("starting");
        progressItems.add("checkpoints");
        progressItems.add("tracker");
        progressItems.add("stats");
        progressItems.add("achievement_search");
        progressItems.add("termly");
        progressItems.add("twoyear");
        progressItems.add("outcome_search");
        progressItems.add("summary");
        progressItems.add("planning");
        return progressItems;
    }

    private List<String> fillMedical() {
        List<String> medicalItems = new ArrayList<>(8);
        medicalItems.add("overview");
        medicalItems.add("vacinate");
        medicalItems.add("accidents");
        medicalItems.add("short");
        medicalItems.add("long");
        medicalItems.add("medicines");
        medicalItems.add("firstaid");
        medicalItems.add("child_temperatures");
        return medicalItems;
    }

    private List<String> fillLegal() {
        List<String> legalItems = new ArrayList<>(5);
        legalItems.add("bookkeeping");
        legalItems.add("contracts");
        legalItems.add("permissions");
        legalItems.add("policies");
        legalItems.add("signatures");
        return legalItems;
    }

    private List<String> fillGallery() {
        List<String> galleryItems = new ArrayList<>(8);
        galleryItems.add("photo_duplicate");
        galleryItems.add("photo");
        galleryItems.add("photo_comments");
        galleryItems.add("photo_stats");
        galleryItems.add("collage");
        galleryItems.add("bulk");
        galleryItems.add("video");
        galleryItems.add("video_comments");
        galleryItems.add("video_stats");
        return galleryItems;
    }

    private List<String> fillCommunicate() {
        List<String> communicateItems = new ArrayList<>(6);
        communicateItems.add("overview");
        communicateItems.add("compliments");
        communicateItems.add("newletters");
        communicateItems.add("questionnaires");
        communicateItems.add("quick");
        communicateItems.add("pm");
        return communicateItems;
    }

    /**
     * Looks up every view, wires the pickers and the save button, and, for a new admin, renders
     * empty permission cards; in edit mode the cards are built later by showAdmin.
     */
    public void init() {
        imageUtils = new ImageUtils(this);

        icHelper = findViewById(R.id.activity_manage_admin_helper);
        addInfoCellHelper(icHelper);
        // Only add mode sets the generic hint here; edit mode waits for showAdmin to write a
        // personalised message.
        if (adminId == 0) {
            icHelper.setText(getString(R.string.administrators_add_infocell));
        }

        adminInfoContent = findViewById(R.id.llInfoContent);
        adminAdditionslInfoContent = findViewById(R.id.llAdditionalInfoContent);
        adminAdditionslInfoSpoiler = findViewById(R.id.activity_manage_admin_additional_info_lis);
        adminAdditionslInfoSpoiler.setOnClickListener(this);
        // Every collapsible section starts expanded.
        adminAdditionslInfoSpoiler.setExpanded(true);

        liveFeedSpoiler = findViewById(R.id.activity_manage_feed_lis);
        liveFeedContent = findViewById(R.id.llFeedContent);
        liveFeedSpoiler.setOnClickListener(this);
        liveFeedSpoiler.setExpanded(true);

        adminLevelContent = findViewById(R.id.llLevelContent);
        adminLevelSpoiler = findViewById(R.id.activity_manage_admin_level_lis);
        adminLevelSpoiler.setOnClickListener(this);
        adminLevelSpoiler.setExpanded(true);

        photoContent = findViewById(R.id.llPhotoContent);
        photoSpoiler = findViewById(R.id.activity_manage_admin_photo_lis);
        photoSpoiler.setOnClickListener(this);
        photoSpoiler.setExpanded(true);

        editUserName = adminInfoContent.findViewById(R.id.activity_manage_admin_username);
        editJobTitle = adminInfoContent.findViewById(R.id.activity_manage_admin_job);
        editFirstName = adminInfoContent.findViewById(R.id.activity_manage_admin_first_name);
        editLastName = adminInfoContent.findViewById(R.id.activity_manage_admin_last_name);
        editDateOfBirth = adminInfoContent.findViewById(R.id.activity_manage_admin_dob);
        editEmail = adminInfoContent.findViewById(R.id.activity_manage_admin_email);
        editPassword = adminInfoContent.findViewById(R.id.activity_manage_admin_password);
        editVerifyPassword = adminInfoContent.findViewById(R.id.activity_manage_admin_confirm_password);

        editAddress = adminAdditionslInfoContent.findViewById(R.id.activity_manage_admin_address);
        editTelephone = adminAdditionslInfoContent.findViewById(R.id.activity_manage_admin_phone);
        editMobile = adminAdditionslInfoContent.findViewById(R.id.activity_manage_admin_mobile);
        editShifts = adminAdditionslInfoContent.findViewById(R.id.activity_manage_admin_shifts);
        editWages = adminAdditionslInfoContent.findViewById(R.id.activity_manage_admin_wages);
        editMedicalInfo = adminAdditionslInfoContent.findViewById(R.id.activity_manage_admin_medical_info);
        editEmergency = adminAdditionslInfoContent.findViewById(R.id.activity_manage_admin_emergency_contacts);
        editFirstAid = adminAdditionslInfoContent.findViewById(R.id.activity_manage_admin_first_aid);
        editDbs = adminAdditionslInfoContent.findViewById(R.id.activity_manage_admin_dbs);

        etRoom = findViewById(R.id.activity_manage_admin_room);
        etAccess = findViewById(R.id.activity_manage_admin_access);
        llLevelTypes = findViewById(R.id.llLevelTypes);
        photoUploadView = findViewById(R.id.photo_upload_view);
        photoUploadView.setCallBack(this);

        saveChangesBtn = findViewById(R.id.buttonAddPos);

        babysDataBaseQueryHandler = new BabysDataBaseQueryHandler(getContentResolver());

        // addAdmin sends editDateOfBirth.getEditField().getTag(), not the visible text, so
        // whatever fills this field must also set that tag; showAdmin does so for a loaded admin.
        editDateOfBirth.setPickerMode(view -> DateUtils.showDateDialogAdmin(this, editDateOfBirth.getEditField()));

        // The same button saves both a new and an edited admin; addAdmin decides which using
        // adminId.
        saveChangesBtn.setOnClickListener(view -> addAdmin());

        etAccess.setPickerMode(view -> showHelpersPopup(POPUP_TYPE_ADMINS));
        // The room field starts on the all-rooms label with no tag, so a new admin is sent an
        // empty room string unless a room is picked.
        etRoom.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
        // Rebuilds roomsNames on every open: position 0 is all rooms, an optional position 1 is
        // "no rooms" (only for an edited admin with acl 2 or more, a non-zero room id and no room
        // title), then each loaded room. Example: three rooms plus the extra row gives five
        // entries, with rooms at positions 2 to 4.
        etRoom.setPickerMode(view -> {
            roomsNames = new ArrayList<>();
            roomsNames.add(getString(R.string.administrators_addEdit_edittext_allRooms));
            if (adminToManage != null && adminToManage.getAcl() >= 2 && adminToManage.getRoomId() != 0 && adminToManage.getRoomTitle() == null) {
                roomsNames.add(getString(R.string.administrators_addEdit_edittext_noRooms));
            }
            for (int i = 0; i < listRooms.size(); i++) {
                roomsNames.add(listRooms.get(i).getTitle());
            }
            showHelpersPopup(POPUP_TYPE_ROOMS);
        });

        edtLiveFeed = findViewById(R.id.edtLiveFeedOption);
        edtLiveFeed.setPickerMode(view -> showHelpersPopup(POPUP_TYPE_FEED_OPTIONS));
        // Live feed starts as yes with the "on" tag; showAdmin overwrites both for an existing
        // admin.
        edtLiveFeed.setText(R.string.administrators_addEdit_edittext_yesOption);
        edtLiveFeed.setTag(FEED_OPTION_ON);
        edtLiveFeed.setRequired(true);

        // A new admin gets all twelve category cards built from empty lists, so each card starts
        // unchecked and a save still sends every category key.
        if (adminId == 0) {
            fillDataFields(fillDefault());
        }

        editUserName.setRequired(true);
        editJobTitle.setRequired(true);
        editFirstName.setRequired(true);
        editLastName.setRequired(true);
        editDateOfBirth.setRequired(true);
        editEmail.setRequired(true);
        // Passwords are required only for a new admin; an edit may leave them blank, matching
        // addAdmin, which checks for a password only when adminToManage is null.
        if (adminId == 0) {
            editPassword.setRequired(true);
            editVerifyPassword.setRequired(true);
        }
        editPassword.setLeftDrawable(null);
        editVerifyPassword.setLeftDrawable(null);

        etRoom.setRequired(true);
        etAccess.setRequired(true);
    }

    /**
     * Preset for the bookkeeping level: only personalise_colours in system, profile in staff and
     * bookkeeping in legal; every other category is an empty list, so those cards show unchecked.
     */
    private AdminManageDto fillBookkeeping() {
        AdminManageDto adminManageDto = new AdminManageDto();
        AdminManageDto.AdminInfoDto adminInfoDto = new AdminManageDto.AdminInfoDto();
        AdminManageDto.AdminOptionsDto adminOptionsDto = new AdminManageDto.AdminOptionsDto();
        adminInfoDto.setOptions(adminOptionsDto);
        adminManageDto.setData(adminInfoDto);

        List<String> systemItems = new ArrayList<>();
        systemItems.add("personalise_colours");
        adminOptionsDto.setSystem(systemItems);

        List<String> manageItems = new ArrayList<>();
        adminOptionsDto.setManage(manageItems);

        List<String> settingsItems = new ArrayList<>();
        adminOptionsDto.setSetting(settingsItems);

        List<String> dailyItems = new ArrayList<>();
        adminOptionsDto.setDaily(dailyItems);

        List<String> childrenItems = new ArrayList<>();
        adminOptionsDto.setChildren(childrenItems);

        List<String> parentsItems = new ArrayList<>();
        adminOptionsDto.setParents(parentsItems);

        List<String> staffItems = new ArrayList<>();
        staffItems.add("profile");
        adminOptionsDto.setStaff(staffItems);

        List<String> progressItems = new ArrayList<>();
        adminOptionsDto.setProgress(progressItems);

        List<String> medicalItems = new ArrayList<>();
        adminOptionsDto.setMedical(medicalItems);

        List<String> legalItems = new ArrayList<>();
        legalItems.add("bookkeeping");
        adminOptionsDto.setLegal(legalItems);

        List<String> galleryItems = new ArrayList<>();
        adminOptionsDto.setGalleries(galleryItems);

        List<String> communicateItems = new ArrayList<>();
        adminOptionsDto.setCommunicate(communicateItems);

        return adminManageDto;
    }

    /**
     * Preset for the room level, mostly built by removing entries from the full lists. Example:
     * daily starts with 11 keys, loses diary, checklist and register, leaves 8, and because 8 is
     * below 11 the daily card is drawn semi-checked.
     */
    private AdminManageDto fillRoom() {
        AdminManageDto adminManageDto = new AdminManageDto();
        AdminManageDto.AdminInfoDto adminInfoDto = new AdminManageDto.AdminInfoDto();
        AdminManageDto.AdminOptionsDto adminOptionsDto = new AdminManageDto.AdminOptionsDto();
        adminInfoDto.setOptions(adminOptionsDto);
        adminManageDto.setData(adminInfoDto);

        List<String> systemItems = new ArrayList<>();
        systemItems.add("personalise_colours");
        adminOptionsDto.setSystem(systemItems);

        List<String> manageItems = new ArrayList<>();
        adminOptionsDto.setManage(manageItems);

        List<String> settingsItems = new ArrayList<>();
        adminOptionsDto.setSetting(settingsItems);

        List<String> dailyItems = fillDaily();
        dailyItems.remove("diary");
        dailyItems.remove("checklist");
        dailyItems.remove("register");
        adminOptionsDto.setDaily(dailyItems);

        List<String> childrenItems = new ArrayList<>();
        childrenItems.add("children");
        childrenItems.add("included");
        childrenItems.add("birthdays");
        adminOptionsDto.setChildren(childrenItems);

        List<String> parentsItems = new ArrayList<>();
        parentsItems.add("authorised");
        adminOptionsDto.setParents(parentsItems);

        List<String> staffItems = new ArrayList<>();
        // Room admins get the "-solo" staff keys rather than the "-full" ones used by the other
        // presets.
        staffItems.add("profile");
        staffItems.add("policies-solo");
        staffItems.add("accidents-solo");
        adminOptionsDto.setStaff(staffItems);

        List<String> progressItems = fillProgress();
        progressItems.remove("observations");
        progressItems.remove("pending");
        progressItems.remove("checkpoints");
        progressItems.remove("summary");
        adminOptionsDto.setProgress(progressItems);

        List<String> medicalItems = fillMedical();
        medicalItems.remove("child_temperatures");
        adminOptionsDto.setMedical(medicalItems);

        List<String> legalItems = new ArrayList<>();
        adminOptionsDto.setLegal(legalItems);

        List<String> galleryItems = fillGallery();
        galleryItems.remove("photo_stats");
        galleryItems.remove("collage");
        galleryItems.remove("bulk");
        galleryItems.remove("video_stats");
        adminOptionsDto.setGalleries(galleryItems);

        List<String> communicateItems = new ArrayList<>();
        communicateItems.add("questionnaires");
        communicateItems.add("pm");
        adminOptionsDto.setCommunicate(communicateItems);

        return adminManageDto;
    }

    /**
     * Preset for the master level: every key of every category except "observations" in progress.
     * Progress therefore has 13 items, which is below 14 and shows semi-checked outside the
     * Scottish region, but reaches that region's limit of 11 and shows fully checked there.
     */
    private AdminManageDto fillMaster() {
        AdminManageDto adminManageDto = new AdminManageDto();
        AdminManageDto.AdminInfoDto adminInfoDto = new AdminManageDto.AdminInfoDto();
        AdminManageDto.AdminOptionsDto adminOptionsDto = new AdminManageDto.AdminOptionsDto();
        adminInfoDto.setOptions(adminOptionsDto);
        adminManageDto.setData(adminInfoDto);

        List<String> systemItems = fillSystem();
        adminOptionsDto.setSystem(systemItems);

        List<String> manageItems = fillManage();
        adminOptionsDto.setManage(manageItems);

        List<String> settingsItems = fillSettings();
        adminOptionsDto.setSetting(settingsItems);

        List<String> dailyItems = fillDaily();
        adminOptionsDto.setDaily(dailyItems);

        List<String> childrenItems = fillChildren();
        adminOptionsDto.setChildren(childrenItems);

        List<String> parentsItems = fillParents();
        adminOptionsDto.setParents(parentsItems);

        List<String> staffItems = fillStaff();
        adminOptionsDto.setStaff(staffItems);

        List<String> progressItems = fillProgress();
        progressItems.remove("observations");
        adminOptionsDto.setProgress(progressItems);

        List<String> medicalItems = fillMedical();
        adminOptionsDto.setMedical(medicalItems);

        List<String> legalItems = fillLegal();
        adminOptionsDto.setLegal(legalItems);

        List<String> galleryItems = fillGallery();
        adminOptionsDto.setGalleries(galleryItems);

        List<String> communicateItems = fillCommunicate();
        adminOptionsDto.setCommunicate(communicateItems);

        return adminManageDto;
    }

    /**
     * Preset for the super level: full lists minus named exclusions. Example: system keeps bulk,
     * personalise_homepage and personalise_colours (3 of 6), and staff keeps profile,
     * policies-full, accidents-full, supervisions-full and meetings (5 of 9).
     */
    private AdminManageDto fillSuper() {
        AdminManageDto adminManageDto = new AdminManageDto();
        AdminManageDto.AdminInfoDto adminInfoDto = new AdminManageDto.AdminInfoDto();
        AdminManageDto.AdminOptionsDto adminOptionsDto = new AdminManageDto.AdminOptionsDto();
        adminInfoDto.setOptions(adminOptionsDto);
        adminManageDto.setData(adminInfoDto);

        List<String> systemItems = fillSystem();
        systemItems.remove("login");
        systemItems.remove("account");
        systemItems.remove("global");
        adminOptionsDto.setSystem(systemItems);

        List<String> manageItems = fillManage();
        adminOptionsDto.setManage(manageItems);

        List<String> settingsItems = fillSettings();
        settingsItems.remove("data_audit");
        settingsItems.remove("cpdl");
        adminOptionsDto.setSetting(settingsItems);

        List<String> dailyItems = fillDaily();
        dailyItems.remove("diary");
        adminOptionsDto.setDaily(dailyItems);

        List<String> childrenItems = fillChildren();
        childrenItems.remove("child_notes");
        childrenItems.remove("concerns");
        childrenItems.remove("evacuation");
        adminOptionsDto.setChildren(childrenItems);

        List<String> parentsItems = fillParents();
        parentsItems.remove("starter_form");
        adminOptionsDto.setParents(parentsItems);

        List<String> staffItems = fillStaff();
        staffItems.remove("administrators");
        staffItems.remove("access");
        staffItems.remove("register");
        staffItems.remove("regular");
        // fillStaff already contains both "-full" keys, so these checks find them and add nothing;
        // they only guarantee the keys remain after the removals above.
        if (!staffItems.contains("policies-full")) staffItems.add("policies-full");
        if (!staffItems.contains("accidents-full")) staffItems.add("accidents-full");
        adminOptionsDto.setStaff(staffItems);

        List<String> progressItems = fillProgress();
        progressItems.remove("observations");
        progressItems.remove("pending");
        progressItems.remove("checkpoints");
        progressItems.remove("summary");
        adminOptionsDto.setProgress(progressItems);

        List<String> medicalItems = fillMedical();
        medicalItems.remove("child_temperatures");
        adminOptionsDto.setMedical(medicalItems);

        List<String> legalItems = fillLegal();
        legalItems.remove("bookkeeping");
        legalItems.remove("signatures");
        adminOptionsDto.setLegal(legalItems);

        List<String> galleryItems = fillGallery();
        galleryItems.remove("collage");
        adminOptionsDto.setGalleries(galleryItems);

        List<String> communicateItems = fillCommunicate();
        adminOptionsDto.setCommunicate(communicateItems);

        return adminManageDto;
    }

    /**
     * Preset with all twelve categories present but empty; used for a new admin so the cards
     * render unchecked while addAdmin still has a key for each category.
     */
    private AdminManageDto fillDefault() {
        AdminManageDto adminManageDto = new AdminManageDto();
        AdminManageDto.AdminInfoDto adminInfoDto = new AdminManageDto.AdminInfoDto();
        AdminManageDto.AdminOptionsDto adminOptionsDto = new AdminManageDto.AdminOptionsDto();
        adminInfoDto.setOptions(adminOptionsDto);
        adminManageDto.setData(adminInfoDto);

        List<String> systemItems = new ArrayList<>();
        adminOptionsDto.setSystem(systemItems);

        List<String> manageItems = new ArrayList<>();
        adminOptionsDto.setManage(manageItems);

        List<String> settingsItems = new ArrayList<>();
        adminOptionsDto.setSetting(settingsItems);

        List<String> dailyItems = new ArrayList<>();
        adminOptionsDto.setDaily(dailyItems);

        List<String> childrenItems = new ArrayList<>();
        adminOptionsDto.setChildren(childrenItems);

        List<String> parentsItems = new ArrayList<>();
        adminOptionsDto.setParents(parentsItems);

        List<String> staffItems = new ArrayList<>();
        adminOptionsDto.setStaff(staffItems);

        List<String> progressItems = new ArrayList<>();
        adminOptionsDto.setProgress(progressItems);

        List<String> medicalItems = new ArrayList<>();
        adminOptionsDto.setMedical(medicalItems);

        List<String> legalItems = new ArrayList<>();
        adminOptionsDto.setLegal(legalItems);

        List<String> galleryItems = new ArrayList<>();
        adminOptionsDto.setGalleries(galleryItems);

        List<String> communicateItems = new ArrayList<>();
        adminOptionsDto.setCommunicate(communicateItems);

        return adminManageDto;
    }

    /**
     * Appends one card per category in a fixed order; it does not clear llLevelTypes, so callers
     * that rebuild must call removeAllViews first, as onListItemClicked does. Every card is given
     * checked = 1, and the last argument is the category's full item count that decides checked
     * versus semi-checked.
     */
    private void fillDataFields(AdminManageDto adminManageDto) {
        //	fill all types
        fillItem(adminManageDto.getData().getOptions().getSystem(), getString(R.string.admin_manage_item_key_map_1), 1, getString(R.string.administrators_addEdit_selector_system), 1, 6); // 6
        fillItem(adminManageDto.getData().getOptions().getManage(), getString(R.string.admin_manage_item_key_map_2), 2, getString(R.string.administrators_addEdit_selector_manage), 1, 4); // 4
        fillItem(adminManageDto.getData().getOptions().getSetting(), getString(R.string.admin_manage_item_key_map_3), 3, getString(R.string.administrators_addEdit_selector_setting), 1, 10); // 10
        fillItem(adminManageDto.getData().getOptions().getDaily(), getString(R.string.admin_manage_item_key_map_4), 4, getString(R.string.administrators_addEdit_selector_daily), 1, 11); // 11
        fillItem(adminManageDto.getData().getOptions().getChildren(), getString(R.string.admin_manage_item_key_map_5), 5, getString(R.string.administrators_addEdit_selector_children), 1, 9); // 9
        fillItem(adminManageDto.getData().getOptions().getParents(), getString(R.string.admin_manage_item_key_map_6), 6, getString(R.string.administrators_addEdit_selector_parents), 1, 5); // 5
        fillItem(adminManageDto.getData().getOptions().getStaff(), getString(R.string.admin_manage_item_key_map_7), 7, getString(R.string.administrators_addEdit_selector_staff), 1, 9); // 9
        // The progress category changes title and full size by region: 11 items under the
        // wellbeing title in the Scottish region, 14 items elsewhere.
        if (TotalApp.isRegionScottish()) {
            fillItem(adminManageDto.getData().getOptions().getProgress(), getString(R.string.admin_manage_item_key_map_8), 8, getString(R.string.main_wellbeing_title), 1, 11); // 11
        } else {
            fillItem(adminManageDto.getData().getOptions().getProgress(), getString(R.string.admin_manage_item_key_map_8), 8, getString(R.string.administrators_addEdit_selector_progress), 1, 14); // 14
        }
        fillItem(adminManageDto.getData().getOptions().getMedical(), getString(R.string.admin_manage_item_key_map_9), 9, getString(R.string.administrators_addEdit_selector_medical), 1, 8); // 8
        fillItem(adminManageDto.getData().getOptions().getLegal(), getString(R.string.admin_manage_item_key_map_10), 10, getString(R.string.administrators_addEdit_selector_business), 1, 5); // 5
        fillItem(adminManageDto.getData().getOptions().getGalleries(), getString(R.string.admin_manage_item_key_map_11), 11, getString(R.string.administrators_addEdit_selector_galleries), 1, 9); // 9
        fillItem(adminManageDto.getData().getOptions().getCommunicate(), getString(R.string.admin_manage_item_key_map_12), 12, getString(R.string.administrators_addEdit_selector_communicate), 1, 6); // 6
    }

    /**
     * Runs on save: required-field check, email check, password checks, then builds the options
     * JSON from the cards, resolves the room, and either sends the request or asks for
     * confirmation first.
     */
    private void addAdmin() {
        ActivityNavigateMoxyExtKt.validateInputFields(this);

        // Collects one line per missing required field so the user sees every gap in a single
        // dialog rather than one at a time.
        String emptyFieldsMessage = "";

        if (TextUtils.isEmpty(editUserName.getText().toString().trim())) {
            emptyFieldsMessage = emptyFieldsMessage + getString(R.string.administrators_addEdit_alert_emptyFields_userName) + "\n";
        }
        if (TextUtils.isEmpty(editJobTitle.getText().toString().trim())) {
            emptyFieldsMessage = emptyFieldsMessage + getString(R.string.administrators_addEdit_alert_emptyFields_jobTitle) + "\n";
        }
        if (editFirstName.getText().toString().trim().equals("")) {
            emptyFieldsMessage = emptyFieldsMessage + getString(R.string.administrators_addEdit_alert_emptyFields_firstName) + "\n";
        }
        if (editLastName.getText().toString().trim().equals("")) {
            emptyFieldsMessage = emptyFieldsMessage + getString(R.string.administrators_addEdit_alert_emptyFields_lastName) + "\n";
        }
        if (TextUtils.isEmpty(editDateOfBirth.getText().toString().trim())) {
            emptyFieldsMessage = emptyFieldsMessage + getString(R.string.administrators_addEdit_alert_emptyFields_dateOfBirth) + "\n";
        }
        if (TextUtils.isEmpty(editEmail.getText().toString().trim())) {
            emptyFieldsMessage = emptyFieldsMessage + getString(R.string.administrators_addEdit_alert_emptyFields_email) + "\n";
        }
        // A password is mandatory only while adminToManage is null, that is for a new admin; an
        // edited admin keeps the current password when the field is blank.
        if (adminToManage == null && TextUtils.isEmpty(editPassword.getText().toString())) {
            emptyFieldsMessage = emptyFieldsMessage + getString(R.string.administrators_addEdit_alert_emptyFields_password) + "\n";
        }
        if (!TextUtils.isEmpty(emptyFieldsMessage)) {
            showDialogNotAll(emptyFieldsMessage);
        } else {
            // The email format is checked only after all required fields are present, and a bad
            // address ends the save here.
            if (!TextUtils.isEmpty(editEmail.getText().toString())) {
                if (!FormatUtils.isEmailValid(editEmail.getText().toString())) {
                    showAlertDialog(getString(R.string.application_alert_emailNotValid));
                    return;
                }
            }
            // Password rules apply only when a password was typed. Example: "abc" fails the
            // minimum length of 4; "abcd" with an empty or different confirmation fails the match
            // check; a blank password skips both.
            if (!TextUtils.isEmpty(editPassword.getText().toString()) && editPassword.length() < 4) {
                showAlertDialog(getString(R.string.administrators_add_alert_passwordLength));
            } else if (!TextUtils.isEmpty(editPassword.getText().toString())
                    && (TextUtils.isEmpty(editVerifyPassword.getText().toString()) || !editPassword.getText().toString().equals(editVerifyPassword.getText().toString()))) {
                showAlertDialog(getString(R.string.administrators_add_alert_passwordNotMatch));
            } else {

                // Turns every card into one JSON entry keyed by the category key stored on its
                // title, with the card's current item list as an array, so the request reflects
                // exactly what the cards show. staff records whether a card with the key "staff"
                // exists.
                JSONObject jsonObject = new JSONObject();
                boolean staff = false;
                for (int index = 0; index < llLevelTypes.getChildCount(); index++) {
                    View layout = llLevelTypes.getChildAt(index);
                    LeftAvatarCard leftCard = layout.findViewById(R.id.admin_manage_card);
                    TextView tv = leftCard.getTitleTv();
                    // Reads the item list that fillItem or onActivityResult stored as the card's
                    // tag; the cast expects an ArrayList of item keys.
                    List<String> items = (ArrayList<String>) leftCard.getTag();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < items.size(); i++) {
                        array.put(items.get(i));
                    }
                    String categoryKey = (String) tv.getTag();
                    try {
                        // put only throws JSONException for a null key or an invalid number, and
                        // each key here is a category string, so a failure is just printed and
                        // that category is omitted.
                        jsonObject.put(categoryKey, array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (categoryKey.equals("staff")) {
                        staff = true;
                    }
                }

                // The feed flag travels in the same options object, which is where showAdmin reads
                // it back through options.getFeed().
                if (edtLiveFeed.getTag() != null) {
                    try {
                        jsonObject.put("feed", edtLiveFeed.getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                LogApp.debug("Bugs", "jsonObject " + jsonObject);

                // The room sent is the field's tag: a room id after a specific room is chosen,
                // otherwise an empty string, since both the null tag and the "" tag set by
                // showAdmin for all rooms end up as "".
                String mRoom = "";
                if (etRoom.getTag() != null) {
                    mRoom = etRoom.getTag().toString();
                }
                // Choosing the "no rooms" entry blocks the save with an error message; any other
                // room label lets the request proceed.
                if (!etRoom.getText().toString().equals(getString(R.string.administrators_addEdit_edittext_noRooms))) {
                    // gson maps the JSON onto AdminOptionsDto, so each category key must match the
                    // DTO's JSON name for its list to survive the conversion.
                    AdminManageDto.AdminOptionsDto options = gson.fromJson(jsonObject.toString(), AdminManageDto.AdminOptionsDto.class);
                    // Without a staff card the request goes out directly, with the same arguments
                    // makeRequest uses.
                    if (!staff) {
                        if (adminId == 0) {
                            adminManagePresenter.addAdmin(
                                    editFirstName.getText().toString(),
                                    editLastName.getText().toString(),
                                    editUserName.getText().toString(),
                                    editEmail.getText().toString(),
                                    editPassword.getText().toString(),
                                    editVerifyPassword.getText().toString(),
                                    editJobTitle.getText().toString().trim(),
                                    editDateOfBirth.getEditField().getTag().toString(),
                                    editAddress.getText().toString().trim(),
                                    editTelephone.getText().toString().trim(),
                                    editMobile.getText().toString().trim(),
                                    editShifts.getText().toString().trim(),
                                    editWages.getText().toString().trim(),
                                    editMedicalInfo.getText().toString().trim(),
                                    editEmergency.getText().toString().trim(),
                                    editFirstAid.getText().toString().trim(),
                                    editDbs.getText().toString().trim(),
                                    photoUploadView.getImageBase64(), mRoom, etAccess.getText().toString(), options, acl
                            );
                        } else {
                            adminManagePresenter.editAdmin(
                                    adminId,
                                    editFirstName.getText().toString(),
                                    editLastName.getText().toString(),
                                    editUserName.getText().toString(),
                                    editEmail.getText().toString(),
                                    editPassword.getText().toString(),
                                    editVerifyPassword.getText().toString(),
                                    editJobTitle.getText().toString().trim(),
                                    editDateOfBirth.getEditField().getTag().toString(),
                                    editAddress.getText().toString().trim(),
                                    editTelephone.getText().toString().trim(),
                                    editMobile.getText().toString().trim(),
                                    editShifts.getText().toString().trim(),
                                    editWages.getText().toString().trim(),
                                    editMedicalInfo.getText().toString().trim(),
                                    editEmergency.getText().toString().trim(),
                                    editFirstAid.getText().toString().trim(),
                                    editDbs.getText().toString().trim(),
                                    photoUploadView.getImageBase64(), mRoom, etAccess.getText().toString(), options, acl
                            );
                        }
                    } else {
                        // With a staff card and the permission section visible, granting
                        // "administrators" in staff triggers two confirmation dialogs before
                        // sending; when the section is hidden (a level-1 admin), the request is
                        // sent directly.
                        if (llLevelTypes.getVisibility() == View.VISIBLE) {
                            try {
                                JSONArray listItems = jsonObject.getJSONArray("staff");
                                List<String> list = new ArrayList<String>();
                                for (int i = 0; i < listItems.length(); i++) {
                                    list.add(listItems.getString(i));
                                }
                                if (list.contains("administrators") || list.contains("administrators")) {
                                    showDialogAlert1(mRoom, options);
                                } else {
                                    makeRequest(mRoom, options);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            makeRequest(mRoom, options);
                        }
                    }
                } else {
                    showError(getString(R.string.administrators_add_alert_selectRoom));
                }
            }
        }
    }

    /**
     * First confirmation: yes opens the second warning, cancel dismisses and nothing is sent. The
     * dialog cannot be cancelled by back or an outside tap, so the user has to choose one of the
     * two buttons.
     */
    public void showDialogAlert1(String mRoom, AdminManageDto.AdminOptionsDto options) {
        AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogAlert.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_yes), (dialog, which) -> showDialogAlert2(mRoom, options))
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = dialogAlert.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.administrators_add_alert_manageAll));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Final confirmation; only its yes button reaches makeRequest, so saving "administrators"
     * access takes two separate yes answers.
     */
    public void showDialogAlert2(String mRoom, AdminManageDto.AdminOptionsDto options) {
        AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialogAlert.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_yes), (dialog, which) -> {
                    dialog.dismiss();
                    makeRequest(mRoom, options);
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = dialogAlert.create();
        alertDialog.setTitle(getString(R.string.administrators_add_alert_finalWarning));
        alertDialog.setMessage(getString(R.string.administrators_add_alert_manageAllConfirm));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Sends the form: addAdmin when adminId is 0, otherwise editAdmin with that id. Names, email
     * and passwords are sent as typed, the remaining text fields trimmed; the date comes from the
     * date field's tag, the photo as base64 from the upload view, plus the room, access label,
     * options and acl.
     */
    private void makeRequest(String mRoom, AdminManageDto.AdminOptionsDto options) {
        if (adminId == 0) {
            adminManagePresenter.addAdmin(
                    editFirstName.getText().toString(),
                    editLastName.getText().toString(),
                    editUserName.getText().toString(),
                    editEmail.getText().toString(),
                    editPassword.getText().toString(),
                    editVerifyPassword.getText().toString(),
                    editJobTitle.getText().toString().trim(),
                    editDateOfBirth.getEditField().getTag().toString(),
                    editAddress.getText().toString().trim(),
                    editTelephone.getText().toString().trim(),
                    editMobile.getText().toString().trim(),
                    editShifts.getText().toString().trim(),
                    editWages.getText().toString().trim(),
                    editMedicalInfo.getText().toString().trim(),
                    editEmergency.getText().toString().trim(),
                    editFirstAid.getText().toString().trim(),
                    editDbs.getText().toString().trim(),
                    photoUploadView.getImageBase64(), mRoom, etAccess.getText().toString(), options, acl
            );
        } else {
            adminManagePresenter.editAdmin(
                    adminId,
                    editFirstName.getText().toString(),
                    editLastName.getText().toString(),
                    editUserName.getText().toString(),
                    editEmail.getText().toString(),
                    editPassword.getText().toString(),
                    editVerifyPassword.getText().toString(),
                    editJobTitle.getText().toString().trim(),
                    editDateOfBirth.getEditField().getTag().toString(),
                    editAddress.getText().toString().trim(),
                    editTelephone.getText().toString().trim(),
                    editMobile.getText().toString().trim(),
                    editShifts.getText().toString().trim(),
                    editWages.getText().toString().trim(),
                    editMedicalInfo.getText().toString().trim(),
                    editEmergency.getText().toString().trim(),
                    editFirstAid.getText().toString().trim(),
                    editDbs.getText().toString().trim(),
                    photoUploadView.getImageBase64(), mRoom, etAccess.getText().toString(), options, acl
            );
        }
    }

    /**
     * Presenter progress callbacks mapped onto the base activity's progress dialog.
     */
    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * Presenter callback with the loaded admin; copies its values into the form and builds the
     * permission cards. A null admin leaves the form unchanged.
     */
    @Override
    public void showAdmin(AdminManageDto.AdminInfoDto adminInfoDto) {
        adminToManage = adminInfoDto;
        if (adminToManage != null) {
            acl = adminToManage.getAcl();

            // For acl 2 or more, finds the admin's room among listRooms. A match shows its title
            // and stores its id as the tag, or "no rooms" if that title is empty. Reaching the
            // last room without a match gives all rooms (tag "") for room id 0, otherwise "no
            // rooms" (tag null). Example: room id 7 with rooms [3, 5] ends as "no rooms". An empty
            // listRooms skips the loop and keeps the all-rooms label from init.
            if (adminToManage.getAcl() >= 2) {
                for (int i = 0; i < listRooms.size(); i++) {
                    if (adminToManage.getRoomId() == listRooms.get(i).getId()) {
                        etRoom.setText(listRooms.get(i).getTitle());
                        etRoom.setTag(listRooms.get(i).getId());
                        if (listRooms.get(i) == null || TextUtils.isEmpty(listRooms.get(i).getTitle())) {
                            etRoom.setText(getString(R.string.administrators_addEdit_edittext_noRooms));
                            etRoom.setTag(null);
                        }
                        break;
                    }
                    if (i == listRooms.size() - 1) {
                        if (adminToManage.getRoomId() == 0) {
                            etRoom.setText(getString(R.string.administrators_addEdit_edittext_allRooms));
                            etRoom.setTag("");
                        } else {
                            etRoom.setText(getString(R.string.administrators_addEdit_edittext_noRooms));
                            etRoom.setTag(null);
                        }
                    }
                }
            }

            // An image URL containing the default admin icon path is treated as having no photo,
            // so the upload label stays; any other non-empty URL switches the spoiler title and
            // offers to replace the photo.
            String url = adminInfoDto.getImage();
            photoUploadView.loadImage(url);

            if (!TextUtils.isEmpty(url)) {
                if (url.contains("components/com_sted/images/default_icons/admin")) {
                    photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
                } else {
                    photoSpoiler.setText(R.string.spoiler_photograph);
                    photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);
                }
            } else {
                photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
            }

            // The helper string receives the full name twice, the second time with "'s" appended
            // for the possessive form.
            icHelper.setText(getString(R.string.administrators_edit_infocell_android, adminToManage.getFirstName() + " " + adminToManage.getLastName(),
                    adminToManage.getFirstName() + " " + adminToManage.getLastName() + "'s"));

            editUserName.setText(adminToManage.getUsername());
            editFirstName.setText(adminToManage.getFirstName());
            editLastName.setText(adminToManage.getLastName());
            editEmail.setText(adminToManage.getEmail());
            editJobTitle.setText(adminToManage.getJobtitle());

            // The formatted date is shown, while the raw dob goes into the edit field's tag so
            // that a save sends it back in its original form.
            editDateOfBirth.setText(DateFormatter.getDateConverted(adminToManage.getDob()));
            editDateOfBirth.getEditField().setTag(adminToManage.getDob());

            String feedOption = adminToManage.getOptions() != null ? adminToManage.getOptions().getFeed() : null;
            if (!TextUtils.isEmpty(feedOption) && feedOption.equalsIgnoreCase(FEED_OPTION_ON)) {
                edtLiveFeed.setText(R.string.administrators_addEdit_edittext_yesOption);
                edtLiveFeed.setTag(FEED_OPTION_ON);
            } else {
                edtLiveFeed.setText(R.string.administrators_addEdit_edittext_noOption);
                edtLiveFeed.setTag(FEED_OPTION_OFF);
            }

            // Optional fields are filled only when the saved value is non-empty; values are
            // trimmed, and free-text ones are passed through StringUtils.capitalize, which
            // upper-cases only the first character.
            if (!TextUtils.isEmpty(adminToManage.getAddress())) {
                editAddress.setText(StringUtils.capitalize(adminToManage.getAddress().trim()));
            }

            if (!TextUtils.isEmpty(adminToManage.getTelephone())) {
                editTelephone.setText(adminToManage.getTelephone().trim());
            }

            if (!TextUtils.isEmpty(adminToManage.getMobile())) {
                editMobile.setText(adminToManage.getMobile().trim());
            }

            if (!TextUtils.isEmpty(adminToManage.getShifts())) {
                editShifts.setText(StringUtils.capitalize(adminToManage.getShifts().trim()));
            }
            if (!TextUtils.isEmpty(adminToManage.getWages())) {
                editWages.setText(StringUtils.capitalize(adminToManage.getWages().trim()));
            }
            if (!TextUtils.isEmpty(adminToManage.getMedical())) {
                editMedicalInfo.setText(StringUtils.capitalize(adminToManage.getMedical().trim()));
            }

            if (!TextUtils.isEmpty(adminToManage.getEmergency())) {
                editEmergency.setText(StringUtils.capitalize(adminToManage.getEmergency().trim()));
            }

            if (!TextUtils.isEmpty(adminToManage.getTraining())) {
                editFirstAid.setText(StringUtils.capitalize(adminToManage.getTraining().trim()));
            }
            if (!TextUtils.isEmpty(adminToManage.getDbs())) {
                editDbs.setText(StringUtils.capitalize(adminToManage.getDbs().trim()));
            }

            // For acl 1 the access field is fixed to the master label, the access and room fields
            // are disabled and the whole permission section is hidden; because addAdmin checks
            // llLevelTypes visibility, the staff-administrators confirmation is then skipped. Any
            // other acl clears the access text.
            if (acl == 1) {
                etAccess.setText(ADMIN_MASTER);
                etAccess.setEnabled(false);
                adminType = ADMIN_MASTER;

                etRoom.setEnabled(false);
                llLevelTypes.setVisibility(View.GONE);
                adminLevelContent.setVisibility(View.GONE);
                adminLevelSpoiler.setVisibility(View.GONE);
            } else {
                etAccess.setText("");
            }

            // Builds the cards from saved options; in edit mode init added none, so the container
            // is empty here. A missing or empty category falls back to an empty list, and getType
            // turns its size into the checked state. Example: 3 of 6 system keys gives getType =
            // 2.
            AdminManageDto.AdminOptionsDto options = adminToManage.getOptions();
            if (options != null) {
                //	fill all types
                List<String> systemItems = new ArrayList<>();
                if (options.getSystem() != null && options.getSystem().size() > 0) {
                    systemItems = options.getSystem();
                }
                fillItem(systemItems, getString(R.string.admin_manage_item_key_map_1), 1, getString(R.string.administrators_setup_toolbar_system), getType(6, systemItems), 6); // 6

                List<String> manageItems = new ArrayList<>();
                if (options.getManage() != null && options.getManage().size() > 0) {
                    manageItems = options.getManage();
                }
                fillItem(manageItems, getString(R.string.admin_manage_item_key_map_2), 2, getString(R.string.administrators_setup_toolbar_manage), getType(4, manageItems), 4); // 4


                List<String> settingsItems = new ArrayList<>();
                if (options.getSetting() != null && options.getSetting().size() > 0) {
                    settingsItems = options.getSetting();
                }
                fillItem(settingsItems, getString(R.string.admin_manage_item_key_map_3), 3, getString(R.string.administrators_setup_toolbar_setting), getType(10, settingsItems), 10); // 10

                List<String> dailyItems = new ArrayList<>();
                if (options.getDaily() != null && options.getDaily().size() > 0) {
                    dailyItems = options.getDaily();
                }
                fillItem(dailyItems, getString(R.string.admin_manage_item_key_map_4), 4, getString(R.string.administrators_setup_toolbar_daily), getType(11, dailyItems), 11); // 11

                List<String> childrenItems = new ArrayList<>();
                if (options.getChildren() != null && options.getChildren().size() > 0) {
                    childrenItems = options.getChildren();
                }
                fillItem(childrenItems, getString(R.string.admin_manage_item_key_map_5), 5, getString(R.string.administrators_setup_toolbar_children), getType(9, childrenItems), 9); // 9

                List<String> parentsItems = new ArrayList<>();
                if (options.getParents() != null && options.getParents().size() > 0) {
                    parentsItems = options.getParents();
                }
                fillItem(parentsItems, getString(R.string.admin_manage_item_key_map_6), 6, getString(R.string.administrators_setup_toolbar_parents), getType(5, parentsItems), 5); // 5

                List<String> staffItems = new ArrayList<>();
                if (options.getStaff() != null && options.getStaff().size() > 0) {
                    staffItems = options.getStaff();
                }
                fillItem(staffItems, getString(R.string.admin_manage_item_key_map_7), 7, getString(R.string.administrators_setup_toolbar_staff), getType(9, staffItems), 9); // 9

                List<String> progressItems = new ArrayList<>();
                if (options.getProgress() != null && options.getProgress().size() > 0) {
                    progressItems = options.getProgress();
                }

                if (TotalApp.isRegionScottish()) {
                    fillItem(progressItems, getString(R.string.admin_manage_item_key_map_8), 8, getString(R.string.main_wellbeing_title), getType(11, progressItems), 11); // 11
                    // After its card is built the progress variable is reset to a new empty list,
                    // which then serves as the empty fallback for the medical category below.
                    progressItems = new ArrayList<>();
                } else {
                    fillItem(progressItems, getString(R.string.admin_manage_item_key_map_8), 8, getString(R.string.administrators_setup_toolbar_progress), getType(14, progressItems), 14); // 14
                    progressItems = new ArrayList<>();
                }

                List<String> medicalItems = progressItems;
                if (options.getMedical() != null && options.getMedical().size() > 0) {
                    medicalItems = options.getMedical();
                }
                fillItem(medicalItems, getString(R.string.admin_manage_item_key_map_9), 9, getString(R.string.administrators_setup_toolbar_medical), getType(8, medicalItems), 8); // 8

                List<String> legalItems = new ArrayList<>();
                if (options.getLegal() != null && options.getLegal().size() > 0) {
                    legalItems = options.getLegal();
                }
                fillItem(legalItems, getString(R.string.admin_manage_item_key_map_10), 10, getString(R.string.administrators_setup_toolbar_business), getType(5, legalItems), 5); // 5

                List<String> galleryItems = new ArrayList<>();
                if (options.getGalleries() != null && options.getGalleries().size() > 0) {
                    galleryItems = options.getGalleries();
                }
                fillItem(galleryItems, getString(R.string.admin_manage_item_key_map_11), 11, getString(R.string.administrators_setup_toolbar_galleries), getType(9, galleryItems), 9); // 9

                List<String> communicateItems = new ArrayList<>();
                if (options.getCommunicate() != null && options.getCommunicate().size() > 0) {
                    communicateItems = options.getCommunicate();
                }
                fillItem(communicateItems, getString(R.string.admin_manage_item_key_map_12), 12, getString(R.string.administrators_setup_toolbar_communicate), getType(6, communicateItems), 6); // 6
            }
            // Hides the progress dialog after the form and cards are filled.
            hideProgress();
        }
    }

    /**
     * Replaces the room list (null counts as no rooms) and, in edit mode, only now requests the
     * admin, so showAdmin can resolve its room id against these rooms.
     */
    @Override
    public void showRoomsResult(List<BaseRoom> rooms) {
        listRooms.clear();
        if (rooms != null)
            listRooms.addAll(rooms);

        if (adminId != 0) {
            adminManagePresenter.showAdmin(adminId);
        }
    }

    // 1 - all items selected, 0 - none, 2 - some
    private int getType(int limit, List<String> items) {
        // Example: with limit 9, nine or more items give 1, zero items give 0, and four items give
        // 2.
        if (items.size() >= limit)
            return 1;
        else if (items.size() == 0)
            return 0;
        return 2;
    }

    /**
     * Inflates one permission row and adds it to llLevelTypes. The row and the title carry the
     * category key as tags, and the card's tag is the live item list that addAdmin sends; the card
     * and detail icon open the items screen unless acl is 1. checked is only forwarded to that
     * screen.
     */
    private void fillItem(final List<String> items, String adminType, int type, String name, int checked, int itemsSize) {
        View itemView = View.inflate(this, R.layout.layout_admin_manage_item, null);
        itemView.setTag(adminType);
        LeftAvatarCard card = itemView.findViewById(R.id.admin_manage_card);
        card.setBorderBackground();
        CheckableImageView checkableImageView = card.getButton3View();
        View detailIcon = card.getButton1View();
        card.setTitle(name);
        card.getTitleTv().setTag(adminType);

        //pending
        if (type == 8 && items.contains("pending")) {
            items.remove("observations");
        }
        LogApp.debug("ShowAdmin", "fillItem itemsPhoto " + items);

        String nameString;
        // Checkbox state: at least itemsSize items shows checked, some items shows a semi-checked
        // image marked by the note tag "1", and none shows unchecked. Example: 8 of 11 daily items
        // is semi-checked.
        if (itemsSize <= items.size()) {
            checkableImageView.setChecked(true);
        } else {
            if (items.size() > 0) {
                checkableImageView.setImageResource(R.drawable.ic_checkbox_square_semichecked);
                checkableImageView.setTag(R.id.note, "1");
            } else {
                checkableImageView.setChecked(false);
            }
        }
        // Chooses the card icon and the toolbar title passed to the items screen. The progress
        // icon depends on the region: outside the British region it uses the wellbeing icon with
        // an empty title.
        switch (type) {
            case 1:
                card.setLeftImageIcon(R.drawable.ic_systemcogs);
                nameString = getString(R.string.administrators_setup_toolbar_system);
                break;
            case 2:
                card.setLeftImageIcon(R.drawable.ic_manage);
                nameString = getString(R.string.administrators_setup_toolbar_manage);
                break;
            case 3:
                card.setLeftImageIcon(R.drawable.ic_setting);
                nameString = getString(R.string.administrators_setup_toolbar_setting);
                break;
            case 4:
                card.setLeftImageIcon(R.drawable.ic_hand);
                nameString = getString(R.string.administrators_setup_toolbar_daily);
                break;
            case 5:
                card.setLeftImageIcon(R.drawable.ic_children);
                nameString = getString(R.string.administrators_setup_toolbar_children);
                break;
            case 6:
                card.setLeftImageIcon(R.drawable.ic_parentalaccess);
                nameString = getString(R.string.administrators_setup_toolbar_parents);
                break;
            case 7:
                card.setLeftImageIcon(R.drawable.ic_admin);
                nameString = getString(R.string.administrators_setup_toolbar_staff);
                break;
            case 8:
                if (TotalApp.isRegionBritish()) {
                    card.setLeftImageIcon(R.drawable.ic_progress);
                    nameString = getString(R.string.administrators_setup_toolbar_progress);
                } else {
                    card.setLeftImageIcon(R.drawable.ic_wellbeing);
                    nameString = "";
                }
                break;
            case 9:
                card.setLeftImageIcon(R.drawable.ic_medical);
                nameString = getString(R.string.administrators_setup_toolbar_medical);
                break;
            case 10:
                card.setLeftImageIcon(R.drawable.ic_legal);
                nameString = getString(R.string.administrators_setup_toolbar_business);
                break;
            case 11:
                card.setLeftImageIcon(R.drawable.ic_gallery);
                nameString = getString(R.string.administrators_setup_toolbar_galleries);
                break;
            case 12:
                card.setLeftImageIcon(R.drawable.ic_communicate);
                nameString = getString(R.string.administrators_setup_toolbar_communicate);
                break;
            default:
                nameString = "";
        }
        // One-element flag passed to startManageItemsActivity; it starts false, so the previously
        // returned selection is forwarded whenever one exists.
        boolean[] v = new boolean[1];
        card.setTag(items);

        // The checkbox is display-only; changes come from the items screen opened by the card or
        // its detail icon.
        checkableImageView.setEnabled(false);

        // Both the card and its detail icon record which card is current before opening the items
        // screen, because onActivityResult updates whatever currCard and currCheckBox point to.
        if (acl != 1) {
            card.setOnClickListener(view -> {
                currCheckBox = checkableImageView;
                currSize = itemsSize;
                currCard = card;
                startManageItemsActivity(items, type, name, checked, nameString, v);
            });

            detailIcon.setOnClickListener(view -> {
                currCheckBox = checkableImageView;
                currSize = itemsSize;
                currCard = card;
                startManageItemsActivity(items, type, name, checked, nameString, v);
            });
        } else {
            // For a level-1 admin the listeners are removed, leaving the permission cards
            // read-only.
            card.setCardListener(null);
            checkableImageView.setOnClickListener(null);
        }
        llLevelTypes.addView(itemView);
    }

    /**
     * Opens the items editor with request code 100. It sends a copy of the list captured when the
     * card was built as "itemsPhoto", and, when this card has a saved result, that newer list as
     * "types".
     */
    private void startManageItemsActivity(List<String> items, int type, String name, int checked, String nameString, boolean[] v) {

        Intent intent = new Intent(this, AdminManageItemsActivity.class);
        intent.putStringArrayListExtra("itemsPhoto", new ArrayList<>(items));
        intent.putExtra("type", type);
        intent.putExtra("checked", checked);
        intent.putExtra("name", name);
        intent.putExtra("adminType", adminType);
        intent.putExtra("manageItemToolbar", nameString);

        if (!v[0]) {
            // The checkbox's plain tag is null until onActivityResult stores a returned list
            // there; the semi-checked marker uses a separate keyed tag and does not affect this
            // check.
            if (currCheckBox.getTag() != null) {
                ArrayList<String> result = (ArrayList<String>) currCheckBox.getTag();
                intent.putStringArrayListExtra("types", result);
            }
        }

        startActivityForResult(intent, 100);
    }

    /**
     * Presenter callback after a successful save. For an edit, it copies the new user name and
     * names into the local database by uid and, when a photo was chosen, decodes it and stores it
     * re-encoded as PNG bytes for that uid and domain. It then broadcasts to the administrators
     * overview and to "changes_happened" listeners, and closes the screen.
     */
    @Override
    public void onAdminAdded() {
        if (adminToManage != null) {
            babysDataBaseQueryHandler.updateAdmin(adminToManage.getUid(), editUserName.getText().toString(),
                    editFirstName.getText().toString(), editLastName.getText().toString());
            if (photoUploadView.getImageBase64() != null) {
                Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(photoUploadView.getImageBase64());
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] imageInByte = byteArrayOutputStream.toByteArray();
                babysDataBaseQueryHandler.updateImageAdmin(adminToManage.getUid(), TotalApp.getDomain(), imageInByte);
            }
        }
        LocalBroadcastManager.getInstance(AdminManageActivity.this).sendBroadcast(new Intent(AdministratorsOverviewFragment.ADMINMANAGE));
        LocalBroadcastManager.getInstance(AdminManageActivity.this).sendBroadcast(new Intent("changes_happened"));
        finish();
    }

    /**
     * Handles results from the items editor (request 100) and logs uCrop failures; results of
     * other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            LogApp.debug("ShowAdmin", "requestCode " + requestCode);

            if (requestCode == 100) {
                // The returned list replaces both the checkbox tag and the card tag, so the next
                // save and the next opening of this card use it.
                ArrayList<String> items = data.getStringArrayListExtra("types");
                currCheckBox.setTag(items);
                currCard.setTag(items);
                // Resets the selector image first so setChecked is visible again if the card was
                // showing the semi-checked image. Example: with currSize 11, an empty result is
                // unchecked, 11 items checked, and 8 items semi-checked.
                currCheckBox.setImageResource(R.drawable.checkbox_square_selector);
                if (items.isEmpty()) {
                    currCheckBox.setChecked(false);
                } else {
                    if (items.size() == currSize) {
                        currCheckBox.setChecked(true);
                    } else {
                        currCheckBox.setImageResource(R.drawable.ic_checkbox_square_semichecked);
                        currCheckBox.setTag(R.id.note, "1");
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // uCrop puts the crop error into the result intent; it is only logged.
            Throwable cropError = UCrop.getError(data);
            LogApp.debug("adminTag", "cropError " + cropError.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Each spoiler toggles its own content section through FilterUtils.
        if (v == adminAdditionslInfoSpoiler) {
            filterUtils.showHideItems(adminAdditionslInfoSpoiler, adminAdditionslInfoContent);
        } else if (v == adminLevelSpoiler) {
            filterUtils.showHideItems(adminLevelSpoiler, adminLevelContent);
        } else if (v == photoSpoiler) {
            filterUtils.showHideItems(photoSpoiler, photoContent);
        } else if (v == liveFeedSpoiler) {
            filterUtils.showHideItems(liveFeedSpoiler, liveFeedContent);
        }
    }

    /**
     * Opens the bottom list for one popup type. Any unknown type falls through to the rooms list,
     * which the room picker rebuilds just before calling this.
     */
    private void showHelpersPopup(int managePopupType) {
        DialogFragment dialogFragment;
        switch (managePopupType) {
            case POPUP_TYPE_ADMINS:
                dialogFragment = BottomListFragment.newInstance(adminTypes, this, getString(R.string.administrators_addEdit_helper_titleAdmin), managePopupType);
                break;
            case POPUP_TYPE_FEED_OPTIONS:
                dialogFragment = BottomListFragment.newInstance(feedOptions, this, getString(R.string.administrators_addEdit_spoiler_liveFeedOption), managePopupType);
                break;
            case POPUP_TYPE_ROOMS:
            default:
                dialogFragment = BottomListFragment.newInstance(roomsNames, this, getString(R.string.administrators_addEdit_helper_titleRooms), managePopupType);
                break;
        }
        dialogFragment.show(getSupportFragmentManager(), "BottomListFragment");
    }

    /**
     * Applies the tapped entry of whichever bottom list was shown; managePopupType is the code
     * that showHelpersPopup passed in.
     */
    @Override
    public void onListItemClicked(int position, int managePopupType) {
        switch (managePopupType) {
            case POPUP_TYPE_ADMINS:
                etAccess.setText(adminTypes.get(position));
                adminType = adminTypes.get(position);
                //	reset access
                switch (position) {
                    case 0:
                        llLevelTypes.removeAllViews();
                        fillDataFields(fillMaster());
                        break;
                    case 1:
                        llLevelTypes.removeAllViews();
                        fillDataFields(fillSuper());
                        break;
                    case 2:
                        llLevelTypes.removeAllViews();
                        fillDataFields(fillRoom());
                        break;
                    case 3:
                        llLevelTypes.removeAllViews();
                        fillDataFields(fillBookkeeping());
                        break;
                }
                break;
            case POPUP_TYPE_ROOMS:
                etRoom.setText(roomsNames.get(position));
                // Converts the tapped row to a room id: the offset is 2 when the extra "no rooms"
                // row is present, otherwise 1. Example: with the extra row, position 3 selects
                // listRooms[1]. Tapping the "no rooms" row keeps the previous tag, but addAdmin
                // then rejects the label.
                if (adminToManage != null && adminToManage.getAcl() >= 2 && adminToManage.getRoomId() != 0 && adminToManage.getRoomTitle() == null) {
                    if (position >= 2) {
                        etRoom.setTag(listRooms.get(position - 2).getId());
                    }
                } else {
                    if (position >= 1) {
                        etRoom.setTag(listRooms.get(position - 1).getId());
                    }
                }

                // Position 0 is all rooms and clears the tag, so an empty room string is sent.
                if (position == 0) {
                    etRoom.setTag(null);
                }
                break;
            case POPUP_TYPE_FEED_OPTIONS:
                edtLiveFeed.setText(feedOptions.get(position));
                // Position 0 of the feed options means on and every other position off, matching
                // the order of the resource array.
                edtLiveFeed.setTag(position == 0 ? FEED_OPTION_ON : FEED_OPTION_OFF);
                break;
        }
    }

    /**
     * User got photo
     *
     * @param image base64
     */
    @Override
    public void onGotBase64(String image) {
        // Reads the image from the upload view rather than the parameter, and runs on the UI
        // thread because it updates the photo spoiler. A blank value or a failed decode leaves the
        // spoiler unchanged.
        runOnUiThread(() -> {
            Bitmap bitmap;
            String mImage = photoUploadView.getImageBase64();
            if (!TextUtils.isEmpty(mImage)) {
                bitmap = ImageUtils.convertToBitmapFromBase64(mImage);
                if (bitmap != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), bitmap));
                    photoSpoiler.setText(R.string.spoiler_photograph);
                }
            }
        });
    }
}
