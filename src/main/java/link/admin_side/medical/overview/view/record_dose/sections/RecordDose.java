/*
 * Shows a form for recording a new dose or editing an existing one, and posts it to the medical
 * server endpoint. The constructor starts an asynchronous fetch of the users who can give doses,
 * then builds the form. In edit mode it prefills the fields from givenDose and separately fetches
 * the stored giver's id. The "given by" field keeps the name in its text and the user id in its
 * tag. The date field shows a formatted date and keeps the raw date in its edit field's tag;
 * confirmDose sends both tags. When the server reports success, the class sends change broadcasts,
 * sets static change markers and finishes the host Activity with RESULT_OK.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;

import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewFragment;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewFragment;
import link.admin_side.medical.overview.view.MedicalAMCDetailsActivity;
import link.admin_side.medical.overview.view.add_med.MedicsClicker;
import link.admin_side.medical.overview.view.add_med.model.MedUsersList;
import link.admin_side.medical.overview.view.record_dose.ChangerMedic;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordDose {

    private Activity context;
    public TextInputField editDosageGiven;
    Button buttonConfirm;
    public TextInputField editGivenByWho;
    public TextInputField editDate;
    /**
     * Stays null until the medicalUserList response has been parsed; until then the "given by"
     * picker ignores taps.
     */
    private MedUsersList usersList = null;
    private InfocellHelperView textViewB;
    public TextInputField editTime;
    public TextInputField editNotes;
    public Doses medicShort;
    public ChangerMedic changerMedic;
    public Admins admins;
    public String id;
    /**
     * Chooses between add and update: it sets the task name, the wording, the prefill and which id
     * confirmDose sends.
     */
    public boolean edit;
    public Doses.GivenDose givenDose;
    public MedicsClicker medicsClicker;
    /**
     * Endpoint task name, "dosesAdd" or "dosesUpdate", set in initView and appended to the request
     * URL.
     */
    public String task;
    public DatePickerDialog.OnDateSetListener onDateSetListenerFull;

    /**
     * getUsersList runs before initView, but its response arrives later, so usersList is normally
     * still null while the form is built. The host must be an ActivityNavigateMoxy for the picker
     * popup to work.
     */
    public RecordDose(Activity activity, LinearLayout recordDoseContainer, Doses medicShort, Admins admins, String id, boolean edit, Doses.GivenDose givenDose, MedicsClicker medicsClicker, ChangerMedic changerMedic) {
        View view = View.inflate(activity, R.layout.medical_record_3, null);
        recordDoseContainer.addView(view);
        this.context = activity;
        this.medicShort = medicShort;
        this.admins = admins;
        this.id = id;
        this.edit = edit;
        this.givenDose = givenDose;
        this.medicsClicker = medicsClicker;
        this.changerMedic = changerMedic;
        getUsersList();
        initView(view);
    }

    public void initView(View view) {
        buttonConfirm = view.findViewById(R.id.button);

        TextView textViewT = view.findViewById(R.id.textViewText);
        textViewB = view.findViewById(R.id.textViewBody);
        String valueT, term;
        if (!edit) {
            task = "dosesAdd";
            term = context.getString(R.string.medical_rec_dose);
            valueT = context.getString(R.string.medical_rec_that_dose);


        } else {
            term = context.getString(R.string.medical_edit_dose);
            valueT = context.getString(R.string.medical_edit_this_dose);

            task = "dosesUpdate";
        }
        // The long-term branch reads longview without null checks, while the short-term branch is
        // guarded. If the guard fails, the info text keeps its layout default. Both parts are
        // joined with a blank line using TextUtils.concat, which keeps any styling spans.
        if (MedicalRecordActivity.isLong) {
            CharSequence body1 = context.getString(R.string.recordDose_spoiler_recordDose_infocell_android, medicShort.longview.medicShort.getFirst_name() + " " + medicShort.longview.medicShort.getLast_name(), term, medicShort.longview.medicShort.name);
            CharSequence body2 = context.getString(R.string.recordDose_edittext_recordDose_android, medicShort.longview.medicShort.name, medicShort.longview.medicShort.getFirst_name() + " " + medicShort.longview.medicShort.getLast_name(), valueT);
            textViewB.setText(TextUtils.concat(body1, "\n\n", body2));
        } else if (medicShort != null && medicShort.shortview != null && medicShort.shortview.medicShort != null) {
            CharSequence body1 = context.getString(R.string.recordDose_spoiler_recordDose_infocell_android, medicShort.shortview.medicShort.getFirst_name() + " " + medicShort.shortview.medicShort.getLast_name(), term, medicShort.shortview.medicShort.name);
            CharSequence body2 = context.getString(R.string.recordDose_edittext_recordDose_android, medicShort.shortview.medicShort.name, medicShort.shortview.medicShort.getFirst_name() + " " + medicShort.shortview.medicShort.getLast_name(), valueT);
            textViewB.setText(TextUtils.concat(body1, "\n\n", body2));
        }

        editDosageGiven = view.findViewById(R.id.editRecordDoseDosageGiven);
        editDosageGiven.setRequired(true);
        editGivenByWho = view.findViewById(R.id.editRecordDoseGivenByWho);
        editGivenByWho.setRequired(true);
        // Selecting a user writes that user's toString into the text and the uid into the tag;
        // confirmDose sends the tag, not the visible name.
        editGivenByWho.setPickerMode(v -> {
            if (usersList != null) {
                ((ActivityNavigateMoxy) context).showPopup(new ArrayList<Serializable>(usersList.userlist), (position, view1) ->
                {
                    editGivenByWho.setText(usersList.userlist.get(position).toString());
                    editGivenByWho.setTag(usersList.userlist.get(position).uid);
                }, v.getResources().getString(R.string.recordDose_helper_givenBy));
            }
        });

        editDate = view.findViewById(R.id.editRecordDoseDate);
        editDate.setRequired(true);
        // Defaults to today: the text shows the display format, and the edit field's tag holds the
        // raw DateUtils value that confirmDose sends as "date".
        editDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editDate.getEditField().setTag(DateUtils.getCurrDate());

        editDate.setPickerMode(v -> {
            DateUtils.showDateDialog(context, editDate.getEditText());
        });


        editTime = view.findViewById(R.id.editRecordDoseTime);
        editTime.setRequired(true);
        // The time defaults to the current time and is sent exactly as its text reads.
        editTime.setText(DateUtils.getCurrTime());
        editTime.setPickerMode(v -> {
            DateUtils.showTimeDialog(context, editTime.getEditField());

        });
        editNotes = view.findViewById(R.id.editRecordDoseNotes);


        // validateInput marks each of the four required fields, then one message is collected per
        // empty field (notes are optional). Any gap shows an alert listing them. Otherwise the
        // form is submitted only if a giver id is in the tag. A name typed without the picker, or
        // an edit opened before getAdminId has answered, makes the tap do nothing. The button is
        // disabled until the response arrives, which blocks double submits.
        buttonConfirm.setOnClickListener((view1 -> {

            editDosageGiven.validateInput();
            editGivenByWho.validateInput();
            editDate.validateInput();
            editTime.validateInput();
            ArrayList<String> array = new ArrayList<>();

            if (TextUtils.isEmpty(editDosageGiven.getText().toString())) {
                array.add(context.getString(R.string.recordDose_alert_emptyFields_givenDose));
            }
            if (TextUtils.isEmpty(editGivenByWho.getText().toString())) {
                array.add(context.getString(R.string.recordDose_alert_emptyFields_givenWhoDose));
            }
            if (TextUtils.isEmpty(editDate.getText().toString())) {
                array.add(context.getString(R.string.recordDose_alert_emptyFields_dateDose));
            }
            if (TextUtils.isEmpty(editTime.getText().toString())) {
                array.add(context.getString(R.string.recordDose_alert_emptyFields_timeDose));
            }

            if (array.size() != 0) {
                showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(array));
            } else {
                if (editGivenByWho.getTag() != null) {
                    buttonConfirm.setEnabled(false);
                    confirmDose();
                }
            }
        }));

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.topMargin = (int) context.getResources().getDimension(R.dimen.s27p);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins((int) context.getResources().getDimension(R.dimen.s34p), (int) context.getResources().getDimension(R.dimen.s27p), (int) context.getResources().getDimension(R.dimen.s34p), 0);
        // In edit mode the confirm button gets s34p side margins and an s27p top margin.
        if (edit)
            buttonConfirm.setLayoutParams(params2);

        // Runs after every field is found and defaulted, so in edit mode the prefill overwrites
        // today's date and time.
        setEditableText();


    }

    /**
     * A blank message shows nothing; otherwise the alert can only be closed with its OK button.
     */
    private void showDialogNotAll(String message) {
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false)
                    .setPositiveButton(context.getString(R.string.application_alert_action_ok),
                            (dialog, id0) -> dialog.dismiss());

            AlertDialog alert = builder.create();
            alert.setTitle(context.getString(R.string.application_alert_error));
            alert.setMessage(context.getString(R.string.application_alert_notAllFieldsCompleted, message));
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    }

    /**
     * givenDose must be non-null when edit is true. getAdminId is only started here: the giver's
     * id reaches the tag when its response arrives, while the text shows given_by_name at once.
     */
    void setEditableText() {
        if (edit) {

            getAdminId(givenDose.id);

            editDosageGiven.setText(givenDose.dosage_given);
            editGivenByWho.setText(givenDose.given_by_name);
            editDate.setText(new DateFormat(givenDose.date).getCurrentDateFormat());
            editDate.getEditField().setTag(givenDose.date);
            editTime.setText(givenDose.time);
            editNotes.setText(givenDose.additional_notes);

        }

    }

    /**
     * Posts the form with the section's id when adding and with the dose's own id when updating.
     * The "complete" boolean in the response decides success.
     */
    public void confirmDose() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams param = new RequestParams();
        if (!edit)
            param.put("id", this.id);
        else param.put("id", givenDose.id);

        // The id and the raw date come from the field tags rather than their visible text; the
        // date tag must be non-null, as both initView and the edit prefill set it.
        param.put("given_by_who", String.valueOf(editGivenByWho.getTag()));
        param.put("dosage_given", editDosageGiven.getText().toString());
        param.put("date", editDate.getEditField().getTag().toString());
        param.put("time", editTime.getText().toString());
        param.put("additional_notes", editNotes.getText().toString());

        LogApp.debug("medicTag", " REQUST " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task + "&" + param);

        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task + TotalApp.getAuthToken(), param, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean success) {
                super.onSuccess(statusCode, headers, result, success);
                // Both modes broadcast SHORT_LONG_MEDICAL_CHANGE. An edit then sets
                // MedicalRecordActivity.changeGiven. A new dose calls changerMedic.changeMed, sets
                // change code 4 or 3 and broadcasts ACCIDENT_CHANGE. Both then finish with
                // RESULT_OK.
                if (success) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ShortLongMedicalOverviewFragment.SHORT_LONG_MEDICAL_CHANGE));
                    if (edit) {
                        MedicalRecordActivity.changeGiven = true;
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    } else {
                        changerMedic.changeMed();
                        if (MedicalRecordActivity.isLong)
                            MedicalAMCDetailsActivity.changeNum = 4;
                        else MedicalAMCDetailsActivity.changeNum = 3;
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AccidentMedicalOverviewFragment.ACCIDENT_CHANGE));
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    }
                }
                // Re-enables the button in every case, so a false "complete" lets the user submit
                // again.
                buttonConfirm.setEnabled(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean error) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, error);
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData + " throwable " + throwable);
                buttonConfirm.setEnabled(true);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData);
                // A body without a boolean "complete" key throws here, which sends the handler
                // down its failure path.
                return new JSONObject(rawJsonData).getBoolean("complete");
            }
        });
    }

    /**
     * Asks getDoses for the record with this id and stores given_by_who from the first element of
     * the returned JSON array as the giver tag. A malformed body or an empty array raises
     * JSONException, which leaves the tag null and so blocks confirm until a user is picked.
     */
    public void getAdminId(String id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams param = new RequestParams();
        param.add("id", id);
        LogApp.debug("medicTag", " Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=getDoses" + param.toString());
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=getDoses" + TotalApp.getAuthToken(), param, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean success) {
                super.onSuccess(statusCode, headers, result, success);

                String tag;
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    tag = jsonObject.getString("given_by_who");
                } catch (JSONException e) {
                    tag = null;
                    e.printStackTrace();
                }


                editGivenByWho.setTag(tag);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean error) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, error);
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData);

                // Returns null because onSuccess parses the raw result itself and ignores the
                // success flag.
                return null;
            }
        });
    }

    /**
     * Sends the child id as "chid" only when MedicalRecordActivity.childMan is set. usersList is
     * filled only when "complete" is true; on failure it stays null and the picker stays inert.
     */
    private void getUsersList() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams param = new RequestParams();
        if (MedicalRecordActivity.childMan != null)
            param.put("chid", MedicalRecordActivity.childMan.getId());
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicalUserList" + TotalApp.getAuthToken(), param, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Boolean success) {
                super.onSuccess(statusCode, headers, result, success);
                if (success) {
                    Gson gson = new GsonBuilder().create();
                    usersList = gson.fromJson(result, MedUsersList.class);
                    LogApp.debug("shoMed", " usersList " + usersList.userlist.size());

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean error) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, error);
                LogApp.debug("shoMed", " throwable " + rawJsonData + " rawJsonData " + rawJsonData);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " response " + rawJsonData);
                return new JSONObject(rawJsonData).getBoolean("complete");
            }
        });

    }

    /**
     * Shows or hides the info text only; the form fields are unaffected.
     */
    public void onShowHideHelpersClicked(boolean b) {
        textViewB.setVisibility(b ? View.VISIBLE : View.GONE);

    }
}
