/*
 * Shows a read-only detail screen for one child, covering personal data, profile answers, up to
 * two parents, the emergency contact and the doctor. onCreate reads the child, the profile
 * definitions and the parent and extra fields from the launching Intent. It then runs init, which
 * sets up the header, the info cell and three collapsible sections, and fills each card in turn,
 * showing the "n/a" string wherever a value is empty. For parents, the emergency contact and the
 * doctor, getPhone collects the numbers that pass FormatUtils.isPhoneNumber. manageCallBtn shows a
 * call button only when there are such numbers and telephony is enabled. The button opens a bottom
 * sheet that lists the numbers, and tapping one opens the dialer.
 */
package link.admin_side.children;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.ListParentFields;
import link.admin_side.manage.profilesection.data.Profile;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseUser;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.ViewCard;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;
import link.parent_side.children.ChildViewItems;

import org.apache.commons.lang3.StringUtils;

public class ChildrenViewActivity extends BaseViewActivity {

    /**
     * Comes from the "edit" extra. Its getters feed the header, the personal card, the emergency
     * and doctor cards, and the emergency and doctor phone lists.
     */
    private Child child;
    /**
     * Comes from the "profileList" extra. Each entry becomes one row in the profiles card, and its
     * idname is used to look up the child's answer in listParentFields.profile.
     */
    private List<Profile> profileList;
    /**
     * Comes from the "parents" extra. parentItems entries 0 and 1 are shown as parent 1 and parent
     * 2, childItem holds the funded, EAL, pupil premium and nappies flags, and profile holds the
     * answers matched by idname.
     */
    private ListParentFields listParentFields;
    /**
     * The body views of the three spoiler sections, toggled by their headers. They are assigned at
     * the end of init, before any click can reach them.
     */
    private LinearLayout personalLayout;
    private LinearLayout parentsLayout;
    private LinearLayout emergencyLayout;
    /**
     * Fallback text for empty values. It is loaded in onCreate before any of the card-building
     * methods read it.
     */
    private String NA;
    /**
     * Kept as a field so manageHelpersVisibility can show or hide the info cell after init has
     * found it.
     */
    private InfocellHelperView infocellView;
    /**
     * The flag value "0" means boy for the child's gender. It means no for the funded, EAL, pupil
     * premium and nappies flags.
     */
    private static final String ZER0 = "0";
    /**
     * A SEN value equal to "off" shows no. Any other value, null included, shows yes.
     */
    private static final String OFF = "off";
    private static final String ON = "on";

    /**
     * Selects whose numbers getPhone collects: parent 1 or 2 from parentItems, or the emergency
     * contact or doctor from the child.
     */
    enum Caller {
        Parent1, Parent2, Emergency, Doctor
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, this return skips reading the
        // extras and building any views.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_children_view);

        setTextToActionBar(getString(R.string.children_allChildren_view_toolbar));

        // The casts throw ClassCastException if an extra holds another type. child and profileList
        // are dereferenced later without null checks, so both extras are required.
        child = (Child) getIntent().getSerializableExtra("edit");
        profileList = (ArrayList<Profile>) getIntent().getSerializableExtra("profileList");
        listParentFields = (ListParentFields) getIntent().getSerializableExtra("parents");
        NA = getString(R.string.n_a);

        // init must run before the card methods and before manageHelpersVisibility, because it
        // assigns infocellView and the section layouts.
        init();

        initChildView();
        initParentsView();
        initEmergencyView();
        initDoctorsView();
    }

    /**
     * Fills the avatar header, sets the info cell text and wires three spoiler headers. Each
     * header's button starts checked and is made unclickable, so only a tap on the whole header
     * toggles it. That toggle flips the icon and the section body together, which keeps the two in
     * step.
     */
    private void init() {
        LeftAvatarCard leftCard = findViewById(R.id.info_cell_right_avatar);
        leftCard.loadAvatar(child.getImage());
        leftCard.setChildName(child.getFirst_name(), child.getLast_name());
        // The header formats the raw birth string. initChildView runs it through
        // DateUtils.getRightDate first.
        leftCard.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat());
        leftCard.setChildAge(DateUtils.getAge(child.getBirth()));
        leftCard.setChildRoom(child.room_title);

        String infoCellText = getString(R.string.children_allChildren_view_infocell_android,
                child.getFirst_name(), child.getLast_name());
        infocellView = findViewById(R.id.children_view_infocell);
        infocellView.setText(infoCellText);

        LeftIconSpoiler leftIconSpoiler = findViewById(R.id.manage_child_personal_info_lis);
        // addExpandCollapseButton returns the indicator view. Starting it checked matches the
        // sections, which are visible until first tapped.
        CheckableImageView expandCollapseButton = leftIconSpoiler.addExpandCollapseButton();
        expandCollapseButton.setChecked(true);
        expandCollapseButton.setClickable(false);
        leftIconSpoiler.setText(getString(R.string.child_view_spoil_1, child.getFirst_name()));
        // The listener reads personalLayout only when clicked. By then it has been assigned further
        // down in this method, so the assignment order here does not matter.
        leftIconSpoiler.setOnClickListener(v -> {
            expandCollapseButton.toggle();
            showHideItems(personalLayout);
        });

        // Reassigning leftIconSpoiler is harmless because the earlier lambda captured only
        // expandCollapseButton, not this variable.
        leftIconSpoiler = findViewById(R.id.manage_child_parents_info_lis);

        CheckableImageView expandCollapseButton2 = leftIconSpoiler.addExpandCollapseButton();
        expandCollapseButton2.setChecked(true);
        expandCollapseButton2.setClickable(false);
        leftIconSpoiler.setOnClickListener(v -> {
            expandCollapseButton2.toggle();
            showHideItems(parentsLayout);
        });

        leftIconSpoiler = findViewById(R.id.manage_child_emergency_info_lis);
        CheckableImageView expandCollapseButton3 = leftIconSpoiler.addExpandCollapseButton();
        expandCollapseButton3.setChecked(true);
        expandCollapseButton3.setClickable(false);
        leftIconSpoiler.setOnClickListener(v -> {
            expandCollapseButton3.toggle();
            showHideItems(emergencyLayout);
        });

        personalLayout = findViewById(R.id.layoutForFragment);
        parentsLayout = findViewById(R.id.layoutForFragment2);
        emergencyLayout = findViewById(R.id.layoutForFragment3);
    }

    /**
     * Any state other than VISIBLE counts as hidden, so INVISIBLE becomes VISIBLE. GONE is used so
     * the collapsed section frees its space in the layout.
     */
    private void showHideItems(LinearLayout layoutForFragment) {
        if (layoutForFragment.getVisibility() == View.VISIBLE) {
            layoutForFragment.setVisibility(View.GONE);
        } else {
            layoutForFragment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds every personal row, then one profile row per entry in profileList. Each empty or
     * invalid value falls back to NA, so every row always appears.
     */
    void initChildView() {

        String NA = getString(R.string.n_a);

        String firstName = !TextUtils.isEmpty(child.getFirst_name()) ? child.getFirst_name() : NA;
        String lastName = !TextUtils.isEmpty(child.getLast_name()) ? child.getLast_name() : NA;
        // An empty birth string shows NA. Otherwise the string is normalised by getRightDate and
        // then shown in the current date format.
        String dateOfBirth = !TextUtils.isEmpty(child.getBirth()) ? new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat() : NA;
        String room = !TextUtils.isEmpty(child.room_title) ? child.room_title : NA;
        // The start and finish dates use DateUtils.isValidDate rather than an emptiness test, so a
        // non-empty string that fails validation also shows NA.
        String startDate = DateUtils.isValidDate(child.getStarting()) ? new DateFormat(DateUtils.getRightDate(child.getStarting())).getCurrentDateFormat() : NA;
        String finishDate = DateUtils.isValidDate(child.getFinished()) ? new DateFormat(DateUtils.getRightDate(child.getFinished())).getCurrentDateFormat() : NA;
        // Only "0" shows boy; any other value, including null, shows girl. This coding differs
        // from getGender, which is used for parents.
        String boyGirl = getString(ZER0.equals(child.getGender()) ? R.string.children_waiting_viewAddEdit_item_boy : R.string.children_waiting_viewAddEdit_item_girl);
        String hasSen = OFF.equals(child.getSenco()) ? getString(R.string.application_item_no) : getString(R.string.application_item_yes);
        String inNappies = "";
        if (listParentFields != null && listParentFields.childItem != null && listParentFields.childItem.getInNappies() != null) {
            inNappies = ZER0.equals(listParentFields.childItem.getInNappies()) ? getString(R.string.word_no) : getString(R.string.word_yes);
        }

        String funded;
        String english;
        String pupilPremium;
        if (listParentFields.childItem != null) {
            // Each nested ternary maps null to NA, "0" to no and anything else to yes. For
            // example, a funded value of "1" shows yes. Pupil premium uses the word_no string for
            // its no case.
            funded = listParentFields.childItem.getFunded() != null ? ZER0.equals(listParentFields.childItem.getFunded()) ? getString(R.string.application_item_no) : getString(R.string.application_item_yes) : NA;
            english = listParentFields.childItem.getEnglish() != null ? ZER0.equals(listParentFields.childItem.getEnglish()) ? getString(R.string.application_item_no) : getString(R.string.application_item_yes) : NA;
            pupilPremium = listParentFields.childItem.getPremium() != null ? ZER0.equals(listParentFields.childItem.getPremium()) ? getString(R.string.word_no) : getString(R.string.application_item_yes) : NA;
        } else {
            funded = NA;
            english = NA;
            pupilPremium = NA;
        }

        String address = !TextUtils.isEmpty(child.getCh_street_1()) ? child.getCh_street_1() : NA;
        String town = !TextUtils.isEmpty(child.getCh_town()) ? child.getCh_town() : NA;
        String postcode = !TextUtils.isEmpty(child.getCh_postcode()) ? child.getCh_postcode() : NA;
        String area = !TextUtils.isEmpty(child.getCh_area()) ? child.getCh_area() : NA;
        String county = !TextUtils.isEmpty(child.getCh_county()) ? child.getCh_county() : NA;
        // isParent_show_alert is a boolean, so this row always shows yes or no, never NA.
        String parentAlerts = getString(child.isParent_show_alert() ? R.string.application_item_yes : R.string.word_no);

        ViewCard viewCard = findViewById(R.id.manage_child_view_data_card);
        viewCard.addTitleAndValue(R.string.children_allChildren_view_child_firstName, firstName);
        viewCard.addTitleAndValue(R.string.children_allChildren_view_child_lastName, lastName);
        viewCard.addTitleAndValue(R.string.children_waiting_view_item_dob, dateOfBirth);
        viewCard.addTitleAndValue(R.string.children_waiting_view_item_room, room);
        viewCard.addTitleAndValue(R.string.children_waiting_view_item_startDate, startDate);
        viewCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_finishDate, finishDate);
        viewCard.addTitleAndValue(R.string.children_waiting_view_item_boyGirl, boyGirl);
        viewCard.addTitleAndValue(R.string.children_waiting_view_item_SEN, hasSen);
        viewCard.addTitleAndValue(R.string.children_allChildren_view_child_parentAlerts, parentAlerts);
        viewCard.addTitleAndValue(R.string.children_waiting_view_item_funded, funded);
        viewCard.addTitleAndValue(R.string.children_allChildren_view_child_checkbox_EAL, english);
        viewCard.addTitleAndValue(R.string.children_waiting_view_item_pupilPremium, pupilPremium);

        // An empty title and value pair acts as a spacer row between the child details and the
        // address.
        viewCard.addTitleAndValue("", "");
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_houseStreet, address);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_town, town);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, postcode);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_area, area);
        viewCard.addTitleAndValue(R.string.children_waiting_addEdit_item_county, county);

        // When profileList is empty the profiles card gets no rows.
        int size = profileList.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Profile profile = profileList.get(i);
                // The same card is looked up on every pass. Each addTitleForStringValue call
                // appends a new row whose title takes half of width.
                ViewCard viewCard1 = findViewById(R.id.manage_child_view_profiles_card);

                viewCard1.removeTopCardPadding();
                String profileTitle = StringUtils.capitalize(profile.getTitle().trim());
                // tv is the row's value view. It keeps whatever addTitleForStringValue put there
                // unless a matching answer is found below.
                TextView tv = viewCard1.addTitleForStringValue(profileTitle, width / 2);
                if (listParentFields != null) {
                    int nos = listParentFields.profile.size();
                    for (int j = 0; j < nos; j++) {
                        ChildViewItems.ProfileItem profileItem = listParentFields.profile.get(j);
                        // Only the first answer with the same idname is used, because of the
                        // break. For example, an answer title of " yes " is trimmed and
                        // capitalised to "Yes", and an empty title shows the n/a item string.
                        if (profileItem.idname.equals(profile.getIdname())) {
                            if (TextUtils.isEmpty(profileItem.title)) {
                                tv.setText(getString(R.string.application_item_na));
                            } else {
                                String value = profileItem.title;
                                tv.setText(StringUtils.capitalize(value.trim()));
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps "1" to male and "2" to female. Null, "0" and every other value show not selected. This
     * is used only for parents and differs from the child's coding.
     */
    private String getGender(String gender) {
        if (gender == null) {
            return getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
        }
        switch (gender) {
            case "0": {
                return getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
            }
            case "1": {
                return getString(R.string.children_allChildren_viewAddEdit_item_male);
            }
            case "2": {
                return getString(R.string.children_allChildren_viewAddEdit_item_female);
            }
            default: {
                return getString(R.string.children_allChildren_viewAddEdit_item_notSelected);
            }
        }
    }

    /**
     * The number list is rebuilt on each tap from the current child and parent data, not taken
     * from the list manageCallBtn built.
     */
    private View.OnClickListener getOnClickListener(final Caller caller) {
        return v -> {
            List<String> phone = getPhone(caller);
            showPopup(phone);
        };
    }

    /**
     * Returns "label number" strings in the order phone, mobile, work phone, skipping any value
     * that is empty or fails FormatUtils.isPhoneNumber. The list is empty when none qualify.
     * Parent1 reads parentItems entry 0 directly, while Parent2 first checks that a second entry
     * exists. Doctor yields at most one entry.
     */
    private List<String> getPhone(final Caller caller) {
        List<String> phone = new ArrayList<>();

        switch (caller) {
            case Parent1:
                if (!TextUtils.isEmpty(listParentFields.parentItems.get(0).getPhone()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(0).getPhone())) {
                    phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + listParentFields.parentItems.get(0).getPhone());
                }
                if (!TextUtils.isEmpty(listParentFields.parentItems.get(0).getMobile()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(0).getMobile())) {
                    phone.add(getString(R.string.children_allChildren_view_helper_call_mobile) + " " + listParentFields.parentItems.get(0).getMobile());
                }
                if (!TextUtils.isEmpty(listParentFields.parentItems.get(0).getWorkTel()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(0).getWorkTel())) {
                    phone.add(getString(R.string.children_allChildren_view_helper_call_workPhone) + " " + listParentFields.parentItems.get(0).getWorkTel());
                }
                break;

            case Parent2:
                if (listParentFields.parentItems.size() > 1) {
                    if (!TextUtils.isEmpty(listParentFields.parentItems.get(1).getPhone()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(1).getPhone())) {
                        phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + listParentFields.parentItems.get(1).getPhone());
                    }
                    if (!TextUtils.isEmpty(listParentFields.parentItems.get(1).getMobile()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(1).getMobile())) {
                        phone.add(getString(R.string.children_allChildren_view_helper_call_mobile) + " " + listParentFields.parentItems.get(1).getMobile());
                    }
                    if (!TextUtils.isEmpty(listParentFields.parentItems.get(1).getWorkTel()) && FormatUtils.isPhoneNumber(listParentFields.parentItems.get(1).getWorkTel())) {
                        phone.add(getString(R.string.children_allChildren_view_helper_call_workPhone) + " " + listParentFields.parentItems.get(1).getWorkTel());
                    }
                }
                break;
            case Emergency:
                if (!TextUtils.isEmpty(child.getEc_telephone()) && FormatUtils.isPhoneNumber(child.getEc_telephone())) {
                    phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + child.getEc_telephone());
                }
                if (!TextUtils.isEmpty(child.getEc_mobile()) && FormatUtils.isPhoneNumber(child.getEc_mobile())) {
                    phone.add(getString(R.string.children_allChildren_view_helper_call_mobile) + " " + child.getEc_mobile());
                }
                if (!TextUtils.isEmpty(child.getEc_work_telephone()) && FormatUtils.isPhoneNumber(child.getEc_work_telephone())) {
                    phone.add(getString(R.string.children_allChildren_view_helper_call_workPhone) + " " + child.getEc_work_telephone());
                }
                break;

            case Doctor:
                if (!TextUtils.isEmpty(child.getEc_doctor_tel()) && FormatUtils.isPhoneNumber(child.getEc_doctor_tel())) {
                    phone.add(getString(R.string.children_allChildren_view_helper_call_phone) + " " + child.getEc_doctor_tel());
                }
                break;
        }

        return phone;
    }

    /**
     * Shows the numbers as a cancelable bottom sheet Dialog, stored in builder. The tvDone view
     * serves as the sheet's heading, and the title and divider are hidden.
     */
    private void showPopup(final List<String> phones) {
        View view = View.inflate(this, R.layout.layout_popup_list_actions, null);

        TextView tvDone = view.findViewById(R.id.tvDone);
        tvDone.setText(getString(R.string.children_allChildren_view_helper_call));
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setTextColor(ImageUtils.getThemeColor(this, R.attr._textAndIconDiary));
        view.findViewById(R.id.viewLine).setVisibility(View.GONE);
        view.findViewById(R.id.tvTitle).setVisibility(View.GONE);

        builder = new Dialog(this, R.style.MaterialDialogSheet);
        builder.setCancelable(true);
        // The sheet is full width with a fixed height.
        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources()
                .getDimension(R.dimen.figma_view_height_128));
        builder.getWindow().setGravity(Gravity.BOTTOM);

        ListView listView = view.findViewById(R.id.listView);

        // Tapping a row opens the dialer with that row's number prefilled; ACTION_DIAL does not
        // place the call itself.
        listView.setOnItemClickListener((adapterView, view1, position, l) -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is taken from the first space to the end, space included. For example,
            // "Phone 0123" yields " 0123", so the URI becomes "tel: 0123". This relies on the
            // label being a single word followed by one space.
            String phoneNumber = phones.get(position).substring(phones.get(position).indexOf(" "));
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        });

        // Overrides getView so each row's text view is full width with centred text, which centres
        // the number across the sheet.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, android.R.id.text1, phones) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                TextView tv = view.findViewById(android.R.id.text1);

                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Logs the text view's layout params from before they are replaced, for debugging
                // only.
                LogApp.debug("ArrayAdapterView", String.valueOf(tv.getLayoutParams()));

                tv.setLayoutParams(llParams);

                tv.setGravity(Gravity.CENTER_HORIZONTAL);

                return view;
            }
        });

        builder.setContentView(view);

        builder.show();
    }

    /**
     * Fills one parent card from parentItems at position, so that index must exist. Empty fields
     * show NA, and the call button state is set after the rows are added.
     */
    private void populateParentDetails(int position, ViewCard childParentCard, int headerText, final Caller caller) {
        final BaseUser baseUser = listParentFields.parentItems.get(position);

        String firstName = !TextUtils.isEmpty(baseUser.getFirstName()) ? baseUser.getFirstName() : NA;
        String lastName = !TextUtils.isEmpty(baseUser.getLastName()) ? baseUser.getLastName() : NA;
        // A non-empty gender goes through getGender, so "0" shows not selected rather than NA.
        String gender = !TextUtils.isEmpty(baseUser.getGender()) ? getGender(baseUser.getGender()) : NA;
        String parentMail = !TextUtils.isEmpty(baseUser.getEmail()) ? baseUser.getEmail() : NA;
        String street = !TextUtils.isEmpty(baseUser.getStreet()) ? baseUser.getStreet() : NA;
        String town = !TextUtils.isEmpty(baseUser.getTown()) ? baseUser.getTown() : NA;
        String postcode = !TextUtils.isEmpty(baseUser.getPostcode()) ? baseUser.getPostcode() : NA;
        String area = !TextUtils.isEmpty(baseUser.getArea()) ? baseUser.getArea() : NA;
        String county = !TextUtils.isEmpty(baseUser.getCounty()) ? baseUser.getCounty() : NA;
        String parentPhone = !TextUtils.isEmpty(baseUser.getPhone()) ? baseUser.getPhone() : NA;
        String parentMobile = !TextUtils.isEmpty(baseUser.getMobile()) ? baseUser.getMobile() : NA;
        String workplace = !TextUtils.isEmpty(baseUser.getWorkplace()) ? baseUser.getWorkplace() : NA;
        String webTel = !TextUtils.isEmpty(baseUser.getWorkTel()) ? baseUser.getWorkTel() : NA;

        // The header is followed by an empty spanned line that separates it from the first row.
        childParentCard.addSpannedTitle(headerText);
        childParentCard.addSpannedText("");
        childParentCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyFirstName, firstName);
        childParentCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyLastName, lastName);
        childParentCard.addTitleAndValue(R.string.children_waiting_view_item_parentGender, gender);
        childParentCard.addTitleAndValue(R.string.children_waiting_view_item_parentMail, parentMail);
        // Empty pairs split the card into name and email, address, phone and mobile, and workplace
        // groups.
        childParentCard.addTitleAndValue("", "");
        childParentCard.addTitleAndValue(R.string.children_waiting_addEdit_item_emergencyHouseStreet, street);
        childParentCard.addTitleAndValue(R.string.children_waiting_addEdit_item_town, town);
        childParentCard.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, postcode);
        childParentCard.addTitleAndValue(R.string.children_waiting_addEdit_item_area, area);
        childParentCard.addTitleAndValue(R.string.children_waiting_addEdit_item_county, county);
        childParentCard.addTitleAndValue("", "");
        childParentCard.addTitleAndValue(R.string.children_waiting_addEdit_item_parentPhone, parentPhone);
        childParentCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_mobile, parentMobile);
        childParentCard.addTitleAndValue("", "");
        childParentCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_work, workplace);
        childParentCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_workPhone, webTel);

        manageCallBtn(childParentCard, caller);
    }

    /**
     * Parent 1 is always filled, which requires at least one entry in parentItems. The second card
     * is filled only when a second entry exists and is hidden otherwise.
     */
    private void initParentsView() {
        ViewCard childParent1 = findViewById(R.id.manage_child_parent1_card);
        ViewCard childParent2 = findViewById(R.id.manage_child_parent2_card);

        populateParentDetails(0, childParent1, R.string.children_allChildren_view_spoiler_parentInfo_infocell_parent1Header, Caller.Parent1);
        if (listParentFields.parentItems.size() > 1) {
            populateParentDetails(1, childParent2, R.string.children_allChildren_view_spoiler_parentInfo_infocell_parent2Header, Caller.Parent2);
        } else {
            childParent2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the emergency contact card from the child's ec_ fields, with NA for each empty one.
     * The call button appears when any of its three numbers is valid.
     */
    private void initEmergencyView() {
        String emergencyFirstName = !TextUtils.isEmpty(child.getEc_first_name()) ? child.getEc_first_name() : NA;
        String emergencyLastName = !TextUtils.isEmpty(child.getEc_last_name()) ? child.getEc_last_name() : NA;
        String emergencyHouseStreet = !TextUtils.isEmpty(child.getEc_street_1()) ? child.getEc_street_1() : NA;
        String emergencyTown = !TextUtils.isEmpty(child.getEc_town()) ? child.getEc_town() : NA;
        String emergencyPostcode = !TextUtils.isEmpty(child.getEc_postcode()) ? child.getEc_postcode() : NA;
        String emergencyArea = !TextUtils.isEmpty(child.getEc_area()) ? child.getEc_area() : NA;
        String emergencyCounty = !TextUtils.isEmpty(child.getEc_county()) ? child.getEc_county() : NA;
        String emergencyTel = !TextUtils.isEmpty(child.getEc_telephone()) ? child.getEc_telephone() : NA;
        String emergencyMobile = !TextUtils.isEmpty(child.getEc_mobile()) ? child.getEc_mobile() : NA;
        String emergencyWorkplace = !TextUtils.isEmpty(child.getEc_workplace()) ? child.getEc_workplace() : NA;
        String emergencyWebTel = !TextUtils.isEmpty(child.getEc_work_telephone()) ? child.getEc_work_telephone() : NA;

        ViewCard emergencyCard = findViewById(R.id.manage_child_emergency_card);

        emergencyCard.addSpannedTitle(R.string.children_allChildren_view_spoiler_emergency_infocell_header);
        emergencyCard.addSpannedText("");
        emergencyCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyFirstName, emergencyFirstName);
        emergencyCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyLastName, emergencyLastName);
        emergencyCard.addTitleAndValue("", "");
        emergencyCard.addTitleAndValue(R.string.children_waiting_addEdit_item_emergencyHouseStreet, emergencyHouseStreet);
        emergencyCard.addTitleAndValue(R.string.children_waiting_addEdit_item_town, emergencyTown);
        emergencyCard.addTitleAndValue(R.string.children_waiting_addEdit_item_postcode, emergencyPostcode);
        emergencyCard.addTitleAndValue(R.string.children_waiting_addEdit_item_area, emergencyArea);
        emergencyCard.addTitleAndValue(R.string.children_waiting_addEdit_item_county, emergencyCounty);
        emergencyCard.addTitleAndValue("", "");
        emergencyCard.addTitleAndValue(R.string.children_waiting_addEdit_item_parentPhone, emergencyTel);
        emergencyCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_mobile, emergencyMobile);
        emergencyCard.addTitleAndValue("", "");
        emergencyCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_work, emergencyWorkplace);
        emergencyCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_workPhone, emergencyWebTel);

        manageCallBtn(emergencyCard, Caller.Emergency);
    }

    /**
     * Shows only the doctor's name and phone. The call button depends solely on that one number.
     */
    private void initDoctorsView() {
        String emergencyDoctorName = !TextUtils.isEmpty(child.getEc_doctor_name()) ? child.getEc_doctor_name() : NA;
        String emergencyDoctorPhone = !TextUtils.isEmpty(child.getEc_doctor_tel()) ? child.getEc_doctor_tel() : NA;

        ViewCard doctorsCard = findViewById(R.id.manage_child_doctor_card);

        doctorsCard.addSpannedTitle(R.string.children_allChildren_addEdit_item_emergencyDoctorsInfo);
        doctorsCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyDoctorsName, emergencyDoctorName);
        doctorsCard.addTitleAndValue(R.string.children_allChildren_addEdit_item_emergencyDoctorsPhone, emergencyDoctorPhone);

        manageCallBtn(doctorsCard, Caller.Doctor);
    }

    /**
     * The phone list here is used only to decide whether to show the button. It is hidden when the
     * device reports no telephony or when getPhone returns nothing, and otherwise shown with a
     * listener that collects the numbers again on tap.
     */
    private void manageCallBtn(ViewCard viewCard, final Caller caller) {
        TitleValueActionButton btn1 = viewCard.getActionButtons().getButton1View();

        final List<String> phones = getPhone(caller);
        if (!AppUtils.isTelephonyEnabled(this) || phones.size() == 0) {
            btn1.hide();
        } else {
            btn1.show();
            btn1.setOnClickListener(getOnClickListener(caller));
        }
    }

    /**
     * Follows the inherited isInfoOptionSelected flag. It reads infocellView, so init must already
     * have run.
     */
    @Override
    public void manageHelpersVisibility() {
        infocellView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }
}
