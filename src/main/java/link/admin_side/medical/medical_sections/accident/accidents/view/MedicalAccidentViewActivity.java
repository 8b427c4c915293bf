/*
 * Shows one accident record in three sections that open and close: the form, the body diagram and
 * the signatures. It takes its data either from the launching intent or, for a push, from a server
 * request. The sections are built only in init, which the push path reaches after the request
 * succeeds. Until then the section fields are null, which is why the receiver and the helper
 * toggle check them. A change to a signature updates the form, tells other screens through a local
 * broadcast and marks the result OK.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.push.PushFirebaseMessagingService;
import link.general.push.PushModel;
import link.general.remote.BaseResponseHandler;
import link.general.ui.SignatureManageView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

/**
 * Read-only view of one accident, incident or existing injury: the record, the body diagram and
 * the parents' signatures. Opened with the record under "edit" and its id and signed state under
 * "id" and "sign", with the child under "ch" (medical overview) or "child"; or from a push
 * ("babysPushOption"), in which case the record is loaded by its id.
 */
public class MedicalAccidentViewActivity extends BaseViewActivity implements SignatureManageView.ISignatureManageView {

    /**
     * Local broadcast sent when a signature of the record changes, so the medical overviews reload.
     */
    public static final String MED_PEND = "medical_accident_pending_changed";
    /**
     * Push type of an admin's accident view.
     */
    public static final String EXTRAS_VIEW_ACCIDENT_ADMIN = "adminAccidentView";

    /**
     * Child taken from the medical overview. When set, it is preferred over childMan on the child
     * card.
     */
    private AMICs.MedChild medChild;
    private Child childMan;
    /**
     * The record shown by all three sections. On the push path it stays null until the server
     * reply arrives.
     */
    private EditAccidentItem editAccidentItem;
    private String id;
    /**
     * Signed state handed to the form and signature sections. The push path sets it to "1".
     */
    private String sign;

    /**
     * The three containers hold the form, diagram and signature sections, in that order.
     */
    private LinearLayout mFirstLayout, mSecondLayout, mThirdLayout;
    private LeftIconSpoiler relativeLayout1, relativeLayout2, relativeLayout3;
    private OverviewForm overviewForm;
    private OverviewDiagram overviewDiagram;
    private OverviewSignature overviewSignature;
    private FilterUtils filterUtils;

    // OverviewSignature reports a signed or cleared signature with this broadcast
    private final BroadcastReceiver signReceiver = new BroadcastReceiver() {
        // Can arrive before init on the push path, when no section exists yet.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (overviewForm != null) {
                overviewForm.setSignDo(intent);
            }
            // Sent on every signature change so that other listeners, such as the overview lists,
            // can reload.
            LocalBroadcastManager.getInstance(MedicalAccidentViewActivity.this).sendBroadcast(new Intent(MED_PEND));
            // RESULT_OK tells the caller that something changed, even when the activity finishes
            // without further action.
            MedicalAccidentViewActivity.this.setResult(RESULT_OK);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity. In that case no layout or
        // receiver is set up, and onDestroy's unregister has nothing to match.
        if (isFinishing())
            return;

        setContentView(R.layout.activity_medical_accident_add);
        setTextToActionBar(getString(R.string.ps_medical_accidents_view_toolbar));
        // Registered before either branch runs, so signature broadcasts are received on both
        // paths.
        LocalBroadcastManager.getInstance(this).registerReceiver(signReceiver, new IntentFilter("baby_accid_sign"));

        // A push with an option carries only the accident id. Otherwise every value comes from the
        // intent extras.
        PushModel push = (PushModel) getIntent().getSerializableExtra(PushFirebaseMessagingService.PUSH_MODEL);
        if (push != null && push.getOption() != null) {
            id = push.getOption().getAccident_id();
            sign = "1";
            loadAccident(id);
        } else {
            editAccidentItem = (EditAccidentItem) getIntent().getSerializableExtra("edit");
            medChild = (AMICs.MedChild) getIntent().getSerializableExtra("ch");
            childMan = (Child) getIntent().getSerializableExtra("child");
            id = getIntent().getStringExtra("id");
            sign = getIntent().getStringExtra("sign");
            init();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(signReceiver);
        super.onDestroy();
    }

    /**
     * Loads the record for a push, which carries only its id; the child is taken from the record.
     */
    private void loadAccident(String accidentId) {
        // The push path calls the server directly rather than going through a presenter.
        AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.add("id", accidentId);
        // The auth token is appended to the end of the URL, and the id goes in the request params.
        httpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=accidentview" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                        super.onSuccess(statusCode, headers, rawJsonData, complete);
                        disProgressDialog();
                        // When complete is false the progress dialog is closed but init never
                        // runs, so the screen stays without sections.
                        if (complete) {
                            editAccidentItem = new Gson().fromJson(rawJsonData, EditAccidentItem.class);
                            // The child card and the sections need a Child, so one is built from
                            // the record's own fields.
                            EditAccidentItem.AccIncItem accident = editAccidentItem.accidentList;
                            childMan = new Child();
                            childMan.setFirst_name(accident.getFirst_name());
                            childMan.setLast_name(accident.getLast_name());
                            // The record's child id is a string and is converted to the int that
                            // Child stores.
                            childMan.setId(Integer.parseInt(accident.chid));
                            childMan.setImage(accident.image);
                            childMan.setBirth(accident.dateOfBirth);
                            childMan.setRoom_title(accident.room_title);
                            // Runs only after editAccidentItem and childMan are both set, because
                            // the sections read them when they are built.
                            init();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        // Failures are only logged and the dialog closed. No message is shown.
                        LogApp.debug("medic", "throwable " + throwable + " onFailure " + rawJsonData);
                        disProgressDialog();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // The complete flag in the JSON decides which branch of onSuccess runs.
                        return new JSONObject(rawJsonData).getBoolean("complete");
                    }
                });
    }

    private void init() {
        filterUtils = new FilterUtils();
        // The child picker and the save button of the shared layout are hidden, because this
        // screen only displays.
        findViewById(R.id.spoilChildSelect).setVisibility(View.GONE);
        findViewById(R.id.button).setVisibility(View.GONE);

        mFirstLayout = findViewById(R.id.layoutForFragmentView);
        mSecondLayout = findViewById(R.id.layoutForFragmentView2);
        mThirdLayout = findViewById(R.id.layoutForFragmentView3);

        relativeLayout1 = findViewById(R.id.linearLay1);
        relativeLayout1.setText(R.string.accidentForm_view_item_recordType);
        relativeLayout1.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout1, mFirstLayout));

        relativeLayout2 = findViewById(R.id.linearLay2);
        relativeLayout2.setText(R.string.accidentForm_view_spoiler_bodyDiagram);
        relativeLayout2.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout2, mSecondLayout));

        relativeLayout3 = findViewById(R.id.linearLay3);
        relativeLayout3.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout3, mThirdLayout));

        // Filled before the sections are built, from medChild or from childMan.
        fillChildCard();

        // The form and the signature section get sign. The diagram and the signature section get
        // the record id.
        overviewForm = new OverviewForm(this, mFirstLayout, medChild, childMan, editAccidentItem, sign);
        overviewDiagram = new OverviewDiagram(this, mSecondLayout, medChild, childMan, editAccidentItem, id);
        overviewSignature = new OverviewSignature(this, mThirdLayout, medChild, childMan, editAccidentItem, sign, id);

        // All three sections start open, and their containers are made visible together with them.
        relativeLayout1.setExpanded(true);
        mFirstLayout.setVisibility(View.VISIBLE);
        relativeLayout2.setExpanded(true);
        mSecondLayout.setVisibility(View.VISIBLE);
        relativeLayout3.setExpanded(true);
        mThirdLayout.setVisibility(View.VISIBLE);
    }

    private void fillChildCard() {
        LeftAvatarCard card = findViewById(R.id.medical_accident_child_card);
        // The card's table is emptied before it is filled, so rows from an earlier fill do not
        // stay.
        card.getTableView().removeAllViews();
        card.setVisibility(View.VISIBLE);
        // An overview child shows its stored age in months and room. A Child shows its date of
        // birth and an age worked out from it.
        if (medChild != null) {
            card.setChildName(medChild.getFirst_name(), medChild.getLast_name());
            card.setChildAge(medChild.age_month);
            card.setChildRoom(medChild.room_title);
            card.loadAvatar(medChild.image);
        } else if (childMan != null) {
            card.setChildName(childMan.getFirst_name(), childMan.getLast_name());
            card.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
            card.setChildAge(DateUtils.getAge(childMan.getBirth()));
            card.setChildRoom(childMan.getRoom_title());
            card.loadAvatar(childMan.getImage());
        }
    }

    /* Clears the matching response when a signature is removed */
    @Override
    public void onSignatureRemoved(SignatureManageView signatureManageView) {
        // signMed gets true for the first signature view and false for any other id. It runs
        // before the response is updated.
        overviewSignature.signMed(signatureManageView.getId() == R.id.accident_view_signature1);
        if (signatureManageView.getId() == R.id.accident_view_signature1)
            overviewSignature.setResponseFirst();
        else if (signatureManageView.getId() == R.id.accident_view_signature2)
            overviewSignature.setResponseSecond();
    }

    /* Fills the matching response when a signature is added */
    @Override
    public void onSignatureAdded(SignatureManageView signatureManageView) {
        // A view whose id is neither signature id changes nothing.
        if (signatureManageView.getId() == R.id.accident_view_signature1)
            overviewSignature.setResponseFirst();
        else if (signatureManageView.getId() == R.id.accident_view_signature2)
            overviewSignature.setResponseSecond();
    }

    @Override
    public void manageHelpersVisibility() {
        super.manageHelpersVisibility();
        // On the push path, helpers can be toggled before init has built the diagram.
        if (overviewDiagram != null)
            overviewDiagram.onShowHideHelpersClicked(isInfoOptionSelected);
    }
}
