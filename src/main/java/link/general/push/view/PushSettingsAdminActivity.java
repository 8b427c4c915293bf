/*
 * Shows an admin screen of push-notification switches fetched from the server and posts the chosen
 * states back. onCreate builds the layout and starts getPushSettings, whose callback sorts
 * sections by name and inflates one row per push into contentLayout, tagging each row with its
 * push id. The rows are the only store of state: the check-all box, the all-checked pass after
 * loading and savePushes all walk contentLayout's children and read the checkbox inside each.
 * Saving sends push id to "1" or "0" for every row and leaves the screen once the server reports
 * completion. A load the server rejects shows a blocking dialog whose OK also leaves the screen.
 */
package link.general.push.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.push.PushSettingsItems;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingsAdminActivity extends BaseViewActivity {

    private int tempPushRequest = 0;

    private static final int COUNT_PUSH_REQUEST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // If the activity is already finishing after super.onCreate, setup stops here and no
        // request is made.
        if (isFinishing())
            return;

        setContentView(R.layout.push_settings_activity_admin);

        toolbar.setText(R.string.appSettings_push_view_toolbar);

        contentLayout = findViewById(R.id.contentLayout);

        final InfocellHelperView pushInfoCell = findViewById(R.id.txt_infocellview_info);
        // The resource text goes through replaceParagraphCharacter and is then rendered as HTML,
        // so markup in the resource shows as formatting.
        pushInfoCell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.appSettings_push_view_infoсell))));
        addInfoCellHelper(pushInfoCell);

        findViewById(R.id.buttonSave).setOnClickListener(v -> savePushes());

        checkAll = findViewById(R.id.checkAll);
        // Copies the check-all state onto every row. It also fires when getPushSettings sets
        // checkAll in code, which happens only when every row is already checked.
        checkAll.setOnCheckedChangeListener((compoundButton, b) -> {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                CheckBox contentCheckBox = (CheckBox) contentLayout.getChildAt(i).findViewById(R.id.checkBox);
                contentCheckBox.setChecked(b);
            }
        });
        // Only errors thrown while starting the request are caught here, because the response
        // arrives later on the handler. Concatenating "" turns a null message into the text
        // "null".
        try {
            getPushSettings();
        } catch (Exception e) {
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }

    /**
     * Parent of the push rows. Each child is an inflated push_settings_element whose tag holds the
     * push id as a String, which savePushes casts back.
     */
    LinearLayout contentLayout;

    RightCheckboxSpoiler checkAll;

    /**
     * Loads the settings with a GET. parseResponse turns the body into the Boolean handed to
     * onSuccess, and it is true only when "complete" is present and true.
     */
    public void getPushSettings() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        LogApp.debug("PushBaby", " onFailure " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=push_settings&task=getPushSettings");
        client.get(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=push_settings&task=getPushSettings" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Pairs with disProgressDialog at the end of onSuccess and in onFailure, so the
                // dialog closes on either outcome.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean result) {
                super.onSuccess(statusCode, headers, response, result);
                if (result) {
                    LogApp.debug("response", response);

                    final PushSettingsItems results = gson.fromJson(response, PushSettingsItems.class);
                    // Sections are ordered by name with String.compareTo, which is case-sensitive,
                    // so "Zeta" sorts before "alpha".
                    Collections.sort(results.getResult(), (one, two) -> one.getSectionName().compareTo(two.getSectionName()));
                    for (int j = 0; j < results.getResult().size(); j++) {
                        for (int i = 0; i < results.getResult().get(j).getPushes().size(); i++) {

                            View child = View.inflate(PushSettingsAdminActivity.this, R.layout.push_settings_element, null);
                            TextView titleName = child.findViewById(R.id.titleName);
                            TextView pushName = child.findViewById(R.id.pushName);
                            TextView pushDesc = child.findViewById(R.id.pushDesc);
                            CheckBox checkBox = child.findViewById(R.id.checkBox);
                            titleName.setText(results.getResult().get(j).getSectionName());
                            pushName.setText(results.getResult().get(j).getPushes().get(i).getShortName());
                            pushDesc.setText(results.getResult().get(j).getPushes().get(i).getLongName());
                            // Only the exact string "1" counts as enabled; "0", "true" or any
                            // other value leaves the box unchecked.
                            checkBox.setChecked(results.getResult().get(j).getPushes().get(i).getStatus().equals("1"));
                            // This push id on the row is what savePushes uses as the parameter
                            // name.
                            child.setTag(results.getResult().get(j).getPushes().get(i).getId());

                            contentLayout.addView(child);
                            // Rows after the first in a section drop the section title and the
                            // frame margins. A section of three pushes therefore shows its title
                            // once, above its first row.
                            if (i > 0) {
                                LinearLayout frameElement = child.findViewById(R.id.frameElement);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 0, 0);
                                frameElement.setLayoutParams(layoutParams);
                                titleName.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Sets checkAll only when every row is checked. The loop stops at the first
                    // unchecked box, and reaching the last index with every box checked sets it.
                    // With rows checked, checked, unchecked it breaks at index 2; with three
                    // checked rows it sets checkAll at index 2; with no rows it sets nothing.
                    for (int i = 0; i < contentLayout.getChildCount(); i++) {
                        CheckBox contentCheckBox = (CheckBox) contentLayout.getChildAt(i).findViewById(R.id.checkBox);

                        if (contentCheckBox.isChecked()) {
                            if (contentLayout.getChildCount() - 1 == i) {
                                checkAll.setChecked(true);
                            }
                            continue;
                        } else {
                            break;
                        }
                    }

                } else {
                    // A body without complete=true is treated as a refusal. The dialog appears
                    // only when both "result" and "message" are present and non-null, and a
                    // JSONException here is only printed.
                    try {
                        final JSONObject object = new JSONObject(response);
                        if (!object.isNull("result") && !object.isNull("message")) {
                            final String message = object.getString("message");
                            showDialogAccess(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                disProgressDialog();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean result) {
                super.onFailure(statusCode, headers, throwable, errorResponse, result);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String response, boolean isFailure) throws Throwable {

                OtherUtils.showLog("PushBaby", response);

                JSONObject object = new JSONObject(response);
                return !(object.isNull("complete")) && object.getBoolean("complete");
            }
        });
    }

    /**
     * Modal dialog that back and outside touches cannot cancel. OK calls onBackPressed before
     * dismissing, so acknowledging it leaves the screen.
     */
    public void showDialogAccess(String dialogText) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok),
                        (dialog1, id) -> {
                            onBackPressed();
                            dialog1.dismiss();
                        });
        AlertDialog createDialog = dialog.create();
        createDialog.setTitle(getString(R.string.application_alert_warning));
        createDialog.setMessage(dialogText);
        createDialog.setCanceledOnTouchOutside(false);

        createDialog.show();
    }

    /**
     * Sends the current state of every row, not only the changed ones, keyed by the push id in
     * each row tag. Rows tagged 12 (checked) and 15 (unchecked) give {"12": "1", "15": "0"}.
     */
    public void savePushes() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CheckBox contentCheckBox = (CheckBox) contentLayout.getChildAt(i).findViewById(R.id.checkBox);
            requestParams.put((String) contentLayout.getChildAt(i).getTag(), (contentCheckBox.isChecked()) ? "1" : "0");
        }
        // With the JSON streamer on, the params go out as a JSON object body instead of form
        // fields.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);


        LogApp.debug("PushBaby", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=setPushSettings&" + requestParams);

        // The token string is joined straight onto the task parameter, so it has to carry its own
        // leading separator.
        client.post(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=push_settings&task=setPushSettings" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                // Leaves the screen only when the server reports complete, and any exception from
                // onBackPressed is swallowed. A false result or a failure shows nothing.
                if (response) {
                    try {
                        onBackPressed();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(i, headers, throwable, s, aBoolean);
            }

            @Override
            protected Boolean parseResponse(String response, boolean isFailure) throws Throwable {

                LogApp.debug("PushBaby", response);

                JSONObject object = new JSONObject(response);
                // Unlike the load handler, a missing "complete" key makes getBoolean throw a
                // JSONException instead of yielding false.
                return object.getBoolean("complete");
            }
        });
    }
}
