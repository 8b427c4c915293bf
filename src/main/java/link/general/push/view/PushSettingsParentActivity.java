/*
 * Shows a portrait screen that lists push-notification types grouped by section, each with a
 * checkbox, loaded from the server and saved back to it. onCreate builds the layout, wires the
 * Save button and the master checkbox, and then starts getPushSettings. That request inflates one
 * row per push into contentLayout and tags each row with its push id. The master checkbox and
 * savePushes both work on whatever rows contentLayout holds at that moment, so they see nothing
 * until the load has filled it. A successful save closes the screen through onBackPressed.
 */
package link.general.push.view;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PushSettingsParentActivity extends BaseViewActivity {

    /**
     * Holds one inflated row per push, in display order; each row's tag is its push id, and its
     * checkBox view holds the state sent on save.
     */
    LinearLayout contentLayout;
    /**
     * Master toggle: checking or unchecking it sets every row to the same state. The load checks
     * it only when every row arrives checked.
     */
    RightCheckboxSpoiler checkAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        // If the base class's onCreate has already finished the activity, building the layout is
        // skipped.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.push_settings_activity_parent);
        // Any exception while wiring the views or starting the request is shown as an alert
        // banner; a null message shows as the text "null".
        try {
            setTextToActionBar(getString(R.string.ps_appSettings_push_view_toolbar));

            InfocellHelperView infocellHelper = findViewById(R.id.txt_push_settings_parent_infocell);
            infocellHelper.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_appSettings_push_view_infoсell))));

            addInfoCellHelper(infocellHelper);

            contentLayout = findViewById(R.id.contentLayout);

            ((Button) findViewById(R.id.buttonSave)).setOnClickListener(view -> savePushes());

            checkAll = findViewById(R.id.checkAll);
            // Unchecking the master box also clears every row, not only the rows the user checked
            // through it.
            checkAll.setOnCheckedChangeListener((compoundButton, b) -> {
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    CheckBox checkBox = (CheckBox) contentLayout.getChildAt(i).findViewById(R.id.checkBox);
                    checkBox.setChecked(b);
                }
            });

            // Started last, after contentLayout and checkAll are set, because the response handler
            // writes into both.
            getPushSettings();
        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Requests the saved settings with a GET whose URL ends in the auth token, appended with no
     * separator added here. The progress dialog shown in onStart is hidden in both onSuccess and
     * onFailure.
     */
    public void getPushSettings() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);

        LogApp.debug("PushBaby", " onFailure " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=getPushSettings");
        httpClient.get(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=getPushSettings" +
                        TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean aBoolean) {
                        super.onSuccess(statusCode, headers, responseString, aBoolean);
                        // The flag comes from parseResponse below and is true only when
                        // data.complete is true. Otherwise no rows are built and only the dialog
                        // is hidden.
                        if (aBoolean) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                object = object.getJSONObject("data");

                                // gson maps the data object onto PushSettingsItems, whose result
                                // list holds one entry per section, each with its own pushes.
                                PushSettingsItems items = gson.fromJson(object.toString(), PushSettingsItems.class);

                                // Sections are ordered by String.compareTo, which is
                                // case-sensitive: "Zeta" sorts before "alpha" because 'Z' is 90
                                // and 'a' is 97. Only sections are reordered, never the pushes
                                // inside one.
                                Collections.sort(
                                        items.getResult(),
                                        (pushSettingsItem, pushSettingsItem1) ->
                                                pushSettingsItem.getSectionName().compareTo(pushSettingsItem1.getSectionName())
                                );

                                // Each push of each section becomes one row, so the rows of a
                                // section stay together; a section with 3 pushes gives rows with j
                                // = 0, 1, 2.
                                for (int i = 0; i < items.getResult().size(); i++) {
                                    for (int j = 0; j < items.getResult().get(i).getPushes().size(); j++) {
                                        View viewElement = View.inflate(
                                                PushSettingsParentActivity.this, R.layout.push_settings_element, null);

                                        TextView titleName = viewElement.findViewById(R.id.titleName);
                                        TextView pushName = viewElement.findViewById(R.id.pushName);
                                        TextView pushDesc = viewElement.findViewById(R.id.pushDesc);
                                        CheckBox checkBox = viewElement.findViewById(R.id.checkBox);

                                        titleName.setText(items.getResult().get(i).getSectionName());
                                        pushName.setText(items.getResult().get(i).getPushes().get(j).getShortName());
                                        pushDesc.setText(items.getResult().get(i).getPushes().get(j).getLongName());
                                        // Only the status "1" starts the row checked; any other
                                        // value starts it unchecked.
                                        checkBox.setChecked(items.getResult().get(i).getPushes().get(j).getStatus().equals("1"));
                                        // The push id becomes the row's tag, which savePushes
                                        // casts to String and uses as the request key.
                                        viewElement.setTag(items.getResult().get(i).getPushes().get(j).getId());

                                        contentLayout.addView(viewElement);
                                        // Rows after a section's first (j = 1 and 2 in the example
                                        // above) hide the section title and drop the frame's
                                        // margins, so they stack under the first row's heading.
                                        if (j > 0) {
                                            LinearLayout linearLayout = viewElement.findViewById(R.id.frameElement);
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            params.setMargins(0, 0, 0, 0);
                                            linearLayout.setLayoutParams(params);
                                            titleName.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // Checks the master box only if every row is checked. With rows
                                // [on, on, off] the loop stops at k = 2 and the master stays
                                // unchecked; with [on, on, on] it reaches k = 2 = count - 1 and
                                // checks it; with no rows the loop never runs. Checking the master
                                // fires its listener, which sets rows that are already checked, so
                                // no row changes.
                                for (int k = 0; k < contentLayout.getChildCount(); k++) {
                                    if (!((CheckBox) contentLayout.getChildAt(k).findViewById(R.id.checkBox)).isChecked())
                                        break;
                                    else if (contentLayout.getChildCount() - 1 == k)
                                        checkAll.setChecked(true);
                                }
                            } catch (Exception e) {
                                // A parse or layout error is only printed. Rows added before it
                                // stay on screen, and the dialog is still hidden below.
                                e.printStackTrace();
                            }
                        }
                        disProgressDialog();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean aBoolean) {
                        super.onFailure(statusCode, headers, throwable, responseString, aBoolean);

                        LogApp.debug("PushBaby", " onFailure " + responseString);

                        disProgressDialog();
                    }

                    // Maps the body to the success flag. A missing or null data object or complete
                    // field yields false instead of an exception.
                    @Override
                    protected Boolean parseResponse(String body, boolean isFailure) throws Throwable {
                        LogApp.debug("PushBaby", body);
                        JSONObject object = new JSONObject(body);
                        if (!object.isNull("data")) {
                            object = object.getJSONObject("data");
                            if (!object.isNull("complete")) {
                                return object.getBoolean("complete");
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Sends one key per row: the push id mapped to "1" if checked or "0" if not. For example, rows
     * tagged a and b, checked and unchecked, send a=1 and b=0.
     */
    public void savePushes() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) contentLayout.getChildAt(i).findViewById(R.id.checkBox);
            params.put((String) contentLayout.getChildAt(i).getTag(), checkBox.isChecked() ? "1" : "0");
        }
        params.setContentEncoding("application/json");
        // With the JSON streamer on, the params go out as a JSON body rather than as form fields.
        params.setUseJsonStreamer(true);

        LogApp.debug("PushBaby", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=setPushSettings&" + params);

        // No progress dialog is shown while the save runs.
        httpClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=setPushSettings" +
                        TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean aBoolean) {
                        super.onSuccess(statusCode, headers, responseString, aBoolean);
                        // A true complete flag closes the screen; false leaves it open with no
                        // message.
                        if (aBoolean) {
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean aBoolean) {
                        super.onFailure(statusCode, headers, throwable, responseString, aBoolean);
                    }

                    // This parser does not check for missing keys, unlike the load handler's
                    // parser. An absent data or complete field makes getJSONObject or getBoolean
                    // throw JSONException.
                    @Override
                    protected Boolean parseResponse(String body, boolean isFailure) throws Throwable {
                        LogApp.debug("PushBaby", body);
                        JSONObject object = new JSONObject(body);
                        object = object.getJSONObject("data");
                        return object.getBoolean("complete");
                    }
                });
    }

    /**
     * Builds a dialog that closes only through its Ok button, because setCancelable(false) and
     * setCanceledOnTouchOutside(false) disable back presses and outside taps.
     */
    private void showDialogPush(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton("Ok", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
        AlertDialog alert = builder.create();

        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
