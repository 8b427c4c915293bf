/*
 * Shows pending photo and video uploads as a list of cards and keeps them current while the server
 * processes them. initView builds one row per entry in the shared TotalApp.uploadPhotos and
 * TotalApp.uploadItems lists. It tags each row with the item's UUID string and attaches an
 * UploadEditModel to its card. Local broadcasts then update those models. The presenter's status
 * replies arrive in onGotData, which rebroadcasts progress to this same fragment and either polls
 * again a second later or drops the finished item from the shared list. Editing hands the model's
 * fields to EditVideoUploadingActivity, while deletion goes through a confirm dialog, the
 * presenter and onVideoDeleted.
 */
package link.general.managers.uploadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view and as the bottom sheet's click listener; the sheet passes back
 * the UploadEditModel it was opened with.
 */
public class UploadManagerFragment extends BaseOverviewFragment implements UploadManagerContract, DialogItemClickListener<UploadManagerFragment.UploadEditModel> {
    @InjectPresenter
    UploadManagerPresenter presenter;
    /**
     * Extra keys shared by the broadcasts this fragment sends and receives; onGotData writes them
     * and the receivers read them back under the same names.
     */
    public static final String INTENT_VIDEO_NAME = "name";
    public static final String INTENT_VIDEO_RESULT = "result";
    public static final String INTENT_VIDEO_PROGRESS = "progress";
    public static final String INTENT_VIDEO_ID = "id";
    public static final String INTENT_VIDEO_UUID = "uuid";
    public static final String INTENT_VIDEO_TYPE = "type";
    public static final String INTENT_UPD_URL = "upd_url";
    public static final String INTENT_DEL_URL = "del_url";
    public static final String INTENT_VIDEO_ALREADY_UPLOADED = "wasUploaded";

    public static final String INTENT_PHOTO_LOADED = "photo_loaded";

    public static final String INTENT_IS_PHOTO = "photo";

    /**
     * Helper view
     */
    InfocellHelperView infocell;
    private TextView txtVideo, txtPhoto;

    private LinearLayout linearLayout;
    /**
     * Base64 PNG of the card image, set just before the edit screen is started, or null when the
     * card has no image. It is static, so it outlives this fragment instance and is overwritten by
     * each edit.
     */
    public static String currImage;
    AsyncHttpClient asyncHttpClient;
    private InfocellHelperView infoCellStateEmpty;
    private ImageUtils imageUtils;
    /**
     * Schedules the one-second status polls; created in initView and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * True when the fragment arguments carry "parent" set; it switches the title and helper text,
     * hides the status area and is passed on to the edit screen.
     */
    private boolean isParent;
    /**
     * Id of the item the user confirmed for deletion; onVideoDeleted matches it against the card
     * models to know which row to remove.
     */
    private String deletingId;

    /**
     * Moxy calls this to build the presenter, giving it the HTTP client that NetworkUtils sets up
     * for this activity.
     */
    @ProvidePresenter
    public UploadManagerPresenter providePresenter(){
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(getActivity());
        return new UploadManagerPresenter(asyncHttpClient);
    }

    @Override
    public void initView(View view) {
        Bundle b = getArguments();
        if(b!=null){
            isParent = b.getBoolean("parent", false);
        }
        // The storage status area is hidden for parents, and also when admin options exist but
        // their gallery list has neither "photo_stats" nor "video_stats"; with no admin options
        // loaded and not a parent, it stays visible.
        if ((TotalApp.optionsAdmin != null && !(TotalApp.optionsAdmin.getGalleries().contains("photo_stats") || TotalApp.optionsAdmin.getGalleries().contains("video_stats"))) || isParent) {
            view.findViewById(R.id.layoutStatus).setVisibility(View.GONE);
            view.findViewById(R.id.bottomView).setVisibility(View.GONE);
        }
        txtVideo = view.findViewById(R.id.textVideo);
        txtPhoto = view.findViewById(R.id.textPhoto);
        infocell = view.findViewById(R.id.textViewBody);
        if(isParent){
            infocell.setText(getString(R.string.ps_uploadManager_overview_infocell));
        }
        linearLayout = view.findViewById(R.id.layoutForFragmentView);
        // Receivers are registered here and unregistered in onDestroy; each intent action has its
        // own receiver below.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("baby_video_upload"));
        localBroadcastManager.registerReceiver(updateSize, new IntentFilter("video_change"));
        localBroadcastManager.registerReceiver(loaded, new IntentFilter("video_load"));
        localBroadcastManager.registerReceiver(updateVideo, new IntentFilter("video_edit"));

        // Both size requests answer through onGotVideoSize and onGotPhotoSize, which fill txtVideo
        // and txtPhoto.
        presenter.getVideoSize();
        presenter.getPhotoSize();


        // Photo rows are added first, then video rows, so photos appear above videos in the list.
        for (int i = 0; i < TotalApp.uploadPhotos.size(); i++) {
            initView(TotalApp.uploadPhotos.get(i), true);
        }

        // The timer must exist before the first status reply reaches onGotData, which schedules on
        // it.
        timer = new Timer();
        asyncHttpClient = new AsyncHttpClient();

        for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
            // Video entries without a UUID get no row, since rows are found by their UUID tag.
            // Status polling starts only for entries that also have a non-empty file name, which
            // is the key looked up in the status reply.
            if (TotalApp.uploadItems.get(i).getUuid() != null) {
                initView(TotalApp.uploadItems.get(i), false);
                if (TotalApp.uploadItems.get(i).getFileName() != null &&
                        !TotalApp.uploadItems.get(i).getFileName().equals("")) {
                    presenter.getStatusVideo(TotalApp.uploadItems.get(i));
                }
            }
        }

        infoCellStateEmpty = view.findViewById(R.id.info_cell_state_empty);
        infoCellStateEmpty.setText(R.string.uploadManager_no_records);

        validateEmptyState();
    }

    /**
     * Inflates one card row for an upload item. The item must have a UUID, since its string form
     * becomes the row tag that the receivers and onVideoDeleted use to find the row.
     */
    public void initView(UploadItem uploadItem, boolean isPhoto) {
        View itemView = View.inflate(getActivity(), R.layout.upload_item, null);
        itemView.setTag(uploadItem.getUuid().toString());

        String uploadedBy = getString(R.string.n_a);
        // An item already uploaded is shown as converting, otherwise as uploading; the upload
        // receiver may later switch the model to converting.
        String status = uploadItem.isUploaded() ? getString(R.string.gallery_upload_manager_converting) : getString(R.string.gallery_upload_manager_uploading);
        // With a space in the name, the text is split at the first space and rejoined with one
        // space, so "first last" stays "first last". A name without a space is used as is, and an
        // empty one leaves the n/a text.
        if (!TextUtils.isEmpty(uploadItem.getUploadedBy()))
            uploadedBy = uploadItem.getUploadedBy().indexOf(" ") < 0 ? uploadItem.getUploadedBy()
                    : uploadItem.getUploadedBy().substring(0, uploadItem.getUploadedBy().indexOf(" ")) + " " + uploadItem.getUploadedBy().substring(uploadItem.getUploadedBy().indexOf(" ") + 1);
        String childName = getString(R.string.n_a);
        if (!TextUtils.isEmpty(uploadItem.getChildName()))
            childName = uploadItem.getChildName();

        LeftAvatarCard cardUploadItem = itemView.findViewById(R.id.upload_item_card);
        cardUploadItem.showCardStatus();
        cardUploadItem.setTitle(uploadedBy);
        cardUploadItem.setSubTitle(String.format("%1$s %2$s", getString(R.string.uploadManager_item_status), status));

        // For photos the file name field holds a Base64 image that is decoded into the avatar;
        // videos supply a ready bitmap. A null result leaves the card's default avatar.
        Bitmap imageAvatar = isPhoto ? ImageUtils.convertToBitmapFromBase64(uploadItem.getFileName()) : uploadItem.getImg();
        if (imageAvatar != null)
            cardUploadItem.setAvatar(imageAvatar);

        // The action button stays hidden here; click handlers are only attached when a broadcast
        // matches this row.
        cardUploadItem.hideButton1();

        UploadEditModel editModel = new UploadEditModel(uploadItem.getId(),
                uploadItem.getUuid(),
                uploadItem.getType(),
                uploadItem.getDateTaken(),
                uploadItem.getTitle(),
                uploadItem.getDesc(),
                uploadedBy,
                status,
                uploadItem.getDateUploaded(),
                childName,
                imageAvatar);
        // The model lives on the card under its own tag key, separate from the UUID tag on the
        // row, and is read back by every receiver and click handler.
        cardUploadItem.setTag(R.id.upload_item, editModel);
        linearLayout.addView(itemView);
    }

    /**
     * Handles "video_edit". It copies the edited title, description and taken date into the model
     * of each row whose tag equals the UUID, then wires the button and card to open the bottom
     * sheet. Unlike the other receivers, it does not stop at the first match.
     */
    private final BroadcastReceiver updateVideo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuid = intent.getStringExtra(INTENT_VIDEO_UUID);
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String descr = intent.getStringExtra("desc");
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View itemView = linearLayout.getChildAt(i);
                if (itemView.getTag().equals(uuid)) {

                    LeftAvatarCard cardUploadItem = (LeftAvatarCard) itemView;
                    UploadEditModel editModel = (UploadEditModel) cardUploadItem.getTag(R.id.upload_item);
                    editModel.title = title;
                    editModel.desc = descr;
                    editModel.dateTaken = date;
                    cardUploadItem.setTag(R.id.upload_item, editModel);

                    // The handlers read the model from the tag at click time, so later updates by
                    // the receivers are picked up without rewiring.
                    cardUploadItem.getButton1View().setOnClickListener(v -> {
                        UploadEditModel m = (UploadEditModel) cardUploadItem.getTag(R.id.upload_item);
                        showDialogBottom(m);
                    });

                    cardUploadItem.getCardWrapper().setOnClickListener(v -> {
                        UploadEditModel m = (UploadEditModel) cardUploadItem.getTag(R.id.upload_item);
                        showDialogBottom(m);
                    });
                }
            }
        }
    };

    /**
     * Handles "baby_video_upload", which onGotData sends. It updates the first row matching the
     * UUID, and once the result reaches 100 it removes the matching rows.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra(INTENT_VIDEO_NAME);
            String result = intent.getStringExtra(INTENT_VIDEO_RESULT);
            String id = intent.getStringExtra(INTENT_VIDEO_ID);
            String uuid = intent.getStringExtra(INTENT_VIDEO_UUID);
            String type = intent.getStringExtra(INTENT_VIDEO_TYPE);
            boolean wasUploaded = intent.getBooleanExtra(INTENT_VIDEO_ALREADY_UPLOADED, false);

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View itemView = linearLayout.getChildAt(i);
                if (itemView.getTag().toString().equals(uuid)) {
                    LeftAvatarCard cardUploadItem = (LeftAvatarCard) itemView;
                    UploadEditModel editModel = (UploadEditModel) cardUploadItem.getTag(R.id.upload_item);
                    // Id and type are only overwritten when present, so a broadcast lacking them
                    // keeps earlier values; the status is only ever moved to converting here.
                    if (id != null) {
                        editModel.id = id;
                    }
                    if (wasUploaded) {
                        editModel.status = getString(R.string.gallery_upload_manager_converting);
                    }
                    if (type != null) {
                        editModel.galleryType = type;
                    }
                    cardUploadItem.setTag(R.id.upload_item, editModel);

                    cardUploadItem.getButton1View().setOnClickListener(v -> {
                        UploadEditModel m = (UploadEditModel) cardUploadItem.getTag(R.id.upload_item);
                        showDialogBottom(m);
                    });

                    cardUploadItem.getCardWrapper().setOnClickListener(v -> {
                        UploadEditModel m = (UploadEditModel) cardUploadItem.getTag(R.id.upload_item);
                        showDialogBottom(m);
                    });
                    break;
                }
            }

            // The result must parse as an integer. A value of 100 or more, for example "100",
            // counts as finished and the row is removed, while "40" only updates the model.
            if (Integer.parseInt(result) >= 100) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View view = linearLayout.getChildAt(i);
                    if (view.getTag().equals(uuid)) {
                        linearLayout.removeViewAt(i);
                        i = 0;
                    }

                }
                // The empty state follows the shared lists rather than the rows on screen, so it
                // shows only once the item is also gone from TotalApp.uploadItems.
                validateEmptyState();
            }
        }
    };

    /**
     * Registered for "video_change" and unregistered with the others; it does nothing with the
     * intent.
     */
    private final BroadcastReceiver updateSize = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    /**
     * Handles "video_load". It stores the server id and type on the matching model, wires its
     * click handlers and then starts status polling for the matching shared upload item.
     */
    private final BroadcastReceiver loaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String uuid = intent.getStringExtra(INTENT_VIDEO_UUID);
            String type = intent.getStringExtra(INTENT_VIDEO_TYPE);
            String id = intent.getStringExtra(INTENT_VIDEO_ID);

            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                LeftAvatarCard cardUploadItem = (LeftAvatarCard) linearLayout.getChildAt(i);
                if (cardUploadItem.getTag().toString().equals(uuid)) {
                    UploadEditModel editModel = (UploadEditModel) cardUploadItem.getTag(R.id.upload_item);
                    if (id != null) {
                        editModel.id = id;
                    }
                    if (type != null) {
                        editModel.galleryType = type;
                    }
                    cardUploadItem.setTag(R.id.upload_item, editModel);

                    cardUploadItem.getButton1View().setOnClickListener(v -> {
                        UploadEditModel m = (UploadEditModel) cardUploadItem.getTag(R.id.upload_item);
                        showDialogBottom(m);
                    });

                    cardUploadItem.getCardWrapper().setOnClickListener(v -> {
                        UploadEditModel m = (UploadEditModel) cardUploadItem.getTag(R.id.upload_item);
                        showDialogBottom(m);
                    });
                    break;
                }
            }

            // Polling is started for the first shared item whose UUID matches. Entries without a
            // UUID are skipped, and a missing UUID in the intent starts nothing.
            if (TotalApp.uploadItems.size() > 0 && uuid != null) {
                for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                    if (TotalApp.uploadItems.get(i).getUuid() != null && TotalApp.uploadItems.get(i).getUuid().toString().equals(uuid)) {
                        presenter.getStatusVideo(TotalApp.uploadItems.get(i));
                        break;
                    }
                }
            }
        }
    };


    /**
     * Cancelling the timer discards any scheduled status polls, and unregistering stops broadcasts
     * from reaching this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            localBroadcastManager.unregisterReceiver(updateSize);
            localBroadcastManager.unregisterReceiver(loaded);
            localBroadcastManager.unregisterReceiver(updateVideo);
        }
    }

    /**
     * Reads this item's progress from the "data" object of the status reply, keyed by the item's
     * file name, and rebroadcasts it as "baby_video_upload" so the receiver above updates the row.
     * With data {"clip.mp4":"40"} and file name clip.mp4, result "40" schedules another status
     * request in 1000 ms, while "100" removes the item from TotalApp.uploadItems instead. A reply
     * without "data" or without the key throws JSONException, which is logged, and polling for
     * that item stops.
     */
    @Override
    public void onGotData(UploadItem uploadItem, String statusRequest) {
        try {
            JSONObject jsonInfo = new JSONObject(statusRequest);
            JSONObject array = jsonInfo.getJSONObject("data");
            if (array != null) {
                String result = array.getString(uploadItem.getFileName());

                Intent intent = new Intent("baby_video_upload");
                intent.putExtra(INTENT_VIDEO_RESULT, result);
                intent.putExtra(INTENT_VIDEO_ID, uploadItem.getId());
                intent.putExtra(INTENT_VIDEO_NAME, uploadItem.getFileName());
                intent.putExtra(INTENT_VIDEO_UUID, uploadItem.getUuid().toString());
                intent.putExtra(INTENT_VIDEO_TYPE, uploadItem.getType());
                intent.putExtra(INTENT_VIDEO_ALREADY_UPLOADED, uploadItem.isUploaded());
                localBroadcastManager.sendBroadcast(intent);

                if (Integer.parseInt(result) < 100) {
                    LogApp.debug("uploadService", " uploadItems.size " + TotalApp.uploadItems.size());
                    // Polling continues only while the item is still in the shared list, so an
                    // item removed elsewhere is not polled again.
                    for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                        if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uploadItem.getUuid().toString())) {
                            LogApp.debug("uploadService", String.valueOf(getClass()) + " timer ");
                            // The task runs on the timer's thread after one second and makes one
                            // more status request for the same item.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    presenter.getStatusVideo(uploadItem);
                                }
                            }, 1000);
                            break;
                        }
                    }
                } else {
                    // The first shared entry with the same UUID is removed; its row is removed by
                    // the receiver handling the broadcast sent above.
                    for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                        if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uploadItem.getUuid().toString())) {
                            TotalApp.uploadItems.remove(i);
                            LogApp.debug("uploadServiceTry", String.valueOf(getClass()) + " REMOVE " + TotalApp.uploadItems.size());
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogApp.debug("uploadServiceTry", " e " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-records cell only when both shared lists are empty, whatever rows are currently
     * on screen.
     */
    private void validateEmptyState() {
        infoCellStateEmpty.setVisibility(TotalApp.uploadItems.size() == 0 && TotalApp.uploadPhotos.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for confirmation before deleting. The dialog can't be dismissed by the back key or an
     * outside touch, only by its buttons.
     */
    public void showDialog(final String type, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, id1) -> {
                    // The id is saved before the request so onVideoDeleted can tell which row the
                    // reply belongs to.
                    deletingId = id;
                    presenter.deleteVideo(type, id);
                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id12) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.videos_upload_alertClick));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onVideoDeleted() {
        // Removes the upload item whose card holds the deleted id
        outer:
        for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
            // Items without a UUID have no row to match, since initView skips them.
            if (TotalApp.uploadItems.get(i).getUuid() == null) continue;
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                LogApp.debug("uploadService", " getUuid " + TotalApp.uploadItems.get(i).getUuid().toString() +
                        " getTag " + linearLayout.getChildAt(j).getTag().toString());
                UploadEditModel m = (UploadEditModel) linearLayout.getChildAt(j).getTag(R.id.upload_item);
                // Both conditions must hold: the row's tag equals the item's UUID, and its model
                // id equals deletingId. The ids are compared with TextUtils.equals, so two nulls
                // also match. Only the first match is removed.
                if (TotalApp.uploadItems.get(i).getUuid().toString().equals(linearLayout.getChildAt(j).getTag().toString())
                        && m != null && TextUtils.equals(m.id, deletingId)) {
                    linearLayout.removeViewAt(j);
                    TotalApp.uploadItems.remove(i);
                    break outer;
                }
            }
        }

        validateEmptyState();
    }

    /**
     * optLong yields 0 for a missing key, so a reply without "max_size" or "total_size" shows the
     * plain video text; otherwise both sizes are formatted into the quota text. Invalid JSON
     * leaves the text unchanged.
     */
    @Override
    public void onGotVideoSize(String statusRequest) {
        try {
            JSONObject jsonObject = new JSONObject(statusRequest);
            jsonObject.optLong("available_size");
            long maxSize = jsonObject.optLong("max_size");
            long totalSize = jsonObject.optLong("total_size");
            if(maxSize == 0 || totalSize == 0) {
                txtVideo.setText(getString(R.string.uploadManager_item_videoAvailable));
            } else {
                txtVideo.setText(getString(R.string.uploadManager_item_videoAvailable_android, FormatUtils.convertToStringRepresentation(maxSize), FormatUtils.convertToStringRepresentation(totalSize)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sizes sit under "data", and its absence throws JSONException, which leaves the text
     * unchanged. Zero or negative available or uploaded values, including missing ones read as 0,
     * show the plain photo text.
     */
    @Override
    public void onGotPhotoSize(String statusRequest) {
        try {
            JSONObject jsonObject = new JSONObject(statusRequest);
            JSONObject jsonData = jsonObject.getJSONObject("data");
            long available = jsonData.optLong("available");
            jsonData.optLong("limit");
            long uploaded = jsonData.optLong("uploaded");
            if(available <= 0 || uploaded <= 0) {
                txtPhoto.setText(getString(R.string.uploadManager_item_photoAvailable));
            } else {
                txtPhoto.setText(getString(R.string.uploadManager_item_photoAvailable_android, FormatUtils.convertToStringRepresentation(available), FormatUtils.convertToStringRepresentation(uploaded)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes a bitmap as PNG and then as Base64 text. PNG is lossless, so the quality of 100 has
     * no effect, and Base64.DEFAULT puts line breaks into the result.
     */
    public String bitmapToString(Bitmap bitmapField) {
        String encodeField = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapField.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        encodeField = Base64.encodeToString(b, Base64.DEFAULT);
        return encodeField;
    }

    @Override
    public int getToolbarTitleRes() {
        // Parents get their own toolbar title.
        return isParent ?
                R.string.ps_uploadManager_overview_toolbar : R.string.uploadManager_toolbar;
    }


    @Override
    public void onToolBarInfoButtonClick() {
        super.onToolBarInfoButtonClick();
        // The info button toggles the helper text between shown and hidden.
        infocell.setVisibility(infocell.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens a sheet with Edit and Delete. The model and its card info are handed to the sheet,
     * which calls onItemClicked back with them.
     */
    public void showDialogBottom(UploadEditModel model) {
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(BottomSheetDialogItem.Companion.getEdit());
        items.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.
                newInstance(items, this, model, getCardInfo(model));
        bottomSheetFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    /**
     * Builds the detail rows for the sheet. An empty upload date, taken date or title becomes n/a,
     * and non-empty dates are reformatted through DateFormat. Status and child name are used as
     * stored, since initView already defaulted the child name.
     */
    private CardInfo getCardInfo(UploadEditModel model) {
        String naStr = getString(R.string.n_a);
        String uploadDate = TextUtils.isEmpty(model.uploadDate) ?
                naStr : new DateFormat(model.uploadDate).getCurrentDateFormat();
        String takenDate = TextUtils.isEmpty(model.dateTaken) ?
                naStr : new DateFormat(model.dateTaken).getCurrentDateFormat();
        String title = TextUtils.isEmpty(model.title) ? naStr : model.title;
        ArrayList<TitleValuePair> values = new ArrayList<>();
        values.add(new TitleValuePair(R.string.uploadManager_item_status, model.status));
        values.add(new TitleValuePair(R.string.uploadManager_item_uploadDate, uploadDate));
        values.add(new TitleValuePair(R.string.uploadManager_item_takenDate, takenDate));
        values.add(new TitleValuePair(R.string.uploadManager_item_childName, model.childName));
        values.add(new TitleValuePair(R.string.uploadManager_item_title, title));
        return new CardInfo(model.uploadedBy, values, model.image);
    }

    /**
     * Acts on the sheet choice by icon: edit opens EditVideoUploadingActivity with the model's
     * fields, and delete goes to the confirm dialog. Nothing happens when the model or card info
     * is missing.
     */
    @Override
    public void onItemClicked(int iconId, UploadEditModel t, CardInfo cardInfo, int position) {
        if (t != null && cardInfo != null) {
            if (iconId == R.drawable.ic_edit) {
                // The image travels through the static currImage rather than the intent extras.
                currImage = cardInfo.getBitmap() != null ? bitmapToString(cardInfo.getBitmap()) : null;
                Intent intent = new Intent(getActivity(), EditVideoUploadingActivity.class);
                intent.putExtra("sType", t.galleryType)
                        .putExtra("textDate", t.dateTaken)
                        .putExtra("desc", t.desc)
                        .putExtra("textTitle", t.title)
                        .putExtra("sID", t.id)
                        .putExtra("sUUID", t.uuid)
                        .putExtra("isParent", isParent);
                startActivity(intent);
            } else if (iconId == R.drawable.ic_delete) {
                showDialog(t.galleryType, t.id);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.upload_manager;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    /**
     * Per-card state shown in the bottom sheet and sent to the edit screen. The receivers change
     * its fields in place and store it back on the card tag.
     */
    static class UploadEditModel implements Serializable {
        String id, title, desc, uploadedBy, status, uploadDate, childName, dateTaken, galleryType;
        UUID uuid;
        Bitmap image;

        public UploadEditModel(String id, UUID uuid, String galleryType, String dateTaken, String videoTitle, String videoDescription, String uploadedBy, String status, String uploadDate, String childName, Bitmap bitmap) {
            this.id = id;
            this.uuid = uuid;
            this.galleryType = galleryType;
            this.dateTaken = dateTaken;
            this.title = videoTitle;
            this.desc = videoDescription;
            this.uploadedBy = uploadedBy;
            this.status = status;
            this.uploadDate = uploadDate;
            this.childName = childName;
            this.image = bitmap;
        }
    }

}
