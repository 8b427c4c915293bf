/*
 * Screen for adding a waiting child or editing one; it runs in edit mode when the intent carries a
 * nonzero "childId". onCreate requests admins and rooms, then either the waiting child or the
 * profile list, and the presenter answers through the show callbacks. init builds the child, two
 * parent, emergency and photo sections once profiles are known. Admins and rooms are kept in
 * fields, so they reach the sections whether they arrive before or after init. Saving checks
 * required fields (and in add mode the child limit), gathers all sections into one map for the
 * presenter, and on success broadcasts the change and closes.
 */
package link.admin_side.children.waiting.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.overview.data.ChildrenOverviewResponse;
import link.admin_side.children.sections.EmergencyDetails;
import link.admin_side.children.sections.ParentCarer;
import link.admin_side.children.waiting.data.WaitingChildItem;
import link.admin_side.manage.profilesection.data.Profile;
import link.babysdays.R;
import link.general.models.Admin;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import link.general.models.BaseUser;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

@SuppressWarnings({"unused"})
public class WaitingAddEditChildActivity extends BaseViewActivity implements WaitingAddEditChildContract {

    // Assigned by WaitingAddEditChildActivity$$PresentersBinder, which lives in this package, so
    // the field cannot be private.
    @InjectPresenter
    WaitingAddEditChildPresenter presenter;
	private final FilterUtils filterUtils = new FilterUtils();
    // Set once init has built the sections; copyEditText returns null until then.
    public boolean isAddedForCopy;

    // Boxed from the intent extra in onCreate, so it holds 0 in add mode rather than null.
    private Long childId;

	private WaitingChildInformation childInformation;
	private ParentCarer parentCarer, parentCarer2;
	private EmergencyDetails emergencyDetails;
    // Non-null only in edit mode, after showWaitingChildResult has run. init and the save path use
    // it to tell edit from add.
    private WaitingChildItem waitingChild;
    private Button buttonAdd;
    private LinearLayout llChild, llParent, llParent2, llEmergency, llPhoto;
    private LeftIconSpoiler lisChild, lisParent, lisParent2, lisEmergency, lisPhoto;

    // Each list object is kept for the life of the screen; the result callbacks clear and refill
    // it in place.
    private final List<Admin> admins = new ArrayList<>();
	private final List<BaseRoom> rooms = new ArrayList<>();
    private final List<Profile> profilesSections = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity; returning here then skips the
        // layout and the presenter requests.
        if (isFinishing()) {
			return;
		}
        // Set orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_waiting_add_edit_child);
        setTextToActionBar(getString(R.string.children_waiting_add_toolbar));
        // Admins and rooms are requested in both modes and may come back before or after init.
        presenter.getAdmins();
        presenter.getRooms();
        // A missing extra yields 0, which means add mode.
        childId = getIntent().getLongExtra("childId", 0);
        if (childId != 0) {
            setTextToActionBar(getString(R.string.children_waiting_edit_toolbar));
            // In edit mode init waits for showWaitingChildResult, and also for showProfileSuccess
            // if the child came without profiles.
            presenter.getWaitingChild(childId);
        } else {
            // In add mode init runs from showProfileSuccess.
            presenter.getProfileList();
        }
	}

    // Builds every section from the state gathered so far and is called only after profiles are
    // known. In edit mode it fills the avatar card and the sections from waitingChild; in add mode
    // it hides the card and builds empty sections.
    private void init() {
        final InfocellHelperView infocell = findViewById(R.id.txt_infocellview_info);
        addInfoCellHelper(infocell);

        final LeftAvatarCard leftAvatarCard = this.findViewById(R.id.waiting_add_child_card);
        buttonAdd = this.findViewById(R.id.activity_waiting_add_edit_child_save_button);
        buttonAdd.setOnClickListener(v -> onSaveClick());

        llChild = this.findViewById(R.id.activity_waiting_add_edit_child_ll_child);
        llParent = this.findViewById(R.id.activity_waiting_add_edit_child_ll_parent);
        llEmergency = this.findViewById(R.id.activity_waiting_add_edit_child_ll_emergency);
        llPhoto = this.findViewById(R.id.activity_waiting_add_edit_child_ll_photo);
        llParent2 = this.findViewById(R.id.activity_waiting_add_edit_child_ll_parent_2);

        lisChild = this.findViewById(R.id.activity_waiting_add_edit_child_lis_child);
        lisChild.setOnClickListener(v -> filterUtils.showHideItems(lisChild, llChild));

        lisParent = this.findViewById(R.id.activity_waiting_add_edit_child_lis_parent);
        lisParent.setOnClickListener(v -> filterUtils.showHideItems(lisParent, llParent));

        lisParent2 = this.findViewById(R.id.activity_waiting_add_edit_child_lis_parent_2);
        lisParent2.setOnClickListener(v -> filterUtils.showHideItems(lisParent2, llParent2));

        lisEmergency = this.findViewById(R.id.activity_waiting_add_edit_child_lis_emergency);
        lisEmergency.setOnClickListener(v -> filterUtils.showHideItems(lisEmergency, llEmergency));

        lisPhoto = this.findViewById(R.id.activity_waiting_add_edit_child_lis_photo);
        lisPhoto.setOnClickListener(v -> filterUtils.showHideItems(lisPhoto, llPhoto));

        photoUploadView = this.findViewById(R.id.photo_upload_view);
        // Registers this activity, which implements onGotBase64, as the upload view's callback.
        photoUploadView.setCallBack(this);

        if (waitingChild != null) {
            leftAvatarCard.setVisibility(View.VISIBLE);
            leftAvatarCard.loadAvatar(waitingChild.getChild().getImage());
            leftAvatarCard.setChildName(waitingChild.getChild().getFirstName(), waitingChild.getChild().getLastName());
            leftAvatarCard.showTableView();
            leftAvatarCard.setChildDOB(new DateFormat(DateUtils.getRightDate(waitingChild.getChild().getBirth())).getCurrentDateFormat());
            leftAvatarCard.setChildAge(DateUtils.getAge(waitingChild.getChild().getBirth()));
            leftAvatarCard.setChildRoom(waitingChild.getChild().getRoomTitle());
            infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getResources().getString(R.string.children_waiting_edit_infocell_android, waitingChild.getChild().getFullName()))));
            OtherUtils.showLog("FeedSection", "waitingChild " + waitingChild);
            childInformation = new WaitingChildInformation(this, llChild, waitingChild, waitingChild.getProfiles(), rooms);
            ListParentFields listParentFields = new ListParentFields();
            listParentFields.parentItems = waitingChild.getParents();
            // A parent missing from the response gets an empty new section.
            int parentCount = listParentFields.parentItems != null ? listParentFields.parentItems.size() : 0;
            // Example: with one parent, parentCount is 1, so the first section gets parent 0 with
            // the flag false and the second gets null with the flag true.
            parentCarer = new ParentCarer(this, llParent, parentCount < 1, parentCount > 0 ? listParentFields.parentItems.get(0) : null, false);
            parentCarer2 = new ParentCarer(this, llParent2, parentCount < 2, parentCount > 1 ? listParentFields.parentItems.get(1) : null, true);
            emergencyDetails = new EmergencyDetails(this, llEmergency, waitingChild.getChild(), false);
            // PHOTO SECTION
            String imageUrl = waitingChild.getChild().getImage();
            photoUploadView.loadImage(imageUrl);
            // An empty URL, or one on the default child-icon path, counts as no photo, so the
            // upload prompt shows and the spoiler icon is left as it is.
            if (TextUtils.isEmpty(imageUrl) || imageUrl.contains("components/com_sted/images/default_icons/child")) {
                photoUploadView.setText(R.string.application_uploadImageCell_spoiler_uploadPhotograph);
            }
            else {
                photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);
                lisPhoto.loadIcon(imageUrl);
                lisPhoto.setText(R.string.spoiler_photograph);
            }
        }
        else {
            leftAvatarCard.setVisibility(View.GONE);
            // profilesSections was filled by showProfileSuccess before this call.
            childInformation = new WaitingChildInformation(this, llChild, null, profilesSections, rooms);
            parentCarer = new ParentCarer(this, llParent, true, null, false);
            parentCarer2 = new ParentCarer(this, llParent2, true, null, true);
            emergencyDetails = new EmergencyDetails(this, llEmergency, null, false);
            infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getResources().getString(R.string.children_waiting_add_infocell))));
        }
        // Admins that arrived before init reach the section here; later ones come through
        // showAdminsResult.
        childInformation.setAdmins(admins);
        lisChild = this.findViewById(R.id.activity_waiting_add_edit_child_lis_child);
        lisChild.setOnClickListener(v -> filterUtils.showHideItems(lisChild, llChild));

        lisParent = this.findViewById(R.id.activity_waiting_add_edit_child_lis_parent);
        lisParent.setOnClickListener(v -> filterUtils.showHideItems(lisParent, llParent));

        lisParent2 = this.findViewById(R.id.activity_waiting_add_edit_child_lis_parent_2);
        lisParent2.setOnClickListener(v -> filterUtils.showHideItems(lisParent2, llParent2));

        lisEmergency = this.findViewById(R.id.activity_waiting_add_edit_child_lis_emergency);
        lisEmergency.setOnClickListener(v -> filterUtils.showHideItems(lisEmergency, llEmergency));

        lisPhoto = this.findViewById(R.id.activity_waiting_add_edit_child_lis_photo);
        lisPhoto.setOnClickListener(v -> filterUtils.showHideItems(lisPhoto, llPhoto));

        // Open all cards
        isAddedForCopy = true;
        lisChild.setExpanded(true);
        lisParent.setExpanded(true);
        lisParent2.setExpanded(true);
        lisEmergency.setExpanded(true);
        lisPhoto.setExpanded(true);
        llChild.setVisibility(View.VISIBLE);
        llParent.setVisibility(View.VISIBLE);
        llParent2.setVisibility(View.VISIBLE);
        llEmergency.setVisibility(View.VISIBLE);
        llPhoto.setVisibility(View.VISIBLE);
    }

    // Returns childInformation's copyable text, or null before init has run.
    public String[] copyEditText() {
        if (isAddedForCopy) {
            return childInformation.infoToCopy();
        }
        return null;
    }

    // Only the child and first parent sections are checked for missing data. Edit mode saves at
    // once; add mode first asks the presenter whether the child limit allows another child.
    void onSaveClick() {
        //Check validate views before save
        String childDataToAlert = childInformation.getDataToAlert();
        String parentDataToAlert = parentCarer.getDataToAlert();

        ActivityNavigateMoxyExtKt.validateInputFields(this);

        if (android.text.TextUtils.isEmpty(childDataToAlert) && android.text.TextUtils.isEmpty(parentDataToAlert)) {
            if (waitingChild != null) {
                //It's edit mode
                setDataToAddChildren();
            } else {
                //It's add mode
                presenter.checkAccessChild();
            }
        } else {
            // The missing-field texts of both sections are joined into one message.
            showDialogNotAll(getString(R.string.application_alert_notAllFieldsCompleted, childDataToAlert + parentDataToAlert));
        }
    }

    @Override
    public void showDialogNotAll(final String text) {
        // The dialog closes only through its OK button, not by back or by an outside touch.
        AlertDialog.Builder localAlertDialog = new AlertDialog.Builder(this);

        localAlertDialog.setCancelable(false).setPositiveButton(getString(R.string.application_item_okUppercased),
                (dialog, which) -> dialog.dismiss());

        AlertDialog displayAlert = localAlertDialog.create();
        displayAlert.setTitle(getString(R.string.application_alert_error));
        displayAlert.setMessage(text);
        displayAlert.setCanceledOnTouchOutside(false);
        displayAlert.show();
    }

    // Collects every section's values into one flat map and sends it as an add or an edit.
    // Sections write in the order child, parent, second parent, emergency, so when two share a key
    // the later put wins.
    private void setDataToAddChildren() {
        HashMap<String, String> data = new HashMap<>();

        // In add mode childId holds 0 from onCreate, so the map carries id "0".
        if (childId != null) {
            data.put("id", childId.toString());
        }

        // Set image as string
        String imageStr = photoUploadView.getImageBase64();
        // A null result leaves out the imagedata key.
        if (imageStr != null) {
            data.put("imagedata", imageStr);
        }

        // EXTRAS
        childInformation.getValuesTo(data); // Adds values to the data

        parentCarer.getValuesTo(data); // Adds values to the data
        parentCarer2.getValuesTo(data); // Adds values to the data
        emergencyDetails.getValuesTo(data); // Adds values to the data

        if (this.waitingChild == null) {
            presenter.addWaitingChild(data);
        } else {
            presenter.editWaitingChild(data);
        }
    }

    @Override
    public void showSaveChildSuccess() {
        // The save result can arrive after the user has left; in that case nothing is shown or
        // sent.
        if (isFinishing()) {
            return;
        }
        ToastUtilsKt.showSuccessSave(this);
        // Two local broadcasts let receivers of either action refresh; they stay within this
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_waiting_child_changed"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
        finish();
    }

    @Override
    public void manageHelpersVisibility() {
        super.manageHelpersVisibility();
        // Null before init, when there is no section to update.
        if (childInformation != null) {
            childInformation.showHideInfocell(isInfoOptionSelected);
        }
    }

    @Override
    public void onGotBase64(String base64) {
        // Posts to the UI thread because it changes views. It decodes the image held by
        // photoUploadView, not the parameter, and leaves the icon unchanged when decoding gives
        // null.
        runOnUiThread(() -> {
            String newBase64Img = photoUploadView.getImageBase64();
            if (!android.text.TextUtils.isEmpty(newBase64Img)) {
                Bitmap image = ImageUtils.convertToBitmapFromBase64(newBase64Img);
                if (image != null) {
                    final Drawable drawable = new BitmapDrawable(getResources(), image);
                    lisPhoto.loadDrawable(drawable);
                    lisPhoto.setText(R.string.spoiler_photograph);
                }
            }
        });
    }

    // Edit-mode answer to getWaitingChild. It wraps the result in waitingChild, copying each list
    // so the wildcard-typed lists fit the item's List setters. It then runs init, or first fetches
    // profiles when none came with the child.
    @Override
    public void showWaitingChildResult(BaseChild<Object> child, List<? extends BaseUser> parents, List<? extends Profile> profiles) {
        // Without a child there is nothing to edit, so the screen closes.
        if (child == null) {
            finish();
            return;
        }
        waitingChild = new WaitingChildItem();
        if (child != null) {
            waitingChild.setChild(child);
        }
        if (parents != null) {
            waitingChild.setParents(new ArrayList<>(parents));
        }
        if (profiles != null) {
            waitingChild.setProfiles(new ArrayList<>(profiles));
            init();
        } else {
            // init then runs from showProfileSuccess, which attaches the profiles to waitingChild.
            presenter.getProfileList();
        }
    }

    @Override
    public void showProfileSuccess(List<? extends Profile> profiles) {
        if (profiles != null) {
            profilesSections.addAll(profiles);
        }
        for (Profile profile : profilesSections) {
            profile.setHelperTitle(profile.getTitle());
            profile.setTitle("");
        }
        if (waitingChild != null) {
            waitingChild.setProfiles(profilesSections);
        }
        init();
    }

    @Override
    public void showAccessChildSuccess(ChildrenOverviewResponse response) {
        if (response != null) {
            int available = response.getAvailable() != null ? response.getAvailable() : 0;
            int total = response.getLimit() != null ? response.getLimit() : 0;
            if (available > 0) {
                setDataToAddChildren();
            } else {
                showAlertDialog(getString(R.string.children_waiting_addEdit_alert_childLimit_android, total));
            }
        }
    }

    @Override
    public void showAdminsResult(List<Admin> result) {
        admins.clear();
        if (result != null) {
            admins.addAll(result);
        }
        if (childInformation != null) {
            childInformation.setAdmins(admins);
        }
    }

    @Override
    public void showRoomsResult(List<BaseRoom> result) {
        rooms.clear();
        if (result != null) {
            rooms.addAll(result);
        }
        if (childInformation != null) {
            childInformation.setRooms(rooms);
        }
    }
}
