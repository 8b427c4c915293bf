/*
 * Inflates a card with two signature slots for an accident record and fills them from the record's
 * stored signatures. It uploads a slot when that slot's new or cleared signature is reported.
 * initView prefills the names from the first two entries of the signed list and, outside edit
 * mode, loads the stored images and shows a dated info cell under each. setResponseFirst and
 * setResponseSecond update the matching info cell with the current date and time, then call
 * signMed, which posts that slot's name and image to the accidentSignatureSig endpoint. When the
 * reply carries a result, it sets MedicalAMCDetailsActivity.changeNum and sends a local
 * "baby_accid_sign" broadcast whose "del" extra says whether the image was cleared.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.MedicalAMCDetailsActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureManageView;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OverviewSignature {
    private AMICs.MedChild child;
    private Child childMan;
    private EditAccidentItem editAccidentItem;

    private View view;
    private SignatureManageView signatureView1;
    private SignatureManageView signatureView2;
    private InfocellHelperView textT;
    private InfocellHelperView textT2;

    private Activity context;

    private String id;
    private String sign;
    /**
     * False unless the eight-argument constructor sets it. When true, initView skips loading the
     * stored signature images and their dated info cells, leaving only the prefilled names.
     */
    private boolean edit;

    public OverviewSignature(Activity context, LinearLayout llMeds, AMICs.MedChild child, Child childMan, EditAccidentItem editAccidentItem, String sign, String id) {
        this.child = child;
        this.childMan = childMan;
        this.editAccidentItem = editAccidentItem;
        this.sign = sign;
        this.context = context;
        this.id = id;

        view = View.inflate(context, R.layout.medical_accident_view_2, null);
        llMeds.addView(view);
        AppUtils.setLocalization(context);
        initView();
    }

    public OverviewSignature(Activity context, LinearLayout llMeds, AMICs.MedChild child, Child childMan, EditAccidentItem editAccidentItem, String sign, String id, boolean edit) {
        this.child = child;
        this.childMan = childMan;
        this.editAccidentItem = editAccidentItem;
        this.sign = sign;
        this.context = context;
        this.id = id;

        view = View.inflate(context, R.layout.medical_accident_view_2, null);
        llMeds.addView(view);
        // edit must be assigned before initView runs, because initView branches on it. This
        // constructor leaves localization to initView.
        this.edit = edit;
        initView();
    }

    private void initView() {
        AppUtils.setLocalization(context);
        textT = view.findViewById(R.id.accident_signature_infocell1);
        textT2 = view.findViewById(R.id.accident_signature_infocell2);

        // Falls back to an empty string so the format call never gets a null name. The medical
        // child is used over the children-module child.
        String firstName = "";

        if (child != null && child.getFirst_name() != null) {
            firstName = child.getFirst_name();
        } else if (childMan != null && childMan.getFirst_name() != null) {
            firstName = childMan.getFirst_name();
        }

        // Both cells start with the same generic text. The dated signature text below replaces it
        // only for slots that have a stored image.
        textT.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell1_android, firstName));
        textT2.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell1_android, firstName));

        signatureView1 = view.findViewById(R.id.accident_view_signature1);
        signatureView1.setHint(context.getString(R.string.edt_fullName));

        signatureView2 = view.findViewById(R.id.accident_view_signature2);
        signatureView2.setHint(context.getString(R.string.edt_fullName));

        Doses.Signed signed1 = null;
        Doses.Signed signed2 = null;

        // Slots map to list positions: index 0 fills the first view and index 1 the second.
        // Further entries are ignored, and a missing or short list leaves the views empty.
        if (editAccidentItem.accidentList.signed != null) {
            if (editAccidentItem.accidentList.signed.size() > 0) {
                signed1 = editAccidentItem.accidentList.signed.get(0);

                String signature_name = !android.text.TextUtils.isEmpty(signed1.signature_name) ? signed1.signature_name : "";
                signatureView1.setText(signature_name);
            }
            if (editAccidentItem.accidentList.signed.size() > 1) {
                signed2 = editAccidentItem.accidentList.signed.get(1);

                String signature_name = !TextUtils.isEmpty(signed2.signature_name) ? signed2.signature_name : "";
                signatureView2.setText(signature_name);
            }
        }

        // A stored entry without an image keeps its name but gets neither a loaded signature nor
        // the dated info text.
        if (!edit) {
            if (signed1 != null && signed1.signature_image != null) {
                signatureView1.loadSignature(signed1.signature_image);
                DateFormat dateFormat = new DateFormat(signed1.dateSignature);

                textT.setVisibility(View.VISIBLE);
                textT.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell_android, dateFormat.getCurrentDateFormat(), signed1.timeSignature, signed1.signature_name, editAccidentItem.accidentList.getFirst_name()));
            }

            if (signed2 != null && signed2.signature_image != null) {
                signatureView2.loadSignature(signed2.signature_image);
                DateFormat dateFormat = new DateFormat(signed2.dateSignature);

                textT2.setVisibility(View.VISIBLE);
                textT2.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell_android, dateFormat.getCurrentDateFormat(), signed2.timeSignature, signed2.signature_name, editAccidentItem.accidentList.getFirst_name()));
            }
        }

        // The hosting Activity must implement SignatureManageView.ISignatureManageView; otherwise
        // these casts throw ClassCastException.
        signatureView1.setEditMode((SignatureManageView.ISignatureManageView) context);
        signatureView2.setEditMode((SignatureManageView.ISignatureManageView) context);
    }

    public void setResponseFirst() {
        AppUtils.setLocalization(context);

        // A null image means the slot was cleared, so the info cell is not touched here. signMed
        // still runs, and its success handler then hides the cell.
        if (signatureView1.getImageBase64() != null) {
            String firstName = "";
            if (child != null) {
                firstName = child.getFirst_name();
            } else if (childMan != null) {
                firstName = childMan.getFirst_name();

            }

            textT.setVisibility(View.VISIBLE);
            textT.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell_android, DateUtils.getCurrDate(), DateUtils.getCurrTimeSec(), signatureView1.getText(), firstName));
        }
        signMed(true);

    }

    public void setResponseSecond() {
        if (signatureView2.getImageBase64() != null) {
            String firstName = "";
            if (child != null) {
                firstName = child.getFirst_name();
            } else if (childMan != null) {
                firstName = childMan.getFirst_name();
            }

            textT2.setVisibility(View.VISIBLE);
            textT2.setText(context.getString(R.string.accidentForm_view_spoiler_signatureinfocell_android, DateUtils.getCurrDate(), DateUtils.getCurrTimeSec(), signatureView2.getText(), firstName));
        }

        signMed(false);
    }

    /**
     * Exactly one slot is sent per call: first selects slot 1's name, image and clear flag,
     * otherwise slot 2's. The clear flag is always "1", and the image field is left out when the
     * slot has no image. For example, a cleared slot 2 posts only aid, parent_2_name and
     * parent_2_sig_clear.
     */
    public void signMed(final boolean first) {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams requestParams = new RequestParams();
        requestParams.add("aid", id);

        if (first) {
            requestParams.add("parent_1_name", signatureView1.getText());
        }
        if (!first) {
            requestParams.add("parent_2_name", signatureView2.getText());
        }

        // Both images are read once into finals before posting. The callback therefore decides del
        // from what was sent, not from the views' state when the reply arrives.
        final String img1 = signatureView1.getImageBase64();
        final String img2 = signatureView2.getImageBase64();

        if (first) {
            if (img1 != null) {
                requestParams.add("ctlSignature_data_canvas", img1);
            }

            requestParams.add("parent_1_sig_clear", "1");
        }

        if (!first) {
            if (img2 != null) {
                requestParams.add("ctlSignature_data2_canvas", img2);
            }

            requestParams.add("parent_2_sig_clear", "1");
        }

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentSignatureSig" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                        // The result field is read apart from parseResponse's complete flag. A
                        // body without result leaves res null, and the whole success branch is
                        // skipped.
                        String res = null;
                        try {
                            JSONObject jsonObject = new JSONObject(rawJsonResponse);
                            res = jsonObject.getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (res != null) {
                            // changeNum is a static field, set to 2 on any reply that has a
                            // result, before the broadcast goes out.
                            MedicalAMCDetailsActivity.changeNum = 2;
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(OverviewSignature.this.context);

                            Intent intent;
                            // "del" is set when the signature image was cleared
                            boolean del = true;
                            // del ends up true exactly when the sent slot had no image. For
                            // example, first=true with img1 null gives del=true, hides textT and
                            // broadcasts del=true.
                            if (first) {
                                if (img1 == null) {
                                    del = true;
                                } else {
                                    del = false;
                                }

                                if (del) {
                                    textT.setVisibility(View.GONE);
                                }

                            } else {
                                if (img2 == null) {
                                    del = true;
                                } else {
                                    del = false;
                                }

                                if (del) {
                                    textT2.setVisibility(View.GONE);
                                }

                            }
                            intent = new Intent("baby_accid_sign").putExtra("del", del);

                            localBroadcastManager.sendBroadcast(intent);

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, e, rawJsonData, errorResponse);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getBoolean("complete");
                    }

                });
    }

    public void showDialogBottom(boolean show) {
    }

}
