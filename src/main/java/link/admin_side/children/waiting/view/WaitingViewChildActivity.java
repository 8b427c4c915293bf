/*
 * Shows a read-only profile of one waiting-list child. onCreate takes the child from an intent
 * extra, asks the presenter for the child's details and wires three collapsible sections. The
 * presenter answers through showWaitingChildResult or showWaitingChildError, and both of those
 * then ask for the profile list, so the cards are filled only in showProfileSuccess. The shared
 * state is waitingChild (the intent data, patched with the room from the result), listParentFields
 * (null until a successful result) and profilesList. Every text field that is empty in the data is
 * shown as the n/a string held in NA.
 */
package link.admin_side.children.waiting.view;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.ListParentFields;
import link.admin_side.manage.profilesection.data.Profile;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.BaseUser;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.children.ChildViewItems;

import moxy.presenter.InjectPresenter;

public class WaitingViewChildActivity extends BaseViewActivity implements WaitingViewChildContract {

    /**
     * Assigned by the generated presenter binder, which casts and stores the instance Moxy
     * provides, so this field must stay package-private.
     */
    @InjectPresenter
    WaitingViewChildPresenter presenter;

    /**
     * Intent extra under which the caller has to pass a Serializable BaseChild; onCreate reads the
     * child's id straight away, so a missing extra fails there.
     */
    private static final String KEY_CHILD = "waitingChild";

    /**
     * Starts as the child from the intent. showWaitingChildResult overwrites its room title and
     * id, and the card builders read it for every personal, address, emergency and doctor field.
     */
    private BaseChild waitingChild;
    /**
     * Resolved once in onCreate and used as the placeholder for any blank field in the cards.
     */
    private String NA;

    private InfocellHelperView infocellView;
    private LeftAvatarCard infoCellRightAvatar;

    private LinearLayout personalLayout;
    private LinearLayout parentsLayout;
    private LinearLayout emergencyLayout;

    /**
     * Profile definitions from showProfileSuccess; each one becomes a title row on the profiles
     * card.
     */
    private List<Profile> profilesList = new ArrayList<>();
    /**
     * Null until showWaitingChildResult runs, so every reader checks it first. On the error path
     * it stays null: the yes/no flags stay NA, both parent cards are hidden and profile rows get
     * no loaded value.
     */
    private ListParentFields listParentFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity; returning here skips reading
        // the extra and starting the request.
        if (isFinishing())
            return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.manage_waitingchild_view_data);
        setTextToActionBar(getString(R.string.children_waiting_view_toolbar));

        waitingChild = (BaseChild) getIntent().getSerializableExtra(KEY_CHILD);

        NA = getString(R.string.n_a);

        // Starts loading the child's full details; the answer arrives in showWaitingChildResult or
        // showWaitingChildError.
        presenter.viewWaitingChild(waitingChild.getId());

        init();
    }

    /**
     * Finds the header views, fills them from the intent data, and makes each of the three
     * spoilers toggle its own section layout.
     */
    private void init() {
        infoCellRightAvatar = findViewById(R.id.manage_waiting_view_lac);
        infocellView = findViewById(R.id.manage_waiting_view_infocell);

        configureInfoCellRightAvatar();

        LeftIconSpoiler infoSpoiler = findViewById(R.id.manage_waiting_child_personal_info_lis);
        // The toggle starts checked to match an expanded section and is made non-clickable. Taps
        // therefore reach the spoiler's listener, which flips the icon and the section together
        // and keeps them in step.
        CheckableImageView infoToggle = infoSpoiler.addExpandCollapseButton();
        infoToggle.setChecked(true);
        infoToggle.setClickable(false);
        infoSpoiler.setText(getString(R.string.children_waiting_view_spoiler_childInfo_android, waitingChild.getFirstName()));
        infoSpoiler.setOnClickListener(v -> {
            infoToggle.toggle();
            // personalLayout is assigned further down in init; the lambda reads the field at tap
            // time, so it sees the found view.
            showHideItems(personalLayout);
        });

        LeftIconSpoiler parentsSpoiler = findViewById(R.id.manage_waiting_child_parents_info_lis);
        CheckableImageView parentsToggle = parentsSpoiler.addExpandCollapseButton();
        parentsToggle.setChecked(true);
        parentsToggle.setClickable(false);
        parentsSpoiler.setOnClickListener(v -> {
            parentsToggle.toggle();
            showHideItems(parentsLayout);
        });

        LeftIconSpoiler emergencySpoiler = findViewById(R.id.manage_waiting_child_emergency_info_lis);
        CheckableImageView emergencyToggle = emergencySpoiler.addExpandCollapseButton();
        emergencyToggle.setChecked(true);
        emergencyToggle.setClickable(false);
        emergencySpoiler.setOnClickListener(v -> {
            emergencyToggle.toggle();
            showHideItems(emergencyLayout);
        });

        // These three layouts are the section bodies that the spoilers above hide and show.
        personalLayout = findViewById(R.id.layoutForFragment);
        parentsLayout = findViewById(R.id.layoutForFragment2);
        emergencyLayout = findViewById(R.id.layoutForFragment3);
    }

    /**
     * Fills the personal card from waitingChild and the profiles card from profilesList. The
     * funded, EAL and pupil premium flags come from the loaded childItem. Runs from
     * showProfileSuccess, after the details request has ended either way.
     */
    void initChildView() {
        final String firstName = TextUtils.isEmpty(waitingChild.getFirstName()) ? NA : waitingChild.getFirstName();
        final String lastName = TextUtils.isEmpty(waitingChild.getLastName()) ? NA : waitingChild.getLastName();
        final String dob = TextUtils.isEmpty(waitingChild.getBirth()) ? NA : new DateFormat(DateUtils.getRightDate(waitingChild.getBirth())).getCurrentDateFormat();
        final String room = TextUtils.isEmpty(waitingChild.getRoomTitle()) ? NA : waitingChild.getRoomTitle();
        // Start and finish dates are checked with DateUtils.isValidDate rather than for emptiness,
        // so a value that is present but not a valid date also shows NA.
        final String startDate = DateUtils.isValidDate(waitingChild.getStarting()) ? new DateFormat(DateUtils.getRightDate(waitingChild.getStarting())).getCurrentDateFormat() : NA;
        final String finishDate = DateUtils.isValidDate(waitingChild.getFinished()) ? new DateFormat(DateUtils.getRightDate(waitingChild.getFinished())).getCurrentDateFormat() : NA;
        // Only the exact string "0" maps to the boy label; null or any other value shows the girl
        // label.
        final String gender = waitingChild.getGender() != null && waitingChild.getGender().equals("0") ?
                getString(R.string.children_waiting_viewAddEdit_item_boy) : getString(R.string.children_waiting_viewAddEdit_item_girl);
        // A non-null value other than "off" shows the "yes" label; null or "off" shows "no".
        final String sen = waitingChild.getSenco() != null && !waitingChild.getSenco().equals("off") ? getString(R.string.application_item_yes) : getString(R.string.application_item_no);

        if (listParentFields != null && listParentFields.childItem != null && listParentFields.childItem.getInNappies() != null) {
            if (listParentFields.childItem.getInNappies().equals("0")) {
                getString(R.string.application_item_no);
            } else {
                getString(R.string.application_item_yes);
            }
        }

        // These three stay NA when no childItem was loaded. Each loaded flag maps "0" to no, any
        // other non-null value to yes, and null to NA. For example, funded "1" shows yes and
        // funded null shows NA.
        String funded = NA;
        String eal = NA;
        String pupilPremium = NA;

        // listParentFields is set by showWaitingChildResult on success only, not on the error
        // path, so it may still be null here.
        if (listParentFields != null && listParentFields.childItem != null) {
            if (listParentFields.childItem.getFunded() != null) {
                if (listParentFields.childItem.getFunded().equals("0")) {
                    funded = getString(R.string.application_item_no);
                } else {
                    funded = getString(R.string.application_item_yes);
                }
            } else {
                funded = NA;
            }

            if (listParentFields.childItem.getEnglish() != null) {
                if (listParentFields.childItem.getEnglish().equals("0")) {
                    eal = getString(R.string.application_item_no);
                } else {
                    eal = getString(R.string.application_item_yes);
                }
            } else {
                eal = NA;
            }

            if (listParentFields.childItem.getPremium() != null) {
                if (listParentFields.childItem.getPremium().equals("0")) {
                    pupilPremium = getString(R.string.word_no);
                } else {
                    pupilPremium = getString(R.string.application_item_yes);
                }
            } else {
                pupilPremium = NA;
            }
        }

        final String houseStreet = TextUtils.isEmpty(waitingChild.getChStreet1()) ? NA : waitingChild.getChStreet1();
        final String town = TextUtils.isEmpty(waitingChild.getChTown()) ? NA : waitingChild.getChTown();
        final String postcode = TextUtils.isEmpty(waitingChild.getChPostcode()) ? NA : waitingChild.getChPostcode();
        final String area = TextUtils.isEmpty(waitingChild.getChArea()) ? NA : waitingChild.getChArea();
        final String county = TextUtils.isEmpty(waitingChild.getChCounty()) ? NA : waitingChild.getChCounty();
        final String requirements = TextUtils.isEmpty(waitingChild.getRequirements()) ? NA : waitingChild.getRequirements();
        final String hoursFees = TextUtils.isEmpty(waitingChild.getHoursfees()) ? NA : waitingChild.getHoursfees();
        final String referred = TextUtils.isEmpty(waitingChild.getReferred()) ? NA : waitingChild.getReferred();

        ViewCard personalInfo = findViewById(R.id.manage_waiting_child_view_data_card);

        personalInfo.addTitleAndValue(R.string.children_allChildren_view_child_firstName, firstName);
        personalInfo.addTitleAndValue(R.string.children_allChildren_view_child_lastName, lastName);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_dob, dob);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_room, room);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_startDate, startDate);
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_finishDate, finishDate);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_boyGirl, gender);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_SEN, sen);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_funded, funded);
        personalInfo.addTitleAndValue(R.string.children_allChildren_view_child_checkbox_EAL, eal);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_pupilPremium, pupilPremium);

        // A blank title and value pair separates the address rows from the rows above.
        personalInfo.addTitleAndValue("", "");

        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_houseStreet, houseStreet);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_town, town);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, postcode);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_area, area);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_county, county);

        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_requirements, requirements);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_hoursFees, hoursFees);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_refer, referred);

        // Each profile definition adds a title row. Its value comes from the first loaded profile
        // item with a matching idname, and a matching item with an empty title shows the
        // application n/a string. With no match, or no loaded data, the row keeps whatever
        // addTitleForStringValue gave it.
        int childSize = profilesList.size();
        if (childSize > 0) {
            ViewCard profiles = findViewById(R.id.manage_waiting_child_view_profiles_card);

            for (int i = 0; i < childSize; i++) {
                Profile profile = this.profilesList.get(i);
                TextView profileValue = profiles.addTitleForStringValue(profile.getTitle());
                if(listParentFields != null){
                    for(int j = 0, profileParent = listParentFields.profile.size(); j < profileParent; j++){
                        ChildViewItems.ProfileItem profileItem = listParentFields.profile.get(j);
                        // The loaded item's idname is dereferenced here, so each loaded profile
                        // item needs a non-null idname.
                        if(profileItem.idname.equals(profile.getIdname())){
                            if(TextUtils.isEmpty(profileItem.title)){
                                profileValue.setText(getString(R.string.application_item_na));
                            }else{
                                profileValue.setText(profileItem.title);
                            }
                            // Stops at the first match, so any later loaded items with the same
                            // idname are ignored.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a parent gender code: "1" gives male, "2" gives female, and "0", any other value or
     * null give not selected.
     */
    private String getGender(String gender) {
        String genderText;
        if (gender != null) {
            switch (gender) {
                case "0":
                    genderText = getString(R.string.children_waiting_viewAddEdit_item_notSelected);
                    break;
                case "1":
                    genderText = getString(R.string.children_waiting_viewAddEdit_item_male);
                    break;
                case "2":
                    genderText = getString(R.string.children_waiting_viewAddEdit_item_female);
                    break;
                default:
                    genderText = getString(R.string.children_waiting_viewAddEdit_item_notSelected);
                    break;
            }
        } else {
            genderText = getString(R.string.children_waiting_viewAddEdit_item_notSelected);
        }
        return genderText;
    }

    /**
     * Adds one parent's block to the given card: a header from the title resource, then name,
     * gender and email, address, phones and workplace, with each blank value replaced by NA. i
     * must index an existing entry of listParentFields.parentItems.
     */
    private void populateParentDetails(int i, ViewCard personalInfo, int title) {
        BaseUser parent = listParentFields.parentItems.get(i);
        final String firstName = TextUtils.isEmpty(parent.getFirstName()) ? NA : parent.getFirstName();
        final String lastName = TextUtils.isEmpty(parent.getLastName()) ? NA : parent.getLastName();
        // An empty gender shows NA rather than the not-selected label that getGender would return.
        final  String gender = !TextUtils.isEmpty(parent.getGender()) ? getGender(parent.getGender()) : NA;
        final String email = TextUtils.isEmpty(parent.getEmail()) ? NA : parent.getEmail();
        final String street = TextUtils.isEmpty(parent.getStreet()) ? NA : parent.getStreet();
        final String town = TextUtils.isEmpty(parent.getTown()) ? NA : parent.getTown();
        final String postcode = TextUtils.isEmpty(parent.getPostcode()) ? NA : parent.getPostcode();
        final String area = TextUtils.isEmpty(parent.getArea()) ? NA : parent.getArea();
        final String county = TextUtils.isEmpty(parent.getCounty()) ? NA : parent.getCounty();
        final String phone = TextUtils.isEmpty(parent.getPhone()) ? NA : parent.getPhone();
        final String mobile = TextUtils.isEmpty(parent.getMobile()) ? NA : parent.getMobile();
        final String work = TextUtils.isEmpty(parent.getWorkplace()) ? NA : parent.getWorkplace();
        final String workPhone = TextUtils.isEmpty(parent.getWorkTel()) ? NA : parent.getWorkTel();

        personalInfo.addSpannedTitle(getString(title), true, R.attr._Text_pole_title_text);
        personalInfo.addSpannedText("");
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyFirstName, firstName);
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyLastName, lastName);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_parentGender, gender);
        personalInfo.addTitleAndValue(R.string.children_waiting_view_item_parentMail, email);

        // Blank pairs split the block into name, address, phone and work groups.
        personalInfo.addTitleAndValue("", "");

        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_emergencyHouseStreet, street);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_town, town);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, postcode);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_area, area);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_county, county);

        personalInfo.addTitleAndValue("", "");

        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_parentPhone, phone);
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_mobile, mobile);

        personalInfo.addTitleAndValue("", "");

        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_work, work);
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_workPhone, workPhone);
    }

    private void initParentsView() {
        ViewCard parent1Info = findViewById(R.id.manage_waiting_child_parent1_card);     // Parent1
        ViewCard parent2Info = findViewById(R.id.manage_waiting_child_parent2_card);     // Parent2

        // Zero when no result arrived. Only the first two parents are shown; any further entries
        // are ignored.
        final int listSize = listParentFields == null ? 0 : listParentFields.parentItems.size();

        // The first parent card is hidden when no parent came back.
        if (listSize > 0) {
            populateParentDetails(0, parent1Info, R.string.children_allChildren_view_spoiler_parentInfo_infocell_parent1Header);
        } else {
            parent1Info.setVisibility(View.GONE);
        }

        if (listSize > 1) { // Another parent is present
            populateParentDetails(1, parent2Info, R.string.children_allChildren_view_spoiler_parentInfo_infocell_parent2Header);
        } else {
            parent2Info.setVisibility(View.GONE);
        }
    }

    /**
     * Emergency contact data comes from waitingChild itself, so this card is filled even when the
     * details request failed.
     */
    private void initEmergencyView() {
        final String firstName = TextUtils.isEmpty(waitingChild.getEcFirstName()) ? NA : waitingChild.getEcFirstName();
        final String lastName = TextUtils.isEmpty(waitingChild.getEcLastName()) ? NA : waitingChild.getEcLastName();
        final String street = TextUtils.isEmpty(waitingChild.getEcStreet1()) ? NA : waitingChild.getEcStreet1();
        final String town = TextUtils.isEmpty(waitingChild.getEcTown()) ? NA : waitingChild.getEcTown();
        final String postcode = TextUtils.isEmpty(waitingChild.getEcPostcode()) ? NA : waitingChild.getEcPostcode();
        final String area = TextUtils.isEmpty(waitingChild.getEcArea()) ? NA : waitingChild.getEcArea();
        final String county = TextUtils.isEmpty(waitingChild.getEcCounty()) ? NA : waitingChild.getEcCounty();
        final String phone = TextUtils.isEmpty(waitingChild.getEcTelephone()) ? NA : waitingChild.getEcTelephone();
        final String mobile = TextUtils.isEmpty(waitingChild.getEcMobile()) ? NA : waitingChild.getEcMobile();
        final String work = TextUtils.isEmpty(waitingChild.getEcWorkplace()) ? NA : waitingChild.getEcWorkplace();
        final String workPhone = TextUtils.isEmpty(waitingChild.getEcWorkTelephone()) ? NA : waitingChild.getEcWorkTelephone();

        ViewCard personalInfo = findViewById(R.id.manage_waiting_child_emergency_card);
        personalInfo.addSpannedTitle(getString(R.string.children_allChildren_view_spoiler_emergency_infocell_header), true, R.attr._Text_pole_title_text);
        personalInfo.addSpannedText("");
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyFirstName, firstName);
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyLastName, lastName);

        personalInfo.addTitleAndValue("", "");

        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_emergencyHouseStreet, street);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_town, town);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, postcode);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_area, area);
        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_county, county);

        personalInfo.addTitleAndValue("", "");

        personalInfo.addTitleAndValue(R.string.children_waiting_addEdit_item_parentPhone, phone);
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_mobile, mobile);

        personalInfo.addTitleAndValue("", "");

        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_work, work);
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_workPhone, workPhone);
    }

    /**
     * Adds the doctor's name and phone under a titled header on the doctor card, each shown as NA
     * when blank.
     */
    private void initDoctorsView() {
        final String docName = TextUtils.isEmpty(waitingChild.getEcDoctorName()) ? NA : waitingChild.getEcDoctorName();
        final String docPhone = TextUtils.isEmpty(waitingChild.getEcDoctorTel()) ? NA : waitingChild.getEcDoctorTel();

        ViewCard personalInfo = findViewById(R.id.manage_waiting_child_doctor_card);
        personalInfo.addSpannedTitle(R.string.children_allChildren_addEdit_item_emergencyDoctorsInfo);
        personalInfo.addSpannedText("");
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyDoctorsName, docName);
        personalInfo.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyDoctorsPhone, docPhone);
    }

    /**
     * Flips a section between VISIBLE and GONE; an INVISIBLE layout counts as hidden and becomes
     * VISIBLE.
     */
    private void showHideItems(LinearLayout layout) {
        int isItemVisible = layout.getVisibility();

        if (isItemVisible == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns titleValue with its first start characters in bold; setSpan throws if start is
     * larger than the text length.
     */
    private SpannableStringBuilder setTextFormat(String titleValue, int start){
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        SpannableStringBuilder resultSpannable = new SpannableStringBuilder(titleValue);
        resultSpannable.setSpan(boldSpan,0,start,0);

        return resultSpannable;
    }

    /**
     * Fills the header from the intent data before any request returns; the room shown here is
     * replaced in showWaitingChildResult.
     */
    private void configureInfoCellRightAvatar() {
        // setting child data on LeftAvatarCard
        infoCellRightAvatar.loadAvatar(waitingChild.getImage());
        infoCellRightAvatar.setChildName(waitingChild.getFirstName(), waitingChild.getLastName());
        infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(waitingChild.getBirth())).getCurrentDateFormat());

        final Integer age = Integer.valueOf(DateUtils.getAge(waitingChild.getBirth()));
        infoCellRightAvatar.setChildAge(age);
        infoCellRightAvatar.setChildRoom(waitingChild.getRoomTitle());

        // setting child data on InfoCellHelperView
        infocellView.setText(getString(R.string.children_waiting_view_infocell_android, new DateFormat(waitingChild.getBirth()).getCurrentDateFormat()));
    }

    @Override
    public void manageHelpersVisibility() {
        // isInfoOptionSelected is inherited from BaseViewActivity; the info cell is shown only
        // while it is true.
        infocellView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text only when value has something other than whitespace, and otherwise leaves the
     * target's current text. The untrimmed value is what gets shown, and value must not be null
     * because trim is called on it.
     */
    private void validateEmpty(TextView target, String value) {
        if(!TextUtils.isEmpty(value.trim())){
            target.setText(value);
        }
    }

    /**
     * True when value holds any non-whitespace character; a null value throws.
     */
    private boolean validateEmpty(String value) {
        return !TextUtils.isEmpty(value.trim());
    }

    /**
     * Replaces listParentFields with a new object on each call. Null parent or profile lists
     * become empty lists, so later code can take their sizes without checks. The room title and id
     * are copied into waitingChild so that the personal card and the header show the loaded room.
     */
    @Override
    public void showWaitingChildResult(BaseChild<Object> item, List<? extends BaseUser> parents, List<? extends ChildViewItems.ProfileItem> profile) {
        listParentFields = new ListParentFields();

        if(item != null) {
            listParentFields.childItem = item;

            waitingChild.setRoomTitle(listParentFields.childItem.getRoomTitle());
            waitingChild.setRoomId(listParentFields.childItem.getRoomId());

            infoCellRightAvatar.setChildRoom(waitingChild.getRoomTitle());
        }

        listParentFields.parentItems = new ArrayList<>();
        if(parents != null){
            listParentFields.parentItems.addAll(parents);
        }

        listParentFields.profile = new ArrayList<>();
        if(profile != null){
            listParentFields.profile.addAll(profile);
        }

        // The cards are built only once the profile list arrives, so that request is made here
        // instead of filling them now.
        presenter.getProfileList();
    }

    /**
     * The error text is not shown. Loading the profiles still lets the cards be built from the
     * intent data, with the parents hidden and the loaded flags left as NA.
     */
    @Override
    public void showWaitingChildError(String error) {
        presenter.getProfileList();
    }

    /**
     * Replaces the stored profiles, treating null as empty, then runs the four card builders. Each
     * builder reads listParentFields, so the details result must come first for parents and flags
     * to show.
     */
    @Override
    public void showProfileSuccess(List<? extends Profile> profile) {
        profilesList.clear();
        if (profile != null) {
            profilesList.addAll(profile);
        }
        initChildView();
        initParentsView();
        initEmergencyView();
        initDoctorsView();
    }
}
