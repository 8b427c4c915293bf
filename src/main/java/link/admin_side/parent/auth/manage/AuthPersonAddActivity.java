/*
 * A form for adding or editing a person authorised to collect a child. onCreate reads the child
 * and an optional record id from the intent, then init builds the picker option lists, binds the
 * views and wires the save handler. When an id is given, the presenter loads the record and
 * onViewAuthResult fills the form and sets authChildInner, which marks the edit state. Each picker
 * opens a bottom helper list with its popup type in the extras, and onHelperSelected routes the
 * chosen index back to the matching field. Save validates, maps the answers to server keywords and
 * flags, and collectDataBeforeSave sends them to the presenter as an add or an edit. onSaved then
 * broadcasts the change and closes the screen.
 */
package link.admin_side.parent.auth.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.parent.auth.AuthModel;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.ui.SignatureManageView;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;

public class AuthPersonAddActivity extends BaseViewActivity implements IHelpersSelector, SignatureManageView.ISignatureManageView, PhotoUploadView.IPhotoUploadView, AuthChildAddContract {

	/**
	 * These codes travel in the helper popup's extras under popupType, so onHelperSelected can
	 * tell which picker produced a selection.
	 */
	private final static int POPUP_TYPE_SIGNATURE = 0;
	private final static int POPUP_TYPE_SIGN_NOW = 1;
	private final static int POPUP_TYPE_UPLOAD_PHOTO = 2;
	private final static int POPUP_TYPE_AUTHORIZATION = 3;

	/**
	 * The order of each option list matters because onHelperSelected acts on the chosen index; for
	 * example, index 0 of signatureValues is the yes answer.
	 */
	private ArrayList<String> signatureValues;
	private ArrayList<String> uploadPhotoValues;
	private ArrayList<String> authValues;
	private SignatureManageView signatureManager;
	/**
	 * The child the person is authorised for, read from the intent in onCreate; init reads its
	 * fields without a null check.
	 */
	AuthChildrenItems.AuthChildrenItem.AuthChild child;
	LinearLayout content1;
	LinearLayout content2;
	LinearLayout contentPhoto;
	LinearLayout content3;
	LinearLayout sectionSign;
	LinearLayout sectionSignNow;
	private LeftIconSpoiler spoil1;
	private LeftIconSpoiler spoil2;
	private LeftIconSpoiler spoil3;

	public static Bitmap bitmap1;

	@InjectPresenter
	AuthChildAddPresenter presenter;

	final FilterUtils filterUtils = new FilterUtils();
	TextInputField editFName, editLName, editRelation, editPass, editAuth, editCollection, editNotes, editSign, editSignNow, editPhoto;

	private String authId;
	/**
	 * Stays null until the presenter returns an existing record; save uses it to choose the add or
	 * edit rule for the sign-now flag and the signature check.
	 */
	private AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner authChildInner;
	private AuthModel authModel;
	/**
	 * The base64 signature from the signature view. It stays null until a signature callback
	 * fires, and is reset to null when a stored signature is loaded, so a non-null value means the
	 * drawing changed in this session. The callbacks turn a null image into the empty string.
	 */
	public String image64_1;
	boolean buttonClicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops before touching the layout or the intent extras when the activity is already
		// finishing.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_auth_person_add);
		setTextToActionBar(getString(R.string.authorizedPersons_add_toolbar));

		// authChildTop carries the child; id, when present, is the existing record's id and
		// switches the screen to edit mode.
		child = (AuthChildrenItems.AuthChildrenItem.AuthChild) getIntent().getSerializableExtra("authChildTop");
		authId = getIntent().getStringExtra("id");

		init();

		// Loading is requested after init so that onViewAuthResult finds the input fields already
		// bound.
		if (authId != null) {
			setTextToActionBar(getString(R.string.authorizedPersons_edit_toolbar));
			presenter.viewAuthChild(authId);
		}
	}

	private void init() {

		signatureValues = new ArrayList<>();
		signatureValues.add(getString(R.string.word_yes));
		signatureValues.add(getString(R.string.word_no));
		uploadPhotoValues = new ArrayList<>();
		uploadPhotoValues.add(getString(R.string.authorizedPersons_addEdit_helper_no));
		uploadPhotoValues.add(getString(R.string.authorizedPersons_addEdit_helper_upload));
		uploadPhotoValues.add(getString(R.string.authorizedPersons_addEdit_helper_parentToUpload));
		authValues = new ArrayList<>();
		authValues.add(getString(R.string.authorizedPersons_addEdit_helper_callParent));
		authValues.add(getString(R.string.authorizedPersons_addEdit_helper_verifyPassword));
		authValues.add(getString(R.string.authorizedPersons_addEdit_helper_identifyWithPhoto));
		authValues.add(getString(R.string.authorizedPersons_addEdit_helper_verifySignature));
		signatureManager = findViewById(R.id.auth_person_add_signature_view);
		signatureManager.setNoNameMode();
		// Passing this activity, which implements the signature view's callback interface, routes
		// drawing and clearing to onSignatureAdded and onSignatureRemoved.
		signatureManager.setEditMode(this);

		LeftAvatarCard leftAvatar = findViewById(R.id.activity_auth_person_add_lac);
		InfocellHelperView helper = findViewById(R.id.activity_auth_person_add_helper);
		addInfoCellHelper(helper);
		editFName = findViewById(R.id.activity_auth_person_add_first_name);
		editLName = findViewById(R.id.activity_auth_person_add_last_name);
		editRelation = findViewById(R.id.activity_auth_person_add_relations);
		editPass = findViewById(R.id.activity_auth_person_add_password);
		editAuth = findViewById(R.id.activity_auth_person_add_authorisation);
		editCollection = findViewById(R.id.activity_auth_person_add_collection);
		editNotes = findViewById(R.id.activity_auth_person_add_notes);
		sectionSign = findViewById(R.id.sectionSign);
		sectionSignNow = findViewById(R.id.sectionSignNow);
		content1 = findViewById(R.id.content1);
		content2 = findViewById(R.id.content2);
		content3 = findViewById(R.id.content3);
		contentPhoto = findViewById(R.id.contentPhoto);

		Button save = findViewById(R.id.activity_auth_person_add_save);
		editPass.setLeftDrawable(null);
		photoUploadView = findViewById(R.id.photo_upload_view);
		photoUploadView.setText(R.string.application_uploadImageCell_uploadPhotograph);
		// Routes image results to onGotBase64.
		photoUploadView.setCallBack(this);

		// Without a valid birth date the card shows the n/a text and no age, because the age is
		// computed only from a valid date.
		if (!DateUtils.isValidDate(child.getBirth())) {
			String notAvailableText = this.getString(R.string.n_a);
			leftAvatar.getTableView().removeAllViews();
			leftAvatar.setChildName(child.getFirstName(), child.getLastName())
					.setChildDOB(notAvailableText)
					.setChildRoom(child.getRoomTitle())
					.loadAvatar(child.getImage());
		} else {
			leftAvatar.getTableView().removeAllViews();
			leftAvatar.setChildName(child.getFirstName(), child.getLastName())
					.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat())
					.setChildAge(DateUtils.getAge(child.getBirth()))
					.setChildRoom(child.getRoomTitle())
					.loadAvatar(child.getImage());
		}

		helper.setText(getString(R.string.authorizedPersons_addEdit_spoiler_info_infocell_android, child.getFirstName() + " " + child.getLastName()));
		if (authChildInner != null) {
			setTextToActionBar(getString(R.string.authorizedPersons_edit_toolbar));
			if (child.getRoomTitle() != null) {
				leftAvatar.getTableView().removeAllViews();
				leftAvatar.setChildName(child.getFirstName(), child.getLastName())
						.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat())
						.setChildAge(DateUtils.getAge(child.getBirth()))
						.setChildRoom(child.getRoomTitle())
						.loadAvatar(child.getImage());
			} else {
				leftAvatar.getTableView().removeAllViews();
				leftAvatar.setChildName(child.getFirstName(), child.getLastName())
						.setChildDOB(new DateFormat(child.getBirth()).getCurrentDateFormat())
						.setChildAge(DateUtils.getAge(child.getBirth()))
						.loadAvatar(child.getImage());
			}

		}

		editSign = findViewById(R.id.editSign);
		editSignNow = findViewById(R.id.editSignNow);
		editPhoto = findViewById(R.id.editPhoto);
		// The photo picker starts at the no answer with tag 0. The tag, not the text, is what is
		// sent as photograph_type, and it mirrors the picked index in uploadPhotoValues.
		editPhoto.setText(getString(R.string.word_no));
		editPhoto.setTag("0");

		// Each picker ignores the typed value and opens the bottom helper list; only the
		// authorisation picker gets a title.
		editAuth.setPickerMode((value) -> showHelpersPopup(POPUP_TYPE_AUTHORIZATION, getString(R.string.authorizedPersons_addEdit_helper_title)));

		editSign.setPickerMode((value) -> showHelpersPopup(POPUP_TYPE_SIGNATURE, null));

		editSignNow.setPickerMode((value) -> showHelpersPopup(POPUP_TYPE_SIGN_NOW, null));

		editPhoto.setPickerMode((value) -> showHelpersPopup(POPUP_TYPE_UPLOAD_PHOTO, null));

		spoil1 = findViewById(R.id.linearLay1);
		spoil2 = findViewById(R.id.linearLay2);
		spoil3 = findViewById(R.id.linearLay3);

		// Each spoiler header toggles its own content section through filterUtils.
		spoil1.setOnClickListener(v -> filterUtils.showHideItems(spoil1, content1));

		spoil2.setOnClickListener(v -> filterUtils.showHideItems(spoil2, content2));

		spoil3.setOnClickListener(v -> filterUtils.showHideItems(spoil3, content3));

		// All three sections start expanded.
		spoil1.setExpanded(true);
		spoil2.setExpanded(true);
		spoil3.setExpanded(true);

		// Collects every validation message first so the dialog lists all problems at once;
		// nothing is sent unless the list ends up empty.
		save.setOnClickListener(v -> {
			ActivityNavigateMoxyExtKt.validateInputFields(this);
			buttonClicked = true;
			ArrayList<String> alertData = new ArrayList<>();

			editFName.validateInput();
			if (!editFName.isValid()) {
				alertData.add(getString(R.string.authorizedPersons_add_alert_emptyFields_firstName));
			}

			editLName.validateInput();
			if (!editLName.isValid()) {
				alertData.add(getString(R.string.authorizedPersons_add_alert_emptyFields_lastName));
			}

			editRelation.validateInput();
			if (!editRelation.isValid()) {
				alertData.add(getString(R.string.authorizedPersons_add_alert_emptyFields_relationship));
			}

			editAuth.validateInput();
			if (!editAuth.isValid()) {
				alertData.add(getString(R.string.authorizedPersons_add_alert_emptyFields_authorisationType));
			}
			// A password is demanded only when the authorisation text contains the password option
			// label and the password field is blank after trimming.
			if (editAuth.getText().toString().contains(getString(R.string.child_manage_auth_add_type_2)) && TextUtils.isEmpty(editPass.getText().toString().trim())) {
				alertData.add(getString(R.string.authorizedPersons_add_alert_emptyFields_password));
			}

			if (TextUtils.isEmpty(editSign.getText().toString().trim())) {
				alertData.add(getString(R.string.authorizedPersons_add_alert_emptyFields_signatureYesNo));
			}

			// The sign-now answer is checked only when the signature field reads exactly Yes.
			if (editSign.getText().toString().equals("Yes") && TextUtils.isEmpty(editSignNow.getText().toString().trim())) {
				alertData.add(getString(R.string.authorizedPersons_add_alert_emptyFields_signNowYesNo));
			}
			// A photograph is demanded when the photo choice matches the
			// child_manage_auth_add_radio1 label and the upload view holds no image.
			if (photoUploadView.getImageBase64() == null && editPhoto.getText().toString().equalsIgnoreCase(getString(R.string.child_manage_auth_add_radio1))) {
				alertData.add(getString(R.string.authorizedPersons_add_alert_emptyFields_photograph));
			}

			// A drawn signature is demanded only for a new record whose signature and sign-now
			// answers are both yes and where no signature callback has fired yet. An edited record
			// may keep its stored signature.
			if (image64_1 == null && authChildInner == null && editSign.getText().toString().equalsIgnoreCase(getString(R.string.word_yes)) && editSignNow.getText().toString().equalsIgnoreCase(getString(R.string.word_yes))) {
				alertData.add(getString(R.string.authorizedPersons_add_alert_emptyFields_signature));
			}
			if (alertData.size() != 0) {
				showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(alertData));
			} else {
				String auth;
				// The chosen label is mapped to a server keyword by lowercase substring checks in
				// this order: password, call, photo. Anything that matches none of them is sent as
				// signature.
				if (editAuth.getText().toString().toLowerCase().contains(getString(R.string.child_manage_auth_add_type_2_1))) {
					auth = "password";
				} else if (editAuth.getText().toString().toLowerCase().contains(getString(R.string.child_manage_auth_add_type_1_1))) {
					auth = "call";
				} else if (editAuth.getText().toString().toLowerCase().contains(getString(R.string.child_manage_auth_add_type_3_1))) {
					auth = "photo";
				} else {
					auth = "signature";
				}

				String signature;
				String signValue = editSign.getText().toString();
				String no = this.getString(R.string.word_no);
				if (authChildInner == null) {
					// For a new record, sign_now is 1 only when neither answer equals the no
					// label; for example, yes and yes gives 1, while yes and no gives 0.
					if (signValue.equals(no) || String.valueOf(editSignNow.getText()).equals(no)) {
						signature = "0";
					} else {
						signature = "1";
					}
					// Arguments follow collectDataBeforeSave's order. The fourth is the signature
					// flag, which is 0 only when the signature answer equals the no label, and the
					// fifth is sign_now. Line breaks in the collection details and notes become
					// spaces.
					collectDataBeforeSave(editFName.getText().toString(),
							editLName.getText().toString(),
							editRelation.getText().toString(),
							editSign.getText().toString().equals(this.getString(R.string.word_no)) ? "0" : "1",
							signature,
							editPass.getText().toString(),
							editPhoto.getTag().toString(),
							auth,
							editCollection.getText() != null ? editCollection.getText().toString().replaceAll("\n", " ") : "",
							editNotes.getText() != null ? editNotes.getText().toString().replaceAll("\n", " ") : "",
							child.getId(), photoUploadView.getImageBase64(), authId, image64_1);
				} else {
					// When editing, signing now only counts if a new signature was drawn
					if (signValue.equals(no) || String.valueOf(editSignNow.getText()).equals(no) || TextUtils.isEmpty(image64_1)) {
						signature = "0";
					} else {
						signature = "1";
					}
					// This branch runs only after a record was loaded, which happens only when
					// authId is set, so the call ends up as an edit.
					collectDataBeforeSave(editFName.getText().toString(),
							editLName.getText().toString(),
							editRelation.getText().toString(),
							editSign.getText().toString().equals(this.getString(R.string.word_no)) ? "0" : "1",
							signature,
							editPass.getText().toString(),
							editPhoto.getTag().toString(),
							auth,
							editCollection.getText() != null ? editCollection.getText().toString().replaceAll("\n", " ") : "",
							editNotes.getText() != null ? editNotes.getText().toString().replaceAll("\n", " ") : "",
							child.getId(), photoUploadView.getImageBase64(), authId, image64_1);
				}
			}
		});

		// These four fields are required in every case; the password field gains or loses required
		// status from the authorisation choice.
		editFName.setRequired(true);
		editLName.setRequired(true);
		editRelation.setRequired(true);
		editAuth.setRequired(true);
	}

	@Override
	public void onViewAuthResult(AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner inner, BaseChild<?> baseChild) {
		// A null result leaves the form empty and authChildInner null, so save keeps treating the
		// record as new.
		if (inner != null) {
			authChildInner = inner;
			editFName.setText(inner.getFirst_name());
			editLName.setText(inner.getLast_name());
			editRelation.setText(StringUtils.capitalize(inner.getRelationship()));
			editPass.setText(inner.getPassword());

			// The stored keyword is matched by lowercase substring back to a picker label; only
			// password also makes the password field required.
			if (inner.getAuthorisation().toLowerCase().contains("password")) {
				editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_verifyPassword));
				editPass.setRequired(true);
			} else if (inner.getAuthorisation().toLowerCase().contains("call")) {
				editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_callParent));
			} else if (inner.getAuthorisation().toLowerCase().contains("photo")) {
				editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_identifyWithPhoto));
			} else {
				editAuth.setText(getString(R.string.authorizedPersons_addEdit_helper_verifySignature));
			}

			editCollection.setText(inner.getDetails());
			editNotes.setText(inner.getNotes());

			// A signature value of 1 shows the sign-now question and sets it to yes. A
			// parent_to_sign value of 1 also shows the signature pad.
			if (inner.getSignature().equals("1")) {
				sectionSignNow.setVisibility(View.VISIBLE);
				editSign.setText(getString(R.string.authorizedPersons_addEdit_helper_yes));
				if (inner.getParent_to_sign().equals("1")) {
					sectionSign.setVisibility(View.VISIBLE);
					editSignNow.setText(getString(R.string.authorizedPersons_addEdit_helper_yes));
				} else {
					editSignNow.setText(getString(R.string.authorizedPersons_addEdit_helper_no));
				}
				if (!TextUtils.isEmpty(inner.getSignature_image())) {
					// Resetting to null keeps an unchanged stored signature from being sent back
					// as ctlSignature_data_canvas.
					image64_1 = null;
					signatureManager.loadSignature(inner.getSignature_image());
					sectionSign.setVisibility(View.VISIBLE);
				}
			} else {
				editSign.setText(getString(R.string.authorizedPersons_addEdit_helper_no));
			}

			String photo = inner.getPhotograph();
			if (!TextUtils.isEmpty(photo)) {
				this.spoil3.setText(R.string.spoiler_photograph);
				this.photoUploadView.loadImage(inner.getPhotograph());
				// A path inside the default collector icon folder marks a placeholder, so the
				// replace text and the spoiler icon are used only for a real photo.
				if (!photo.contains("components/com_sted/images/default_icons/collector")) {
					this.photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);
					this.spoil3.loadIcon(inner.getPhotograph());
				}
			}

			// Type 1 shows the upload section with tag 1, and type 0 selects the no option with
			// tag 0. Any other value is treated as parent to upload with tag 2, and the upload
			// section is shown only when a real photo exists.
			if (inner.getPhotograpth_type().equals("1")) {
				contentPhoto.setVisibility(View.VISIBLE);
				editPhoto.setText(getString(R.string.authorizedPersons_addEdit_helper_upload));
				editPhoto.setTag("1");
			} else if (inner.getPhotograpth_type().equals("0")) {
				editPhoto.setText(getString(R.string.authorizedPersons_addEdit_helper_no));
				editPhoto.setTag("0");
			} else {
				if (!TextUtils.isEmpty(inner.getPhotograph()) && !inner.getPhotograph().contains("components/com_sted/images/default_icons/collector")) {
					contentPhoto.setVisibility(View.VISIBLE);
				}
				editPhoto.setText(getString(R.string.authorizedPersons_addEdit_helper_parentToUpload));
				editPhoto.setTag("2");
			}
		}
	}

	/**
	 * Builds the form map. first_name, last_name, relationship and child_id are always put, and
	 * each other value is left out when null. A non-null id is added to the map and the record is
	 * edited; otherwise it is added. For example, with id and imagedata both null, the map has
	 * neither key and addCollector is called.
	 */
	public void collectDataBeforeSave(String firstName, String lastName, String relationship, String signature, String signature_to_parents,
			String password, String photograph_type,
			String authorisation, String collection_details,
			String notes, long child_id, String imagedata, String id, String ctlSignature_data_canvas) {
		HashMap<String, String> values = new HashMap<>();
		values.put("first_name", firstName);
		values.put("last_name", lastName);
		values.put("relationship", relationship);
		if (signature != null) {
			values.put("signature", signature);
		}
		if (signature_to_parents != null) {
			values.put("sign_now", signature_to_parents);
		}
		if (password != null) {
			values.put("password", password);
		}
		if (photograph_type != null) {
			values.put("photograph_type", photograph_type);
		}
		if (authorisation != null) {
			values.put("authorisation", authorisation);
		}
		if (collection_details != null) {
			values.put("collection_details", collection_details);
		}
		if (notes != null) {
			values.put("notes", notes);
		}
		values.put("child_id", String.valueOf(child_id));
		if (imagedata != null) {
			values.put("imagedata", imagedata);
		}
		if (ctlSignature_data_canvas != null) {
			values.put("ctlSignature_data_canvas", ctlSignature_data_canvas);
		}

		if (id != null) {
			values.put("id", id);
			presenter.editCollector(values);
		} else {
			presenter.addCollector(values);
		}

	}

	@Override
	public void onSaved() {
		// The authChildChanged broadcast goes out through LocalBroadcastManager before the screen
		// closes, so receivers registered in this app can refresh.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("authChildChanged"));
		ToastUtilsKt.showSuccessSave(this);
		this.finish();
	}

	/**
	 * Picks the options by popup type; both signature pickers share the yes and no list. The popup
	 * type rides in the extras and comes back in onHelperSelected.
	 */
	private void showHelpersPopup(int popupType, String title) {
		ArrayList<String> values;
		if (popupType == POPUP_TYPE_UPLOAD_PHOTO) {
			values = uploadPhotoValues;
		} else if (popupType == POPUP_TYPE_AUTHORIZATION) {
			values = authValues;
		} else {
			values = signatureValues;
		}
		Bundle extras = new Bundle();
		extras.putInt("popupType", popupType);
		BottomHelpersFragment.newInstance(values, this, title, extras).show(getSupportFragmentManager(), "BottomHelpersFragment");
	}

	@Override
	public void onHelperSelected(Serializable serializable, int index, Bundle extras) {
		// Without extras the popup type is unknown, so the selection is dropped.
		if (extras == null) {
			return;
		}
		int popupType = extras.getInt("popupType");
		String title;
		switch (popupType) {
			case POPUP_TYPE_SIGN_NOW:
				// Index 0 is yes, which shows the signature pad; any other index hides it.
				if (index == 0) {
					sectionSign.setVisibility(View.VISIBLE);
				} else {
					sectionSign.setVisibility(View.GONE);
				}
				editSignNow.setText(signatureValues.get(index));
				break;
			case POPUP_TYPE_UPLOAD_PHOTO:
				// Only index 1 shows the upload section. The index itself becomes the
				// photograph_type tag, so picking the third option stores 2.
				if (index == 1) {
					contentPhoto.setVisibility(View.VISIBLE);
				} else {
					contentPhoto.setVisibility(View.GONE);
				}
				editPhoto.setTag(String.valueOf(index));
				editPhoto.setText(uploadPhotoValues.get(index));
				break;
			case POPUP_TYPE_AUTHORIZATION:
				title = authValues.get(index);
				editAuth.setText(title);
				// The password field becomes required only for labels containing password, and any
				// other choice clears the requirement.
				editPass.setRequired(title.toLowerCase().contains("password"));
				break;
			case POPUP_TYPE_SIGNATURE:
				if (index == 0) {
					sectionSignNow.setVisibility(View.VISIBLE);
				} else {
					// Answering no hides both the sign-now question and the signature pad.
					sectionSignNow.setVisibility(View.GONE);
					sectionSign.setVisibility(View.GONE);
				}
				editSign.setText(signatureValues.get(index));
				break;
		}
	}

	@Override
	public void onSignatureRemoved(SignatureManageView signatureManageView) {
		// Keeps whatever the view now holds. An empty string still passes the add-state null check
		// at save, but counts as empty for the edit sign-now flag, which then becomes 0.
		this.image64_1 = signatureManageView.getImageBase64();
		if (this.image64_1 == null) {
			this.image64_1 = "";
		}
	}

	@Override
	public void onSignatureAdded(SignatureManageView signatureManageView) {
		// Uses the same mapping as removal, so the last callback decides what is sent.
		this.image64_1 = signatureManageView.getImageBase64();
		if (this.image64_1 == null) {
			this.image64_1 = "";
		}
	}

	@Override
	public void onGotBase64(String b64) {
		// runOnUiThread puts the view changes on the main thread. The image is read from the
		// upload view, and an image that cannot be decoded to a bitmap leaves the spoiler icon and
		// text unchanged.
		this.runOnUiThread(() -> {
			String imageBase64 = photoUploadView.getImageBase64();
			if (!TextUtils.isEmpty(imageBase64)) {
				photoUploadView.setText(R.string.application_uploadImageCell_item_replacePhotograph);
				Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(imageBase64);
				if (bitmap != null) {
					spoil3.loadDrawable(new BitmapDrawable(getResources(), bitmap));
					spoil3.setText(R.string.spoiler_photograph);
				}
			}
		});
	}
}
