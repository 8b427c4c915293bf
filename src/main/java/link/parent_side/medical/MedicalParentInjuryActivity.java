/*
 * Shows one child's accident, incident or existing-injury record to a parent and lets the parent
 * sign it or clear the signature. onCreate takes its data from one of three sources: a push
 * payload, a feed launch carrying ids, or a serialized record in the "edit" extra. For push and
 * feed launches, getAmicPush fetches the child record to get the birth date, and getAccidentPush
 * fetches the record itself. The accident parser waits on countDownLatchPush until the child
 * request has ended, and then calls init. init fills the avatar card, helper infocell, detail
 * card, body map and signature area from editAccidentItem. Adding or removing a signature calls
 * signMed, which posts the current signature state.
 */
package link.parent_side.medical;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import link.admin_side.medical.MedicalStatus;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureManageView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;
import link.parent_side.diary.ParentDiaryHomeFragment;
import link.parent_side.medical.model.MedicalParentAccidentItem;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent Medical Hub - Accidents, Incidents, Existing Injury
 **/

public class MedicalParentInjuryActivity extends BaseViewActivity implements SignaturesRequiredCheckContract,
        SignatureManageView.ISignatureManageView {

    /**
     * One-count latch created in onCreate. getAmicPush counts it down on success and on failure,
     * and the accident parser awaits it.
     */
    CountDownLatch countDownLatchPush;
    /**
     * Record id. signMed sends it as "aid", and init puts it in the body-map path.
     */
    private String id;
    /**
     * Status extra. When it matches "pending" (ignoring case), init hides the helper infocell.
     */
    private String accidentStatus;
    public ImageView edit1;
    public ImageView edit2;
    private String childId;
    /**
     * Child record parsed in getAmicPush. Only its birth date is read.
     */
    AMICs.AMIC amic;
    /**
     * Birth date passed to DateFormat for the avatar card. It comes from the intent, or from the
     * child record response on push and feed launches.
     */
    private String birth;
    /**
     * Record that init renders. It comes from the intent "edit" extra or is parsed from the
     * accident response.
     */
    private MedicalParentAccidentItem editAccidentItem;
    private SignatureManageView signatureView;
    /**
     * Photo from a feed launch. When it is non-null, init shows it instead of the record's own
     * image.
     */
    private String photo;
    private boolean isFeed;
    private InfocellView infocellViewSigned;
    private InfocellHelperView infocellHelper;

    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;

    @Override
    protected void onCreate(Bundle inst) {
        super.onCreate(inst);
        // Stops setup when the activity is already finishing after the base class has run.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Specify View
        setContentView(R.layout.medical_parent_injury);
        // Data
        setTextToActionBar(getString(R.string.ps_medical_accidents_view_toolbar));

        try {
            final Intent intent = getIntent();
            isBlockingParentAccess = intent.getBooleanExtra("isBlockingParentAccess", false);
            // The latch is created before either request starts, so the callbacks never see it as
            // null.
            this.countDownLatchPush = new CountDownLatch(1);
            isFeed = getIntent().getBooleanExtra("isFeed", false);
            accidentStatus = getIntent().getStringExtra("status");
            String record;

            // A push payload takes priority over the feed flag. The notification is cancelled by
            // its message id parsed as an int, so a non-numeric id throws and ends in the catch
            // below.
            if (pushModel != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (pushModel.getMessageId() != null) {
                    notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
                }
                childId = pushModel.getOption().getChildId();
                id = pushModel.getOption().getAccident_id();
                // Both requests start together. The accident parser blocks until the child request
                // ends, so birth is already set when init runs.
                getAmicPush(pushModel.getOption().getChildId());
                getAccidentPush(pushModel.getOption().getAccident_id());
            } else if (isFeed) {
                id = getIntent().getStringExtra("id");
                childId = getIntent().getStringExtra("childId");
                birth = getIntent().getStringExtra("birth");
                photo = getIntent().getStringExtra("photo");
                getAmicPush(childId);
                getAccidentPush(id);
            } else {

                // On this path init runs synchronously. A missing "edit" extra leaves the item
                // null, and the resulting exception is shown by the catch below.
                editAccidentItem = (MedicalParentAccidentItem) getIntent().getSerializableExtra("edit");
                if (editAccidentItem.result != null) {
                    record = editAccidentItem.result.record;
                    // Records "1", "2" and "3" pick the toolbar title. Any other value keeps the
                    // default title set before the try.
                    switch (record) {
                        case "1":
                            setTextToActionBar(getString(R.string.ps_medical_accidents_view_toolbar));
                            break;
                        case "2":
                            setTextToActionBar(getString(R.string.ps_medical_incident_view_toolbar));
                            break;
                        case "3":
                            setTextToActionBar(getString(R.string.ps_medical_existInjury_view_toolbar));
                            break;
                    }
                    // childId is set only when the item has a result. Otherwise the body-map path
                    // below uses null.
                    childId = editAccidentItem.result.chid;
                } else {
                    setTextToActionBar(getString(R.string.ps_medical_accidents_view_toolbar));
                }

                birth = getIntent().getStringExtra("birth");
                id = getIntent().getStringExtra("id");
                LogApp.debug("id", id);
                init();
            }
        } catch (final Exception e) {
            // The empty-string prefix turns a null exception message into the text "null" rather
            // than failing.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Fills every card from editAccidentItem.result, so that result and its signed list must be
     * non-null.
     */
    public void init() {

        MedicalParentAccidentItem.AccidentParentItem currentRecord =
                editAccidentItem.result;

        String fullRecord = "";
        // fullRecord stays empty when nobody has signed. It is used only in the signed helper
        // text, which also requires a non-empty signed list.
        if (currentRecord.signed.size() > 0) {
            final String record = currentRecord.record;
            switch (record) {
                case "1":
                    fullRecord = "Accident";
                    break;
                case "2":
                    fullRecord = "Incident";
                    break;
                case "3":
                    fullRecord = "Existing Injury";
                    break;
            }
        }

        // Each detail starts as the "n/a" string and is replaced only when the record holds
        // non-empty text.
        String title = getString(R.string.n_a);
        String date = getString(R.string.n_a);
        String time = getString(R.string.n_a);
        String recordType = getString(R.string.n_a);
        if (!TextUtils.isEmpty(currentRecord.title)) {
            title = currentRecord.title;
        }
        if (!TextUtils.isEmpty(currentRecord.date)) {
            date = new DateFormat(currentRecord.date).getCurrentDateFormat();
        }
        if (!TextUtils.isEmpty(currentRecord.time)) {
            time = currentRecord.time;
        }

        // Unknown record values leave recordType as "n/a". A null record throws here.
        switch (currentRecord.record) {
            case "1":
                recordType = getString(R.string.ps_medical_accidents_view_helper_accident);
                break;

            case "2":
                recordType = getString(R.string.ps_medical_accidents_view_helper_incident);
                break;

            case "3":
                recordType = getString(R.string.ps_medical_accidents_view_helper_existingInjury);
                break;
        }


        final LeftAvatarCard leftAvatarCard = findViewById(R.id.medical_parent_injury_child_card);
        // A feed photo takes priority over the record's image.
        if (photo != null) {
            leftAvatarCard.loadAvatar(photo);

        } else {
            leftAvatarCard.loadAvatar(currentRecord.image);
        }
        leftAvatarCard.setChildName(currentRecord.getFirst_name(), currentRecord.getLast_name());
        leftAvatarCard.setChildDOB(new DateFormat(birth).getCurrentDateFormat());
        leftAvatarCard.setChildAge(currentRecord.age_month);
        leftAvatarCard.setChildRoom(currentRecord.getRoom_title());

        infocellHelper = findViewById(R.id.medical_parent_injury_helper);
        String monthName = null;
        // The helper has three states. A pending status hides it. A first signature with an image
        // shows green signed text with the signing date. Anything else shows a red prompt, and
        // tapping it scrolls to the signature view at the bottom.
        if (MedicalStatus.pending.name().equalsIgnoreCase(accidentStatus)) {
            infocellHelper.setVisibility(View.GONE);
        } else if (currentRecord.signed.size() > 0
                && currentRecord.signed.get(0) != null
                && currentRecord.signed.get(0).signature_image != null) {
            // dateSignature is read by fixed positions: day at characters 0–1, month at 3–4 and
            // year at 6–9. A shorter string throws StringIndexOutOfBoundsException.
            final String dd = editAccidentItem.result.signed.get(0).dateSignature.substring(0, 2);
            final String mm = editAccidentItem.result.signed.get(0).dateSignature.substring(3, 5);
            final String yyyy = editAccidentItem.result.signed.get(0).dateSignature.substring(6, 10);

            final Calendar calendar = Calendar.getInstance(Locale.UK);
            // Calendar months are zero-based, so a month text of "03" becomes index 2. DateUtils
            // then builds the name from that calendar with the parsed year and day.
            calendar.set(Calendar.MONTH, Integer.parseInt(mm) - 1);

            monthName = DateUtils.getCurrDateName(calendar, Integer.parseInt(yyyy), Integer.parseInt(dd));

            final String signatureName = editAccidentItem.result.signed.get(0).signature_name;
            Spannable text = new SpannableString(link.general.utils.TextUtils.fromHtml(getString(R.string
                    .ps_medical_accidents_view_infocell_signed_title_android, currentRecord.getFirst_name(),
                    fullRecord)));
            // Colours the whole title green. The detail line joined after it keeps the default
            // colour.
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_green)), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infocellHelper.setText(TextUtils.concat(text, "\n", getString(R.string
                            .ps_medical_accidents_view_infocell_signed_android, title, fullRecord,
                    TextUtils.isEmpty(signatureName) ? getString(R.string.n_a) : signatureName,
                    monthName)));
        } else {
            final ScrollView sv = findViewById(R.id.medical_parent_injury_scroll);
            Spannable text = new SpannableString(link.general.utils.TextUtils.fromHtml(getString(R.string
                            .ps_medical_accidents_view_infocell_unSigned_title_android, currentRecord.getFirst_name(),
                    recordType)));
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red)), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            infocellHelper.setText(TextUtils.concat(text, "\n",
                    getString(R.string.ps_medical_accidents_view_infocell_unSigned_android1, recordType, currentRecord
                            .getFirst_name())));
            // post defers the scroll until the ScrollView has laid out, so fullScroll reaches the
            // real bottom.
            infocellHelper.setOnClickListener(view -> sv.post(() -> sv.fullScroll(ScrollView.FOCUS_DOWN)));
        }

        // Location
        String location = getString(R.string.n_a);
        if (!TextUtils.isEmpty(currentRecord.getLocation_name())) {
            location = currentRecord.getLocation_name();
        }

        // Injury
        String injury = getString(R.string.n_a);
        if (!TextUtils.isEmpty(currentRecord.injury)) {
            injury = currentRecord.injury;
        }

        // Action
        String action = getString(R.string.n_a);
        if (!TextUtils.isEmpty(currentRecord.action)) {
            action = currentRecord.action;
        }

        // Description
        String description = getString(R.string.n_a);
        if (!TextUtils.isEmpty(currentRecord.description)) {
            description = currentRecord.description;
        }

        // Condition
        String condition = getString(R.string.n_a);
        if (!TextUtils.isEmpty(currentRecord.condition)) {
            condition = currentRecord.condition;
        }

        final LeftAvatarCard injuryInfo = findViewById(R.id.medical_parent_injury_card);
        injuryInfo.setLeftImageIcon(R.drawable.ic_accident);
        injuryInfo.setTitle(title);
        injuryInfo.showTableView();
        injuryInfo.addTitleAndValue(R.string.ps_medical_accidents_view_item_date, date);
        injuryInfo.addTitleAndValue(R.string.ps_medical_accidents_view_item_time, time);
        injuryInfo.addTitleAndValue(R.string.ps_medical_accidents_view_item_recordType, recordType);
        injuryInfo.addDescription(R.string.ps_medical_accidents_view_item_location, location);
        injuryInfo.addDescription(R.string.ps_medical_accidents_view_item_description, description);
        injuryInfo.addDescription(R.string.ps_medical_accidents_view_item_injury, injury);
        injuryInfo.addDescription(R.string.ps_medical_accidents_view_item_action, action);
        injuryInfo.addDescription(R.string.ps_medical_accidents_view_item_condition, condition);

        // Builds a relative path from the child id, record id and body-map file name. For example,
        // "12", "34" and "map.png" give "images/sted/gallery_image/accident_12/34/map.png".
        final String bodyMapUrl = "images/sted/gallery_image/accident_" + childId + "/" + id +
                "/" + currentRecord.bodymap;

        final AppCompatImageView imageView = findViewById(R.id.medical_parent_injury_body_map);
        PicassoTrustAll.loadImageWithoutResize(bodyMapUrl, imageView);

        infocellViewSigned = findViewById(R.id.txt_medical_parent_injury_info);

        // Index 0 holds the signature; an empty signed list leaves it null.
        Doses.Signed signed = currentRecord.signed.isEmpty() ? null : currentRecord.signed.get(0);
        signatureView = findViewById(R.id.medical_parent_injury_signature_view);

        TitleValueCard signatureViewCard = findViewById(R.id.signature_secured_card);

        // A signature by another parent, whose parent_id differs from TotalApp.AID, shows only the
        // read-only card. The current user's own signature, or no signature, shows the signature
        // view instead.
        if (signed != null && signed.parent_id != null && !signed.parent_id.equals(TotalApp.AID)) {
            signatureViewCard.setVisibility(View.VISIBLE);
            signatureView.setVisibility(View.GONE);

            signatureViewCard.addTitleAndValue(R.string.contracts_overview_item_name, signed.signature_name);

            String signedStatus;

            // An empty or missing image shows "No"; a non-empty one shows an empty value with a
            // green tick icon instead.
            if (TextUtils.isEmpty(signed.signature_image)) {
                signedStatus = getString(R.string.word_no);
            } else {
                signedStatus = "";
            }

            TextView tv = signatureViewCard.addTitleAndValue(R.string.ps_contracts_overview_item_signed, signedStatus);

            if (signedStatus.isEmpty()) {
                Drawable drawable = getDrawable(R.drawable.ic_check);
                drawable.setTint(getResources().getColor(R.color.status_green));
                tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        } else {
            signatureViewCard.setVisibility(View.GONE);
            signatureView.setVisibility(View.VISIBLE);
            signatureView.setHint(getString(R.string.edt_fullName));

            // The view is read-only once an image is stored. Otherwise it opens in edit mode for a
            // new signature.
            if (editAccidentItem.result.signed.size() > 0
                    && editAccidentItem.result.signed.get(0) != null
                    && editAccidentItem.result.signed.get(0).signature_image != null) {

                String signedTime = "";
                try {
                    // Cuts the time at its last colon, so "10:15:00" becomes "10:15". A null value
                    // or a time with no colon throws, is caught, and leaves the time empty.
                    signedTime = editAccidentItem.result.signed.get(0).timeSignature.substring(0, editAccidentItem.result
                            .signed.get(0).timeSignature.lastIndexOf(":"));
                } catch (Exception ignored) {
                }

                infocellViewSigned.setText(getString(R.string.ps_medical_accidents_view_infocell_signature_android,
                        editAccidentItem.result.signed.get(0).signature_name, currentRecord.getFirst_name(), monthName, signedTime));
                infocellViewSigned.setVisibility(View.VISIBLE);
                signatureView.setText(editAccidentItem.result.signed.get(0).signature_name);
                signatureView.loadSignature(editAccidentItem.result.signed.get(0).signature_image);
                signatureView.setReadOnlyMode();
            } else {
                // A new signature is pre-filled with the logged-in user's names. setEditMode(this)
                // registers this activity, so adding or removing a signature calls signMed.
                signatureView.setText(String.format("%1$s %2$s", TotalApp.FirstName, TotalApp.LastName));
                signatureView.setEditMode(this);
            }
        }
    }

    @Override
    public void manageHelpersVisibility() {
        // init may not have run yet, for example while a push or feed record is still loading, so
        // the helper can still be null.
        if (infocellHelper != null) {
            infocellHelper.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Posts the current signature state for record id. A null image from the view means the
     * signature was cleared.
     */
    public void signMed() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        RequestParams params = new RequestParams();
        params.put("aid", id);
        // Sends a name only when the record already holds a non-empty signature name. Text typed
        // into the view is not sent.
        if (editAccidentItem.result != null && editAccidentItem.result.signed.size() > 0
                && editAccidentItem.result.signed.get(0) != null
                && editAccidentItem.result.signed.get(0).signature_name != null
                && !TextUtils.isEmpty(editAccidentItem.result.signed.get(0).signature_name)) {
            params.put("parent_1_name", editAccidentItem.result.signed.get(0).signature_name);
        }
        if (signatureView.getImageBase64() != null) {
            params.put("ctlSignature_data_canvas", signatureView.getImageBase64());
        }
        // parent_1_sig_clear is sent as "1" on every call, whether the signature is added or
        // removed.
        params.put("parent_1_sig_clear", "1");
        params.setContentEncoding("application/json");
        // The parameters are streamed as a JSON body rather than sent as form fields.
        params.setUseJsonStreamer(true);
        LogApp.debug("medicSign", "getAccidentPush " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentSignatureSig"
                + "&" + params.toString());
        // The auth token is appended directly to the query string, after the task parameter.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentSignatureSig"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                String msg = null;
                try {
                    JSONObject jObj = new JSONObject(rawJsonResponse);
                    // A missing or malformed data.msg leaves msg null, and then the user gets no
                    // feedback.
                    msg = jObj.getJSONObject("data").getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (msg != null) {
                    // A null image after success is treated as a removal: the signed infocell is
                    // cleared and a delete toast is shown. Otherwise the diary-changed and
                    // "baby_accid_sign" broadcasts go out and RESULT_OK is set.
                    if (MedicalParentInjuryActivity.this.signatureView.getImageBase64() == null) {
                        infocellViewSigned.setVisibility(View.GONE);
                        infocellViewSigned.setText("");

                        ToastUtilsKt.showSuccessDelete(MedicalParentInjuryActivity.this);

                    } else {
                        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(
                                MedicalParentInjuryActivity.this);
                        LocalBroadcastManager.getInstance(MedicalParentInjuryActivity.this)
                                .sendBroadcast(new Intent(ParentDiaryHomeFragment.PARENT_DIARY_CHANGED));
                        manager.sendBroadcast(new Intent("baby_accid_sign"));
                        setResult(RESULT_OK);
                        ToastUtilsKt.createToast(MedicalParentInjuryActivity.this, msg, R.drawable.ic_check, false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData);
                // The handler's Boolean is data.complete from the response body.
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }

        });
    }

    /**
     * Fetches the child record by chid. Its only purpose here is to provide birth before the
     * accident record renders.
     */
    private void getAmicPush(String child_id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(MedicalParentInjuryActivity.this);

        final RequestParams params = new RequestParams();
        params.add("chid", child_id);

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task" +
                "=individual" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // Birth is read only from a complete response; the latch is counted down either
                // way so the accident parser does not wait forever.
                if (response) {
                    JSONObject result = null;
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(rawJsonResponse);
                        result = obj.getJSONObject("data").getJSONObject("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Fills amic from data.result and takes birth from its medChild.
                    amic = gson.fromJson(result.toString(), AMICs.AMIC.class);
                    birth = amic.medChild.birth;
                }
                countDownLatchPush.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Counts down on failure as well, so the accident parser is released. It also
                // hides the progress dialog that getAccidentPush opened.
                countDownLatchPush.countDown();
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
    }


    /**
     * Fetches the record by id, then sets the toolbar title and renders it through init.
     */
    private void getAccidentPush(String accident_id) {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        final RequestParams params = new RequestParams();
        params.add("id", accident_id);

        LogApp.debug("idAccident", accident_id);
        LogApp.debug("AccidentView", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentview"
                + "&" + params);
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentview" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is closed by this request's success and failure paths,
                // and by the child request's failure.
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                if (response) {
                    JSONObject result = null;
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(rawJsonResponse);
                        result = obj.getJSONObject("data");
                        LogApp.debug("MedicalParentAccidentItem1", result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The whole data object becomes the item, so its "result" field is the record
                    // init reads.
                    editAccidentItem = gson.fromJson(result.toString(), MedicalParentAccidentItem.class);

                    String record = editAccidentItem.result.record;
                    switch (record) {
                        case "1":
                            setTextToActionBar(getString(R.string.ps_medical_accidents_view_toolbar));
                            break;
                        case "2":
                            setTextToActionBar(getString(R.string.ps_medical_incident_view_toolbar));
                            break;
                        case "3":
                            setTextToActionBar(getString(R.string.ps_medical_existInjury_view_toolbar));
                            break;
                    }

                    // Renders only when data.complete is true. Otherwise only the dialog is
                    // closed.
                    init();
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean
                    errorResponse) {
                LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medic", "rawJsonDataACCIDENT " + rawJsonData);
                // Runs off the main thread, so blocking here until the child record request ends
                // keeps the UI responsive and lets birth be set for init().
                countDownLatchPush.await();
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
    }

    @Override
    public void showSignaturesError(String msg) {
        // Any error from the signatures check leaves the screen by going back.
        onBackPressed();
    }

    @Override
    public void showSignaturesResult(ChildSignaturesData data) {
        if (data != null) {
            // A null result keeps the previous TotalApp flag, so an earlier value decides where to
            // go.
            TotalApp.areSignaturesRequired = data.getAmountFromParents() > 0;
        }

        // Outstanding parent signatures send the user back instead of to the main screen.
        if (TotalApp.areSignaturesRequired) {
            onBackPressed();
        } else {
            super.navigateToMain();
        }
    }

    @Override
    public void navigateToMain() {
        // When parent access is blocked, the presenter checks signatures first. Its answer arrives
        // in showSignaturesResult or showSignaturesError.
        if (isBlockingParentAccess) {
            signaturePresenter.areRequiredSignatures();
        } else {
            super.navigateToMain();
        }
    }

    @Override
    public void onSignatureRemoved(SignatureManageView signatureView) {
        // Removing and adding share the same request. signMed tells them apart by whether the view
        // still has an image.
        signMed();
    }

    @Override
    public void onSignatureAdded(SignatureManageView signatureView) {
        signMed();
    }
}
