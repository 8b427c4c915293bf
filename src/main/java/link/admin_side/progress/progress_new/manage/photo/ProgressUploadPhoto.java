/*
 * Lets a user attach photos from the gallery or the camera to one child, shows each photo as an
 * editable card with a date, title, description and extra outcome tags, and then uploads the
 * photos one at a time as URL-encoded POST requests. Base64 full-size and thumbnail strings build
 * up in the static lists bigImageBase64 and smallImageBase64, and their indices must match the
 * order of the cards in layout. The layout always ends with two trailing views, the "add photo"
 * card and the upload button row; addButtonUploadToServer appends them and the set-image methods
 * strip them before adding new cards. On upload, the card fields are flattened into timeTakeImage
 * and the outcome keys into duplicateModels. PutImageToServerTask then posts each photo, reports
 * progress through a notification and local broadcasts, and finally clears the lists and rebuilds
 * the layout.
 */
package link.admin_side.progress.progress_new.manage.photo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.uploadmanager.UploadItem;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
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
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;
import link.general.utils.executor.DefaultExecutorSupplier;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Besides being the screen, the activity serves as the photo-size callback, the receiver of the
 * admin list, the bottom-sheet listener for the gallery or camera choice, and the positive-button
 * listener of the exit dialog.
 */
public class ProgressUploadPhoto extends ActivityNavigateMoxy implements AvailableSize.ShowPhotoSize, IGeneralAdmins, BottomPhotoFragmentListener, DialogInterface.OnClickListener {

    /**
     * Index of the most recent photo whose POST completed without an exception; it is written from
     * the upload task's background thread.
     */
    public static int numUpload;
    /**
     * Full-size base64 strings, one per photo card; index i belongs to the card at child index i
     * of layout, which the remove button relies on.
     */
    public static List<String> bigImageBase64 = new ArrayList<>();
    /**
     * Thumbnail base64 strings, kept in the same order and length as bigImageBase64; the
     * notification large icon and the upload queue items read from this list.
     */
    public static List<String> smallImageBase64 = new ArrayList<>();
    /**
     * Set when the gallery or camera is chosen from the bottom sheet; while it is true,
     * onUploadSelected only dismisses the progress dialog and builds no cards.
     */
    public static boolean otherChecked;
    /**
     * Empties both shared base64 lists; the static arrays on CustomGalleryActivity are left as
     * they are.
     */
    public static void clearAll() {
        smallImageBase64.clear();
        bigImageBase64.clear();
    }
    /**
     * 0 until the first cards are added; 1 means layout already ends with the add card and button
     * row, which must be removed before more cards are appended.
     */
    private int SETSTATE = 0;
    /**
     * Outcome passed in by the caller; its item key is sent as "rowid" with every photo.
     */
    AOLObject aolObject;
    private BaseChild progressChild;
    private Button buttonUpload;
    private String administrator;
    private LinearLayout layout;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    /**
     * For each card in order, the item keys of the extra outcomes picked on that card; these are
     * sent as progressItemsPaths entries.
     */
    private List<List<String>> duplicateModels;
    /**
     * Card fields flattened in groups of three: for photo i, index 3i holds the raw dd.MM.yyyy
     * date tag, 3i+1 the title and 3i+2 the description.
     */
    private List<String> timeTakeImage;
    /**
     * Becomes true when upload is pressed, so that back navigation leaves without showing the
     * discard dialog.
     */
    private boolean onUploadClicked = false;
    private boolean isAdmin = false;
    private MediaExitDialog exitDialog;
    private DialogPhoto dialogPhoto;
    /**
     * Layout and child id captured when upload is pressed; childId goes into each queued
     * UploadItem.
     */
    private LinearLayout linearLayoutCurrent;
    private long childId;
    /**
     * Target file for the camera app; it is kept in the saved state so that the result for request
     * 101 can still find it after the activity is recreated.
     */
    public File photo;
    /**
     * Camera photo encodings produced by AsyncAdminTask in the background and appended to the
     * shared lists in its onPostExecute.
     */
    private String base64ThumbCamera;
    private String base64ResizedCamera;

    /**
     * Saves the pending camera file, because the activity may be recreated while the camera app is
     * in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (photo != null) {
            outState.putSerializable("file", photo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The key exists only if a camera file had been created before the state was saved.
        if (savedInstanceState.containsKey("file")) {
            photo = (File) savedInstanceState.getSerializable("file");
        }
    }

    /**
     * Reads the extras, requests the admin list and fills the child card, then handles the
     * starting request code: 100 means gallery paths already sit in the CustomGalleryActivity
     * static arrays, and 101 means a camera file came in the "file" extra and still has to be
     * encoded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, setup is skipped.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_upload_photo);
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);

        setTextToActionBar(getString(R.string.progress_upload_photo_title_1));
        aolObject = getIntent().getParcelableExtra("progress_aol_object");
        progressChild = (BaseChild) getIntent().getSerializableExtra("progress_child");
        // Fetches admins asynchronously; setAdmins fills administrator later, so administrator may
        // still be null until the reply arrives.
        new GeneralRequest().getListAdmins(this, this, false);
        init();
        int requestCode = getIntent().getIntExtra("requestCode", 0);
        // Clears leftovers from an earlier screen before setImageToGeneral or AsyncAdminTask
        // append new entries, so list indices start at zero together with the cards.
        clearAll();
        if (requestCode == 100) {
            if (CustomGalleryActivity.allPath != null) {
                setImageToGeneral(progressChild.getId());
            }
        } else if (requestCode == 101) {
            photo = (File) getIntent().getSerializableExtra("file");
            new AsyncAdminTask().execute();
        }
    }


    /**
     * Builds the child header card and wires the empty picker, whose click checks permissions and
     * then asks AvailableSize whether more photos are allowed; the answer arrives in
     * showPhotoSize.
     */
    void init() {
        duplicateModels = new ArrayList<>();
        timeTakeImage = new ArrayList<>();
        dialogPhoto = new DialogPhoto();
        layout = findViewById(R.id.layoutForFragmentView);
        LeftAvatarCard card = findViewById(R.id.progress_upload_photo_card);
        card.loadAvatar(progressChild.getImage());
        card.setChildName(progressChild.getFullName());
        card.showTableView();
        card.setChildDOB(progressChild.getBirthFormatted());
        card.setChildAge(progressChild.getAgeFormatted(this));
        card.setChildRoom(progressChild.getRoomTitle());
        UploadMediaView mediaPicker = findViewById(R.id.photo_upload_view);
        mediaPicker.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                new AvailableSize().getPhotoSize(this, this);
            }
        });
        ImageView img = findViewById(androidx.media.R.id.icon);
        PicassoTrustAll.loadImage(progressChild.getImage(), img);
    }

    /**
     * Routes picker results: selected outcomes are added to layout, 100 builds cards from the
     * gallery arrays, and 101 encodes the camera file held in photo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AOLSelectActivity.REQUEST_CODE && data != null) {
                AOLSelectActivityExtKt.addSelectedAols(data, layout);
            } else if (requestCode == 100) {
                if (CustomGalleryActivity.allPath != null) {
                    setImageToGeneral(progressChild.getId());
                }
            } else if (requestCode == 101) {
                new AsyncAdminTask().execute();
            }
        }
    }

    /**
     * Adds one card for the camera file; on later calls it first removes the button row and then
     * the add card, so that [A, add, button] becomes [A], then [A, B], and after
     * addButtonUploadToServer [A, B, add, button].
     */
    private void setImageToGeneralFromCamera(long id) {
        if (SETSTATE == 0) {
            layout.removeAllViews();
            initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item_new, null), photo.getPath(), layout, String.valueOf(id));
            SETSTATE = 1;
        } else {
            layout.removeViewAt(layout.getChildCount() - 1);
            if (layout.getChildCount() > 0) {
                layout.removeViewAt(layout.getChildCount() - 1);
            }
            initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item_new, null), photo.getPath(), layout, String.valueOf(id));
        }
        addButtonUploadToServer(layout, id, true);
    }

    /**
     * Adds one card per gallery path, following the same trailing-view handling as the camera
     * case, then appends the precomputed resized and thumbnail strings in path order so they line
     * up with the new cards.
     */
    private void setImageToGeneral(final long id) {
        if (SETSTATE == 0) {
            layout.removeAllViews();
            if (CustomGalleryActivity.allPath != null && CustomGalleryActivity.allPath.length > 0) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item_new, null), CustomGalleryActivity.allPath[i], layout, String.valueOf(id));
                }
            }
            SETSTATE = 1;
        } else {
            layout.removeViewAt(layout.getChildCount() - 1);
            if (layout.getChildCount() > 0) {
                layout.removeViewAt(layout.getChildCount() - 1);
            }
            if (CustomGalleryActivity.allPath.length > 0) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    initGeneralViewChildren(getLayoutInflater().inflate(R.layout.upload_photo_item_new, null), CustomGalleryActivity.allPath[i], layout, String.valueOf(id));
                }
            }
        }

        addButtonUploadToServer(layout, id, true);
        // These arrays were filled in onUploadSelected with mode 0 for resized and mode 1 for
        // thumbnail.
        Collections.addAll(ProgressUploadPhoto.bigImageBase64, CustomGalleryActivity.resized);
        Collections.addAll(ProgressUploadPhoto.smallImageBase64, CustomGalleryActivity.thumbnail);
    }

    /**
     * Configures one photo card: the path serves as the view tag for the preview dialog and as the
     * outcome selector's uuid, the bitmap is decoded off the main thread, and the date defaults to
     * the file's last-modified day.
     */
    private void initGeneralViewChildren(final View generalMediaItemView, final String path, final LinearLayout layout, final String id) {
        generalMediaItemView.setTag(path);
        final UploadMediaView imageView = generalMediaItemView.findViewById(R.id.photo_upload_view);
        imageView.setText("");
        generalMediaItemView.findViewById(R.id.itemHideLayout).setVisibility(View.VISIBLE);
        AOLSelectorViewMulti aolSelector = generalMediaItemView.findViewById(R.id.aolSelector);
        aolSelector.setVisibility(View.VISIBLE);
        aolSelector.setUuid(path);

        aolSelector.setText(R.string.gallery_edit_duplicate_additional);
        // Decoding and rotation run on a background executor; only setImageBitmap is posted back
        // to the main thread.
        DefaultExecutorSupplier
                .getInstance()
                .forBackgroundTasks()
                .execute(() -> {
                    ExifInterface ei = null;
                    try {
                        ei = new ExifInterface(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // If the EXIF data cannot be read, ORIENTATION_UNDEFINED is used.
                    int orientation = ei == null ? ExifInterface.ORIENTATION_UNDEFINED : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    // Decodes at a requested size of 800 by 800 and then rotates according to the
                    // EXIF orientation.
                    Bitmap bitmapOrg = ImageUtils.decodeSampledBitmap(path, 800, 800);
                    bitmapOrg = ImageUtils.getScaledBitmap(bitmapOrg, 1);
                    Bitmap bitmapRotated = ImageUtils.rotateBitmap(bitmapOrg, orientation);
                    DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {
                        LogApp.debug("PhotoUtils", "bitmapRotated " + bitmapRotated);

                        imageView.setImageBitmap(bitmapRotated);});

                });

        // Opens the full-size preview for this card's path, taken from the tag, once permissions
        // are granted.
        imageView.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(ProgressUploadPhoto.this)) {
                List<String> list = new ArrayList<>();
                list.add(String.valueOf(generalMediaItemView.getTag()));
                dialogPhoto.showDialogInsidePhoto(this, list);
            }
        });

        final TextInputField dateField = generalMediaItemView.findViewById(R.id.childEditName3);
        dateField.setPickerMode(v -> DateUtils.showDateDialogFormat(this, dateField.getEditField()));

        File photoFile = new File(path);
        // File.lastModified returns 0 for a missing file, which would give the epoch day as the
        // default date.
        long lastModifiedTime = photoFile.lastModified();

        Calendar calendar = Calendar.getInstance(Locale.UK);
        // Calendar.MONTH is zero-based, hence the +1 below; the day and month are padded to two
        // digits, so day 5 of month 3 becomes "05.03." followed by the year.
        calendar.setTimeInMillis(Long.parseLong(String.valueOf(lastModifiedTime)));
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        String monthLocalize = month < 10 ? "0" + month : String.valueOf(month);
        String dateLocalize = date < 10 ? "0" + date : String.valueOf(date);
        final String currentDate = dateLocalize + "." + monthLocalize + "." + year;
        // The visible text uses the app's date format, while the tag keeps the raw dd.MM.yyyy
        // string that the upload slices at fixed positions.
        dateField.setText(new DateFormat(currentDate).getCurrentDateFormat());
        dateField.setTag(currentDate);
        aolSelector.setChildId(Long.valueOf(id));

        final Button remove = generalMediaItemView.findViewById(R.id.buttonRemove);
        remove.setVisibility(View.VISIBLE);
        // Finds the card's child index and removes that same index from both base64 lists, so the
        // remaining cards and strings stay aligned.
        remove.setOnClickListener(v -> {
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (generalMediaItemView.equals(layout.getChildAt(i))) {
                    bigImageBase64.remove(i);
                    smallImageBase64.remove(i);
                    break;
                }
            }
            layout.removeView(generalMediaItemView);
        });

        layout.addView(generalMediaItemView);
    }

    /**
     * Appends the add card and the button row as the last two children of layout; aBoolean false
     * hides the upload button, as after a finished upload.
     */
    private void addButtonUploadToServer(final LinearLayout layout, final long id, boolean aBoolean) {
        View v = View.inflate(this, R.layout.check_one_button, null);
        View addMedia = getLayoutInflater().inflate(R.layout.upload_photo_item_new, null);
        buttonUpload = v.findViewById(R.id.button);
        if (!aBoolean) {
            buttonUpload.setVisibility(View.GONE);
        }

        buttonUpload.setText(getString(R.string.uploadDiaryPhoto));
        buttonUpload.setOnClickListener(v1 -> {
            onUploadClicked = true;
            linearLayoutCurrent = layout;
            childId = id;
            // Two children means only the trailing views are present, so there are no photos to
            // send.
            if (layout.getChildCount() == 2) {

                ToastUtilsKt.showErrorToast(ProgressUploadPhoto.this, getString(R.string.no_added_photos));
                return;
            } else {
                // More than 52 children means more than 50 photo cards once the two trailing views
                // are subtracted.
                if (linearLayoutCurrent.getChildCount() > 52) {
                    ToastUtilsKt.showErrorToast(ProgressUploadPhoto.this, getString(R.string.photo50));
                } else {
                    // The notification manager and builder must exist before the task runs,
                    // because PutImageToServerTask's onPreExecute uses them.
                    mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mBuilder = new Notification.Builder(ProgressUploadPhoto.this);
                    mBuilder.setContentTitle(getString(R.string.progress_upl_phototitle))
                            .setContentText(getString(R.string.progress_upl_photodesc))
                            .setSmallIcon(R.drawable.ic_baby);
                    AppUtils.setNotifyChannel(ProgressUploadPhoto.this, mNotifyManager, mBuilder);

                    // The loop covers photo cards only, skipping the two trailing views, and
                    // appends date tag, title and description for each card in card order.
                    for (int i = 0; i < linearLayoutCurrent.getChildCount() - 2; i++) {
                        TextInputField dateField = linearLayoutCurrent.getChildAt(i).findViewById(R.id.childEditName3);
                        TextInputField titleField = linearLayoutCurrent.getChildAt(i).findViewById(R.id.childEditName4);
                        TextInputField descriptionField = linearLayoutCurrent.getChildAt(i).findViewById(R.id.childEditName5);
                        timeTakeImage.add(dateField.getTag().toString());
                        timeTakeImage.add(titleField.getText().toString());
                        timeTakeImage.add(descriptionField.getText().toString());
                    }
                    duplicateModels.clear();
                    for (int i = 0; i < linearLayoutCurrent.getChildCount() - 2; i++) {
                        AOLSelectorViewMulti aolSelector = linearLayoutCurrent.getChildAt(i).findViewById(R.id.aolSelector);
                        ArrayList<String> aolRealIds = new ArrayList<>();
                        // Each row in the selector's general layout may carry, on its viewThird
                        // child, a LinearLayout tagged with an AOLObject under helpData; rows
                        // without it add no key.
                        for (int j = 0; j < aolSelector.getLayoutGeneral().getChildCount(); j++) {
                            AOLObject aolObject = null;
                            if (aolSelector.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag(R.id.miscData) != null) {
                                aolObject = (AOLObject) ((LinearLayout) aolSelector.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag(R.id.miscData)).getTag(R.id.helpData);
                            }

                            if (aolObject != null) {
                                aolRealIds.add(aolObject.getItemKey());
                            }
                        }
                        duplicateModels.add(aolRealIds);
                    }

                    // The upload runs in the background, and its results land in the notification,
                    // broadcasts and layout rebuild.
                    new PutImageToServerTask(linearLayoutCurrent).execute(id);

                }
            }

        });
        // The add card reuses the photo item layout, showing the "add photo" text and opening the
        // size check on click.
        UploadMediaView imageView = addMedia.findViewById(R.id.photo_upload_view);
        imageView.setText(getString(R.string.progress_upl_photo_add_photo));

        imageView.setOnClickListener(v12 -> {
            if (OtherUtils.requestPermissionsIfNeed(this))
                new AvailableSize().getPhotoSize(ProgressUploadPhoto.this, ProgressUploadPhoto.this);
        });
        // The add card goes in before the button row; the set-image methods and the child-count
        // checks depend on this order.
        layout.addView(addMedia);
        layout.addView(v);
    }

    /**
     * When more photos are allowed, the gallery or camera bottom sheet is shown only while the
     * activity's visible flag is set; otherwise the photo-limit error is shown.
     */
    @Override
    public void showPhotoSize(boolean allow) {
        if (allow) {
            if (ActivityNavigateMoxy.isVisibleActivity)
                BottomPhotoFragment.newInstance(this, false, this).show(getSupportFragmentManager(), "BottomPhotoFragment");
        } else {
            ToastUtilsKt.showErrorToast(this, getString(R.string.limitPhoto));
        }
    }

    /**
     * Keeps the string form of the admin whose uid equals TotalApp.AID, with the last match
     * winning; with no match, administrator keeps its previous value.
     */
    @Override
    public void setAdmins(Admins admins) {
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (TotalApp.AID.equals(admins.getAdminList().get(i).getUid()))
                administrator = String.valueOf(admins.getAdminList().get(i));
        }
    }

    @Override
    public void onViewExisting() {

    }

    /**
     * The gallery screen returns with request code 100, and onActivityResult then reads its static
     * arrays.
     */
    @Override
    public void onGallerySelected() {
        otherChecked = true;
        startActivityForResult(new Intent(this, CustomGalleryActivity.class), 100);
    }

    /**
     * Collects the selected items, fills the CustomGalleryActivity path, resized and thumbnail
     * arrays on the calling thread, and builds cards, but only when otherChecked is false and at
     * least one item is selected.
     */
    @Override
    public void onUploadSelected(List<? extends CustomGallery> dataT) {
        List<CustomGallery> listGalleryPhoto = new ArrayList<>();
        if (dataT == null) {
            return;
        }

        for (int i = 0; i < dataT.size(); i++) {
            if (dataT.get(i).isSeleted) {
                listGalleryPhoto.add(dataT.get(i));
            }
        }

        if (listGalleryPhoto.size() != 0 && !otherChecked) {
            CustomGalleryActivity.allPath = new String[listGalleryPhoto.size()];
            CustomGalleryActivity.resized = new String[listGalleryPhoto.size()];
            CustomGalleryActivity.thumbnail = new String[listGalleryPhoto.size()];
            int orientation;
            for (int i = 0; i < listGalleryPhoto.size(); i++) {
                CustomGalleryActivity.allPath[i] = listGalleryPhoto.get(i).sdcardPath;
                orientation = 0;
                // If the EXIF data cannot be read, orientation stays 0 for the encoder.
                try {
                    ExifInterface ei = new ExifInterface(listGalleryPhoto.get(i).sdcardPath);
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                CustomGalleryActivity.resized[i] = ImageUtils.putImageToServerBase64(listGalleryPhoto.get(i).sdcardPath, 0, orientation);
                CustomGalleryActivity.thumbnail[i] = ImageUtils.putImageToServerBase64(listGalleryPhoto.get(i).sdcardPath, 1, orientation);
            }
            disProgressDialog();
            if (CustomGalleryActivity.allPath != null) {
                setImageToGeneral(progressChild.getId());
            }
        } else {
            disProgressDialog();
        }
    }

    /**
     * Creates a temporary file, exposes it through the FileProvider and asks the camera app to
     * write into it; the grant flags let that app read and write the content URI.
     */
    @Override
    public void onCameraSelected() {
        otherChecked = true;
        photo = ImageUtils.createTempFile(this);
        if (photo == null) {
            return;
        }
        Uri imageUri = FileProvider.getUriForFile(ProgressUploadPhoto.this, getString(R.string.fileprovider_name), photo);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 101);
    }

    /**
     * Asks for confirmation only when photos are pending and upload has not started;
     * PutImageToServerTask also calls this method after queuing, and by then onUploadClicked is
     * true, so it leaves directly.
     */
    @Override
    public void onBackPressed() {
        if (!onUploadClicked) {
            if (ProgressUploadPhoto.bigImageBase64 != null && ProgressUploadPhoto.bigImageBase64.size() > 0) {
                exitDialog = new MediaExitDialog(this);
                exitDialog.setPositiveListener(this);
                exitDialog.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Positive button of the exit dialog: the pending encodings are discarded and the screen is
     * left.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressUploadPhoto.clearAll();
        super.onBackPressed();
        exitDialog.cancel();
        exitDialog = null;
    }

    /**
     * Encodes the camera photo off the main thread into the thumbnail and resized base64 fields;
     * the returned Bitmap is always null.
     */
    private class AsyncAdminTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            String photoPath = photo.getPath();
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(photoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            // Mode 1 gives the thumbnail and mode 0 the resized image, matching the gallery path
            // in onUploadSelected.
            base64ThumbCamera = ImageUtils.putImageToServerBase64(photoPath, 1, orientation);
            base64ResizedCamera = ImageUtils.putImageToServerBase64(photoPath, 0, orientation);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap params) {
            super.onPostExecute(params);
            disProgressDialog();
            // The card is added before the strings are appended, so they take the same index as
            // the new last card.
            setImageToGeneralFromCamera(progressChild.getId());
            bigImageBase64.add(base64ResizedCamera);
            smallImageBase64.add(base64ThumbCamera);

        }
    }

    /**
     * Posts each photo in list order using one reused HTTP client and request, registers queue
     * items for progress display, and returns the last response line that was read.
     */
    private class PutImageToServerTask extends AsyncTask<Long, Integer, String> {
        private BufferedReader in = null;
        private String line = null;
        private LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ProgressUploadPhoto.this);
        private LinearLayout linearLayout;
        /**
         * Set when any photo's request throws; the loop still goes on to the remaining photos.
         */
        private boolean wasError;


        public PutImageToServerTask(LinearLayout layout) {
            this.linearLayout = layout;
        }

        @Override
        protected void onPreExecute() {
            ToastUtilsKt.showSuccess(ProgressUploadPhoto.this, getString(R.string.progress_upl_photoprocess));
            buttonUpload.setEnabled(false);
            mBuilder.setProgress(bigImageBase64.size(), 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The bounds check keeps the thumbnail lookup in range; the large icon shows the
            // thumbnail of the photo that just finished uploading.
            if (bigImageBase64.size() > values[0]) {
                mBuilder.setProgress(bigImageBase64.size(), values[0], true);
                Bitmap notifBitmap = ImageUtils.convertToBitmapFromBase64(smallImageBase64.get(values[0]));
                mBuilder.setLargeIcon(notifBitmap);
                mNotifyManager.notify(1, mBuilder.build());
            }
        }

        @Override
        protected String doInBackground(Long... ids) {

            // The same HttpPost is reused for every photo, and only its entity is replaced on each
            // pass.
            DefaultHttpClient httpClient = BasicCookie.getSSLClient();
            HttpPost httpPost = new HttpPost(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());

            BasicCookie.setCookie(ProgressUploadPhoto.this, httpClient);
            // One UUID per photo, in list order, so the progress callback can find its photo by
            // index.
            final List<UUID> uploadId = new ArrayList<>();
            LogApp.debug("uploadService", "timeTakeImage " + timeTakeImage.size());
            try {
                // Registers an UploadItem per photo in TotalApp.uploadPhotos, built from today's
                // date, description, date tag, administrator, child name, child id and thumbnail;
                // the title is then set through setDesc, and any exception ends registration
                // without stopping the upload.
                for (int i = 0; i < smallImageBase64.size(); i++) {
                    UploadItem uploadItem = new UploadItem(DateUtils.getCurrDate(), timeTakeImage.get(i * 3 + 2), timeTakeImage.get(i * 3), administrator, progressChild.getFullName(), childId, smallImageBase64.get(i), null);

                    UUID id = UUID.randomUUID();
                    uploadItem.setUuid(id);
                    uploadItem.setDesc(timeTakeImage.get(i * 3 + 1));
                    uploadId.add(id);
                    TotalApp.uploadPhotos.add(uploadItem);
                }
            } catch (Exception e) {
                //do nothing
            }

            // Leaves the screen on the UI thread while this task keeps running in the background.
            runOnUiThread(() -> onBackPressed());
            // The batch name combines the current milliseconds with a fixed suffix and is sent
            // together with the total photo count.
            String queuename = System.currentTimeMillis() + "android";
            for (int i = 0; i < bigImageBase64.size(); i++) {
                // Wait until the form data for this photo has been collected
                while (i * 3 > timeTakeImage.size()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Slices the dd.MM.yyyy tag, so a tag starting "05.03." yields day "05", month
                // "03" and the rest as the year; today's date from DateUtils.getCurrDate is sliced
                // at the same positions.
                String day = timeTakeImage.get(i * 3).substring(0, 2);
                String month = timeTakeImage.get(i * 3).substring(3, 5);
                String year = timeTakeImage.get(i * 3).substring(6);
                String date = DateUtils.getCurrDate();
                String curDay = date.substring(0, 2);
                String curMonth = date.substring(3, 5);
                String curYear = date.substring(6);
                // Both values use a year:month:day layout with a fixed 12:10:00 time; exifDateTime
                // carries today and date carries the card's date.
                String shortDate = curYear + ":" + curMonth + ":" + curDay + " 12:10:00";
                String longDate = year + ":" + month + ":" + day + " 12:10:00";
                final List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("type", "newprogress"));
                nameValuePairs.add(new BasicNameValuePair("thumb[0]", smallImageBase64.get(i)));
                nameValuePairs.add(new BasicNameValuePair("resized[0]", bigImageBase64.get(i)));
                nameValuePairs.add(new BasicNameValuePair("chid", String.valueOf(progressChild.getId())));
                nameValuePairs.add(new BasicNameValuePair("rowid", aolObject.getItemKey()));
                nameValuePairs.add(new BasicNameValuePair("queueName", queuename));
                nameValuePairs.add(new BasicNameValuePair("queueCount", String.valueOf(bigImageBase64.size())));
                nameValuePairs.add(new BasicNameValuePair("aid", TotalApp.AID));
                nameValuePairs.add(new BasicNameValuePair("exifDateTime[0]", shortDate));
                nameValuePairs.add(new BasicNameValuePair("date[0]", longDate));
                nameValuePairs.add(new BasicNameValuePair("title[0] ", timeTakeImage.get(i * 3 + 1)));
                nameValuePairs.add(new BasicNameValuePair("description[0]", timeTakeImage.get(i * 3 + 2)));
                nameValuePairs.add(new BasicNameValuePair("cookie", BasicCookie.getJson(ProgressUploadPhoto.this)));
                nameValuePairs.add(new BasicNameValuePair("user_id", TotalApp.AID));


                // Outcome keys are added only when one was collected for this photo index, each as
                // an indexed progressItemsPaths field.
                if (i < duplicateModels.size()) {
                    if (duplicateModels.get(i) != null) {
                        List<String> paths = duplicateModels.get(i);
                        for (int j = 0; j < duplicateModels.get(i).size(); j++) {
                            nameValuePairs.add(new BasicNameValuePair("progressItemsPaths[" + j + "]", paths.get(j)));
                        }
                    }
                }
                // A final copy of the index is needed for the lambda below.
                final int photoIndex = i;
                // Broadcasts each progress value as "video_change"; when the queued item whose
                // uuid matches this photo's UUID is found, the intent also carries that uuid and
                // the photo flag, and at 100 the item is removed from the global queue.
                ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {
                    LogApp.debug("uploadService", "progress " + progress);
                    Intent intent = new Intent("video_change");
                    intent.putExtra("progress", ((int) progress));
                    // The label lets the inner loop stop both loops once the match is found.
                    outer:
                    for (int k = 0; k < TotalApp.uploadPhotos.size(); k++) {
                        for (int i1 = 0; i1 < uploadId.size(); i1++) {
                            if (i1 == photoIndex && TotalApp.uploadPhotos.get(k).getUuid().toString().equals(uploadId.get(i1).toString())) {
                                intent.putExtra("uuid", TotalApp.uploadPhotos.get(k).getUuid().toString());
                                intent.putExtra("photo", true);
                                if (progress == 100)
                                    TotalApp.uploadPhotos.remove(k);
                                break outer;
                            }
                        }
                    }
                    broadcastManager.sendBroadcast(intent);
                };

                try {
                    final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
                    OtherUtils.showLog("uploadService", "entity " + formEntity);
                    // The wrapper reports upload progress of the form body through the callback
                    // above.
                    httpPost.setEntity(new ProgressHttpEntityWrapper(formEntity, progressCallback));
                    final HttpResponse resp = httpClient.execute(httpPost);
                    OtherUtils.showLog("uploadService", "response " + resp);
                    in = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
                    // Only the first line of the response is kept and returned.
                    line = in.readLine();
                    in.close();
                    OtherUtils.showLog("uploadService", "line " + line);
                    // Reported only on success, which drives onProgressUpdate for this index.
                    publishProgress(i);
                    numUpload = i;
                } catch (Exception e) {
                    OtherUtils.showLog("uploadService", "e " + e.getMessage());
                    e.printStackTrace();
                    wasError = true;
                }

            }
            return line;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!ActivityNavigateMoxy.isVisibleActivity && !wasError) {
                ToastUtilsKt.showSuccess(ProgressUploadPhoto.this, getString(R.string.crouton_complete));
            }

            mBuilder.setContentText(getString(wasError ? R.string.photo_uploading_error : R.string.progress_upl_photocompelte));
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            bigImageBase64.clear();
            smallImageBase64.clear();
            linearLayout.removeAllViews();
            // Passing false hides the upload button, leaving only the add card and the hidden
            // button row.
            addButtonUploadToServer(linearLayout, progressChild.getId(), false);
            LocalBroadcastManager.getInstance(ProgressUploadPhoto.this).sendBroadcast(new Intent("progress_changed"));
        }
    }
}
