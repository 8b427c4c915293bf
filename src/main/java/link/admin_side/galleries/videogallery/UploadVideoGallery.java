/*
 * Lets the user attach one or more videos to a child's gallery, picked from storage or recorded
 * with the camera, trim each one, and hand the result to a background upload. Each chosen file
 * becomes one row in layoutUpload, holding a player, a trim timeline, a date field, two text
 * fields and an item selector. The static filesVideo and bitmapsNonifier lists and the instance
 * mediaPlayers and durations lists get one entry per row in the same order, so adding or removing
 * rows must keep them aligned. On upload, every row's kept span is checked against a 30 000 ms
 * limit. One PostTrimAsynkTask per row then trims with mp4parser and swaps the trimmed file into
 * filesVideo, and the last task fills the static stringsMISC and duplicateModels lists from the
 * rows, starts UploadTaskGalleryVideo and closes the screen.
 */
package link.admin_side.galleries.videogallery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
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
import com.coremedia.iso.boxes.SampleSizeBox;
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

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.service_upload_data.UploadTaskGalleryVideo;
import link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BottomVideoFragment;
import link.general.ui.activity.BottomVideoFragmentListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.UploadMediaView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.general.utils.ToastUtilsKt;
import link.general.video_editor.AndroidUtilities;
import link.general.video_editor.VideoTimelineView;

/**
 * The size check answers through showVideoSize, the player through showProgress and
 * showMediaPlayer, the exit dialog through onClick, and the source picker through the
 * BottomVideoFragmentListener methods.
 */
public class UploadVideoGallery extends ActivityNavigateMoxy implements AvailableSize.ShowVideoSize,
        JCVideoPlayerStandard.ProgressTrimmer,
        JCMediaManager.MediaDuration,
        DialogInterface.OnClickListener,
        BottomVideoFragmentListener {

    /**
     * Static, so the list outlives this activity; entry i is the file behind row i of
     * layoutUpload, and after trimming it is replaced by the trimmed copy.
     */
    public static volatile List<File> filesVideo = new ArrayList<>();
    /**
     * Filled just before upload with three strings per row, so row i uses indexes 3i, 3i+1 and
     * 3i+2.
     */
    public static volatile ArrayList<String> stringsMISC = new ArrayList<>();
    /**
     * One thumbnail per row, appended in initGeneralViewChildren and removed together with its
     * row.
     */
    public static volatile List<Bitmap> bitmapsNonifier = new ArrayList<>();
    /**
     * One list per row, empty when nothing was selected, so its indexes still line up with the
     * rows.
     */
    public static volatile List<List<DuplicateModel>> duplicateModels = new ArrayList<>();
    /**
     * Set when the camera or the picker is launched from this screen; while it is true,
     * onUploadSelectedVideos ignores its callback.
     */
    public static boolean otherChecked;
    public long globalChid;
    public ImageUtils imageUtils;
    public Dialog dialog;
    /**
     * Stays 0 until setImageToGeneral has run once; after that, rows are built straight from
     * CustomGalleryActivity.allPath.
     */
    public int SETSTATE = 0;
    /**
     * Exit dialog
     */
    public static boolean saveOrNot = false;
    private LinearLayout layoutUpload;
    private Button buttonUpload;
    private Galleries.Gallery gallery;
    private String fullChildName;
    private boolean isGallery;//Upload from gallery(true) or camera(false)
    private File video;
    private LocalBroadcastManager broadcastManager;
    private String administrator;
    /**
     * True from the upload click until a length check or a trim fails; while it is true, back
     * press skips the exit dialog.
     */
    private boolean isUploadClicked = false;
    /**
     * Shared by all trim tasks of one upload: the first task resets it and the last task reads it.
     */
    private boolean trimFailed = false;
    MediaExitDialog exitDialog;
    /**
     * An intent carrying the error extra shows its msg text as a toast; any other intent on this
     * action disables the upload button.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("error", false)) {
                ToastUtilsKt.showErrorToast(UploadVideoGallery.this, intent.getStringExtra("msg"));
            } else {
                buttonUpload.setEnabled(false);
            }
        }
    };
    private ProgressDialog mProgressDialog;

    private int rotationValue = 0;
    private int originalWidth = 0;
    private int originalHeight = 0;
    private int resultWidth = 0;
    private int resultHeight = 0;
    private int bitrate = 0;
    private int originalBitrate = 0;
    private float videoDuration = 0.0F;
    /**
     * Trim points in microseconds, or -1 when a handle sits at the very start or end; both are
     * written by updateVideoEditedInfo.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Byte totals of the audio and video samples, added to in processOpenVideo and used for the
     * trimmed-size estimate.
     */
    private long audioFramesSize = 0;
    private long videoFramesSize = 0;
    private int estimatedSize = 0;
    private long esimatedDuration = 0;
    private long originalSize = 0;
    /**
     * Opened by trimVideo and closed in PostTrimAsynkTask.onPostExecute, so they hold the streams
     * of the most recent trim.
     */
    private FileDataSourceImpl file = null;
    private FileOutputStream fos = null;
    private WritableByteChannel fc = null;

    private String dataString;//Path from camera
    /**
     * Latest handle positions, in the 0 to 1 range, taken from the timeline delegates.
     */
    float leftPr, rightPr;
    private String finalPath;
    /**
     * The player for row i, replaced in showMediaPlayer when the player manager reports a new one
     * for that row.
     */
    volatile List<MediaPlayer> mediaPlayers;
    /**
     * Length of row i's video in ms, or 0 if the metadata could not be read.
     */
    volatile List<Long> durations;
    /**
     * Player of the row last started, found in showProgress; the seek-bar and timeline handlers
     * only control this one.
     */
    MediaPlayer currMediaPlayer;
    /**
     * Chooses where a confirmed exit goes: true leaves via back press, false via navigateToMain
     * from the toolbar exit icon.
     */
    boolean isLeftClicked;
    private DuplicateMedia duplicateMedia;

    /**
     * Clear all videos
     */
    public static void clearAll() {
        // Empties the four static lists shared with the upload step; onClick calls this when the
        // user leaves without uploading.
        stringsMISC.clear();
        duplicateModels.clear();
        filesVideo.clear();
        bitmapsNonifier.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is already finishing, no views or receiver are set up, which is why
        // onDestroy checks broadcastManager for null.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.diary_media);
        setTextToActionBar(getString(R.string.videos_upload_toolbar));
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and removed again in onDestroy.
        broadcastManager.registerReceiver(receiver, new IntentFilter("babys_uploaded_image"));
        isGallery = getIntent().getBooleanExtra("isGallery", false);//Came from gallery?
        video = (File) getIntent().getSerializableExtra("file");//File to upload
        dataString = getIntent().getStringExtra("data");
        int num = getIntent().getIntExtra("num", 0);//Number for result. Gallery or camera
        gallery = (Galleries.Gallery) getIntent().getSerializableExtra("gallery");
        administrator = getIntent().getStringExtra("admin");
        // The intent must carry a gallery, since its names and child id are read straight away.
        fullChildName = gallery.getFirst_name() + " " + gallery.getLast_name();
        globalChid = gallery.getChid();
        // Needs globalChid already set, so it comes after the child id is read.
        duplicateMedia = new DuplicateMedia(this, globalChid);
        mediaPlayers = new ArrayList<>();
        durations = new ArrayList<>();
        // init must run before any row is added, because row building uses layoutUpload and
        // buttonUpload, which init looks up.
        init();

        // Reset so that leaving before a new upload clears the static lists.
        saveOrNot = false;
        // 200 and 201 are the same request codes handled in onActivityResult, so the screen can
        // open already carrying a picker or camera result.
        if (num == 200) {
            //From gallery
            if (CustomGalleryActivity.allPath != null) {
                // Every picked path is added to filesVideo before setImageToGeneral builds rows
                // from the tail of that list.
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    File file = new File(CustomGalleryActivity.allPath[i]);
                    filesVideo.add(file);
                }
                setImageToGeneral(true, num);
            }
        } else if (num == 201) {
            //Taken from camera
            setImageToGeneralFromCamera(dataString != null ? dataString : video.getPath(), num);
            // The row is built before the file is added; a camera file that does not exist on disk
            // is resolved from the data URI to a real path instead.
            if (video.isFile()) {
                filesVideo.add(video);
            } else {
                File file = new File(ImageUtils.getRealPathVideoFromURI(UploadVideoGallery.this, Uri.parse(dataString)));
                filesVideo.add(file);
            }

        }

        // With any files pending, the exit icon asks for confirmation first; isLeftClicked false
        // sends a confirmed exit to navigateToMain.
        imageExit.setOnClickListener(l -> {
            if (filesVideo.size() > 0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(UploadVideoGallery.this);
                exitDialog.setPositiveListener(UploadVideoGallery.this);
                exitDialog.show();
            } else {
                /**
                 * Close activity
                 */
                UploadVideoGallery.super.navigateToMain();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Once upload was clicked, or when no files are pending, back press leaves directly
        // without the dialog.
        if (!isUploadClicked && filesVideo.size() > 0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(UploadVideoGallery.this);
            exitDialog.setPositiveListener(UploadVideoGallery.this);
            exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // saveOrNot is set only after an upload has started, so a plain exit discards the shared
        // lists while an exit after upload keeps them.
        if (!saveOrNot) {
            clearAll();
        }
        if (isLeftClicked) {
            super.onBackPressed();
        } else {
            super.navigateToMain();
        }
        // The dialog is cancelled after navigation and the field is cleared, so the next exit
        // creates a fresh one.
        exitDialog.cancel();
        exitDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    //Set name and age
    void init() {
        //Child name card
        LeftAvatarCard card = findViewById(R.id.gallery_upload_child_card);
        // Fills the child card with name, birth date, age, room and avatar from the gallery passed
        // in the intent.
        card.setChildName(gallery.getFirst_name(), gallery.getLast_name());
        card.getTableView().removeAllViews();
        card.showTableView();
        card.setChildDOB(new DateFormat(gallery.getBirthday()).getCurrentDateFormat());
        card.setChildAge(gallery.getAge());
        card.setChildRoom(gallery.getRoom_title());
        card.loadAvatar(gallery.getChild_image());

        layoutUpload = findViewById(R.id.layoutForMediaItems);

        final UploadMediaView view = findViewById(R.id.photo_upload_view);
        view.setText(getString(R.string.videos_upload_button_addVideo));
        view.setOnClickListener(l -> {
            // Nothing happens until permissions are granted; the view stays disabled while
            // AvailableSize runs and answers through showVideoSize.
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                view.setEnabled(false);
                new AvailableSize(view).getVideoSize(this, this);
            }
        });

        buttonUpload = findViewById(R.id.button);
        buttonUpload.setVisibility(View.VISIBLE);
        buttonUpload.setText(getString(R.string.videos_upload_button_upload));
        buttonUpload.setOnClickListener(l -> {
            isUploadClicked = true;
            // Set before the checks so back press skips the dialog; the length check below sets it
            // back to false when it fails.
            if (filesVideo.size() == 0) {
                ToastUtilsKt.showErrorToast(UploadVideoGallery.this, getString(R.string.gallery_video_no_upload));
            } else {
                // This first pass only validates that each row's kept span is at most 30 000 ms.
                // With duration 90 000 and handles 0.2 and 0.6, start 18 000 and end 54 000 give
                // 36 000, so the toast shows and nothing is trimmed.
                for (int i = 0; i < layoutUpload.getChildCount(); i++) {
                    VideoTimelineView videoTimelineView = layoutUpload.getChildAt(i).findViewById(R.id.video_timeline_view);
                    // Relies on durations index i matching row i.
                    long duration = durations.get(i);
                    LogApp.debug("TAGvideo", "duration " + duration);
                    float leftPositionRelative = videoTimelineView.getLeftProgress();
                    float rightPositionRelative = videoTimelineView.getRightProgress();
                    int startTime = (int) (duration * leftPositionRelative);
                    int endTime = (int) (duration * rightPositionRelative);
                    int difference = endTime - startTime;
                    if (difference > 30000) {
                        ToastUtilsKt.showErrorToast(UploadVideoGallery.this, getString(R.string.gallery_video_cut_some));
                        isUploadClicked = false;
                        return;
                    }
                }

                // This second pass starts one trim task per row and passes its index and the row
                // count, so the first and last tasks can open and close the shared progress
                // dialog.
                for (int i = 0; i < layoutUpload.getChildCount(); i++) {
                    VideoTimelineView videoTimelineView = layoutUpload.getChildAt(i).findViewById(R.id.video_timeline_view);
                    String videoPath = "";
                    String fileName = "";
                    // A row with no matching file gets an empty path and name.
                    if (filesVideo.size() > i) {
                        videoPath = filesVideo.get(i).getPath();
                        fileName = filesVideo.get(i).getName();
                    }
                    // execute runs AsyncTasks one after another on the default serial executor, so
                    // the tasks finish in row order.
                    new PostTrimAsynkTask(UploadVideoGallery.this, videoPath, videoTimelineView, i, layoutUpload.getChildCount()).execute(fileName);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are handled only for the camera, where the temp file created
        // beforehand is deleted.
        if (resultCode == RESULT_OK) {

            // The selections returned by AOLSelectActivity are applied to the rows in layoutUpload
            // by the helper.
            if (requestCode == AOLSelectActivity.REQUEST_CODE && data != null) {
                AOLSelectActivityExtKt.addSelectedAols(data, layoutUpload);

            } else if (requestCode == 200) {
                //Came from gallery
                if (CustomGalleryActivity.allPath != null) {
                    // Same flow as in onCreate: the picked paths are appended to filesVideo, then
                    // rows are built from the tail of that list.
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        File file = new File(CustomGalleryActivity.allPath[i]);
                        filesVideo.add(file);
                    }
                    setImageToGeneral(true, requestCode);
                }

            } else if (requestCode == 201) {
                //Taken from camera
                setImageToGeneralFromCamera(data != null && data.getDataString() != null ? data.getDataString() : video.getPath(), requestCode);
                // Same order as in onCreate: the row is built first, then the file is added,
                // resolved from the result URI when the temp file is not on disk.
                if (video.isFile()) {
                    filesVideo.add(video);
                } else {
                    File file = new File(ImageUtils.getRealPathVideoFromURI(UploadVideoGallery.this, Uri.parse(data.getDataString())));
                    filesVideo.add(file);
                }
            } else if (requestCode == 2001) {
                // Moves the current view of the duplicate helper so it becomes second to last in
                // its parent layout.
                duplicateMedia.getGlobCurrLay().removeView(duplicateMedia.getCurrView());
                duplicateMedia.getGlobCurrLay().addView(duplicateMedia.getCurrView(), duplicateMedia.getGlobCurrLay().getChildCount() - 1);
                duplicateMedia.getCurrLayout();
            }
        } else {
            if (requestCode == 201) {
                // Deletes the temp file created in onVideoFromCamera; the video field still points
                // at it after recreation because onSaveInstanceState keeps it.
                if (video.isFile()) {
                    video.delete();
                }
            }

        }
    }

    /* --------------------- Uploading --------------------- */


    private void setImageToGeneralFromCamera(String path, int num) {
        // Camera rows use the same builder; a request code other than 200 makes it read the video
        // field rather than treating the path as a plain file.
        initGeneralViewChildren(path, layoutUpload, num);
    }

    /**
     * Set images to layout
     *
     * @param isGallery Is from gallery(true) or camera(false)
     */
    private void setImageToGeneral(boolean isGallery, int num) {
        LogApp.debug("TAGvideo", "setImageToGeneral");
        // On the first call, the picked files are the last allPath.length entries of filesVideo:
        // with 5 files and 2 picked, rows are built for indexes 3 and 4.
        if (SETSTATE == 0) {
            if (CustomGalleryActivity.allPath != null && CustomGalleryActivity.allPath.length > 0 && layoutUpload != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    initGeneralViewChildren(filesVideo.get(filesVideo.size() - CustomGalleryActivity.allPath.length + i).getPath(), layoutUpload, num);
                }
            }
            SETSTATE = 1;
        } else {
            // Later calls build rows straight from the picked paths without reading filesVideo.
            if (CustomGalleryActivity.allPath.length > 0 && layoutUpload != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    initGeneralViewChildren(CustomGalleryActivity.allPath[i], layoutUpload, num);
                }
            }
        }
    }

    /**
     * Init general layout
     *
     * @param path  Path of video
     * @param num   Number for result
     * @param child Layout
     */
    private void initGeneralViewChildren(final String path, final LinearLayout child, int num) {
        // Inflated without a parent and attached further down with addView.
        final View view = getLayoutInflater().inflate(R.layout.video_upload_item_as, null);


        // The source path is stored as the row's tag.
        view.setTag(path);
        Bitmap bitmap = null;
        // For camera results, the thumbnail comes from the video field when that file exists,
        // otherwise from the real path behind the path string parsed as a URI.
        if (num != 200) {
            if (video.isFile()) {
                bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), 1);
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(ImageUtils.getRealPathVideoFromURI(UploadVideoGallery.this, Uri.parse(path)), 1);
            }
        } else {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
        }
        // Appended in the same order as the rows, so index i stays matched to row i.
        bitmapsNonifier.add(bitmap);

        AOLSelectorViewMulti aolSelector = view.findViewById(R.id.aolSelector);
        aolSelector.setUuid(path);
        // A child id of 0 is left unset on the selector.
        if (globalChid != 0) {
            aolSelector.setChildId(globalChid);
        }

        final TextInputField childEditName3 = view.findViewById(R.id.childEditName3);
        childEditName3.setPickerMode(v -> DateUtils.showDateDialogFormat(UploadVideoGallery.this, childEditName3.getEditField()));
        File file = null;
        // Makes the same source choice as for the thumbnail, this time to get the File used for
        // the date and the player.
        if (num != 200) {
            if (video.isFile()) {
                file = new File(video.getAbsolutePath());
            } else {
                file = new File(ImageUtils.getRealPathVideoFromURI(UploadVideoGallery.this, Uri.parse(path)));
            }
        } else {
            file = new File(path);
        }
        // The default date is the file's last-modified time, read into a calendar with a UK
        // locale.
        long lastModifiedTime = file.lastModified();
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTimeInMillis(Long.parseLong(String.valueOf(lastModifiedTime)));
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        // Calendar months are zero-based, hence the +1; month and day are zero-padded, so day 5 of
        // month index 2 gives the prefix 05.03.
        String monthStr = new StringBuilder().append(month + 1).toString();
        if (month + 1 < 10) {
            monthStr = "0" + (month + 1);
        }
        String dayStr = "" + (day < 10 ? "0" + day : day);
        String result = dayStr + "." + monthStr + "." + year;
        childEditName3.setText(new DateFormat(result).getCurrentDateFormat());
        // The raw day.month.year string is kept as the edit field's tag, and onPostExecute later
        // reads that tag rather than the displayed text.
        childEditName3.getEditField().setTag(result);
        Button buttonRemove = view.findViewById(R.id.buttonRemove);
        buttonRemove.setTag(path);
        // Removal matches files by path and drops the same index from the file, thumbnail,
        // duration and player lists before removing the row.
        buttonRemove.setOnClickListener(view1 -> {
            for (int i = 0; i < filesVideo.size(); i++) {
                if (filesVideo.get(i).getPath().equals(buttonRemove.getTag().toString())) {
                    filesVideo.remove(i);
                    bitmapsNonifier.remove(i);
                    durations.remove(i);
                    mediaPlayers.remove(i);
                }
            }
            child.removeView(view);
        });

        //Set video


        LogApp.debug("TAGvideo", "!!!!!!!!!!!");
        LogApp.debug("TAGvideo", " videoPlayerInitialization " + path + " - " + num);
        VideoPlayerInitialization videoPlayerInitialization = new VideoPlayerInitialization(this, view, "file://" + file.getPath());
        videoPlayerInitialization.initVideoView(ImageUtils.getThumbnailPathForLocalFile(UploadVideoGallery.this, Uri.parse(file.getPath())));

        // Adding any row enables upload again, after the broadcast receiver may have disabled it.
        buttonUpload.setEnabled(true);

        // The row is attached before setPathFromIntent appends its player and duration, so those
        // list indexes match the child positions.
        child.addView(view);

        LogApp.debug("TAGvideo", "setPathFromIntent ");
        setPathFromIntent(view, file.getPath(), videoPlayerInitialization.getJcVideoPlayerStandard());
    }

    /**
     * Default callback
     */
    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

    // Shows the video source picker, or an alert when the video limit is reached
    @Override
    public void showVideoSize(boolean videoSmallerLimit) {
        // When the limit check passes, the source picker sheet opens; otherwise any visible
        // croutons are cancelled first so only the limit alert shows.
        if (videoSmallerLimit) {
            BottomVideoFragment.showVideoDialog(this, false, UploadVideoGallery.this);
        } else {
            Crouton.cancelAllCroutons();
            Crouton.makeText(UploadVideoGallery.this, getString(R.string.limitVideo), Style.ALERT).show();
        }
    }

    @Override
    public void onVideoFromCamera() {
        // Makes onUploadSelectedVideos ignore its callback from now on.
        otherChecked = true;
        // Launch camera
        Intent m_intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // The camera writes into a temp file shared through FileProvider; if no file could be
        // created, the camera is not launched.
        video = ImageUtils.createTempVideoFile(UploadVideoGallery.this);
        if (video != null) {
            m_intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.fileprovider_name), video));
        } else {
            return;
        }
        // A quality value of 1 requests high-quality capture, and the result arrives in
        // onActivityResult under request code 201.
        m_intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(m_intent, 201);
    }

    @Override
    public void onViewExistingVideos() {
        //Not used here
    }

    @Override
    public void onVideoFromGallery() {
        otherChecked = true;
        // The picker's result arrives in onActivityResult under request code 200.
        startActivityForResult(new Intent(UploadVideoGallery.this, CustomGalleryActivity.class), 200);
    }

    //Callback after gallery selected images
    @Override
    public void onUploadSelectedVideos(List<? extends CustomGallery> list) {
        // Keeps only the items flagged as selected.
        List<CustomGallery> selectedVideos = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSeleted) {
                selectedVideos.add(list.get(i));
            }
        }

        // Acts only when no source was chosen from this screen: the selected sdcard paths replace
        // allPath and are added to filesVideo, then rows are built with request code 200.
        if (selectedVideos.size() != 0 && !otherChecked) {
            CustomGalleryActivity.allPath = new String[selectedVideos.size()];
            for (int i = 0; i < selectedVideos.size(); i++) {
                CustomGalleryActivity.allPath[i] = selectedVideos.get(i).sdcardPath;
            }
            if (CustomGalleryActivity.allPath != null) {
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    File file = new File(CustomGalleryActivity.allPath[i]);
                    filesVideo.add(file);
                }
                setImageToGeneral(true, 200);
            }
        }
    }



    /**
     * Wires one row's player, seek bar and trim timeline to the video at mPath and records its
     * player and duration at the end of the parallel lists; processOpenVideo then reads the file's
     * tracks for the size label.
     */
    public void setPathFromIntent(final View view, final String mPath, final JCVideoPlayerStandard jcVideoPlayerStandard) {

        final VideoTimelineView videoTimelineView = view.findViewById(R.id.video_timeline_view);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long finalTimeInmillisec = 0;

        // A failed metadata read leaves the duration at 0, which turns every trim position
        // computed from it into 0.
        try {
            retriever.setDataSource(mPath);

            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            finalTimeInmillisec = Long.parseLong(time);

        } catch (Exception e) {
            LogApp.debug("TAGvideo", "e " + e.getMessage());
        }
        // The player reports back to this activity, and its own bottom controls are hidden in
        // favour of the trim timeline.
        jcVideoPlayerStandard.progressTrimmer = this;
        jcVideoPlayerStandard.bottomBar = true;

        jcVideoPlayerStandard.llBottomControl.setVisibility(View.GONE);

        // JCMediaManager is a single shared instance, so it is pointed at this row just before its
        // current media player is captured.
        JCMediaManager.instance().setMediaDuration(this);
        JCMediaManager.instance().setViewNew(view);
        // The duration is stored on the row view under miscData so the timeline delegates read
        // their own row's length.
        view.setTag(R.id.miscData, finalTimeInmillisec);
        view.setTag(R.id.helpData, JCMediaManager.instance().mediaPlayer);
        // Both appends happen once per row, keeping mediaPlayers and durations aligned with the
        // child order in layoutUpload.
        mediaPlayers.add(JCMediaManager.instance().mediaPlayer);
        durations.add(new Long(finalTimeInmillisec));

        final long finalTimeInmillisec1 = finalTimeInmillisec;
        // Seek bar progress runs from 0 to 100, while the timeline handles run from 0 to 1, hence
        // the factor of 100.
        jcVideoPlayerStandard.skProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // A user drag outside the trim handles is snapped back: with the left handle at
                // 0.25, a drag to 10 is reset to 25.
                if (fromUser) {

                    if (progress < ((int) (videoTimelineView.getLeftProgress() * 100))) {
                        int newProgress = (int) (videoTimelineView.getLeftProgress() * 100);
                        jcVideoPlayerStandard.skProgress.setProgress(newProgress);
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress(newProgress);

                    } else if (progress > (int) (videoTimelineView.getRightProgress() * 100)) {
                        int newProgress = (int) (videoTimelineView.getRightProgress() * 100);
                        jcVideoPlayerStandard.skProgress.setProgress(newProgress);
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress(newProgress);
                    }
                } else {
                    // During playback, reaching the right handle pauses, resets the bar to the
                    // left handle and seeks there; with a 40 000 ms video and the left handle at
                    // 0.25, that is 10 000 ms.
                    if (progress >= (int) (videoTimelineView.getRightProgress() * 100)) {
                        try {
                            if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                                currMediaPlayer.pause();
                                jcVideoPlayerStandard.setStateAndUi(1);
                                int newProgress = (int) (videoTimelineView.getLeftProgress() * 100);
                                jcVideoPlayerStandard.skProgress.setProgress(newProgress);
                                jcVideoPlayerStandard.skProgress.setSecondaryProgress(newProgress);


                                int time = (int) (videoTimelineView.getLeftProgress() * finalTimeInmillisec1);
                                currMediaPlayer.seekTo(time);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final LinearLayout linearLayoutMore = view.findViewById(R.id.more30);
        // The over-30-seconds notice starts visible for long videos and is updated as the handles
        // move.
        if (finalTimeInmillisec > 30000) {
            linearLayoutMore.setVisibility(View.VISIBLE);
        }


        videoTimelineView.setVideoPath(mPath);
        videoTimelineView.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate() {
            @Override
            public void onLeftProgressChanged(float progress) {
                // Reads this row's length from its view tag rather than from a shared field.
                long durationOfVideo = (long) view.getTag(R.id.miscData);
                LogApp.debug("VideoChange", "onLeftProgressChanged " + durationOfVideo);
                try {
                    leftPr = videoTimelineView.getLeftProgress();
                    // progress is the handle position from 0 to 1; multiplying by 100 and later
                    // dividing by 100 gives the ms position, so 0.3 of 50 000 is 15 000.
                    float currProgress = progress * 100;
                    if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }
                    int time = (int) ((currProgress * durationOfVideo / 100));
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));

                    if (currMediaPlayer != null) {
                        currMediaPlayer.seekTo(time);
                    }

                } catch (Exception e) {
                    LogApp.debug("VideoChange", "onLeftProgressChanged Error  " + e.getMessage());
                }

                // Runs even when the seek above failed, so the size label follows the handles.
                updateVideoEditedInfo(view, durationOfVideo);

                int lTime = (int) (videoTimelineView.getLeftProgress() * durationOfVideo);
                int rTime = (int) (videoTimelineView.getRightProgress() * durationOfVideo);
                LogApp.debug("VideoChange", "lTime " + lTime + " / rTime " + rTime);
                // Shows the notice while the kept span exceeds 30 000 ms, the same limit the
                // upload click checks.
                if (rTime - lTime > 30000) {
                    linearLayoutMore.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRifhtProgressChanged(float progress) {
                long durationOfVideo = (long) view.getTag(R.id.miscData);
                LogApp.debug("VideoChange", "onRifhtProgressChanged " + durationOfVideo);
                try {
                    rightPr = videoTimelineView.getRightProgress();

                    if (currMediaPlayer != null && currMediaPlayer.isPlaying()) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }
                    // Moving the right handle still seeks to the left handle, so playback restarts
                    // at the start of the kept span.
                    int time = (int) (videoTimelineView.getLeftProgress() * durationOfVideo);
                    LogApp.debug("VideoChange", "onRifhtProgressChanged time " + time);

                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));

                    if (currMediaPlayer != null) {
                        currMediaPlayer.seekTo(time);
                    }
                } catch (Exception e) {
                    LogApp.debug("VideoChange", "onRifhtProgressChanged Error " + e.getMessage());
                }


                updateVideoEditedInfo(view, durationOfVideo);

                LogApp.debug("VideoChange", "videoTimelineView.getRightProgress() " + videoTimelineView.getRightProgress());

                int lTime = (int) (videoTimelineView.getLeftProgress() * durationOfVideo);
                int rTime = (int) (videoTimelineView.getRightProgress() * durationOfVideo);
                LogApp.debug("VideoChange", "lTime " + lTime + " / rTime " + rTime);
                if (rTime - lTime > 30000) {
                    linearLayoutMore.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutMore.setVisibility(View.GONE);
                }
            }
        });
        // Runs after the timeline is set up so processOpenVideo can fill this row's size label.
        processOpenVideo(view, mPath);

    }

    @Override
    public void showProgress(JCVideoPlayerStandard jcVideoPlayerStandard) {
        LogApp.debug("VideoChange", "showProgress ");
        try {
            // Finds the row whose player reported and makes its media player current; when
            // playback sits at 0 or exactly at the left handle, bar and player are moved to that
            // handle.
            for (int i = 0; i < layoutUpload.getChildCount(); i++) {
                JCVideoPlayerStandard jcVideoPlayerS = layoutUpload.getChildAt(i).findViewById(R.id.custom_videoplayer_standard);
                if (jcVideoPlayerS.equals(jcVideoPlayerStandard)) {
                    currMediaPlayer = mediaPlayers.get(i);
                    long duration = (long) layoutUpload.getChildAt(i).getTag(R.id.miscData);
                    LogApp.debug("VideoChange", "duration " + duration);

                    float currProgress = ((VideoTimelineView) layoutUpload.getChildAt(i).findViewById(R.id.video_timeline_view)).getLeftProgress();
                    int newProgress = (int) (currProgress * 100);
                    int time = (int) ((currProgress * duration));
                    LogApp.debug("TAGvideo", " time " + time + " / " + currMediaPlayer.getCurrentPosition());
                    if (currMediaPlayer.getCurrentPosition() == 0 || currMediaPlayer.getCurrentPosition() == time) {
                        jcVideoPlayerS.skProgress.setProgress(newProgress);
                        jcVideoPlayerS.skProgress.setSecondaryProgress(newProgress);

                        if (currMediaPlayer != null) {
                            currMediaPlayer.seekTo(time);
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queries the DATA column for the URI and returns the first row's value, closing the cursor in
     * the finally block.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Shows "kept time / full time, estimated size" for one row and sets startTime and endTime;
     * vDuration is in ms.
     */
    private void updateVideoEditedInfo(View view, float vDuration) {
        LogApp.debug("VideoChange", "updateVideoEditedInfo ");
        TextView sizeTextView = view.findViewById(R.id.edited_size);
        VideoTimelineView videoTimelineView_ = view.findViewById(R.id.video_timeline_view);

        // Rows without the size label are left as they are.
        if (sizeTextView == null) {
            return;
        }
        // With vDuration 75 000 and handles at 0 and 0.5, the kept span is 37 500 ms, shown as
        // 0:37, and the whole video is shown as 1:15.
        esimatedDuration = (long) Math.ceil((videoTimelineView_.getRightProgress() - videoTimelineView_.getLeftProgress()) * vDuration);
        LogApp.debug("VideoChange", "esimatedDuration " + esimatedDuration);
        LogApp.debug("VideoChange", "videoDuration " + vDuration);
        estimatedSize = calculateEstimatedSize(esimatedDuration / vDuration);

        // -1 marks a handle at the edge; otherwise ms times 1000 gives microseconds, so 0.5 of 75
        // 000 gives 37 500 000.
        if (videoTimelineView_.getLeftProgress() == 0) {
            startTime = -1;
        } else {
            startTime = (long) (videoTimelineView_.getLeftProgress() * vDuration) * 1000;
        }
        if (videoTimelineView_.getRightProgress() == 1) {
            endTime = -1;
        } else {
            endTime = (long) (videoTimelineView_.getRightProgress() * vDuration) * 1000;
        }
        int minutes = (int) ((esimatedDuration / 1000) / 60);
        // Integer division drops the fraction before ceil, so 37 500 ms shows as 37 seconds.
        int seconds = (int) Math.ceil(esimatedDuration / 1000) - minutes * 60;

        String videoTimeSize = String.format("%d:%02d", minutes, seconds);


        long duration = (long) Math.ceil(vDuration);
        duration = duration / 1000;
        minutes = (int) (duration / 60);
        seconds = (int) Math.ceil(duration) - minutes * 60;
        // The size part is the estimate for the kept fraction, formatted by the video editor
        // utilities.
        String videoTimeSizeO = String.format("%d:%02d, %s", minutes, seconds, AndroidUtilities.formatFileSize(estimatedSize));

        LogApp.debug("VideoChange", "videoTimeSize " + videoTimeSize + " / videoTimeSizeO " + videoTimeSizeO);
        sizeTextView.setText(String.format("%s / %s", videoTimeSize, videoTimeSizeO));

    }

    /**
     * Scales the summed sample bytes by the kept fraction, then adds 16 bytes for every full 32
     * 768: 2 000 000 bytes at 0.5 gives 1 000 000 plus 30 × 16, so 1 000 480.
     */
    private int calculateEstimatedSize(float timeDif) {
        int size = (int) ((audioFramesSize + videoFramesSize) * timeDif);
        size += size / 32768 * 16;
        return size;
    }


    /**
     * Reads the track boxes with mp4parser to set originalSize, bitrate, rotation, result size and
     * frame byte totals, then updates the row's size label. It returns false, leaving the label
     * untouched, when parsing throws, when no mp4a sample entry exists, or when no track has both
     * width and height.
     */
    private boolean processOpenVideo(View videoView, String videoPath) {
        LogApp.debug("VideoChange", "processOpenVideo videoPath " + videoPath);


        IsoFile isoFile = null;
        try {
            File videoFile = new File(videoPath);
            originalSize = videoFile.length();

            isoFile = new IsoFile(videoPath);
            List<Box> boxes = null;
            try {
                // Lists every trak under moov; a failure here is only logged.
                boxes = Path.getPaths(isoFile, "/moov/trak/");
            } catch (Exception e) {
                LogApp.debug("TAGvideo", " e " + e.getMessage());
            }
            boolean isAvc = true;
            boolean isMp4A = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/") != null;
            if (!isMp4A) {
                return false;
            }

            TrackHeaderBox videoTrackHeaderBox = null;
            for (Box box : boxes) {
                TrackBox trackBox = (TrackBox) box;
                long sampleSizes = 0;
                long bitrates = 0;
                try {
                    MediaBox mediaBox = trackBox.getMediaBox();
                    MediaHeaderBox mediaHeaderBox = mediaBox.getMediaHeaderBox();
                    SampleSizeBox sampleSizeBox = mediaBox.getMediaInformationBox().getSampleTableBox().getSampleSizeBox();
                    // The sum of all sample sizes is the track's byte total; duration is the media
                    // header length divided by its timescale, in seconds.
                    for (long size : sampleSizeBox.getSampleSizes()) {
                        sampleSizes += size;
                    }
                    videoDuration = (float) mediaHeaderBox.getDuration() / mediaHeaderBox.getTimescale();
                    // Bits over seconds: 5 000 000 bytes over 10 s gives 4 000 000.
                    bitrates = (int) (sampleSizes * 8 / videoDuration);
                } catch (Exception e) {

                }

                TrackHeaderBox headerBox = trackBox.getTrackHeaderBox();
                // A track with both width and height counts as video, and the last such track
                // wins; all other tracks count as audio.
                if (headerBox.getWidth() != 0 && headerBox.getHeight() != 0) {
                    // Rounded down to a multiple of 100 000 and capped at 900 000, while
                    // originalBitrate keeps the value before the cap.
                    bitrate = (int) (bitrates / 100000 * 100000);
                    originalBitrate = bitrate;
                    if (bitrate > 900000) {
                        bitrate = 900000;
                    }
                    videoTrackHeaderBox = headerBox;
                    videoFramesSize += sampleSizes;
                } else {
                    audioFramesSize += sampleSizes;
                }
            }

            if (videoTrackHeaderBox == null) {
                return false;
            }

            Matrix matrix = videoTrackHeaderBox.getMatrix();
            // Only these three matrices set rotationValue; any other matrix leaves its earlier
            // value.
            if (matrix.equals(Matrix.ROTATE_90)) {
                rotationValue = 90;
            } else if (matrix.equals(Matrix.ROTATE_180)) {
                rotationValue = 180;
            } else if (matrix.equals(Matrix.ROTATE_270)) {
                rotationValue = 270;
            }
            resultWidth = originalWidth = (int) videoTrackHeaderBox.getWidth();
            resultHeight = originalHeight = (int) videoTrackHeaderBox.getHeight();

            // The longer side is scaled to 640, so 1920×1080 becomes 640×360 with a scale of 1/3.
            // The bitrate is scaled by at least 0.5, so 900 000 becomes 450 000, and 10 s of video
            // is then estimated at 450 000 / 8 × 10 = 562 500 bytes.
            if (resultWidth > 640 || resultHeight > 640) {
                float scale = resultWidth > resultHeight ? 640.0f / resultWidth : 640.0f / resultHeight;
                resultWidth *= scale;
                resultHeight *= scale;
                if (bitrate != 0) {
                    bitrate *= Math.max(0.5f, scale);
                    videoFramesSize = (long) (bitrate / 8 * videoDuration);
                }
            }

            LogApp.debug("VideoChange", "processOpenVideotracks isAvc " + isAvc);

        } catch (Exception e) {
            LogApp.debug("VideoChange", "processOpenVideotracks e " + e.getMessage());
            return false;
        } finally {
            // Closes the IsoFile whenever it was opened, including on the early returns.
            if (isoFile != null) {
                try {
                    isoFile.close();
                } catch (IOException e) {
                    LogApp.debug("VideoChange", "processOpenVideo close e " + e.getMessage());
                }
            }
        }
        // From here on videoDuration is kept in milliseconds
        videoDuration *= 1000;
        // The label uses the duration of the last track read, now in ms.
        updateVideoEditedInfo(videoView, videoDuration);

        return true;
    }

    @Override
    public void showMediaPlayer(MediaPlayer mediaPlayer, View view) {
        LogApp.debug("TAGvideo", " showMediaPlayer " + mediaPlayer.getDuration());
        // Replaces the stored player for the row matching the reporting view, keeping the list
        // aligned with the rows.
        for (int i = 0; i < layoutUpload.getChildCount(); i++) {
            if (layoutUpload.getChildAt(i).equals(view)) {
                mediaPlayers.set(i, mediaPlayer);
                break;
            }
        }
    }

    /**
     * Cuts srcPath to the given span and writes an MP4 named path into the app cache folder, or
     * into the system download cache when that folder does not exist. The bounds are compared with
     * sample times in seconds, so the caller passes seconds.
     */
    private File trimVideo(String srcPath, String path, double startMs, double endMs) {
        File finalFile = null;

        Movie movie = null;
        try {
            file = new FileDataSourceImpl(srcPath);
            movie = MovieCreator.build(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new LinkedList<Track>());
        // Each track is rebuilt on its own: the loop walks the sample durations and records the
        // last sample starting at or before each bound.
        for (Track track : tracks) {
            long currentSample = 0;
            double currentTime = 0;
            int sampleDurationsLength = track.getSampleDurations().length;
            long finalEndSample = -1;
            long finalStartSample = -1;
            // With 0.5 s samples, start 1.0 and end 2.0, the start sample becomes 2 and the end
            // sample 4; the loop stops at the first sample that starts after the end.
            for (int i = 0; i < sampleDurationsLength; i++) {
                if (currentTime <= startMs) {
                    finalStartSample = currentSample;
                }
                if (currentTime <= endMs) {
                    finalEndSample = currentSample;
                } else {
                    break;
                }
                currentTime += (double) track.getSampleDurations()[i] / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }
            movie.addTrack(new CroppedTrack(track, finalStartSample, finalEndSample));
        }
        Container out = new DefaultMp4Builder().build(movie);

        // TotalApp.folderCache is preferred whenever it exists.
        if (TotalApp.folderCache.exists()) {
            finalFile = new File(TotalApp.folderCache, path);
        } else {
            String file = Environment.getDownloadCacheDirectory().getPath();
            finalFile = new File(file, path);
        }
        // A media scan for the output path is requested before the file is written.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(finalFile);
        mediaScanIntent.setData(contentUri);

        sendBroadcast(mediaScanIntent);
        try {
            if (!finalFile.exists()) {
                finalFile.createNewFile();
            }
            fos = new FileOutputStream(finalFile);
            fc = fos.getChannel();
            // A write failure becomes a RuntimeException, which doInBackground catches and reports
            // as a failed trim.
            try {
                out.writeContainer(fc);
            } catch (IOException e) {
                LogApp.debug("galleryAll", "IOException " + e.getMessage());
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } catch (FileNotFoundException e) {
            LogApp.debug("galleryAll", "FileNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            LogApp.debug("galleryAll", "file IOException " + e.getMessage());
            e.printStackTrace();
        }

        // The streams opened here stay open and are closed later in the task's onPostExecute.
        return finalFile;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera temp file across recreation, because the 201 branch of onActivityResult
        // reads video.
        if (video != null) {
            outState.putSerializable("file", video);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the file only when it was saved.
        if (savedInstanceState.containsKey("file")) {
            video = (File) savedInstanceState.getSerializable("file");
        }
    }

    /**
     * One task per row: it trims the row's video when its handles have moved and swaps the result
     * into filesVideo, and the task for the last row gathers the form data and starts the upload.
     */
    private class PostTrimAsynkTask extends AsyncTask<String, Void, Boolean> {

        private Context context;
        private String mPath;
        private int num;
        private VideoTimelineView videoTimelineView;
        private int size;
        private int maxPos, minPos;
        private long itemDuration;

        //Trims one video before upload
        public PostTrimAsynkTask(Context context, String mPath, VideoTimelineView videoTimelineView, int num, int size) {
            // num is the row index and size the row count, which together identify the first and
            // last task.
            this.mPath = mPath;
            this.context = context;
            this.num = num;
            this.size = size;
            this.videoTimelineView = videoTimelineView;
        }

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first task resets the shared failure flag and, when the activity is
            // visible, shows the progress dialog.
            if (num == 0) {
                trimFailed = false;
                if (isVisibleActivity) {
                    mProgressDialog = new ProgressDialog(context);
                    mProgressDialog.setMessage("Video trimming...");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                }
            }
            // These positions are in ms and use this item's own length.
            itemDuration = durations.get(num);
            // With a 40 000 ms video and handles at 0.25 and 0.75, this gives 10 000 and 30 000.
            minPos = (int) (videoTimelineView.getLeftProgress() * itemDuration);
            maxPos = (int) (videoTimelineView.getRightProgress() * itemDuration);
            LogApp.debug("TAGvideo", "videoDuration " + videoDuration + " minPos " + minPos + " maxPos " + maxPos);
        }

        /**
         * Trimming file in background thread
         */
        @Override
        protected Boolean doInBackground(String... name) {
            try {
                // Known video extensions are removed wherever they occur in the name, then a
                // timestamp and _edited.mp4 are appended, so clip.mp4 becomes
                // clip_<millis>_edited.mp4.
                if (name[0].contains(".mp4")) {
                    name[0] = name[0].replace(".mp4", "");
                }

                if (name[0].contains(".flv")) {
                    name[0] = name[0].replace(".flv", "");
                }

                if (name[0].contains(".webm")) {
                    name[0] = name[0].replace(".webm", "");
                }

                if (name[0].contains(".avi")) {
                    name[0] = name[0].replace(".avi", "");
                }

                finalPath = name[0] + "_" + Calendar.getInstance().getTimeInMillis() + "_edited.mp4";
                LogApp.debug("TAGvideo", " ONE finalPath " + finalPath);
                LogApp.debug("TAGvideo", " ONE mPath " + mPath);


                int timeInSec = (int) itemDuration;
                // A video with both handles at the ends keeps its original file untrimmed.
                if (minPos != 0 || maxPos != timeInSec) {

                    // ms are turned into seconds, keeping fractions. For example, 12500 becomes 12.5.
                    File finalFile = trimVideo(mPath, finalPath, (minPos / 1000.0), maxPos / 1000.0);

                    // The trimmed file replaces the first entry whose path matches this task's
                    // source.
                    for (int i = 0; i < filesVideo.size(); i++) {
                        if (filesVideo.get(i).getPath().equals(mPath)) {
                            LogApp.debug("TAGvideo", " !!!!!! finalPath " + finalFile.getAbsolutePath());
                            filesVideo.set(i, finalFile);
                            break;
                        }
                    }
                }

                // true here only means that no exception was thrown.
                return true;

            } catch (Exception e) {
                LogApp.debug("TAGvideo", " !!!!!! e " + e);
                LogApp.debug("galleryAll", "Exception " + e.getMessage());
            }
            return false;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog *
         */
        @Override
        protected void onPostExecute(Boolean value) {
            try {
                // Closes the streams of the latest trim; any exception is only logged.
                file.close();
                fc.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogApp.debug("TAGvideo", "e2 " + e);
            }
            // A failure in any one task marks the whole batch as failed.
            if (!value) {
                trimFailed = true;
            }
            // Only the task for the last row finishes the batch; with serial execution, every
            // earlier task has completed by then.
            if (num == size - 1) {
                if (mProgressDialog.isShowing() && isVisibleActivity) {
                    mProgressDialog.dismiss();
                }
                // After any failed trim, nothing is uploaded and isUploadClicked is reset so back
                // press shows the exit dialog again.
                if (trimFailed) {
                    isUploadClicked = false;
                    ToastUtilsKt.showErrorToast(UploadVideoGallery.this, getString(R.string.gallery_video_cut_some));
                    return;
                }


                // More than 52 rows shows an alert, and nothing is uploaded.
                if (layoutUpload.getChildCount() > 52) {
                    Crouton.makeText(UploadVideoGallery.this, getString(R.string.photo50), Style.ALERT).show();
                } else {
                    // Rebuilt from scratch on every upload attempt.
                    stringsMISC.clear();

                    for (int i = 0; i < layoutUpload.getChildCount(); i++) {


                        /**
                         * Add date, title, description
                         */
                        TextInputField childEditName3 = (TextInputField) layoutUpload.getChildAt(i).findViewById(R.id.childEditName3);
                        TextInputField childEditName4 = (TextInputField) layoutUpload.getChildAt(i).findViewById(R.id.childEditName4);
                        TextInputField childEditName5 = (TextInputField) layoutUpload.getChildAt(i).findViewById(R.id.childEditName5);

                        // The date comes from the tag set in initGeneralViewChildren, or from
                        // whatever the date picker later stored there, not from the displayed
                        // text.
                        stringsMISC.add(childEditName3.getEditField().getTag().toString());
                        stringsMISC.add(childEditName4.getText().toString());
                        stringsMISC.add(childEditName5.getText().toString());


                    }

                    // Rows without selections still get an empty list.
                    duplicateModels.clear();
                    for (int i = 0; i < layoutUpload.getChildCount(); i++) {

                        AOLSelectorViewMulti aolSelector = layoutUpload.getChildAt(i).findViewById(R.id.aolSelector);
                        List<AOLInteractItemModel> selected = aolSelector.getSelectedEyos();
                        List<DuplicateModel> model = new ArrayList<>();
                        if (selected != null && !selected.isEmpty()) {
                            for (AOLInteractItemModel current : selected) {
                                DuplicateModel addedModel = new DuplicateModel(current.getTypeKey(), current.getTabKey(), current.getItemKey());
                                model.add(addedModel);
                            }
                        }
                        duplicateModels.add(model);
                    }
                    // Setting saveOrNot keeps the static lists from being cleared by a later exit;
                    // the upload task's intent carries only the child id, the admin and the name.
                    buttonUpload.setEnabled(false);
                    saveOrNot = true;
                    Intent intent = new Intent().putExtra("chid", globalChid).putExtra("admin", administrator).putExtra("name", fullChildName);
                    new UploadTaskGalleryVideo(UploadVideoGallery.this, intent).execute();
                    // A shared preference flag records that a video upload has started before the
                    // screen closes.
                    PreferenceManager.getDefaultSharedPreferences(UploadVideoGallery.this).edit().putBoolean("video_upload_start", true).apply();
                    UploadVideoGallery.this.finish();
                }
            }
        }
    }
}
