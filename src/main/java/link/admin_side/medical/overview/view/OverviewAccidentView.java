/*
 * Builds the accident section of a child's medical overview. For each accident it inflates a card
 * into the forFragment container showing date, type, author, status, signed flag and description,
 * and wires three action buttons to it. The hosting Context must be a DataChanger, an
 * ActivityNavigateMoxy and an Activity, since it is cast to each of these. Viewing or editing goes
 * through getAccidentInc, which fetches the full record and starts a screen for a result. A
 * pending accident can be switched to active through completeCourse, and deletion is handed to the
 * DataChanger.
 */
package link.admin_side.medical.overview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextFontAlert;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.ViewCard;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class OverviewAccidentView {
    private List<AMICs.Accident> accidents;
    private AMICs.MedChild child;
    /**
     * Passed on to the accident screens; setChildren replaces it, so later launches carry the new
     * value.
     */
    private Children children;
    private LinearLayout linearLayout;
    private DataChanger dataChanger;
    private Context context;
    private int colorRed;
    private int colorGreen;
    private int colorOrange;
    private String NA;
    private String NO;
    private String YES;

    /**
     * Colours and labels are read before initView runs, because the cards it builds use them.
     */
    public OverviewAccidentView(Context context, View view, List<AMICs.Accident> accidents, AMICs.MedChild child, Children children) {
        this.accidents = accidents;
        this.child = child;
        this.children = children;
        this.dataChanger = ((DataChanger) context);
        this.context = context;


        Resources resources = context.getResources();
        colorRed = resources.getColor(R.color.status_red);
        colorGreen = resources.getColor(R.color.status_green);
        colorOrange = resources.getColor(R.color.status_orange);

        NA = resources.getString(R.string.n_a);
        NO = resources.getString(R.string.application_item_no);
        YES = resources.getString(R.string.application_item_yes);
        initView(view);
    }

    public void setChildren(Children children) {
        this.children = children;
    }

    private void initView(View v) {
        // Applies the app localization before any string below is resolved.
        AppUtils.setLocalization(context);
        linearLayout = v.findViewById(R.id.forFragment);
        InfocellHelperView textBody = v.findViewById(R.id.textViewBody);
        ((LinearLayout.LayoutParams) textBody.getLayoutParams()).topMargin =  (int) context.getResources().getDimension(R.dimen.figma_margin_16);
        // The child's first name is filled into the infocell text, and paragraph characters are
        // replaced before Html.fromHtml renders it.
        textBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.medicalOverview_view_spoiler_accident_infocell_android, child.getFirst_name()))));

        // A null list leaves only the infocell; otherwise each accident appends one card in list
        // order.
        if (accidents != null) {
            for (int i = 0; i < accidents.size(); i++) {
                initViewItem(accidents.get(i));
            }
        }
    }

    private void initViewItem(AMICs.Accident item) {
        // Stays N/A when record is anything other than "1", "2" or "3".
        String recordPart = NA;

        View view = View.inflate(context, R.layout.medical_item_accident, null);
        ViewCard card = view.findViewById(R.id.medical_item_accident_card);

        card.addSpannedColoredTitle(item.title);

        // An empty date shows N/A instead of being parsed.
        String date = !TextUtils.isEmpty(item.date)
                ? new DateFormat(item.date).getCurrentDateFormat()
                : NA;
        card.addTitleAndValue(R.string.accidents_overview_item_date, date);

        switch (item.record) {
            case "1":
                recordPart = context.getString(R.string.medicalOverview_view_item_accident);
                break;
            case "2":
                recordPart = context.getString(R.string.medicalOverview_view_item_incident);
                break;
            case "3":
                recordPart = context.getString(R.string.medicalOverview_view_item_existingInjury);
                break;
        }

        card.addTitleAndValue(R.string.medicalOverview_view_item_type, recordPart);

        String addedBy = !TextUtils.isEmpty(item.created_by) ? item.created_by : NA;
        card.addTitleAndValue(R.string.medicalOverview_view_item_addedBy, addedBy);

        // Status is compared ignoring case: Active shows green, Complete red and Pending orange,
        // and any other value shows N/A in the default colour. Only a pending status is tappable,
        // and a tap opens the switch-to-active dialog.
        TextView status = card.addTitleForStringValue(R.string.medicalOverview_view_item_status);
        if (item.status.equalsIgnoreCase("Active")) {
            status.setTextColor(colorGreen);
            status.setText(context.getString(R.string.application_item_active));
        } else if (item.status.equalsIgnoreCase("Complete")) {
            status.setTextColor(colorRed);
            status.setText(context.getString(R.string.application_item_complete));
        } else if (item.status.equalsIgnoreCase("Pending")) {
            status.setTextColor(colorOrange);
            status.setText(context.getString(R.string.application_item_pending));
            status.setOnClickListener(v -> {
                showDialogAccident(item.id, item.title);
            });
        } else {
            status.setText(NA);
        }

        TextView signed = card.addTitleForStringValue(R.string.medicalOverview_view_item_signed);
        // Only exactly "0" counts as unsigned; any other value shows Yes in green.
        if(item.signed.equals("0")) {
            signed.setTextColor(colorRed);
            signed.setText(NO);
        } else {
            signed.setTextColor(colorGreen);
            signed.setText(YES);
        }

        card.addSpannedTitle(R.string.medicalOverview_view_item_shortDescription);
        String description = !TextUtils.isEmpty(item.description) ? item.description : NA;
        card.addSpannedText(description);

        // Button1 opens the read-only view and button2 edits. Button3 passes 1 and the accident id
        // to the DataChanger's removeChange.
        View btn1 = card.getActionButtons().getButton1View();
        View btn2 = card.getActionButtons().getButton2View();
        View btn3 = card.getActionButtons().getButton3View();

        btn2.setOnClickListener(v -> {
            // A signed accident ("1") needs confirmation before editing; any other accident opens
            // the editor straight away.
            if (item.signed.equals("1"))
                showDialogActive(child.getFirst_name(), item);
            else
                getAccidentInc(item, false);
        });

        btn1.setOnClickListener(v -> getAccidentInc(item, true));

        btn3.setOnClickListener(v -> dataChanger.removeChange(1, item.id));
        linearLayout.addView(view);
    }

    /**
     * Asks for confirmation before editing a signed accident: OK runs getAccidentInc in edit mode
     * and Cancel only closes the dialog. Neither the back key nor an outside touch dismisses it,
     * so one of the two buttons must be chosen.
     */
    public void showDialogActive(String firstName, final AMICs.Accident item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextFontAlert title = new TextFontAlert(context);
        title.setText(context.getString(R.string.accidents_overview_alert_editSignedTitle_android, firstName, item.title));

        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
            getAccidentInc(item, false);
            dialog.dismiss();
        }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss())
                .setCustomTitle(title);
        AlertDialog dialog = builder.create();


        dialog.setMessage(context.getString(R.string.accidents_overview_alert_editSignedMessage_android, firstName, item.title));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(); }

    /**
     * Asks before switching a pending accident to active; OK sends that accident's id to
     * completeCourse. Like the edit dialog, it can only be closed through its buttons.
     */
    public void showDialogAccident(final String id, final String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextFontAlert textFontAlert = new TextFontAlert(context);
        textFontAlert.setText(context.getString(R.string.accidents_overviewView_alert_switchToActiveTitle_android, title));

        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, which) -> {
            completeCourse(id);
            dialog.dismiss();
        }).setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss()).setCustomTitle(textFontAlert);
        AlertDialog dialog = builder.create();
        dialog.setMessage(context.getString(R.string.accidents_overviewView_alert_switchToActiveMessage_android, title));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * POSTs the id to the makeAccidentActive task, with the auth token appended to the URL. When
     * the parsed result is true, every card is removed from the container and the DataChanger
     * receives dataChange(2, null). A false result changes nothing, and a failure is only logged.
     */
    public void completeCourse(String id) {
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.add("id", id);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=makeAccidentActive" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);
                if (response) {
                    linearLayout.removeAllViewsInLayout();
                    dataChanger.dataChange(2, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " rawGet " + rawJsonData);
                // The result is the "complete" boolean of the JSON body; a body without that key
                // makes getBoolean throw a JSONException inside parseResponse.
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the full accident through the accidentview task. It opens
     * MedicalAccidentViewActivity when isView is true and MedicalAccidentActivity otherwise, in
     * both cases for a result with request code 651. The progress dialog is shown on start and
     * closed on both success and failure.
     */
    public void getAccidentInc(final AMICs.Accident item, final boolean isView) {
        final AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.add("id", item.id);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentview" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                ((ActivityNavigateMoxy) context).showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawResponse, response);

                ((ActivityNavigateMoxy) context).disProgressDialog();

                // A false "complete" flag closes the progress dialog and opens nothing.
                if (response) {
                    // The same raw body that yielded complete=true is parsed a second time, now as
                    // an EditAccidentItem.
                    EditAccidentItem editAccidentItem = new Gson().fromJson(rawResponse, EditAccidentItem.class);
                    Intent intent;
                    if (!isView)
                        intent = new Intent(context, MedicalAccidentActivity.class);
                    else
                        intent = new Intent(context, MedicalAccidentViewActivity.class);
                    LogApp.debug("accTag", "children " + children);
                    // The extras carry the parsed record, the accident id, its signed flag, the
                    // children and child objects, and the view flag under these keys.
                    intent.putExtra("edit", editAccidentItem)
                            .putExtra("id", item.id)
                            .putExtra("sign", item.signed)
                            .putExtra("children", children)
                            .putExtra("ch", child)
                            .putExtra("view", isView);

                    ((Activity) context).startActivityForResult(intent, 651);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
                ((ActivityNavigateMoxy) context).disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medic", "rawJsonDataACCIDENT " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }
}
