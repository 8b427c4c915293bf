/*
 * Shows one short- or long-term medication record to a parent and lets the parent sign the
 * permission section and, once the record is complete, the completion section. onCreate gets the
 * record in one of two ways: from intent extras, building the screen at once with init(), or, when
 * opened from a push, with two requests whose results meet through countDownLatchPush. init()
 * fills the collapsible spoiler sections, using initViewFirst, initViewSecond and initViewThird
 * for the detail, dose-history and training cards, while getAdminData fills in the trainer's name
 * and avatar later. Adding or removing either signature calls signMed, which posts it and
 * broadcasts a change on success; the Boolean tag on each signature view picks which signature is
 * sent. When parent access is blocked, navigateToMain first asks the signatures presenter whether
 * signatures are still outstanding.
 */
package link.parent_side.medical;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.parent.private_msg.models.PrivateMsgManageModel;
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
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.TitleValueCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.diary.ParentDiaryHomeFragment;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SignaturesRequiredCheckContract so the injected presenter can answer through
 * showSignaturesResult and showSignaturesError. It also implements ISignatureManageView so both
 * signature views report back through onSignatureAdded and onSignatureRemoved.
 */
public class MedicalParentShortActivity extends BaseViewActivity implements SignaturesRequiredCheckContract, SignatureManageView.ISignatureManageView {
    /**
     * False for short-term and true for long-term. It decides the toolbar title, which spoilers
     * show, the extra detail rows, the permission wording, and which task and list
     * getMedicationPush and getAmicPush use. It stays false when a push type contains neither
     * word.
     */
    private boolean isLong;
    /**
     * The whole record: medicShort detail, the given doses, and the signed and signed_complete
     * signature lists. init() reads it without a null check, so it must be set before init() runs.
     */
    private Doses.ShortView doses;
    /**
     * Bodies of the collapsible sections: 1 is the medication detail, 01 the training, 2 the dose
     * history, 3 the permission signature and 5 the completion signature. init() sets each one
     * visible only after adding content to it.
     */
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout3;
    private LinearLayout linearLayout01;
    private LinearLayout linearLayout5;
    /**
     * Medication record id. It is sent with every signMed post, and getAmicPush uses it to match a
     * long-term entry when there is no push.
     */
    private String id;
    /**
     * Released once by getAmicPush when its response is handled. getMedicationPush's
     * parseResponse blocks on it, so init() on the push path runs only after that request ends,
     * normally with birth and status filled. If the individual request fails or returns
     * complete=false, the latch is still released and those fields stay unset.
     */
    CountDownLatch countDownLatchPush;
    /**
     * Child's birth date as text, turned into the display format by DateFormat in init(); on the
     * push path it is filled by getAmicPush.
     */
    private String birth;
    private String childId;
    /**
     * Record status. It arrives as raw text such as Active, Complete or Pending, and init()
     * replaces it with the matching localized label, which the later completion check compares
     * against.
     */
    private String status;
    /**
     * True when the screen is opened from a feed item, which passes its extras under different
     * keys than the default launch.
     */
    private boolean  isFeed;
    /**
     * Editable permission signature, built by every init() call that gets past the missing-record
     * check and tagged false.
     */
    private SignatureManageView permissionSignatureView;
    /**
     * Editable completion signature, tagged true; it stays null unless init() builds the
     * completion section in edit mode.
     */
    private SignatureManageView parentSignatureView;
    /**
     * Every helper text that init() creates, so manageHelpersVisibility can show or hide them
     * together when the info option changes.
     */
    private List<InfocellHelperView> infocells = new ArrayList<>();

    /**
     * Injected by Moxy. navigateToMain asks it for outstanding signatures, and it answers through
     * showSignaturesResult or showSignaturesError.
     */
    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;

    /**
     * Shared by all instances; each spoiler click passes the clicked header and its own body to
     * showHideItems.
     */
    private static final FilterUtils filterUtils = new FilterUtils();

    /**
     * Picks one of three sources for the record. With a push it fires two requests, and init()
     * runs later from getMedicationPush. From a feed item or a plain launch it reads everything
     * from extras and calls init() at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, the layout, extras and
        // requests are all skipped.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.medical_parent_sh_ln_view);
        setTextToActionBar(getString(R.string.ps_medical_shortTerm_view_toolbar));
        // Read before the branch below, so the feed path is taken only when there is no push.
        isFeed = getIntent().getBooleanExtra("isFeed", false);
        // Count of 1: the countDown comes from getAmicPush's response handling. It must be created
        // before the push-path requests below start.
        countDownLatchPush = new CountDownLatch(1);

        try {
            // Kept for navigateToMain, which checks for outstanding signatures first when this is
            // true.
            isBlockingParentAccess = getIntent().getBooleanExtra("isBlockingParentAccess", false);
            // Push path: the notification is dismissed using its message id. The id must parse as
            // an int, otherwise the catch below shows the error and no request is sent.
            if (pushModel != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != pushModel.getMessageId()) {
                    notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
                }
                id = pushModel.getOption().getMedical_id();
                // The push type text decides the term: a type containing "short" gives false and
                // one containing "long" gives true. If neither matches, isLong keeps its default
                // of false.
                if (pushModel.getType().toLowerCase().contains("short")) {
                    isLong = false;
                } else if (pushModel.getType().toLowerCase().contains("long")) {
                    isLong = true;
                }
                // Both requests start together. The latch makes getMedicationPush's result wait
                // for getAmicPush, whatever order the responses come back in, so the call order
                // here does not matter.
                getMedicationPush(id, isLong);
                // Passes the child id, which getAmicPush sends as chid to load the child's birth
                // date and the record's status.
                getAmicPush(pushModel.getOption().getChildId());
            } else if (isFeed) {
                id = getIntent().getStringExtra("itemId");
                status = getIntent().getStringExtra("status");
                birth = getIntent().getStringExtra("birth");
                isLong = getIntent().getBooleanExtra("isLong", false);
                childId = getIntent().getStringExtra("childId");
                // A missing extra, or one that is not a ShortView, makes init() fail, and the
                // catch below then shows the message.
                doses = (Doses.ShortView) getIntent().getSerializableExtra("doses");
                init();
            } else {
                // Default path: the same data as the feed path but under the keys dose, long and
                // id. The log line already throws here if dose is missing.
                doses = (Doses.ShortView) getIntent().getSerializableExtra("dose");
                isLong = getIntent().getBooleanExtra("long", false);
                status = getIntent().getStringExtra("status");
                birth = getIntent().getStringExtra("birth");
                id = getIntent().getStringExtra("id");
                LogApp.debug("medical", "isLong " + isLong + " doses " + doses.medicShort);
                init();
            }

        } catch (Exception e) {
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
        // On the push path isLong is already set by this point, before either request answers, so
        // the title is correct while loading.
        if (isLong)
            setTextToActionBar(getString(R.string.ps_medical_longTerm_view_toolbar));
    }

    /**
     * Builds the whole screen from doses, birth and status. It runs either from onCreate or after
     * getMedicationPush succeeds.
     */
    public void init() {
        LeftAvatarCard childCard = findViewById(R.id.medical_parent_sh_child_card);
        InfocellHelperView helperView = findViewById(R.id.medical_parent_sh_helper);
        // The top helper is registered first so manageHelpersVisibility controls it together with
        // the section helpers.
        infocells.add(helperView);
        // If medicShort is null, the header and status are skipped, and init() stops after them,
        // as each section below reads it.
        Doses.MedicShort doseFullData = doses.medicShort;
        if (doseFullData != null) {
            childCard.loadAvatar(doseFullData.image);
            childCard.setChildName(doseFullData.getFirst_name(), doseFullData.getLast_name());
            childCard.showTableView();
            DateFormat dateFormat = new DateFormat(birth);
            childCard.setChildDOB(dateFormat.getCurrentDateFormat());
            childCard.setChildAge(doseFullData.age_month);
            childCard.setChildRoom(doseFullData.room_title);
            ForegroundColorSpan colorSpan = null;
            // Maps the raw status to a colour and replaces it with the localized label. For
            // example "active" (case ignored) becomes the application_item_active text shown in
            // green. Any other status keeps its raw text and gets no colour.
            if (status != null) {
                if (status.equalsIgnoreCase("Active")) {
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_green));
                    status = getString(R.string.application_item_active);
                } else if (status.equalsIgnoreCase("Complete")) {
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_red));
                    status = getString(R.string.application_item_complete);
                } else if (status.equalsIgnoreCase("Pending")) {
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.status_orange));
                    status = getString(R.string.application_item_pending);
                }
            }
            // The status label and first name are formatted into the helper text, which is parsed
            // as HTML after replaceParagraphCharacter.
            Spanned infoCellString = Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_medical_longTerm_view_infocell_android, status, doseFullData.getFirst_name())));
            if (colorSpan != null) {
                // The span is placed by searching for the status label in the final text. For
                // example, in "Status: Active" with status "Active", start is 8 and end is 14.
                int start = infoCellString.toString().indexOf(status);
                int end = start + status.length();
                Spannable spannable = new SpannableString(infoCellString);
                spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helperView.setText(spannable);
            } else {
                helperView.setText(infoCellString);
            }
        }
        if (doseFullData == null) return;

        linearLayout1 = findViewById(R.id.layoutForFragmentView1);
        linearLayout01 = findViewById(R.id.layoutForFragmentView01);
        linearLayout2 = findViewById(R.id.layoutForFragmentView2);
        linearLayout3 = findViewById(R.id.layoutForFragmentView3);
        linearLayout5 = findViewById(R.id.layoutForFragmentView5);
        // One listener per spoiler header; each toggles only its own body through filterUtils.
        View.OnClickListener listener;
        LeftIconSpoiler layoutParent1 = findViewById(R.id.linearLay1);
        listener = view -> filterUtils.showHideItems((LeftIconSpoiler) view, linearLayout1);
        layoutParent1.setOnClickListener(listener);

        LeftIconSpoiler layoutParent01 = findViewById(R.id.linearLay01);
        listener = view -> filterUtils.showHideItems((LeftIconSpoiler) view, linearLayout01);
        layoutParent01.setOnClickListener(listener);
        // The training section is long-term only. It is hidden here, and again below when no
        // trainer is set.
        if (!isLong) {
            layoutParent01.setVisibility(View.GONE);
        }

        LeftIconSpoiler layoutParent2 = findViewById(R.id.linearLay2);
        listener = view -> filterUtils.showHideItems((LeftIconSpoiler) view, linearLayout2);
        layoutParent2.setOnClickListener(listener);

        LeftIconSpoiler layoutParent3 = findViewById(R.id.linearLay3);
        listener = view -> filterUtils.showHideItems((LeftIconSpoiler) view, linearLayout3);
        layoutParent3.setOnClickListener(listener);

        LeftIconSpoiler layoutParent5 = findViewById(R.id.linearLay5);
        // status was replaced with the localized label above, so the completion check compares
        // against that label rather than the raw "Complete".
        String completeStatus = getString(R.string.application_item_complete);
        if (status != null && status.equalsIgnoreCase(completeStatus)) {
            View.OnClickListener filterListener = view -> filterUtils.showHideItems((LeftIconSpoiler) view, linearLayout5);
            layoutParent5.setOnClickListener(filterListener);

            // The completion section needs at least one entry in signed_complete, because get(0)
            // throws on an empty list.
            Doses.Signed signedComplete = doses.signed_complete.get(0);
            View signedCompleteView;
            // A parent_id other than TotalApp.AID means someone else signed, so a read-only card
            // is shown. A null parent_id, or one equal to TotalApp.AID, gets an editable signature
            // instead.
            if (signedComplete.parent_id != null && !signedComplete.parent_id.equals(TotalApp.AID)) {
                signedCompleteView = View.inflate(this, R.layout.layout_contract_view_signature_secured_item, null);
                TitleValueCard signCompleteSecured = signedCompleteView.findViewById(R.id.signature_secured_card);
                signCompleteSecured.addTitleAndValue(R.string.contracts_overview_item_name, signedComplete.signature_name);
                // An empty value with a green check means signed. The text "No" means the stored
                // image is empty.
                String signed = signedComplete.signature_image.isEmpty() ? getString(R.string.word_no) : "";
                TextView signedTextView = signCompleteSecured.addTitleAndValue(R.string.ps_contracts_overview_item_signed, signed);
                if (signed.isEmpty()) {
                    Drawable check = getDrawable(R.drawable.ic_check);
                    check.setTint(getResources().getColor(R.color.status_green));
                    signedTextView.setCompoundDrawablesWithIntrinsicBounds(check, null, null, null);
                }
            } else {
                signedCompleteView = View.inflate(this, R.layout.view_parent_short_sign, null);
                parentSignatureView = signedCompleteView.findViewById(R.id.view_parent_short_signature_view);
                parentSignatureView.setHint(R.string.edt_fullName);
                // Starts with the logged-in user's name; a stored, non-empty signature name
                // replaces it below.
                parentSignatureView.setText(String.format("%1$s %2$s", TotalApp.FirstName, TotalApp.LastName));
                parentSignatureView.setEditMode(this);
                // The true tag marks this view as the completion signature for onSignatureAdded
                // and onSignatureRemoved, which cast it to Boolean.
                parentSignatureView.setTag(true);
                // A stored signature is loaded only when its image is non-null.
                if (doses.signed_complete.size() > 0 && doses.signed_complete.get(0).signature_image != null) {
                    if (!android.text.TextUtils.isEmpty(doses.signed_complete.get(0).signature_name))
                        parentSignatureView.setText(doses.signed_complete.get(0).signature_name);
                    parentSignatureView.loadSignature(doses.signed_complete.get(0).signature_image);
                }

                InfocellHelperView signatureNameHelper = signedCompleteView.findViewById(R.id.view_parent_short_sign_helper);
                // Both the helper and the confirmation text are filled with the child's first name
                // and the medication name.
                signatureNameHelper.setText(getString(
                        R.string.ps_medical_longTerm_view_spoiler_parentSignature_infocell_android, doses.medicShort.getFirst_name(), doses.medicShort.name));
                infocells.add(signatureNameHelper);
                InfocellView signatureInfocell = signedCompleteView.findViewById(R.id.view_parent_short_sign_infocell);
                signatureInfocell.getTextView().setTypeface(TotalApp.typefaceAverage);
                signatureInfocell.setText(getString(
                        R.string.ps_medical_longTerm_view_spoiler_parentSignature_infocell_confirm_android, doses.medicShort.getFirst_name(), doses.medicShort.name));
            }

            // The completion section starts expanded whenever it is shown.
            layoutParent5.setExpanded(true);
            linearLayout5.addView(signedCompleteView);
            linearLayout5.setVisibility(View.VISIBLE);
        } else {
            layoutParent5.setVisibility(View.GONE);
            layoutParent5.setTag(null);
        }

        // Long-term records swap in different header icons; short-term keeps whatever icons the
        // headers already have.
        if (isLong) {
            layoutParent1.setIconDrawable(R.drawable.ic_longterm);
            layoutParent2.setIconDrawable(R.drawable.ic_concern);
            layoutParent01.setIconDrawable(R.drawable.ic_medtraining);
            layoutParent3.setIconDrawable(R.drawable.ic_longterm);
        }

        // The detail card is always shown and starts expanded.
        View view = View.inflate(MedicalParentShortActivity.this, R.layout.medical_record_2, null);
        initViewFirst(view, doseFullData);
        linearLayout1.addView(view);
        linearLayout1.setVisibility(View.VISIBLE);
        layoutParent1.setExpanded(true);

        // Training is shown only for a long-term record with a trainer set. A short-term record
        // with a trainer adds nothing here, and its header is already hidden by the earlier check.
        if (doseFullData.training_administrator != null && !doseFullData.training_administrator.equals("")) {
            if (isLong) {
                InfocellHelperView helperTrainingView = new InfocellHelperView(this);
                helperTrainingView.setText(R.string.ps_medical_longTerm_view_infocell_training);
                // New helpers take the current info-option state so they match the helpers already
                // on screen.
                helperTrainingView.setVisibility(isInfoOptionSelected?View.VISIBLE:View.GONE);
                infocells.add(helperTrainingView);
                linearLayout01.addView(helperTrainingView);

                View trainingView = View.inflate(MedicalParentShortActivity.this, R.layout.medical_parent_short_long_training_info, null);
                initViewThird(trainingView, doseFullData);
                linearLayout01.addView(trainingView);
                linearLayout01.setVisibility(View.VISIBLE);
                layoutParent01.setExpanded(true);
            }
        } else {
            layoutParent01.setVisibility(View.GONE);
            layoutParent01.setTag(null);
        }

        // Dose history shows only when there is at least one given dose; one card per dose is
        // added after the helper.
        if (doses.doses.size() > 0) {
            InfocellHelperView helperDoseView = new InfocellHelperView(this);
            helperDoseView.setText(getString(R.string.medical_parent_prev_dose, doses.medicShort.name, doses.medicShort.getFirst_name()));
            helperDoseView.setVisibility(isInfoOptionSelected?View.VISIBLE:View.GONE);
            infocells.add(helperDoseView);
            linearLayout2.addView(helperDoseView);
            initViewSecond(doses.doses, linearLayout2);
            linearLayout2.setVisibility(View.VISIBLE);
            layoutParent2.setExpanded(true);
        } else {
            layoutParent2.setVisibility(View.GONE);
            layoutParent2.setTag(null);
        }

        // The permission signature view is always built, but it is added to the screen only when
        // permission is required.
        View viewParent = View.inflate(MedicalParentShortActivity.this, R.layout.view_parent_short_sign, null);
        permissionSignatureView = viewParent.findViewById(R.id.view_parent_short_signature_view);
        permissionSignatureView.setHint(R.string.edt_fullName);
        permissionSignatureView.setText(String.format("%1$s %2$s", TotalApp.FirstName, TotalApp.LastName));
        permissionSignatureView.setEditMode(this);
        // The false tag makes signMed send this view as the permission signature.
        permissionSignatureView.setTag(false);
        InfocellHelperView signatureNameHelper = viewParent.findViewById(R.id.view_parent_short_sign_helper);
        signatureNameHelper.setText(getString(
                R.string.ps_medical_longTerm_view_spoiler_parentSignature_infocell_android, doseFullData.getFirst_name(), doseFullData.name));
        infocells.add(signatureNameHelper);
        InfocellView signatureInfocell = viewParent.findViewById(R.id.view_parent_short_sign_infocell);
        signatureInfocell.getTextView().setTypeface(TotalApp.typefaceAverage);

        // permission_required is compared with the string "1"; any other value, including null,
        // hides the section.
        if ("1".equals(doseFullData.permission_required)) {
            // Only the term label differs between the two branches: "Short Term" or "Long Term"
            // goes into the fourth format argument.
            if (!isLong) {
                signatureInfocell.setText(getString(R.string.medical_perm_sign1,
                        doseFullData.name, doseFullData.getFirst_name() + " " + doseFullData.getLast_name(),
                        doseFullData.getFirst_name(), "Short Term"));
            } else {
                signatureInfocell.setText(getString(R.string.medical_perm_sign1,
                        doseFullData.name, doseFullData.getFirst_name() + " " + doseFullData.getLast_name(),
                        doseFullData.getFirst_name(), "Long Term"));
            }

            // Preloads an earlier permission signature: the name only when non-empty, the image
            // only when non-null.
            if (doses.signed.size() > 0 && doses.signed.get(0).signature_image != null) {
                if (!android.text.TextUtils.isEmpty(doses.signed.get(0).signature_name))
                    permissionSignatureView.setText(doses.signed.get(0).signature_name);
                permissionSignatureView.loadSignature(doses.signed.get(0).signature_image);
            }
            linearLayout3.addView(viewParent);
            linearLayout3.setVisibility(View.VISIBLE);
            layoutParent3.setExpanded(true);
        } else {
            layoutParent3.setVisibility(View.GONE);
            layoutParent3.setTag(null);
        }

    }

    /**
     * Fills the detail card. Each text field falls back to the n_a string when empty, and dates
     * are reformatted with DateFormat.
     */
    void initViewFirst(View view, Doses.MedicShort item) {
        String nA = getString(R.string.n_a);
        String name = !android.text.TextUtils.isEmpty(item.name) ? item.name : nA;
        String batchCode = !android.text.TextUtils.isEmpty(item.code_batch) ? item.code_batch : nA;
        String reason = !android.text.TextUtils.isEmpty(item.reason) ? item.reason : nA;
        String singleDose = !android.text.TextUtils.isEmpty(item.dose) ? item.dose : nA;
        String dosageFrequency = !android.text.TextUtils.isEmpty(item.frequency_dose) ? item.frequency_dose : nA;
        String medicationStart = !android.text.TextUtils.isEmpty(item.start_date) ? new DateFormat(item.start_date).getCurrentDateFormat() : nA;
        String endDate = !android.text.TextUtils.isEmpty(item.completion_date_estimated) ? new DateFormat(item.completion_date_estimated).getCurrentDateFormat() : nA;
        // Actual completion uses isValidDate instead of an emptiness check and getRightDate before
        // formatting, so an invalid date also shows n_a.
        String actualCompletionDate = DateUtils.isValidDate(item.completion_date) ? new DateFormat(DateUtils.getRightDate(item.completion_date)).getCurrentDateFormat() : nA;
        String notes = !android.text.TextUtils.isEmpty(item.notes) ? item.notes : nA;
        String routines = !android.text.TextUtils.isEmpty(item.treatment_routine) ? item.treatment_routine : nA;
        String emergency = !android.text.TextUtils.isEmpty(item.treatment_emergency) ? item.treatment_emergency : nA;

        LeftAvatarCard leftAvatarCard = view.findViewById(R.id.medical_record_2_view_card);
        // The photo is read from doses.medicShort rather than from item; in init() they are the
        // same object. When the photo is empty, the card's avatar is left as it is.
        if (!android.text.TextUtils.isEmpty(doses.medicShort.medicationPhoto)) {
            leftAvatarCard.loadAvatar(doses.medicShort.medicationPhoto);
        }
        leftAvatarCard.setTitleMaxLines(2);
        leftAvatarCard.setTitle(name);
        leftAvatarCard.showTableView();
        leftAvatarCard.addDescription(R.string.shortTerm_view_item_batchCode, batchCode);
        leftAvatarCard.addDescription(R.string.shortTerm_view_item_reason, reason);
        leftAvatarCard.addDescription(R.string.shortTerm_view_item_singleDose, singleDose);
        leftAvatarCard.addDescription(R.string.shortTerm_view_item_dosageFrequency, dosageFrequency);
        leftAvatarCard.addDescription(R.string.shortTerm_view_item_medicationStart, medicationStart);
        leftAvatarCard.addDescription(R.string.shortTerm_view_item_estimatedCompletionDate, endDate);
        // The actual completion, routine and emergency rows appear only for long-term records;
        // notes always come last.
        if (isLong) {
            leftAvatarCard.addDescription(R.string.shortTerm_view_item_actualCompletionDate, actualCompletionDate);
            leftAvatarCard.addDescription(R.string.medical_recd_f11, routines);
            leftAvatarCard.addDescription(R.string.medical_recd_f12, emergency);
        }
        leftAvatarCard.addDescription(R.string.shortTerm_view_item_additionalNotes, notes);
    }

    /**
     * Adds one card per given dose to the passed layout, in list order. The title joins date and
     * time; for example, a date and "10:30" give "<formatted date>, 10:30". If either part is
     * empty, the whole title is n_a. The other values are trimmed.
     */
    void initViewSecond(List<Doses.GivenDose> list, LinearLayout linearLayout2) {
        String nA = getString(R.string.n_a);
        for (int j = 0; j < list.size(); j++) {
            Doses.GivenDose given = list.get(j);
            View doseView = View.inflate(MedicalParentShortActivity.this, R.layout.medical_parent_short_long_doses, null);
            String titleDateTime = !android.text.TextUtils.isEmpty(given.date) && !android.text.TextUtils.isEmpty(given.time) ? new DateFormat(DateUtils.getRightDate(given.date)).getCurrentDateFormat() + ", " + given.time : nA;
            String dose = !android.text.TextUtils.isEmpty(given.dosage_given) ? given.dosage_given.trim() : nA;
            String givenBy = !android.text.TextUtils.isEmpty(given.given_by) ? given.given_by.trim() : nA;
            String nurseName = !android.text.TextUtils.isEmpty(given.given_by_name) ? given.given_by_name.trim() : nA;
            String nurseNotes = !android.text.TextUtils.isEmpty(given.additional_notes) ? given.additional_notes.trim() : nA;
            LeftAvatarCard leftAvatarCard = doseView.findViewById(R.id.medical_parent_sh_2_card);
            leftAvatarCard.setLeftImageIcon(R.drawable.ic_termly_report);
            leftAvatarCard.setTitle(titleDateTime);
            leftAvatarCard.showTableView();
            leftAvatarCard.addTitleAndValue(R.string.medical_dose, dose);
            leftAvatarCard.addTitleAndValue(R.string.medical_given_by, givenBy);
            leftAvatarCard.addTitleAndValue(R.string.medical_name, nurseName);
            // Notes are added as spanned text, unlike the plain title and value rows above.
            leftAvatarCard.addSpannedTitle(R.string.medical_notes, true);
            leftAvatarCard.addSpannedText(nurseNotes);
            linearLayout2.addView(doseView);
        }
    }

    /**
     * Fills the training card. It starts with the default admin icon while getAdminData looks up
     * the trainer asynchronously and replaces the name and avatar if a match is found.
     */
    void initViewThird(View trainingView, Doses.MedicShort item) {
        String nA = getString(R.string.n_a);
        LeftAvatarCard leftAvatarCard = trainingView.findViewById(R.id.training_card);
        leftAvatarCard.loadAvatar("components/com_sted/images/default_icons/admin");
        getAdminData(leftAvatarCard, item.training_administrator);
        // Empty training_for and training_by are replaced on the record itself, so the n_a text
        // stays in doses.medicShort afterwards.
        if (item.training_for.equals("")) {
            item.training_for = nA;
        }
        if (item.training_by.equals("")) {
            item.training_by = nA;
        }
        // training_date is normalized with getRightDate before DateFormat formats it.
        String dateTrain = new DateFormat(DateUtils.getRightDate(item.training_date)).getCurrentDateFormat();
        // For example, training_for "inhaler" and training_by "staff" give "for inhaler by staff
        // (<formatted date>)". The words "for" and "by" are fixed English text.
        String trainedFor = "for " + item.training_for + " by " + item.training_by + " (" + dateTrain + ")";

        leftAvatarCard.showTableView();
        leftAvatarCard.addTitleAndValue(R.string.medical_trained2, trainedFor);

    }

    /**
     * Applies the current info option to every helper collected in infocells.
     */
    @Override
    public void manageHelpersVisibility() {
        int visibility = isInfoOptionSelected ? View.VISIBLE : View.GONE;
        for (InfocellHelperView helperView : infocells) {
            helperView.setVisibility(visibility);
        }
    }

    /**
     * Removals and additions both resubmit. The tag set in init() chooses the signature: true for
     * completion, false for permission.
     */
    @Override
    public void onSignatureRemoved(SignatureManageView signatureView) {
        signMed(((Boolean) signatureView.getTag()).booleanValue());
    }

    /**
     * Same path as removal; signMed sends whatever image the view now holds.
     */
    @Override
    public void onSignatureAdded(SignatureManageView signatureView) {
        signMed(((Boolean) signatureView.getTag()).booleanValue());
    }

    /**
     * Posts one signature for record id. isParent true sends the completion image as
     * ctlSignature_data_canvas; false sends the permission image as ctlSignature_data3_canvas. The
     * image field is left out when the view holds none, such as after a removal, while
     * parent_1_sig_clear is always 1. The name sent comes from the stored record, not from the
     * signature view's text.
     */
    public void signMed(final boolean isParent) {
        final AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        final RequestParams params = new RequestParams();
        params.add("id", id);
        if (isParent) {
            // get(0) throws on an empty list before the null check can help. So signed_complete
            // (parent) must have at least one entry.
            if (doses.signed_complete.get(0) != null) {
                if (doses.signed_complete.get(0).signature_name != null && !android.text.TextUtils.isEmpty(doses.signed_complete.get(0).signature_name)) {
                    params.put("parent_1_name", doses.signed_complete.get(0).signature_name);
                }
            }
            // parentSignatureView is null unless init() built the editable completion view.
            if (parentSignatureView != null && parentSignatureView.getImageBase64() != null) {
                params.add("ctlSignature_data_canvas", parentSignatureView.getImageBase64());
            }
            params.add("parent_1_sig_clear", "1");
        } else {
            if (doses.signed.size() > 0 && doses.signed.get(0) != null) {
                if (doses.signed.get(0).signature_name != null && !android.text.TextUtils.isEmpty(doses.signed.get(0).signature_name)) {
                    params.put("parent_1_name", doses.signed.get(0).signature_name);
                }
            }
            if (permissionSignatureView != null && permissionSignatureView.getImageBase64() != null) {
                params.add("ctlSignature_data3_canvas", permissionSignatureView.getImageBase64());
            }
            params.add("parent_1_sig_clear", "1");
        }
        // The logged URL shows the params inline, but the real request posts them as the body with
        // the auth token on the URL.
        LogApp.debug("shoMed", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=medicationSignatureSig" + "&" + params);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=medicationSignatureSig" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                        // Only a true data.complete triggers the broadcasts. The del extra
                        // reflects the permission view's image, whichever view was signed, and the
                        // diary is told it changed.
                        if (complete) {
                            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(MedicalParentShortActivity.this);
                            if (permissionSignatureView != null) {
                                boolean isSignatureRemoved = permissionSignatureView.getImageBase64() == null;
                                manager.sendBroadcast(new Intent("baby_accid_sign").putExtra("del", isSignatureRemoved));
                            }
                            LocalBroadcastManager.getInstance(MedicalParentShortActivity.this).sendBroadcast(new Intent(ParentDiaryHomeFragment.PARENT_DIARY_CHANGED));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean complete) {
                        super.onFailure(statusCode, headers, e, rawJsonData, complete);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("shoMed", " rawJsonData " + rawJsonData);
                        // data.complete must be a JSON boolean, or getBoolean throws here.
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                });
    }

    /**
     * Push path only: loads the record by id from the longview or shortview task, then calls
     * init(). The progress dialog shown on start is dismissed on success here, and also by either
     * outcome of getAmicPush.
     */
    private void getMedicationPush(String id, boolean isLong) {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        String task = isLong ? "longview" : "shortview";
        RequestParams requestParams = new RequestParams("id", id);
        LogApp.debug("MedShort", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=" + task + "&" + requestParams);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=" + task + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                disProgressDialog();
                if (complete) {
                    JSONObject jsonData = null;
                    LogApp.debug("short1", rawJsonResponse);
                    try {
                        jsonData = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The record sits under data.result. It is mapped to ShortView with the
                    // inherited gson before init() builds the screen.
                    doses = gson.fromJson(jsonData.toString(), Doses.ShortView.class);
                    init();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, e, rawJsonData, complete);
                LogApp.debug("shoMed", " rawJsonData " + rawJsonData + " throwable " + e);
            }

            // This runs on the response handler's parsing thread, not the UI thread, so waiting
            // here does not freeze the screen. onSuccess, and so init(), runs only after this wait
            // ends, so when getAmicPush succeeded, birth and status are set before the child card
            // and status span are built.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Wait until getAmicPush has handled its response
                countDownLatchPush.await();
                LogApp.debug("shoMed", " rawGet " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the admin list from the pm newDialog task and shows the admin whose uid equals param
     * on the card. param is never sent; the match is made locally on the response.
     */
    public void getAdminData(LeftAvatarCard leftAvatarCard, String param) {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        final RequestParams params = new RequestParams();
        // The body is streamed as JSON, but no fields are added before posting.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("shoMed", "getPrivateMsgData Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=newDialog");
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=pm&task=newDialog" + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<String>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, String complete) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                        // complete is read as a string, so only the exact text "true" counts.
                        if (complete.equals("true")) {
                            PrivateMsgManageModel manageModel = null;
                            try {
                                JSONObject jsonData = new JSONObject(rawJsonResponse);
                                // A null data object leaves manageModel null, and nothing on the
                                // card changes.
                                if (!jsonData.isNull("data")) {
                                    Gson gson = new GsonBuilder().create();
                                    manageModel = gson.fromJson(jsonData.getJSONObject("data").toString(),
                                            PrivateMsgManageModel.class);
                                }
                            } catch (JSONException e) {
                                LogApp.debug("shoMed", "getAdminData exception " + e.getMessage());
                                e.printStackTrace();
                            }
                            LogApp.debug("shoMed", "manageModel " + manageModel);
                            if (manageModel != null) {
                                // The first matching uid wins; with no match, the default icon and
                                // the layout's title stay.
                                for (PrivateMsgManageModel.PrivateMsgAdmin admin : manageModel.getResult()) {
                                    LogApp.debug("shoMed", "getUid " + admin.getUid() + " / " + param);
                                    if (admin.getUid().equals(param)) {
                                        leftAvatarCard.setTitle(admin.getFirst_name() + " " + admin.getLast_name());
                                        // An admin without an image gets the same default icon
                                        // path that initViewThird loads first.
                                        String imageUrl = !android.text.TextUtils.isEmpty(admin.getImage()) ? admin.getImage() : "components/com_sted/images/default_icons/admin";
                                        leftAvatarCard.loadAvatar(imageUrl);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("shoMed", "getPrivateMsgData Response " + rawJsonData);
                        return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
                    }
                });
    }

    /**
     * Loads the child's medication overview, sent as chid, to fill birth and the record's status,
     * then releases countDownLatchPush.
     */
    public void getAmicPush(final String medical_id) {
        final AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams requestParams = new RequestParams();
        requestParams.add("chid", medical_id);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical&task=individual" +
                        TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                        disProgressDialog();
                        if (complete) {
                            JSONObject jsonData = null;
                            try {
                                jsonData = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AMICs.AMIC item = gson.fromJson(jsonData.toString(), AMICs.AMIC.class);
                            // birth is taken from medChild whether or not a status match is found.
                            birth = item.medChild.birth;
                            // The status search uses the list for this record's term. Short-term
                            // matches only against the push's medical id. Long-term matches the
                            // push id, or id when there is no push. No match leaves status unset.
                            if (!isLong) {
                                for (int i = 0; i < item.shortMeds.size(); i++) {
                                    // Ids are compared as strings; for example, an entry id 42
                                    // matches a push medical id "42".
                                    if (pushModel != null && pushModel.getOption().getMedical_id().equals(String.valueOf(item.shortMeds.get(i).id))) {
                                        status = item.shortMeds.get(i).status;
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < item.longMeds.size(); i++) {
                                    if (pushModel != null) {
                                        LogApp.debug("PushBaby", "pushModel.getOption().getMedical_id() " + pushModel.getOption().getMedical_id() + " / " + item.longMeds.get(i).id);
                                        if (pushModel.getOption().getMedical_id().equals(String.valueOf(item.longMeds.get(i).id))) {
                                            status = item.longMeds.get(i).status;
                                            break;
                                        }
                                    } else {
                                        if (id.equals(String.valueOf(item.longMeds.get(i).id))) {
                                            status = item.longMeds.get(i).status;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Exceptions thrown in the block above skip this.
                        countDownLatchPush.countDown();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, Boolean complete) {
                        super.onFailure(statusCode, headers, e, rawJsonData, complete);
                        disProgressDialog();
                        // Released on failure too, so getMedicationPush's parseResponse does not
                        // wait forever.
                        countDownLatchPush.countDown();
                        LogApp.debug("medical", "rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("medical", "rawJsonData " + rawJsonData);
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                });
    }

    /**
     * If the signature check fails, the screen is left with back instead of navigating to main.
     */
    @Override
    public void showSignaturesError(String errorMessage) {
        onBackPressed();
    }

    /**
     * A non-null model updates the shared flag. For example, getAmountFromParents() of 2 sets it
     * true and sends the user back, while 0 sets it false and lets navigation go on. A null model
     * keeps the previous flag.
     */
    @Override
    public void showSignaturesResult(ChildSignaturesData model) {
        if (model != null) {
            TotalApp.areSignaturesRequired = model.getAmountFromParents() > 0;
        }
        if (TotalApp.areSignaturesRequired) {
            onBackPressed();
        } else {
            // super is called directly, because this class's own navigateToMain would start the
            // check again when access is blocked.
            super.navigateToMain();
        }
    }

    /**
     * When parent access is blocked, navigation waits for the presenter's answer, which arrives in
     * showSignaturesResult or showSignaturesError.
     */
    @Override
    public void navigateToMain() {
        if (isBlockingParentAccess)
            signaturePresenter.areRequiredSignatures();
        else
            super.navigateToMain();
    }
}
