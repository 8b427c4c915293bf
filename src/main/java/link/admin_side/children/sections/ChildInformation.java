/*
 * Builds the child-information part of the add/edit child form inside a given container and turns
 * what the user entered into request parameters. The constructor inflates the layout, starts an
 * admin-list request and wires every field, then fills the fields from an existing ChildItem when
 * one is given. Extra profile fields are built from the item's profiles or, when there is no item,
 * from a profile list fetched from the server. Gender, room and room-move choices come from
 * bottom-sheet lists that report back through onListItemClicked, and date pickers write their
 * results into field text and tags. The caller then uses getDataToAlert to collect messages for
 * empty required fields and getValuesTo to put the entered values into a parameter map, and
 * getValuesTo reads the date tags and the room ids that the pickers and setAdmins stored.
 */
package link.admin_side.children.sections;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.data.ChildItem;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.data.ProfileList;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.DatePickerMinMax;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Receives the admin list through setAdmins and every bottom-sheet pick made with this as listener
 * through onListItemClicked.
 */
public class ChildInformation implements IGeneralAdmins, BottomSheetClickListener {

    /**
     * Popup type codes passed to BottomListFragment and handed back to onListItemClicked, which
     * switches on them to know which field a picked position belongs to.
     */
    private static final int POPUP_TYPE_GENDER = 0;
    private static final int POPUP_TYPE_ROOM = 1;
    private static final int POPUP_TYPE_ROOM_MOVE = 2;
    int progressId = 1000;
    private Activity context;
    private LinearLayout layoutForDynamicChildSection;
    private RightCheckboxSpoiler checkSenco, checkParentAlert,checkInNappies,
            checkFunded, checkEnglish, checkPremium;
    private TextInputField editFirstName, editSecName, editPostCode,
            editHouse, editArea, editTown, editCountry, editDofB,
            editRoom, editStarting, editFinished, editRoomMove, editRoomDate, editGender;

    /**
     * Snapshot of field values, refreshed by getDataFrom each time getValuesTo runs.
     */
    private String postCode, house, area, town, country, dayOfB, genderLabel, room,
            roomMove,firstName, secName,startDate,
            finishedDate;
    private ProfileList profileList;
    /**
     * Gender code sent to the server: 0 and 1 are positions in genders (boy, girl); -1 means
     * nothing was chosen or loaded and is sent as "-1".
     */
    private int gender = -1;
    private int day, month, year;
    private ArrayList<String> genders;
    /**
     * View tag keys used on each dynamic profile row; the row's plain tag (setTag without a key)
     * holds the request key, these keys hold its type and the label shown in alerts.
     */
    private static final int TAG_KEY_TITLE = R.id.profile_title;
    private static final int TAG_KEY_TYPE = R.id.profile_type;
    private ChildItem item;
    private LinearLayout linearLayoutShow;
    public boolean isShow;
    private InfocellHelperView infocell;

    /**
     * Field initializers, including listRoomItems and the room ids declared further down, run
     * before this body, so initViewField can add to listRoomItems safely.
     */
    public ChildInformation(Activity context, LinearLayout view,
                            ChildItem item,ArrayList<RoomItem> roomList) {
        final View rootView = View.inflate(context, R.layout.fragment_child_1, null);
        view.addView(rootView);
        // The admin-list response is delivered to setAdmins on this object.
        new GeneralRequest().getListAdmins(context, this, false);
        this.roomList = roomList;
        this.item = item;
        this.context = context;

        // With an item, its profiles are used directly and no profile request is made in initView.
        if (item != null) {
            LogApp.debug("ChildTag", "childItem " + item);
            LogApp.debug("ChildTag", "getProfiles " + item.getProfiles());
            profileList = new ProfileList();
            profileList.setList_child_profile(item.getProfiles());
            // When the item already has a child record and ChildrenAddEditActivity.type is not 3,
            // the whole container passed in is hidden, though its fields are still filled.
            if (item.getChild() != null && ChildrenAddEditActivity.type != 3) {
                view.setVisibility(View.GONE);
            }
        }
        // The order matters: position 0 is boy and position 1 is girl, and onListItemClicked
        // stores the picked position as the gender code.
        this.genders = new ArrayList<>();
        this.genders.add(context.getString(R.string.children_allChildren_viewAddEdit_item_boy));
        this.genders.add(context.getString(R.string.children_allChildren_viewAddEdit_item_girl));

        initView(rootView);
    }


    /**
     * The time row for a room move starts hidden and is shown only after a real room is picked for
     * the move.
     */
    private void initView(View rootView) {
        linearLayoutShow = rootView.findViewById(R.id.showTime);
        linearLayoutShow.setVisibility(View.GONE);
        layoutForDynamicChildSection = rootView
                .findViewById(R.id.layoutForDynamicChildSection);
        // With a profile list from the item, dynamic rows are added at once; otherwise they are
        // added later, when the server responds.
        if (profileList != null) {
            makeProfileOperation();
        } else {
            requestTaskProfile();
        }
        // setIfEdit must run after initViewField, because it writes into the views that
        // initViewField looks up.
        initViewField(rootView);
        setIfEdit();

    }

    /**
     * Adds one row per profile to layoutForDynamicChildSection in list order, picking the layout
     * by profile type: "0" uses the area layout, "2" the multi layout, and any other type the
     * single layout.
     */
    private void makeProfileOperation() {
        int size = profileList.getProfileList().size();
        View view;
        for (int i = 0; i < size; i++) {
            Profile profile = profileList.getProfileList().get(i);
            // A profile with a null type throws here, since equals is called on the type.
            if (profile.getType().equals("0")) {
                view = View.inflate(context, R.layout.child_field_area, null);
            } else if (profile.getType().equals("2")) {
                view = View.inflate(context, R.layout.child_field_multi, null);
            } else {
                view = View.inflate(context, R.layout.child_field_single, null);
            }
            final TextInputField editTextFromDynamicLayout = view.findViewById(R.id.childEditName);
            if (profile.getTitle() != null) {
                editTextFromDynamicLayout.setText(profile.getTitle());
            }
            // Only type "2" rows are required; their hint gets ":*" and getDataToAlert checks them
            // for emptiness.
            if (profile.getType().equals("2")) {
                editTextFromDynamicLayout.setRequired(true);
                editTextFromDynamicLayout.setHint(profile.getHelperTitle()+":*");
            } else {
                editTextFromDynamicLayout.setHint(profile.getHelperTitle()+":");
            }
            // The plain tag is the profile's idname, which getValuesTo uses as the request key for
            // this row's text.
            view.setTag(profile.getIdname());
            view.setTag(TAG_KEY_TYPE, profile.getType());
            view.setTag(TAG_KEY_TITLE, profile.getTitle());
            if (profile.getType().equals("2")) {
                final int index = i;
                // Options of a required profile field are stored as a ";"-separated list
                editTextFromDynamicLayout.setPickerMode(v -> {
                    String content = profileList.getProfileList().get(index).getContent();
                    final String[] arrayType;
                    if (content != null) {
                        arrayType = content.split(";");
                        // For example, content "A;B" gives a sheet with the two entries "A" and
                        // "B", and picking position 1 sets the text to "B"; with null content,
                        // tapping the field does nothing.
                        BottomListFragment.newInstance(new ArrayList<>(Arrays.asList(arrayType)),
                                new BottomSheetClickListener() {
                                    @Override
                                    public void onListItemClicked(int position, int popUpType) {
                                        editTextFromDynamicLayout.setText(arrayType[position]);
                                    }
                                }, profile.getHelperTitle(),
                                content.hashCode()).show(((ActivityNavigateMoxy)context).getSupportFragmentManager()
                                , BottomListFragment.class.getSimpleName());
                    }
                });
                // For type "2" rows the title tag is replaced by the helper title, so the alert in
                // getDataToAlert shows the field's label instead of its current value.
                view.setTag(TAG_KEY_TITLE,profile.getHelperTitle());
            }
            layoutForDynamicChildSection.addView(view);
        }
    }

    /**
     * Fetches the profile definitions asynchronously; rows are added only if the response's
     * result.complete flag is true, and on failure the section just has no dynamic rows.
     */
    private void requestTaskProfile() {
        NetworkUtils
                .getAsyncHttp(context)
                .get(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile&$limitstart=0"
                        + TotalApp.getAuthToken(),
                        new BaseResponseHandler<Boolean>() {
                    // The Boolean response is the value that parseResponse returned.
                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            String rawJsonResponse,
                            Boolean response) {

                        super.onSuccess(statusCode, headers, rawJsonResponse,
                                response);

                        if (response) {

                            // The whole raw response is parsed into ProfileList, not only the
                            // result object read in parseResponse.
                            Gson gson = new GsonBuilder().create();
                            profileList = gson.fromJson(rawJsonResponse,
                                    ProfileList.class);
                            // The server's title becomes the hint (helper title) and the title is
                            // cleared, so makeProfileOperation sets no starting text for a new
                            // child.
                            for (Profile h : profileList.getProfileList()) {
                                h.setHelperTitle(h.getTitle());
                                h.setTitle("");
                            }
                            makeProfileOperation();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable throwable,
                            String rawJsonData,
                            Boolean errorResponse) {

                        super.onFailure(	statusCode, headers, throwable,
                                rawJsonData, errorResponse);
                        LogApp.debug("profile", "Failure" + throwable);
                    }

                    // Returns the boolean at result.complete; a response without those keys throws
                    // from the JSONObject getters.
                    @Override
                    protected Boolean parseResponse(String rawJsonData,
                                                    boolean isFailure) throws Throwable {
                        LogApp.debug("profile", "rawJsonData " + rawJsonData);
                        JSONObject jsonData = new JSONObject(rawJsonData);
                        JSONObject result = jsonData.getJSONObject("result");
                        boolean childProf = result.getBoolean("complete");

                        return childProf;
                    }
                });
    }

    /**
     * Looks up and configures the static fields, sets which are required and attaches pickers,
     * then builds the room-move list.
     */
    private void initViewField(View rootView) {
        infocell = rootView.findViewById(R.id.childText1);
        ((ActivityNavigateMoxy)context).addInfoCellHelper(infocell);
        checkSenco = rootView
                .findViewById(R.id.checkChild);
        checkParentAlert = rootView
                .findViewById(R.id.checkChild2);
        // Parent alert defaults to checked; setIfEdit overwrites it from the child record when
        // editing.
        checkParentAlert.setChecked(true);

        checkInNappies = rootView
                .findViewById(R.id.checkChild03);

        checkFunded = rootView
                .findViewById(R.id.checkChild3);
        checkEnglish = rootView
                .findViewById(R.id.checkChild4);
        checkPremium = rootView
                .findViewById(R.id.checkChild5);

        checkSenco.enable();
        checkParentAlert.enable();
        checkInNappies.enable();
        checkFunded.enable();
        checkEnglish.enable();
        checkPremium.enable();
        editFirstName = rootView
                .findViewById(R.id.childEditName1);
        editFirstName.setRequired(true);
        editSecName = rootView
                .findViewById(R.id.childEditName2);
        editSecName.setRequired(true);
        editPostCode = rootView
                .findViewById(R.id.childEditName3);
        editHouse = rootView.findViewById(R.id.childEditName4);
        editArea = rootView.findViewById(R.id.childEditName5);
        editTown = rootView.findViewById(R.id.childEditName6);
        editCountry = rootView
                .findViewById(R.id.childEditName7);

        editGender = rootView
                .findViewById(R.id.childEditName13);
        editGender.setRequired(true);
        // The gender field opens the gender sheet instead of taking typed input.
        editGender.setPickerMode(v -> showHelpersPopup(POPUP_TYPE_GENDER));

        editDofB = rootView
                .findViewById(R.id.childEditName14);
        editDofB.setRequired(true);
        editDofB.setPickerMode(v -> showDateDialog());

        editRoom = rootView
                .findViewById(R.id.childEditName15);
        editRoom.setRequired(true);
        // When TotalApp.ACL equals "3", tapping the room field does nothing; the room is set by
        // setAdmins instead.
        editRoom.setPickerMode(v -> {
            if(!TotalApp.ACL.equals("3")){
                showHelpersPopup(POPUP_TYPE_ROOM);
            }
        });

        editRoomMove = rootView
                .findViewById(R.id.childEditName16);
        editRoomMove.setPickerMode(v -> showHelpersPopup(POPUP_TYPE_ROOM_MOVE));
        // When TotalApp.ACL equals "3", the room-move field is hidden and cannot be picked.
        if(TotalApp.ACL.equals("3")){
            editRoomMove.setVisibility(View.GONE);
        }else{
            editRoomMove.setRequired(false);
        }
        editStarting = rootView
                .findViewById(R.id.childEditName18);
        // Start and finish dates go through DateUtils, which sets these fields itself; getDataFrom
        // reads their tags.
        editStarting.setPickerMode(v -> DateUtils.showNewDateDialog(context, editStarting));

        editFinished = rootView
                .findViewById(R.id.childEditName19);
        editFinished.setPickerMode(v -> DateUtils.showNewDateDialog(context, editFinished));
        editRoomDate = rootView.findViewById(
                R.id.childEditNameTime);
        // The room-move date uses its own picker limited to future dates.
        editRoomDate.setPickerMode(v -> showDateDialogFuture());
        // The room-move list always starts with a "none" entry at position 0, so its positions are
        // one higher than in roomList; onListItemClicked treats position 0 as clearing the move.
        RoomItem roomItem = new RoomItem();
        roomItem.setTitle(context.getString(R.string.application_item_none));
        listRoomItems.add(roomItem);
        if(roomList!=null) {
            listRoomItems.addAll(roomList);
        }
        // The nappies checkbox is always hidden, though setIfEdit may still check it and
        // getValuesTo still reads it.
        checkInNappies.setVisibility(View.GONE);

    }

    /**
     * Fills the fields from the existing child when editing; the checkboxes handled below are only
     * ever set to checked here, so unchecked flags keep their defaults.
     */
    private void setIfEdit() {
        if (item != null) {
            if (item.getChild() != null) {
                if (item.getChild().getSenco() != null
                        && item.getChild().getSenco().equalsIgnoreCase("on")) {
                    checkSenco.setChecked(true);
                }

                // Unlike the other checkboxes, parent alert is set both ways from the record.
                checkParentAlert.setChecked(item.getChild().isParentShowAlert());

                // When ChildrenAddEditActivity.type is 3, first name, gender, birth date and start
                // and finish dates are not loaded, so they start empty.
                if(ChildrenAddEditActivity.type != 3) {
                    editFirstName.setText(item.getChild().getFirstName());
                }
                editSecName.setText(item.getChild().getLastName());
                editPostCode.setText(item.getChild().getChPostcode());
                editHouse.setText(item.getChild().getChStreet1());
                editArea.setText(item.getChild().getChArea());
                editCountry.setText(item.getChild().getChCounty());
                editTown.setText(item.getChild().getChTown());
                if(ChildrenAddEditActivity.type != 3) {
                    // Any gender value other than "0" is loaded as girl (code 1).
                    if (item.getChild().getGender().equals("0")) {
                        editGender.setText(context
                                .getString(R.string.children_allChildren_viewAddEdit_item_boy));
                        gender = 0;

                    } else {
                        editGender.setText(context
                                .getString(R.string.children_allChildren_viewAddEdit_item_girl));
                        gender = 1;
                    }
                }
                if (item.getChild().getSenco() != null) {
                    if (item.getChild().getSenco().equalsIgnoreCase("on")) {
                        checkSenco.setChecked(true);
                    }
                }
                if (item.getChild().getInNappies() != null) {
                    if (item.getChild().getInNappies().equalsIgnoreCase("1")) {
                        checkInNappies.setChecked(true);
                    }
                }
                if (item.getChild().getFunded() != null) {
                    if (item.getChild().getFunded().equalsIgnoreCase("1")) {
                        checkFunded.setChecked(true);
                    }
                }

                if (item.getChild().getEnglish() != null) {
                    if (item.getChild().getEnglish().equalsIgnoreCase("1")) {
                        checkEnglish.setChecked(true);
                    }
                }
                if (item.getChild().getPremium() != null) {
                    if (item.getChild().getPremium().equalsIgnoreCase("1")) {
                        checkPremium.setChecked(true);
                    }

                }
                // The text shows the formatted date while the tag keeps the value getDataFrom
                // later splits into day, month and year.
                if(ChildrenAddEditActivity.type != 3) {
                    editDofB.setText((new DateFormat(item.getChild().getBirth())
                            .getCurrentDateFormat()));
                    editDofB.setTag(DateUtils.getRightDate(item.getChild().getBirth()));
                }

                // Start and finish dates are loaded only when DateUtils accepts them as valid;
                // otherwise their tags stay null and getDataFrom sends empty strings.
                if(ChildrenAddEditActivity.type != 3) {
                    if (DateUtils.isValidDate(item.getChild().getStarting())) {
                        editStarting.setText((new DateFormat(DateUtils.getRightDate(item.getChild().getStarting()))
                                .getCurrentDateFormat()));
                        editStarting.setTag(DateUtils.getRightDate(item.getChild().getStarting()));
                    }
                    if (DateUtils.isValidDate(item.getChild().getFinished())) {
                        editFinished.setText((new DateFormat(DateUtils.getRightDate(item.getChild().getFinished()))
                                .getCurrentDateFormat()));
                        editFinished.setTag(DateUtils.getRightDate(item.getChild().getFinished()));
                    }
                }

                // Only the room title is loaded; idRooms stays -1, so getValuesTo falls back to
                // the child's stored room id unless another room is picked.
                editRoom.setText(item.getChild().getRoomTitle());

            }
        }
    }

    /**
     * Limits the room-move date to between two days from today and fifteen years from today, with
     * today shown first.
     */
    private void showDateDialogFuture() {
        Calendar todayCalendar = Calendar.getInstance(Locale.UK);
        Calendar minimumCalendar = Calendar.getInstance(Locale.UK);
        Calendar maximumCalendar = Calendar.getInstance(Locale.UK);
        // Calendar is lenient by default, so adding 2 to the day rolls past the month end: 30
        // January gives 1 February.
        minimumCalendar.set(minimumCalendar.get(Calendar.YEAR),
                minimumCalendar.get(Calendar.MONTH),
                minimumCalendar.get(Calendar.DAY_OF_MONTH) + 2);
        maximumCalendar.set(maximumCalendar.get(Calendar.YEAR) + 15,
                maximumCalendar.get(Calendar.MONTH),
                maximumCalendar.get(Calendar.DAY_OF_MONTH));
        DatePickerMinMax dialog = new DatePickerMinMax(context,
                futureDateSetListener, minimumCalendar, maximumCalendar,
                todayCalendar);

        dialog.show();

    }

    /**
     * Copies field texts into the snapshot fields and splits the birth-date tag into separate
     * year, month and day tags.
     */
    private void getDataFrom() {
        firstName = editFirstName.getText().toString();
        secName = editSecName.getText().toString();
        postCode = editPostCode.getText().toString();
        house = editHouse.getText().toString();
        area = editArea.getText().toString();
        town = editTown.getText().toString();
        country = editCountry.getText().toString();
        genderLabel = editGender.getText().toString();
        room = editRoom.getText().toString();
        roomMove  = editRoomMove.getText().toString();
        LogApp.debug("child","editDofB.getTag() "+editDofB.getTag());
        // The substrings assume a dd.MM.yyyy tag, as onDateSetListener writes: "05.03.2020" gives
        // year "2020", month "03" and day "05". With no tag, the split tags are left as they were.
        if(editDofB.getTag() !=null) {
            dayOfB = editDofB.getTag().toString();
            LogApp.debug("child","dayOfB "+dayOfB);
            editDofB.setTag(R.id.dateYear,dayOfB.substring(6,10));
            editDofB.setTag(R.id.dateMonth,dayOfB.substring(3,5));
            editDofB.setTag(R.id.dateDay, dayOfB.substring(0,2));

        }

        // An unset start or finish date is sent as an empty string rather than left out.
        if(editStarting.getTag() !=null){
            startDate = editStarting.getTag().toString();
        }else{
            startDate = "";
        }

        if(editFinished.getTag() !=null){
            finishedDate = editFinished.getTag().toString();
        }else{
            finishedDate = "";
        }
    }

    /**
     * Puts the child's fields into requestParams under the server's keys and returns the same map;
     * if anything throws partway, the exception is swallowed and the map is returned with only the
     * keys put so far.
     */
    public HashMap<String, String> getValuesTo(
            HashMap<String, String> requestParams) {
        try {
            getDataFrom();
            requestParams.put("first_name",
                    firstName);
            requestParams.put("last_name",
                    secName);
            requestParams.put("ch_postcode",
                    postCode);
            requestParams.put("ch_street_1",
                    house);
            requestParams.put("ch_area", area);
            requestParams.put("ch_town",
                    town);
            if(country !=null) {
                requestParams.put("ch_county",
                        country);
            }

            // Each dynamic row adds one pair: its idname tag as key and its current text as value,
            // so rows added after a late profile response are included too.
            for (int i = 0; i < layoutForDynamicChildSection.getChildCount(); i++) {
                View view = layoutForDynamicChildSection.getChildAt(i);
                TextInputField editText = view.findViewById(R.id.childEditName);
                String idname = view.getTag() + "";
                String inputText = editText.getText().toString();
                requestParams.put(idname, inputText);
            }

            requestParams.put("gender", gender + "");

            // If no birth date was set, the tags are null and string concatenation sends the text
            // "null".
            requestParams.put("day", editDofB.getTag(R.id.dateDay)+"");
            requestParams.put("month",editDofB.getTag(R.id.dateMonth)+"");
            requestParams.put("year",editDofB.getTag(R.id.dateYear)+"");



            // Except for displ_alert, which is always sent as true or false, a checkbox flag is
            // put only when checked; an unchecked box leaves its key out.
            if (checkSenco.isChecked()) {
                requestParams.put("senco", "on");
            }

            if (checkParentAlert.isChecked()) {
                requestParams.put("displ_alert",   "true");
            }else{
                requestParams.put("displ_alert",   "false");
            }

            if (checkInNappies.isChecked()) {
                requestParams.put("in_nappies",  "1");
            }

            if (checkFunded.isChecked()) {
                requestParams.put("funded",  "1");
            }

            if (checkEnglish.isChecked()) {
                requestParams.put("english_as_addition",   "1");
            }

            if (checkPremium.isChecked()) {
                requestParams.put("premium",   "1");
            }


            // The move room and its date are sent only when a real room was picked for the move,
            // which onListItemClicked marks by an id other than -1.
            if(idRoomsMove != -1) {
                requestParams.put("waiting_1_room", idRoomsMove+"");
                requestParams.put("waiting_1_date", editRoomDate.getText().toString());
            }

            requestParams.put("published", "1");

            requestParams.put("starting",  startDate);
            requestParams.put("finished",  finishedDate);

            // With no room picked in this session and none set by setAdmins, the child's stored
            // room id is sent.
            if(idRooms==-1) {
                requestParams.put("room",   String.valueOf(item.getChild().getRoomId()));
            }else{
                requestParams.put("room",   String.valueOf(idRooms));
            }
            LogApp.debug("child","requestParams "+requestParams);
        } catch (Exception e) {
        }
        return requestParams;
    }

    /**
     * Limits the birth date to between 1 January 1998 and today; the month argument 0 is January
     * in Calendar.
     */
    private void showDateDialog() {
        Calendar todayCalendar = Calendar.getInstance(Locale.UK);
        Calendar minimumCalendar =Calendar.getInstance(Locale.UK);


        Calendar maximumCalendar = Calendar.getInstance(Locale.UK);
        minimumCalendar.set(1998,0,1);
        maximumCalendar.set(maximumCalendar.get(Calendar.YEAR), maximumCalendar.get(Calendar.MONTH), maximumCalendar.get(Calendar.DAY_OF_MONTH));
        DatePickerMinMax dialog =new DatePickerMinMax(context, onDateSetListener, minimumCalendar,maximumCalendar, todayCalendar);
        dialog.show();
    }


    /**
     * Writes the picked date into the room-move field as day.month.year, padding day and month to
     * two digits.
     */
    final DatePickerDialog.OnDateSetListener futureDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            day = selectedDay;
            // DatePicker months start at 0, so 1 is added: March comes in as 2 and is written as
            // 3.
            month = selectedMonth + 1;
            year = selectedYear;
            // For example, 5 March 2020 becomes "05.03.2020", and 15 November 2020 becomes
            // "15.11.2020".
            if (month < 10) {
                if (selectedDay < 10) {
                    editRoomDate.setText("0"
                            + selectedDay + "." + "0"
                            + (month) + "." + year);


                } else {
                    editRoomDate.setText( selectedDay
                             + "." + "0"
                            + (month) + "." + year);

                }
            } else {
                if (selectedDay < 10) {
                    editRoomDate.setText("0"
                            + selectedDay + "." + month
                            + "." + year);

                } else {
                    editRoomDate.setText(selectedDay
                             + "." + month
                            + "." + year);

                }
            }

        }
    };

    /**
     * Builds the same padded dd.MM.yyyy string as futureDateSetListener, keeps it as the
     * birth-date tag for getDataFrom and shows it reformatted in the field.
     */
    final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            day = selectedDay;
            month = selectedMonth + 1;
            year = selectedYear;
            String res;
            if (month < 10) {
                if (selectedDay < 10) {
                    res = "0"
                            + selectedDay + "." + "0"
                            + (month) + "." + year;


                } else {
                    res = selectedDay
                            + "." + "0"
                            + (month) + "." + year;

                }
            } else {
                if (selectedDay < 10) {
                    res = "0"
                            + selectedDay + "." + month
                            + "." + year;

                } else {
                    res = selectedDay
                            + "." + month
                            + "." + year;

                }
            }
            editDofB.setTag( res);
            editDofB.setText((new DateFormat(res)
                    .getCurrentDateFormat()));

        }
    };



    /**
     * returns the alert messages for empty required child info fields
     ***/
    public String getDataToAlert() {
        // Each empty required field adds its own line and is marked by validateInput, so an empty
        // result means nothing required is missing.
        StringBuilder message = new StringBuilder();

        if(TextUtils.isEmpty(editFirstName.getText().toString().trim())){
            message.append(context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chFirstName));
            message.append("\n");

            editFirstName.validateInput();

        }
        if(TextUtils.isEmpty(editSecName.getText().toString().trim())){
            message.append(context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chLastName));
            message.append("\n");

            editSecName.validateInput();
        }

        if(TextUtils.isEmpty(editGender.getText().toString().trim())){
            message.append(context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_boyOrGirl));
            message.append("\n");

            editGender.validateInput();
        }

        if(TextUtils.isEmpty(editRoom.getText().toString().trim())){
            message.append(context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chRoom));
            message.append("\n");

            editRoom.validateInput();
        }

        if(TextUtils.isEmpty(editDofB.getText().toString().trim())){
            message.append(
                    context.getString(R.string.children_allChildren_addEdit_alert_emptyFields_chDOB));
            message.append("\n");
            editDofB.validateInput();
        }

        // The move date becomes required only while a move room is picked; otherwise the
        // requirement is removed again, so a later check no longer flags it.
        if(idRoomsMove != -1 &&
                TextUtils.isEmpty(editRoomDate.getText().toString().trim())){
            message.append(
                    context.getString(R.string.child_data_alert_6));
            message.append("\n");
            editRoomDate.setRequired(true);
            editRoomDate.validateInput();
        }else{
            editRoomDate.setRequired(false);
        }

        // Only type "2" rows are checked, and their title tag holds the label set in
        // makeProfileOperation.
        for (int i = 0; i < layoutForDynamicChildSection.getChildCount(); i++) {
            if(layoutForDynamicChildSection.getChildAt(i).getTag(TAG_KEY_TYPE).equals("2")) {
                View view = layoutForDynamicChildSection.getChildAt(i);
                String tag = (String) layoutForDynamicChildSection.getChildAt(i).getTag(TAG_KEY_TITLE);
                TextInputField editText = view.findViewById(R.id.childEditName);
                if(TextUtils.isEmpty(editText.getText())) {
                    message.append(tag);
                    message.append("\n");
                    editText.validateInput();
                }
            }
        }


        return message.toString();

    }

    /**
     * Returns five address values in a fixed order: postcode, house, area, town, county.
     */
    public String[] infoToCopy() {
        String[] info = { editPostCode.getText().toString(), editHouse.getText().toString(),
                editArea.getText().toString(), editTown.getText().toString(),
                editCountry.getText().toString() };

        return info;
    }

    /**
     * Entries shown in the room-move sheet: a "none" entry first, then every entry of roomList.
     */
    private ArrayList<RoomItem> listRoomItems = new ArrayList<>();
    private ArrayList<RoomItem> roomList;
    /**
     * Only when TotalApp.ACL equals "3": finds the admin whose uid equals TotalApp.AID and takes
     * that admin's title and room as the child's room; if several match, the last one wins.
     */
    @Override
    public void setAdmins(Admins admins) {


        int roomCount = admins.getAdminList().size();
        if(TotalApp.ACL.equals("3")) {
            for (int i = 0; i < roomCount; i++) {
                if (admins.getAdminList().get(i).getUid().equals(TotalApp.AID)) {
                    editRoom.setText(admins.getAdminList().get(i).getTitle());
                    idRooms = admins.getAdminList().get(i).getRoom();
                }
            }
        }

    }
    /**
     * Room ids picked in this session; -1 means nothing picked, which getValuesTo and
     * getDataToAlert check for.
     */
    private long idRooms  = -1;
    private long idRoomsMove = -1;



    /**
     * The info cell shows only when isMonthly is true, and nothing happens if initViewField has
     * not found it.
     */
    public void showHideInfocell(boolean isMonthly){
        if(infocell!=null) {
            infocell.setVisibility(isMonthly ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Opens the bottom sheet for the given popup type with this as listener, so the pick comes
     * back to onListItemClicked with the same type.
     */
    private void showHelpersPopup(int popupType) {
        switch (popupType){
            case POPUP_TYPE_GENDER:
                BottomListFragment.newInstance(genders,this,
                        context.getString(R.string.children_allChildren_addEdit_helper_gender),
                        popupType).show(((ActivityNavigateMoxy)context).getSupportFragmentManager()
                        , BottomListFragment.class.getSimpleName());
                break;
            case POPUP_TYPE_ROOM:
                // The room sheet gets a copy of roomList in the same order, so a picked position
                // indexes roomList directly.
                BottomListFragment.newInstance(new ArrayList<>(roomList),this,
                        context.getString(R.string.child_rooms),
                        popupType).show(((ActivityNavigateMoxy)context).getSupportFragmentManager()
                        , BottomListFragment.class.getSimpleName());
                break;
            case POPUP_TYPE_ROOM_MOVE:
                // The move sheet uses listRoomItems, so position 0 is the "none" entry.
                BottomListFragment.newInstance(listRoomItems,this,
                        context.getString(R.string.child_rooms),
                        popupType).show(((ActivityNavigateMoxy)context).getSupportFragmentManager()
                        , BottomListFragment.class.getSimpleName());
                break;
        }
    }
    /**
     * Applies a bottom-sheet pick to the field for the given popup type and stores the matching
     * code or room id.
     */
    @Override
    public void onListItemClicked(int position, int popUpType) {
        switch (popUpType){
            case POPUP_TYPE_GENDER:
                editGender.setText(genders.get(position));
                gender = position;
                break;
            case POPUP_TYPE_ROOM:
                editRoom.setText(roomList.get(position).getTitle());
                idRooms = roomList.get(position).getId();
                break;
            case POPUP_TYPE_ROOM_MOVE:
                RoomItem item = listRoomItems.get(position);
                // Picking "none" clears the move text, resets idRoomsMove to -1 and hides the
                // move-date row, so no move is sent or checked.
                if(position == 0){
                    editRoomMove.setText("");
                }else{
                    editRoomMove.setText(item.getTitle());
                }
                idRoomsMove = item.getId();
                if(position!=0){
                    linearLayoutShow.setVisibility(View.VISIBLE);
                }else{
                    idRoomsMove = -1;
                    linearLayoutShow.setVisibility(View.GONE);
                }
                break;
        }
    }
}
