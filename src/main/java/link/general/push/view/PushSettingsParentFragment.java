/*
 * Fragment form of the push-notification settings screen, with the same layout, master checkbox,
 * load request and save request as the activity above. It is hosted by BaseOverviewFragment, which
 * takes the layout and title from getLayoutRes and getToolbarTitleRes. initView finds the views
 * and wires the controls, initData starts the load, and the load's handler fills contentLayout
 * with one row per push tagged with its id. A progress indicator covers both requests, and a
 * successful save shows a toast instead of leaving the screen.
 */
package link.general.push.view;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Collections;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.push.PushSettingsItems;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PushSettingsParentFragment extends BaseOverviewFragment {

    /**
     * Holds one row per push after loading. savePushes and the master listener read every child's
     * checkBox, so each child must be inflated from push_settings_element.
     */
    LinearLayout contentLayout;
    /**
     * Sets all rows to its own state when toggled; the loader checks it only if every loaded row
     * is checked.
     */
    RightCheckboxSpoiler checkAll;

    @Override
    public void initView(View view) {
        // The info text goes through replaceParagraphCharacter and then Html.fromHtml, so it may
        // carry HTML markup.
        InfocellHelperView infocellHelper = view.findViewById(R.id.txt_push_settings_parent_infocell);
        infocellHelper.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_appSettings_push_view_infoсell))));


        contentLayout = view.findViewById(R.id.contentLayout);

        ((Button) view.findViewById(R.id.buttonSave)).setOnClickListener(v -> savePushes());

        checkAll = view.findViewById(R.id.checkAll);
        // Unchecking the master clears every row, not only the rows the user checked through it.
        checkAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) contentLayout.getChildAt(i).findViewById(R.id.checkBox);
                checkBox.setChecked(isChecked);
            }
        });
    }

    @Override
    public void initData() {
        // Needs contentLayout and checkAll from initView, because the response handler adds rows
        // to the first and may check the second.
        getPushSettings();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.ps_appSettings_push_view_toolbar;
    }

    /**
     * Reuses the activity's layout, so initView finds the same view ids the activity uses.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.push_settings_activity_parent;
    }

    /**
     * GETs the settings with the auth token appended directly to the URL. showProgress in onStart
     * is matched by hideProgress on both success and failure.
     */
    private void getPushSettings() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(getApplicationContext());

        LogApp.debug("PushBaby", " onFailure " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=getPushSettings");
        httpClient.get(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=getPushSettings" +
                        TotalApp.getAuthToken(),
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean aBoolean) {
                        super.onSuccess(statusCode, headers, responseString, aBoolean);
                        // aBoolean is the value parseResponse returned: true only when
                        // data.complete is true. On false no rows are built.
                        if (aBoolean) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                object = object.getJSONObject("data");

                                // result is a list of sections, each holding its pushes; the sort
                                // below reorders sections, never the pushes inside one.
                                PushSettingsItems items = gson.fromJson(object.toString(), PushSettingsItems.class);

                                // Case-sensitive ordering by section name; a null name sorts as
                                // an empty name.
                                Collections.sort(
                                        items.getResult(),
                                        (pushSettingsItem, pushSettingsItem1) ->
                                                (pushSettingsItem.getSectionName() == null ? "" : pushSettingsItem.getSectionName())
                                                        .compareTo(pushSettingsItem1.getSectionName() == null ? "" : pushSettingsItem1.getSectionName())
                                );

                                // Rows are added section by section, then push by push. Sections B
                                // with 2 pushes and A with 1 give rows A0, B0, B1 after sorting,
                                // and B1 hides its title.
                                for (int i = 0; i < items.getResult().size(); i++) {
                                    for (int j = 0; j < items.getResult().get(i).getPushes().size(); j++) {
                                        View viewElement = View.inflate(
                                                getActivity(), R.layout.push_settings_element, null);

                                        TextView titleName = viewElement.findViewById(R.id.titleName);
                                        TextView pushName = viewElement.findViewById(R.id.pushName);
                                        TextView pushDesc = viewElement.findViewById(R.id.pushDesc);
                                        CheckBox checkBox = viewElement.findViewById(R.id.checkBox);

                                        titleName.setText(items.getResult().get(i).getSectionName());
                                        pushName.setText(items.getResult().get(i).getPushes().get(j).getShortName());
                                        pushDesc.setText(items.getResult().get(i).getPushes().get(j).getLongName());
                                        // Only the status string "1" counts as enabled; a null
                                        // status counts as disabled.
                                        checkBox.setChecked("1".equals(items.getResult().get(i).getPushes().get(j).getStatus()));
                                        // The id is kept as the row's tag for savePushes, which
                                        // casts it to String and uses it as the request key.
                                        viewElement.setTag(items.getResult().get(i).getPushes().get(j).getId());

                                        contentLayout.addView(viewElement);
                                        // frameElement is a LinearLayout, as in the activity's
                                        // cast; later rows of a section lose the title and
                                        // margins.
                                        if (j > 0) {
                                            LinearLayout linearLayout = viewElement.findViewById(R.id.frameElement);
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            params.setMargins(0, 0, 0, 0);
                                            linearLayout.setLayoutParams(params);
                                            titleName.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // Trace with three rows: if all are checked, the loop runs to k =
                                // 2, equal to count - 1, and checks the master. One unchecked row
                                // stops the loop and leaves the master unchecked, and zero rows
                                // skip the loop. Checking the master fires its listener, which
                                // sets rows that are already checked.
                                for (int k = 0; k < contentLayout.getChildCount(); k++) {
                                    if (!((CheckBox) contentLayout.getChildAt(k).findViewById(R.id.checkBox)).isChecked())
                                        break;
                                    else if (contentLayout.getChildCount() - 1 == k)
                                        checkAll.setChecked(true);
                                }
                            } catch (Exception e) {
                                // Errors while parsing or building rows are only printed; rows
                                // built so far remain, and hideProgress still runs.
                                e.printStackTrace();
                            }
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean aBoolean) {
                        super.onFailure(statusCode, headers, throwable, responseString, aBoolean);

                        LogApp.debug("PushBaby", " onFailure " + responseString);

                        hideProgress();
                    }

                    // Returns false rather than throwing when data or complete is missing or null.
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
     * Builds the body from the rows shown at that moment, keyed by push id with "1" for checked
     * and "0" for unchecked. The body goes out as JSON because the JSON streamer is on.
     */
    private void savePushes() {
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(getApplicationContext());
        RequestParams params = new RequestParams();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) contentLayout.getChildAt(i).findViewById(R.id.checkBox);
            // The String cast requires every row's tag to be the String id set during loading.
            params.put((String) contentLayout.getChildAt(i).getTag(), checkBox.isChecked() ? "1" : "0");
        }
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // The logged URL shows the params appended, but the request sends them in the JSON body.
        LogApp.debug("PushBaby", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=setPushSettings&" + params);

        httpClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_parent_mobile&controller=push_settings&task=setPushSettings" +
                        TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // This save shows progress while the request runs, and both outcomes hide
                        // it.
                        showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString, Boolean aBoolean) {
                        super.onSuccess(statusCode, headers, responseString, aBoolean);
                        // getActivity() is null once the fragment is detached, so the toast is
                        // skipped if the response arrives after that.
                        if (aBoolean && getActivity() != null) {
                            Toast.makeText(getActivity(), "SAVED/onBackPressed()", Toast.LENGTH_SHORT).show();
                        }
                        // Progress is hidden whatever the flag's value.
                        hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Boolean aBoolean) {
                        super.onFailure(statusCode, headers, throwable, responseString, aBoolean);
                        hideProgress();

                    }

                    // No null checks here: a missing data or complete field makes the JSON calls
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
     * Builds a dialog that closes only through Ok, with back presses and outside taps disabled.
     */
    private void showDialogPush(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton("Ok", (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alert = builder.create();

        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
