/*
 * Stages photos of one child for upload. A picked image comes either from the camera, written to a
 * temp file shared through FileProvider, or from CustomGalleryActivity's static arrays. Each image
 * becomes an inflated row in layoutUpload, and its resized and thumbnail base64 strings are
 * appended to the static bigImageBase64 and smallImageBase64 lists in the same order. The upload
 * button collects each row's date and text fields into timeTakeImage and its AOL selections into
 * duplicateModels. It then starts UploadTaskGalleryPhoto with only chid, admin and name, and
 * finishes, leaving the static lists filled. Leaving while thumbnails are staged asks for
 * confirmation, and a local "babys_uploaded_image" broadcast either shows an error or clears the
 * rows.
 */
package link.admin_side.galleries.imagegallery.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.models.GalleryConstants;
import link.admin_side.galleries.service_upload_data.UploadTaskGalleryPhoto;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomPhotoFragment;
import link.general.ui.activity.BottomPhotoFragmentListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.UploadMediaView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ToastUtilsKt;
import link.general.utils.executor.DefaultExecutorSupplier;

import static link.general.utils.ToastUtilsKt.showErrorToast;

public class UploadPhotoGallery extends ActivityNavigateMoxy implements AvailableSize.ShowPhotoSize,
        DialogInterface.OnClickListener, BottomPhotoFragmentListener {
    /**
     * Set true whenever the camera or the gallery is chosen.
     */
    public static boolean otherChecked;
    public String base64ThumbCamera;
    public String base64ResizedCamera;
    /**
     * Static, so these lists outlive the activity and are shared by every instance. Entry i is
     * meant to match row i of layoutUpload, and the row delete handler removes by that index.
     */
    public static List<String> bigImageBase64 = new ArrayList<>();
    public static List<String> smallImageBase64 = new ArrayList<>();
    /**
     * Rebuilt on each upload press with three strings per row.
     */
    public static List<String> timeTakeImage = new ArrayList<>();
    /**
     * Rebuilt on each upload press with one list per row that has an aolSelector; the list is
     * empty when nothing is selected.
     */
    public static List<List<DuplicateModel>> duplicateModels = new ArrayList<>();
    private boolean isGallery;
    /**
     * Set once an upload is started; while it is true, confirming exit keeps the static lists
     * instead of clearing them.
     */
    public static boolean startUpload;
    private long childId;
    private Galleries.Gallery gallery;
    public ArrayList<CustomGallery> listImages;
    private LinearLayout layoutUpload;
    private Button buttonUpload;
    private DialogPhoto dialogPhoto;
    private File photo;
    MediaExitDialog exitDialog;
    boolean isLeftClicked;
    private LocalBroadcastManager broadcastManager;
    /**
     * An error broadcast shows its "msg" text. Any other broadcast removes every staged row but
     * leaves the static base64 lists untouched.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean error = intent.getBooleanExtra("error", false);
            if (error) {
                String msg = intent.getStringExtra("msg");
                showErrorToast(UploadPhotoGallery.this, msg);
            } else {
                if (layoutUpload != null)
                    layoutUpload.removeAllViews();
            }
        }
    };
    private String fullChildName;
    private String administrator;
    public int SETSTATE = 0;

    /**
     * Empties all four static lists; the exit dialog calls it only when no upload has been
     * started.
     */
    public static void clearAll() {
        smallImageBase64.clear();
        timeTakeImage.clear();
        duplicateModels.clear();
        bigImageBase64.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera temp file across recreation while the camera app is in front, so
        // onActivityResult can still load or delete it.
        if (photo != null)
            outState.putSerializable("file", photo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("file"))
            photo = (File) savedInstanceState.getSerializable("file");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity, setup stops here, and the receiver is
        // never registered.
        if (isFinishing())
            return;
        setContentView(R.layout.diary_media);
        setTextToActionBar(getString(R.string.photographs_upload_toolbar));
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Unregistered in onDestroy, whose null check covers the early return above.
        broadcastManager.registerReceiver(receiver, new IntentFilter("babys_uploaded_image"));
        getIntent().getBooleanExtra("delete", false);
        isGallery = getIntent().getBooleanExtra("isGallery", false);
        int num = getIntent().getIntExtra("num", 0);
        // Any exception here, such as a missing "gallery" extra, is swallowed and leaves the
        // fields at their defaults, with childId at 0.
        try {
            gallery = (Galleries.Gallery) getIntent().getSerializableExtra("gallery");
            administrator = getIntent().getStringExtra("admin");
            fullChildName = gallery.getFirst_name() + ' ' + gallery.getLast_name();
            childId = gallery.getChid();
        } catch (Exception ex) {
        }
        init();
        // num chooses the first source. Gallery mode reads the static
        // CustomGalleryActivity.allPath filled before launch, and camera mode reads the file
        // passed as "file".
        if (num == GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY) {
            if (CustomGalleryActivity.allPath != null) {
                setImageToGeneral();
            }
        } else if (num == GalleryConstants.REQUEST_CODE_IMAGE_FROM_CAMERA) {
            photo = (File) getIntent().getSerializableExtra("file");
            if (photo != null)
                loadFromCamera();
        }

        // With thumbnails staged, the exit icon asks first; isLeftClicked false makes a confirm go
        // to the main screen rather than back.
        imageExit.setOnClickListener(v -> {
            if (smallImageBase64.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(this);
                exitDialog.setPositiveListener(this);
                exitDialog.show();
            } else {
                super.navigateToMain();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the exit icon, but with isLeftClicked true so a confirm performs a
        // normal back.
        if (smallImageBase64.size() > 0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(this);
            exitDialog.setPositiveListener(this);
            exitDialog.show();
        } else
            super.onBackPressed();
    }

    /**
     * Positive button of MediaExitDialog. Nulling allPath stops a later launch from reloading the
     * old selection, and the lists are cleared only when no upload is running.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomGalleryActivity.allPath = null;
        if (!startUpload)
            clearAll();
        if (isLeftClicked)
            super.onBackPressed();
        else
            super.navigateToMain();
        this.exitDialog.cancel();
        this.exitDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Fills the child card from gallery, then wires the add button and the upload button.
     */
    void init() {
        dialogPhoto = new DialogPhoto();
        layoutUpload = findViewById(R.id.layoutForMediaItems);

        LeftAvatarCard childCard = findViewById(R.id.gallery_upload_child_card);
        childCard.setChildName(gallery.getFirst_name(), gallery.getLast_name());
        childCard.getTableView().removeAllViews();
        childCard.showTableView();
        childCard.setChildDOB(new DateFormat(gallery.getBirthday()).getCurrentDateFormat());
        childCard.setChildAge(DateUtils.getAge(gallery.getBirthday()));
        childCard.setChildRoom(gallery.getTitle());
        childCard.loadAvatar(gallery.getChild_image());

        UploadMediaView photosView = findViewById(R.id.photo_upload_view);
        photosView.setText(R.string.photographs_upload_button_addPhoto);
        photosView.setOnClickListener(v -> {
                // After permissions pass, the button disables itself while AvailableSize checks
                // space; the answer comes back through showPhotoSize.
                if (!OtherUtils.requestPermissionsIfNeed(this))
                    return;
                photosView.setEnabled(false);
                new AvailableSize(photosView).getPhotoSize(this, this);
        });
        buttonUpload = findViewById(R.id.button);
        buttonUpload.setVisibility(View.VISIBLE);
        buttonUpload.setText(getString(R.string.photographs_upload_button_upload));
        buttonUpload.setOnClickListener(v -> {
            int chCount = layoutUpload.getChildCount();
            if (chCount == 0) {
                showErrorToast(this, getString(R.string.no_added_photos));
                return;
            }
            // Rows are counted, not files, so 53 rows give the photo50 toast and nothing is
            // queued.
            if (chCount > 52) {
                showErrorToast(this, getString(R.string.photo50));
                return;
            }
            // three entries per item: date tag, then the two optional text fields
            timeTakeImage.clear();
            // Row i fills indices 3i to 3i+2, so row 2 fills 6, 7 and 8. The date is read from the
            // edit field's tag, which holds the dd.MM.yyyy string, not the displayed text.
            for (int i = 0; i < chCount; i++) {
                TextInputField age = layoutUpload.getChildAt(i).findViewById(R.id.childEditName3);
                TextInputField day = layoutUpload.getChildAt(i).findViewById(R.id.childEditName4);
                TextInputField month = layoutUpload.getChildAt(i).findViewById(R.id.childEditName5);
                timeTakeImage.add(age.getEditField().getTag().toString());
                timeTakeImage.add(TextUtils.isEmpty(day.getText()) ? "" : day.getText().toString());
                timeTakeImage.add(TextUtils.isEmpty(month.getText()) ? "" : month.getText().toString());
            }

            duplicateModels.clear();
            for (int i = 0; i < chCount; i++) {
                AOLSelectorViewMulti aolSelectorView = layoutUpload.getChildAt(i).findViewById(R.id.aolSelector);
                if (aolSelectorView != null) {
                    List<DuplicateModel> duplicates = new ArrayList<>();
                    ArrayList<AOLInteractItemModel> selectedEyos = aolSelectorView.getSelectedEyos();
                    if (selectedEyos != null && !selectedEyos.isEmpty()) {
                        for (AOLInteractItemModel eyo : selectedEyos) {
                            // For typeKey "A", tabKey "2" and item key k, the model gets "A-x",
                            // "A-2" and k.
                            DuplicateModel duplicateModel = new DuplicateModel(eyo.getTypeKey() + "-x", eyo.getTypeKey() + "-" + eyo.getTabKey(), eyo.getItemKey());
                            duplicates.add(duplicateModel);
                        }
                    }
                    duplicateModels.add(duplicates);
                }
            }

            // Only the id, admin and name go in the intent; the photo data stays in the static
            // lists.
            Intent intent = new Intent()
                    .putExtra("chid", childId)
                    .putExtra("admin", administrator)
                    .putExtra("name", fullChildName);
            new UploadTaskGalleryPhoto(this, intent).execute();
            // Set before finish so that a later exit confirmation does not clear the queued lists.
            startUpload = true;
            finish();
        });

    }

    /**
     * Shows the selector with a region-specific label only while its general layout holds fewer
     * than 7 children, and hides it otherwise. initGeneralViewChildren later sets its text again,
     * to select_eyos.
     */
    private void addDuplicateInfo(View chView) {
        AOLSelectorViewMulti aolSelector = chView.findViewById(R.id.aolSelector);
        if (gallery != null) {
            aolSelector.setChildId(gallery.getChid());
        }
        if (aolSelector.getLayoutGeneral().getChildCount() < 7) {
            if (TotalApp.isRegionBritish()) {
                aolSelector.setText(getString(R.string.photographs_edit_button_duplicate));
            } else {
                aolSelector.setText(R.string.gallery_edit_duplicate_additional);
            }
            aolSelector.setVisibility(View.VISIBLE);
        } else {
            aolSelector.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The AOL selector returns the selected AOLs; on any other result a cancelled camera shot
        // has its temp file deleted.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == RESULT_OK && intent != null) {
            AOLSelectActivityExtKt.addSelectedAols(intent, layoutUpload);
        } else {
            // A gallery result arrives through the static allPath, while a camera result relies on
            // photo, which onRestoreInstanceState restores after recreation.
            if (resultCode == RESULT_OK) {
                if (requestCode == GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY) {
                    if (CustomGalleryActivity.allPath != null) {
                        setImageToGeneral();
                    }
                } else if (requestCode == GalleryConstants.REQUEST_CODE_IMAGE_FROM_CAMERA) {
                    loadFromCamera();
                }
            } else {
                if (requestCode == GalleryConstants.REQUEST_CODE_IMAGE_FROM_CAMERA && photo != null) {
                    photo.delete();
                }
            }
        }
    }

    /**
     * Runs on the caller's thread; if the ExifInterface constructor fails, exif stays null and the
     * orientation stays 0.
     */
    private void loadFromCamera() {
        showProgressDialog();
        int orientation = 0;
        String photoPath = photo.getPath();
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null)
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        // Argument 1 is used for the thumbnail and 0 for the resized copy, the same pairing as
        // onUploadSelected.
        base64ThumbCamera = ImageUtils.putImageToServerBase64(photoPath, 1, orientation);
        base64ResizedCamera = ImageUtils.putImageToServerBase64(photoPath, 0, orientation);
        initGeneralViewChildren(photoPath);
        // The strings are appended after the row is added, so the new list index equals the new
        // row's index.
        bigImageBase64.add(base64ResizedCamera);
        smallImageBase64.add(base64ThumbCamera);
        disProgressDialog();
    }

    /**
     * Adds one row per path, then appends the whole resized and thumbnail arrays; any exception
     * becomes an error toast.
     */
    private void setImageToGeneral() {
        try {
            if (CustomGalleryActivity.allPath != null && CustomGalleryActivity.allPath.length > 0) {
                if (layoutUpload != null)
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++)
                        initGeneralViewChildren(CustomGalleryActivity.allPath[i]);
            }
            Collections.addAll(bigImageBase64, CustomGalleryActivity.resized);
            Collections.addAll(smallImageBase64, CustomGalleryActivity.thumbnail);
        } catch (Exception e) {
            showErrorToast(this, e.getMessage());
        }
    }

    /**
     * Inflates one staging row tagged with its path. The row gets an EXIF-rotated preview, a date
     * field preset from the file's modification time, and a delete button that keeps the static
     * lists aligned with the rows.
     */
    private void initGeneralViewChildren(String path) {
        final View chView = getLayoutInflater().inflate(R.layout.upload_photo_item_new, null);
        addDuplicateInfo(chView);
        final UploadMediaView imageView = chView.findViewById(R.id.photo_upload_view);
        chView.findViewById(R.id.itemHideLayout).setVisibility(View.VISIBLE);
        chView.setTag(path);
        imageView.setText("");

        AOLSelectorViewMulti aolSelectorView = chView.findViewById(R.id.aolSelector);
        aolSelectorView.setText(R.string.select_eyos);
        aolSelectorView.setUuid(path);
        if (childId != 0)
            aolSelectorView.setChildId(childId);
        final String tag = UUID.randomUUID().toString();
        LogApp.debug("PhotoUtils", "path " + path);
        // Decoding runs on a background executor: the image is sampled down to 800x800, scaled,
        // rotated by its EXIF orientation, and then set on the view from the main thread. A failed
        // EXIF read leaves the orientation at 0.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(path);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap bitmapFull = ImageUtils.decodeSampledBitmap(path, 800, 800);
            final Bitmap bitmapScale = ImageUtils.getScaledBitmap(bitmapFull, 1);
            final Bitmap bitmapRotated = ImageUtils.rotateBitmap(bitmapScale, orientation);

            DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {
                LogApp.debug("PhotoUtils", "bitmapRotated " + bitmapRotated);
                imageView.setImageBitmap(bitmapRotated);
            });


        });
        imageView.setTag(tag);
        // A tap opens the photo dialog with only this row's path.
        imageView.setOnClickListener(v -> {
            if (!OtherUtils.requestPermissionsIfNeed(this))
                return;
            List<String> tags = new ArrayList<>();
            tags.add(String.valueOf(chView.getTag()));
            dialogPhoto.showDialogInsidePhoto(this, tags);
        });
        TextInputField ageField = chView.findViewById(R.id.childEditName3);
        ageField.setPickerMode(e -> DateUtils.showDateDialogFormat(this, ageField.getEditField()));

        // File.lastModified gives 0 for a missing file, so that case shows the epoch day.
        long lastModified = new File(path).lastModified();
        // The calendar uses the default time zone; Locale.UK does not change the day, month or
        // year fields read below.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis(Long.parseLong(String.valueOf(lastModified)));
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // The month is zero-based and gets 1 added before padding, so day 5 of month index 2 gives
        // "05.03." followed by the year.
        String strMonth = (month + 1 < 10) ? "0" + (month + 1) : String.valueOf(month + 1);
        String strDay = (day < 10) ? "0" + day : String.valueOf(day);
        String resultDate = strDay + "." + strMonth + "." + year;

        ageField.setText(new DateFormat(resultDate).getCurrentDateFormat());
        // The tag keeps the dd.MM.yyyy string the upload reads, while the field text shows
        // DateFormat's display form.
        ageField.getEditField().setTag(resultDate);

        Button deleteItem = chView.findViewById(R.id.buttonRemove);
        deleteItem.setVisibility(View.VISIBLE);
        // The row's index is found by identity, and that same index is removed from both lists,
        // but only if bigImageBase64 is long enough. Deleting the second of three rows removes
        // index 1.
        deleteItem.setOnClickListener(v -> {
            for (int i = 0; i < layoutUpload.getChildCount(); i++) {
                if (chView.equals(layoutUpload.getChildAt(i))) {
                    if (bigImageBase64.size() > i) {
                        bigImageBase64.remove(i);
                        smallImageBase64.remove(i);
                    }
                    break;
                }
            }
            layoutUpload.removeView(chView);
        });
        layoutUpload.addView(chView);
    }

    /**
     * Callback from AvailableSize: if there is room, the camera or gallery bottom sheet opens;
     * otherwise a limit toast is shown.
     */
    @Override
    public void showPhotoSize(boolean availability) {
        if (availability) {
            BottomPhotoFragment.showPhotoDialog(this, false, this);
        } else {
            ToastUtilsKt.showErrorToast(this, getString(R.string.limitPhoto));
        }
    }

    @Override
    public void onCameraSelected() {
        otherChecked = true;
        // If no temp file can be created, nothing is launched.
        photo = ImageUtils.createTempFile(this);
        if (photo == null)
            return;
        // The FileProvider URI and the grant flags let the camera app write the full-size shot
        // into the temp file.
        Uri photoUri = FileProvider.getUriForFile(this, getString(R.string.fileprovider_name), photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, GalleryConstants.REQUEST_CODE_IMAGE_FROM_CAMERA);
    }

    @Override
    public void onGallerySelected() {
        otherChecked = true;
        final Intent intent = new Intent(this, CustomGalleryActivity.class);
        intent.putExtra("else", false);
        startActivityForResult(intent, GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY);
    }

    @Override
    public void onViewExisting() {
    }

    /**
     * Keeps only the items marked isSeleted and refills the three static CustomGalleryActivity
     * arrays index by index. The EXIF-aware base64 encoding runs on the calling thread, and then
     * the rows are built through setImageToGeneral.
     */
    @Override
    public void onUploadSelected(List<? extends CustomGallery> allMedia) {

        List<CustomGallery> chooseImage = new ArrayList<>();
        for (int i = 0; i < allMedia.size(); i++) {
            if (allMedia.get(i).isSeleted) {
                chooseImage.add((CustomGallery) allMedia.get(i));
            }
        }

        // An empty selection only dismisses the progress dialog and changes nothing.
        if (chooseImage.size() == 0) {
            disProgressDialog();
            return;
        }

        CustomGalleryActivity.allPath = new String[chooseImage.size()];
        CustomGalleryActivity.resized = new String[chooseImage.size()];
        CustomGalleryActivity.thumbnail = new String[chooseImage.size()];
        for (int i = 0; i < chooseImage.size(); i++) {
            CustomGalleryActivity.allPath[i] = chooseImage.get(i).sdcardPath;
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(chooseImage.get(i).sdcardPath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            CustomGalleryActivity.resized[i] = ImageUtils.putImageToServerBase64(chooseImage.get(i).sdcardPath, 0, orientation);
            CustomGalleryActivity.thumbnail[i] = ImageUtils.putImageToServerBase64(chooseImage.get(i).sdcardPath, 1, orientation);
        }
        // allPath was assigned a new array just above, so this check always passes.
        if (CustomGalleryActivity.allPath != null) {
            setImageToGeneral();
        }
    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }
}
