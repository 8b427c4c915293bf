/*
 * Builds the parents' signature section of a medication record screen. It inflates a layout into
 * the given container and fills two signature slots and four helper texts from the signed_complete
 * list of the doses. The list comes from the long view or the short view, as chosen by the static
 * MedicalRecordActivity.isLong. The constructor picks that list and then calls initView. signMed
 * is called later for one slot. When the server replies with a true "complete" value, it notifies
 * the hosting activity and sends local broadcasts. The Activity passed in must be a
 * MedicalRecordActivity that also implements SignatureManageView.ISignatureManageView, because the
 * code casts it to both.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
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
import link.general.ui.SignatureView;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentSignature {
    public SignatureView imageView1dub;
    public SignatureView imageView2dub;
    public String image64_1;
    public String image64_2;
    public static Bitmap bitmap1;
    public static Bitmap bitmap2;
    public ImageView imageView1;
    public ImageView imageView2;
    public TextView textViewPhotoAdd1;
    public TextView textViewPhotoAdd2;
    public Doses doses;
    public InfocellHelperView infocell1;
    public InfocellHelperView infocell2;
    public InfocellHelperView infocell3;
    public InfocellHelperView infocell4;
    /**
     * Labels in the order sign again, delete, cancel, read from string resources once in the
     * constructor.
     */
    public String[] items;
    public String id;
    public String name;
    public String status;

    /**
     * Index 0 holds the first parent's entry and index 1 the second's. It is the list object taken
     * from doses, or a new empty list when doses or the chosen view is null, and it can still be
     * null if that view's signed_complete is null.
     */
    private List<Doses.Signed> signedList;
    private Activity context;
    private SignatureManageView signatureView1;
    private SignatureManageView signatureView2;
    private String time = "";

    /**
     * Holds only infocell1 and infocell3, so onShowHideHelpersClicked never hides the signed or
     * unsigned status texts in infocell2 and infocell4.
     */
    private List<InfocellHelperView> helpersList = new ArrayList<>();


    /**
     * Inflates the layout and appends it to container before any field is set. This constructor
     * leaves signedList as an empty list when doses or the chosen view is null, and initView then
     * leaves the child name empty.
     */
    public ParentSignature(Activity context, LinearLayout container, Doses doses, String id, String name, String status) {
        // The layout is inflated without a parent and then added, so the container's addView
        // supplies its layout params before any view lookups in initView.
        View root = View.inflate(context, R.layout.medical_parent_sign, null);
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

        // isLong selects longview for the long-term form and shortview otherwise. The same flag is
        // read again in initView and signMed.
        if (MedicalRecordActivity.isLong) {
            if (doses != null && doses.longview != null) {
                signedList = this.doses.longview.signed_complete;
            } else {
                signedList = new ArrayList<>();
            }
        } else {
            if (doses != null && doses.shortview != null) {
                signedList = this.doses.shortview.signed_complete;
            } else {
                signedList = new ArrayList<>();
            }
        }

        // Keeps the first entry's time up to its last colon, so "14:35:20" becomes "14:35". The
        // time must contain a colon for the substring to be valid.
        if (signedList != null && !signedList.isEmpty() && signedList.get(0).timeSignature != null) {
            time = signedList.get(0).timeSignature.substring(0, signedList.get(0).timeSignature.lastIndexOf(":"));
        }

        initView(root);
    }

    /**
     * Looks up the views, puts the stored names and images into the two slots, and chooses each
     * helper text. Signed texts are used only where an entry has an image.
     */
    public void initView(View root) {
        infocell1 = root.findViewById(R.id.medical_parent_sign_infocell1);
        infocell2 = root.findViewById(R.id.medical_parent_sign_infocell2);
        infocell3 = root.findViewById(R.id.medical_parent_sign_infocell3);
        infocell4 = root.findViewById(R.id.medical_parent_sign_infocell4);
        helpersList.add(infocell1);
        helpersList.add(infocell3);

        signatureView1 = root.findViewById(R.id.medical_perm_sign_signatureView1);
        signatureView2 = root.findViewById(R.id.medical_perm_sign_signatureView2);
        signatureView1.setHint(R.string.edt_fullName);
        signatureView2.setHint(R.string.edt_fullName);

        // Both slots are cleared first, so a slot whose entry is missing or has no name stays
        // empty instead of keeping text from the layout.
        signatureView1.setText("");
        signatureView2.setText("");

        if (signedList != null) {
            // Entry 0 fills slot one and entry 1 fills slot two. A null entry or a null name
            // leaves that slot's text empty.
            if (signedList.size() > 0 && signedList.get(0) != null && signedList.get(0).signature_name != null) {
                signatureView1.setText(signedList.get(0).signature_name);
            }
            if (signedList.size() > 1 && signedList.get(1) != null && signedList.get(1).signature_name != null) {
                signatureView2.setText(signedList.get(1).signature_name);
            }
        }

        // Both slots become editable whatever the record's status. The cast requires the activity
        // to implement ISignatureManageView.
        signatureView1.setEditMode((SignatureManageView.ISignatureManageView) context);
        signatureView2.setEditMode((SignatureManageView.ISignatureManageView) context);

        // Leaves the child name empty when doses or the chosen view is null. It runs before the
        // doses != null guard below.
        String commonChildName = "";
        if (MedicalRecordActivity.isLong && doses != null && doses.longview != null) {
            commonChildName = doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name();
        } else if (!MedicalRecordActivity.isLong && doses != null && doses.shortview != null) {
            commonChildName = doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name();
        }

        // Both branches format the same resource with the child name and this.name. infocell1 and
        // infocell3 therefore always show identical text, and nothing is set when doses is null.
        if (doses != null) {
            if (MedicalRecordActivity.isLong) {
                infocell1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android, commonChildName, name))));
                infocell3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android, commonChildName, name))));
            } else {
                infocell1.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android, commonChildName, name))));
                infocell3.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_android, commonChildName, name))));
            }
        }


        // A null or empty list skips to the final else, where both status texts use the unsigned
        // wording.
        if (signedList != null && signedList.size() > 0) {
            Doses.Signed sign1 = signedList.get(0);
            // Slot one counts as signed only when its entry has an image. An entry with a name but
            // no image still gets the unsigned text, even though its name is shown in the slot.
            if (sign1 != null && sign1.signature_image != null) {
                signatureView1.loadSignature(sign1.signature_image);
                signatureView1.setText(sign1.signature_name);

                if (MedicalRecordActivity.isLong) {
                    // The date and time are joined as "<formatted date> at <hh:mm>", the short
                    // form of timeSignature that the other signature texts show.
                    infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureYes_android,
                            new DateFormat(sign1.dateSignature).getCurrentDateFormat() + " at " + TextUtils.getShortTime(sign1.timeSignature), sign1.signature_name, name, commonChildName))));
                } else {
                    infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureYes_android,
                            new DateFormat(sign1.dateSignature).getCurrentDateFormat() + " at " + TextUtils.getShortTime(sign1.timeSignature), sign1.signature_name, name, commonChildName))));
                }
            } else {
                if (MedicalRecordActivity.isLong) {
                    infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name, commonChildName))));
                } else {
                    infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name, commonChildName))));
                }
            }

            // Slot two follows the same rule as slot one, using entry 1. When the list has a
            // single entry, infocell4 gets the unsigned text.
            if (signedList.size() > 1 && signedList.get(1) != null && signedList.get(1).signature_image != null) {
                Doses.Signed sign2 = signedList.get(1);
                signatureView2.loadSignature(sign2.signature_image);
                signatureView2.setText(sign2.signature_name);

                if (MedicalRecordActivity.isLong) {
                    infocell4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureYes_android,
                            new DateFormat(sign2.dateSignature).getCurrentDateFormat() + " at " + TextUtils.getShortTime(sign2.timeSignature), sign2.signature_name, name, commonChildName))));
                } else {
                    infocell4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureYes_android,
                            new DateFormat(sign2.dateSignature).getCurrentDateFormat() + " at " + TextUtils.getShortTime(sign2.timeSignature), sign2.signature_name, name, commonChildName))));
                }
            } else {
                if (MedicalRecordActivity.isLong) {
                    infocell4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureNo_android, name, commonChildName))));
                } else {
                    infocell4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureNo_android, name, commonChildName))));
                }
            }

        } else {
            // Both branches set the same unsigned texts for both parents.
            if (MedicalRecordActivity.isLong) {
                infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name, commonChildName))));
                infocell4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureNo_android, name, commonChildName))));
            } else {
                infocell2.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent1SignatureNo_android, name, commonChildName))));
                infocell4.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.shortTerm_view_spoiler_parentsSignature_infocell_parent2SignatureNo_android, name, commonChildName))));
            }
        }
    }

    /**
     * Posts one slot's name together with either its drawn signature or a request to clear it.
     * first selects slot one and false selects slot two, so each call sends exactly one slot.
     */
    public void signMed(final boolean first) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(context);
        RequestParams requestParams = new RequestParams();
        requestParams.add("id", id);

        // A one-element array holds whether this request clears the slot. The anonymous handler
        // below reads it as isDeleted[0].
        final boolean[] isDeleted = {false};
        if (first) {
            requestParams.add("parent_1_name", signatureView1.getText());
            String signatureData = signatureView1.getImageBase64();
            // A null image means the slot has no drawing. The server gets parent_1_sig_clear=1
            // instead of image data, and the activity is later told the signature was deleted.
            if (signatureData == null) {
                isDeleted[0] = true;
                requestParams.add("parent_1_sig_clear", "1");
            } else {
                requestParams.add("ctlSignature_data_canvas", signatureData);
            }
        }
        if (!first) {
            requestParams.add("parent_2_name", signatureView2.getText());
            // Slot two uses its own keys: parent_2_name, parent_2_sig_clear, and
            // ctlSignature_data2_canvas for the image.
            String signatureData = signatureView2.getImageBase64();
            if (signatureData == null) {
                isDeleted[0] = true;
                requestParams.add("parent_2_sig_clear", "1");
            } else {
                requestParams.add("ctlSignature_data2_canvas", signatureData);
            }
        }

        // The auth token string is appended straight after the fixed query, and the form fields
        // travel in the POST body.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicationSignatureSig" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        // Only a parsed "complete" value of true triggers any updates. A false
                        // reply leaves the screen as it is.
                        if (response) {
                            LogApp.debug("json", rawJsonResponse);
                            ((MedicalRecordActivity) context).onParentSignatureUpdated(first, isDeleted[0]);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(AccidentMedicalOverviewFragment.ACCIDENT_CHANGE));
                            // Only a slot-one change sets changeNum, to 4 for the long-term form
                            // and 3 for the short-term form, and sends the "baby_accid_sign"
                            // broadcast. A slot-two change sends only ACCIDENT_CHANGE.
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

    /**
     * true shows and false hides (GONE) infocell1 and infocell3, the two entries in helpersList.
     */
    public void onShowHideHelpersClicked(boolean isShowed) {
        for (InfocellHelperView infocellHelperView : helpersList) {
            infocellHelperView.setVisibility(isShowed ? View.VISIBLE : View.GONE);
        }
    }
}
