/*
 * Builds and drives the first page of an accident record form. The same page creates a new record
 * or edits an existing one, in a staff variant or a parent variant chosen by whether parentItem is
 * null. The constructor inflates the matching layout into the given container and hides it, and
 * initView wires each input field, filling them from editAccidentItem when editing. Location
 * choices come from a server list fetched on demand and shown in a bottom sheet, and the chosen
 * location id is kept in the location field's tag. A typed new location name is checked against
 * that list and can be saved to the server. The hosting screen collects the form through getData,
 * which either returns the request parameters or shows an alert listing the empty fields and
 * returns an empty map.
 */
package link.admin_side.medical.medical_sections.accident.accidents;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;
import link.parent_side.medical.model.LocationParent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives picks from the bottom sheets through onListItemClicked; the sheet type constant passed
 * to each sheet comes back with the click and tells which field to fill.
 */
public class AccidentInfo implements BottomSheetClickListener {

    public DatePickerDialog.OnDateSetListener onDateSetListenerFull;
    /**
     * Helper text block at the top of the page; its wording depends on create or edit mode and on
     * the staff or parent variant.
     */
    private InfocellHelperView infocell;
    private TextInputField editTitle, editAction, editCondition, editRecordType, editDate,
            editTime, edtNewLocation, edtLocation, editDescription;

    private View view;
    private Activity context;
    /**
     * Record type labels in a fixed order: position plus one is the record code sent by getData,
     * so the three adds in the constructor must stay in the order accident, incident, existing
     * injury.
     */
    private ArrayList<String> strings = new ArrayList<>();
    /**
     * Sorted copy of the last fetched location list; bottom sheet positions index into it, so it
     * must match what the sheet shows.
     */
    private ArrayList<Locations.LocationItem> locationsList = new ArrayList<>();
    private TextInputField editInjury;
    /**
     * Non-null selects the parent variant: a different layout, parent endpoints and strings, no
     * record type picker, and the record code fixed at 3.
     */
    private MedicalViewItem.Medication parentItem;
    /**
     * Record being edited, or null when creating a new one.
     */
    private EditAccidentItem editAccidentItem;
    /**
     * True while the typed new location name matches an existing location, ignoring case; the add
     * button then refuses to save it.
     */
    private boolean isCurrActive;

    /**
     * Sheet types passed to BottomListFragment and matched again in onListItemClicked.
     */
    private static final int POPUP_TYPE_LOCATIONS = 0;
    private static final int POPUP_TYPE_RECORD = 1;


    public AccidentInfo(Activity context, LinearLayout frameLayout, EditAccidentItem editAccidentItem,
                        MedicalViewItem.Medication parentItem) {
        // Both layouts must contain every view id looked up in initView.
        if (parentItem != null)
            view = View.inflate(context, R.layout.medical_accident_parent_fragment1, null);
        else
            view = View.inflate(context, R.layout.medical_accident_fragment1, null);
        frameLayout.addView(view);
        // Added hidden; the caller decides when to show the page.
        frameLayout.setVisibility(View.GONE);

        strings.add(context.getString(R.string.accidents_add_helper_accident));
        strings.add(context.getString(R.string.accidents_add_helper_incident));
        strings.add(context.getString(R.string.accidents_add_helper_existingInjury));
        this.parentItem = parentItem;
        this.editAccidentItem = editAccidentItem;
        this.context = context;

        // Edit mode starts a location fetch so the saved location id can be turned into its name;
        // the reply handler writes to edtLocation, which only initView assigns, so initView must
        // have run before the reply is handled.
        if (editAccidentItem != null) {
            getLocation(null, false, null);
        }
        initView();
    }

    private void initView() {
        infocell = view.findViewById(R.id.medical_accident_fragment_helper);
        editTitle = view.findViewById(R.id.medical_accident_fragment_title);
        editTitle.setRequired(true);

        editRecordType = view.findViewById(R.id.medical_accident_fragment_record_type);
        // Only the staff variant picks a record type; the parent variant hides the field and
        // getData sends code 3.
        if (parentItem == null) {
            editRecordType.setRequired(true);
            editRecordType.setPickerMode(view -> showHelpersPopup(POPUP_TYPE_RECORD));
            // Until onChildSelected names a child, the create helper text uses a generic wording
            // in place of the child's name.
            infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                    view.getContext().getResources().getString(R.string.accidents_add_spoiler_create_infocell_android, "a child"))));
        } else {
            editRecordType.setVisibility(View.GONE);
            infocell.setText(context.getString(R.string.ps_medical_accidents_add_spoiler_record_infocell_android, parentItem.getFirst_name()));
        }

        editDate = view.findViewById(R.id.medical_accident_fragment_date);
        editDate.setRequired(true);
        // The field shows the formatted date while the edit field's tag keeps the raw date;
        // getData sends the tag, not the shown text.
        editDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editDate.getEditField().setTag(DateUtils.getCurrDate());
        editDate.setPickerMode(view -> DateUtils.showDateDialogFormat(context, editDate.getEditField()));

        editTime = view.findViewById(R.id.medical_accident_fragment_time);
        editTime.setRequired(true);
        editTime.setTag(DateUtils.getCurrTime());
        // Splits the current time assuming a two-digit hour, a separator and then minutes, e.g.
        // 09:45 gives hour 09 and minute 45, which getTimeFormat turns into the displayed time.
        String hour = DateUtils.getCurrTime().substring(0, 2);
        String minute = DateUtils.getCurrTime().substring(3);
        editTime.setText(DateFormat.getTimeFormat(hour, minute));
        editTime.setPickerMode(view -> DateUtils.showNewTimeDialog(context, editTime.getEditField()));

        edtLocation = view.findViewById(R.id.medical_accident_fragment_location);
        edtLocation.setRequired(true);
        // In edit mode the saved location id goes into the tag at once, so getData can send it
        // even if the location fetch never replaces it.
        if (editAccidentItem != null) {
            edtLocation.setTag(editAccidentItem.accidentList.location_id);
        }
        Button btnAdd = view.findViewById(R.id.medical_accident_fragment_button_add);
        // The picker is disabled until the list reply or a failure arrives, so repeated taps don't
        // start several requests; the empty-string argument asks for the list popup rather than
        // the edit-mode lookup.
        edtLocation.setPickerMode(view -> {
            edtLocation.setEnabled(false);
            if (parentItem == null)
                getLocation("", false, btnAdd);
            else
                getLocationParent("", false, btnAdd);
        });

        edtNewLocation = view.findViewById(R.id.medical_accident_fragment_location_new);
        // Reacts only after the text has changed; the other two callbacks are required by
        // TextWatcher and do nothing.
        edtNewLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit fetches the list again to check whether the name already
                // exists; clearing the field restores the placeholder hint.
                if (!android.text.TextUtils.isEmpty(s))
                    if (parentItem == null)
                        getLocation(s.toString(), true, btnAdd);
                    else
                        getLocationParent(s.toString(), true, btnAdd);
                else {
                    if (parentItem != null)
                        edtNewLocation.setSecondaryHint(R.string.ps_medical_accidents_add_edittext_newLocationPlaceholder);
                    else
                        edtNewLocation.setSecondaryHint(R.string.accidents_add_edittext_newLocationPlaceholder);
                }
            }
        });

        btnAdd.setOnClickListener(view -> {
            Editable newLocation = edtNewLocation.getText();
            // A name is saved only when one is typed and it is not already present; an empty field
            // and a duplicate name both show the same error toast.
            if (!isCurrActive && !android.text.TextUtils.isEmpty(newLocation)) {
                addLocation(newLocation.toString());
                // Clearing the field also resets the hint through the text watcher above.
                edtNewLocation.setText("");
            } else {
                ToastUtilsKt.showErrorToast(context, context.getString(R.string.accidents_add_alert_emptyFields_newLocation));
            }
        });

        editDescription = view.findViewById(R.id.medical_accident_fragment_description);
        editDescription.setRequired(true);

        editInjury = view.findViewById(R.id.medical_accident_fragment_injury);
        editInjury.setRequired(true);

        editAction = view.findViewById(R.id.medical_accident_fragment_action);
        editAction.setRequired(true);

        editCondition = view.findViewById(R.id.medical_accident_fragment_condition);
        editCondition.setRequired(true);

        // Fill the fields with the record being edited
        if (editAccidentItem != null) {
            editTitle.setText(editAccidentItem.accidentList.title);
            String recordName = "";
            // Maps the stored record code to its display name; any other code leaves the name
            // blank.
            switch (editAccidentItem.accidentList.record) {
                case "1":
                    recordName = context.getString(R.string.medicalOverview_view_item_accident);
                    break;
                case "2":
                    recordName = context.getString(R.string.medicalOverview_view_item_incident);
                    break;
                case "3":
                    recordName = context.getString(R.string.medicalOverview_view_item_existingInjury);
                    break;
            }
            editRecordType.setText(recordName);
            // As in create mode, the text gets the formatted date and the tag the raw date from
            // getRightDate.
            editDate.setText(new DateFormat(DateUtils.getRightDate(editAccidentItem.accidentList.date)).getCurrentDateFormat());
            editDate.getEditField().setTag(DateUtils.getRightDate(editAccidentItem.accidentList.date));
            // The stored time is split the same way as the current time, so it needs the hour in
            // its first two characters and the minutes from the fourth on.
            String hourEdit = editAccidentItem.accidentList.time.substring(0, 2);
            String minuteEdit = editAccidentItem.accidentList.time.substring(3);
            editTime.setText(DateFormat.getTimeFormat(hourEdit, minuteEdit));
            editTime.setTag(editAccidentItem.accidentList.time);
            // The location text is set only when a name came with the record; otherwise the
            // edit-mode fetch can fill it in from the id.
            if (editAccidentItem.accidentList.getLocation_name() != null)
                edtLocation.setText(editAccidentItem.accidentList.getLocation_name().trim());
            editDescription.setText(editAccidentItem.accidentList.description.trim());
            editInjury.setText(editAccidentItem.accidentList.injury.trim());
            editAction.setText(editAccidentItem.accidentList.action.trim());
            editCondition.setText(editAccidentItem.accidentList.condition.trim());
            // Replaces the create helper text with the edit wording naming the record type.
            infocell.setText(context.getString(R.string.accidents_edit_spoiler_android, recordName));
        }
    }

    /**
     * Updates the helper text with the chosen child's name, but only for a new staff record; edit
     * mode and the parent variant keep their own text.
     */
    public void onChildSelected(String name) {
        if (parentItem == null && editAccidentItem == null) {
            infocell = view.findViewById(R.id.medical_accident_fragment_helper);
            infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(
                    view.getContext().getResources().getString(R.string.accidents_add_spoiler_create_infocell_android, name))));
        }
    }

    /**
     * Collects the form for saving. Each empty required field adds its message to a list; if any
     * are missing, an alert lists them and the returned map is empty, so callers treat an empty
     * map as not ready. Otherwise the map holds the request parameters. The context must be an
     * ActivityNavigateMoxy, as the cast requires.
     */
    public HashMap<String, String> getData() {
        ActivityNavigateMoxyExtKt.validateInputFields((ActivityNavigateMoxy) context);
        ArrayList<String> tempList = new ArrayList<>();
        HashMap<String, String> stringHashMap = new HashMap<>();
        if (android.text.TextUtils.isEmpty(editTitle.getText())) {
            tempList.add(context.getString(R.string.accidents_add_alert_emptyFields_title));
        }
        // Record type is checked only in the staff variant, where its picker is shown.
        if (parentItem == null && android.text.TextUtils.isEmpty(editRecordType.getText())) {
            tempList.add(context.getString(R.string.accidents_add_alert_emptyFields_recordType));
        }
        if (android.text.TextUtils.isEmpty(editDate.getText())) {
            tempList.add(context.getString(R.string.accidents_add_alert_emptyFields_date));
        }
        if (android.text.TextUtils.isEmpty(editTime.getText())) {
            tempList.add(context.getString(R.string.accidents_add_alert_emptyFields_time));
        }
        if (android.text.TextUtils.isEmpty(edtLocation.getText())) {
            tempList.add(context.getString(R.string.accidents_add_alert_emptyFields_location));
        }
        if (android.text.TextUtils.isEmpty(editDescription.getText())) {
            tempList.add(context.getString(R.string.accidents_add_alert_emptyFields_description));
        }
        if (android.text.TextUtils.isEmpty(editInjury.getText())) {
            tempList.add(context.getString(R.string.accidents_add_alert_emptyFields_injury));
        }
        if (android.text.TextUtils.isEmpty(editAction.getText())) {
            tempList.add(context.getString(R.string.accidents_add_alert_emptyFields_action));
        }
        if (android.text.TextUtils.isEmpty(editCondition.getText())) {
            tempList.add(context.getString(R.string.accidents_add_alert_emptyFields_condition));
        }
        if (tempList.size() != 0)
            showDialogNotAll(TextUtils.getDataToAlert(tempList));
        else {
            stringHashMap.put("title", editTitle.getText().toString());
            stringHashMap.put("action", editAction.getText().toString());
            stringHashMap.put("condition", editCondition.getText().toString());
            stringHashMap.put("description", editDescription.getText().toString());
            // The date value is the raw date from the tag, while the time below is the displayed
            // text.
            stringHashMap.put("date", editDate.getEditField().getTag().toString());
            stringHashMap.put("injury", editInjury.getText().toString());
            // location_id is the tag set by a sheet pick, a newly saved location or the edit data;
            // it stays null if none of those ran.
            stringHashMap.put("location_id", (String) edtLocation.getTag());
            if (parentItem != null)
                stringHashMap.put("record", "3");
            else {
                // Finds the label's position, e.g. the incident label at index 1 gives record 2.
                // If the text matches no label, no record key is added.
                for (int i = 0; i < strings.size(); i++) {
                    if (android.text.TextUtils.equals(editRecordType.getText(), strings.get(i))) {
                        stringHashMap.put("record", String.valueOf(i + 1));
                    }
                }
            }

            stringHashMap.put("time", editTime.getText().toString());
        }
        return stringHashMap;
    }


    /**
     * Shows a non-cancelable error dialog listing the missing fields as formatted by
     * getDataToAlert; an empty string shows nothing.
     */
    public void showDialogNotAll(String tempString) {
        if (!android.text.TextUtils.isEmpty(tempString)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, id) -> {
                        dialog.dismiss();
                    });
            AlertDialog message = builder.create();
            message.setTitle(context.getString(R.string.application_alert_error));
            message.setMessage(context.getString(R.string.application_alert_notAllFieldsCompleted, tempString));
            message.setCanceledOnTouchOutside(false);
            message.show();
        }
    }

    /**
     * Fetches the location list from the staff endpoint and uses it in one of three ways: with
     * needCurrent, to check whether packageName already exists; with a null packageName in edit
     * mode, to find the saved location's name; otherwise, to show the sorted list in a bottom
     * sheet. btnAdd may be null.
     */
    private void getLocation(String packageName, boolean needCurrent, Button btnAdd) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locations"
                + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Re-enabled when the reply arrives, whether the request succeeds or fails.
                edtLocation.setEnabled(true);
                if (response) {
                    Locations locations;

                    Gson gson = new GsonBuilder().create();

                    // With parentItem set, the reply is read as a LocationParent and its result
                    // list is wrapped in a Locations object.
                    if (parentItem != null) {
                        LocationParent parent = gson.fromJson(rawJsonResponse, LocationParent.class);
                        locations = new Locations();
                        locations.locations = parent.result;
                    } else
                        locations = gson.fromJson(rawJsonResponse, Locations.class);

                    if (needCurrent) {
                        // Replies for text that has since changed are dropped, so only the latest
                        // keystroke sets the hint; packageName must be non-null on this path.
                        if (!packageName.equals(edtNewLocation.getText().toString()))
                            return;
                        // Stops at the first case-insensitive match and disables adding; reaching
                        // the last item with no match marks the name available. An empty list runs
                        // no iteration, so the hint, button and flag keep their earlier state.
                        for (int i = 0; i < locations.locations.size(); i++) {
                            if (locations.locations.get(i).name.equalsIgnoreCase(packageName)) {
                                isCurrActive = true;
                                if (parentItem != null)
                                    edtNewLocation.setSecondaryHint(R.string.ps_medical_accidents_add_edittext_setLocation, R.color.status_red);
                                else
                                    edtNewLocation.setSecondaryHint(R.string.accidents_add_edittext_setLocation, R.color.status_red);

                                if (btnAdd != null)
                                    btnAdd.setEnabled(false);
                                break;
                            } else if (i == locations.locations.size() - 1) {
                                if (parentItem != null)
                                    edtNewLocation.setSecondaryHint(R.string.ps_medical_accidents_add_edittext_availableLocation, R.color.status_green);
                                else
                                    edtNewLocation.setSecondaryHint(R.string.accidents_add_edittext_availableLocation, R.color.status_green);

                                if (btnAdd != null)
                                    btnAdd.setEnabled(true);
                                isCurrActive = false;
                            }
                        }
                    } else {
                        // A null packageName marks the lookup started from the constructor; the
                        // picker passes an empty string and gets the popup instead.
                        if (packageName == null && editAccidentItem != null) {
                            // Looks up the saved location id and shows its name; with no match the
                            // text and tag stay as initView set them.
                            for (int i = 0; i < locations.locations.size(); i++) {
                                if (locations.locations.get(i).id.equals(editAccidentItem.accidentList.location_id)) {
                                    edtLocation.setText(locations.locations.get(i).name);
                                    edtLocation.setTag(locations.locations.get(i).id);
                                }
                            }
                        } else {
                            // Sorts by name ignoring case before copying, so sheet positions line
                            // up with locationsList.
                            Collections.sort(locations.locations, (item, t1) -> item.name.compareToIgnoreCase(t1.name));
                            locationsList = new ArrayList<>(locations.locations);
                            showHelpersPopup(POPUP_TYPE_LOCATIONS);
                        }

                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // Re-enables the picker so the user can try again.
                edtLocation.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("LocatBaby", "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }


    /**
     * Parent-endpoint counterpart of getLocation with the same three uses; here the reply nests
     * both the complete flag and the location result inside a data object.
     */
    private void getLocationParent(String packageName, boolean needCurrent, Button btnAdd) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=locations"
                + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                edtLocation.setEnabled(true);
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject data = null;
                    try {
                        JSONObject jsonObject = new JSONObject(rawJsonResponse);
                        data = jsonObject.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LocationParent parent = gson.fromJson(data.toString(), LocationParent.class);
                    Locations locations = new Locations();
                    locations.locations = parent.result;


                    // Same duplicate check as in getLocation, but always with the staff hint
                    // strings.
                    if (needCurrent) {
                        if (!packageName.equals(edtNewLocation.getText().toString()))
                            return;
                        for (int i = 0; i < locations.locations.size(); i++) {
                            if (locations.locations.get(i).name.equalsIgnoreCase(packageName)) {
                                isCurrActive = true;
                                edtNewLocation.setSecondaryHint(R.string.accidents_add_edittext_setLocation, R.color.status_red);
                                if (btnAdd != null)
                                    btnAdd.setEnabled(false);
                                break;
                            } else if (i == locations.locations.size() - 1) {
                                edtNewLocation.setSecondaryHint(R.string.accidents_add_edittext_availableLocation, R.color.status_green);
                                if (btnAdd != null)
                                    btnAdd.setEnabled(true);
                                isCurrActive = false;
                            }
                        }
                    } else {
                        if (packageName == null && editAccidentItem != null) {
                            for (int i = 0; i < locations.locations.size(); i++) {
                                if (locations.locations.get(i).id.equals(editAccidentItem.accidentList.location_id)) {
                                    edtLocation.setText(locations.locations.get(i).name);
                                    edtLocation.setTag(locations.locations.get(i).id);
                                }
                            }
                        } else {
                            Collections.sort(locations.locations, (item, t1) -> item.name.compareToIgnoreCase(t1.name));
                            locationsList = new ArrayList<>(locations.locations);
                            showHelpersPopup(POPUP_TYPE_LOCATIONS);
                        }

                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                edtLocation.setEnabled(true);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("LocatBaby", "rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // The complete flag is read from inside data, unlike on the staff endpoint.
                JSONObject data = jsonObject.getJSONObject("data");
                return data.getBoolean("complete");
            }
        });
    }

    /**
     * Posts packegeName as a new location to the staff or parent endpoint, chosen by parentItem.
     * On a complete reply it selects the new location by setting the location text and putting the
     * returned id in the tag, which getData then sends as location_id.
     */
    private void addLocation(String packegeName) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.add("name", packegeName);
        String component;
        if (parentItem != null)
            component = "com_sted_parent_mobile";
        else
            component = "com_sted_mobile";
        LogApp.debug("medic", TotalApp.getBaseUrl() + "/index.php?option=" + component + "&controller=medical&task=locationsave"
                + "&" + params);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=" + component + "&controller=medical&task=locationsave"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("medic", "rawJsonResponse " + rawJsonResponse);
                if (response) {
                    String id = null;
                    // The parent reply nests the new id under data; the staff reply has it at the
                    // top level.
                    if (parentItem != null) {
                        JSONObject data;
                        try {
                            data = new JSONObject(rawJsonResponse).getJSONObject("data");
                            id = data.getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            id = new JSONObject(rawJsonResponse).getString("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    edtLocation.setText(packegeName);
                    edtLocation.setTag(id);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Reads complete from data for the parent endpoint and from the top level
                // otherwise, matching the two reply shapes.
                if (parentItem != null) {
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    JSONObject data = jsonObject.getJSONObject("data");
                    return data.getBoolean("complete");
                } else {
                    JSONObject jsonObject = new JSONObject(rawJsonData);
                    return jsonObject.getBoolean("complete");
                }
            }
        });

    }

    /**
     * Shows body in the same non-cancelable error dialog as showDialogNotAll, without the empty
     * check.
     */
    public void showAlertDialog(String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog message = builder.create();
        message.setTitle(context.getString(R.string.application_alert_error));
        message.setMessage(body);
        message.setCanceledOnTouchOutside(false);
        message.show();

    }

    /**
     * Exposes the helper text view; setName copies text into it.
     */
    public TextView getName() {
        return infocell;
    }

    public void setName(TextView tvDataDetails) {
        infocell.setText(tvDataDetails.getText().toString());
    }

    /**
     * Shows or hides the helper text block.
     */
    public void onShowHideHelpers(boolean enabled) {
        infocell.setVisibility(enabled
                ? View.VISIBLE
                : View.GONE);
    }

    //Bottom sheet dialog

    private void showHelpersPopup(int type) {
        // The type goes to the sheet and returns with the click. Record sheets list the fixed
        // labels and location sheets the sorted locationsList; both need the context to be an
        // ActivityNavigateMoxy for its fragment manager.
        if (type == POPUP_TYPE_RECORD)
            BottomListFragment.newInstance(strings, this, context.getString(R.string.accidents_add_helper_recordTypes), type).
                    show(((ActivityNavigateMoxy) context).getSupportFragmentManager(), "BottomListFragment");
        else
            BottomListFragment.newInstance(locationsList, this,
                    context.getString(R.string.accidents_add_helper_locations), type)
                    .show(((ActivityNavigateMoxy) context).getSupportFragmentManager(),
                            "BottomListFragment");
    }

    @Override
    public void onListItemClicked(int position, int type) {
        switch (type) {
            case POPUP_TYPE_RECORD:
                editRecordType.setText(strings.get(position));
                break;
            case POPUP_TYPE_LOCATIONS:
                Locations.LocationItem locationItem = locationsList.get(position);
                edtLocation.setText(locationItem.name);
                edtLocation.setTag(locationItem.id);
                break;
        }
    }
}
