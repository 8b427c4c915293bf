/*
 * Lets a parent pick photos for one child from the camera or a custom gallery, shows each as an
 * editable row with a date, title and description, and uploads them to the server. Each picked
 * image becomes a resized and a thumbnail base64 string, appended to the static lists in the same
 * order as the rows. When the upload button is tapped, each row's fields are read into
 * timeTakeImage as triples and PutImageToServerTask is started; the task takes over the lists and
 * posts one JSON request per photo. The task reports progress through a notification and local
 * broadcasts, then rebuilds the trailing add-photo item and button.
 */
package link.parent_side.gallery.photo.upload;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.models.GalleryConstants;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.uploadmanager.UploadItem;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomPhotoFragment;
import link.general.ui.activity.BottomPhotoFragmentListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.UploadMediaView;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.executor.DefaultExecutorSupplier;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Serves as the AvailableSize callback (showPhotoSize), the positive-button listener of the exit
 * dialog (onClick), and the BottomPhotoFragment listener for the camera, gallery and upload
 * choices.
 */
public class GalleryPhotoParentUploadActivity extends ActivityNavigateMoxy
		implements AvailableSize.ShowPhotoSize, DialogInterface.OnClickListener,
		BottomPhotoFragmentListener {

	/**
	 * Holds the photo rows; once addButtonUploadToServer has run, its last two children are the
	 * add-photo item and the upload button.
	 */
	private LinearLayout layoutUpload;
	/**
	 * The lists are static, so they outlive this activity. An upload task takes them over when it
	 * starts and leaves new empty lists for the next instance of this screen.
	 */
	public static List<String> bigImageBase64 = new ArrayList<>();
	/**
	 * Thumbnail strings; index i matches bigImageBase64 index i and the i-th photo row.
	 */
	public static List<String> smallImageBase64 = new ArrayList<>();
	/**
	 * Flat list filled on each upload tap, with three entries per photo row in row order.
	 */
	public static List<String> timeTakeImage = new ArrayList<>();
	/**
	 * Key for the camera temp file, used both in saved instance state and in the launch intent.
	 */
	private static final String EXTRAS_KEY_FILE = "file";
	private File photo;
	private DialogPhoto dialogPhoto;
	private ImageUtils imageUtils;
	/**
	 * Results of the last camera capture: resized uses mode 0 and thumb uses mode 1 of
	 * ImageUtils.putImageToServerBase64.
	 */
	public String base64ResizedCamera;
	public String base64ThumbCamera;
	/**
	 * Set to true by onCameraSelected and onGallerySelected.
	 */
	public static boolean otherChecked;
	/**
	 * Stays 0 until the first photos replace the initial layout content and 1 after that. Later
	 * additions first strip the trailing add-photo item and button, then append new rows.
	 */
	public int SETSTATE = 0;
	GalleriesPhotoItemsChanged.ParentPhotoItem gallery;
	/**
	 * Assigned when the upload button is tapped, and cleared and rebuilt by the receiver.
	 */
	private LinearLayout linearLayoutCurrent;
	private Button buttonUpload;
	public ArrayList<CustomGallery> listImages;
	private String fullChildName;
	private long childId;
	/**
	 * Set to true by the task's constructor and back to false only when the server reports the
	 * upload complete; onClick reads it to decide whether to clear the lists.
	 */
	private boolean isUploading;
	private LocalBroadcastManager broadcastManager;
	public Dialog dialog;
	/**
	 * Handles "babys_uploaded_image" broadcasts. An error extra shows the "msg" text as an alert;
	 * otherwise the current container is emptied and refilled with only the add-photo item and a
	 * hidden upload button for the "chid" extra, which defaults to 0.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("error", false)) {
				Crouton.cancelAllCroutons();
				Crouton.makeText(
						GalleryPhotoParentUploadActivity.this,
						intent.getStringExtra("msg"),
						Style.ALERT).show();
			} else {
				GalleryPhotoParentUploadActivity.this.buttonUpload
						.setEnabled(false);
				GalleryPhotoParentUploadActivity.this.linearLayoutCurrent
						.removeAllViews();
				addButtonUploadToServer(
						GalleryPhotoParentUploadActivity.this.linearLayoutCurrent,
						intent.getLongExtra("chid", 0L), false);
			}
		}
	};

	/**
	 * A new dialog is built on each back press or exit tap, so it always has this activity as its
	 * listener.
	 */
	MediaExitDialog exitDialog;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The camera result can arrive after the activity is recreated, and loadFromCamera needs
		// this file to find the captured image.
		if (photo != null) {
			outState.putSerializable(EXTRAS_KEY_FILE, photo);
		}
		// A childId of 0 is not saved, so onRestoreInstanceState leaves the value that onCreate
		// set from the gallery extra.
		if (childId != 0) {
			outState.putLong("childId", childId);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate, so a restored value replaces the one read from the intent.
		if (savedInstanceState.containsKey(EXTRAS_KEY_FILE)) {
			photo = (File) savedInstanceState.getSerializable(EXTRAS_KEY_FILE);
		}
		if (savedInstanceState.containsKey("childId")) {
			childId = savedInstanceState.getLong("childId");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the activity is already finishing, layout setup and receiver registration are
		// skipped.
		if (isFinishing())
			return;

		setContentView(R.layout.galleries_photo_parent_upload);

		setTextToActionBar(getString(R.string.ps_photographs_upload_toolbar));

		broadcastManager = LocalBroadcastManager.getInstance(this);
		// Unregistered in onDestroy, where broadcastManager is checked for null in case onCreate
		// returned early.
		broadcastManager.registerReceiver(receiver, new IntentFilter(
				"babys_uploaded_image"));

		boolean toDelete = getIntent().getBooleanExtra("delete", false);
		int num = getIntent().getIntExtra("num",0);

		// The "gallery" extra is required: getFullName is called on it at once, so a missing extra
		// throws NullPointerException.
		gallery = (GalleriesPhotoItemsChanged.ParentPhotoItem) getIntent().getSerializableExtra("gallery");
		fullChildName = gallery.getFullName();
		childId = gallery.getId();

		init();

		// num picks the starting source. 200 means a gallery selection already held in the
		// CustomGalleryActivity statics, 201 means a camera file passed in the extra, and any
		// other value starts with no photos.
		if (num == 200) {
			if (CustomGalleryActivity.allPath != null) {
				// After recreation the static lists still hold the strings of the previous
				// instance. setImageToGeneral appends CustomGalleryActivity.resized and thumbnail
				// again, so clearing first prevents duplicates.
				if (savedInstanceState != null) {
					bigImageBase64.clear();
					smallImageBase64.clear();
				}
				setImageToGeneral(toDelete);
			}
		} else if (num == 201) {
			photo = (File) getIntent().getSerializableExtra(EXTRAS_KEY_FILE);
			if (photo != null) {
				loadFromCamera();
			}
		}

		// The toolbar exit asks for confirmation only when thumbnails are waiting to be uploaded.
		imageExit.setOnClickListener(v -> {
			if (smallImageBase64.size() > 0) {
				isLeftClicked = false;
				exitDialog = new MediaExitDialog(this);
				exitDialog.setPositiveListener(this);
				exitDialog.show();

			} else {
				super.navigateToMain();
				return;
			}
		});

	}

	/**
	 * True when the exit dialog was opened by the back key and false when it came from the
	 * toolbar, so onClick can pick the matching navigation.
	 */
	boolean isLeftClicked;

	@Override
	public void onBackPressed() {
		if (smallImageBase64.size() > 0) {
			isLeftClicked = true;
			exitDialog = new MediaExitDialog(this);
			exitDialog.setPositiveListener(this);
			exitDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Positive button of the exit dialog: drops the pending photos unless an upload is running,
	 * then leaves the screen the same way the user asked to.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

		LogApp.debug("DialogExit", "onClick " + isUploading);
		// During an upload, the lists are left intact; the running task holds its own. They are
		// cleared only when no upload is in progress.
		if (!isUploading) {
			bigImageBase64.clear();
			smallImageBase64.clear();
			timeTakeImage.clear();
		}

		LogApp.debug("DialogExit", "isLeftClicked " + isLeftClicked);
		if (isLeftClicked)
			super.onBackPressed();
		else
			super.navigateToMain();

		// The dialog is dismissed and released after navigating away.
		exitDialog.cancel();
		exitDialog = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastManager != null)
			broadcastManager.unregisterReceiver(receiver);
	}

	/**
	 * Fills the child card and wires the add button. It reads gallery, so it must run after
	 * onCreate has set that field.
	 */
	public void init() {

		dialogPhoto = new DialogPhoto();
		imageUtils = new ImageUtils(this);
		layoutUpload = findViewById(R.id.layoutForFragmentView);

		LeftAvatarCard leftAvatarCard = findViewById(R.id.info_cell_left_avatar);
		leftAvatarCard.setChildName(gallery.getFullName());
		leftAvatarCard.setChildDOB(new DateFormat(gallery.getBirth())
				.getCurrentDateFormat());
		leftAvatarCard.setChildAge(gallery.getAgeInMonths());
		leftAvatarCard.setChildRoom(gallery.getRoomTitle());
		leftAvatarCard.loadAvatar(gallery.getImage());

		UploadMediaView leftAddImage = findViewById(R.id.photo_upload_view);
		leftAddImage.setText(getString(R.string.ps_photographs_upload_button_add));

		leftAddImage.setOnClickListener(v -> {
			// The button is disabled once permissions are granted, so repeated taps cannot start
			// more size checks while AvailableSize works; its result comes back through
			// showPhotoSize.
			if (OtherUtils.requestPermissionsIfNeed(this)) {
				leftAddImage.setEnabled(false);
				AvailableSize availableSize = new AvailableSize(leftAddImage);
				availableSize.getPhotoSize(this, this);
			}
		});

		// This layout button is only the initial one; addButtonUploadToServer later replaces the
		// field with the button it inflates.
		buttonUpload = findViewById(R.id.button);
		buttonUpload.setVisibility(View.VISIBLE);
		buttonUpload.setText(getString(R.string.ps_photographs_upload_button_upload));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored and leave the lists and rows unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY) {

				// Passing true strips the trailing add-photo item and button before the new rows
				// are appended.
				if (CustomGalleryActivity.allPath != null)
					setImageToGeneral(true);

			} else if (requestCode == GalleryConstants.REQUEST_CODE_IMAGE_FROM_CAMERA) {
				loadFromCamera();
			}
		}
	}

	/**
	 * Adds one camera photo row. The first call clears the initial layout; later calls remove the
	 * last two children and add the row. In both cases the add-photo item and upload button are
	 * added again so they stay last.
	 */
	private void setImageToGeneralFromCamera(String path) {
		if (SETSTATE == 0) {
			layoutUpload.removeAllViewsInLayout();
			View childImageView = getLayoutInflater().inflate(
					R.layout.upload_photo_parent_item, null);

			initGeneralViewChildren(childImageView, path, layoutUpload);
			SETSTATE = 1;
		} else {
			// Example: children A, B, add item, button. The button is removed, then the add item,
			// leaving A, B; then C, a new add item and a new button are appended.
			layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
			if (layoutUpload.getChildCount() > 0) {
				layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
			}
			View childLayout = getLayoutInflater().inflate(
					R.layout.upload_photo_parent_item, null);

			initGeneralViewChildren(childLayout, path, layoutUpload);
		}
		addButtonUploadToServer(layoutUpload, childId, true);
	}

	/**
	 * Adds a row for each path in CustomGalleryActivity.allPath, then appends the resized and
	 * thumbnail arrays in the same order, so list index i matches row i. A false isRemove keeps
	 * the existing trailing children; only onCreate can pass false, through the "delete" extra.
	 */
	private void setImageToGeneral(boolean isRemove) {
		LogApp.debug("PhotoUtils", "setImageToGeneral ");
		if (SETSTATE == 0) {
			layoutUpload.removeAllViewsInLayout();

			if(CustomGalleryActivity.allPath != null) {
				if (CustomGalleryActivity.allPath.length > 0 && layoutUpload != null) {
					for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
						View childImageView = getLayoutInflater().inflate(
								R.layout.upload_photo_parent_item, null);
						LogApp.debug("PhotoUtils", "setImageToGeneral 1");
						initGeneralViewChildren(childImageView, CustomGalleryActivity.allPath[i], layoutUpload);
					}
				}
			}
			SETSTATE = 1;
		} else {
			if (isRemove) {
				layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
				if (layoutUpload.getChildCount() > 0) {
					layoutUpload.removeViewAt(layoutUpload.getChildCount() - 1);
				}
			}
			// There is no null check on this branch; every caller checks allPath for null before
			// calling.
			if (CustomGalleryActivity.allPath.length > 0 && layoutUpload != null) {
				for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
					View childLayout = getLayoutInflater().inflate(
							R.layout.upload_photo_parent_item, null);
					LogApp.debug("PhotoUtils", "setImageToGeneral 2");
					initGeneralViewChildren(childLayout, CustomGalleryActivity.allPath[i], layoutUpload);
				}
			}
		}
		addButtonUploadToServer(layoutUpload, childId, true);
		// The lists are appended after the rows are added, in path order, which keeps list indexes
		// aligned with row positions.
		Collections.addAll(bigImageBase64, CustomGalleryActivity.resized);
		Collections.addAll(smallImageBase64, CustomGalleryActivity.thumbnail);
	}

	/**
	 * Builds one photo row: tags it with the file path, decodes a preview in the background, sets
	 * a default date from the file's modification time and wires the remove button. The row is
	 * appended to linearLayout.
	 */
	private void initGeneralViewChildren(final View itemView, final String path,
										 final LinearLayout linearLayout) {

		final UploadMediaView uploadImage = itemView.findViewById(R.id.photo_upload_view);

		itemView.findViewById(R.id.itemHideLayout).setVisibility(View.VISIBLE);
		// The path tag is read back when the preview is tapped, to open the photo dialog.
		itemView.setTag(path);

		uploadImage.setText("");

		// Inflates a check_one_button view into the row and hides its button.
		LinearLayout checkLinear = itemView.findViewById(R.id.layoutDuplicate);
		View inflate = View.inflate(this, R.layout.check_one_button, null);
		checkLinear.addView(inflate);
		Button button = inflate.findViewById(R.id.button);
		button.setVisibility(View.GONE);

		String tag = UUID.randomUUID().toString();

		// Decoding and rotating run on a background executor; the finished bitmap is handed to the
		// main-thread executor, because views may only be changed there.
		DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {

			ExifInterface ei = null;
			int orientation = 0;
			// If EXIF reading fails, orientation stays 0 and is passed to rotateBitmap unchanged.
			try {
				ei = new ExifInterface(path);
				orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			} catch (IOException e) {
				e.printStackTrace();
			}

			LogApp.debug("PhotoUtils","path "+path);

			Bitmap bmp = ImageUtils.getScaledBitmap(ImageUtils.decodeSampledBitmap(
					path, 800,
					800), 1);

			Bitmap bitmap = ImageUtils.rotateBitmap(bmp, orientation);

			DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {

				LogApp.debug("PhotoUtils", "bitmapRotated " + bitmap);

				uploadImage.setImageBitmap(bitmap);
			});

		});


		// A random UUID gives each preview view its own tag.
		uploadImage.setTag(tag);

		uploadImage.setOnClickListener(v -> {
			if (OtherUtils.requestPermissionsIfNeed(this)) {
				List<String> listTag = new ArrayList<>();
				listTag.add(String.valueOf(itemView.getTag()));
				dialogPhoto.showDialogInsidePhoto(this, listTag);
			}
		});

		TextInputField editText = (TextInputField) itemView
				.findViewById(R.id.childEditName3);
		// The date field opens a date picker limited to a min and max range instead of taking
		// typed text.
		editText.setPickerMode(v -> {
			DateUtils.showMinMaxDateDialogFormat(GalleryPhotoParentUploadActivity.this, editText.editText);

		});

		File file = new File(path);
		// File.lastModified returns 0 when the time cannot be read, so the default date then falls
		// at the epoch.
		long currentTimeMillis = file.lastModified();

		Calendar calendar = Calendar.getInstance(Locale.UK);
		calendar.setTimeInMillis(Long.parseLong(String.valueOf(currentTimeMillis)));
		int Day = calendar.get(Calendar.DAY_OF_MONTH);
		int Month = calendar.get(Calendar.MONTH);
		int Year = calendar.get(Calendar.YEAR);
		// Builds dd.MM.yyyy with zero padding. Calendar months start at 0, so Day 5 and Month 2
		// give "05.03." followed by the four-digit year.
		String timeInNeed = (Day < 10? "0" + Day : String.valueOf(Day)) + "." + ((Month + 1) < 10? "0" + (Month + 1) : String.valueOf(Month + 1)) + "." + Year;
		editText.setText(new DateFormat(timeInNeed).getCurrentDateFormat());
		// The tag keeps the raw dd.MM.yyyy form, which the upload reads and splits by character
		// position; the visible text uses the display format.
		editText.setTag(timeInNeed);

		Button removePhotoAfterSet = itemView.findViewById(R.id.buttonRemove);
		removePhotoAfterSet.setVisibility(View.VISIBLE);

		// Finds the row's position among the children and removes the same index from both base64
		// lists, then removes the row itself.
		removePhotoAfterSet.setOnClickListener(v -> {
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				if (itemView.equals(linearLayout.getChildAt(i))) {
					bigImageBase64.remove(i);
					smallImageBase64.remove(i);
					break;
				}
			}
			linearLayout.removeView(itemView);
			// When only two children remain, they are the add-photo item and the upload button, so
			// there is nothing left to upload.
			if (layoutUpload.getChildCount() == 2) {
				buttonUpload.setEnabled(false);
			}
		});

		// The row goes at the end; callers append the add-photo item and the button after all
		// rows.
		linearLayout.addView(itemView);

	}

	/**
	 * Appends the add-photo item and an upload button to the container. The buttonUpload field is
	 * pointed at the new button, so later enable and disable calls act on it. Passing false for
	 * visibleUpload hides the button, which happens after an upload or a reset.
	 */
	private void addButtonUploadToServer(final LinearLayout linearLayoutCurrent,
										 final long childId, boolean visibleUpload) {
		View viewButton = View.inflate(this, R.layout.check_one_button, null);

		View childLayout = getLayoutInflater().inflate(
				R.layout.upload_photo_parent_item, null);

		buttonUpload = viewButton.findViewById(R.id.button);
		if (!visibleUpload) {
			buttonUpload.setVisibility(View.GONE);
		}
		buttonUpload
				.setText(getString(R.string.ps_photographs_upload_button_upload));
		buttonUpload.setOnClickListener(v -> {
			GalleryPhotoParentUploadActivity.this.linearLayoutCurrent = linearLayoutCurrent;

			// 52 children means at most 50 photo rows plus the two trailing items.
			if(linearLayoutCurrent.getChildCount() <= 52) {

				// The list is rebuilt from the rows on every tap, so a repeated tap does not add
				// entries twice.
				timeTakeImage.clear();
				// the last two children are the add-photo item and the upload button
				for (int i = 0; i < GalleryPhotoParentUploadActivity.this.linearLayoutCurrent
						.getChildCount() - 2; i++) {
					TextInputField episodeDate = GalleryPhotoParentUploadActivity.this.linearLayoutCurrent
							.getChildAt(i).findViewById(R.id.childEditName3);
					TextInputField childEditName4 = GalleryPhotoParentUploadActivity.this.linearLayoutCurrent
							.getChildAt(i).findViewById(R.id.childEditName4);
					TextInputField childEditName5 = GalleryPhotoParentUploadActivity.this.linearLayoutCurrent
							.getChildAt(i).findViewById(R.id.childEditName5);
					// The date comes from the field's tag, which holds the raw form; title and
					// description come from the visible text.
					timeTakeImage.add(episodeDate.getTag().toString());
					timeTakeImage.add(childEditName4.getText().toString());
					timeTakeImage.add(childEditName5.getText().toString());

				}

				buttonUpload.setEnabled(false);

				try {
					// The task's constructor takes over the current lists and leaves empty ones,
					// so they must already be complete at this point.
					new PutImageToServerTask(
							GalleryPhotoParentUploadActivity.this.linearLayoutCurrent).execute();
				} catch (Exception e) {
				}
				// The screen closes as soon as the upload starts; progress continues in the
				// notification.
				finish();

			} else {
				showAlertDialog(getString(R.string.ps_photographs_upload_alert_uploadLimit_android));
			}
		});
		// The new add-photo item follows the same permission and free-space flow as the one in
		// init.
		UploadMediaView addPhotoButton = childLayout.findViewById(R.id.photo_upload_view);

		addPhotoButton.setText(getString(R.string.ps_photographs_upload_button_add));

		addPhotoButton.setOnClickListener(v -> {
			if (OtherUtils.requestPermissionsIfNeed(this)) {
				addPhotoButton.setEnabled(false);
				AvailableSize availableSize = new AvailableSize(addPhotoButton);
				availableSize.getPhotoSize(this, this);
			}
		});

		linearLayoutCurrent.addView(childLayout);
		linearLayoutCurrent.addView(viewButton);
	}

	/**
	 * When space is available, the bottom photo sheet opens; otherwise the upload-limit alert is
	 * shown.
	 */
	@Override
	public void showPhotoSize(boolean isFree) {
		if (isFree) {
			if (OtherUtils.requestPermissionsIfNeed(this)) {
				BottomPhotoFragment.showPhotoDialog(this, false,  this);
			}
		} else {
			showAlertDialog(getString(R.string.ps_photographs_upload_alert_exceedUploadLimit));
		}
	}

	@Override
	public boolean isSectionInfoAvailable() {
		return true;
	}

	/**
	 * Creates a temp file and passes the camera its FileProvider URI with read and write grants.
	 * The result arrives in onActivityResult, and loadFromCamera reads the image from the photo
	 * field.
	 */
	@Override
	public void onCameraSelected() {
		otherChecked = true;
		photo = ImageUtils.createTempFile(this);
		// If no temp file could be created, the camera is not started.
		if(photo == null) {
			return;
		}
		Uri photoUri = FileProvider.getUriForFile(this, getString(R.string.fileprovider_name), photo);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, GalleryConstants.REQUEST_CODE_IMAGE_FROM_CAMERA);
	}

	/**
	 * The chosen images come back through onActivityResult as CustomGalleryActivity.allPath,
	 * resized and thumbnail.
	 */
	@Override
	public void onGallerySelected() {
		otherChecked = true;
		Intent intent = new Intent(this, CustomGalleryActivity.class);
		intent.putExtra("else", false);
		startActivityForResult(intent, GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY);
	}
	
	/**
	 * Encodes the captured file on the calling thread while the progress dialog is shown. The row
	 * is added first, then the resized and thumbnail strings are appended, keeping the lists
	 * aligned with the rows.
	 */
	private void loadFromCamera() {
		showProgressDialog();
		String cameraFile = photo.getPath();
		ExifInterface ei = null;
		int orientation = 0;
		try {
			ei = new ExifInterface(cameraFile);
			orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		} catch (IOException e) {
			e.printStackTrace();
		}

		base64ThumbCamera = ImageUtils.putImageToServerBase64(cameraFile, 1, orientation);
		base64ResizedCamera = ImageUtils.putImageToServerBase64(cameraFile, 0, orientation);
		disProgressDialog();
		setImageToGeneralFromCamera(cameraFile);
		bigImageBase64.add(base64ResizedCamera);
		smallImageBase64.add(base64ThumbCamera);
	}

	/**
	 * Keeps only the selected items and fills allPath, resized and thumbnail at matching indexes,
	 * then hands off to setImageToGeneral. An empty selection only dismisses the progress dialog.
	 */
	@Override
	public void onUploadSelected(List<? extends CustomGallery> list) {

		List<CustomGallery> imageList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSeleted) {
				imageList.add(list.get(i));
			}
		}

		if (imageList.size() == 0) {
			disProgressDialog();
			return;
		}

		CustomGalleryActivity.allPath = new String[imageList.size()];
		CustomGalleryActivity.resized = new String[imageList.size()];
		CustomGalleryActivity.thumbnail = new String[imageList.size()];
		for (int i = 0; i < imageList.size(); i++) {
			CustomGalleryActivity.allPath[i] = imageList.get(i).sdcardPath;
			ExifInterface ei = null;
			int orientation = 0;
			try {
				ei = new ExifInterface(imageList.get(i).sdcardPath);
				orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			} catch (IOException e) {
				LogApp.debug("PhotoUtils", "listenerSelector e " + e.getMessage());
				e.printStackTrace();
			}
			CustomGalleryActivity.resized[i] = ImageUtils.putImageToServerBase64(imageList.get(i).sdcardPath, 0, orientation);
			CustomGalleryActivity.thumbnail[i] = ImageUtils.putImageToServerBase64(imageList.get(i).sdcardPath, 1, orientation);
		}
		if (CustomGalleryActivity.allPath != null)
			setImageToGeneral(true);
	}

	@Override
	public void onViewExisting() {

	}

	/**
	 * Created by the upload task and updated under notification id 1 through the whole upload.
	 */
	private NotificationManager mNotifyManager;
	private Notification.Builder mBuilder;


	/**
	 * Uploads one batch: it registers each photo as a pending UploadItem, posts each photo as its
	 * own JSON request, and updates the notification, then resets the screen's container.
	 */
	private class PutImageToServerTask extends AsyncTask<String, Integer, String> {

		/**
		 * line keeps the first line of the most recent response across loop iterations.
		 */
		private BufferedReader in = null;
		private String line = null;
		private LinearLayout linearLayout;
		private LocalBroadcastManager broadcastManager;
		// This upload's own photos and details, taken from the screen's lists, which start empty
		// again for a screen opened while it runs.
		private final List<String> bigImageBase64 = GalleryPhotoParentUploadActivity.bigImageBase64;
		private final List<String> smallImageBase64 = GalleryPhotoParentUploadActivity.smallImageBase64;
		private final List<String> timeTakeImage = GalleryPhotoParentUploadActivity.timeTakeImage;

		/**
		 * Field initializers run before this body, so the final fields have already captured the
		 * old lists before the static fields are replaced with new empty ones.
		 */
		PutImageToServerTask(LinearLayout linearLayout) {
			GalleryPhotoParentUploadActivity.bigImageBase64 = new ArrayList<>();
			GalleryPhotoParentUploadActivity.smallImageBase64 = new ArrayList<>();
			GalleryPhotoParentUploadActivity.timeTakeImage = new ArrayList<>();
			this.linearLayout = linearLayout;
			isUploading = true;
			broadcastManager = LocalBroadcastManager.getInstance(GalleryPhotoParentUploadActivity.this);
			mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new Notification.Builder(GalleryPhotoParentUploadActivity.this);
			mBuilder.setContentTitle(getString(R.string.ps_photographs_upload_notify_title))
					.setContentText(getString(R.string.application_spinner_uploading))
					.setSmallIcon(R.drawable.ic_baby);
			AppUtils.setNotifyChannel(GalleryPhotoParentUploadActivity.this, mNotifyManager, mBuilder);
			Crouton.cancelAllCroutons();
			Crouton.makeText(GalleryPhotoParentUploadActivity.this,
					getString(R.string.application_spinner_uploading),
					Style.CONFIRM).show();
		}

		/**
		 * The progress maximum is the number of photos in this batch.
		 */
		@Override
		protected void onPreExecute() {
			buttonUpload.setEnabled(false);
			mBuilder.setProgress(bigImageBase64.size(), 0, false);
			mNotifyManager.notify(1, mBuilder.build());
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the index of the photo just sent; its thumbnail becomes the
			// notification's large icon.
			mBuilder.setProgress(bigImageBase64.size(), values[0], true);
			Bitmap bmp = ImageUtils.convertToBitmapFromBase64(smallImageBase64.get(values[0]));
			mBuilder.setLargeIcon(bmp);
			mNotifyManager.notify(1, mBuilder.build());
		}

		/**
		 * First adds every photo to TotalApp.uploadPhotos with a fresh UUID, then sends the photos
		 * in order. A failure on one photo sets failed, and the loop goes on to the next.
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {

			boolean failed = false;
			try {
				// Session cookies are set on the client before any request is sent.
				DefaultHttpClient httpClient = BasicCookie.getSSLClient();
				HttpPost httpPost = new HttpPost(TotalApp.getBaseUrl()
						+ "/index.php?option=com_sted_parent_mobile&controller=photo_uploader&task=ajax_html_upload"
						+ TotalApp.getAuthToken());

				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");

				BasicCookie.setCookie(
						GalleryPhotoParentUploadActivity.this,
						httpClient);

				List<UUID> uuids = new ArrayList<>();
				String uploaderName = TotalApp.FirstName + " " + TotalApp.LastName;

				LogApp.debug("GalleryTest","smallImageBase64.size() "+smallImageBase64.size());
				LogApp.debug("GalleryTest","timeTakeImage "+timeTakeImage.size());
				for (int i = 0; i < smallImageBase64.size(); i++) {
					LogApp.debug("GalleryTest","loop "+i);
					String date = "";
					String title = "";
					try {
						// Each photo owns three consecutive timeTakeImage entries: date tag,
						// childEditName4 text (title), childEditName5 text (description).
						title = timeTakeImage.get(i * 3 + 1);
						date = timeTakeImage.get(i * 3);
					} catch (Exception ignored) {}

					UploadItem item = new UploadItem(DateUtils.getCurrDate(), title, date, uploaderName,
							fullChildName, childId, smallImageBase64.get(i), null);
					UUID uuid = UUID.randomUUID();
					item.setUuid(uuid);
					// Like title and date, the description is only read when timeTakeImage holds
					// an entry for this photo.
					if (i * 3 + 2 < timeTakeImage.size()) item.setDesc(timeTakeImage.get(i * 3 + 2));
					uuids.add(uuid);
					TotalApp.uploadPhotos.add(item);
				}

				// Every request in the batch carries the same queueName and the total count as
				// queueCount.
				String queueName = System.currentTimeMillis() + "android";
				LogApp.debug("GalleryTest","bigImageBase64.size() "+bigImageBase64.size());
				for (int i = 0; i < bigImageBase64.size(); i++) {
					try {
						String exifDateTime = "";
						String title = "";
						String description = "";
						try {
							// Splits the dd.MM.yyyy tag by position into yyyy.MM.dd 12:00:00. If
							// parsing throws, title and description also stay empty, because they
							// are assigned after the date.
							String day = timeTakeImage.get(i * 3).substring(0, 2);
							String month = timeTakeImage.get(i * 3).substring(3, 5);
							String year = timeTakeImage.get(i * 3).substring(6, 10);
							exifDateTime = year + "." + month + "." + day + " 12:00:00";

							title = timeTakeImage.get(i * 3 + 1);
							description = timeTakeImage.get(i * 3 + 2);
						} catch (Exception ignored) {}

						JSONObject obj = new JSONObject();
						obj.put("thumb", smallImageBase64.get(i));
						obj.put("resized", bigImageBase64.get(i));
						obj.put("chid", childId);
						obj.put("exifDateTime", exifDateTime);
						obj.put("queueName", queueName);
						obj.put("queueCount", String.valueOf(bigImageBase64.size()));
						obj.put("title", title);
						obj.put("description", description);
						obj.put("date", exifDateTime);

						LogApp.debug("GalleryTest","time " + exifDateTime  +" / "+childId);

						// Finds the first pending UploadItem whose UUID belongs to this batch and
						// tags the "video_change" broadcast with it. At 100 percent it removes
						// that item from both lists, so the next callback reports the next photo.
						// With no match, the broadcast goes out without a uuid.
						ProgressHttpEntityWrapper.ProgressCallback progressCallback =
								progress -> {
									Intent intent = new Intent("video_change");
									intent.putExtra("progress", (int) progress);
									b:
									for (int l = 0; l < TotalApp.uploadPhotos.size(); l++) {
										for (int m = 0; m < uuids.size(); m++) {
											if (TotalApp.uploadPhotos.get(l).getUuid()
													.toString().equals(uuids.get(m).toString())) {
												intent.putExtra("uuid", TotalApp.uploadPhotos.get(l)
														.getUuid().toString());
												intent.putExtra("photo", true);
												if (progress == 100) {
													TotalApp.uploadPhotos.remove(l);
													uuids.remove(m);
												}
												break b;
											}
										}
									}
									broadcastManager.sendBroadcast(intent);
								};

						StringEntity stringEntity = new StringEntity(obj.toString(), "UTF-8");
						ProgressHttpEntityWrapper entity = new ProgressHttpEntityWrapper(stringEntity, progressCallback);
						// One HttpPost is reused; only its entity changes for each photo.
						httpPost.setEntity(entity);

						HttpResponse httpResponse = httpClient.execute(httpPost);
						in = new BufferedReader(new InputStreamReader(
								httpResponse.getEntity().getContent()));
						// Only the first line of each response is read.
						line = in.readLine();
						in.close();

						// Progress is published only after a response has been read.
						publishProgress(i);

						LogApp.debug("GalleryTest","Upload line "+line);
					} catch (Exception e) {
						failed = true;
						LogApp.debug("GalleryTest","e "+e.getMessage());
					}
				}

			} catch (Exception e) {
				failed = true;
				LogApp.debug("GalleryTest","Upload error "+e.getMessage());
			}

			// The result is the first line of the last response that was read, or null if any
			// request failed or none completed.
			return failed ? null : line;
		}

		/**
		 * Reads data.complete from the result. A null or non-JSON result makes the JSONObject
		 * constructor throw, leaving complete null, and the else branch runs.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			String complete = null;
			JSONObject object = null;
			int size = bigImageBase64.size();
			LogApp.debug("GalleryTest","size "+size);
			LogApp.debug("GalleryTest","result "+result);
			try {
				object = new JSONObject(result);
				complete = object.getJSONObject("data").getString("complete");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (complete != null && complete.equals("true")) {
				mBuilder.setContentText(getString(R.string.ps_photographs_upload_notify_complete));
				mBuilder.setProgress(0, 0, false);
				mNotifyManager.notify(1, mBuilder.build());
				// removeUploaded drops at most size entries from the front. size was taken from
				// bigImageBase64 at post time. The clear calls below then empty all three lists
				// anyway.
				removeUploaded(bigImageBase64, size);
				removeUploaded(smallImageBase64, size);
				removeUploaded(timeTakeImage, size);
				timeTakeImage.clear();
				for (int i = 0; i < timeTakeImage.size(); i++) {
					timeTakeImage.remove(0);
					timeTakeImage.remove(0);
					timeTakeImage.remove(0);
					if (i == size - 1) break;
				}
				// Only a completed upload resets isUploading and rebuilds the container with a
				// hidden upload button.
				isUploading = false;
				linearLayout.removeAllViews();
				addButtonUploadToServer(linearLayout, childId, false);
			} else {
				// The server's data.result text is shown in the notification, or empty text if it
				// is missing.
				String coreResult = "";
				if (object != null) {
					try {
						coreResult = object.getJSONObject("data").getString("result");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mBuilder.setContentText(coreResult);
				mBuilder.setProgress(0, 0, false);
				mNotifyManager.notify(1, mBuilder.build());
			}

			// All three batch lists are emptied on both the success and the failure path.
			bigImageBase64.clear();
			smallImageBase64.clear();
			timeTakeImage.clear();
		}

		/**
		 * Removes entries from the front of the list, stopping once the loop index reaches size
		 * minus one or the index catches up with the shrinking list size.
		 */
		private void removeUploaded(List<String> list, int size) {
			for (int i = 0; i < list.size(); i++) {
				list.remove(0);
				if (i == size - 1) break;
			}
			LogApp.debug("GalleryTest","list "+list.size());
		}
	}
}
