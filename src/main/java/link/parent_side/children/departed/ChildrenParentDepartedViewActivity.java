/*
 * Shows a parent the record of a child's departure, fetched from the server by id, and lets that
 * parent sign it. onCreate reads the intent extras, builds a DepartedModel with this activity as
 * its callbacks, and calls getChildInfo. When that POST succeeds, the response fills the child
 * field and then init draws the avatar card, the helper text and up to three signature sections:
 * the current parent, the other parent and the admin. A signature drawn in the first section goes
 * to the model through onSignatureAdded, and onComplete broadcasts change notices. navigateToMain
 * may first ask the injected presenter whether signatures are still required, and
 * showSignaturesResult chooses between going back and the base navigation.
 */
package link.parent_side.children.departed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;
import java.util.Locale;

import link.admin_side.children.leaving.old.DepartedChildImpl;
import link.admin_side.children.leaving.old.DepartedModel;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.medical.overview.view.add_med.MedSignActivity;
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
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.diary.ParentDiaryHomeFragment;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenParentDepartedViewActivity extends BaseViewActivity implements DepartedChildImpl,
        SignaturesRequiredCheckContract, SignatureManageView.ISignatureManageView {
    /**
     * Injected by Moxy and used only when navigateToMain runs with parent access blocked; its
     * answer returns through showSignaturesResult or showSignaturesError.
     */
    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;
    private InfocellHelperView infocellHelper;
    private InfocellView infocellParent1, infocellParent2;
    private TitleValueCard secureView;
    /**
     * Null until the getChildInfo request succeeds, so init and onSignatureAdded depend on that
     * load having finished first.
     */
    LeavingChildrenItems.DepartedChildItem.DepartedChild child;
    /**
     * signatureParent1 becomes editable only when the current parent has not signed yet;
     * signatureAdmin is only filled for display.
     */
    private SignatureManageView signatureParent1, signatureAdmin;
    private ImageUtils imageUtils;
    /**
     * Each spoiler header is paired with the content layout of the same number; a click hands both
     * to filterUtils to toggle the section.
     */
    private LeftIconSpoiler spoil1,spoil2;
    private LinearLayout parContent1, parContent2;
    private FilterUtils filterUtils = new FilterUtils();

    /**
     * Built in onCreate with this activity as both arguments and used only to send a new parent
     * signature.
     */
    DepartedModel departedModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before the layout is inflated and the request is sent if the base class's onCreate
        // has already set the activity finishing.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.parent_manage_child_depart_show);

        String action_toolbar = getString(R.string.ps_children_leaving_view_toolbar);
        setTextToActionBar(action_toolbar);

        try {
            // Base-class flag, false when the extra is absent; it later decides whether
            // navigateToMain checks required signatures first.
            isBlockingParentAccess = getIntent().getBooleanExtra("isBlockingParentAccess", false);
            imageUtils = new ImageUtils(this);
            // The leaving record id, sent unchanged as the "id" request parameter.
            String id = getIntent().getStringExtra("leavingId");
            departedModel = new DepartedModel(this,this);
            getChildInfo(id);
        }
        catch (Exception e) {
            // Any exception during setup is shown in an alert Crouton; the "" prefix turns a null
            // message into the text "null" instead of throwing.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Runs only from the success path of getChildInfo, after child has been filled from the
     * response.
     */
    public void init() {
        LeftAvatarCard childCard = findViewById(R.id.parent_manage_child_departed_card);
        infocellHelper = findViewById(R.id.parent_manage_child_departed_infocell);
        // The code treats this date as day.month.year with dots. The month is the text between the
        // first and last dot, so "05.03.2024" gives 3.
        String dateLeaving = (DateUtils.getRightDate(child.getDate_leaving()));
        int month = Integer.parseInt(dateLeaving.substring(dateLeaving.indexOf(".") + 1, dateLeaving.lastIndexOf(".")));
        childCard.setChildName(child.getFirst_name(), child.getLast_name());
        childCard.loadAvatar(child.getImage());
        // Clears any rows already in the card's table before it is shown again.
        childCard.getTableView().removeAllViews();
        childCard.showTableView();
        String dob = (new DateFormat(child.getDob()).getCurrentDateFormat());
        childCard.setChildDOB(dob);
        childCard.setChildAge(DateUtils.getAge(child.getDob()));
        childCard.setChildRoom(child.getRoom_name());


        // The leaving date is rebuilt from its parsed parts, which drops leading zeros:
        // "05.03.2024" becomes "5.3.2024" before DateFormat formats it for the helper text.
        infocellHelper.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(String.format(getString(R.string.ps_children_leaving_view_infocell_android), child.getFirst_name(), child.getFirst_name() + " " + child.getLast_name(),
                new DateFormat((Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf(".")) ) + "." + month + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1))).getDepartedDateFormat(1))))
        );

        signatureParent1 = findViewById(R.id.parent_manage_departed_signature_p1);
        secureView = findViewById(R.id.signature_secured_card);
        signatureAdmin = findViewById(R.id.parent_manage_departed_signature_admin);
        spoil1 = findViewById(R.id.linearLay1);
        spoil2 = findViewById(R.id.linearLay2);
        parContent1 = findViewById(R.id.parContent1);
        parContent2 = findViewById(R.id.parContent2);
        spoil1.setOnClickListener(v -> filterUtils.showHideItems(spoil1, parContent1));
        spoil2.setOnClickListener(v -> filterUtils.showHideItems(spoil2, parContent2));
        // Both parent sections start expanded; the second is hidden further down when the other
        // parent has not signed.
        spoil1.setExpanded(true);
        parContent1.setVisibility(View.VISIBLE);
        spoil2.setExpanded(true);
        parContent2.setVisibility(View.VISIBLE);
        infocellParent1 = findViewById(R.id.textPar1);
        infocellParent2 = findViewById(R.id.textPar2);
        infocellParent1.getTextView().setTypeface(TotalApp.typefaceAverage);
        infocellParent2.getTextView().setTypeface(TotalApp.typefaceAverage);
        signatureParent1.setHint(R.string.edt_fullName);

        // Set to 1 only when the other parent's signature image is present and non-empty.
        int isSecondSignature=0;
        String image_sig_parent=null;
        String date_sig_parent=null;
        String name_sig_parent=null;
        String name_sig_parent_sec=null;
        String date_sig_parent_sec=null;

        // The current parent's signature goes into the first section, the other parent's into the second
        if(TotalApp.PARENT_NUMBER==0){
            image_sig_parent = child.getSig_1_image();
            date_sig_parent = child.getSig_1_datetime();
            name_sig_parent = child.getSig_1_name();

            if(child.getSig_2_image()!=null && !android.text.TextUtils.isEmpty(child.getSig_2_image()))
                isSecondSignature=1;

            // The other parent's name and date are read even when that image is empty, but they
            // are used only when isSecondSignature is 1.
            name_sig_parent_sec = child.getSig_2_name();
            date_sig_parent_sec= child.getSig_2_datetime();

        }
        else {
            image_sig_parent = child.getSig_2_image();
            date_sig_parent = child.getSig_2_datetime();
            name_sig_parent = child.getSig_2_name();

            if(child.getSig_1_image()!=null && !android.text.TextUtils.isEmpty(child.getSig_1_image()))
                isSecondSignature=1;

            name_sig_parent_sec = child.getSig_1_name();
            date_sig_parent_sec = child.getSig_1_datetime();
        }

        // Signed case: the stored timestamp's hour starts at index 11 and ends at the first colon,
        // and minutes sit between the first and last colon, so "2024-03-05 14:07:00" gives "14"
        // and "07".
        if (image_sig_parent != null && !android.text.TextUtils.isEmpty(image_sig_parent)) {
            String dateDepart = (DateUtils.getRightDate(date_sig_parent));
            String hh = date_sig_parent.substring(11,date_sig_parent.indexOf(":"));
            String mm = date_sig_parent.substring(date_sig_parent.indexOf(":")+1,date_sig_parent.lastIndexOf(":"));
            LogApp.debug("departChild", "date " + dateDepart + " / " + date_sig_parent);
            int month1 = Integer.parseInt(dateDepart.substring(dateDepart.indexOf(".") + 1, dateDepart.lastIndexOf(".")));
            Calendar cal = Calendar.getInstance(Locale.UK);
            cal.set(Calendar.MONTH, month - 1);
            // Parent signing dates use DateFormat style 2, while the leaving date uses style 1 in
            // every text on this screen.
            infocellParent1.setText(getString(R.string.ps_children_leaving_view_spoiler_signedParent_infocell_android,
                    new DateFormat((Integer.parseInt(dateDepart.substring(0, dateDepart.indexOf("."))) + "." + month1 + "." + dateDepart.substring(dateDepart.lastIndexOf(".") + 1))).getDepartedDateFormat(2), DateFormat.getTimeFormat(hh,mm), name_sig_parent,
                    child.getFirst_name()+" "+child.getLast_name(),child.getFirst_name(),new DateFormat((Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf("."))) + "." + month + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));

            signatureParent1.setText(name_sig_parent);
            signatureParent1.loadSignature(image_sig_parent);
        } else {
            // Unsigned case: the text omits signing time and name, the name field is prefilled
            // with the logged-in user's name, and setEditMode routes the drawn signature back to
            // onSignatureAdded.
            infocellParent1.setText(getString(R.string.ps_children_leaving_view_spoiler_unSignedParent_infocell_android,
                    child.getFirst_name()+" "+child.getLast_name(),child.getFirst_name(),new DateFormat((Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf("."))) + "." + month + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
            signatureParent1.setText(TotalApp.FirstName + " " + TotalApp.LastName);
            signatureParent1.setEditMode(this);
        }

        // The other parent's section shows text only; no signature image is loaded. Instead,
        // secureView gets a name row and a signed row with a green check icon.
        if(isSecondSignature!=0){

            parContent2.setVisibility(View.VISIBLE);
            String dateDepart = (DateUtils.getRightDate(date_sig_parent_sec));
            String hh = date_sig_parent_sec.substring(11,date_sig_parent_sec.indexOf(":"));
            String mm = date_sig_parent_sec.substring(date_sig_parent_sec.indexOf(":")+1,date_sig_parent_sec.lastIndexOf(":"));
            int month1 = Integer.parseInt(dateDepart.substring(dateDepart.indexOf(".") + 1, dateDepart.lastIndexOf(".")));
            Calendar cal = Calendar.getInstance(Locale.UK);
            cal.set(Calendar.MONTH, month - 1);
            infocellParent2.setText(getString(R.string.ps_children_leaving_view_spoiler_signedParent_infocell_android,
                    new DateFormat((Integer.parseInt(dateDepart.substring(0, dateDepart.indexOf("."))) + "." + month1 + "." + dateDepart.substring(dateDepart.lastIndexOf(".") + 1))).getDepartedDateFormat(2), DateFormat.getTimeFormat(hh,mm), name_sig_parent_sec,
                    child.getFirst_name()+" "+child.getLast_name(),child.getFirst_name(),new DateFormat((Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf("."))) + "." + month + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
            secureView.addTitleAndValue(R.string.contracts_overview_item_name,name_sig_parent_sec);

            secureView.addTitleAndValue(R.string.ps_contracts_overview_item_signed, "").setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.ic_check_green),null,null,null);
        }
        else{
            // Hides the header as well as the content, so the second section disappears entirely.
            parContent2.setVisibility(View.GONE);
            spoil2.setVisibility(View.GONE);
        }

        // The admin section is made visible here only when an admin signature image is present and
        // non-empty.
        if (child.getAdmin_image() != null && !android.text.TextUtils.isEmpty(child.getAdmin_image())) {
            LeftIconSpoiler spoil3 = findViewById(R.id.linearLay3);
            spoil3.setVisibility(View.VISIBLE);
            LinearLayout parContent3 = findViewById(R.id.parContent3);
            InfocellView infocellAdmin = findViewById(R.id.textPar3);
            infocellAdmin.getTextView().setTypeface(TotalApp.typefaceAverage);
            Calendar cal = Calendar.getInstance(Locale.UK);
            cal.set(Calendar.MONTH, month - 1);

            // The admin timestamp is split the same way as the parents' ones, but its signing date
            // uses style 1, and its string takes the child's first name as the last argument.
            String dateDepart = child.getAdmin_datetime();
            String hh = dateDepart.substring(11,dateDepart.indexOf(":"));
            String mm = dateDepart.substring(dateDepart.indexOf(":")+1,dateDepart.lastIndexOf(":"));
            String date = (DateUtils.getRightDate(dateDepart));
            int month1 = Integer.parseInt(date.substring(date.indexOf(".") + 1, date.lastIndexOf(".")));
            infocellAdmin.setText(getString(R.string.ps_children_leaving_view_spoiler_signedAdmin_infocell_android,
                    new DateFormat((Integer.parseInt(date.substring(0, date.indexOf("."))) + "." + month1 + "." + date.substring(date.lastIndexOf(".") + 1))).getDepartedDateFormat(1),
                    DateFormat.getTimeFormat(hh, mm), child.getAdmin_name(),
                    child.getFirst_name()+" "+child.getLast_name(),
                    (new DateFormat((Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf("."))) + "." + month + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1))).getDepartedDateFormat(1)),
                    child.getFirst_name()));
            spoil3.setOnClickListener(v -> filterUtils.showHideItems(spoil3, parContent3));
            spoil3.setExpanded(true);
            parContent3.setVisibility(View.VISIBLE);
            signatureAdmin.loadSignature(child.getAdmin_image());
            signatureAdmin.setHint(R.string.edt_fullName);
            signatureAdmin.setText(child.getAdmin_name());
        }
    }

    @Override
    public void manageHelpersVisibility() {
        // Shows the helper text only while the base class's info option is selected.
        infocellHelper.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reapplies the app's localization on every result, before the result code is checked.
        AppUtils.setLocalization(ChildrenParentDepartedViewActivity.this);
        if (resultCode == RESULT_OK) {
            String dateLeaving = (DateUtils.getRightDate(child.getDate_leaving()));
            String currDate= DateUtils.getCurrDate();
            String currTime = DateUtils.getCurrTime();
            String hh = currTime.substring(0,currTime.indexOf(":"));
            String mm = currTime.substring(currTime.indexOf(":")+1);
            int month = Integer.parseInt(dateLeaving.substring(dateLeaving.indexOf(".") + 1, dateLeaving.lastIndexOf(".")));

            if (requestCode == 800) {
                Bitmap bitmap = MedSignActivity.bitmap;
            } else if (requestCode == 801) {
                Bitmap bitmap = MedSignActivity.bitmap;
            }
        }
    }

    @Override
    public void onComplete(String message) {
        // Two local broadcasts tell other listeners that departed data and the parent diary
        // changed; the message argument is not used.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_departed_child_changed"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ParentDiaryHomeFragment.PARENT_DIARY_CHANGED));
    }


    private void getChildInfo(String id) {
        // Posts the record id and appends the auth token to the URL. onStart shows a progress
        // dialog, and both success and failure dismiss it.
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("id", id);

        // This debug line logs the URL with the parameters but without the auth token.
        LogApp.debug("leavingChildren", "getSleepOverview Request " +
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=departed&task=view" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=departed&task=view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseStr, String result) {
                super.onSuccess(statusCode, headers, responseStr, result);
                // result is the value parseResponse pulled from the body; anything other than "1"
                // leaves child null and the screen unfilled.
                if (result.equals("1")) {
                    try {
                        JSONObject data = new JSONObject(responseStr).getJSONObject("data");
                        // The "record" object is mapped by gson from the base class, then the
                        // fields of the separate "child" object are copied onto it one by one.
                        child = gson.fromJson(data.getJSONObject("record").toString(), LeavingChildrenItems.DepartedChildItem.DepartedChild.class);
                        child.setChild_id(data.getJSONObject("child").getString("id"));
                        child.setFirst_name(data.getJSONObject("child").getString("first_name"));
                        child.setLast_name(data.getJSONObject("child").getString("last_name"));
                        child.setImage(data.getJSONObject("child").getString("image"));
                        child.setRoom(data.getJSONObject("child").getString("room"));
                        child.setDob(data.getJSONObject("child").getString("dob"));
                        child.setRoom_name(data.getJSONObject("child").getString("room_name"));
                        init();

                    } catch (JSONException e) {
                        // A JSONException here is only printed, so init does not run; the progress
                        // dialog is still dismissed after the try block.
                        e.printStackTrace();
                    }
                }
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseStr, String result) {
                super.onFailure(statusCode, headers, throwable, responseStr, result);

                disProgressDialog();
            }

            @Override
            protected String parseResponse(String source, boolean isFailure) throws Throwable {
                LogApp.debug("MyTag", " Raw " + source);
                JSONObject jsonObject = new JSONObject(source);
                // Extracts data.result.complete as a string; a missing key throws JSONException
                // out of this method.
                return jsonObject.getJSONObject("data").getJSONObject("result").getString("complete");
            }
        });
    }
    /**
     * Errors reported through this callback are ignored.
     */
    @Override
    public void showError(String error) {

    }

    @Override
    public void showSignaturesError(String error) {
        // A failed signature check simply leaves the screen.
        onBackPressed();
    }

    @Override
    public void showSignaturesResult(ChildSignaturesData signaturesAmount) {
        // A null answer keeps the previous value of TotalApp.areSignaturesRequired.
        if(signaturesAmount!=null){
            // Required means at least one parent signature is still counted, for example an amount
            // of 2 gives true and 0 gives false.
            TotalApp.areSignaturesRequired = signaturesAmount.getAmountFromParents()>0? true : false;
        }

        if(TotalApp.areSignaturesRequired){
            onBackPressed();
        }
        else{
            // Calls the base navigation directly so this class's own navigateToMain does not start
            // the check again.
            super.navigateToMain();
        }
    }

    @Override
    public void navigateToMain() {
        // With parent access blocked, navigation waits for the presenter's answer, which arrives
        // in showSignaturesResult or showSignaturesError.
        if(isBlockingParentAccess)
            signaturePresenter.areRequiredSignatures();
        else
            super.navigateToMain();
    }


    @Override
    public void onSignatureAdded(SignatureManageView signatureView) {
        // Uses the current device date and time as the signing moment. With currTime "14:07", hh
        // is "14" and mm is "07".
        String dateLeaving = (DateUtils.getRightDate(child.getDate_leaving()));
        String currDate= DateUtils.getCurrDate();
        String currTime = DateUtils.getCurrTime();
        String hh = currTime.substring(0,currTime.indexOf(":"));
        String mm = currTime.substring(currTime.indexOf(":")+1);
        int month = Integer.parseInt(dateLeaving.substring(dateLeaving.indexOf(".") + 1, dateLeaving.lastIndexOf(".")));


        String name = null;
        String image = null;
        InfocellView infocellPar =null;
        // Only the first parent view is handled; a signature from any other view leaves image and
        // name null, so nothing is sent.
        if(signatureView==signatureParent1) {
            infocellPar = infocellParent1;
            image = signatureParent1.getImageBase64();
            name = signatureParent1.getText();
        }

        if(image != null && name !=null) {
            // Sends the base64 image, the record and child ids and the trimmed name through the
            // model; the on-screen text below is rewritten right away rather than after the model
            // reports back.
            departedModel.signParentChild(image,child.getId(),child.getChid(),name.trim(),false);
            AppUtils.setLocalization(ChildrenParentDepartedViewActivity.this);
            // The current date is split and rebuilt the same way as the leaving date, for example
            // "09.04.2024" becomes "9.4.2024" before style 2 formatting.
            int month1 = Integer.parseInt(currDate.substring(currDate.indexOf(".") + 1, currDate.lastIndexOf(".")));

            if(infocellPar!=null){
                infocellPar.setText(getString(R.string.ps_children_leaving_view_spoiler_signedParent_infocell_android,
                        new DateFormat((Integer.parseInt(currDate.substring(0, currDate.indexOf("."))) + "." + month1 + "." + currDate.substring(currDate.lastIndexOf(".") + 1))).getDepartedDateFormat(2), DateFormat.getTimeFormat(hh,mm), name,
                        child.getFirst_name()+" "+child.getLast_name(),child.getFirst_name(),new DateFormat((Integer.parseInt(dateLeaving.substring(0, dateLeaving.indexOf("."))) + "." + month + "." + dateLeaving.substring(dateLeaving.lastIndexOf(".") + 1))).getDepartedDateFormat(1)));
            }
        }

    }
    @Override
    public void onStartRequest() {}
    @Override
    public void onSignatureRemoved(SignatureManageView signatureView) {}
    @Override
    public void onRemove(String imagePath) {}
}
