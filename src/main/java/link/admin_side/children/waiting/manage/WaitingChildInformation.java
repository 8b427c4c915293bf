/*
 * Builds and runs the waiting-list child form section: the constructor inflates the layout into
 * the given container, wires the fixed fields and pickers, adds one input per profile entry, and
 * fills everything from an existing child when one is passed. Room and gender are picked from
 * bottom sheets whose selection comes back through onListItemClicked, which stores the chosen
 * index or room id. The date of birth is held in view tags and in the year, month and day fields,
 * and both the date dialog and the edit prefill write them. Callers read the form back with
 * getDataToAlert for validation messages and getValuesTo or getDynamicParameters to fill request
 * parameters.
 */
package link.admin_side.children.waiting.manage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.waiting.data.WaitingChildItem;
import link.admin_side.manage.profilesection.data.Profile;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.Admin;
import link.general.models.BaseRoom;
import link.general.ui.DatePickerMinMax;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class WaitingChildInformation implements View.OnClickListener, BottomSheetClickListener {



    public boolean isShow;
    private InfocellHelperView infocellHelperView;
    List<Profile> profileList = new ArrayList<>();
    private LinearLayout layoutForDynamicChildSection;
    /**
     * The order of the steps matters. The gender labels are added boy first, then girl, so a sheet
     * index of 0 or 1 equals the gender code sent. initViewField must run before initView, because
     * setIfEdit writes into the fields it finds. Passing a null room list leaves rooms empty until
     * setRooms is called.
     */
    public WaitingChildInformation(Activity context, LinearLayout fr, final WaitingChildItem child, List<Profile> profileList, List<BaseRoom> room) {
        this.view = View.inflate(context, R.layout.manage_child_wait_info_section, null);
        fr.addView(view);
        this.child = child;
        this.profileList = profileList;
        if (room != null) rooms.addAll(room);
        this.context = context;
        genders = new ArrayList<>();
        genders.add(context.getString(R.string.children_waiting_viewAddEdit_item_boy));
        genders.add(context.getString(R.string.children_waiting_viewAddEdit_item_girl));
        initViewField(view);
        initView(view);
    }

    private WaitingChildItem child;
    /**
     * These two values tag each bottom sheet so that onListItemClicked can tell which list a
     * picked index belongs to.
     */
    private static final int POPUP_TYPE_GENDER = 0;
    private static final int POPUP_TYPE_ROOM = 1;
    private RightCheckboxSpoiler cbSEN, cbManageInNap,cbFunded,cbEAL,cbAlerts,childVisit,childStart,cbPupilPremium;
    private TextInputField etFirstName, etLastName, etStreetHouse, etArea, etTown, etCountry, etPostCode,
            editGender, editDofB, editRoom, editRequirements,etHoursFees,editReffered,childSelectStart,childSelectVisit;

    private Activity context;
    /**
     * These keys are resource ids, so the type and title tags on each dynamic field view sit
     * beside its plain tag, which holds the parameter key.
     */
    private static final int TAG_KEY_TYPE = R.id.profile_type, TAG_KEY_TITLE = R.id.profile_title;
    private View view;
    private View popupView, popupView2;
    private Dialog dialog;
    private Dialog dialogSec;
    /**
     * Stays -1 until the gender sheet is used or an edited child's gender is shown.
     */
    private int gender = -1;
    /**
     * These fields hold the chosen birth date. The month is stored 1-based, as the dialog listener
     * and setIfEdit both convert to that form.
     */
    private int year, month, day;

    /**
     * The date is saved both here and as three tags on editDofB. getValuesTo and
     * getDynamicParameters read the tags, not these fields.
     */
    final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months run from 0. Picking 5 March 2020 gives monthOfYear 2, so month
            // becomes 3, the tags become 2020, 3 and 5, and the text is built from "5.3.2020".
            int monthPlusOne = monthOfYear + 1;

            day = dayOfMonth;
            month = monthPlusOne;
            WaitingChildInformation.this.year = year;
            // don't forget about months start with 0

            editDofB.setTag(R.id.dateYear, WaitingChildInformation.this.year);
            editDofB.setTag(R.id.dateMonth, month);
            editDofB.setTag(R.id.dateDay, day);
            editDofB.setText(new DateFormat(day + "." + month + "." + year).getCurrentDateFormat());
        }
    };
    /**
     * A value of -1 means no room has been picked or loaded yet. setIfEdit, setAdmins and the room
     * sheet each replace it with a real id, or with 0 when the edited child has no room id.
     */
    private long idRooms = -1;

    private void initView(View view) {
        infocellHelperView = view.findViewById(R.id.childText1);


        // The nappies-alert checkbox is hidden, but it stays checked from initViewField or from
        // setIfEdit, so it still decides the displ_alert value sent.
        view.findViewById(R.id.manage_child_wait_info_section_checkbox_child_manage_in_nap).setVisibility(View.GONE);
        layoutForDynamicChildSection = view.findViewById(R.id.layoutForDynamicChildSection);
        // makeProfileOperation must run before setIfEdit, because it inflates popupView and
        // popupView2, which setIfEdit reaches into.
        makeProfileOperation();
        setIfEdit();

    }
    private int progressId = 1000;
    /**
     * One input row is added per profile entry. Type "0" uses the area layout, type "2" a required
     * picker fed by the entry's content, and any other type a single-line field. Each row's plain
     * tag is the entry's idname, which later becomes its parameter key, so rows with the same
     * idname write to the same key.
     */
    private void makeProfileOperation() {
        if(profileList!=null){
            for(int i=0;i<profileList.size();i++){
                View view;
                if(profileList.get(i).getType().equals("0")){
                    view = View.inflate(context,R.layout.child_field_area,null);
                }
                else if(profileList.get(i).getType().equals("2")){
                    view = View.inflate(context,R.layout.child_field_multi,null);

                }
                else{
                    view = View.inflate(context,R.layout.child_field_single,null);
                }

                TextInputField textViewFromDynamicLayout = view.findViewById(R.id.childEditName);

                if(profileList.get(i).getType().equals("2")){
                    textViewFromDynamicLayout.setHint(profileList.get(i).getHelperTitle()+":*");
                    textViewFromDynamicLayout.setRequired(true);
                }else textViewFromDynamicLayout.setHint(profileList.get(i).getHelperTitle()+":");

                if(profileList.get(i).getTitle()!=null){
                    textViewFromDynamicLayout.setText(profileList.get(i).getTitle());
                }
                // This tag is later turned into a string with +"" as the key in getValuesTo and
                // getDynamicParameters.
                view.setTag(profileList.get(i).getIdname());

                view.setTag(TAG_KEY_TYPE, profileList.get(i).getType());
                // For picker rows (type "2") this title tag is overwritten below with the helper
                // title, which getDataToAlert shows when the row is empty.
                view.setTag(TAG_KEY_TITLE, profileList.get(i).getTitle());


                if(profileList.get(i).getType().equals("2")){
                    // The index is copied into a final local so the click listener reads the
                    // matching profile entry when it fires.
                    final int arrayType = i;
                    textViewFromDynamicLayout.setPickerMode(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {



                            // The content is read again on each click. If it is null, the click
                            // does nothing and no sheet opens.
                            String data = profileList.get(arrayType).getContent();

                            if (data != null) {
                                final String delimiter = ";";
                                int position = data.hashCode();


                                // The options come from the content split on semicolons. For
                                // example, "A;B;C" gives three rows, and picking row 1 puts "B"
                                // into the field.
                                final String[] array = data.split(delimiter);
                                // The content's hash is passed as the sheet's type value. The
                                // inner listener never reads that value and uses only the picked
                                // index.
                                BottomListFragment sheetDialog = BottomListFragment.newInstance(new ArrayList<>(Arrays.asList(array)),
                                        new BottomSheetClickListener() {

                                            @Override
                                            public void onListItemClicked(int number, int position) {

                                                textViewFromDynamicLayout.setText(array[number]);

                                            }
                                        }, profileList.get(arrayType).getHelperTitle(), position);

                                // The context is cast to ActivityNavigateMoxy to get a fragment
                                // manager, so this section needs to be hosted by that activity
                                // type.
                                sheetDialog.show(((ActivityNavigateMoxy)context).getSupportFragmentManager(),
                                        "BottomListFragment");
                            }
                        }
                    });
                    view.setTag(TAG_KEY_TITLE, profileList.get(i).getHelperTitle());


                }

                layoutForDynamicChildSection.addView(view);
            }
        }






        // Each date option has its own radio popup, so setIfEdit can mark the visit and start
        // choices separately.
        popupView = View.inflate(context,R.layout.popup_radiobuttons,null);
        popupView2 = View.inflate(context,R.layout.popup_radiobuttons,null);


    }

    /**
     * This finds the fixed fields, marks first name, last name, gender, date of birth and room as
     * required, and attaches the picker actions. The gender, room and date pickers open sheets or
     * dialogs, and their results come back through onListItemClicked or onDateSetListener.
     */
    private void initViewField(View view) {
        cbSEN = view.findViewById(R.id.manage_child_wait_info_section_checkbox_SEN);
        cbManageInNap = view.findViewById(R.id.manage_child_wait_info_section_checkbox_child_manage_in_nap);
        cbManageInNap.setChecked(true);
        cbFunded = view.findViewById(R.id.manage_child_wait_info_section_checkbox_funded);
        cbEAL = view.findViewById(R.id.manage_child_wait_info_section_checkbox_EAL);
        cbPupilPremium = view.findViewById(R.id.manage_child_wait_info_section_checkbox_pupil_premium);
        cbAlerts = view.findViewById(R.id.manage_child_wait_info_section_checkbox_alerts);


        cbSEN.enable();
        cbManageInNap.enable();
        cbFunded.enable();
        cbEAL.enable();
        cbPupilPremium.enable();
        cbAlerts.enable();

        this.etFirstName = view.findViewById(R.id.manage_child_wait_info_section_child_first_name);
        etFirstName.setRequired(true);

        this.etLastName = view.findViewById(R.id.manage_child_wait_info_section_child_last_name);
        etLastName.setRequired(true);

        this.etStreetHouse = view.findViewById(R.id.manage_child_wait_info_section_address_street);
        this.etArea = view.findViewById(R.id.manage_child_wait_info_section_address_area);
        this.etTown = view.findViewById(R.id.manage_child_wait_info_section_address_town);
        this.etCountry = view.findViewById(R.id.manage_child_wait_info_section_address_country);
        this.etPostCode = view.findViewById(R.id.manage_child_wait_info_section_address_postcode);

        this.editGender = view.findViewById(R.id.manage_child_wait_info_section_address_gender);
        editGender.setRequired(true);
        editGender.setPickerMode(view1 -> showHelpersPopup(POPUP_TYPE_GENDER));
        editDofB = view.findViewById(R.id.manage_child_wait_info_section_child_dob);


        editDofB.setRequired(true);

        editDofB.setPickerMode(view12 -> showDateDialog());
        this.editRoom = view.findViewById(R.id.manage_child_wait_info_section_room);
        editRoom.setRequired(true);

        editRoom.setPickerMode(view13 -> {
            // Users with ACL "3" cannot open the room list. Their room is set by setAdmins.
            if (!TotalApp.ACL.equals("3")) {
                showHelpersPopup(POPUP_TYPE_ROOM);
            }
        });

        this.editRequirements = view.findViewById(R.id.manage_child_wait_info_section_requirements);
        this.etHoursFees = view.findViewById(R.id.manage_child_wait_info_section_hours_fees);
        this.editReffered = view.findViewById(R.id.manage_child_wait_info_section_ref_room);


        childVisit = view.findViewById(R.id.manage_child_wait_info_section_checkbox_visit_date);
        // Unchecking clears the visit text and hides the field. That makes getDataToAlert skip it,
        // and getValuesTo leaves out has_visit_date.
        childVisit.setOnCheckedChangeListener((compoundButton, b) -> {
            if(!b)childSelectVisit.setText("");
            childSelectVisit.setVisibility(b?View.VISIBLE:View.GONE);
        });
        childStart = view.findViewById(R.id.manage_child_wait_info_section_checkbox_start_date);
        childStart.setOnCheckedChangeListener((compoundButton, b) -> {
            if(!b)childSelectStart.setText("");
            childSelectStart.setVisibility(b?View.VISIBLE:View.GONE);
        });

        // The date parameter sent is the tag on this field, not its display text. setIfEdit fills
        // that tag from the stored date.
        childSelectVisit = view.findViewById(R.id.manage_child_wait_info_section_visit_date);
        childSelectVisit.setPickerMode(view14 -> DateUtils.showNewDateDialog(context,childSelectVisit));
        childSelectStart = view.findViewById(R.id.manage_child_wait_info_section_start_date);
        childSelectStart.setPickerMode(view15 -> DateUtils.showNewDateDialog(context,childSelectStart));


    }

    /**
     * This prefills the form from an existing child and does nothing for a new one. It parses the
     * birth date and writes the same tags as the date dialog, so later reads work without the
     * dialog ever being opened.
     */
    private void setIfEdit() {
        if (child != null) {

            cbManageInNap.setChecked(child.getChild().isParentShowAlert());
            etFirstName.setText(child.getChild().getFirstName());
            etLastName.setText(child.getChild().getLastName());
            etPostCode.setText(child.getChild().getChPostcode());
            etStreetHouse.setText(child.getChild().getChStreet1());
            etArea.setText(child.getChild().getChArea());
            etCountry.setText(child.getChild().getChCounty());
            etTown.setText(child.getChild().getChTown());
            // A child with no room id gets 0 rather than -1, so getValuesTo sends 0 instead of
            // falling back to the child's room.
            idRooms = child.getChild().getRoomId()!=null?child.getChild().getRoomId():0;
            editReffered.setText(child.getChild().getReferred());
            etHoursFees.setText(child.getChild().getHoursfees());
            editRequirements.setText(child.getChild().getRequirements());
            LogApp.debug("ChildDate","getVisitdate "+child.getChild().getVisitdate());
            LogApp.debug("ChildDate","getStarting "+child.getChild().getStarting());

            // A valid stored date fills both the text and the tag, checks the option box (which
            // also shows the field through its listener), and selects the first radio button in
            // that date's popup.
            if(DateUtils.isValidDate(child.getChild().getVisitdate())){
                childSelectVisit.setText(new DateFormat(DateUtils.getRightDate(child.getChild().getVisitdate())).getCurrentDateFormat());
                childSelectVisit.setTag(DateUtils.getRightDate(child.getChild().getVisitdate()));
                childVisit.setChecked(true);

                RadioGroup group = popupView.findViewById(R.id.group);
                RadioButton rbNow = group.findViewById(R.id.one);
                rbNow.setChecked(true);

            }else {
                childVisit.setChecked(false);
            }
            if(DateUtils.isValidDate(child.getChild().getStarting())){
                childSelectStart.setText(new DateFormat(DateUtils.getRightDate(child.getChild().getStarting())).getCurrentDateFormat());
                childSelectStart.setTag(DateUtils.getRightDate(child.getChild().getStarting()));
                childStart.setChecked(true);

                RadioGroup group = popupView2.findViewById(R.id.group);
                RadioButton rbNow = group.findViewById(R.id.one);
                rbNow.setChecked(true);

            }else {
                childStart.setChecked(false);
            }

            // The gender code "0" maps to index 0 (boy). Any other value maps to 1 (girl), which
            // matches the order of the sheet list.
            gender = child.getChild().getGender().equals("0") ? 0 : 1;
            if (child.getChild().getGender().equals("0")) {
                editGender.setText(context.getString(R.string.children_waiting_viewAddEdit_item_boy));
            } else {

                editGender.setText(context.getString(R.string.children_waiting_viewAddEdit_item_girl));
            }
            if(child!=null){
                // SEN counts as set for "on", "1" or "true" in any letter case. The other flags
                // below accept only "1". A null value leaves the box at its default.
                if(child.getChild().getSenco()!=null)
                if(child.getChild().getSenco().equalsIgnoreCase("on")||child.getChild().getSenco().equalsIgnoreCase("1")||child.getChild().getSenco().equalsIgnoreCase("true"))cbSEN.setChecked(true);

                    if(child.getChild().getInNappies()!=null)
                    if(child.getChild().getInNappies().equalsIgnoreCase("1"))cbAlerts.setChecked(true);

                if(child.getChild().getFunded()!=null)
                    if(child.getChild().getFunded().equalsIgnoreCase("1"))cbFunded.setChecked(true);

                if(child.getChild().getEnglish()!=null)
                    if(child.getChild().getEnglish().equalsIgnoreCase("1"))cbEAL.setChecked(true);

                if(child.getChild().getPremium()!=null)
                    if(child.getChild().getPremium().equalsIgnoreCase("1"))cbPupilPremium.setChecked(true);


            }

                // This expects getRightDate to return two-digit day and month fields with
                // separators at positions 2 and 5. For example, "07.04.2019" gives day 7, month 4
                // and year 2019.
                String bDate = DateUtils.getRightDate(child.getChild().getBirth());
                this.year = Integer.parseInt(bDate.substring(6));
                this.month = Integer.parseInt(bDate.substring(3, 5));
                this.day = Integer.parseInt(bDate.substring(0, 2));
                editDofB.setTag(R.id.dateYear, year);
                editDofB.setTag(R.id.dateMonth, month);
                editDofB.setTag(R.id.dateDay, day);
                editDofB.setText(new DateFormat(DateUtils.getRightDate(child.getChild().getBirth())).getCurrentDateFormat());


                this.editRoom.setText(child.getChild().getRoomTitle());


        }
    }


    /**
     * These hold trimmed snapshots of the fixed text fields. getDataFrom refreshes them at the
     * start of getValuesTo.
     */
    private String firstName, secName,
            postCode, house,
            area, town, country, genderLabel, room;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }


    private void getDataFrom() {

        firstName = etFirstName.getText().toString().trim();
        secName = etLastName.getText().toString().trim();
        postCode = etPostCode.getText().toString().trim();
        house = etStreetHouse.getText().toString().trim();
        area = etArea.getText().toString().trim();
        town = etTown.getText().toString().trim();
        country = etCountry.getText().toString().trim();
        genderLabel = editGender.getText().toString().trim();
        room = editRoom.getText().toString().trim();


    }

    /**
     * This fills the map with the form's values. Dynamic rows go under their idname keys, and the
     * birth date goes into day, month and year from the editDofB tags. Checkbox flags other than
     * displ_alert are added only when checked, so an unchecked flag is an absent key rather than
     * "0". Existing keys with the same name are overwritten.
     */
    public void getValuesTo(HashMap<String, String> parms) {
        getDataFrom();
        for(int i = 0; i<layoutForDynamicChildSection.getChildCount(); i++){
           // This loop reads the type and title tags of picker rows but adds nothing to the map.
           if(layoutForDynamicChildSection.getChildAt(i).getTag(R.id.profile_type).equals("2")){
               View v = layoutForDynamicChildSection.getChildAt(i);
               String title = (String) layoutForDynamicChildSection.getChildAt(i).getTag(R.id.profile_title);
           }
        }
        parms.put("first_name", firstName);
        parms.put("last_name", secName);
        parms.put("ch_postcode", postCode);
        parms.put("ch_street_1", house);
        parms.put("ch_area", area);
        parms.put("ch_town", town);
        // Country is written as "ch_county". The null check never fails here, because getDataFrom
        // always assigns it a string.
        if (country != null) parms.put("ch_county", country);
        for(int i=0;i<layoutForDynamicChildSection.getChildCount();i++){
            TextInputField textViewFromDynamicLayout = (TextInputField) layoutForDynamicChildSection.getChildAt(i).findViewById(R.id.childEditName);

            Editable enteredText = textViewFromDynamicLayout.getText();
            if(enteredText!=null)parms.put(layoutForDynamicChildSection.getChildAt(i).getTag()+"", enteredText.toString());
        }

        // The gender is sent as its index. It stays "-1" if neither the sheet nor setIfEdit set
        // it.
        parms.put("gender", gender + "");
        // String.valueOf turns a missing tag into "null", which happens if no date was picked and
        // no child was prefilled.
        parms.put("day", String.valueOf(editDofB.getTag(R.id.dateDay)));
        parms.put("month", String.valueOf(editDofB.getTag(R.id.dateMonth)));
        parms.put("year", String.valueOf(editDofB.getTag(R.id.dateYear)));
        if(cbSEN.isChecked())parms.put("senco","on");
        if(cbManageInNap.isChecked())parms.put("displ_alert","1");
        else {
            parms.put("displ_alert","0");
        }

        if(cbAlerts.isChecked())parms.put("in_nappies","1");
        if(cbFunded.isChecked())parms.put("funded","1");
        if(cbEAL.isChecked())parms.put("english_as_addition","1");
        if(cbPupilPremium.isChecked())parms.put("premium","1");

        parms.put("requirements",editRequirements.getText().toString());

        parms.put("hoursfees",etHoursFees.getText().toString());
        parms.put("referred",editReffered.getText().toString());
        if(childVisit.isChecked()){
            parms.put("has_visit_date","yes");
            if(childSelectVisit.getTag()!=null) parms.put("visitdate",childSelectVisit.getTag().toString());
        }
        if(childStart.isChecked()){
            parms.put("has_start_date","yes");
            if(childSelectStart.getTag()!=null) parms.put("starting",childSelectStart.getTag().toString());
        }


        // If no room was chosen or loaded, the room comes from the edited child's record.
        if (idRooms == -1) {
            parms.put("room", String.valueOf(child.getChild().getRoomId()));
        } else {
            parms.put("room", String.valueOf(idRooms));
        }



    }
    /**
     * This is the subset of getValuesTo that covers only the profile rows and the birth date,
     * using the same keys and rules.
     */
    public void getDynamicParameters(HashMap<String, String> parms) {
        for(int i=0;i<layoutForDynamicChildSection.getChildCount();i++){
            TextInputField textViewFromDynamicLayout = (TextInputField) layoutForDynamicChildSection.getChildAt(i).findViewById(R.id.childEditName);

            Editable enteredText = textViewFromDynamicLayout.getText();
            if(enteredText!=null)parms.put(layoutForDynamicChildSection.getChildAt(i).getTag()+"", enteredText.toString());
        }
        parms.put("day", String.valueOf(editDofB.getTag(R.id.dateDay)));
        parms.put("month", String.valueOf(editDofB.getTag(R.id.dateMonth)));
        parms.put("year", String.valueOf(editDofB.getTag(R.id.dateYear)));

    }
    /**
     * This returns one line per failed check, each ending with a newline, and an empty string
     * means the form passed. It checks the required fixed fields, any ticked visit or start date
     * that has no value, and each empty picker row, which is reported by its helper title.
     */
    public String getDataToAlert() {
        String allError = "";
        if (TextUtils.isEmpty(etFirstName.getText().toString().trim())) {
            allError = context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chFirstName) + "\n";
        }

         if (TextUtils.isEmpty(etLastName.getText().toString().trim())) {
            allError = allError + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chLastName) + "\n";
        }

        if (TextUtils.isEmpty(editGender.getText().toString().trim())) {
            allError = allError + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_boyOrGirl) + "\n";
        }

         if (TextUtils.isEmpty(editRoom.getText().toString().trim())) {
            allError = allError + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chRoom) + "\n";
        }
         if (TextUtils.isEmpty(editDofB.getText().toString().trim())) {
            allError = allError + context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chDOB) + "\n";
        }

        if (childStart.isChecked() && TextUtils.isEmpty(childSelectStart.getText())) {
            allError = allError + context.getString(R.string.children_waiting_overview_item_start) + "\n";
        }
        if (childVisit.isChecked() && TextUtils.isEmpty(childSelectVisit.getText())) {
            allError = allError + context.getString(R.string.children_waiting_overview_item_visit) + "\n";
        }

        for(int i = 0; i<layoutForDynamicChildSection.getChildCount(); i++){
            if(layoutForDynamicChildSection.getChildAt(i).getTag(R.id.profile_type).equals("2")){
                View v = layoutForDynamicChildSection.getChildAt(i);
                String title = (String) layoutForDynamicChildSection.getChildAt(i).getTag(R.id.profile_title);
                TextInputField textMultiDynamicLayout = v.findViewById(R.id.childEditName);

                if (TextUtils.isEmpty(textMultiDynamicLayout.getText().toString())) {
                    allError = allError +title+ "\n";
                }
            }
        }

        return allError;

    }

    private void showDateDialog() {
        // The dialog opens on today, with the earliest date 1 January 1998 (Calendar months start
        // at 0) and the latest date today.
        final Calendar calendarNow = Calendar.getInstance(Locale.UK);
        final Calendar calendarMin = Calendar.getInstance(Locale.UK);
        Calendar calendarMax = Calendar.getInstance(Locale.UK);
        calendarMin.set(1998, 0, 1);
        calendarMax.set(calendarMax.get(Calendar.YEAR), calendarMax.get(Calendar.MONTH),
                calendarMax.get(Calendar.DAY_OF_MONTH));
        DatePickerDialog datePickerDialog = new DatePickerMinMax(context, onDateSetListener, calendarMin, calendarMax, calendarNow);
        datePickerDialog.show();
    }

    /**
     * The address is returned in a fixed order: postcode, street, area, town, country.
     */
    public String[] infoToCopy() {
        return new String[]{etPostCode.getText().toString(), etStreetHouse.getText().toString(), etArea.getText().toString(),
                etTown.getText().toString(), etCountry.getText().toString()};
    }


    private ArrayList<String> genders;

    /**
     * This only acts for ACL "3". It sets the room to the one belonging to the admin whose uid
     * matches TotalApp.AID. If several admins match, the last one wins, and if none match, the
     * room is left unchanged.
     */
    public void setAdmins(List<Admin> admins) {

        int adAmount = admins.size();
        if (TotalApp.ACL.equals("3")) {
            for (int i = 0; i < adAmount; i++) {
                if (admins.get(i).getUid().equals(TotalApp.AID)) {
                    editRoom.setText(admins.get(i).getRoomTitle());
                    idRooms = admins.get(i).getRoomId();
                }
            }
        }

    }
    private final List<BaseRoom> rooms = new ArrayList<>();
    private ArrayList<BaseRoom> shownRooms;
    /**
     * This replaces the list used by the next room sheet. A sheet that is already open keeps its
     * own snapshot in shownRooms.
     */
    public void setRooms(List<BaseRoom> newRooms) {
        rooms.clear();
        rooms.addAll(newRooms);
    }

    public void showHideInfocell(boolean b) {
        infocellHelperView.setVisibility(b?View.VISIBLE:View.GONE);
    }
    /**
     * The room case copies rooms into shownRooms before showing it, so the picked index maps to
     * the same list that was displayed even if setRooms runs while the sheet is open.
     */
    private void showHelpersPopup(int type) {

        switch (type) {

            case POPUP_TYPE_GENDER:
                BottomListFragment sheetDialog = BottomListFragment.newInstance(genders, this, context.getString(R.string.children_allChildren_addEdit_helper_gender), POPUP_TYPE_GENDER);
                sheetDialog.show(((ActivityNavigateMoxy)context).getSupportFragmentManager(), "BottomListFragment");
                break;
            case POPUP_TYPE_ROOM:
               shownRooms = new ArrayList<>(rooms);
               BottomListFragment sheetDialog1 = BottomListFragment.newInstance(new ArrayList(shownRooms), this, context.getString(R.string.child_rooms), POPUP_TYPE_ROOM);
               sheetDialog1.show(((ActivityNavigateMoxy)context).getSupportFragmentManager(), "BottomListFragment");
                break;
        }

    }

    @Override
    public void onListItemClicked(int number, int type) {

        switch (type) {
            case POPUP_TYPE_GENDER:
                editGender.setText(genders.get(number));
                gender = number;
                break;

            case POPUP_TYPE_ROOM:
                // This falls back to rooms if no room sheet has been shown yet. Otherwise it uses
                // the snapshot taken when the sheet opened.
                BaseRoom room = (shownRooms != null ? shownRooms : rooms).get(number);
                editRoom.setText(room.getTitle());
                idRooms = room.getId();
                break;
        }

    }
}
