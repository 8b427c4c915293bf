/*
 * Screen for adding a new child, editing an existing one, or copying one (type 3), made of child,
 * parent/carer and emergency sections plus a photo upload view, with a Moxy presenter doing the
 * network calls. With no childId, init builds empty sections at once; with an id, the presenter
 * fetches the child and onGotChild parses the JSON into childItem before calling init. Save first
 * validates the child and carer sections. Add and copy then check the remaining child quota before
 * submitting, while edit submits directly. A successful save broadcasts "changes_happened", sets
 * RESULT_OK and finishes.
 */
package link.admin_side.children;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import link.admin_side.children.data.ChildItem;
import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.overview.data.ChildrenOverviewResponse;
import link.admin_side.children.sections.CallBackSecondParent;
import link.admin_side.children.sections.ChildInformation;
import link.admin_side.children.sections.EmergencyDetails;
import link.admin_side.children.sections.ParentCarers;
import link.admin_side.manage.rooms.data.RoomItem;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class ChildrenAddEditActivity extends BaseViewActivity implements ChildrenAddEditContract, View.OnClickListener, View.OnFocusChangeListener, CallBackSecondParent {
    /**
     * Public flags set by init or by the section callbacks; isAddedForCopy gates copyEditText.
     */
    public boolean isAddedForCopy;
    public boolean isAddedToCheck;
    public boolean isAddedForAccess;
    public boolean isCheckMail;
    public boolean isCheckAccess;

    private String childId;
    ChildItem childItem;
    private ArrayList<RoomItem> rooms;
    /**
     * Static, so its value is shared by all instances and keeps the last value read from an
     * intent; 3 selects the copy behaviour in this class.
     */
    public static int type;
    private Button buttonAdd;
    private BaseChild child;
    private LinearLayout layoutChildInfo;
    private LinearLayout layoutParentCarerInfo;
    private LinearLayout layoutEmergencyDetails;
    private LinearLayout layoutUploadPhoto;
    private LeftIconSpoiler childSpoiler, parentCarerSpoiler, emergencySpoiler;
    private LeftIconSpoiler photoSpoiler;
    private ChildInformation childInformation;
    private ParentCarers parentCarers;
    private EmergencyDetails emergencyDetails;
    private InfocellHelperView infoCellView;
    private final FilterUtils filterUtils = new FilterUtils();
    private boolean isCopy= false;

    /**
     * Moxy calls this to build the presenter with the app's async HTTP client.
     */
    @ProvidePresenter
    public ChildrenAddEditPresenter providePresenter() {
        return new ChildrenAddEditPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @InjectPresenter
    ChildrenAddEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.managed_child_add);

        Intent intent = getIntent();
        childId = intent.getStringExtra("childId");
        // Defaults to 0 when absent; only 3 changes the title and the save path.
        type = intent.getIntExtra("type", 0);
        // Stays null if the extra is missing; it is handed on to ChildInformation as is.
        rooms = (ArrayList<RoomItem>) getIntent().getSerializableExtra("roomList");

        if (childId != null)
            setTextToActionBar(type != 3 ? R.string.children_allChildren_edit_toolbar : R.string.children_allChildren_copy_toolbar);
        else setTextToActionBar(R.string.children_allChildren_add_toolbar);

        buttonAdd = findViewById(R.id.buttonSave);
        photoUploadView = findViewById(R.id.photo_upload_view);
        photoUploadView.setCallBack(ChildrenAddEditActivity.this);
        photoSpoiler = findViewById(R.id.managed_child_photo_lis);

        // For edit or copy, init must wait for onGotChild, because it dereferences childItem.
        if (childId == null)
            init();
        else presenter.getChild(childId);
    }

    private void init() {
        buttonAdd.setOnClickListener(this);

        layoutChildInfo = findViewById(R.id.managed_child_add_layout_for_child_info);
        layoutParentCarerInfo = findViewById(R.id.managed_child_add_layout_for_parent_carer_info);
        layoutEmergencyDetails = findViewById(R.id.managed_child_add_layout_for_emergency_details);
        layoutUploadPhoto = findViewById(R.id.managed_child_add_layout_for_upload_photo);

        // Edit and copy prefill every section from the fetched item; the parents list is wrapped
        // in ListParentFields, and ParentCarers gets false here but true for a new child.
        if (childId != null) {
            child = childItem.getChild();

            childInformation = new ChildInformation(this, layoutChildInfo, childItem, rooms);
            ListParentFields fields = new ListParentFields();
            fields.parentItems = childItem.getParents();
            parentCarers = new ParentCarers(this, layoutParentCarerInfo, false, fields);
            emergencyDetails = new EmergencyDetails(this, layoutEmergencyDetails, child);

            String image = child.getImage();
            // A copy never shows the source photo, so it always starts with the upload prompt.
            if (type != 3) {
                photoUploadView.loadImage(image);

                // An image that is empty or contains the default child icon path counts as no
                // photo, so the upload text is shown instead of the replace text and spoiler icon.
                if (!TextUtils.isEmpty(image) && !image.contains("components/com_sted/images/default_icons/child")) {
                    photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);
                    photoSpoiler.loadIcon(child.getImage());
                    photoSpoiler.setText(R.string.spoiler_photograph);
                } else {
                    photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
                }
            } else photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);

        } else {
            childInformation = new ChildInformation(this, layoutChildInfo, null, rooms);
            parentCarers = new ParentCarers(this, layoutParentCarerInfo, true, null);
            // In the add path child is still null, so EmergencyDetails receives null.
            emergencyDetails = new EmergencyDetails(this, layoutEmergencyDetails, child);
        }

        // Each spoiler toggles its own section through FilterUtils; all four start expanded with
        // their content visible.
        childSpoiler = findViewById(R.id.linearLay1);
        childSpoiler.setOnClickListener(view -> filterUtils.showHideItems(childSpoiler, layoutChildInfo));
        childSpoiler.setExpanded(true);
        layoutChildInfo.setVisibility(View.VISIBLE);

        parentCarerSpoiler = findViewById(R.id.linearLay2);
        parentCarerSpoiler.setOnClickListener(view -> filterUtils.showHideItems(parentCarerSpoiler, layoutParentCarerInfo));
        parentCarerSpoiler.setExpanded(true);
        layoutParentCarerInfo.setVisibility(View.VISIBLE);

        emergencySpoiler = findViewById(R.id.linearLay5);
        emergencySpoiler.setOnClickListener(view -> filterUtils.showHideItems(emergencySpoiler, layoutEmergencyDetails));
        emergencySpoiler.setExpanded(true);
        layoutEmergencyDetails.setVisibility(View.VISIBLE);

        photoSpoiler.setOnClickListener(view -> filterUtils.showHideItems(photoSpoiler, layoutUploadPhoto));
        photoSpoiler.setExpanded(true);
        layoutUploadPhoto.setVisibility(View.VISIBLE);

        // Set only after the sections exist, so copyEditText returns null until init has run.
        isAddedForCopy = true;
        isAddedToCheck = true;
        isAddedForAccess = true;

        LeftAvatarCard card = findViewById(R.id.manage_child_card);

        // The summary card is shown only for an existing child; a new child gets the info cell,
        // whose visibility manageHelpersVisibility later controls.
        if (child != null) {
            card.setVisibility(View.VISIBLE);
            card.loadAvatar(child.getImage());
            card.setChildName(child.getFirstName(), child.getLastName());
            card.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat());
            card.setChildAge(DateUtils.getAge(child.getBirth()));
            card.setChildRoom(child.getRoomTitle());
        } else {
            card.setVisibility(View.GONE);
            infoCellView = findViewById(R.id.manage_child_top_info_cell);
            infoCellView.setText(R.string.children_allChildren_add_infocell_android);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonSave) {
            String alertChild = childInformation.getDataToAlert();
            String alertCarer = parentCarers.getDataToAlert();

            // Each section returns an empty string when its required fields are filled; otherwise
            // both messages are joined into one error dialog.
            if (android.text.TextUtils.isEmpty(alertChild) && android.text.TextUtils.isEmpty(alertCarer)) {
                // A new child or a copy adds to the child count, so it goes through the quota
                // check first; an edit submits directly.
                if (child == null || type == 3)
                    presenter.checkAccessChild();
                else setDataToAddChildren();
            } else {
                showDialogNotAll(getString(R.string.application_alert_notAllFieldsCompleted,
                        alertChild + alertCarer
                ));
            }
        }
    }


    public String[] copyEditText(){
        return isAddedForCopy ? childInformation.infoToCopy() : null;
    }

    public void addSecondMail() {
        isCheckMail = true;
    }

    public void addSecondAccess() {
        isCheckAccess = true;
    }

    /**
     * A view that gains focus runs its click handler, so moving focus onto a field behaves like
     * tapping it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v != null)
            v.callOnClick();
    }

    private void setDataToAddChildren() {
        // Glide's memory cache is cleared before the data and the picked image's base64 are
        // submitted.
        Glide.get(getApplicationContext()).clearMemory();

        presenter.setDataToAddChildren(child, type, childInformation, parentCarers, emergencyDetails, photoUploadView.getImageBase64());
    }

    @Override
    public void onSetDataToAddChildren() {
        // The Glide sign key is refreshed only when a new image was picked for an existing child.
        if (photoUploadView.getImageBase64() != null && child != null)
            PicassoTrustAll.refreshGlideSignKey();

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSetDataToAddChildrenError(String error) {
        // Re-enables saving after a failed request so the user can retry.
        buttonAdd.setEnabled(true);
    }

    @Override
    public void isSecondParent(Boolean isSecond) {
        // Sets both flags whatever the argument is.
        addSecondAccess();
        addSecondMail();
    }

    @Override
    public void showDialogNotAll(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok), (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_error));
        alert.setMessage(message);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onCheckAccessChild(ChildrenOverviewResponse overview) {
        // A null overview does nothing. For example, available 2 submits, while available 0 or
        // null shows the limit dialog, with 0 standing in for a null limit.
        if (overview != null) {
            Integer childAvailable = overview.getAvailable();
            Integer childLimit = overview.getLimit();

            if (childAvailable != null && childAvailable > 0)
                setDataToAddChildren();
            else
                showDialogNotAll(getString(R.string.children_allChildren_overview_alert_childrenLimit_android, (childLimit != null ? childLimit : 0)));
        }
    }


    @Override
    public void showError(String error) {
        super.showError(error);
    }

    @Override
    public void onGotChild(String result) {
        // Builds childItem from the fetched JSON with the inherited gson, then builds the form.
        childItem = gson.fromJson(result, ChildItem.class);
        init();
    }

    @Override
    public void showProgress() {
        super.showProgressDialog();
        // Save stays disabled while a request runs, which blocks a second submission until
        // hideProgress or the error callback re-enables it.
        buttonAdd.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        super.disProgressDialog();
        buttonAdd.setEnabled(true);
    }

    @Override
    public void manageHelpersVisibility() {
        // Null checks let this run before init has created the views and sections.
        if (infoCellView != null)
            infoCellView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);

        if (childInformation != null)
            childInformation.showHideInfocell(isInfoOptionSelected);

        if (parentCarers != null)
            parentCarers.showHideInfocell(isInfoOptionSelected);
    }

    @Override
    public void onGotBase64(String imageBase64) {
        // Posted to the UI thread before touching views; it decodes the base64 currently held by
        // photoUploadView and updates the spoiler only when decoding gives a bitmap.
        runOnUiThread(() -> {
            String imageToSet = photoUploadView.getImageBase64();
            if (!android.text.TextUtils.isEmpty(imageToSet)) {
                Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(imageToSet);
                if (bitmap != null) {
                    photoSpoiler.loadDrawable(new BitmapDrawable(getResources(), bitmap));
                    photoSpoiler.setText(R.string.spoiler_photograph);
                }
            }
        });
    }
}
