/*
 * Builds the permission signature section of a medication record screen. It reads the signed list
 * of the long or short view chosen by MedicalRecordActivity.isLong, sorts it by parent id, and
 * fills two signature slots and two helper texts. The record's status decides the mode: any status
 * other than "Complete" shows editable prompts, and "Complete" shows a read-only record that hides
 * unsigned slots. signMed posts one slot's name to the same endpoint that ParentSignature uses.
 * For an active record in view mode it also sends the image or a clear flag, then notifies the
 * MedicalRecordActivity and broadcasts. The constructor reads doses and the chosen view without
 * null checks, so both must be present.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.List;

import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewFragment;
import link.admin_side.medical.overview.view.MedicalAMCDetailsActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureManageView;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionSignature {
    public Doses doses;
    public InfocellHelperView infocell1;
    public InfocellHelperView infocell2;
    /**
     * Labels in the order sign again, delete, cancel.
     */
    public String[] items;
    public String id;
    public String name;
    public String status;
    public SignatureManageView signatureView1;
    public SignatureManageView signatureView2;
    private List<Doses.Signed> signedList;
    /**
     * The child's first name, a space, then the last name, built once in the constructor and used
     * in every helper text.
     */
    private String childName;
    /**
     * Holds whichever of longview or shortview isLong selected. Its medicShort supplies the
     * child's names.
     */
    private Doses.ShortView shortLongView;

    private Activity context;

    public PermissionSignature(Activity context, LinearLayout container, Doses doses, String id, String name, String status) {
        View root = View.inflate(context, R.layout.medical_perm_sign, null);
        container.addView(root);
        this.context = context;
        this.doses = doses;
        this.id = id;
        this.name = name;
        this.status = status;

        items = new String[]{
                context.getString(R.string.medical_sign_again),
                context.getString(R.string.medical_delete),
                context.getString(R.string.medical_cancel)
        };
        // Uses the signed list here, not the signed_complete list that ParentSignature reads.
        if (MedicalRecordActivity.isLong) {
            this.signedList = this.doses.longview.signed;
            this.shortLongView = this.doses.longview;
        } else {
            this.signedList = this.doses.shortview.signed;
            this.shortLongView = this.doses.shortview;
        }
        this.childName = shortLongView.medicShort.getFirst_name() + " " + shortLongView.medicShort.getLast_name();

        initView(root);
    }

    /**
     * Sorts the entries, picks one per slot, sets prompt or record texts according to status, and
     * then either enables editing or hides the unsigned slots.
     */
    public void initView(View root) {
        infocell1 = root.findViewById(R.id.medical_perm_sign_infocell1);
        infocell2 = root.findViewById(R.id.medical_perm_sign_infocell2);
        signatureView1 = root.findViewById(R.id.medical_perm_signature_view1);
        signatureView2 = root.findViewById(R.id.medical_perm_signature_view2);
        signatureView1.setHint(R.string.edt_fullName);
        signatureView2.setHint(R.string.edt_fullName);

        Doses.Signed sign1 = null;
        Doses.Signed sign2 = null;

        if (signedList != null) {
            // Sorts the shared list from doses in place, in ascending numeric parent_id order,
            // with a null id counted as 0. For example, ids "12", null and "7" end up as null,
            // "7", "12". Each non-null parent_id must parse as a decimal long.
            Collections.sort(signedList, (doses1, doses2) -> Long.compare(doses1.parent_id != null ? Long.parseLong(doses1.parent_id) : 0,
                    doses2.parent_id != null ? Long.parseLong(doses2.parent_id) : 0));
            // After sorting, index 0 is slot one and index 1 is slot two. An entry with a null
            // name counts as no signature for that slot.
            sign1 = signedList.size() > 0 && signedList.get(0) != null && signedList.get(0).signature_name != null ? signedList.get(0) : null;
            sign2 = signedList.size() > 1 && signedList.get(1) != null && signedList.get(1).signature_name != null ? signedList.get(1) : null;
        }

        // status must be non-null here. Any value other than "Complete", compared ignoring case,
        // gets HTML prompts whose resources differ between the long and short forms.
        if (!status.equalsIgnoreCase("Complete")) {
            if (MedicalRecordActivity.isLong) {
                infocell1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent1Signature_android, name,
                        childName, shortLongView.medicShort.getFirst_name()))));
                infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent2Signature_android, name,
                        childName, shortLongView.medicShort.getFirst_name()))));
            } else {
                infocell1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent1Signature_android, name,
                        childName, shortLongView.medicShort.getFirst_name()))));
                infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent2Signature_android, name,
                        childName, shortLongView.medicShort.getFirst_name()))));
            }
        } else {
            // The completed-record texts are set as plain strings, without Html.fromHtml, and use
            // the short-term resources for both forms.
            infocell1.setText(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent1NoSignature_android, name,
                    childName, shortLongView.medicShort.getFirst_name()));
            infocell2.setText(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent2NoSignature_android, name,
                    childName, shortLongView.medicShort.getFirst_name()));
        }

        // A named parent's signed text replaces the prompt only when an image is also present. A
        // name without an image keeps the prompt. Each slot's text reads its own signature's time,
        // "14:35:20" shown as "14:35".
        if (sign1 != null) {
            signatureView1.setText(sign1.signature_name);
            if (sign1.signature_image != null) {
                signatureView1.loadSignature(sign1.signature_image);
                if (MedicalRecordActivity.isLong) {
                    infocell1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent1Signature2_android,
                            new DateFormat(sign1.dateSignature).getCurrentDateFormat() + " at " + TextUtils.getShortTime(sign1.timeSignature), sign1.signature_name, name, childName))));
                } else {
                    infocell1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent1Signature2_android,
                            new DateFormat(sign1.dateSignature).getCurrentDateFormat() + " at " + TextUtils.getShortTime(sign1.timeSignature), sign1.signature_name, name, childName))));
                }
            }
        }
        // Slot two follows the same rules as slot one and reads its own entry's date and time.
        if (sign2 != null) {
            signatureView2.setText(sign2.signature_name);
            if (sign2.signature_image != null) {
                signatureView2.loadSignature(sign2.signature_image);
                if (MedicalRecordActivity.isLong) {
                    infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.longTerm_view_spoiler_permissionSignature_infocell_parent2Signature2_android,
                            new DateFormat(sign2.dateSignature).getCurrentDateFormat() + " at " + TextUtils.getShortTime(sign2.timeSignature), sign2.signature_name, name, childName))));
                } else {
                    infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_permissionSignature_infocell_parent2Signature2_android,
                            new DateFormat(sign2.dateSignature).getCurrentDateFormat() + " at " + TextUtils.getShortTime(sign2.timeSignature), sign2.signature_name, name, childName))));
                }
            }
        }

        // Only a record that is not complete can be edited. A complete record hides each slot that
        // lacks an image, including a slot that has a name.
        if (!status.equalsIgnoreCase("Complete")) {
            signatureView1.setEditMode((SignatureManageView.ISignatureManageView) context);
            signatureView2.setEditMode((SignatureManageView.ISignatureManageView) context);
        } else {
            if (sign1 == null || sign1.signature_image == null) {
                signatureView1.setVisibility(View.GONE);
            }
            if (sign2 == null || sign2.signature_image == null) {
                signatureView2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts one slot's name, where first selects slot one and false selects slot two. The image or
     * clear flag is added only under the view and status conditions below.
     */
    public void signMed(final boolean first) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", id);
        final boolean[] isDeleted = {false};

        // The name is always sent, even when no image data follows.
        if (first) {
            requestParams.add("parent_1_name", signatureView1.getText());
        }
        if (!first) {
            requestParams.add("parent_2_name", signatureView2.getText());
        }

        // Image data or a clear request is sent only when MedicalRecordActivity.view is true and
        // status is "Active", ignoring case. Otherwise the request carries only id and name, and
        // isDeleted stays false.
        if (first && MedicalRecordActivity.view && status != null && status.equalsIgnoreCase("Active")) {
            if (signatureView1.getImageBase64() != null) {
                // Slot one sends its drawing as ctlSignature_data3_canvas. These keys differ from
                // the data and data2 keys that ParentSignature uses.
                requestParams.add("ctlSignature_data3_canvas", signatureView1.getImageBase64());
            } else {
                isDeleted[0] = true;
                requestParams.add("parent_1_sig_clear", "1");
            }
        }
        if (!first && MedicalRecordActivity.view && status != null && status.equalsIgnoreCase("Active")) {
            // A null image clears slot two and marks the change as a deletion. Otherwise the
            // drawing goes as ctlSignature_data4_canvas.
            if (signatureView2.getImageBase64() == null) {
                isDeleted[0] = true;
                requestParams.add("parent_2_sig_clear", "1");
            } else {
                requestParams.add("ctlSignature_data4_canvas", signatureView2.getImageBase64());
            }
        }

        // Logs the endpoint with the parameters appended after "&". The URL actually posted
        // carries the auth token instead, and the parameters go in the body.
        LogApp.debug("shoMed", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationSignatureSig" + "&" + requestParams);
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationSignatureSig" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);

                        // Only a true "complete" value acts. Here the broadcast is sent before the
                        // activity callback, the reverse of ParentSignature's order.
                        if (response) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AccidentMedicalOverviewFragment.ACCIDENT_CHANGE));
                            LogApp.debug("sign", rawJsonResponse);
                            ((MedicalRecordActivity) context).onPermissionSignatureUpdated(first, isDeleted[0]);

                            // A slot-one change sets changeNum to 4 for the long form or 3 for the
                            // short form, then sends "baby_accid_sign".
                            if (first) {
                                if (MedicalRecordActivity.isLong) {
                                    MedicalAMCDetailsActivity.changeNum = 4;
                                } else {
                                    MedicalAMCDetailsActivity.changeNum = 3;
                                }
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("baby_accid_sign"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData);
                        return new JSONObject(rawJsonData).getBoolean("complete");
                    }
                });
    }
}
