/*
 * Shows a parent the details of one authorised collector for a child, and lets the parent add a
 * missing signature or photograph. When opened with two serialized extras it calls init at once.
 * When opened from a push, it cancels the notification, requests the overview through AuthModel,
 * and onComplete finds the matching child and collector before calling init. init fills both cards
 * and picks which signature and photo panels show; new signatures and photos are sent back through
 * AuthModel. When parent access is blocked, leaving for the main screen first asks the signatures
 * presenter whether signatures are still owed.
 */
package link.parent_side.children.auth;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import link.admin_side.medical.overview.view.add_med.MedSignActivity;
import link.admin_side.parent.auth.AuthChildImpl;
import link.admin_side.parent.auth.AuthModel;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.signatures_required.overview.data.ChildSignaturesData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseRoom;
import link.general.push.PushModel;
import link.general.ui.SignatureManageView;
import link.general.ui.SignatureView;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.parent_side.diary.ParentDiaryHomeFragment;
import link.parent_side.signatures_required.SignaturesRequiredCheckContract;
import link.parent_side.signatures_required.SignaturesRequiredCheckPresenter;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class ParentAuthChildViewActivity extends BaseViewActivity implements AuthChildImpl, SignaturesRequiredCheckContract, SignatureManageView.ISignatureManageView {

    private AuthModel authModel;
    private LinearLayout linearLayPhoto, linearLaySign;
    /**
     * The child record whose avatar, birth date, age and room fill the child card; init
     * dereferences it, so it must be set before init runs.
     */
    private AuthChildrenItems.AuthChildrenItem.AuthChild child;
    /**
     * The collector record that drives nearly all of init, and whose id is sent with every
     * signature or photo upload.
     */
    private AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner;
    @InjectPresenter
    SignaturesRequiredCheckPresenter signaturePresenter;
    private InfocellHelperView topInfocell;
    private PushModel pushModel;
    /**
     * Set only in push mode and compared with each child's id in onComplete after conversion with
     * Long.valueOf, so it must hold a numeric string.
     */
    private String childId;
    /**
     * Set only in push mode and compared with each collector's id in onComplete.
     */
    private String authId;
    private LeftIconSpoiler photoSpoiler;
    private View saveBtn;
    static final int AUTHORIZED_REQUEST_CODE = 1022;
    public String[] items;
    /**
     * Base64 of the signature returned from MedSignActivity, uploaded straight after it is read in
     * onActivityResult.
     */
    public String image64_1;
    private SignatureManageView signatureView;
    private SignatureView photoView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // If the activity is already finishing after super.onCreate, the rest of setup is skipped
        // and no layout or request is started.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.parent_auth_child_view);
        setTextToActionBar(getString(R.string.ps_children_authorised_view_toolbar));

        // Created before the branch so the extras path also has a model for the signature and
        // photo uploads made later.
        authModel = new AuthModel(this, this);
        // Read by navigateToMain to decide whether leaving must first check for required
        // signatures.
        isBlockingParentAccess = getIntent().getBooleanExtra("isBlockingParentAccess", false);

        pushModel = (PushModel) getIntent().getSerializableExtra("babysPushOption");
        if (pushModel != null) {

            NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the push message id parsed as an int, so a non-numeric id
            // makes Integer.parseInt throw here.
            if (pushModel.getMessageId() != null)
                notifManager.cancel(Integer.parseInt(pushModel.getMessageId()));

            childId = pushModel.getOption().getChildId();
            authId = pushModel.getOption().getPid();
            authModel = new AuthModel(this, this);
            // init is not called in this branch; the views stay unfilled until onComplete has
            // located the child and collector in the response.
            authModel.getParentAuthOverview();

        } else {
            authChildInner = (AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner) getIntent().getSerializableExtra("childAuth");
            child = (AuthChildrenItems.AuthChildrenItem.AuthChild) getIntent().getSerializableExtra("childAuthGlobal");
            // Both extras must be present, because init dereferences child and authChildInner
            // without null checks.
            init();
        }
    }

    /**
     * Binds views and fills them from child and authChildInner; it also sets the upload callback,
     * the signature panel state and the photo panel state, so it runs once per loaded record.
     */
    private void init() {

        LeftAvatarCard childCard = findViewById(R.id.parent_auth_view_child_card);
        topInfocell = findViewById(R.id.parent_auth_view_infocell);
        saveBtn = findViewById(R.id.parent_auth_save_btn);
        saveBtn.setOnClickListener(view -> finish());

        linearLayPhoto = findViewById(R.id.llGeneralPhoto);
        linearLaySign = findViewById(R.id.parent_auth_view_signature_lay);
        signatureView = findViewById(R.id.photo2_dub);
        photoUploadView = findViewById(R.id.photo_upload_view);
        photoUploadView.setCallBack(this);

        photoSpoiler = findViewById(R.id.parent_auth_photo_lis);

        // Each text field falls back to the n/a string when the value is null or empty, since
        // TextUtils.isEmpty treats null as empty.
        String nA = getString(R.string.n_a);
        String firstName = !TextUtils.isEmpty(authChildInner.getFirst_name()) ? authChildInner.getFirst_name() : nA;
        String lastName = !TextUtils.isEmpty(authChildInner.getLast_name()) ? authChildInner.getLast_name() : nA;
        String relType = !TextUtils.isEmpty(authChildInner.getRelationship()) ? authChildInner.getRelationship() : nA;
        String password = !TextUtils.isEmpty(authChildInner.getPassword()) ? authChildInner.getPassword() : nA;
        String details = !TextUtils.isEmpty(authChildInner.getDetails()) ? authChildInner.getDetails() : nA;
        String notes = !TextUtils.isEmpty(authChildInner.getNotes()) ? authChildInner.getNotes() : nA;

        // If no authorisation keyword matches below, the card shows n/a and the verification
        // phrase in the infocell stays empty.
        String isVerify = nA;
        String isVerification = "";

        // Substrings skip the first letter, so "Password" and "password" both match; the first
        // matching branch wins, so a value containing both "assword" and "all" gets the password
        // labels.
        if (authChildInner.getAuthorisation().contains("assword")){

            isVerify = getString(R.string.ps_children_authorised_view_item_verifyPassword);
            isVerification = getString(R.string.ps_children_authorised_view_item_verifyingPassword);

        } else if (authChildInner.getAuthorisation().contains("all")){

            isVerify = getString(R.string.ps_children_authorised_view_item_callParents);
            isVerification = getString(R.string.ps_children_authorised_view_item_callingParents);

        } else if (authChildInner.getAuthorisation().contains("hoto")){

            isVerify = getString(R.string.ps_children_authorised_view_item_identifyPhotograph);
            isVerification = getString(R.string.ps_children_authorised_view_item_identifyingPhotograph);

        } else if (authChildInner.getAuthorisation().contains("ignature")){

            isVerify = getString(R.string.ps_children_authorised_view_item_verifySignature);
            isVerification = getString(R.string.ps_children_authorised_view_item_verifyingSignature);

        }

        LeftAvatarCard authCard = findViewById(R.id.parent_auth_child_card);

        if (!TextUtils.isEmpty(authChildInner.getPhotograph()))
            authCard.loadAvatar(authChildInner.getPhotograph());
        else
            authCard.loadAvatar("components/com_sted/images/default_icons/collector");

        // Title is first name then last name, for example "Ann" and an empty last name give "Ann"
        // followed by the n/a string.
        authCard.setTitle(String.format("%1$s %2$s", firstName, lastName));
        authCard.showTableView();
        authCard.addTitleAndValue(R.string.ps_children_authorised_view_item_relationship, relType);
        authCard.addTitleAndValue(R.string.ps_children_authorised_view_item_authorisation, isVerify);
        authCard.addTitleAndValue(R.string.ps_children_authorised_view_item_password, password);
        authCard.addSpannedTitle(R.string.ps_children_authorised_view_item_details, true);
        authCard.addSpannedText(details);
        authCard.addSpannedTitle(R.string.ps_children_authorised_view_item_notes, true);
        authCard.addSpannedText(notes);

        childCard.setChildName(child.getFirstName(), child.getLastName());
        childCard.loadAvatar(child.getImage());
        childCard.showTableView();
        childCard.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat());
        childCard.setChildAge(DateUtils.getAge(child.getBirth()));
        childCard.setChildRoom(child.getRoomTitle());

        // The infocell is built from the raw name getters rather than the n/a fallbacks; the block
        // below may replace this text when a photo or signature is still needed.
        topInfocell.setText(Html.fromHtml(link.general.utils.TextUtils.replaceParagraphCharacter(getString(R.string.ps_children_authorised_view_infocell_android,
                authChildInner.getFirst_name() + " " + authChildInner.getLast_name(),
                child.getFirstName() + " " + child.getLastName(), isVerification))));

        // Photo type "2" with no photograph shows the photo-required line, and if signature is "1"
        // with no signature image a signature-required line is appended after a newline. Without
        // the photo case, only the signature-required text replaces the infocell.
        if (authChildInner.getPhotograpth_type() != null) {
            if (authChildInner.getPhotograpth_type().equals("2")
                    && (authChildInner.getPhotograph() == null || TextUtils.isEmpty(authChildInner.getPhotograph()))) {
                String string = getString(R.string.ps_children_authorised_view_item_photographRequired_android,
                        authChildInner.getFirst_name() + " " + authChildInner.getLast_name());
                topInfocell.setText(string);

                if (authChildInner.getSignature() != null && authChildInner.getSignature().equals("1")
                        && (authChildInner.getSignature_image() == null || TextUtils.isEmpty(authChildInner.getSignature_image())))
                    topInfocell.setText(string.concat("\n").concat(getString(R.string.ps_children_authorised_view_item_signatureRequired_android,
                            authChildInner.getFirst_name() + " " + authChildInner.getLast_name())));

            } else if (authChildInner.getSignature() != null && authChildInner.getSignature().equals("1")
                    && (authChildInner.getSignature_image() == null || TextUtils.isEmpty(authChildInner.getSignature_image()))) {
                topInfocell.setText(getString(R.string.ps_children_authorised_view_item_signatureRequired_android,
                        authChildInner.getFirst_name() + " " + authChildInner.getLast_name()));
            }
        } else if (authChildInner.getSignature() != null && authChildInner.getSignature().equals("1")
                && (authChildInner.getSignature_image() == null || TextUtils.isEmpty(authChildInner.getSignature_image()))) {
            topInfocell.setText(getString(R.string.ps_children_authorised_view_item_signatureRequired_android,
                    authChildInner.getFirst_name() + " " + authChildInner.getLast_name()));
        }

        signatureView.setHint(R.string.edt_fullName);
        signatureView.setNoNameMode();

        // The signature panel has three states: an existing image is shown read-only, a required
        // but missing signature opens edit mode with the name field visible, and otherwise the
        // panel is hidden.
        if (authChildInner.getSignature_image() != null && !TextUtils.isEmpty(authChildInner.getSignature_image())) {
            linearLaySign.setVisibility(View.VISIBLE);
            signatureView.loadSignature(authChildInner.getSignature_image());
        } else if (authChildInner.getSignature() != null && authChildInner.getSignature().equals("1")) {
            linearLaySign.setVisibility(View.VISIBLE);
            signatureView.setEditMode(this);
            signatureView.tifName.setVisibility(View.VISIBLE);
        } else {
            linearLaySign.setVisibility(View.GONE);
        }

        LogApp.debug("departChild", " getSignature_image " + authChildInner.getSignature_image());
        LogApp.debug("departChild", " getPhotograph " + authChildInner.getPhotograph());
        LogApp.debug("departChild", " getPhotograpth_type " + authChildInner.getPhotograpth_type());
        LogApp.debug("departChild", " getUpload_requested " + authChildInner.getUpload_requested());

        // Если фото есть, то даем возможность его посмотреть
        String photoId = authChildInner.getPhotograph();
        // Default icon paths count as no photo, so only a real uploaded photograph is shown in the
        // upload view and the spoiler.
        if (photoId != null && !TextUtils.isEmpty(photoId) && !photoId.contains("components/com_sted/images/default_icons/")) {
            linearLayPhoto.setVisibility(View.VISIBLE);
            photoUploadView.loadImage(authChildInner.getPhotograph());
            photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);
            photoSpoiler.loadIcon(authChildInner.getPhotograph());
            photoSpoiler.setText(R.string.spoiler_photograph);
            saveBtn.setVisibility(View.VISIBLE);

        } else if ("2".equals(authChildInner.getPhotograpth_type())
                || (authChildInner.getUpload_requested() != null && authChildInner.getUpload_requested().equals("true"))) {
            linearLayPhoto.setVisibility(View.VISIBLE);
            photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
            saveBtn.setVisibility(View.VISIBLE);
        } else {
            // With no photo and no request, both the photo panel and the save button are hidden,
            // since there is nothing for the parent to supply.
            linearLayPhoto.setVisibility(View.GONE);
            saveBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a bottom dialog over the popup list layout with its header text and divider hidden.
     * Item 0 opens MedSignActivity with request code 800, which onActivityResult handles, and item
     * 1 only dismisses the dialog.
     */
    public void showDialogBottom() {
        Dialog dialog = new Dialog(this, R.style.AppCompatDiaryDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatDiaryDialog;
        View view = View.inflate(this, R.layout.popup_list, null);

        listView = view.findViewById(R.id.listView);
        view.findViewById(R.id.textPopup).setVisibility(View.GONE);
        view.findViewById(R.id.viewLine).setVisibility(View.GONE);

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if (position == 0) {
                Intent intent = new Intent(ParentAuthChildViewActivity.this, MedSignActivity.class);
                startActivityForResult(intent, 800);
                dialog.dismiss();
            } else if (position == 1) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Static copy of the last signature bitmap taken from MedSignActivity.
     */
    public static Bitmap bitmap1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 800) {
            if (MedSignActivity.bitmap != null) {
                bitmap1 = MedSignActivity.bitmap;
                signatureView.setImageBitmap(MedSignActivity.bitmap);
                signatureView.setVisibility(View.VISIBLE);
                linearLaySign.setVisibility(View.VISIBLE);
                image64_1 = MedSignActivity.img64;
                LogApp.debug("departChild", " onActivityResult " + image64_1);

                if (authModel != null) {
                    LogApp.debug("departChild", " getUpload_requested " + authChildInner.getUpload_requested());
                    authModel.addParentAuthItem(authChildInner.getId(), null, image64_1);
                }
            }
        }
    }

    /**
     * Handles the AuthModel response. In push mode it reads the "data" object into
     * AuthChildrenItems, walks rooms, then children, then collectors, and keeps the child whose id
     * equals childId and the collector whose id equals authId before calling init.
     */
    @Override
    public void onComplete(String data) {

        try {
            if (pushModel != null) {

                JSONObject dataJson = new JSONObject(data).getJSONObject("data");
                AuthChildrenItems response = gson.fromJson(dataJson.toString(), AuthChildrenItems.class);

                int authChildrenCount = response.getAuthChildren().size();
                for (int i = 0; i < authChildrenCount; i++) {
                    List<AuthChildrenItems.AuthChildrenItem.AuthChild> childList = response.getAuthChildren().get(i).getChildren();
                    BaseRoom room = response.getAuthChildren().get(i).getRoom();

                    for (int j = 0; j < childList.size(); j++) {
                        // A match also copies the room title onto the child, because init shows it
                        // on the child card and the child record does not carry it.
                        if (childList.get(j).getId().equals(Long.valueOf(childId))){
                            child = childList.get(j);
                            child.setRoomTitle(room.getTitle());

                            for (int k = 0; k < childList.get(j).getCollectors().size(); k++) {
                                if (childList.get(j).getCollectors().get(k).getId().equals(authId)) {
                                    authChildInner = childList.get(j).getCollectors().get(k);
                                    // This break leaves only the collector loop; the room and
                                    // child loops keep scanning, so a later match would overwrite
                                    // an earlier one.
                                    break;
                                }
                            }
                        }
                    }
                }
                // If no match is found, child or authChildInner stays null, init throws, and the
                // catch below swallows it, leaving the screen unfilled.
                init();
            }
        } catch (Exception ignored) {
        }

        // The authorised-child change broadcast is sent only when opened from extras; the diary
        // broadcast and the progress dismissal run in both modes, even after an exception.
        if (pushModel == null) {
            Intent intent = new Intent("babys_auth_child_changed");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        Intent diaryUpd = new Intent(ParentDiaryHomeFragment.PARENT_DIARY_CHANGED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(diaryUpd);

        disProgressDialog();
    }

    @Override
    public void onStartRequest() {
        showProgressDialog();
    }

    @Override
    public void showError(String error) {
        // Only the progress dialog is dismissed; the error text is not shown.
        disProgressDialog();
    }

    @Override
    public void showSignaturesError(String message) {
        // Any failure in the signatures check simply goes back instead of to the main screen.
        onBackPressed();
    }

    @Override
    public void showSignaturesResult(ChildSignaturesData data) {
        // The global flag is updated only when data is non-null; with null data the previous value
        // decides. For example, an amount of 2 from parents sets it true and the activity goes
        // back.
        if (data != null)
            TotalApp.areSignaturesRequired = data.getAmountFromParents() > 0;
        if (TotalApp.areSignaturesRequired) {
            onBackPressed();
        } else
            super.navigateToMain();
    }

    /**
     * With access blocked, navigation waits for the presenter, whose answer arrives in
     * showSignaturesResult or showSignaturesError.
     */
    @Override
    public void navigateToMain() {
        if (isBlockingParentAccess)
            signaturePresenter.areRequiredSignatures();
        else
            super.navigateToMain();
    }

    @Override
    public void manageHelpersVisibility() {
        // The infocell follows the base activity's info option: visible when selected, otherwise
        // gone.
        topInfocell.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the parent finishes a signature in edit mode; it keeps the name field visible
     * and uploads the drawn image's base64 in the signature slot, with null for the photo.
     */
    @Override
    public void onSignatureAdded(SignatureManageView mView) {
        if (signatureView.isInEditMode()) {
            signatureView.tifName.setVisibility(View.VISIBLE);
        }
        if (authModel != null) {
            LogApp.debug("departChild", " getUpload_requested " + authChildInner.getUpload_requested());
            authModel.addParentAuthItem(authChildInner.getId(), null, signatureView.getImageBase64());
        }
    }

    /**
     * The base64 parameter is ignored; the photo is read back from the upload view and sent with
     * the synchronous upload call in the photo slot. UI changes are posted with runOnUiThread so
     * they run on the main thread whichever thread calls this.
     */
    @Override
    public void onGotBase64(String base64Img) {
        String photoString = photoUploadView.getImageBase64();
        if (!TextUtils.isEmpty(photoString)) {
            Bitmap b = ImageUtils.convertToBitmapFromBase64(photoString);
            if (authModel != null) {
                authModel.addParentAuthItemSync(authChildInner.getId(), photoString, null);
            }
            runOnUiThread(() -> {
                if (b != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), b));
                    photoSpoiler.setText(R.string.spoiler_photograph);
                }
                photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);
                // Marks the result as OK so the opening screen can tell that a photo was added.
                this.setResult(RESULT_OK);
            });
        }
    }

    /**
     * Removing a value needs no handling here, and nothing is sent to the server.
     */
    @Override
    public void onRemove(String value) {

    }

    /**
     * Removing a drawn signature changes nothing locally or on the server.
     */
    @Override
    public void onSignatureRemoved(SignatureManageView mView) {
    }
}
