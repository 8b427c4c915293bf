/*
 * Lets staff or a parent create, or staff edit, an accident record for one child and posts it to
 * the server. onCreate reads the intent extras and chooses the server task, either "accidentAdd"
 * or "accidentEditSave". init then builds three collapsible sections: the info form
 * (AccidentInfo), the body diagram (AccidentDiagram) and, only when editing with sign "1", parent
 * signatures (OverviewSignature). A child picked in the selector arrives by local broadcast, sets
 * currID and redraws the child card through setDataChild. Save sends the form fields and diagram
 * marks either to the parent endpoint (addParentAccident) or the staff endpoint (addAccident), and
 * on success broadcasts "changes_happened" and finishes.
 */
package link.admin_side.medical.medical_sections.accident.accidents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.OverviewSignature;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.add_med.InterfaceGetter;
import link.admin_side.medical.overview.view.add_med.MedicsClicker;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.SignatureManageView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalAccidentActivity
        extends BaseViewActivity
        implements MedicsClicker,
        InterfaceGetter, SignatureManageView.ISignatureManageView {

    /**
     * Hosts for the form, diagram and signature sections; each one is shown or hidden by tapping
     * its matching header, relativeLayout1 to relativeLayout3.
     */
    private LinearLayout mFirstLayout, mSecondLayout, mThirdLayout;
    /**
     * Child whose data fills the card; it comes from the "child" extra or from the selector
     * broadcast. setDataChild reads it directly, so it must be set before that method runs.
     */
    private Child childMan;
    private Children children;
    private AMICs.MedChild medChild;
    private LeftAvatarCard infoCellRightAvatar;
    private LocalBroadcastManager localBroadcastManager;
    private InfocellHelperView infocellHelper;
    Button buttonSave;
    /**
     * Guards the one-time setBitMap(100f) call so that it runs only on the first tap of the
     * diagram header.
     */
    boolean isShowed;
    /**
     * Child id sent as "chid" on a staff add; while it is null, Save shows the select-child dialog
     * instead of posting.
     */
    private String currID;
    private String dob, age;
    private MedicalViewItem.Medication parentItem;
    /**
     * task is appended to the save URL; id is the accident record id used when editing and when
     * clearing a signature; sign "1" enables the signature section in edit mode, and "0" makes a
     * staff save clear one signature.
     */
    private String task, id, sign;
    private ChildSelectorView childSelectorView;
    private FilterUtils filterUtils;
    private AccidentInfo accidentInfo;
    private AccidentDiagram accidentDiagram;
    private OverviewSignature accidentSignature;
    private EditAccidentItem editAccidentItem;
    private LeftIconSpoiler  relativeLayout1, relativeLayout2, relativeLayout3;



    /**
     * Mode is decided only by which extras are present: "childPar" means a parent, "edit" means
     * editing an existing record, and "child" or "ch" names the child for staff.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already started finishing, setup is skipped, so localBroadcastManager
        // and all views may stay unset.
        if (isFinishing())
            return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_medical_accident_add);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        try {

            setTextToActionBar(getString(R.string.accidents_add_toolbar));

            // Any of these extras may be absent; the later null checks on them choose the branch
            // taken in init.
            medChild = (AMICs.MedChild) getIntent().getSerializableExtra("ch");
            children = (Children) getIntent().getSerializableExtra("children");
            childMan = (Child) getIntent().getSerializableExtra("child");
            parentItem = (MedicalViewItem.Medication) getIntent().getSerializableExtra("childPar");
             dob = getIntent().getStringExtra("dob");
             age = getIntent().getStringExtra("age");
            editAccidentItem = (EditAccidentItem) getIntent().getSerializableExtra("edit");
            id = getIntent().getStringExtra("id");
            sign = getIntent().getStringExtra("sign");

            //Edit or add?
            task = "accidentAdd";
            LogApp.debug("MedicalAccident",  " editAccidentItem " +  editAccidentItem );
            // With an edit item, the request goes to "accidentEditSave" instead of "accidentAdd".
            // A parent title set just below overrides the edit title.
            if (editAccidentItem != null) {
                task = "accidentEditSave";
                setTextToActionBar(getString(R.string.accidents_edit_toolbar));
            }
            //For parents
             if (parentItem != null)
                 setTextToActionBar(getString(R.string.ps_medical_accidents_add_toolbar));

            // init needs editAccidentItem, parentItem and sign already read, since it builds the
            // sections from them.
            init();

        } catch (Exception e) {
            // Any exception while reading the extras or building the UI ends up here as a toast;
            // the activity stays open in whatever state it had reached.
            ToastUtilsKt.showErrorToast(this, e.getMessage() + "");
        }
    }

    //Listener for the selected child
  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Handles the selector's PARENT_CHILD_CHOSEN broadcast, which init registers.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only intents carrying "ChildSelectorView_Number" are handled. The new child
                // replaces childMan and currID, the info form gets the first name, and the card is
                // redrawn.
                if (intent.hasExtra("ChildSelectorView_Number")) {
                    childMan = (Child) intent.getSerializableExtra("child");
                    currID = String.valueOf(childMan.getId());
                    if (accidentInfo != null) accidentInfo.onChildSelected(childMan.getFirst_name());
                    setDataChild();
                }
            }
        }
    };

    /**
     * Order matters here: the receiver is registered first, and accidentInfo is built before the
     * Save listener that reads it. accidentDiagram is built after its header listener, which only
     * runs on a later tap.
     */
    public void init() {
        localBroadcastManager.registerReceiver(broadcastReceiver,
                new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
        infoCellRightAvatar = findViewById(R.id.medical_accident_child_card);

        filterUtils = new FilterUtils();
        childSelectorView = findViewById(R.id.spoilChildSelect);
        // Only one child may be chosen for an accident.
        childSelectorView.isMultiSelect = false;

        //Spoil
        mFirstLayout = findViewById(R.id.layoutForFragmentView);
        mSecondLayout = findViewById(R.id.layoutForFragmentView2);
        mThirdLayout = findViewById(R.id.layoutForFragmentView3);

        relativeLayout1 = findViewById(R.id.linearLay1);
        relativeLayout1.setText(R.string.accidents_add_spoiler_create);

        relativeLayout1.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout1, mFirstLayout));

        relativeLayout2 = findViewById(R.id.linearLay2);
        relativeLayout2.setText(R.string.accidentForm_view_spoiler_bodyDiagram);
        relativeLayout2.setOnClickListener(v -> {
            filterUtils.showHideItems(relativeLayout2, mSecondLayout);
            // The diagram bitmap is set on the first expansion only; later taps just toggle
            // visibility.
            if(!isShowed) {
                isShowed = true;
                accidentDiagram.setBitMap(100f);
            }
        });

        relativeLayout3 = findViewById(R.id.linearLay3);
        relativeLayout3.setOnClickListener(v -> filterUtils.showHideItems(relativeLayout3, mThirdLayout));

        // In add mode there is nothing to sign, so the signature header and its body are hidden.
        if (editAccidentItem == null) {
            relativeLayout3.setVisibility(View.GONE);
            mThirdLayout.setVisibility(View.GONE);
        }

        accidentInfo = new AccidentInfo(MedicalAccidentActivity.this, mFirstLayout, editAccidentItem, parentItem);

        //Hide child spoil for edit mode
        if (editAccidentItem != null)
            childSelectorView.setVisibility(View.GONE);

        //init right_avatar_cell
        infoCellRightAvatar.getTableView().removeAllViews();

        // Three sources fill the card: a parent's own child, a staff-chosen Child, or a MedChild
        // from the medical list. If none is present, the card stays empty until a child is picked.
        if (parentItem != null) { // Parents
            childSelectorView.setVisibility(View.GONE);
            infoCellRightAvatar.setChildName(parentItem.getFirst_name(), parentItem.getLast_name());
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(dob)).getCurrentDateFormat());
            infoCellRightAvatar.setChildAge(age);
            infoCellRightAvatar.setChildRoom(parentItem.room_title);
            infoCellRightAvatar.loadAvatar(parentItem.photograph);
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            relativeLayout1.setText(R.string.ps_medical_accidents_add_spoiler_record);

        } else if (childMan != null) { // Admin: intent from 'Children'
            infoCellRightAvatar.setVisibility(View.VISIBLE);
            currID = String.valueOf(childMan.getId());
            setDataChild();

        } else if (medChild != null) { // Admin: intent from 'Medicals'

            // Example: medChild.id "42" is compared with each child's id as text; the last match's
            // birth date is formatted, and with no match or no list the date of birth stays "".
            currID = medChild.id;
            String currDOB = "";
            if (children != null) {
                for(int i = 0; i< children.getChildList().size(); i++){
                    if( String.valueOf(children.getChildList().get(i).getId()).equals(medChild.id)){
                        currDOB = new DateFormat(DateUtils.getRightDate(children.getChildList().get(i).getBirth())).getCurrentDateFormat();
                    }
                }
            }
            infoCellRightAvatar.setVisibility(View.VISIBLE);

            if(editAccidentItem != null) {
                switch (editAccidentItem.accidentList.record) {
                    case "1":
                        break;
                    case "2":
                        break;
                    case "3":
                        break;
                }

                relativeLayout1.setText(R.string.accidents_edit_toolbar);
                childSelectorView.setVisibility(View.GONE);
            }


            infoCellRightAvatar.setChildName(WordUtils.capitalizeFully(medChild.getFirst_name()),
                    WordUtils.capitalizeFully(medChild.getLast_name()));

            infoCellRightAvatar.setChildDOB(currDOB);
            infoCellRightAvatar.setChildAge(medChild.age_month);
            infoCellRightAvatar.setChildRoom(medChild.room_title);
            infoCellRightAvatar.loadAvatar(medChild.image);
            // Long.parseLong throws on a non-numeric id, and onCreate's catch then shows the
            // message as a toast.
            updateChildSelectorView(Long.parseLong(medChild.id), medChild.getFirst_name(), medChild.getLast_name(),  medChild.image);

        }

        buttonSave = findViewById(R.id.button);
        // Both save paths read accidentInfo.getData() again inside the request builders.
        buttonSave.setOnClickListener(v -> {
        // Save does nothing while accidentInfo returns no fields. The button is disabled before
        // the request to block a double submit; a failed or refused save enables it again.
        if (accidentInfo.getData().size() > 0) {
            if (parentItem != null) {
                buttonSave.setEnabled(false);
                addParentAccident();
            } else if (currID != null) {
                buttonSave.setEnabled(false);
                addAccident();
            } else {
                showDialogNotAll(getString(R.string.accidents_edit_alert_emptyFields_selectChild));
            }
        }
        });

        //Body diagram
        accidentDiagram = new AccidentDiagram(MedicalAccidentActivity.this, mSecondLayout, editAccidentItem, parentItem);
        // Parent signatures, if required
        LogApp.debug("MedicalAccident",  " editAccidentItem " +  editAccidentItem );
        // Signatures are built only when editing with sign "1"; otherwise the section is hidden
        // and accidentSignature is never created, which the signature callbacks below rely on.
        if (editAccidentItem != null && sign != null && sign.equals("1")) {
            accidentSignature = new OverviewSignature(MedicalAccidentActivity.this, mThirdLayout, medChild, childMan, editAccidentItem, sign,  id, true);
        } else {
            relativeLayout3.setVisibility(View.GONE);
            mThirdLayout.setVisibility(View.GONE);
        }

        //Expand items after init
        relativeLayout1.setExpanded(true);
        // The form and diagram start expanded; the signature section keeps its collapsed state.
        mFirstLayout.setVisibility(View.VISIBLE);

        relativeLayout2.setExpanded(true);
        mSecondLayout.setVisibility(View.VISIBLE);
    }



    /**
     * Builds a bare Child from the MedChild fields so that the selector can show it as the current
     * choice.
     */
    private void updateChildSelectorView(Long id, String firstName, String lastName, String imagePath) {
        Child child = new Child();
        child.setId(id);
        child.setFirst_name(firstName);
        child.setLast_name(lastName);
        child.setImage(imagePath);
        updateChildSelectorView(child);
    }

    /**
     * The selector reads the child from the "child" extra, the same key that the broadcast
     * carries.
     */
    private void updateChildSelectorView(Child child) {
        final Intent intent = new Intent();
        intent.putExtra("child", child);
        childSelectorView.onReceiveOne(intent, false);
    }

    /**
     * Redraws the child card and the section titles for the current childMan, then syncs currID
     * and the selector.
     */
    private void setDataChild() {
        infoCellRightAvatar.getTableView().removeAllViews();
        if (parentItem != null) {
            relativeLayout1.setText(R.string.ps_medical_accidents_add_spoiler_record);
            relativeLayout2.setText(R.string.ps_medical_accidents_add_spoiler_bodyDiagram);
        }
        else {
            relativeLayout1.setText(R.string.accidents_add_spoiler_create);
            relativeLayout2.setText(R.string.accidents_add_spoiler_diagram);
        }

        // Maps the record code to a label. Example: title "Fall" with record "2" gives "Fall
        // Incident" in the top info cell; any other code leaves the label empty.
        if(editAccidentItem != null) {
            String typeReason = "";
            switch (editAccidentItem.accidentList.record) {
                case "1":
                    typeReason = "Accident";
                    break;
                case "2":
                    typeReason = "Incident";
                    break;
                case "3":
                    typeReason = "Existing Injury";
                    break;
            }

            LogApp.debug("childMan", childMan.getFirst_name() + " " + childMan.getLast_name());
            // Documentation/Information
            infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
            infoCellRightAvatar.loadAvatar(childMan.getImage());
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
            infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
            infoCellRightAvatar.setChildRoom(childMan.room_title);

            // infocellHelper is set only in this edit branch, so manageHelpersVisibility checks it
            // for null.
            infocellHelper = findViewById(R.id.medical_accident_top_infocell);

            infocellHelper.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.accidents_edit_infocell_android,
                    (editAccidentItem.accidentList.title  + " " + typeReason)))));

            relativeLayout1.setText(R.string.accidents_edit_toolbar);
        } else {
            // For a parent, name, photo and room come from parentItem, while date of birth and age
            // still come from childMan's birth date.
            if(parentItem != null) {
                infoCellRightAvatar.loadAvatar(parentItem.photograph);
                infoCellRightAvatar.setChildName(parentItem.getFirst_name(), parentItem.getLast_name());
                infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
                infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
                infoCellRightAvatar.setChildRoom(parentItem.room_title);

            } else {
                infoCellRightAvatar.setVisibility(View.VISIBLE);
                infoCellRightAvatar.loadAvatar(childMan.getImage());
                infoCellRightAvatar.setChildName(childMan.getFirst_name(), childMan.getLast_name());
                infoCellRightAvatar.setChildDOB( new DateFormat(DateUtils.getRightDate(childMan.getBirth())).getCurrentDateFormat());
                infoCellRightAvatar.setChildAge(DateUtils.getAge(childMan.getBirth()));
                infoCellRightAvatar.setChildRoom(childMan.room_title);
            }
        }
        // Done last, so that the selector and the save id always match the child shown on the
        // card.
        currID = String.valueOf(childMan.getId());
        updateChildSelectorView(childMan);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that returned early before the manager was assigned.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Sends a form-encoded request to the staff endpoint: an id, the send option, every info field
     * and the diagram marks.
     */
    private void addAccident() {
        HashMap<String, String> params = accidentInfo.getData();
        ArrayList<String> dataCanvas = accidentDiagram.getData(true);
        AsyncHttpClient http = NetworkUtils.getAsyncHttp(this);
        RequestParams par = new RequestParams();
        // ID
        if (editAccidentItem == null) {
            if (parentItem != null) par.put("chid", String.valueOf(parentItem.id));
            else par.put("chid", currID);
        } else {
            par.put("id", id);
            par.put("bodymap", editAccidentItem.accidentList.bodymap);
        }

        // The diagram section decides whether parents are emailed; the server gets "on" or "off".
        par.put("send_option", accidentDiagram.doSendParentsEmail() ? "on" : "off");


        //Info
        if (params != null)
        if (params.size()>0) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                par.put(param.getKey(), param.getValue());
            }
        }

        //Diagram
        if (dataCanvas != null) {
            // Marks become indexed keys. Example: two marks are sent as mark[0] and mark[1].
            for (int i = 0; i < dataCanvas.size(); i++) {
                par.add("mark[" + i + "]", dataCanvas.get(i));
            }
        }

        //Signatures
        if (sign != null && sign.equals("0")) {
            // The clear request goes out separately and is not awaited, so it runs alongside the
            // save. A parentType of 0, which is also the default, clears the first parent's slot.
            clearSign(getIntent().getIntExtra("parentType", 0) == 0);
        }

        String protocol = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical"
                + "&task=" + task;
        LogApp.debug("AccidentDiagramTag", "uri " + protocol + "&" + par);

        // The auth token is appended after the task parameter, unlike clearSign, which builds it
        // into its URL string.
        http.post(protocol + TotalApp.getAuthToken(), par, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int ret, Header[] headers, String response, Boolean success) {
                        super.onSuccess(ret, headers, response, success);
                        // success is the value returned by parseResponse below. A true value sets
                        // RESULT_OK, notifies listeners of "changes_happened" and closes the
                        // screen.
                        if (success) {
                            setResult(RESULT_OK);
                            LocalBroadcastManager.getInstance(MedicalAccidentActivity.this).sendBroadcast(
                                    new Intent("changes_happened"));
                            MedicalAccidentActivity.this.finish();
                        } else {
                            buttonSave.setEnabled(true);
                            ToastUtilsKt.showErrorToast(MedicalAccidentActivity.this, response + "");
                        }
                    }

                    @Override
                    public void onFailure(int ret, Header[] headers, Throwable throwable, String response, Boolean success) {
                        LogApp.debug("AccidentDiagramTag", "throwable " + throwable + " onFailure " + response);
                        // A transport or parse failure only logs and enables Save again; no toast
                        // is shown.
                        buttonSave.setEnabled(true);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("AccidentDiagramTag", "rawJsonData " + rawJsonData);
                        JSONObject complete = new JSONObject(rawJsonData);
                        // A reply without a boolean "complete" makes getBoolean throw. A false
                        // value keeps the activity open, enables the button again and shows an error.
                        return complete.getBoolean("complete");
                    }
                }
        );

    }

    /**
     * Posts an empty name and a clear flag for one parent slot of record id; first selects slot 1,
     * otherwise slot 2. The reply is not inspected.
     */
    public void clearSign(boolean first){
        AsyncHttpClient http = NetworkUtils.getAsyncHttp(this);
        RequestParams par = new RequestParams();

        par.add("aid", id);

        if (first) par.add("parent_1_name", "");
        else       par.add("parent_2_name", "");


        if (first) par.add("parent_1_sig_clear", "1");
        else       par.add("parent_2_sig_clear", "1");


        String protocol = TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=medical"
                + "&task=accidentSignatureSig"
                + TotalApp.getAuthToken();

        http.post(protocol, par, new BaseResponseHandler<Boolean>() { });
    }


    /**
     * Parent-side save: it uses the parent controller and task "accidentadd", always sends "chid",
     * and never sends an edit id or send option.
     */
    private void addParentAccident() {
        HashMap<String, String> params = accidentInfo.getData();
        ArrayList<String> dataCanvas = accidentDiagram.getData(true);
        AsyncHttpClient http = NetworkUtils.getAsyncHttp(this);
        RequestParams par = new RequestParams();
        // parentItem is non-null on this path, because Save calls this method only in that case.
        if (parentItem != null) par.put("chid", String.valueOf(parentItem.id));

        //Info
        if (params != null)
            if (params.size()>0) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    par.put(param.getKey(), param.getValue());
                }
            }

        //Diagram
        JSONArray jsonArray;
        if (dataCanvas != null) {
            // Unlike the staff path, marks go as a single JSON array under "mark", and the body is
            // streamed as JSON.
            jsonArray = new JSONArray();
            for (int i = 0; i < dataCanvas.size(); i++) {
                jsonArray.put(dataCanvas.get(i));
            }
            par.put( "mark", jsonArray);
            par.setContentEncoding("application/json");
            par.setUseJsonStreamer(true);
        }

        String protocol = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=medical"
                + "&task=accidentadd";
        LogApp.debug("medic", "PROTOCOL " + protocol + "&" + par);

        http.post(protocol + TotalApp.getAuthToken(), par, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onSuccess(int ret, Header[] headers, String response, Boolean success) {
                        super.onSuccess(ret, headers, response, success);
                        if (success) {
                            setResult(RESULT_OK);
                            LocalBroadcastManager.getInstance(MedicalAccidentActivity.this)
                                    .sendBroadcast(new Intent("changes_happened"));
                            // Only the parent path shows a success toast before finishing.
                            ToastUtilsKt.showSuccessSave(MedicalAccidentActivity.this);
                            MedicalAccidentActivity.this.finish();
                        } else {
                            buttonSave.setEnabled(true);
                            ToastUtilsKt.showErrorToast(MedicalAccidentActivity.this, response + "");
                        }
                    }

                    @Override
                    public void onFailure(int ret, Header[] headers, Throwable throwable, String response, Boolean success) {
                        LogApp.debug("medic", "throwable " + throwable + " onFailure " + response + " / " + ret);
                        buttonSave.setEnabled(true);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("medic", "rawJsonData " + rawJsonData);
                        JSONObject complete = new JSONObject(rawJsonData);
                        // The parent endpoint nests the flag under "data", while the staff reply
                        // has "complete" at the top level; a missing key throws and leads to
                        // onFailure.
                        return complete.getJSONObject("data").getBoolean("complete");
                    }
                }
        );
    }


    /**
     * Sets RESULT_OK, shows the saved toast and closes the screen, without a broadcast.
     */
    private void showAccidentSaved() {
        setResult(RESULT_OK);
        ToastUtilsKt.showSuccessSave(this);
        finish();
    }

    @Override
    public StickyScrollView getScroll() {
        return findViewById(R.id.layoutScroll);
    }

    /* Clears the necessary field when a signature is removed */
    @Override
    public void onSignatureRemoved(SignatureManageView signatureManageView) {
        // signMed gets true for the first signature view and false for any other; after that, the
        // matching response field is updated.
        accidentSignature.signMed(signatureManageView.getId() == R.id.accident_view_signature1);
        if (signatureManageView.getId() == R.id.accident_view_signature1)
            accidentSignature.setResponseFirst();
         else if(signatureManageView.getId() == R.id.accident_view_signature2)
            accidentSignature.setResponseSecond();

    }

    /* Fills the necessary field when a signature is added */
    @Override
    public void onSignatureAdded(SignatureManageView signatureManageView) {
        // Only the two known signature views update a response; any other view is ignored.
        if (signatureManageView.getId() == R.id.accident_view_signature1)
            accidentSignature.setResponseFirst();
         else if(signatureManageView.getId() == R.id.accident_view_signature2)
            accidentSignature.setResponseSecond();

    }

    // Helpers
    @Override
    public void manageHelpersVisibility() {
        // isInfoOptionSelected comes from the base activity; each section is told about it and
        // shows or hides its own helper text.
        if (infocellHelper != null)
            infocellHelper.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);

        if (accidentInfo != null)
            accidentInfo.onShowHideHelpers(isInfoOptionSelected);

        if (accidentDiagram != null)
            accidentDiagram.onShowHideHelper(isInfoOptionSelected);

    }

    @Override
    public void getMedication(MedicalMedication.Medication medication) {}
}
