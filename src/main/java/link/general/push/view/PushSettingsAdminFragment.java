/*
 * Fragment form of the admin push-settings screen, giving its base class a layout, a toolbar title
 * and a disabled search through the overrides below. initView wires the save button, the check-all
 * box and an info cell that starts hidden and is toggled from the toolbar info button. initData
 * starts the load, which fills the rows that initView's views hold. The load and save callbacks
 * arrive after the request finishes, so they check getActivity() and isAdded() before touching
 * views. Each row carries its push id as a tag and a checkbox, and savePushes posts all rows as id
 * to "1" or "0".
 */
package link.general.push.view;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.push.PushSettingsItems;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingsAdminFragment extends BaseOverviewFragment {

    private int tempPushRequest = 0;

    private static final int COUNT_PUSH_REQUEST = 3;

    LinearLayout contentLayout;
    RightCheckboxSpoiler checkAll;
    InfocellHelperView pushInfoCell;

    @Override
    public int getLayoutRes() {
        return R.layout.push_settings_activity_admin;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.appSettings_push_view_toolbar;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void initView(View root) {

        // Receives one inflated row per push from getPushSettings; every other method reads state
        // from these children.
        contentLayout = root.findViewById(R.id.contentLayout);

        pushInfoCell = root.findViewById(R.id.txt_infocellview_info);
        pushInfoCell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.appSettings_push_view_infoсell))));
        // Starts hidden, and onToolBarInfoButtonClick toggles it between hidden and shown.
        pushInfoCell.setVisibility(View.GONE);

        // Before the load completes contentLayout is empty, so a save at that point posts no
        // parameters.
        root.findViewById(R.id.buttonSave).setOnClickListener(v -> savePushes());

        checkAll = root.findViewById(R.id.checkAll);
        // Applies the check-all state to every row. It also fires when the load pass sets
        // checkAll, which happens only if every row is already checked.
        checkAll.setOnCheckedChangeListener((compoundButton, b) -> {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                CheckBox contentCheckBox = (CheckBox) contentLayout.getChildAt(i).findViewById(R.id.checkBox);
                contentCheckBox.setChecked(b);
            }
        });
    }

    @Override
    public void onToolBarInfoButtonClick() {
        // Guarded so that a click after detachment does not touch the view.
        if (isAdded()) {
            pushInfoCell.setVisibility(pushInfoCell.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void initData() {
            // Relies on contentLayout and checkAll assigned in initView, since the callback adds
            // rows to the first and may set the second.
            getPushSettings();
    }

    private void getPushSettings() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(getApplicationContext());
        LogApp.debug("PushBaby", " onFailure " + TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=push_settings&task=getPushSettings");
        client.get(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=push_settings&task=getPushSettings" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Pairs with hideProgress at the end of onSuccess and in onFailure.
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean result) {
                super.onSuccess(statusCode, headers, response, result);
                if (result) {
                    LogApp.debug("response", response);
                    final PushSettingsItems results = gson.fromJson(response, PushSettingsItems.class);
                    // Same case-sensitive name order as the activity version.
                    Collections.sort(results.getResult(), (one, two) -> one.getSectionName().compareTo(two.getSectionName()));
                    // isAdded is rechecked for each section, so once the fragment is detached no
                    // further sections are inflated; rows already added stay in place.
                    for (int j = 0; j < results.getResult().size() && isAdded(); j++) {
                        final PushSettingsItems.PushSettingsItem section = results.getResult().get(j);
                        final List<PushSettingsItems.PushSettingsItem.PushSettingsInnerItem> pushes = section.getPushes();
                        int size = pushes.size();
                        for (int i = 0; i < size; i++) {
                            // Inflation needs an activity context. Without one, the break below
                            // skips the rest of this section and the outer isAdded check ends the
                            // loop.
                            final FragmentActivity activity = getActivity();
                            if (activity != null && isAdded()) {
                                View child = View.inflate(activity, R.layout.push_settings_element, null);
                                TextView titleName = child.findViewById(R.id.titleName);
                                TextView pushName = child.findViewById(R.id.pushName);
                                TextView pushDesc = child.findViewById(R.id.pushDesc);
                                CheckBox checkBox = child.findViewById(R.id.checkBox);
                                titleName.setText(section.getSectionName());
                                pushName.setText(pushes.get(i).getShortName());
                                pushDesc.setText(pushes.get(i).getLongName());
                                // Only the exact string "1" marks a push as enabled.
                                checkBox.setChecked(pushes.get(i).getStatus().equals("1"));
                                // The tag is the push id that savePushes sends as the key.
                                child.setTag(pushes.get(i).getId());

                                contentLayout.addView(child);
                                // As in the activity, only the first row of a section keeps its
                                // title and margins. frameElement is given LinearLayout params
                                // because its parent is a LinearLayout.
                                if (i > 0) {
                                    LinearLayout frameElement = child.findViewById(R.id.frameElement);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(0, 0, 0, 0);
                                    frameElement.setLayoutParams(layoutParams);
                                    titleName.setVisibility(View.GONE);
                                }
                            }else {
                                break;
                            }
                        }
                    }
                    // Same all-checked pass as the activity: checkAll becomes true only on
                    // reaching the last row with every box checked. With four rows and row 2
                    // unchecked it stops at index 2 and leaves checkAll unchanged.
                    if (getActivity() != null && isAdded()) {
                        for (int i = 0; i < contentLayout.getChildCount()
                                && getActivity() != null
                                && isAdded(); i++) {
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
                    }
                } else {
                    // Rejected load: the dialog is shown only when both "result" and "message" are
                    // non-null.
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
                // Runs on both branches, so a rejected load also clears the progress.
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean result) {
                super.onFailure(statusCode, headers, throwable, errorResponse, result);
                hideProgress();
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
     * Modal warning, shown only while the fragment is attached. Here OK just dismisses it and
     * shows a toast, and the fragment stays on screen.
     */
    private void showDialogAccess(String dialogText) {
        if (getActivity() != null && isAdded()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog
                    .setCancelable(false)
                    .setPositiveButton(applicationContext.getString(R.string.application_alert_action_ok),
                            (dialog1, id) -> {
                                dialog1.dismiss();
                                Toast.makeText(getActivity(), "SAVED/onBackPressed()", Toast.LENGTH_SHORT).show();
                            });
            AlertDialog createDialog = dialog.create();
            createDialog.setTitle(applicationContext.getString(R.string.application_alert_warning));
            createDialog.setMessage(dialogText);
            createDialog.setCanceledOnTouchOutside(false);

            createDialog.show();
        }
    }

    /**
     * Posts every row's state keyed by push id. Rows tagged 7 (checked) and 9 (unchecked) give the
     * JSON body {"7": "1", "9": "0"}.
     */
    private void savePushes() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(getApplicationContext());
        RequestParams requestParams = new RequestParams();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CheckBox contentCheckBox = (CheckBox) contentLayout.getChildAt(i).findViewById(R.id.checkBox);
            requestParams.put((String) contentLayout.getChildAt(i).getTag(), (contentCheckBox.isChecked()) ? "1" : "0");
        }
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);


        LogApp.debug("PushBaby", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=setPushSettings&" + requestParams);

        // The token string is joined straight onto the task parameter, so it has to carry its own
        // leading separator.
        client.post(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=push_settings&task=setPushSettings" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean response) {
                super.onSuccess(statusCode, headers, responseString, response);
                // Confirms with a toast only when the server reports complete and the fragment is
                // still attached. The screen is not closed.
                if (response && getActivity() != null && isAdded()) {
                    Toast.makeText(getActivity(), "SAVED/onBackPressed()", Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Boolean aBoolean) {
                super.onFailure(i, headers, throwable, s, aBoolean);
                hideProgress();
            }

            @Override
            protected Boolean parseResponse(String response, boolean isFailure) throws Throwable {
                LogApp.debug("PushBaby", response);
                JSONObject object = new JSONObject(response);
                // getBoolean throws when "complete" is absent, whereas the load handler returns
                // false in that case.
                return object.getBoolean("complete");
            }
        });
    }
}
