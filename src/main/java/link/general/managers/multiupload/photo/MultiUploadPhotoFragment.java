/*
 * Builds a screen where the user collects photos into upload groups, tags each photo with a date,
 * title, description, children and AOL items, and then sends them all in one batch. Tapping a
 * group's media view checks the photo quota and opens a camera or gallery chooser; results pass
 * through LoadPhotoTask, which decodes each image and adds one row per photo through initPhoto.
 * photoAddedModels mirrors the view tree, with one inner list per group and one model per row, and
 * collectInfo, row removal and the save path all depend on those indices matching. Saving runs
 * proceedProcedure, then a quota request through the presenter, then collectInfoAndSave and
 * finally savePhotos.
 */
package link.general.managers.multiupload.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.MediaSizeAvailable;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.admin_side.galleries.models.GalleryConstants;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomPhotoFragment;
import link.general.ui.activity.BottomPhotoFragmentListener;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.UploadMediaView;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ToastUtilsKt;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;
import link.general.utils.rest.IGeneralChildren;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiUploadPhotoFragment extends BaseOverviewFragment implements MediaSizeAvailable.ShowPhotoSize,
        MultiUploadPhotoView, IGeneralAdmins, BottomPhotoFragmentListener {

    /**
     * Cap on photos per batch: savePhotos refuses more than this many in total, and
     * onGallerySelected limits the picker to this cap minus limitedFromUploaded.
     */
    public static final int LIMIT_ELEMENT = 16;
    private LinearLayout llPhotoContent;
    Button btnSaveAll;
    private LinearLayout llCurrPhotoData;
    private MediaExitDialog exitDialog;

    @InjectPresenter
    MultiUploadPhotoPresenter presenter;

    @ProvidePresenter
    public MultiUploadPhotoPresenter getPresenter() {
        Bundle arguments = getArguments();
        // The presenter runs in the old mode when the "old_progress" argument is true or when
        // TotalApp reports the Scottish region.
        boolean isOldProcess = (arguments != null && arguments.getBoolean("old_progress")) || TotalApp.isRegionScottish();
        return new MultiUploadPhotoPresenter(getActivity(), isOldProcess);
    }

    /**
     * Temp file that the camera writes into; LoadPhotoTask reads its path for any result that is
     * not a gallery result, so it must be set before such a result arrives.
     */
    public File photo;
    /**
     * Outer index is the position of a group view in llPhotoContent, and inner index is the
     * position of a row in that group's llPhotoData; a group list is created only when its first
     * photo loads.
     */
    public List<List<PhotoAddedModel>> photoAddedModels;
    DialogPhoto dialogPhoto;

    /**
     * Registered for "pending_photo_uploaded" in initView and unregistered in onDestroy; its
     * handler takes no action.
     */
    private final BroadcastReceiver receiverPhotos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiverPhotos);
        }
    }

    @Override
    public void initView(View view) {

        // Listen for pending photo uploads
        localBroadcastManager.registerReceiver(receiverPhotos, new IntentFilter("pending_photo_uploaded"));
        // The admin list comes back through setAdmins, which sets administrator for the upload
        // task.
        new GeneralRequest().getListAdmins(applicationContext, MultiUploadPhotoFragment.this, false);

        // The children list fills child_list, which savePhotos uses to name the child when exactly
        // one is selected.
        new GeneralRequest().getListChildren(applicationContext, mIGeneralChildren);

        dialogPhoto = new DialogPhoto();

        photoAddedModels = new ArrayList<>();

        llPhotoContent = view.findViewById(R.id.llPhotoContent);
        btnSaveAll = view.findViewById(R.id.btnSaveAll);
        setInfocellHelperView(view.findViewById(R.id.tvBody));

        // Starts with one group; its remove button stays hidden until addPhotoElement sees more
        // than one group.
        addPhotoElement();
        Button btnAddPhoto = view.findViewById(R.id.btnAddPhoto);

        // The add-group button is hidden, so in normal use there is a single group.
        btnAddPhoto.setVisibility(View.GONE);
        btnAddPhoto.setOnClickListener(v -> {
            addPhotoElement();
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
            }
        });

        // Scans every row in every group; if any row has five or more children selected, a
        // confirmation dialog is shown whose Yes button still continues to proceedProcedure. For
        // example, rows with 2 and 5 children trigger the warning, while rows with 2 and 4 go
        // straight on. The break leaves only the inner loop, but the flag stays set.
        btnSaveAll.setOnClickListener(v -> {
            boolean isCheckSize = false;
            for (int j = 0; j < llPhotoContent.getChildCount(); j++) {
                LinearLayout llPhotoDataInside = llPhotoContent.getChildAt(j).findViewById(R.id.llPhotoData);
                for (int i = 0; i < llPhotoDataInside.getChildCount(); i++) {

                    View layoutView = llPhotoDataInside.getChildAt(i);

                    ChildSelectorView childSelectorView = layoutView.findViewById(R.id.childSelector);

                    // The selector's tag holds the selected child ids as strings; a null tag means
                    // nothing has been chosen yet, and that row is skipped.
                    if (childSelectorView.getTag() != null) {
                        final int MAX_SELECTED_CHILDREN = 5;
                        @SuppressWarnings("unchecked")
                        List<String> selectedChildren = (List<String>) childSelectorView.getTag();

                        if (selectedChildren.size() >= MAX_SELECTED_CHILDREN) {
                            isCheckSize = true;
                            break;
                        }
                    }
                }
            }

            if (isCheckSize) {
                showChildrenCountWarning("");
            } else {
                proceedProcedure();
            }
        });

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Acting only on ACTION_UP handles each back press once, and returning true consumes both
        // key events. The check counts groups, not photos, so a group whose photos were all
        // removed still brings up the exit dialog.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (getActivity() != null) {
                    if (photoAddedModels == null || (photoAddedModels != null && photoAddedModels.size() <= 0)) {
                        getActivity().onBackPressed();
                    } else {
                        exitDialog = new MediaExitDialog(getActivity());
                        exitDialog.setPositiveListener((dialog1, which) -> requireActivity().onBackPressed());
                        exitDialog.show();
                    }
                }
                return true;
            }

            return false;
        });
    }

    /**
     * Copies each row's form values into the model at the same group and row index; it walks the
     * views in the same nested order that photoAddedModels uses.
     */
    private void collectInfo() {

        for (int j = 0; j < llPhotoContent.getChildCount(); j++) {
            LinearLayout llPhotoDataInside = llPhotoContent.getChildAt(j).findViewById(R.id.llPhotoData);

            for (int i = 0; i < llPhotoDataInside.getChildCount(); i++) {

                View layoutView = llPhotoDataInside.getChildAt(i);
                TextInputField edtDate = layoutView.findViewById(R.id.edtDate);
                TextInputField edtTitle = layoutView.findViewById(R.id.edtTitle);
                TextInputField edtDesc = layoutView.findViewById(R.id.edtDesc);
                ChildSelectorView selectorView = layoutView.findViewById(R.id.childSelector);

                // May be null when no child was picked; the null is stored as the model's child
                // ids, and proceedProcedure treats it as missing.
                @SuppressWarnings("unchecked")
                List<String> selectedIds = (List<String>) selectorView.getTag();

                OtherUtils.showLog("MultiUpload", "list first "+selectedIds);

                List<MediaDuplicateModel> selected = new ArrayList<>();

                // Each selected AOL item, read from the view's R.id.selectedEyos tag, becomes one
                // MediaDuplicateModel built from its type, tab and item keys; this count later
                // multiplies the quota cost.
                AOLSelectorViewMulti aolSelectorView = layoutView.findViewById(R.id.aolSelector);
                if (aolSelectorView != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<AOLInteractItemModel> parents = (ArrayList<AOLInteractItemModel>) aolSelectorView.getTag(R.id.selectedEyos);

                    if( parents != null && !parents.isEmpty() ) {
                        for( int n = 0; n < parents.size(); n++ ) {
                            AOLInteractItemModel interactItemModel = parents.get( n );
                            selected.add( new MediaDuplicateModel(interactItemModel.getTypeKey(), interactItemModel.getTabKey(), interactItemModel.getItemKey()) );
                        }
                    }
                }

                PhotoAddedModel photoAddedModel = photoAddedModels.get(j).get(i);
                photoAddedModel.setDateFormatted(edtDate.getText().toString());
                // The date field shows formatted text, but its tag holds the stored date value,
                // which is kept separately.
                photoAddedModel.setDate(edtDate.getEditField().getTag().toString());
                photoAddedModel.setTitle(edtTitle.getText().toString());
                photoAddedModel.setDesc(edtDesc.getText().toString());
                photoAddedModel.setDuplicateModels( selected );
                photoAddedModel.setChildIds( selectedIds );

                OtherUtils.showLog("MultiUpload", "list "+selectedIds);
            }
        }
    }

    /**
     * Dialog that cannot be cancelled; Yes continues the save and Cancel only closes it. childId
     * fills both placeholders of the message, and the save button passes an empty string.
     */
    public void showChildrenCountWarning(final String childId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.application_alert_yes),
                (dialog, which) -> proceedProcedure());
        builder.setNegativeButton(getString(R.string.application_item_cancel), (dialog, which) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.application_selectChild_count_warning_android, childId, childId));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Checks the batch, then asks for the remaining photo quota only if every group has at least
     * one photo and every photo has at least one child.
     */
    public void proceedProcedure(){
        boolean isPhotoPresent = false;
        // Ends true only if each group is non-empty; one empty group sets it to false and stops,
        // and an empty outer list leaves it false.
        for (int i = 0; i <photoAddedModels.size(); i++) {
            if (photoAddedModels.get(i).size() > 0) {
                isPhotoPresent = true;
            } else {
                isPhotoPresent = false;
                break;
            }
        }

        boolean isChildrenPresent = false;

        // Must run before the child check so each model holds the current selector values.
        collectInfo();

        // Skips empty groups and stops at the first photo with null or empty child ids. For
        // example, with groups [2 children, 1 child] and [none], the result is false.
        outerloop:
            for (int i = 0; i < photoAddedModels.size(); i++) {
                if (photoAddedModels.get(i).size() > 0) {
                    for (int j = 0; j < photoAddedModels.get(i).size(); j++) {
                        OtherUtils.showLog("MultiUpload", "getChildIds "+photoAddedModels.get(i).get(j).getChildIds());
                        if (photoAddedModels.get(i).get(j).getChildIds() != null &&
                            photoAddedModels.get(i).get(j).getChildIds().size() > 0) {
                            isChildrenPresent = true;
                        } else {
                            isChildrenPresent = false;
                            break outerloop;
                        }
                    }
                }
            }

        // An empty batch also reaches this alert, because isChildrenPresent keeps its false start
        // value.
        if (!isChildrenPresent) {
            showAlertDialog(getString(R.string.photographs_upload_alert_selectChildren));
        }

        // When children are present but some group is empty, no message is shown and nothing is
        // sent.
        if (isPhotoPresent && isChildrenPresent) {
                presenter.getPhotoSize();
            }

    }

    /**
     * Each photo costs its child count times its AOL item count, and either factor counts as 1
     * when missing; the two checks below together add that product for every photo. For example, a
     * photo with 3 children and 2 AOL items costs 6, and one with a single child and no AOL costs
     * 1, so the total is 7, and the batch is saved only if the available quota is at least 7.
     */
    private void collectInfoAndSave(long mediaInTotalAvailable) {
                OtherUtils.showLog("MultiUpload", "photoAddedModels.size() "+photoAddedModels.size());
                long mediaRequired = 1;
                int total = 0;
                for (int i = 0; i < photoAddedModels.size(); i++) {
                    OtherUtils.showLog("MultiUpload", "get "+photoAddedModels.get(i).size());
                    for( int j = 0 ; j < photoAddedModels.get(i).size(); j++ ) {
                        mediaRequired = 1;
                        List<MediaDuplicateModel> duplicateModels = photoAddedModels.get(i).get(j).getDuplicateModels();
                        List<String> list = photoAddedModels.get(i).get(j).getChildIds();
                        if (list != null && list.size() > 0) {
                            mediaRequired *= list.size();
                        }

                        OtherUtils.showLog("MultiUpload", "duplicateModels "+duplicateModels);

                        if (duplicateModels != null && duplicateModels.size() > 0) {
                            mediaRequired *= duplicateModels.size();
                        }
                        if (mediaRequired > 1) {
                            total += mediaRequired;
                        }

                        if (mediaRequired == 1) {
                            total += mediaRequired;
                        }
                    }

                }

            OtherUtils.showLog("MultiUpload", "available "+mediaInTotalAvailable +" / "+total);
                // Equality passes, so a total that uses exactly the remaining quota is still
                // saved.
                if (mediaInTotalAvailable - total >= 0) {
                    savePhotos();
                } else {
                    ToastUtilsKt.showErrorToast(getActivity(), getString(R.string.limitPhoto));
                }
    }

    /**
     * Reached only after proceedProcedure has made sure every group is non-empty, which the get(0)
     * below depends on.
     */
    private void savePhotos() {
        //upload method
        int size = 0;
        for (int i = 0; i < photoAddedModels.size(); i++) {
            size += photoAddedModels.get(i).size();
        }

        // Checks the real number of models, not limitedFromUploaded; 17 or more photos are refused
        // with a toast.
        if (size > LIMIT_ELEMENT) {
            ToastUtilsKt.showErrorToast(getActivity(), getString(R.string.multi_upload_photo_limit_msg, String.valueOf(LIMIT_ELEMENT)));
        } else {
            List<PhotoAddedModel> dataAll = new ArrayList<>();
            int countChild = 0;
            for (int i = 0; i < photoAddedModels.size(); i++) {
                dataAll.addAll(photoAddedModels.get(i));
                // Adds up the child count of only the first photo in each group.
                countChild+=photoAddedModels.get(i).get(0).getChildIds().size();
            }

            String childName = getString(R.string.n_a);
            // A name is looked up only when that sum is exactly 1, by matching child_list ids
            // against the first photo's first child id parsed as an int; otherwise the upload task
            // gets the "n/a" string.
            if (countChild == 1) {
                for (int k = 0; k < child_list.size(); k++) {
                    if (child_list.get(k).getId() == Integer.parseInt(dataAll.get(0).getChildIds().get(0))) {
                        childName = child_list.get(k).getFirst_name() + " " + child_list.get(k).getLast_name();
                    }
                }
            }


            // The whole flattened batch goes to one background task along with the admin text and
            // child name.
            new MultiPhotoUploadTask(applicationContext, administrator, childName).execute(dataAll);
            // The form is reset for a new batch: models, counter and camera file are cleared, the
            // views are rebuilt as one empty group, and save is disabled until a photo is added.
            photoAddedModels = new ArrayList<>();
            limitedFromUploaded = 0;
            photo = null;
            llPhotoContent.removeAllViews();
            addPhotoElement();
            btnSaveAll.setEnabled(false);
        }
    }

    /**
     * Adds one group view with its own row container, media picker and remove button to the end of
     * llPhotoContent.
     */
    private void addPhotoElement() {

        View insideView = View.inflate(getActivity(), R.layout.layout_media_multi_upload_item, null);

        llPhotoContent.addView(insideView);

        LinearLayout llPhotoData = insideView.findViewById(R.id.llPhotoData);

        UploadMediaView mediaView = insideView.findViewById(R.id.photo_upload_view);
        // llCurrPhotoData remembers which group the next loaded photos go into; the quota result
        // comes back through showPhotoSize.
        mediaView.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(getActivity())) {
                llCurrPhotoData = llPhotoData;
                new MediaSizeAvailable().getPhotoSize(MultiUploadPhotoFragment.this.getActivity(), MultiUploadPhotoFragment.this);
            }
        });

        View btnRemovePhoto = insideView.findViewById(R.id.btnRemovePhoto);
        // The group's view index is also its index in photoAddedModels, so both are removed at the
        // same position to keep them aligned. The size guard covers a group that has no photos yet
        // and so has no list.
        btnRemovePhoto.setOnClickListener(v -> {
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
                if (llPhotoContent.getChildAt(i).equals(insideView)) {
                    llPhotoContent.removeView(insideView);
                    if (photoAddedModels.size() > i) {
                        photoAddedModels.remove(i);
                    }
                    break;
                }
            }

            llPhotoContent.getChildCount();
            // A single remaining group cannot be removed, so its button is hidden.
            if (llPhotoContent.getChildCount() == 1) {
                View btnRemoveMain = llPhotoContent.getChildAt(0).findViewById(R.id.btnRemovePhoto);
                btnRemoveMain.setVisibility(View.GONE);
            }
        });

        // With two or more groups, both the first group and the new one can be removed.
        if (llPhotoContent.getChildCount() > 1) {
            View btnRemoveMain = llPhotoContent.getChildAt(0).findViewById(R.id.btnRemovePhoto);
            btnRemoveMain.setVisibility(View.VISIBLE);
            btnRemovePhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Count of photos loaded since the last save. LoadPhotoTask increments it once per path, row
     * removal decrements it, and savePhotos resets it; with 10 loaded, the gallery allows up to 6
     * more.
     */
    public int limitedFromUploaded = 0;

    /**
     * Builds the row for one photo; uuid is the local image path, set as the row's tag so AOL
     * results and copy and remove actions can find the row.
     */
    private void initPhoto(final LinearLayout llPhotoData, Bitmap imageSelectedBitmap, String dateTaken,
                           final String uuid) {
        View insideView = View.inflate(getActivity(), R.layout.layout_multi_photo_upload_item, null);
        insideView.setTag(uuid);

        AOLSelectorViewMulti aolSelectorView = insideView.findViewById(R.id.aolSelector);
        aolSelectorView.setText(R.string.select_eyos);
        aolSelectorView.setVisibility(View.VISIBLE);
        aolSelectorView.setUuid(uuid);
        // The AOL selector carries the uuid, and onActivityResult matches its result to this row
        // by that uuid.
        aolSelectorView.setFragmentForResult(this);

        UploadMediaView mediaView = insideView.findViewById(R.id.photo_upload_view);
        mediaView.setImageBitmap(imageSelectedBitmap);
        mediaView.hideText();
        mediaView.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(getActivity())) {
                List<String> list = new ArrayList<>();
                list.add(uuid);
                dialogPhoto.showDialogInsidePhoto(getActivity(), list);
            }
        });

        Button btnCopyPhoto = insideView.findViewById(R.id.btnCopy);
        // Copy is offered only on rows after the first, since it copies from the row above.
        if (llPhotoData.getChildCount() >= 1) {
            btnCopyPhoto.setVisibility(View.VISIBLE);
        }

        ChildSelectorView childSelectorView = insideView.findViewById(R.id.childSelector);
        childSelectorView.setText(getString(R.string.application_selector_selectChildren));
        childSelectorView.setUuid(uuid);

        TextInputField edtDate = insideView.findViewById(R.id.edtDate);

        edtDate.setPickerMode(v -> DateUtils.showDateDialogFormat(getContext(), edtDate.getEditField()));

        // dateTaken is a millisecond timestamp string, from the file's last-modified time, which
        // fills the date field.
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTimeInMillis(Long.parseLong(dateTaken));
        DateUtils.fillDateField(cal, edtDate.getEditField());

        final Button btnRemovePhoto = insideView.findViewById(R.id.btnRemovePhoto);
        btnRemovePhoto.setVisibility(View.VISIBLE);
        // Finds the group index by comparing containers, then removes the model at the row's own
        // position so the models stay aligned with the remaining rows.
        btnRemovePhoto.setOnClickListener(v -> {
            int childCountCurrPhoto = llPhotoData.getChildCount();
            int indexPhotoData = 0;
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
                LinearLayout elementPhotoData = llPhotoContent.getChildAt(i).findViewById(R.id.llPhotoData);
                if (llPhotoData.equals(elementPhotoData)) {
                    indexPhotoData = i;
                    break;
                }
            }
            for (int i = 0; i < childCountCurrPhoto; i++) {
                if (llPhotoData.getChildAt(i).equals(insideView)) {
                    if (photoAddedModels.size() > 0) {
                        limitedFromUploaded-=1;
                        photoAddedModels.get(indexPhotoData).remove(i);
                    }
                }
            }
            llPhotoData.removeView(insideView);

            // After removal, the new first row has no row above it to copy from, so its copy
            // button is hidden.
            if (llPhotoData.getChildCount() >= 1) {
                View view = llPhotoData.getChildAt(0);
                View copyMain = view.findViewById(R.id.btnCopy);
                copyMain.setVisibility(View.GONE);
            }

            // Save is disabled once this group has no rows; rows in other groups do not count
            // here.
            if (llPhotoData.getChildCount() == 0) {
                btnSaveAll.setEnabled(false);
            }
        });

        // Copies the child selection from the row directly above this one, if the row above has
        // one.
        btnCopyPhoto.setOnClickListener(v -> {

            for (int i = 0; i < llPhotoData.getChildCount(); i++) {
                LogApp.debug("MultiUpload", " getChildAt "+ llPhotoData.getChildAt(i) +" / "+insideView);
                if (llPhotoData.getChildAt(i).equals(insideView)) {

                    // For the first row, i - 1 is -1, and ViewGroup.getChildAt returns null, so
                    // nothing is copied.
                    View previousRow = llPhotoData.getChildAt(i - 1);

                    if (previousRow != null) {

                        ChildSelectorView prevSelectorView = previousRow.findViewById(R.id.childSelector);
                        @SuppressWarnings("unchecked")
                        ArrayList<String> selectedIds = (ArrayList<String>) prevSelectorView.getTag();

                        LogApp.debug("MultiUpload", " prevSelectorView "+selectedIds);
                        if (selectedIds != null) {
                            // Copy the previous photo's child selection onto this one

                            Intent data = new Intent();
                            // Passes the previous ids and names in an Intent with the same extras
                            // the selector reads, so onReceive applies them as a normal selection.
                            data.putStringArrayListExtra("selectedChildren", selectedIds);
                            data.putStringArrayListExtra("selectedChildrenNames",
                                    (java.util.ArrayList<String>) prevSelectorView.getTag(R.id.miscData));

                            childSelectorView.onReceive(applicationContext, data);

                            // The AOL selector is tied to a child only when exactly one child is
                            // selected; otherwise its child id is set to 0.
                            if( selectedIds.size() == 1 ) {
                                aolSelectorView.setChildId( Long.parseLong( selectedIds.get( 0 )) );
                            } else {
                                aolSelectorView.setChildId( (long) 0 );
                            }
                        }
                    }
                    break;
                }
            }
        });

        // Adds the row while the group holds at most 30 rows, so a group can reach 31; beyond that
        // a toast is shown and the row is not added.
        if (llPhotoData.getChildCount() <= 30) {
            llPhotoData.addView(insideView);
            btnSaveAll.setEnabled(true);
        } else {
            ToastUtilsKt.showErrorToast(getActivity(), getString(R.string.photo50));
        }
    }

    /**
     * Callback from MediaSizeAvailable: with quota left, the camera or gallery chooser opens with
     * this fragment as its listener; otherwise a limit toast is shown.
     */
    @Override
    public void showPhotoSize(boolean isAvailable) {
        if (isAvailable) {
            BottomPhotoFragment.showPhotoDialog(getActivity(),
                    false,
                    MultiUploadPhotoFragment.this);
        } else {
            ToastUtilsKt.showErrorToast(getActivity(), getString(R.string.limitPhoto));
        }
    }
    /**
     * If no temp file can be made, nothing is launched. The FileProvider URI, with read and write
     * grants, lets the camera app write into photo, which LoadPhotoTask later decodes from
     * onActivityResult.
     */
    @Override
    public void onCameraSelected() {
        photo = ImageUtils.createTempFile(getActivity());

        if (photo == null){
            return;
        }

        Uri photoUploadURI = FileProvider.getUriForFile(getActivity(), getString(R.string.fileprovider_name), photo);

        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUploadURI);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivityForResult(takePictureIntent, GalleryConstants.REQUEST_CODE_IMAGE_FROM_CAMERA);
    }

    /**
     * Limits the picker to the remaining batch room. For example, with 16 already loaded, max is 0
     * and a toast is shown instead.
     */
    @Override
    public void onGallerySelected() {
        int max = LIMIT_ELEMENT - limitedFromUploaded;
        if (max <= 0) {
            ToastUtilsKt.showErrorToast(requireActivity(), getString(R.string.photoLimitDefault,
                    String.valueOf(LIMIT_ELEMENT)));
            return;
        }

        Intent intent = new Intent(getActivity(), CustomGalleryActivity.class);
        intent.putExtra("photo_limit", max);

        startActivityForResult(intent, GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY);
    }

    /**
     * Only items flagged as selected are kept; an empty selection does nothing. Their paths go
     * into the static CustomGalleryActivity.allPath array, which LoadPhotoTask reads.
     */
    @Override
    public void onUploadSelected(List<? extends CustomGallery> images) {
        List<CustomGallery> selectedItems = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).isSeleted) {
                selectedItems.add(images.get(i));
            }
        }
        if (selectedItems.size() == 0){
            return;
        }
        CustomGalleryActivity.allPath = new String[selectedItems.size()];
        CustomGalleryActivity.resized = new String[selectedItems.size()];
        CustomGalleryActivity.thumbnail = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            CustomGalleryActivity.allPath[i] = selectedItems.get(i).sdcardPath;
        }
        // LoadPhotoTask takes its gallery branch only if this code equals
        // GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY; any other code makes it load the
        // camera file.
        new LoadPhotoTask(200, llCurrPhotoData).execute();
    }

    @Override
    public void onViewExisting() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The AOL selector's result carries the selection for one photo row, matched by the uuid
        // stored as that row's tag. findViewById returns only the first llPhotoData in the tree,
        // so only rows of the first upload element are searched.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // AOL Selector Multi View Chosen
                String uuid = data.getStringExtra( "uuid" );
                LinearLayout firstPhotoData = llPhotoContent.findViewById(R.id.llPhotoData);

                final int mCount = firstPhotoData.getChildCount();

                for (int i = 0; i < mCount; i++) {
                    View photoRow = firstPhotoData.getChildAt(i);
                    if (photoRow.getTag().equals(uuid)) {
                        AOLSelectorViewMulti aolSelectorView = photoRow.findViewById(R.id.aolSelector);
                        AOLSelectActivityExtKt.addSelectedAols(data, aolSelectorView);

                        break;
                    }
                }
        } else {
            // Any other successful result, camera or gallery, is loaded into the group that was
            // tapped last.
            if (resultCode == Activity.RESULT_OK) {
                new LoadPhotoTask(requestCode, llCurrPhotoData).execute();
            }
        }
    }

    @Override
    public void showPhotoCountError(String error) {
            if (error != null) {
                ToastUtilsKt.showErrorToast(getActivity(), error);
            }
    }

    /**
     * Reads data.available from the JSON reply as the remaining quota; a malformed reply is only
     * logged, and nothing is saved.
     */
    @Override
    public void showPhotoCountResponse(String response ) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject jsonObjData = jsonObj.getJSONObject("data");
            long remaining = jsonObjData.getLong("available");

            collectInfoAndSave(remaining);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the admin whose uid equals TotalApp.AID and keeps String.valueOf of that entry; the
     * last match wins, and with no match administrator stays unset.
     */
    @Override
    public void setAdmins(Admins admin) {
        for (int i = 0; i < admin.getAdminList().size(); i++) {
                if (!TotalApp.AID.equals("") && TotalApp.AID.equals(admin.getAdminList().get(i).getUid())) {
                    administrator = String.valueOf(admin.getAdminList().get(i));
                }


        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_multi_upload_media;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.duplication_toolbar;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    /**
     * Decodes picked or captured images off the main thread, adds their models to the target group
     * and posts a row for each one to the UI; a progress indicator is shown while it runs.
     */
    private class LoadPhotoTask extends AsyncTask<Void, Void, Bitmap> {

        private long time = 0;
        private int requestCode;
        private LinearLayout llPhotoData;

        LoadPhotoTask(int requestCode, LinearLayout llPhotoData) {
            this.requestCode = requestCode;
            this.llPhotoData = llPhotoData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Position of the target container among the groups; if it is not found, falls back to
         * group 0.
         */
        private int getIndexPhoto() {
            for (int i = 0; i < llPhotoContent.getChildCount(); i++) {
                LinearLayout elementPhotoData = llPhotoContent.getChildAt(i).findViewById(R.id.llPhotoData);
                if (llPhotoData.equals(elementPhotoData)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Reads the EXIF orientation, which stays 0 if the file cannot be read, then decodes a
         * sampled bitmap bounded by 800 by 800, scales it and rotates it to match. Rows are added
         * on the UI thread, because views cannot be changed from doInBackground.
         */
        private void addRightPhotoToList(String imageRectPath, int indexPhoto, List<PhotoAddedModel> photoAddedModelArrayList) {
            int orientation = 0;
            try {
                final ExifInterface exifInterface = new ExifInterface(imageRectPath);
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (IOException e) {
                e.printStackTrace();
            }

            final Bitmap imageSelectedBitmap = ImageUtils.decodeSampledBitmap(imageRectPath, 800, 800);

            Bitmap scaledBitmap = ImageUtils.getScaledBitmap(imageSelectedBitmap, 1);
            final Bitmap decodedSizeBitmap = ImageUtils.rotateBitmap(scaledBitmap, orientation);

            time = new File(imageRectPath).lastModified();

            if (decodedSizeBitmap != null) {
                // add image

                MultiUploadPhotoFragment.this.getActivity().runOnUiThread(() -> {
                    initPhoto(llPhotoData, decodedSizeBitmap, String.valueOf(time), imageRectPath);
                });
                // Uses the group's existing list if there is one; otherwise the passed list
                // becomes a new group. For example, loading three photos into an empty batch adds
                // the list on the first photo and reuses it for the next two.
                if (photoAddedModels.size() > indexPhoto) {
                    photoAddedModelArrayList = photoAddedModels.get(indexPhoto);
                } else {
                    photoAddedModels.add(photoAddedModelArrayList);
                }

                PhotoAddedModel photoAddedModel = new PhotoAddedModel();
                photoAddedModel.setImagePathLocal(imageRectPath);
                photoAddedModel.setBitmap(decodedSizeBitmap);
                photoAddedModelArrayList.add(photoAddedModel);
            }
        }

        /**
         * Both branches add one to limitedFromUploaded for each path before decoding it and return
         * no bitmap; results reach the screen only through initPhoto.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            LogApp.debug("ImageUtils", " LoadPhotoTask doInBackground "+CustomGalleryActivity.allPath);
            if (requestCode == GalleryConstants.REQUEST_CODE_IMAGE_FROM_GALLERY) {
                int indexPhoto = getIndexPhoto();

                List<PhotoAddedModel> photoAddedModelArrayList = new ArrayList<>();
                if (CustomGalleryActivity.allPath != null) {
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        limitedFromUploaded+=1;
                        addRightPhotoToList(CustomGalleryActivity.allPath[i], indexPhoto, photoAddedModelArrayList);

                    }
                }
            } else {
                limitedFromUploaded+=1;
                int indexPhoto = getIndexPhoto();

                List<PhotoAddedModel> photoAddedModelArrayList = new ArrayList<>();
                addRightPhotoToList(photo.getPath(), indexPhoto, photoAddedModelArrayList);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            hideProgress();
        }
    }

    String administrator;
    List<Child> child_list = new ArrayList<>();

    /**
     * Keeps the previous child_list when the response is null.
     */
    final IGeneralChildren mIGeneralChildren = new IGeneralChildren() {
        @Override
        public void setChildren(Children children) {
            if (children != null) {
                child_list = children.getChildList();
            }
        }
    };
}
