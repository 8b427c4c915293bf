/*
 * Shows a medication course's status line and one action button inside a parent layout, and moves
 * the course between states on the server. The constructor inflates the row and calls initView,
 * which maps the status to a button: pending opens an activate dialog, active opens a complete
 * dialog, and complete hides the button. Confirming a dialog calls makeActive or completeCourse,
 * which send the record id to the server. When the JSON field "complete" comes back true, they
 * broadcast a change and update the row in place. The static MedicalRecordActivity.isLong flag
 * picks whether the long or the short view of doses supplies the medication name.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.medical.MedicalStatus;
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewFragment;
import link.admin_side.medical.overview.view.record_dose.CompleteCourse;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextFontAlert;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class CourseStatus {

    /**
     * Record id sent as the "id" request parameter by both server calls.
     */
    private String id;
    private String status;
    private String lastDose;
    private Activity context;
    private Button button;
    private InfocellView infocellView;

    /**
     * Optional views the caller may assign after construction. completeCourse null-checks each
     * one, then shows the signature section and layout and writes today's date into completionDate
     * once the course is completed.
     */
    public LeftIconSpoiler parentSign;
    public LinearLayout parentLayout;
    public TextView completionDate;
    public Doses doses;
    private CompleteCourse completeCourse;
    String childName;

    /**
     * The row is attached to parent before initView runs, so it appears even if the status matches
     * no known state. doses must hold the view chosen by MedicalRecordActivity.isLong, because its
     * medication name is read at once.
     */
    public CourseStatus(Activity context, LinearLayout parent, Doses doses, String id, String status, String lastDose, String childName, CompleteCourse completeCourse) {
        View completeView = View.inflate(context, R.layout.medical_course_status_item, null);
        parent.addView(completeView);
        this.context = context;
        this.doses = doses;
        this.id = id;
        this.status = status;
        this.lastDose = lastDose;
        this.completeCourse = completeCourse;
        this.childName = childName;


        initView(completeView);
    }

    public void initView(View completeView) {

        // status must be non-null. Lowercasing and then capitalizing normalizes case, so "PENDING"
        // becomes "Pending", which is also the form shown in the infocell text.
        status = StringUtils.capitalize(status.toLowerCase());

        infocellView = completeView.findViewById(R.id.textViewBody);
        setInfocellText(status);

        View actionbtnView = View.inflate(context, R.layout.check_one_button, null);
        button = actionbtnView.findViewById(R.id.button);

        LinearLayout containView = completeView.findViewById(R.id.forFragment);

        LogApp.debug("shoMed", " status " + status);

        // Numeric codes are accepted alongside the names: "1" counts as active and "0" as
        // complete. Any other value leaves the button with its layout defaults and no click
        // handler.
        if (status.equalsIgnoreCase(MedicalStatus.active.name()) || status.equals("1")) {
            button.setBackground(AppCompatResources.getDrawable(context, R.drawable.btn_remove_selector));
            button.setText(context.getString(R.string.btn_makeComplete));
            button.setOnClickListener(v -> showDialog());

        } else if (status.equalsIgnoreCase(MedicalStatus.complete.name()) || status.equals("0")) {
            button.setVisibility(View.GONE);


        } else if (status.equalsIgnoreCase("Pending")) {
            button.setBackground(AppCompatResources.getDrawable(context, R.drawable.btn_save_selector));
            button.setText(context.getString(R.string.btn_makeActive));
            button.setOnClickListener(v -> {
                // The flag is read at click time, not at construction, so its value when the user
                // taps decides which view's name appears.
                if (MedicalRecordActivity.isLong) {
                    showDialogActive(doses.longview.medicShort.name);
                } else {
                    showDialogActive(doses.shortview.medicShort.name);
                }
            });
        }

        // The button row is added in every case; a GONE button takes no space.
        containView.addView(actionbtnView);
    }

    private void setInfocellText(String status) {
        // Both branches use the same format string, filled with the medication name and the
        // status, for example "paracetamol" and "Active"; only the source view differs.
        String text = (MedicalRecordActivity.isLong)
                ? context.getString(R.string.shortTerm_view_spoiler_status_infocell_android,
                doses.longview.medicShort.name,
                status)
                : context.getString(R.string.shortTerm_view_spoiler_status_infocell_android,
                doses.shortview.medicShort.name,
                status);


        // The typeface is set on every call, so later updates from completeCourse and makeActive
        // keep the same font.
        infocellView.getTextView().setTypeface(TotalApp.typefaceAverage);
        infocellView.setText(text);
    }

    /**
     * Non-cancelable confirmation before completing; only OK triggers completeCourse, and Cancel
     * just closes the dialog.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

        TextFontAlert alertDialogTitle = new TextFontAlert(context);

        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    completeCourse();
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss())
                .setTitle(R.string.medicalOverviewShortTerm_overview_alert_warning);

        AlertDialog alertDialog = builder.create();
        if (MedicalRecordActivity.isLong) {
            // The message joins a title string and a message string with a newline, both formatted
            // with the child's name and the medication name.
            alertDialog.setMessage(
                    context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteTitle_android, childName, doses.longview.medicShort.name) +
                            "\n" +
                            context.getString(R.string.medicalOverviewLongTerm_alert_switchToCompleteMessage_android, childName, doses.longview.medicShort.name));
        } else {
            alertDialog.setMessage(
                    context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteTitle_android, childName, doses.shortview.medicShort.name) +
                            "\n" +
                            context.getString(R.string.medicalOverviewShortTerm_overview_alert_switchToCompleteMessage_android, childName, doses.shortview.medicShort.name));
        }

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    void showDialogActive(String medicName) {
        // Unlike showDialog, this builder uses the default theme and sets a custom title view that
        // carries the medication name.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextFontAlert alertDialogTitle = new TextFontAlert(context);
        alertDialogTitle.setText(context.getString(R.string.shortTermLongTerm_alert_switchToActiveTitle_android,
                medicName));

        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
                    makeActive();
                    dialog.dismiss();
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss())
                .setCustomTitle(alertDialogTitle);

        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage(context.getString(R.string.shortTermLongTerm_alert_switchToActiveMessage_android, medicName));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Sends the record id in a GET to the medicationFormComplete task, with the auth token
     * appended to the URL.
     */
    public void completeCourse() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        RequestParams param = new RequestParams();
        param.add("id", id);


        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationFormComplete" + TotalApp.getAuthToken(), param, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // Only a true "complete" value changes anything; false leaves the row and button
                // as they were, so the user can try again.
                if (complete) {
                    // Local broadcast with the SHORT_LONG_MEDICAL_CHANGE action, telling any
                    // receiver of that action that the course changed.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ShortLongMedicalOverviewFragment.SHORT_LONG_MEDICAL_CHANGE));
                    button.setVisibility(View.GONE);
                    // WordUtils turns "complete" into "Complete", the same capitalized form that
                    // initView produces.
                    setInfocellText(WordUtils.capitalize(MedicalStatus.complete.name()));
                    if (completionDate != null) {
                        completionDate.setText(DateUtils.getCurrDate());
                    }

                    button.setVisibility(View.GONE);

                    if (parentSign != null) {
                        parentSign.setVisibility(View.VISIBLE);
                    }

                    if (parentLayout != null) {
                        parentLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean err) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, err);
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);

            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean failed) throws Throwable {
                LogApp.debug("shoMed", " rawGet " + rawJsonData);
                // Throws if the body is not JSON or lacks a boolean "complete" key; makeActive
                // reads the answer the same way.
                return new JSONObject(rawJsonData).getBoolean("complete");
            }
        });

    }


    /**
     * Same request flow as completeCourse, but against the makeActive task; on success the row
     * switches to the active state without being rebuilt.
     */
    void makeActive() {

        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);

        RequestParams param = new RequestParams();
        param.add("id", id);


        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=makeActive" + TotalApp.getAuthToken(),
                param,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                        if (complete) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ShortLongMedicalOverviewFragment.SHORT_LONG_MEDICAL_CHANGE));

                            setInfocellText(WordUtils.capitalize(MedicalStatus.active.name()));
                            button.setBackground(AppCompatResources.getDrawable(context, R.drawable.btn_remove_selector));
                            button.setText(context.getString(R.string.shortTerm_view_button_complete));
                            // Rewires the button so the next tap offers completion, which gives
                            // the sequence pending, active, complete.
                            button.setOnClickListener(v -> showDialog());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean err) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, err);
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean failed) throws Throwable {
                        LogApp.debug("shoMed", " rawGet " + rawJsonData);
                        // The server's answer is read from the "complete" key here too, so true
                        // means the activation succeeded.
                        return new JSONObject(rawJsonData).getBoolean("complete");
                    }
                });
    }


}
