/*
 * Lets staff pick gallery videos or record one for a child's progress item, shows each as a card
 * with a player and a trim timeline, cuts the chosen range with mp4parser, then uploads every file
 * as a multipart POST. Selected files go into the static filesVideo list, and each gets a card in
 * layoutVideo. Building a card appends its duration and media player to durations and
 * mediaPlayers, so index i in filesVideo, the layout children, durations, mediaPlayers and
 * notificationThumbnails is meant to describe the same video. The upload button runs one
 * PostTrimAsyncTask per card. The task with the last index gathers the form fields and starts
 * UploadTask, which reports progress and results through notifications and local broadcasts.
 */
package link.admin_side.progress.progress_new.manage.video;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.util.Matrix;
import com.googlecode.mp4parser.util.Path;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.uploadmanager.UploadItem;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomVideoFragment;
import link.general.ui.activity.BottomVideoFragmentListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.UploadMediaView;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ParseUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.ToastUtilsKt;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;
import link.general.video_editor.AndroidUtilities;
import link.general.video_editor.VideoTimelineView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressUploadVideo extends ActivityNavigateMoxy implements IGeneralAdmins,
        AvailableSize.ShowVideoSize, JCVideoPlayerStandard.ProgressTrimmer, JCMediaManager.MediaDuration,
        BottomVideoFragmentListener {

    /**
     * Parcelable extra read in onCreate; its item key is sent as the "item" field of every upload
     * request.
     */
    AOLObject aolObject;
    /**
     * Serializable extra read in onCreate before init, which dereferences it for the avatar card;
     * its name and id also go into each upload.
     */
    private BaseChild progressChild;
    /**
     * Intent extra key that onCreate reads into isAdmin, defaulting to false.
     */
    public static String EXTRAS_KEY_IS_ADMIN = "isAdmin";
    private boolean isAdmin = false;
    /**
     * Filled by setAdmins with String.valueOf of the admin whose uid matches TotalApp.AID; stays
     * null if no admin matches, and is passed into each UploadItem.
     */
    private String administrator;
    /**
     * Static, so it outlives this activity instance; clearAll empties it, and onBackPressed clears
     * it unless saveOrNot was set. Entry i is expected to pair with card i in layoutVideo.
     */
    public static List<File> filesVideo = new ArrayList<>();
    /**
     * Created by the trim task with index 0, and only while the activity is visible; dismissed by
     * the task with the last index.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created together with mBuilder in the last trim task's onPostExecute, before UploadTask
     * starts; UploadTask then posts to notification id 1 with both.
     */
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    private LinearLayout layoutVideo;
    /**
     * Flat list holding three strings per video in card order: offset 0 is the raw date tag,
     * offset 1 the text of childEditName5, offset 2 the text of childEditName4; UploadTask reads
     * them at i*3, i*3+1 and i*3+2.
     */
    private ArrayList<String> videoDetails = new ArrayList<>();
    private Button buttonUpload;
    public ImageUtils imageUtils;
    /**
     * One mini-kind thumbnail per card, added when the card is built; used as the notification
     * large icon and as the UploadItem thumbnail at the same index.
     */
    private List<Bitmap> notificationThumbnails = new ArrayList<>();
    /**
     * Rebuilt just before upload with one list per card, possibly empty, so index i still matches
     * file i; each entry is sent as a progressItemsPaths[j] field.
     */
    private List<List<DuplicateModel>> duplicateModels = new ArrayList<>();
    /**
     * Set as soon as the upload button is tapped; from then on onBackPressed skips the exit
     * confirmation dialog.
     */
    private boolean isUploadClicked = false;
    /**
     * Reset before the trim tasks start; any task whose doInBackground returns false sets it, and
     * the last task reads it to decide whether to upload.
     */
    private boolean trimFailed = false;
    /**
     * Output name of the latest trim, built in PostTrimAsyncTask.doInBackground from the file name
     * with its extension removed.
     */
    private String finalPath;

    /**
     * Clears only filesVideo; the cards, durations, players and thumbnails are left as they are.
     */
    public static void clearAll() {
        filesVideo.clear();
    }
    /**
     * Video Params
     */
    private int rotationValue = 0;
    /**
     * The fields below are activity-wide and are overwritten by processOpenVideo for each opened
     * video, so they describe the most recently opened clip rather than a specific card.
     */
    private int originalWidth = 0;
    private int originalHeight = 0;
    private int resultWidth = 0;
    private int resultHeight = 0;
    private int bitrate = 0;
    private int originalBitrate = 0;
    /**
     * Holds the track duration in seconds while processOpenVideo parses boxes; it is multiplied by
     * 1000 at the end, so afterwards it is in milliseconds.
     */
    private float videoDuration = 0L;
    /**
     * Byte sums of audio and video samples from processOpenVideo; calculateEstimatedSize scales
     * their total by the selected fraction of the clip.
     */
    private long audioFramesSize = 0;
    private long videoFramesSize = 0;
    /**
     * Milliseconds between the left and right timeline handles, computed in updateVideoEditedInfo.
     */
    private long esimatedDuration = 0;

    /**
     * Player of the card that most recently started playback, as set by showProgress; the seek-bar
     * and timeline listeners pause and seek this player.
     */
    MediaPlayer currMediaPlayer;
    /**
     * Created in onCreate and appended once per card in setPathFromIntent; showMediaPlayer later
     * replaces an entry when the card's player is reported.
     */
    volatile List<MediaPlayer> mediaPlayers;
    /**
     * Per-card duration in milliseconds, index-aligned with the cards; both trim validation and
     * PostTrimAsyncTask read durations.get(i).
     */
    volatile List<Long> durations;

    /**
     * Set to true just before UploadTask starts, so the onBackPressed call that UploadTask makes
     * does not clear filesVideo while the uploads still read it.
     */
    boolean saveOrNot;

    /**
     * Target file for camera capture; kept across recreation through the instance-state bundle
     * because onActivityResult for request 201 reads it.
     */
    public File video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before inflating the layout and reading extras when the activity is already
        // finishing.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_upload_admin_video);
        mediaPlayers = new ArrayList<>();
        durations = new ArrayList<>();
        setTextToActionBar(getString(R.string.progress_upload_video_pr));
        GeneralRequest generalRequest = new GeneralRequest();
        // The admin list arrives asynchronously through setAdmins, since this activity is passed
        // as the IGeneralAdmins callback.
        generalRequest.getListAdmins(this, this, false);
        aolObject = getIntent().getParcelableExtra("progress_aol_object");
        progressChild = (BaseChild) getIntent().getSerializableExtra("progress_child");
        isAdmin = getIntent().getBooleanExtra(EXTRAS_KEY_IS_ADMIN, false);
        // Must run after progressChild is read, because init fills the avatar card from it.
        init();
        // 150 means gallery paths are waiting in CustomGalleryActivity.allPath; 151 means a camera
        // file arrives through the "file" and "dataString" extras; any other value, including the
        // default 0, adds nothing.
        int requestCode = getIntent().getIntExtra("requestCode", 0);
        LogApp.debug("ProgressTag", "requestCode " + requestCode);
        saveOrNot = false;
        switch (requestCode) {
            case 150: {
                if (CustomGalleryActivity.allPath != null) {
                    LogApp.debug("ProgressTag", "allPath " + CustomGalleryActivity.allPath);
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        File f = new File(CustomGalleryActivity.allPath[i]);
                        filesVideo.add(f);
                    }
                    // Builds one card per entry of the static allPath array after the matching
                    // files were queued.
                    setImageToGeneral(requestCode);
                }
                break;
            }
            case 151: {
                // Assigned before the card is built, because initGeneralViewChildren reads the
                // video field to choose the thumbnail and date source.
                video = (File) getIntent().getSerializableExtra("file");
                String stringData = getIntent().getStringExtra("dataString");
                setImageToGeneralFromCamera(stringData, requestCode);
                // Uses the captured file if it exists on disk; otherwise it resolves dataString as
                // a content URI to a real path.
                if (video.isFile()) {
                    filesVideo.add(video);
                } else {
                    stringData = ImageUtils.getRealPathVideoFromURI(this, Uri.parse(stringData));
                    File videoFile = new File(stringData);
                    filesVideo.add(videoFile);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If videos are queued and upload has not been tapped, leaving waits for the dialog's
        // positive button; otherwise the activity leaves at once.
        boolean isLeaveActivity = true;
        if (!isUploadClicked && filesVideo != null
                && filesVideo.size() > 0) {
            isLeaveActivity = false;
            MediaExitDialog dialog = new MediaExitDialog(this);
            dialog.setPositiveListener((dialog1, which) -> {
                // The static file list is kept when an upload is in progress, since UploadTask
                // still reads it in the background.
                if (!saveOrNot) {
                    clearAll();
                }
                super.onBackPressed();
            });
            dialog.show();
        }
        if (isLeaveActivity) {
            if (!saveOrNot) {
                clearAll();
            }
            super.onBackPressed();
        }
    }

    void init() {
        imageUtils = new ImageUtils(this);
        layoutVideo = findViewById(R.id.layoutForFragmentView);
        LeftAvatarCard card = findViewById(R.id.progress_upload_video_card);
        card.loadAvatar(progressChild.getImage());
        card.setChildName(progressChild.getFullName());
        card.setChildDOB(progressChild.getBirthFormatted());
        card.setChildAge(progressChild.getAgeFormatted(this));
        card.setChildRoom(progressChild.getRoomTitle());
        UploadMediaView uploadMediaView = findViewById(R.id.photo_upload_view);
        // After permissions are granted, AvailableSize checks the space for video and answers
        // through showVideoSize.
        uploadMediaView.setOnClickListener(v -> {
            if (OtherUtils.requestPermissionsIfNeed(ProgressUploadVideo.this)) {
                AvailableSize availableSize = new AvailableSize();
                availableSize.getVideoSize(ProgressUploadVideo.this,
                        ProgressUploadVideo.this);
            }
        });
        ImageView choosenVideo = findViewById(R.id.icon);
        PicassoTrustAll.loadImage(progressChild.getImage(), choosenVideo);
        buttonUpload = findViewById(R.id.button);
        buttonUpload.setText(getString(R.string.uploadDiaryVideo));
        buttonUpload.setOnClickListener(v -> {
            isUploadClicked = true;
            // First pass rejects the whole upload if any card's selected range exceeds 30000 ms,
            // for example a 90000 ms clip with handles at 0.2 and 0.6 gives 18000..54000, which is
            // 36000 and aborts.
            for (int i = 0; i < layoutVideo.getChildCount(); i++) {
                VideoTimelineView videoTimelineView = layoutVideo.getChildAt(i).findViewById(R.id.video_timeline_view);
                long durationR = durations.get(i);
                int minPos = (int) (videoTimelineView.getLeftProgress() * durationR);
                int maxPos = (int) (videoTimelineView.getRightProgress() * durationR);
                int durationEdited = maxPos - minPos;
                if (durationEdited > 30000) {
                    ToastUtilsKt.showErrorToast(this, getString(R.string.progress_cut_video));
                    return;
                }
            }
            // Second pass starts one trim task per card; execute() uses AsyncTask's serial
            // executor, so tasks run in index order and the one with the last index finishes last.
            trimFailed = false;
            for (int i = 0; i < layoutVideo.getChildCount(); i++) {
                VideoTimelineView videoTimelineView = layoutVideo.getChildAt(i).findViewById(R.id.video_timeline_view);
                String path = "";
                String name = "";
                // If filesVideo is shorter than the card count, empty path and name strings are
                // passed for the extra cards.
                if (filesVideo.size() > i) {
                    path = filesVideo.get(i).getPath();
                    name = filesVideo.get(i).getName();
                }
                new PostTrimAsyncTask(this, path, videoTimelineView, i,
                        layoutVideo.getChildCount()).execute(name);
            }
        });
    }
    @Override
    public void onVideoFromCamera() {
        // Marks that a camera or gallery choice was made, which makes onUploadSelectedVideos
        // ignore later selections.
        ProgressUploadVideo.otherChecked = true;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        video = ImageUtils.createTempVideoFile(this);
        // No temp file means no capture is started.
        if (video == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.fileprovider_name), video);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Quality value 1 asks the capture app for high quality; the result is handled under
        // request code 201.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 201);
    }
    public static boolean otherChecked = false;
    @Override
    public void onVideoFromGallery() {
        // CustomGalleryActivity fills its static allPath, which onActivityResult reads for request
        // code 200.
        ProgressUploadVideo.otherChecked = true;
        Intent intent = new Intent(ProgressUploadVideo.this, CustomGalleryActivity.class);
        startActivityForResult(intent, 200);
    }
    @Override
    public void onViewExistingVideos() {}
    @Override
    public void onUploadSelectedVideos(List<? extends CustomGallery> listVideos) {
        String[] allPath = null;
        List<CustomGallery> listSelectedVideos = new ArrayList<>();
        for (int i = 0; i < listVideos.size(); i++) {
            if (listVideos.get(i).isSeleted) {
                listSelectedVideos.add(listVideos.get(i));
            }
        }
        if (listSelectedVideos.size() != 0) {
            if (!otherChecked) {
                allPath = new String[listSelectedVideos.size()];
                for (int i = 0; i < listSelectedVideos.size(); i++) {
                    allPath[i] = listSelectedVideos.get(i).sdcardPath;
                }
                CustomGalleryActivity.allPath = allPath;
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    File f = new File(CustomGalleryActivity.allPath[i]);
                    filesVideo.add(f);
                }
                setImageToGeneral(200);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String stringData = "";
            // Results from AOLSelectActivity are added to the cards through the extension
            // function, which receives the whole layoutVideo container.
            if (requestCode == AOLSelectActivity.REQUEST_CODE) {
                if (data != null) {
                    AOLSelectActivityExtKt.addSelectedAols(data, layoutVideo);
                }
            } else if (requestCode == 200) {
                if (CustomGalleryActivity.allPath != null) {
                    // Cards are built before the files are appended here; this is the reverse of
                    // the order used in onCreate.
                    setImageToGeneral(requestCode);
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        File f = new File(CustomGalleryActivity.allPath[i]);
                        filesVideo.add(f);
                    }
                }
            } else if (requestCode == 201) {
                // For a capture, the card is built from the temp file's path before the file is
                // queued.
                setImageToGeneralFromCamera(video.getPath(), requestCode);

                if (video.isFile()) {
                    filesVideo.add(video);
                } else {
                    // Falls back to the returned data URI when the temp file was not written,
                    // resolving it to a real path.
                    stringData = ImageUtils.getRealPathVideoFromURI(this, Uri.parse(data.getDataString()));
                    File file = new File(stringData);
                    filesVideo.add(file);
                }
            }
        } else {
            // A cancelled or failed capture leaves the temp file unused, so it is deleted, or
            // scheduled for deletion at JVM exit if delete fails.
            if (requestCode == 201) {
                if (video.isFile()) {
                    if (!video.delete()) {
                        video.deleteOnExit();
                    }
                }
            }
        }
    }
    /**
     * Builds one card: a UUID tag shared with its selector view, a thumbnail, a date field, a
     * remove button, a player, and the trim timeline wired in setPathFromIntent.
     */
    private void initGeneralViewChildren(String stringData, int requestCode) {
        View customView = getLayoutInflater().inflate(R.layout.video_upload_item_as, null);
        String uuidString = UUID.randomUUID().toString();
        customView.setTag(uuidString);
        AOLSelectorViewMulti aolSelectorViewMulti = customView.findViewById(R.id.aolSelector);
        aolSelectorViewMulti.setVisibility(View.VISIBLE);
        aolSelectorViewMulti.setUuid(uuidString);
        aolSelectorViewMulti.setText(R.string.gallery_edit_duplicate_additional);
        Bitmap thumb = null;
        // Gallery paths (150, 200) are real file paths; camera cards use the captured file when it
        // exists, otherwise they resolve stringData as a content URI.
        if (requestCode == 150 || requestCode == 200) {
            thumb = ThumbnailUtils.createVideoThumbnail(stringData, MediaStore.Video.Thumbnails.MINI_KIND);
        } else {
            if (video != null && video.isFile()) {
                thumb = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            } else {
                thumb = ThumbnailUtils.createVideoThumbnail(ImageUtils.getRealPathVideoFromURI(this, Uri.parse(stringData)), MediaStore.Video.Thumbnails.MINI_KIND);
            }
        }
        // Appended in card order, so thumbnail i matches card i.
        notificationThumbnails.add(thumb);
        File dateFile = null;
        TextInputField inputField = customView.findViewById(R.id.childEditName3);
        // Tapping the date field opens a date picker that writes into the edit field.
        inputField.setPickerMode(view -> {
            DateUtils.showDateDialogFormat(ProgressUploadVideo.this, inputField.getEditField());
        });
        if (requestCode == 150 || requestCode == 200) {
            dateFile = new File(stringData);
        } else {
            if (video.isFile()) {
                dateFile = new File(video.getAbsolutePath());
            } else {
                String stringPath = ImageUtils.getRealPathVideoFromURI(this, Uri.parse(stringData));
                dateFile = new File(stringPath);
            }
        }
        // File.lastModified returns 0 for a missing file, which gives the epoch date.
        long yourDate = dateFile.lastModified();
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTimeInMillis(Long.parseLong(String.valueOf(yourDate)));
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        String monthString = "";
        String dayString = "";
        if (month < 10)
            monthString = "0" + month;
        else monthString = String.valueOf(month);
        if (day < 10)
            dayString = "0" + day;
        else dayString = String.valueOf(day);
        // Zero-padded dd.MM.yyyy, for example day 5 of month 3 becomes "05.03." plus the year; the
        // raw string is kept as the edit-text tag and read at upload, while the field shows the
        // DateFormat version.
        String currentDate = dayString + "." + monthString + "." + year;
        inputField.setText(new DateFormat(currentDate).getCurrentDateFormat());
        inputField.getEditText().setTag(currentDate);
        Button buttonRemove = customView.findViewById(R.id.buttonRemove);
        // The tag holds the original path so the click handler can find the matching file entry.
        buttonRemove.setTag(stringData);
        buttonRemove.setOnClickListener(view -> {
            // Removes each file whose path equals the tag, together with the thumbnail, duration
            // and player at the same index, so the lists stay aligned with the remaining cards.
            for (int i = 0; i < filesVideo.size(); i++) {
                if (filesVideo.get(i).getPath().equals(buttonRemove.getTag())) {
                    filesVideo.remove(i);
                    if (notificationThumbnails.size() > i) {
                        notificationThumbnails.remove(i);
                    }
                    if (durations.size() > i) {
                        durations.remove(i);
                    }
                    if (mediaPlayers.size() > i) {
                        mediaPlayers.remove(i);
                    }
                }
            }
            layoutVideo.removeView(customView);
        });
        // The player is given the original string, while the timeline and duration below use the
        // resolved file path.
        VideoPlayerInitialization videoPlayerInitialization = new VideoPlayerInitialization(this,
                customView, stringData);
        videoPlayerInitialization.initVideoView(null);
        layoutVideo.addView(customView);
        File fileShow = dateFile;
        // Called after the card is in the layout, so this card's duration and player entries are
        // appended at the index matching its position.
        setPathFromIntent(customView, fileShow.getPath(),
                videoPlayerInitialization.getJcVideoPlayerStandard());
    }
    /**
     * Builds a card for every entry in the static allPath array; it does nothing if the array is
     * empty or the layout is not yet bound.
     */
    private void setImageToGeneral(int requestCode) {
        if (CustomGalleryActivity.allPath != null) {
            if (CustomGalleryActivity.allPath.length > 0
                    && layoutVideo != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    initGeneralViewChildren(CustomGalleryActivity.allPath[i],
                            requestCode);
                }
            }
        }
    }
    /**
     * Camera cards are built from a single path or URI string.
     */
    private void setImageToGeneralFromCamera(String imageUrl, int requestCode) {
        initGeneralViewChildren(imageUrl, requestCode);
    }
    @Override
    public void setAdmins(Admins admins) {
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (TotalApp.AID.equals(admins.getAdminList().get(i).getUid())) {
                administrator = String.valueOf(admins.getAdminList().get(i));
            }
        }
    }

    @Override
    public void showVideoSize(boolean video) {
        if (video) {
            BottomVideoFragment.showVideoDialog(this, false, this);
        } else {
            ToastUtilsKt.showErrorToast(this, getString(R.string.limitVideo));
        }
    }

    /**
     * Trims one card's video to its timeline range in the background and replaces its filesVideo
     * entry with the output; the task with index size - 1 also starts the upload.
     */
    private class PostTrimAsyncTask extends AsyncTask<String, Void, Boolean> {
        private Context context;
        private String mPath;
        private VideoTimelineView videoTimelineView;
        private int num;
        private int size;
        private int maxPos;
        private int minPos;
        private long durationR;
        private FileDataSourceImpl trimFile;
        private FileOutputStream trimFos;
        private WritableByteChannel trimFc;
        public PostTrimAsyncTask(Context context, String path,
                                 VideoTimelineView videoTimelineView, int i, int size) {
            this.mPath = path;
            this.context = context;
            this.num = i;
            this.size = size;
            this.videoTimelineView = videoTimelineView;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first task shows the spinner, so one dialog covers the whole batch.
            if (num == 0 && isVisibleActivity) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage(getString(R.string.progress_trim_video));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
            // Range in ms from the handle fractions, for example a 40000 ms clip with handles 0.25
            // and 0.75 gives minPos 10000 and maxPos 30000.
            durationR = durations.get(num);
            minPos = (int) (videoTimelineView.getLeftProgress() * durationR);
            maxPos = (int) (videoTimelineView.getRightProgress() * durationR);
            LogApp.debug("TAGvideo", "videoDuration " + String.valueOf(videoDuration) + " minPos " + String.valueOf(minPos) + " maxPos " + String.valueOf(maxPos));
        }
        @Override
        protected Boolean doInBackground(String... file_url) {
            try {
                // String.replace removes every occurrence of the extension, not only a trailing
                // one; then a timestamp and "_edited.mp4" are appended, for example "clip.mp4"
                // becomes "clip_<millis>_edited.mp4".
                if (file_url[0].contains(".mp4")) {
                    file_url[0] = file_url[0].replace(".mp4", "");
                }
                if (file_url[0].contains(".flv")) {
                    file_url[0] = file_url[0].replace(".flv", "");
                }
                if (file_url[0].contains(".webm")) {
                    file_url[0] = file_url[0].replace(".webm", "");
                }
                if (file_url[0].contains(".avi")) {
                    file_url[0] = file_url[0].replace(".avi", "");
                }
                finalPath = file_url[0] + "_"
                        + Calendar.getInstance().getTimeInMillis() + "_edited.mp4";
                File edited = null;
                int durationEdited = (int) durationR;
                // Trimming is skipped when the handles cover the whole clip; the original file is
                // then uploaded unchanged and the task still reports success.
                if (!(minPos == 0 && maxPos == durationEdited)) {
                    edited = trimVideo(mPath, finalPath, minPos / 1000.0,
                            maxPos / 1000.0);
                    // trimVideo leaves its streams in activity fields; they are copied here so
                    // onPostExecute can close them, which works because the serial executor stops
                    // the next task from overwriting them first.
                    trimFc = fc;
                    trimFos = fos;
                    trimFile = file;
                    if (edited == null) {
                        return false;
                    }
                    // Replaces the first entry whose path equals the source, so the upload sends
                    // the trimmed file.
                    for (int i = 0; i < filesVideo.size(); i++) {
                        String path = filesVideo.get(i).getPath();
                        if (path.equals(mPath)) {
                            filesVideo.set(i, edited);
                            break;
                        }
                    }
                }

                return true;
            } catch (Exception e) {
                LogApp.debug("TAGvideo", " !!!!!! e " + e);
                LogApp.debug("galleryAll", "Exception " + e.getMessage());
                return false;
            }
        }
        @Override
        protected void onPostExecute(Boolean status) {
            try {
                // When no trim ran these fields are null; the exception is caught and logged, and
                // the status handling below still runs.
                trimFc.close();
                trimFos.close();
                trimFile.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogApp.debug("TAGvideo", "e2 " + e);
            }
            if (!status) {
                trimFailed = true;
            }
            // Only the task with the last index carries on to the upload.
            if (num == size - 1) {
                if (mProgressDialog.isShowing() && isVisibleActivity) {
                    mProgressDialog.dismiss();
                }
                if (trimFailed) {
                    ToastUtilsKt.showErrorToast(ProgressUploadVideo.this, getString(R.string.progress_error_video));
                    return;
                }
                // Up to 12 cards proceed; above that the limit toast is shown, with 10 passed as
                // its format argument.
                if (layoutVideo.getChildCount() <= 12) {
                    mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mBuilder = new Notification.Builder(ProgressUploadVideo.this);
                    mBuilder.setContentTitle(getString(R.string.progress_upl_phototitle))
                            .setContentText(getString(R.string.progress_upl_videodesc))
                            .setSmallIcon(R.drawable.ic_baby);
                    AppUtils.setNotifyChannel(ProgressUploadVideo.this, mNotifyManager, mBuilder);
                    // Reads the fields of card i for file i; the date comes from the edit field's
                    // tag, which holds the raw dd.MM.yyyy string rather than the displayed text.
                    for (int i = 0; i < filesVideo.size(); i++) {
                        String datePhotoUploaded = ((TextInputField) layoutVideo.getChildAt(i).findViewById(R.id.childEditName3)).getEditField().getTag().toString();
                        String titleText = ((TextInputField) layoutVideo.getChildAt(i).findViewById(R.id.childEditName5)).getText().toString();
                        String descText = ((TextInputField) layoutVideo.getChildAt(i).findViewById(R.id.childEditName4)).getText().toString();
                        videoDetails.add(datePhotoUploaded);
                        videoDetails.add(titleText);
                        videoDetails.add(descText);
                    }
                    // Must be set before UploadTask calls onBackPressed, or the static file list
                    // would be cleared under it.
                    saveOrNot = true;
                    buttonUpload.setEnabled(false);
                    duplicateModels.clear();
                    // One list per card, empty when nothing is selected, so duplicateModels.get(i)
                    // stays aligned with file i.
                    for (int i = 0; i < layoutVideo.getChildCount(); i++) {
                        List<AOLInteractItemModel> selectedEyos = ((AOLSelectorViewMulti) layoutVideo.getChildAt(i)
                                .findViewById(R.id.aolSelector)).getSelectedEyos();
                        List<DuplicateModel> duplicateModel = new ArrayList<>();
                        if (selectedEyos != null && !selectedEyos.isEmpty()) {
                            for (AOLInteractItemModel duplicate : selectedEyos) {
                                duplicateModel.add(new DuplicateModel(duplicate.getTypeKey(), duplicate.getTabKey(), duplicate.getItemKey()));
                            }
                        }
                        duplicateModels.add(duplicateModel);
                    }
                    new UploadTask(layoutVideo).execute();
                } else {
                    ToastUtilsKt.showErrorToast(ProgressUploadVideo.this,
                            getString(R.string.general_video_limit_upload, String.valueOf(10)));
                }
            }
        }
    }
    /**
     * Wires one card: reads the clip duration, registers the shared player callbacks, records
     * duration and player for the card's index, clamps the seek bar to the trim range, reacts to
     * handle moves, and parses the MP4 for size estimates.
     */
    public void setPathFromIntent(View videoView, String pathFromIntent, JCVideoPlayerStandard jcVideoPlayerStandard) {
        VideoTimelineView videoTimelineView = videoView.findViewById(R.id.video_timeline_view);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long time = 0;
        try {
            retriever.setDataSource(pathFromIntent);
            // Duration in ms from the container metadata; if reading fails, time stays 0.
            time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            LogApp.debug("TAGvideo", "e " + e.getMessage());
        }
        JCVideoPlayerStandard jcVideoPlayerStandard1 = jcVideoPlayerStandard;
        jcVideoPlayerStandard1.progressTrimmer = this;
        jcVideoPlayerStandard1.bottomBar = true;
        jcVideoPlayerStandard1.llBottomControl.setVisibility(View.GONE);
        JCMediaManager.instance().setMediaDuration(this);
        // JCMediaManager is a shared instance, so each new card re-registers this activity and its
        // own view with it.
        JCMediaManager.instance().setViewNew(videoView);
        long finalTimeInmillisec = time;
        videoView.setTag(R.id.miscData, finalTimeInmillisec);
        // The player held by the shared manager at this moment is stored and appended as this
        // card's placeholder; showMediaPlayer replaces it once the card's real player is reported.
        videoView.setTag(R.id.helpData, JCMediaManager.instance().mediaPlayer);
        mediaPlayers.add(JCMediaManager.instance().mediaPlayer);
        durations.add(new Long(finalTimeInmillisec));
        // Progress here is a 0..100 percentage, while the timeline handles are 0..1 fractions,
        // hence the multiplications by 100.
        jcVideoPlayerStandard1.skProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress1, boolean fromUser) {
                int progress = progress1;
                // A user drag is clamped into the handles, for example with the left handle at
                // 0.25 a drag to 10 snaps back to 25.
                if (fromUser) {
                    if (progress < (int) (videoTimelineView.getLeftProgress() * 100)) {
                        progress = (int) (videoTimelineView.getLeftProgress() * 100);
                        jcVideoPlayerStandard1.skProgress.setProgress(progress);
                        jcVideoPlayerStandard1.skProgress.setSecondaryProgress(progress);
                    } else if (progress > (int) (videoTimelineView.getRightProgress() * 100)) {
                        progress = (int) (videoTimelineView.getRightProgress() * 100);
                        jcVideoPlayerStandard1.skProgress.setProgress(progress);
                        jcVideoPlayerStandard1.skProgress.setSecondaryProgress(progress);
                    }
                } else {
                    // During playback, reaching the right handle pauses, rewinds the bar to the
                    // left handle and seeks there in ms, for example 0.25 of 40000 gives 10000.
                    if (progress >= (int) (videoTimelineView.getRightProgress() * 100)) {
                        try {
                            if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                                currMediaPlayer.pause();
                                jcVideoPlayerStandard1.setStateAndUi(1);
                                progress = (int) (videoTimelineView.getLeftProgress() * 100);
                                jcVideoPlayerStandard1.skProgress.setProgress(progress);
                                jcVideoPlayerStandard1.skProgress.setSecondaryProgress(progress);
                                progress = (int) (videoTimelineView.getLeftProgress() * finalTimeInmillisec);
                                currMediaPlayer.seekTo(progress);
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //ignore
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //ignore
            }
        });
        LinearLayout linearLayoutMore = videoView.findViewById(R.id.more30);
        // The over-30-seconds hint is shown at once for a long clip; the timeline delegate toggles
        // it later by the selected range.
        if (finalTimeInmillisec > 30000) {
            linearLayoutMore.setVisibility(View.VISIBLE);
        }
        videoTimelineView.setVideoPath(pathFromIntent);
        videoTimelineView.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate() {
            // Moving the left handle pauses playback and seeks to the new start, for example
            // progress 0.5 on a 20000 ms clip gives 50 and then time 10000.
            @Override
            public void onLeftProgressChanged(float progress) {
                long trueDuration = (Long) videoView.getTag(R.id.miscData);
                try {
                    // Stored activity-wide, so showProgress uses the last left handle moved on any
                    // card.
                    leftPr = videoTimelineView.getLeftProgress();
                    progress = progress * 100;
                    if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }
                    int time = (int) (progress * trueDuration / 100);
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    if (currMediaPlayer != null) {
                        currMediaPlayer.seekTo(time);
                    }
                } catch (Exception ex) {
                    //ignore
                }
                updateVideoEditedInfo(videoView, trueDuration);
                int minPos = (int) (videoTimelineView.getLeftProgress() * trueDuration);
                int maxPos = (int) (videoTimelineView.getRightProgress() * trueDuration);
                int durationEdited = maxPos - minPos;
                // The hint follows the selected length, the same 30000 ms limit the upload button
                // enforces.
                if (durationEdited > 30000) {
                    linearLayoutMore.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutMore.setVisibility(View.GONE);
                }
            }
            @Override
            public void onRifhtProgressChanged(float progress) {
                long trueDuration = (Long) videoView.getTag(R.id.miscData);
                try {
                    rightPr = videoTimelineView.getRightProgress();
                    if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }
                    int time = (int) ((videoTimelineView.getLeftProgress()) * trueDuration);
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    if (currMediaPlayer != null) {
                        currMediaPlayer.seekTo(time);
                    }
                } catch (Exception ex) {
                    //ignore
                }
                updateVideoEditedInfo(videoView, trueDuration);
                int minPos = (int) (videoTimelineView.getLeftProgress() * trueDuration);
                int maxPos = (int) (videoTimelineView.getRightProgress() * trueDuration);
                int durationEdited = maxPos - minPos;
                if (durationEdited > 30000) {
                    linearLayoutMore.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutMore.setVisibility(View.GONE);
                }
            }
        });
        // Fills the frame sizes and bitrate fields, then shows the first size and duration
        // estimate.
        processOpenVideo(videoView, pathFromIntent);
    }
    float leftPr;
    float rightPr;

    @Override
    public void showProgress(JCVideoPlayerStandard item) {
        try {
            LogApp.debug("TAGvideo", " showProgress ");
            for (int i = 0; i < layoutVideo.getChildCount(); i++) {
                JCVideoPlayerStandard j = layoutVideo.getChildAt(i).findViewById(R.id.custom_videoplayer_standard);
                if (j.equals(item)) {
                    MediaPlayer config = mediaPlayers.get(i);
                    currMediaPlayer = config;
                    long duration = (Long) layoutVideo.getChildAt(i).getTag(R.id.miscData);
                    int progress = (int) (leftPr * 100);
                    int time = (int) (leftPr * duration);
                    LogApp.debug("TAGvideo", " time " + time + " / " + config.getCurrentPosition());
                    // The seek is skipped when the player sits elsewhere, so resuming from a
                    // paused position is not pulled back to the range start.
                    if (config.getCurrentPosition() == 0 || config.getCurrentPosition() == time) {
                        item.skProgress.setProgress(progress);
                        item.skProgress.setSecondaryProgress(progress);
                        if (config != null) {
                            config.seekTo(time);
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            //ignore
        }
    }

    /**
     * Both the images and video DATA constants name the same _data column; the query returns the
     * first row's value and the finally block closes the cursor.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Computes the selected length, the estimated output size and microsecond start and end times,
     * then writes "selected / full, size" into the card's size text.
     */
    private void updateVideoEditedInfo(View view, float trueDuration) {
        TextView sizeTextView = view.findViewById(R.id.edited_size);
        VideoTimelineView videoTimelineView = view.findViewById(R.id.video_timeline_view);
        if (sizeTextView == null) {
            return;
        }
        // For example handles at 0.1 and 0.6 on a 60000 ms clip give 30000 ms; the next line
        // divides by the full duration, giving the selected fraction 0.5, despite the variable's
        // name.
        esimatedDuration = (long)Math.ceil((videoTimelineView.getRightProgress() - videoTimelineView.getLeftProgress()) * trueDuration);
        float averageBitrate = esimatedDuration / trueDuration;
        estimatedSize = calculateEstimatedSize(averageBitrate);
        // -1 marks a range that starts at the clip's beginning; otherwise the value is ms times
        // 1000, that is microseconds.
        if (videoTimelineView.getLeftProgress() == 0) {
            startTime = -1;
        } else {
            startTime = (long) (videoTimelineView.getLeftProgress() * trueDuration) * 1000;
        }
        if (videoTimelineView.getRightProgress() == 1) {
            endTime = -1;
        } else {
            endTime = (long) (videoTimelineView.getRightProgress() * trueDuration) * 1000;
        }
        String duration = "";
        // 30000 ms shows as 0:30 and a 60000 ms total as 1:00, followed by the formatted size.
        int seconds = (int) Math.ceil(((esimatedDuration / 1000) % 60));
        int minutes = (int) ((esimatedDuration / (1000 * 60)));
        duration = String.format("%d:%02d", minutes, seconds);
        long totalSeconds = (long) Math.ceil(trueDuration) / 1000;
        seconds = (int) (totalSeconds % 60);
        minutes = (int) (totalSeconds / 60);
        sizeTextView.setText(String.format("%s / %s", duration, String.format("%d:%02d, %s", minutes, seconds, AndroidUtilities.formatFileSize(estimatedSize))));
    }
    private long startTime = 0;
    private long endTime = 0;
    private int estimatedSize = 0;
    /**
     * Scales the total sample bytes by the selected fraction and adds 16 bytes per full 32768; for
     * example 1000000 bytes at 0.5 gives 500000 plus 15*16, which is 500240.
     */
    private int calculateEstimatedSize(float timeDiff) {
        int size = (int) ((audioFramesSize + videoFramesSize) * timeDiff);
        size += size / 32768 * 16;
        return size;
    }
    /**
     * Reads the MP4 box tree to sum audio and video sample sizes, derive the bitrate, rotation and
     * a scaled size capped at 640; it returns false and skips the size text when there is no mp4a
     * sample entry, no video track, or a parse error.
     */
    private boolean processOpenVideo(View view, String videoPath) {
        try {
            originalSize = new File(videoPath).length();
            audioFramesSize = 0;
            videoFramesSize = 0;
            IsoFile isoFile = new IsoFile(videoPath);
            List<Box> boxes = null;
            try {
                // If path lookup fails, boxes stays null and the loop below throws, which the
                // outer catch turns into false.
                boxes = Path.getPaths(isoFile, "/moov/trak/");
            } catch (Exception ex) {
                LogApp.debug("TAGvideo", " e " + ex.getMessage());
            }
            boolean audioFound = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/") != null;
            if (!audioFound) {
                return false;
            }
            TrackHeaderBox trackHeaderBox = null;
            for (Box box : boxes) {
                TrackBox trackBox = (TrackBox) box;
                long sampleSizes = 0;
                long bitrates = 0;
                try {
                    MediaBox mediaBox = trackBox.getMediaBox();
                    MediaHeaderBox mediaHeaderBox = mediaBox.getMediaHeaderBox();
                    long[] sizes = mediaBox.getMediaInformationBox().getSampleTableBox().getSampleSizeBox().getSampleSizes();
                    sampleSizes = 0;
                    try {
                        for (int a = 0; a < sizes.length; a++) {
                            sampleSizes += sizes[a];
                        }
                        // Track duration in seconds is duration over timescale, and bitrate is
                        // bits per second; each track overwrites videoDuration, so the last
                        // track's value is kept.
                        videoDuration = (float) mediaHeaderBox.getDuration() / mediaHeaderBox.getTimescale();
                        bitrates = (int) (8 * sampleSizes / videoDuration);
                    } catch (Exception ex) {
                        //ignore
                    }
                } catch (Exception ex) {
                    //ignore
                }
                TrackHeaderBox headerBox = trackBox.getTrackHeaderBox();
                // A track with non-zero width and height counts as video; any other track's bytes
                // count as audio.
                if (headerBox.getWidth() != 0 && headerBox.getHeight() != 0) {
                    // Rounded down to a multiple of 100000 and capped, for example 2345678 becomes
                    // 2300000 and then 900000.
                    bitrate = (int) ((bitrates / 100000) * 100000);
                    originalBitrate = bitrate;
                    if (bitrate > 900000) {
                        bitrate = 900000;
                    }
                    videoFramesSize += sampleSizes;
                    trackHeaderBox = headerBox;
                } else {
                    audioFramesSize += sampleSizes;
                }
            }
            if (trackHeaderBox == null) {
                return false;
            }
            Matrix matrix = trackHeaderBox.getMatrix();
            // rotationValue is only assigned on a match, so an unrotated clip keeps the value left
            // by an earlier video.
            if (matrix.equals(Matrix.ROTATE_90)) {
                rotationValue = 90;
            } else if (matrix.equals(Matrix.ROTATE_180)) {
                rotationValue = 180;
            } else if (matrix.equals(Matrix.ROTATE_270)) {
                rotationValue = 270;
            }
            resultWidth = originalWidth = (int) trackHeaderBox.getWidth();
            resultHeight = originalHeight = (int) trackHeaderBox.getHeight();
            // The longer side is scaled to 640, for example 1920x1080 gives scale 1/3 and 640x360;
            // the bitrate is multiplied by at least 0.5 and the video byte estimate recomputed
            // from it.
            if (resultWidth > 640 || resultHeight > 640) {
                float scale = resultWidth > resultHeight ? 640.0f / resultWidth : 640.0f / resultHeight;
                resultWidth *= scale;
                resultHeight *= scale;
                if (bitrate != 0) {
                    bitrate *= Math.max(0.5f, scale);
                    videoFramesSize = (long) (bitrate / 8 * videoDuration);
                }
            }
        } catch (Exception e) {
            return false;
        }
        // Converted to ms to match the durations the timeline code uses.
        videoDuration *= 1000;
        updateVideoEditedInfo(view, videoDuration);
        return true;
    }
    private long originalSize = 0;

    @Override
    public void showMediaPlayer(MediaPlayer mediaPlayer, View view) {
        for (int i = 0; i < layoutVideo.getChildCount(); i++) {
            if (layoutVideo.getChildAt(i).equals(view)) {
                mediaPlayers.set(i, mediaPlayer);
                break;
            }
        }
    }

    /**
     * Set by trimVideo and left open; PostTrimAsyncTask copies and closes them after each trim.
     */
    private FileDataSourceImpl file = null;
    private FileOutputStream fos = null;
    private WritableByteChannel fc = null;

    /**
     * Cuts every track to the samples spanning startSec..endSec, writes a new MP4 under external
     * storage, falling back to the download cache directory, asks the media scanner to index it,
     * and returns the file, or null on a read or write error.
     */
    private File trimVideo(String videoPath, String destinationPath, double startSec, double endSec) {
        Movie movie = null;
        File fileOut = null;
        try {
            file = new FileDataSourceImpl(videoPath);
            movie = MovieCreator.build(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }


        List<Track> tracks = movie.getTracks();
        movie.setTracks(new LinkedList<Track>());
        // remove all tracks we will create new tracks from the old

        double startTime = startSec;
        double endTime = endSec;

        for (Track track : tracks) {
            long currentSample = 0;
            double currentTime = 0;
            long startSample = -1;
            long endSample = -1;

            // For example with 1/30 s samples, start 2.0 and end 5.0, startSample ends near 60 and
            // the loop breaks at sample 151, leaving endSample at 150; these are passed to
            // CroppedTrack as its sample range.
            for (int i = 0; i < track.getSampleDurations().length; i++) {
                if (currentTime <= startTime) {
                    // current sample is still before the new starttime
                    startSample = currentSample;
                }
                if (currentTime > endTime) {
                    break;
                }
                currentTime += (double) track.getSampleDurations()[i] / (double) track.getTrackMetaData().getTimescale();
                // current sample is still before the new endtime
                endSample = currentSample;
                currentSample++;
            }
            // Each track is cropped by its own sample times, so audio and video cut points come
            // from separate walks.
            movie.addTrack(new CroppedTrack(track, startSample, endSample));
        }

        Container out = new DefaultMp4Builder().build(movie);

        // A NewFolder directory is ensured under external storage, while the output is created at
        // the external storage root joined with destinationPath.
        if (Environment.getExternalStorageDirectory().exists()) {
            File storageDir = new File(Environment.getExternalStorageDirectory().getPath(), "NewFolder");
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            fileOut = new File(Environment.getExternalStorageDirectory().getPath(), destinationPath);
        } else {
            fileOut = new File(Environment.getDownloadCacheDirectory().getPath(), destinationPath);
        }

        try {
            if (!fileOut.exists()) {
                fileOut.createNewFile();
            }
            // The stream and channel are kept in fields and not closed here; the calling task
            // closes them.
            fos = new FileOutputStream(fileOut);
            fc = fos.getChannel();
            try {
                out.writeContainer(fc);
            } catch (IOException e) {
                LogApp.debug("galleryAll", "IOException " + e.getMessage());
                e.printStackTrace();
                return null;
            }
        } catch (FileNotFoundException e) {
            LogApp.debug("galleryAll", "FileNotFoundException " + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            LogApp.debug("galleryAll", "file IOException " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        // Lets media providers index the new file.
        Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScan.setData(Uri.fromFile(fileOut));
        sendBroadcast(mediaScan);
        return fileOut;
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (video != null) {
            savedInstanceState.putSerializable("file", video);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("file")) {
            video = (File) savedInstanceState.getSerializable("file");
        }
    }

    /**
     * Registers one UploadItem per file in the global TotalApp.uploadItems, closes the screen,
     * then posts each file in turn and broadcasts progress and results; it returns the last
     * response body, or null if any file failed.
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {
        /**
         * Raw body of the most recent server response.
         */
        private String line = null;
        private LinearLayout linearLayout;
        private LocalBroadcastManager broadcastManager;

        UploadTask(LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
            this.broadcastManager = LocalBroadcastManager.getInstance(ProgressUploadVideo.this);
        }

        @Override
        protected void onPreExecute() {
            ToastUtilsKt.showSuccess(ProgressUploadVideo.this, getString(R.string.progress_upl_photoprocess));
            buttonUpload.setEnabled(false);
            // Starts a determinate bar at 0 out of the number of files.
            mBuilder.setProgress(filesVideo.size(), 0, false);
            mNotifyManager.notify(1, mBuilder.build());
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogApp.debug("GalleryTest", "values[0] " + values[0]);
            try {
                // The bar is switched to indeterminate, and the icon becomes the thumbnail of the
                // file now uploading.
                mBuilder.setProgress(filesVideo.size(), values[0], true);
                mBuilder.setLargeIcon(notificationThumbnails.get(values[0]));
                mNotifyManager.notify(1, mBuilder.build());
            } catch (Exception ex) {
                //ignore
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(Void... params) {
            DefaultHttpClient httpClient = BasicCookie.getSSLClient();
            HttpPost httpPost = new HttpPost(TotalApp.SERVER + "/");
            httpPost.addHeader("Origin", TotalApp.getBaseUrl());
            httpPost.addHeader("User-Agent", System.getProperty("http.agent"));
            LogApp.debug("uploadService", " TotalApp.SERVER " + TotalApp.SERVER);
            BasicCookie.setCookie(ProgressUploadVideo.this, httpClient);
            List<UUID> uuids = new ArrayList<>();
            boolean uploadFailed = false;
            try {
                for (int i = 0; i < filesVideo.size(); i++) {
                    // Arguments: current date, videoDetails offset 2, offset 0 (the date tag),
                    // administrator, child's full name, child id, file name and thumbnail; offset
                    // 1 is set with setDesc.
                    UploadItem uploadItem = new UploadItem(DateUtils.getCurrDate(), videoDetails.get(i * 3 + 2), videoDetails.get(i * 3), administrator, progressChild.getFirstName() + " " +
                            progressChild.getLastName(), progressChild.getId(), filesVideo.get(i).getName(), notificationThumbnails.get(i));
                    UUID uuid = UUID.randomUUID();
                    uploadItem.setUuid(uuid);
                    uploadItem.setDesc(videoDetails.get((i * 3) + 1));
                    // uuids holds this batch's items in file order; its head is removed after each
                    // file, so the head stays the file being sent.
                    uuids.add(uuid);
                    TotalApp.uploadItems.add(uploadItem);
                }
                // Leaves the screen right after registration; filesVideo survives because
                // saveOrNot is already true.
                runOnUiThread(ProgressUploadVideo.this::onBackPressed);
                // One queue name and queueCount are shared by every request of this batch.
                String queueName = System.currentTimeMillis() + "android";
                for (int i = 0; i < filesVideo.size(); i++) {
                    MultipartEntityBuilder entity = MultipartEntityBuilder.create();
                    entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    String boundary = "android--" + System.currentTimeMillis() + "--";
                    entity.setBoundary(boundary);
                    try {
                        publishProgress(i);
                        TotalApp.addAuthToken(entity);
                        // Offset 0 is sent as dateuploaded, offset 1 as videodesc and offset 2 as
                        // title.
                        entity.addTextBody("dateuploaded", videoDetails.get(i * 3), ContentType.create("text/plain"));
                        entity.addTextBody("videodesc", videoDetails.get((i * 3) + 1), ContentType.create("text/plain"));
                        entity.addTextBody("title", videoDetails.get((i * 3) + 2), ContentType.create("text/plain"));
                        entity.addTextBody("option", "com_sted_mobile", ContentType.create("text/plain"));
                        entity.addTextBody("controller", "video_gallery", ContentType.create("text/plain"));
                        entity.addTextBody("task", "ajax_html_upload", ContentType.create("text/plain"));
                        entity.addTextBody("gallery_type", "newprogress", ContentType.create("text/plain"));
                        entity.addTextBody("item", aolObject.getItemKey(), ContentType.create("text/plain"));
                        entity.addTextBody("queueName", queueName, ContentType.create("text/plain"));
                        entity.addTextBody("queueCount", String.valueOf(filesVideo.size()), ContentType.create("text/plain"));
                        entity.addTextBody("chid", String.valueOf(progressChild.getId()), ContentType.create("text/plain"));
                        entity.addTextBody("cookie", BasicCookie.getJson(ProgressUploadVideo.this));
                        entity.addTextBody("user_id", TotalApp.AID);
                        if (i < duplicateModels.size()) {
                            if (duplicateModels.get(i) != null) {
                                List<DuplicateModel> duplicateModel = duplicateModels.get(i);
                                // Indexes restart at 0 for each file's own list.
                                for (int j = 0; j < duplicateModels.get(i).size(); j++) {
                                    Log.d("Upload Photo", "Duplicate to progressItemsPaths[" + j + "]" + duplicateModel.get(j).getItem());
                                    entity.addTextBody("progressItemsPaths[" + j + "]", duplicateModel.get(j).getItem(), ContentType.create("text/plain"));
                                }
                            }
                        }
                        entity.addBinaryBody("files", filesVideo.get(i), ContentType.create("video/mp4"), filesVideo.get(i).getName());
                        // Labels the progress broadcast with the first global upload item whose
                        // UUID is still in this batch, which is the current file because items
                        // were added in file order.
                        ProgressHttpEntityWrapper.ProgressCallback progressCallback = (data) -> {
                            Intent intent = new Intent("video_change");
                            intent.putExtra("progress", (int) data);
                            // the first pending upload item gets the progress
                            search:
                            for (int j = 0; j < TotalApp.uploadItems.size(); j++) {
                                for (int k = 0; k < uuids.size(); k++) {
                                    if (TotalApp.uploadItems.get(j).getUuid().equals(uuids.get(k))) {
                                        intent.putExtra("uuid", TotalApp.uploadItems.get(j).getUuid().toString());
                                        break search;
                                    }
                                }
                            }
                            broadcastManager.sendBroadcast(intent);
                        };
                        HttpEntity httpEntity = entity.build();
                        ProgressHttpEntityWrapper progressHttpEntityWrapper = new ProgressHttpEntityWrapper(httpEntity, progressCallback);
                        httpPost.setEntity(progressHttpEntityWrapper);
                        HttpResponse responses = null;
                        if (httpClient != null) {
                            // If the client is null, responses stays null and the next line
                            // throws, which the outer catch records as a failure, ending the loop.
                            responses = httpClient.execute(httpPost);
                        }
                        line = ParseUtils.getStringFromInputStream(responses.getEntity().getContent());
                        JSONObject responseJson = new JSONObject(line);
                        // getJSONArray throws when "files" is missing; that is caught below as a
                        // failed upload.
                        JSONArray jsonArray = responseJson.getJSONArray("files");
                        Intent loadIntent = new Intent("video_load");
                        if (jsonArray != null) {
                            String name = "", id = "", type = "";
                            try {
                                // Details from the first array element are stored on the current
                                // item, which is marked uploaded and announced through the
                                // "video_load" broadcast.
                                JSONObject json = (JSONObject) jsonArray.get(0);
                                name = json.getString("name");
                                id = json.getString("id");
                                type = json.getString("gallery_type");
                                search:
                                for (int j = 0; j < TotalApp.uploadItems.size(); j++) {
                                    for (int k = 0; k < uuids.size(); k++) {
                                        if (TotalApp.uploadItems.get(j).getUuid().equals(uuids.get(k))) {
                                            TotalApp.uploadItems.get(j).setFileName(name);
                                            TotalApp.uploadItems.get(j).setType(type);
                                            TotalApp.uploadItems.get(j).setId(id);
                                            TotalApp.uploadItems.get(j).setIsUploaded(true);
                                            loadIntent.putExtra("uuid", TotalApp.uploadItems.get(j).getUuid().toString());
                                            loadIntent.putExtra("type", TotalApp.uploadItems.get(j).getType());
                                            loadIntent.putExtra("id", TotalApp.uploadItems.get(j).getId());
                                            break search;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed element drops this file's UUID and skips its
                                // broadcast without marking the batch failed.
                                e.printStackTrace();
                                uuids.remove(0);
                                continue;
                            }
                        }
                        // Every path through the loop removes the head exactly once, which keeps
                        // the head aligned with the next file.
                        uuids.remove(0); // Remove uploaded index
                        broadcastManager.sendBroadcast(loadIntent);
                        String sResponse = " sResponse " + line;
                        LogApp.debug("videoput", sResponse);
                    } catch (UnsupportedEncodingException e) {
                        LogApp.debug("videoput", " UnsupportedEncodingException " + e.getMessage());
                        e.printStackTrace();
                        uploadFailed = true;
                        uuids.remove(0);
                    } catch (ClientProtocolException e) {
                        LogApp.debug("videoput", " ClientProtocolException " + e.getMessage());
                        e.printStackTrace();
                        uploadFailed = true;
                        uuids.remove(0);
                    } catch (IOException e) {
                        LogApp.debug("videoput", " IOException " + e.getMessage());
                        e.printStackTrace();
                        uploadFailed = true;
                        uuids.remove(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadFailed = true;
                        uuids.remove(0);
                    }
                }
            } catch (Exception ex) {
                LogApp.debug("videoput", " e " + ex.getMessage());
                uploadFailed = true;
            }
            // Any failed file makes the result null, even if later files succeeded.
            return uploadFailed ? null : line;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // On success the lists and cards are cleared and "baby_progress_change" is broadcast;
            // on failure the notification and a toast report the error.
            if (response != null) {
                if (isVisibleActivity) {
                    ToastUtilsKt.showSuccess(ProgressUploadVideo.this, getString(R.string.crouton_complete));
                }
                mBuilder.setContentText(getString(R.string.progress_complete_video));
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(1, mBuilder.build());
                filesVideo.clear();
                videoDetails.clear();
                notificationThumbnails.clear();
                linearLayout.removeAllViews();
                LocalBroadcastManager.getInstance(ProgressUploadVideo.this).sendBroadcast(new Intent("baby_progress_change"));
            } else {
                mBuilder.setContentText(getString(R.string.progress_error_video));
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(1, mBuilder.build());
                ToastUtilsKt.showErrorToast(ProgressUploadVideo.this, getString(R.string.progress_resp_error_video));
            }
        }
    }
}
