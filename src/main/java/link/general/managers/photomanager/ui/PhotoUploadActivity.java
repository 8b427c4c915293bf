/*
 * Screen that collects photos for upload, each shown as an inflated row in contentLayout with a
 * date field, title, description and remove button, and returns them as a list of PhotoAddedModel.
 * Photos come from the custom gallery, the camera, or models passed in the intent, and every
 * source is processed by LoadPhotoTask, which decodes and rotates bitmaps off the main thread,
 * posts row creation to the UI thread and appends matching models to photoAddedModels. The done
 * button copies each row's field values into the model at the same index, then publishes the list
 * as a local broadcast and as the activity result. The done and remove handlers depend on rows in
 * contentLayout and entries of photoAddedModels staying in the same order.
 */
package link.general.managers.photomanager.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.models.BaseChild;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomPhotoFragment;
import link.general.ui.activity.BottomPhotoFragmentListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.PhotoSelectView;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.ToastUtilsKt;

public class PhotoUploadActivity extends ActivityNavigateMoxy implements
        PhotoSelectView.UploadPhotoHandler, BottomPhotoFragmentListener {
    public static final int PHOTO_UPLOAD_REQUEST_CODE = 101;
    public ArrayList<CustomGallery> listImages;
    public LinearLayout contentLayout;
    private ImageUtils imageUtils;
    public BaseChild personModel;
    public String uuid;
    /**
     * File the camera app writes into; saved in onSaveInstanceState because the camera may run
     * while this activity is destroyed and recreated.
     */
    public File photo;
    /**
     * Incremented for each photo LoadPhotoTask processes, before any cap check, and decremented
     * when a row is removed.
     */
    public int limitedFromUploaded = 0;
    /**
     * Models in the same order as rows in contentLayout; the done and remove handlers index both
     * with the same value.
     */
    public List<PhotoAddedModel> photoAddedModels;
    /**
     * Models passed in under the innerModels extra for the existing-photo mode; null when the
     * extra is absent.
     */
    List<PhotoAddedModel> innerModels;
    /**
     * When true, rows built in initImageOnUI get their image click listener cleared; LoadPhotoTask
     * sets it true on completion and gallery rows reset it to false.
     */
    boolean isAlreadyAdded = false;
    /**
     * Sent to CustomGalleryActivity as the photo_limit extra.
     */
    int limitPhotoGeneral = 0;
    private PhotoSelectView photoSelector;
    /**
     * Cap on rows added to contentLayout and on models appended from gallery or camera.
     */
    public final static int MAX_PHOTO=30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops after super.onCreate if the activity is already finishing, skipping layout and
        // loading.
        if (isFinishing()) return;
        setContentView(R.layout.activity_photo_upload);
        setTextToActionBar(getString(R.string.photo_manage_upload_title));
        LogApp.debug("PhotoSelect", "onCreate ");
        personModel = (BaseChild) getIntent().getSerializableExtra("baby");
        uuid = getIntent().getStringExtra("notify_UUID_View");
        innerModels = (List<PhotoAddedModel>) getIntent().getSerializableExtra("innerModels");
        // Restores the camera target file after recreation; in camera mode the intent extra below
        // replaces it.
        if (savedInstanceState != null) {
            photo = (File) savedInstanceState.getSerializable("photo");
        }
        // Created here so LoadPhotoTask and the button handlers can add to it without null checks.
        if (photoAddedModels == null) {
            photoAddedModels = new ArrayList<>();
        }
        // Views must be bound before any LoadPhotoTask runs, because its UI callbacks add rows to
        // contentLayout.
        init();
        // The num extra picks which source to load on open; a value matching no branch leaves the
        // list empty until the user picks photos.
        int requestCode = getIntent().getIntExtra("num", 0);
        LogApp.debug("PhotoSelect", "onResume num ");
        // Gallery mode reads the static CustomGalleryActivity.allPath, so nothing loads unless it
        // was filled before this screen opened.
        if (requestCode == PhotoSelectView.SELECTOR_GALLERY_PHOTO && CustomGalleryActivity.allPath != null) {
            new LoadPhotoTask(requestCode).execute();
        } else if (requestCode == PhotoSelectView.SELECTOR_CAMERA_PHOTO) {
            photo = (File) getIntent().getSerializableExtra("photo");
            new LoadPhotoTask(requestCode).execute();
        } else if (requestCode == PhotoSelectView.SELECTOR_EXISTING_PHOTO) {
            if (innerModels != null && !innerModels.isEmpty()) {
                // Set before loading so rows built for existing models get no click listener on
                // their image.
                isAlreadyAdded = true;
                new LoadPhotoTask(requestCode).execute();
            }
        }
    }

    private void init() {
        imageUtils = new ImageUtils(this);
        contentLayout = findViewById(R.id.contentLayoutPhoto);
        LeftAvatarCard avatarCard = findViewById(R.id.activity_photo_upload_card);
        // Without a child extra the avatar card is hidden.
        if (personModel != null) {
            avatarCard.setVisibility(View.VISIBLE);
            avatarCard
                    .setChildName(personModel.getFullName())
                    .setChildDOB(personModel.getBirth())
                    .setChildAge(personModel.getAgeFormatted(this))
                    .setChildRoom(personModel.getRoomTitle())
                    .loadAvatar(personModel.getImage());
        } else {
            avatarCard.setVisibility(View.GONE);
        }

        photoSelector = findViewById(R.id.photo_upload_bottom_view);
        photoSelector.setPhotoAdded(false);
        photoSelector.setUploadPhotoHandler(this);
        // Opens the bottom sheet; its choices come back through the listener methods this activity
        // implements.
        photoSelector.uploadMediaView.setOnClickListener(
                view -> BottomPhotoFragment.showPhotoDialog(this,false,this));

        Button btnDone = findViewById(R.id.photo_upload_all_btn);
        btnDone.setText(getString(R.string.uploadDiaryPhoto));
        btnDone.setOnClickListener((View v) -> {
            // Rows are read in contentLayout order and matched to photoAddedModels by the same
            // index.
            int count = contentLayout.getChildCount();
            if (count == 0) {
                ToastUtilsKt.showErrorToast(this, this.getString(R.string.no_added_photos));
                return;
            }

             for (int i = 0; i < count; i++) {
                View photoItemView = contentLayout.getChildAt(i);
                // The tag is set only in initImageOnUI for rows built from a remote path.
                Object dataTag=photoItemView.getTag(R.id.isExistingPhoto);
                // Photos that were already uploaded keep their data
                if(dataTag!=null && (Boolean)dataTag){
                    continue;
                }

                TextInputField date = photoItemView.findViewById(R.id.photo_upload_item_edt_date);
                TextInputField title = photoItemView.findViewById(R.id.photo_upload_item_edt_title);
                TextInputField desc = photoItemView.findViewById(R.id.photo_upload_item_edt_descr);

                ArrayList<MediaDuplicateModel> duplicateModels = new ArrayList<>();
                PhotoAddedModel photoAddedModel = photoAddedModels.get(i);
                photoAddedModel.setDateFormatted(date.getText().toString());
                // The tag holds the value from DateUtils.getRightDateFromCalendar set in
                // initImageOnUI, kept separate from the formatted text shown to the user.
                photoAddedModel.setDate(date.getEditField().getTag().toString());
                // Empty title or description leaves whatever the model already held.
                if (title.getText() != null && title.getText().length() > 0)
                    photoAddedModel.setTitle(title.getText().toString());
                if (desc.getText() != null && desc.getText().length() > 0)
                    photoAddedModel.setDesc(desc.getText().toString());

                // Every new row's model gets a fresh empty duplicate list.
                photoAddedModel.setDuplicateModels(duplicateModels);
            }

             // The list goes out twice: as a local broadcast tagged with uuid for listening views,
             // and as the result for the calling activity.
             LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("notify_PhotoSelectorView")
                            .putExtra("notify_UUID_View", uuid)
                            .putExtra("notify_PhotoAdded_View", (Serializable) photoAddedModels));

             Intent intent = new Intent();
            intent.putExtra("notify_UUID_View", uuid);
            intent.putExtra("notify_PhotoAdded_View", (Serializable) photoAddedModels);
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogApp.debug("PhotoSelect", " resultCode " + resultCode + " / requestCode " + requestCode);
        // Only a successful result loads photos; the request code goes straight to LoadPhotoTask,
        // where any code other than gallery or existing, including the camera's, takes the branch
        // that reads photo.
        if (resultCode == Activity.RESULT_OK) {
            new LoadPhotoTask(requestCode).execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target file so a result delivered after recreation can still find it.
        outState.putSerializable("photo", photo);
    }

    /**
     * Row for a locally decoded bitmap, with no remote path.
     */
    private void initImageOnUI(Bitmap bitmap, String date) {
        initImageOnUI(bitmap, date, null);
    }

    /**
     * Inflates one row, fills its preview, date field and remove button, and appends it to
     * contentLayout. A null bitmap with a path loads the image from that path and marks the row as
     * existing; with neither the preview stays empty. date is epoch milliseconds as a decimal
     * string, for example String.valueOf(file.lastModified()).
     */
    private void initImageOnUI(Bitmap bitmap, String date, String path) {
        View photoItemView = View.inflate(this,
                R.layout.layout_photo_upload_item, null);
        PhotoUploadView photoUploadView = photoItemView.findViewById(R.id.photo_upload_view);
        photoUploadView.setText("");
        if (bitmap != null) {
            photoUploadView.setImageBitmap(bitmap);
        }
        else if (path != null) {
            photoItemView.setTag(R.id.isExistingPhoto,true);
            photoUploadView.loadImage(path);
        }
        // Rows built while isAlreadyAdded is true lose their image click handler.
        if (isAlreadyAdded)
            photoUploadView.setOnClickListener(null);

        View hideLayout = photoItemView.findViewById(R.id.itemHideLayout);
        hideLayout.setVisibility(View.VISIBLE);
        TextInputField textInputField = photoItemView.findViewById(R.id.photo_upload_item_edt_date);
        textInputField.setPickerMode(v -> {
            DateUtils.showDateDialogFormat(this,
                    textInputField.getEditField());
        });
        // Long.parseLong throws NumberFormatException if date is not a whole-number string.
        Calendar c = Calendar.getInstance(Locale.UK);
        c.setTimeInMillis(Long.parseLong(date));
        DateFormat dateFormat = new DateFormat(c);
        // The field shows formatted text while its tag keeps the value copied into the model on
        // done.
        textInputField.setText(dateFormat.getCurrentDateFormat());
        textInputField.getEditField().setTag(DateUtils.getRightDateFromCalendar(c));
        Button buttonRemovePhoto = photoItemView.findViewById(R.id.buttonRemovePhoto);
        buttonRemovePhoto.setVisibility(View.VISIBLE);
        // Looks up the row's current index at click time, since earlier removals shift positions,
        // and removes the model at that index so both lists stay aligned.
        buttonRemovePhoto.setOnClickListener(v -> {
            int count = contentLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View v1 = contentLayout.getChildAt(i);
                if (v1.equals(photoItemView)) {
                    photoAddedModels.remove(i);
                    limitedFromUploaded--;
                    // Listeners receive the updated list after every removal, not only on done.
                    LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(new Intent("notify_PhotoSelectorView_removed")
                                    .putExtra("notify_UUID_View", uuid)
                                    .putExtra("notify_PhotoAdded_View", (Serializable) photoAddedModels));
                    break;


                }
            }

            contentLayout.removeView(photoItemView);
        });

        // Once MAX_PHOTO rows exist, further rows are not added and an error toast is shown
        // instead.
        if(contentLayout.getChildCount()<MAX_PHOTO) {
            contentLayout.addView(photoItemView);
        }else
            ToastUtilsKt.showErrorToast(this,getString(R.string.photo50));
    }

    @Override
    public void onViewExisting() {

    }

    /**
     * Reloads from whatever paths are currently in CustomGalleryActivity.allPath.
     */
    @Override
    public void onUploadPhotoOption() {
        new LoadPhotoTask(PhotoSelectView.SELECTOR_GALLERY_PHOTO).execute();
    }

    /**
     * The result returns in onActivityResult with the gallery request code, which reloads from
     * CustomGalleryActivity.allPath.
     */
    @Override
    public void onGallerySelected() {
        Intent intent = new Intent(this, CustomGalleryActivity.class);
        intent.putExtra("photo_limit", limitPhotoGeneral);
        startActivityForResult(intent, PhotoSelectView.SELECTOR_GALLERY_PHOTO);

    }

    /**
     * Copies the selected entries' paths into the static arrays LoadPhotoTask reads, then loads
     * them; with no selection nothing happens. For example, three items with two selected give an
     * allPath of length two.
     */
    @Override
    public void onUploadSelected(List<? extends CustomGallery> list) {
        LogApp.debug("PhotoSelect", "listenerSelector");
        List<CustomGallery> customGalleries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (((CustomGallery) list.get(i)).isSeleted) {
                customGalleries.add(((CustomGallery) list.get(i)));
            }
        }
        if (customGalleries.size() == 0) return;

        // resized and thumbnail are sized to match but are not filled here.
        CustomGalleryActivity.allPath = new String[customGalleries.size()];
        CustomGalleryActivity.resized = new String[customGalleries.size()];
        CustomGalleryActivity.thumbnail = new String[customGalleries.size()];
        for (int i = 0; i < customGalleries.size(); i++) {
            CustomGalleryActivity.allPath[i] = customGalleries.get(i).sdcardPath;
        }
        new LoadPhotoTask(PhotoSelectView.SELECTOR_GALLERY_PHOTO).execute();
    }

    @Override
    public void onCameraSelected() {
        // If no temporary file can be created the camera is not launched.
        photo = ImageUtils.createTempFile(this);
        if (photo == null) return;
        // The file is shared through the FileProvider with read and write grants so the camera app
        // can write the full-size image into it.
        Uri photoContentUri = FileProvider.getUriForFile(this,
                getString(R.string.fileprovider_name), photo);
        Intent applySelfieIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        applySelfieIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoContentUri);
        applySelfieIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(applySelfieIntent, PhotoSelectView.SELECTOR_CAMERA_PHOTO);
    }

    @Override
    public void onBackPressed() {
        // With photos pending, leaving needs confirming in MediaExitDialog; the positive button
        // calls the superclass directly so this check does not run again.
        if (!isFinishing()) {
            if (photoAddedModels != null && photoAddedModels.size() > 0) {
                MediaExitDialog mediaExitDialog = new MediaExitDialog(this);
                mediaExitDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PhotoUploadActivity.super.onBackPressed();
                    }
                });
                mediaExitDialog.show();
            } else
                super.onBackPressed();
        }
    }

    /**
     * Shows a progress dialog, processes one source on a background thread according to
     * requestCode, then hides the dialog. Rows are created through runOnUiThread while models are
     * appended from the background thread.
     */
    private class LoadPhotoTask extends AsyncTask<Void, Void, Bitmap> {

        private int requestCode;
        /**
         * Last-modified time of the file being processed, used as the row's starting date.
         */
        private long time = 0;
        private String data;

        LoadPhotoTask(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        // Gallery selection, previously added models, otherwise: camera photo
        @Override
        protected Bitmap doInBackground(Void... voids) {
            LogApp.debug("ImageUtils", " LoadPhotoTask doInBackground ");
            if (requestCode == PhotoSelectView.SELECTOR_GALLERY_PHOTO) {
                int rotation = 0;
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    limitedFromUploaded++;
                    String path = CustomGalleryActivity.allPath[i];
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(path);

                        rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Each image is sampled to fit 800x800, passed through getScaledBitmap with
                    // factor 1 and rotated from its EXIF orientation.
                    Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, 800, 800);
                    Bitmap bitmapSmall = ImageUtils.getScaledBitmap(bitmap, 1);
                    bitmap = ImageUtils.rotateBitmap(bitmapSmall, rotation);

                    File file = new File(path);
                    time = file.lastModified();
                    // The cap is checked against models, not rows; once MAX_PHOTO models exist
                    // each further decodable image only raises a toast. For example, with 29
                    // models and three selections the first is added and the other two toast.
                    if (bitmap != null && photoAddedModels.size() < MAX_PHOTO) {
                        // Effectively final copies for the lambda, since bitmap and time are
                        // reassigned on later iterations.
                        Bitmap finalBitmap = bitmap;
                        long fileTime = time;
                        runOnUiThread(() -> {
                            initImageOnUI(finalBitmap, String.valueOf(fileTime));
                            isAlreadyAdded = false;
                        });
                        PhotoAddedModel itemModel = new PhotoAddedModel();
                        itemModel.setImagePathLocal(path);
                        photoAddedModels.add(itemModel);

                    } else if (bitmap != null) {
                        runOnUiThread(() -> ToastUtilsKt.showErrorToast(PhotoUploadActivity.this,
                                getString(R.string.photo50)));
                    }
                }

            } else if (requestCode == PhotoSelectView.SELECTOR_EXISTING_PHOTO) {


                // Existing models keep their own dates; remote ones load by getImagePath, local
                // ones are decoded again from getImagePathLocal.
                for (int i = 0; i < innerModels.size(); i++) {
                    PhotoAddedModel photoAddedModel = innerModels.get(i);

                    limitedFromUploaded++;

                    if (photoAddedModel.isRemote()) {
                        // Converts the model's stored date to epoch milliseconds, the string form
                        // initImageOnUI parses.
                        DateFormat dateFormat = new DateFormat(photoAddedModel.getDate());
                        long dateLong = dateFormat.getMillis();
                        String date = String.valueOf(dateLong);
                        runOnUiThread(() -> initImageOnUI(null,
                                date,
                                photoAddedModel.getImagePath()));
                    } else {
                        ExifInterface exif = null;
                        try {
                            exif = new ExifInterface(photoAddedModel.getImagePathLocal());
                            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_UNDEFINED);
                            Bitmap bitmap = ImageUtils.getStraightBitmap(photoAddedModel.getImagePathLocal(),
                                    1, rotation);
                            runOnUiThread(() -> initImageOnUI(bitmap,
                                    String.valueOf(DateUtils.getAgeInMillis(photoAddedModel.getDate())), null));
                        } catch (IOException e) {
                            e.printStackTrace();
                            // When EXIF cannot be read the row is still built, without a preview,
                            // so there is a row for this model.
                            runOnUiThread(() -> initImageOnUI(null,
                                    String.valueOf(DateUtils.getAgeInMillis(photoAddedModel.getDate())), null));
                        }
                    }
                    // Existing models are appended without the MAX_PHOTO check used for new
                    // photos.
                    photoAddedModels.add(photoAddedModel);
                }
            } else {
                // Reached for any request code other than gallery or existing; with no photo file
                // nothing is shown.
                if (photo != null) {
                    limitedFromUploaded++;

                    String path = photo.getPath();
                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(path);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int rotation = exif != null
                            ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                            : ExifInterface.ORIENTATION_UNDEFINED;

                    File file = new File(path);
                    time = file.lastModified();
                    Bitmap bitmap = ImageUtils.decodeSampledBitmap(path,
                            800, 800);
                    Bitmap bitmapSmall = ImageUtils.getScaledBitmap(bitmap, 1);
                    bitmap = ImageUtils.rotateBitmap(bitmapSmall, rotation);
                    // Checks the cap before adding, so a full list shows a toast and the captured
                    // file does not join the models.
                    if (bitmap != null && photoAddedModels.size() >= MAX_PHOTO) {
                        runOnUiThread(() -> ToastUtilsKt.showErrorToast(PhotoUploadActivity.this,
                                getString(R.string.photo50)));
                    } else if (bitmap != null) {
                        Bitmap finalBitmap = bitmap;
                        runOnUiThread(() -> {
                            // Reads the task's time field when the lambda runs; it is not changed
                            // again in this branch.
                            initImageOnUI(finalBitmap, String.valueOf(time));
                        });
                        PhotoAddedModel photoAddedModel = new PhotoAddedModel();
                        photoAddedModel.setImagePathLocal(path);
                        photoAddedModels.add(photoAddedModel);
                    }


                    // The bitmap reaches onPostExecute, which does not use it.
                    return bitmap;
                } else {
                    return null;
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);


            disProgressDialog();
            // Rows built afterwards start with their image click cleared until a gallery load
            // resets the flag.
            isAlreadyAdded = true;
        }
    }
}
