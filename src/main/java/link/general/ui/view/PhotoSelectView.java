/*
 * Lets the user attach up to six photos for a child record by picking from the device gallery, a
 * strip of device images, the camera, or photos already attached. Clicking the upload view checks
 * permissions, tells the PhotoIdentifier host, and asks MediaSizeAvailable whether photos may be
 * added; its showPhotoSize callback then fills and shows a bottom-sheet dialog. Each choice starts
 * another activity or calls the host, and the results come back as local broadcasts carrying this
 * view's uuid. Those broadcasts update the attached list kept in the view tag, the upload or
 * manage label and the limit flags. The receivers listen only while the view is attached to a
 * window.
 */
package link.general.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.galleries.MediaSizeAvailable;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.ui.PhotoUploadActivity;
import link.general.models.BaseChild;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.ImageQuickSelectAdapter;
import link.general.utils.AppUtils;
import link.general.utils.CroutonUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;

/**
 * Acts as the click listener of its own upload view and as the ShowPhotoSize callback that
 * MediaSizeAvailable.getPhotoSize answers through showPhotoSize.
 */
public class PhotoSelectView extends RelativeLayout implements View.OnClickListener, MediaSizeAvailable.ShowPhotoSize{

    /**
     * When set, this handler takes over from the default start of PhotoUploadActivity after a
     * quick-select pick; by then the chosen paths are already in CustomGalleryActivity.allPath.
     */
    public interface UploadPhotoHandler {
        void onUploadPhotoOption();
    }

    public PhotoUploadView uploadMediaView;
    private BaseChild personModel;

    /**
     * Cap on photos, counting remote ones and attached ones not marked removed; getChooser and
     * both receivers compare against it.
     */
    public static final int LIMIT_ELEMENT = 6;
    public static final String SELECTOR_NOTIFY_PHOTO = "notify_PhotoSelectorView";
    public static final String SELECTOR_NOTIFY_PHOTO_REMOVED = "notify_PhotoSelectorView_removed";
    public static final String SELECTOR_NOTIFY_ADDDED = "notify_PhotoAdded_View";
    public static final String SELECTOR_NOTIFY_UPDATED = "notify_PhotoUPDATED_View";
    /**
     * Every broadcast must carry this extra equal to this instance's uuid, or both receivers
     * ignore it, so several of these views on one screen stay apart.
     */
    public static final String SELECTOR_NOTIFY_UUID = "notify_UUID_View";
    public static final String SELECTOR_NUM = "num_View";
    /**
     * These request codes also serve as the "num" extra that picks the branch in onReceive.
     */
    public static final int SELECTOR_GALLERY_PHOTO = 200;
    public static final int SELECTOR_CAMERA_PHOTO = 201;
    public static final int SELECTOR_EXISTING_PHOTO = 202;
    List<PhotoAddedModel> addedModels;
    /**
     * Random per instance from init; replacing it through setUuid changes which broadcasts this
     * view accepts.
     */
    private String uuid;
    /**
     * True when the tag list holds at least one model not marked removed after the last broadcast;
     * getChooser shows the existing-photo option only then.
     */
    public boolean isPhotoAdded;
    /**
     * Cleared by the gallery, quick-select and camera options and set by the existing-photo
     * option.
     */
    public boolean isAdded = false;
    public boolean isLimited = false;
    public boolean isPhotoAdded() {
        return isPhotoAdded;
    }

    public void setPhotoAdded(boolean photoAdded) {
        isPhotoAdded = photoAdded;
    }

    private RecyclerView rvImages;
    public TextView tvPhotoChoice, tvCameraChoice, tvExistingPhoto;
    /**
     * Temp file made by the camera option; the camera branch of onReceive passes it on to
     * PhotoUploadActivity.
     */
    private File photo;
    private PhotoIdentifier photoIdentifier;

    public PhotoIdentifier getPhotoIdentifier() {
        return photoIdentifier;
    }

    public void setPhotoIdentifier(PhotoIdentifier photoIdentifier) {
        this.photoIdentifier = photoIdentifier;
    }

    public BaseChild getPersonModel() {
        return personModel;
    }

    public void setPersonModel(BaseChild personModel) {
        this.personModel = personModel;
    }

    /**
     * Reloaded from the device each time getChooser runs; defaultListenerSelector reads its
     * isSeleted flags.
     */
    private ArrayList<CustomGallery> listImages;
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private UploadPhotoHandler uploadPhotoHandler;
    
    /**
     * Callbacks into the host; it must be set before the view is clicked, because onClick and the
     * camera and existing-photo options call it directly.
     */
    public interface PhotoIdentifier {
        void checkPhoto(String uuid);
        void checkRemoteExistingPhoto(List<PhotoAddedModel> innerModels,String uuid);
        void takeFile(File photo);
    }
    
    public PhotoSelectView(Context context) {
        super(context);
        init(context);
    }
    
    public PhotoSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * The dialog is built once here, before any click, because getChooser only refills and shows
     * it.
     */
    private void init(Context context) {
        inflate(getContext(), R.layout.layout_photo_select_view, this);
        uploadMediaView     = findViewById(R.id.photo_upload_view);
        uploadMediaView.setOnClickListener(this);
        initBottomDialog(getContext());
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Delegates to the public onReceive so the same handling can also be called directly with an
     * intent.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PhotoSelectView.this.onReceive(context, intent);}};
    /**
     * Only recomputes isLimited, leaving the tag, label and isPhotoAdded as they were. Example: 7
     * models, 2 removed gives 5, below 6, so isLimited becomes false.
     */
    BroadcastReceiver receiverRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!uuid.equals(intent.getStringExtra(SELECTOR_NOTIFY_UUID))) {
                return;
            }
            List<PhotoAddedModel> addedModels = intent.getParcelableArrayListExtra(SELECTOR_NOTIFY_ADDDED);
            if (addedModels != null) {
                int countRemoved = 0;
                for (int i = 0; i < addedModels.size(); i++) {
                    if(addedModels.get(i).isRemoved()) countRemoved += 1;
                }
                LogApp.debug("PhotoSelect","addedModels.size() "+addedModels.size());
                LogApp.debug("PhotoSelect","countRemoved "+countRemoved);
                isLimited = addedModels.size() - countRemoved >= LIMIT_ELEMENT;
                LogApp.debug("PhotoSelect", "defaultListenerSelector");
            }
        }
    };

    /**
     * Opens the multi-choice gallery with the allowance from the latest getChooser; the hosting
     * activity receives the result under SELECTOR_GALLERY_PHOTO.
     */
    final View.OnClickListener defaultListenerGallery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            isAdded = false;
            Intent i = new Intent(getContext(), CustomGalleryActivity.class);
            i.putExtra("photo_limit",limitPhotoGeneral);
            ((Activity) getContext()).startActivityForResult(i, SELECTOR_GALLERY_PHOTO);
        }
    };

    /**
     * Collects the thumbnails checked in the strip; with none checked it just closes the dialog.
     */
    final View.OnClickListener defaultListenerSelector = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogApp.debug("PhotoSelect","defaultListenerSelector");
            dialog.dismiss();
            isAdded = false;
            List<CustomGallery> selectedImages = new ArrayList<>();
            for (int i = 0; i < listImages.size(); i++) {
                if (listImages.get(i).isSeleted)
                    selectedImages.add(listImages.get(i));
            }
            if (selectedImages.size() == 0) {
                return;
            }

            // The shared static arrays are sized to the selection; only allPath is filled here,
            // while resized and thumbnail get the same length but stay unfilled.
            CustomGalleryActivity.allPath = new String[selectedImages.size()];
            CustomGalleryActivity.resized = new String[selectedImages.size()];
            CustomGalleryActivity.thumbnail = new String[selectedImages.size()];

            for (int i = 0; i < selectedImages.size(); i++) {
                CustomGalleryActivity.allPath[i] = selectedImages.get(i).sdcardPath;
            }
            // Without a handler, PhotoUploadActivity gets the gallery code, this uuid so its
            // broadcasts come back here, the child and any attached list from the tag.
            if (uploadPhotoHandler != null) uploadPhotoHandler.onUploadPhotoOption();
            else{
                Intent intent = new Intent(getContext(), PhotoUploadActivity.class);
                intent.putExtra("num", SELECTOR_GALLERY_PHOTO).
                        putExtra(SELECTOR_NOTIFY_UUID,uuid).
                        putExtra("baby",personModel);
                if (getTag() != null)
                    intent.putExtra("innerModels",(Serializable) getTag());
                ((ActivityNavigateMoxy) getContext()).startActivityForResult(intent, PhotoUploadActivity.PHOTO_UPLOAD_REQUEST_CODE);
            }

        }
    };

    public void setUploadPhotoHandler(UploadPhotoHandler uploadPhotoHandler) {
        this.uploadPhotoHandler = uploadPhotoHandler;
    }

    /**
     * Works in two modes: a broadcast with an added-models list updates state, one without it
     * redirects to PhotoUploadActivity according to SELECTOR_NUM.
     */
    public void onReceive(Context context, Intent intent) {
        if (!uuid.equals(intent.getStringExtra(SELECTOR_NOTIFY_UUID))) {
            return;
        }
        List<PhotoAddedModel> addedModels = intent.getParcelableArrayListExtra(SELECTOR_NOTIFY_ADDDED);
        LogApp.debug("PhotoSelect","addedModels "+addedModels);
        if ( addedModels != null) {
            int countRemoved = 0;
            for (int i = 0; i < addedModels.size(); i++) {
                if(addedModels.get(i).isRemoved()) countRemoved += 1;
            }
            LogApp.debug("PhotoSelect","addedModels.size() "+addedModels.size());
            LogApp.debug("PhotoSelect","countRemoved "+countRemoved);
            // Example: 8 models with 2 removed gives 6, which reaches the cap, so isLimited
            // becomes true.
            isLimited = addedModels.size() - countRemoved >= LIMIT_ELEMENT;
            // A list whose models are all marked removed is treated like an empty one.
            isPhotoAdded = false;
            for (int i = 0; i < addedModels.size(); i++) {
                LogApp.debug("PhotoSelect","isRemoved "+addedModels.get(i).isRemoved());
                if (!addedModels.get(i).isRemoved()) {
                    isPhotoAdded = true;
                    break;
                }
            }
            if (isPhotoAdded) {
                uploadMediaView.setText(getContext().getString( R.string.photo_action_title_manage));
                // Unless the broadcast is flagged as an update, the models already in the tag are
                // appended after the incoming ones; with the flag, the incoming list replaces the
                // tag outright.
                if (!intent.getBooleanExtra(SELECTOR_NOTIFY_UPDATED,false) && getTag() != null) {
                    addedModels.addAll((List<PhotoAddedModel>) getTag());
                }
                setTag(addedModels);
            } else{
                uploadMediaView.setText(getContext().getString(R.string.photo_action_title_upload));
                // Clearing the tag makes getChooser count zero attached photos and hide the
                // existing-photo option.
                setTag(null);
            }
            return;
        }
        LogApp.debug("PhotoSelect","addedModels == null ");
        // Defaults to the gallery code when the extra is missing; only the gallery and camera
        // codes start the activity, and any other value builds the intent without using it.
        int num = intent.getIntExtra(SELECTOR_NUM, SELECTOR_GALLERY_PHOTO);
        Intent intentRedirect = new Intent(getContext(), PhotoUploadActivity.class);
        intentRedirect.putExtra("num", num).
                putExtra("baby",personModel).putExtra(SELECTOR_NOTIFY_UUID,uuid);
        if (getTag() != null)
            intentRedirect.putExtra("innerModels", (Serializable) getTag());
        if(num == SELECTOR_GALLERY_PHOTO){
            ((ActivityNavigateMoxy) getContext()).startActivityForResult(intentRedirect, PhotoUploadActivity.PHOTO_UPLOAD_REQUEST_CODE);
        }else if(num == SELECTOR_CAMERA_PHOTO){
            // Holds the file from the camera option, or null if the camera was never chosen on
            // this instance.
            intentRedirect.putExtra("photo", photo);
            ((ActivityNavigateMoxy) getContext()).startActivityForResult(intentRedirect, PhotoUploadActivity.PHOTO_UPLOAD_REQUEST_CODE);
        }
    }
    
    @Override
    public void onClick(View view) {
        // Stops here when permissions had to be requested; the user must click again after
        // granting them.
        if(!OtherUtils.requestPermissionsIfNeed(AppUtils.getActivity(view.getContext()))) return;
        photoIdentifier.checkPhoto(uuid);
        new MediaSizeAvailable().getPhotoSize(getContext(),this);

    }

    /**
     * Broadcasts sent while the view is detached are missed, because both receivers are
     * unregistered in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                receiver, new IntentFilter(SELECTOR_NOTIFY_PHOTO));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                receiverRemoved, new IntentFilter(SELECTOR_NOTIFY_PHOTO_REMOVED));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiverRemoved);
    }

    @Override
    public void showPhotoSize(boolean isInited) {
        // A false answer shows the limit message instead of the chooser.
        if(isInited)getChooser(getContext());
        else CroutonUtils.showMsgFailure(AppUtils.getActivity(getContext()),getContext().getString(R.string.limitPhoto));
    }

    private Dialog dialog;
    /**
     * Builds a full-width, cancelable dialog anchored at the bottom; camera, existing-photo and
     * cancel get fixed listeners here, while the gallery option and the image strip are rewired in
     * getChooser on each opening.
     */
    public void initBottomDialog(final Context context){
        View bottomSheet = View.inflate(context, R.layout.layout_bottom_sheet_select_photo, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
        rvImages = bottomSheet.findViewById(R.id.listItems);
        rvImages.setLayoutManager(linearLayoutManager);
        dialog = new Dialog(context, R.style.MaterialDialogSheet);
        dialog.setContentView(bottomSheet);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        LogApp.debug(getClass().getName(), "bottomSheet "+bottomSheet);
        tvPhotoChoice       = bottomSheet.findViewById(R.id.tvPhotoChoice);
        tvCameraChoice      = bottomSheet.findViewById(R.id.tvCameraChoice);
        tvExistingPhoto     = bottomSheet.findViewById(R.id.tvExistingPhoto);
        TextView tvCancel            = bottomSheet.findViewById(R.id.tvCancel);

        tvCameraChoice.setOnClickListener(view -> {
            dialog.dismiss();
            isAdded = false;
            photo = ImageUtils.createTempFile(context);
            // If the temp file cannot be created, the dialog is already closed and no camera is
            // started.
            if (photo == null) {
                return;
            }
            // The host receives the file before the camera starts, so it can read the file when
            // the capture result arrives.
            photoIdentifier.takeFile(photo);
            // The FileProvider authority comes from a string resource, and the grant flags let the
            // camera app write into the file.
            Uri photoUri = FileProvider.getUriForFile(context,context.getString(R.string.fileprovider_name), photo);
            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            AppUtils.getActivity(view.getContext()).startActivityForResult(takePictureIntent, SELECTOR_CAMERA_PHOTO);
        });
        tvExistingPhoto.setOnClickListener(v -> {
            dialog.dismiss();
            isAdded = true;
            // The tag may be null here when nothing is attached; the host receives it as is,
            // together with the uuid.
            List<PhotoAddedModel> addedModels = (List<PhotoAddedModel>) getTag();
            LogApp.debug("PhotoSelect", "tvExistingPhoto " + addedModels);
            photoIdentifier.checkRemoteExistingPhoto(addedModels,uuid);
        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    public File getPhoto(){
        return photo;
    }

    /**
     * Number of remote photos, set by the host; it is subtracted from the cap in getChooser.
     */
    public int limitedFromRemote = 0;
    int limitPhotoGeneral = 0;
    /**
     * Rebuilds the dialog content on every call, so a changed tag or remote count shows up the
     * next time the chooser opens.
     */
    public void getChooser(Context context){
        if(isPhotoAdded) tvExistingPhoto.setVisibility(View.VISIBLE);
        else tvExistingPhoto.setVisibility(View.GONE);
        tvPhotoChoice.setOnClickListener(defaultListenerGallery);
        tvPhotoChoice.setText(getContext().getString(R.string.general_photo_library_dialog_item));
        listImages = ImageUtils.getAllShownImagesPath(context);
        ImageQuickSelectAdapter photoQuickSelect = new ImageQuickSelectAdapter(context, listImages, tvPhotoChoice,true,defaultListenerGallery, defaultListenerSelector);
        // Photos already attached, not counting the ones marked as removed
        int sizeAdded = 0;
        if(getTag() != null){
            List<PhotoAddedModel> elementsList = (List<PhotoAddedModel>) getTag();
            sizeAdded = elementsList.size();
            int countRemoved = 0;
            for (int i = 0; i < elementsList.size(); i++) {
                if(elementsList.get(i).isRemoved()) countRemoved +=1;
            }
            sizeAdded -= countRemoved;
        }
        // Example: 2 remote photos and a tag of 3 models with 1 removed gives 6 - 2 - 2 = 2 more
        // picks. With 4 remote and 3 attached, 6 - 7 = -1 is raised to 0.
        limitPhotoGeneral = Math.max(0, LIMIT_ELEMENT - limitedFromRemote - sizeAdded);
        LogApp.debug("PhotoSelect","limitedFromRemote "+limitedFromRemote);
        LogApp.debug("PhotoSelect","addedSize "+sizeAdded);
        // Zero hides the pick options; the count is kept at zero when remote plus attached
        // exceed six.
        if(limitPhotoGeneral == 0){
            tvPhotoChoice.setVisibility(View.GONE);
            tvCameraChoice.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
        }else{
            tvPhotoChoice.setVisibility(View.VISIBLE);
            tvCameraChoice.setVisibility(View.VISIBLE);
            rvImages.setVisibility(View.VISIBLE);
        }
        // The adapter is handed the same allowance, so the strip cannot select more than the
        // gallery would allow.
        photoQuickSelect.setLimit(limitPhotoGeneral);
        rvImages.setAdapter(photoQuickSelect);
        // Runs after the visibility branch, so an empty device gallery hides the strip even when
        // picks are still allowed.
        if(listImages.size() == 0) rvImages.setVisibility(GONE);

        dialog.show();
    }

}
