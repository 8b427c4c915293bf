package link.parent_side.gallery.video;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.galleries.AvailableSize;
import link.admin_side.galleries.DuplicateMedia;
import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.galleries.videogallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.uploadmanager.MediaExitDialog;
import link.general.managers.uploadmanager.UploadItem;
import link.general.managers.videomanager.VideoPlayerInitialization;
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
import link.general.utils.ToastUtilsKt;
import link.general.video_editor.AndroidUtilities;
import link.general.video_editor.VideoTimelineView;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.video.overview.GalleryVideoParentOverviewFragment;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The implemented callbacks feed this screen as follows: showVideoSize answers the storage check,
 * showProgress comes from the player's ProgressTrimmer, showMediaPlayer comes from JCMediaManager,
 * onClick handles the exit dialog's positive button, and the BottomVideoFragmentListener methods
 * handle the choice of video source.
 */
public class GalleryVideoParentUploadActivity extends ActivityNavigateMoxy implements AvailableSize.ShowVideoSize,
        JCVideoPlayerStandard.ProgressTrimmer,
        JCMediaManager.MediaDuration,
        DialogInterface.OnClickListener,
        BottomVideoFragmentListener {
    /**
     * Listens for the local "babys_uploaded_image" broadcast. When its "error" extra is true, the
     * "msg" extra is shown as an error toast; otherwise the upload button is disabled.
     */
    BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isError = intent.getBooleanExtra("error",false);
            if (isError){
                ToastUtilsKt.showErrorToast(GalleryVideoParentUploadActivity.this,intent.getStringExtra("msg"));
            }else{
                buttonUpload.setEnabled(false);
            }


        }};
    /**
     * Set true by onVideoFromCamera and onVideoFromGallery. While it is true,
     * onUploadSelectedVideos ignores the selection it is given.
     */
    public static boolean otherChecked;
    private RecyclerView myList;
    /**
     * Static, so its contents outlive this activity. Entry i is the file behind row i of
     * layoutUpload. After trimming, it holds the trimmed file in place of the original.
     */
    public static volatile List<File> filesVideo = new ArrayList<>();
    /**
     * Rebuilt by the last PostTrimAsynkTask just before uploading, with three strings per row in
     * row order.
     */
    public static volatile ArrayList<String> stringsMISC = new ArrayList<>();
    private String administrator;
    private String fullChildName;
    /**
     * Id of the child taken from the gallery extra. It is sent as the "chid" field of every upload
     * and given to DuplicateMedia.
     */
    public Long globalChid = null;
    private String dataString;
    private LinearLayout layoutUpload;
    private ProgressDialog mProgressDialog;
    private String finalPath;
    private boolean isGallery;
    public int SETSTATE = 0;
    private LocalBroadcastManager broadcastManager;
    private Button buttonUpload;
    GalleriesPhotoItems.ParentPhotoItem gallery;
    /**
     * One thumbnail per row, in the same order as filesVideo. UploadTask shows each one as the
     * notification's large icon and passes it into its UploadItem.
     */
    public static volatile List<Bitmap> bitmapsNonifier = new ArrayList<>();
    MediaExitDialog exitDialog;
    /**
     * Records whether the exit dialog was opened by the back key (true) or by imageExit (false),
     * so onClick picks the matching navigation.
     */
    boolean isLeftClicked;

    /**
     * Reset to false in onCreate and set true just before UploadTask starts. While it is true,
     * confirming the exit dialog keeps the static lists, which the running upload still reads.
     */
    public  static boolean saveOrNot;
    private DuplicateMedia duplicateMedia;
    /**
     * One list per row, from DuplicateMedia.getListDuplicate, rebuilt right before the upload
     * starts.
     */
    public static volatile List<List<DuplicateModel>> duplicateModels = new ArrayList<>();
    /**
     * Temporary file that onVideoFromCamera hands to the camera as its output. The camera branches
     * read it to find the recorded video.
     */
    private File video;

    /**
     * Empties only the four static lists. The instance lists durations and mediaPlayers are not
     * touched here.
     */
    public static void clearAll() {
        stringsMISC.clear();
        duplicateModels.clear();
        filesVideo.clear();
        bitmapsNonifier.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Stops setup when the activity is already finishing, so no layout, receiver or rows are
        // created.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.layout_video_upload_parent);
        super.setTextToActionBar(getString(R.string.ps_upload_overview_toolbar));

        // These lists must exist before any row is built, because setPathFromIntent appends to
        // both of them for every row.
        mediaPlayers = new ArrayList<>();
        durations = new ArrayList<>();

        // Registered here and unregistered in onDestroy, so the receiver only runs while this
        // activity exists.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver,
                new IntentFilter("babys_uploaded_image"));

        Intent intent = getIntent();
        // 200 means the paths come from CustomGalleryActivity.allPath, and 201 means a camera
        // result described by dataString and video. Any other value, including the default 0, adds
        // no rows.
        int num = intent.getIntExtra("num",0);


        // The "gallery" extra is required, because its name, id, birth data, room and image are
        // read directly below and in init.
        gallery = (GalleriesPhotoItems.ParentPhotoItem) getIntent().getSerializableExtra("gallery");
        administrator = TotalApp.FirstName + " " + TotalApp.LastName;
        fullChildName = gallery.getFullName();
        globalChid =  gallery.getId();
        duplicateMedia = new DuplicateMedia(this,globalChid);
        // init has to run before any row is built, because initGeneralViewChildren uses
        // layoutUpload and buttonUpload.
        init();
        saveOrNot = false;
        // The files are appended first, and setImageToGeneral then builds rows only for the
        // entries just appended. For example, with 2 existing files and 3 new paths, filesVideo
        // has 5 entries, the offset is 2, and rows are built for indices 2, 3 and 4.
        if (num == 200) {
            if (CustomGalleryActivity.allPath!=null){
                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    File fileImage = new File(CustomGalleryActivity.allPath[i]);
                    filesVideo.add(fileImage);

                }
                setImageToGeneral(true,num);
            }
        }else if (num == 201){
            // In the camera branch the row is built first and the file appended afterwards. If the
            // temporary file was not written, the path is resolved from the content URI instead.
            setImageToGeneralFromCamera(globalChid,dataString,num);
            if (video.isFile()){
                filesVideo.add(video);
            }else{
                File fileImage = new File(ImageUtils.getRealPathVideoFromURI(this,Uri.parse(dataString)));
                filesVideo.add(fileImage);
            }

        }

        // With videos pending, the exit control asks for confirmation through MediaExitDialog,
        // whose positive button calls onClick with isLeftClicked false, leading to navigateToMain.
        // With no videos it leaves at once.
        imageExit.setOnClickListener(view -> {
            if (filesVideo.size()>0) {
                isLeftClicked = false;
                exitDialog = new MediaExitDialog(this);
                exitDialog.setPositiveListener(this);
                exitDialog.show();
            }else{
                super.navigateToMain();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the exit control, but it marks the back key so that onClick
        // finishes with the normal back behaviour.
        if (filesVideo.size()>0) {
            isLeftClicked = true;
            exitDialog = new MediaExitDialog(this);
            exitDialog.setPositiveListener(this);
            exitDialog.show();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!saveOrNot){
            clearAll();
        }
        if (isLeftClicked){
            super.onBackPressed();
        }else{

            super.navigateToMain();
        }
        exitDialog.cancel();
        exitDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Binds the row container, fills the child card from the gallery item, and wires the upload
     * button and the add-video view.
     */
    public void init() {

        layoutUpload = findViewById(R.id.video_items_layout);

        LeftAvatarCard videoUploadParentCard = findViewById(R.id.video_upload_parent_card);
        videoUploadParentCard.setChildName(gallery.getFullName());
        videoUploadParentCard.setChildDOB(gallery.getBirthFormatted());
        videoUploadParentCard.setChildAge(gallery.getAgeFormatted(this));
        videoUploadParentCard.setChildRoom(gallery.getRoomTitle());
        videoUploadParentCard.loadAvatar(gallery.getImage());

        buttonUpload = findViewById(R.id.button);
        buttonUpload.setText(getString(R.string.ps_upload_overview_button_uploadVideo));
        buttonUpload.setOnClickListener(view -> {



            // For each row, the trimmed length in ms is the full duration times the gap between
            // the two marks. For example, 60000 ms with marks 0.25 and 0.8 gives minPos 15000,
            // maxPos 48000 and 33000 ms, which is over 30000, so the alert is shown and nothing is
            // trimmed or uploaded. durations.get(i) relies on the lists matching the child order.
            for (int i = 0; i < layoutUpload.getChildCount(); i++) {
                VideoTimelineView videoTimelineView = layoutUpload.getChildAt(i).findViewById(R.id.video_timeline_view);
                long videoDuration = durations.get(i);
                float leftProgress = videoTimelineView.getLeftProgress();
                int minPos = (int) (videoDuration * leftProgress);
                int maxPos = (int) (videoDuration * videoTimelineView.getRightProgress());
                int duration = maxPos - minPos;

                if (duration > 30000){
                    showAlertDialog(getString(R.string.ps_upload_overview_alert_cutSome));
                    return;
                }
            }

            // Stores the "video_upload_start" flag in the default shared preferences before any
            // trim task starts.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("video_upload_start",true).apply();

            // Starts one trim task per row, passing its index and the row count; only the task
            // whose index is count minus 1 goes on to upload. execute() uses AsyncTask's default
            // serial executor, so the tasks run in the order they were started.
            for (int i = 0; i < layoutUpload.getChildCount(); i++) {

                VideoTimelineView videoTimelineView = layoutUpload.getChildAt(i).findViewById(R.id.video_timeline_view);
                String path =  filesVideo.get(i).getPath();
                String filename = filesVideo.get(i).getName();

                new PostTrimAsynkTask(this,path,videoTimelineView,i,layoutUpload.getChildCount()).execute(filename);
            }
        });


        UploadMediaView photo_upload_view = findViewById(R.id.photo_upload_view);
        // The add-video view first asks for permissions when needed. It then runs the storage
        // check, whose answer comes back through showVideoSize.
        photo_upload_view.setOnClickListener(view -> {
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                 new AvailableSize().getVideoSize(this,this);
            }
        });

    }

    /**
     * Request code 200 is the gallery picker and 201 is the camera. A cancelled or failed camera
     * capture deletes the temporary file if one was written.
     */
    @Override protected void onActivityResult (int requestCode,int resultCode, Intent intent){

        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {


                if (CustomGalleryActivity.allPath!=null){
                    for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                        File fileImage = new File(CustomGalleryActivity.allPath[i]);
                        filesVideo.add(fileImage);

                    }
                    setImageToGeneral(true,requestCode);
                }
            }else if (requestCode == 201){
                // Builds the row from the temporary file's path, but adds the file to filesVideo
                // only if the camera actually wrote it.
                setImageToGeneralFromCamera(globalChid,video.getPath(),requestCode);
                if (video.isFile()){
                    filesVideo.add(video);
                }
            }
        }else{

            if (requestCode == 201){
                if (video.isFile())  video.delete();
            }
        }
    }

    /**
     * Only imagePath and num are used; the row is built through initGeneralViewChildren.
     */
    private void setImageToGeneralFromCamera(long chid, String imagePath, int num ) {
            initGeneralViewChildren(imagePath, layoutUpload,num);
    }

    /**
     * Builds one row. It inflates the layout, makes a thumbnail, pre-fills the date from the
     * file's modification time, wires the remove button, initialises the player, adds the row, and
     * then calls setPathFromIntent, which appends the row's duration and player.
     */
    private void initGeneralViewChildren(String imagePath, LinearLayout container,int num) {
        @SuppressLint("InflateParams") final View myView = this.getLayoutInflater().inflate(R.layout.video_upload_parent_item, null);
        Bitmap bitmap ;
         // For 200, imagePath is a plain file path. Otherwise the camera's temporary file is used
         // if it exists; if not, imagePath is treated as a content URI and resolved to a path.
         if (num == 200) {
             bitmap = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.MINI_KIND);
         }else{
             if (video.isFile()){
                 bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
             }else{
                 bitmap = ThumbnailUtils.createVideoThumbnail(ImageUtils.getRealPathVideoFromURI(this,Uri.parse(imagePath)), MediaStore.Video.Thumbnails.MINI_KIND);
             }
         }

        // Appended in row order, which keeps bitmapsNonifier in step with filesVideo.
        bitmapsNonifier.add(bitmap);

        TextInputField dateField = myView.findViewById(R.id.childEditName3);
        // Tapping the field opens a date dialog that writes into its edit text. The field's
        // current text is then stored as the edit text's tag.
        dateField.setPickerMode(view -> {
            DateUtils.showDateDialogFormat(this, dateField.getEditField());

            EditText editText = dateField.getEditField();

            Object tag = dateField.getText();
            editText.setTag(tag);
        });

                File videoFile;
                if (num == 200) {
                    videoFile = new File(imagePath);
                }else{
                    if (video.isFile()) {
                        videoFile = new File(video.getAbsolutePath());
                    }else{
                        videoFile = new File(ImageUtils.getRealPathVideoFromURI(this,Uri.parse(imagePath)));
                    }
                }
                // The default date is the file's last-modified time, read in a UK calendar.
                // Calendar.MONTH is zero-based, hence the +1. Day and month are padded to two
                // digits, so day 5 with month index 2 gives "05" and "03", joined as dd.mm.yyyy.
                long creation = videoFile.lastModified();

                Calendar creationCalendar = Calendar.getInstance(Locale.UK);
                creationCalendar.setTimeInMillis(Long.parseLong(String.valueOf(creation)));
                int day = creationCalendar.get(Calendar.DAY_OF_MONTH);
                int month = creationCalendar.get(Calendar.MONTH) + 1;
                int year = creationCalendar.get(Calendar.YEAR);
                String d = day + "";
                String m = month + "";
                if (day < 10) d = "0" + day;
                if (month < 10) m = "0" + month;
                String newDate = d + "." + m + "." + year;

        // The field shows the date through DateFormat, while the field's tag keeps the dd.mm.yyyy
        // string. The last trim task reads that tag as the first of the row's three strings.
        DateFormat dateFormat = new DateFormat(newDate);

                dateField.setText(dateFormat.getCurrentDateFormat());
                dateField.setTag(newDate);

        final Button removeButton = myView.findViewById(R.id.buttonRemove);
        if(imagePath.contains("content:") ){
            imagePath = ImageUtils.getRealPathVideoFromURI(this,Uri.parse(imagePath));
        }
        else if(imagePath.contains("file:") ){
            imagePath = imagePath.replace("file://", "");
        }
        removeButton.setTag(imagePath);

        removeButton.setOnClickListener(v -> {
            // Removes every entry with this path from filesVideo, bitmapsNonifier, durations and
            // mediaPlayers at the same index, keeping the parallel lists in step. The index is not moved back
            // after a removal, so the entry right after a removed one is not checked.
            for (int i = 0; i < filesVideo.size(); i++) {
                if (filesVideo.get(i).getPath().equals(removeButton.getTag())) {
                    filesVideo.remove(i);
                    bitmapsNonifier.remove(i);
                    durations.remove(i);
                    mediaPlayers.remove(i);
                }

            }
            container.removeView(myView);
            if (filesVideo.size() == 0)
                buttonUpload.setEnabled(false);
        });

        LogApp.debug("TAGvideo"," videoPlayerInitialization "+imagePath);

        // Sets up the row's player for this path. The player is then passed on to
        // setPathFromIntent.
        VideoPlayerInitialization vpi = new VideoPlayerInitialization(this,myView,imagePath);
        vpi.initVideoView(null);
        // The row is added before setPathFromIntent appends to durations and mediaPlayers, so the
        // new entries land at the index of this child.
        container.addView(myView);
        setPathFromIntent(myView,videoFile.getPath(),vpi.getJcVideoPlayerStandard());
        // Any new row enables uploading. The remove handler disables it again when filesVideo
        // becomes empty.
        buttonUpload.setEnabled(true);
    }

    /**
     * Builds rows for the last allPath.length entries of filesVideo. It does nothing when allPath
     * is null or empty or when the layout is not bound.
     */
    private void setImageToGeneral(boolean isNew,int num) {


            if (CustomGalleryActivity.allPath != null) {
                if (CustomGalleryActivity.allPath.length > 0) {
                    if (layoutUpload != null) {
                        int offset = filesVideo.size() - CustomGalleryActivity.allPath.length;
                        for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                            // Uses the entries just appended from allPath at the end of
                            // filesVideo.
                            initGeneralViewChildren(filesVideo.get(offset + i).getPath(), layoutUpload,num);
                        }
                    }
                }
            }

    }

    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

    @Override
    public void showVideoSize(boolean success) {
        if (success){
            BottomVideoFragment.showVideoDialog(this,false,this);
        }else{
            showAlertDialog(getString(R.string.ps_upload_overview_alert_uploadLimit));
        }
    }


    /**
     * Registers every video as an UploadItem in TotalApp.uploadItems, then posts each file in its
     * own request. Progress goes out as "video_change" broadcasts and results as "video_load"
     * broadcasts, while notification id 1 tracks the run. It reads the static lists while running,
     * which is why the exit dialog keeps them once saveOrNot is set.
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;
        private LocalBroadcastManager broadcastManager;
        private String line = null;
        private LinearLayout linearLayout;


        /**
         * The notification builder is prepared here, and AppUtils.setNotifyChannel sets its
         * channel before anything is posted.
         */
        UploadTask(LinearLayout layout) {
            linearLayout = layout;

            broadcastManager = LocalBroadcastManager.getInstance(GalleryVideoParentUploadActivity.this);
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(GalleryVideoParentUploadActivity.this);
            mBuilder.setContentTitle(getString(R.string.ps_upload_overview_notify_title))
                    .setContentText(getString(R.string.ps_upload_overview_item_uploading))
                    .setSmallIcon(R.drawable.ic_baby);
            AppUtils.setNotifyChannel(GalleryVideoParentUploadActivity.this,mNotifyManager,mBuilder);

        }

        @Override
        protected void onPreExecute() {

            buttonUpload.setEnabled(false);
            // The progress maximum is the number of files, and the bar starts at 0 in determinate
            // mode.
            mBuilder.setProgress(filesVideo.size(), 0, false);
            mNotifyManager.notify(1, mBuilder.build());

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            LogApp.debug("TAGvideo","values[0] "+values[0]);
            // values[0] is the index of the file about to be sent. The bar is switched to
            // indeterminate, and that file's thumbnail becomes the large icon.
            mBuilder.setProgress(filesVideo.size(), values[0], true);
            mBuilder.setLargeIcon(bitmapsNonifier.get(values[0]));
            mNotifyManager.notify(1, mBuilder.build());
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(Void... params) {


            try {


                DefaultHttpClient httpClient = BasicCookie.getSSLClient();
                HttpPost httpPost = new HttpPost(GalleryVideoParentOverviewFragment.Companion.getSERVER() + "/");
                httpPost.addHeader("Origin", TotalApp.getBaseUrl());
                httpPost.addHeader("User-Agent", System.getProperty("http.agent"));
                LogApp.debug("TAGvideo"," GalleryVideoParentOverviewActivity.SERVER "
                        + GalleryVideoParentOverviewFragment.Companion.getSERVER());
                BasicCookie.setCookie(GalleryVideoParentUploadActivity.this, httpClient);

                 // UUIDs in file order. The head is removed after each response, so the first UUID
                 // still listed belongs to the file being sent.
                 List<UUID> uuidList = new ArrayList<>();

                // stringsMISC holds three entries per video: date, title, description
                for (int i = 0; i < filesVideo.size(); i++) {

                    // The item's title comes from entry 3i+1 and its date argument from entry 3i,
                    // while the description is set separately below.
                    UploadItem uploadItem = new UploadItem(
                            DateUtils.getCurrDate(),
                            stringsMISC.get(3 * i + 1),
                            stringsMISC.get(3 * i),
                            administrator,
                            fullChildName,
                            globalChid,
                            filesVideo.get(i).getName(),
                            bitmapsNonifier.get(i)
                    );
                    UUID uuid = UUID.randomUUID();
                    uploadItem.setUuid(uuid);
                    uploadItem.setDesc(stringsMISC.get(3 * i + 2));
                    uuidList.add(uuid);
                    uploadItem.setType("parent");
                    TotalApp.uploadItems.add(uploadItem);
                }


                // One queue name for every request of this run. Together with queueCount, the
                // number of files, it lets each request be tied to the same batch.
                String mesageId =  System.currentTimeMillis()+"android";

                for (int j = 0; j < filesVideo.size(); j++) {

                    HttpEntity entity;
                    // A new builder is made for every file, so each request carries only this
                    // video's text fields and file.
                    MultipartEntityBuilder builderFinal = MultipartEntityBuilder.create();
                    builderFinal.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    // The boundary is built from the current time in milliseconds.
                    builderFinal.setBoundary("android--" + System.currentTimeMillis() + "--");

                    LogApp.debug("comm", " publishProgress " + j);
                  // Posts the index before the request is built, so the notification switches to
                  // this file's thumbnail.
                  publishProgress(j);

                    TotalApp.addAuthToken(builderFinal);


                    builderFinal.addTextBody("dateuploaded", stringsMISC.get(3 * j), ContentType.create("text/plain"));

                    builderFinal.addTextBody("videodesc", stringsMISC.get(3 * j + 2), ContentType.create("text/plain"));
                    builderFinal.addTextBody("title", stringsMISC.get(3 * j + 1), ContentType.create("text/plain"));

                    builderFinal.addTextBody("option", "com_sted_mobile", ContentType.create("text/plain"));
                    builderFinal.addTextBody("controller", "video_gallery", ContentType.create("text/plain"));
                    builderFinal.addTextBody("task", "ajax_html_upload", ContentType.create("text/plain"));
                    builderFinal.addTextBody("gallery_type", "parent", ContentType.create("text/plain"));
                    builderFinal.addTextBody("chid", String.valueOf(globalChid), ContentType.create("text/plain"));
                    builderFinal.addTextBody("aid", TotalApp.AID, ContentType.create("text/plain"));
                    builderFinal.addTextBody("queueName", mesageId, ContentType.create("text/plain"));
                    builderFinal.addTextBody("queueCount", String.valueOf(filesVideo.size()), ContentType.create("text/plain"));
                    builderFinal.addTextBody("cookie", BasicCookie.getJson(GalleryVideoParentUploadActivity.this));
                    builderFinal.addTextBody("user_id", TotalApp.AID);

                    builderFinal.addBinaryBody("files", filesVideo.get(j), ContentType.create("video/mp4"), filesVideo.get(j).getName());
                    LogApp.debug("TAGvideo"," entityBuilder ");

                    // Each progress tick is tagged with the first item in TotalApp.uploadItems
                    // whose UUID is still in uuidList. Items were added in file order and finished
                    // UUIDs leave uuidList, so for file j this is the j-th item of this run.
                    ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {
                        Intent intent = new Intent("video_change");
                        intent.putExtra("progress", (int) progress);

                        loop:    for(int i = 0;i<TotalApp.uploadItems.size();i++){
                            for (int k = 0; k < uuidList.size(); k++) {
                                if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uuidList.get(k).toString())) {
                                    intent.putExtra("uuid", TotalApp.uploadItems.get(i).getUuid().toString());
                                    break loop;
                                }
                            }
                        }

                        broadcastManager.sendBroadcast(intent);
                    };

                    entity = builderFinal.build();

                    ByteArrayOutputStream outstream = new ByteArrayOutputStream((int) entity.getContentLength());

                    entity.writeTo(outstream);

                    // The wrapper reports bytes written through progressCallback while the client
                    // sends the body.
                    ProgressHttpEntityWrapper progessEntity = new ProgressHttpEntityWrapper(entity, progressCallback);
                    httpPost.setEntity(progessEntity);
                    // The same HttpPost is reused for every file, each time with a new entity.
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();

                    InputStream inputStream = httpEntity.getContent();
                    line = ParseUtils.getStringFromInputStream(inputStream);

                    LogApp.debug("TAGvideo"," httpEntity " + httpEntity.getContentLength());
                    LogApp.debug("TAGvideo"," line " + line);

                    // The response must be a JSON object with a "files" array. The first element's
                    // name, id and gallery_type are copied onto the matching UploadItem, which is
                    // marked uploaded, and the same values go into the "video_load" broadcast. A
                    // parse or network error jumps to the catch, so the remaining files are not
                    // sent.
                    JSONObject jsObject = new JSONObject(line);
                    JSONArray jsArray = jsObject.getJSONArray("files");
                    Intent intent = new Intent("video_load");


                    String id = null;
                    String type = null;
                    if (jsArray != null) {
                        JSONObject jsonObject2 = (JSONObject) jsArray.get(0);
                        String fileName = jsonObject2.getString("name");
                        id = jsonObject2.getString("id");
                        type = jsonObject2.getString("gallery_type");
                        loop:    for(int i = 0;i<TotalApp.uploadItems.size();i++){
                            for (int k = 0; k < uuidList.size(); k++) {
                                if (TotalApp.uploadItems.get(i).getUuid().toString().equals(uuidList.get(k).toString())) {
                                    TotalApp.uploadItems.get(i).setFileName(fileName);
                                    TotalApp.uploadItems.get(i).setType(type);
                                    TotalApp.uploadItems.get(i).setId(id);
                                    TotalApp.uploadItems.get(i).setIsUploaded(true);
                                    LogApp.debug("uploadService", "---getUuid--- " + TotalApp.uploadItems.get(i).getUuid().toString());
                                    intent.putExtra("uuid",  TotalApp.uploadItems.get(i).getUuid().toString());
                                    intent.putExtra("type",  TotalApp.uploadItems.get(i).getType());
                                    intent.putExtra("id",  TotalApp.uploadItems.get(i).getId());
                                    break loop;
                                }
                            }
                        }
                    }

                    LogApp.debug("TAGvideo","!!!!!!!!! sendBroadcast ");
                    // Drops the UUID of the file just answered, so the next file's lookups start
                    // from its own UUID.
                    uuidList.remove(0);

                    broadcastManager.sendBroadcast(intent);

                }


            } catch (Exception e) {
                // Any exception stops the whole loop. Setting line to null tells onPostExecute
                // that the run failed.
                LogApp.debug("TAGvideo", getClass() + " e " + e.getMessage());
                line = null;
            }
            // This is the last response body. It stays null when filesVideo was empty, because the
            // loop never ran.
            return line;
        }


        @Override
        protected void onPostExecute(String line) {
            super.onPostExecute(line);

            // A null line means not every file was sent, so the error Crouton is shown and the
            // lists are left as they were.
            if (line != null) {
                // On success, the notification shows completion with its bar removed, and the
                // static lists and the row views are cleared.
                mBuilder.setContentText(getString(R.string.ps_upload_overview_alert_complete));
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(1, mBuilder.build());

                filesVideo.clear();
                stringsMISC.clear();
                bitmapsNonifier.clear();
                linearLayout.removeAllViews();
            } else Crouton.makeText(GalleryVideoParentUploadActivity.this, getString(R.string.error), Style.ALERT).show();
        }


    }


    /**
     * Trims one row's video to its timeline marks and puts the trimmed file into filesVideo in
     * place of the original. The task whose num is size minus 1 then collects the field values and
     * starts UploadTask.
     */
    private class PostTrimAsynkTask extends AsyncTask<String,Void,Boolean> {
        private Context context;
        private VideoTimelineView videoTimelineView;
        private String mPath;
        private int minPos;
        private int maxPos;
        private int num;
        private int size;
        private long rowDuration;


        public PostTrimAsynkTask(Context context, String path, VideoTimelineView videoTimelineView, int num,int size) {
            this.mPath = path;
            this.context = context;
            this.num = num;
            this.size = size;
            this.videoTimelineView = videoTimelineView;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only the first task shows the spinner, and only while the activity is visible. The
            // last task dismisses it.
            if ((num == 0) && ActivityNavigateMoxy.isVisibleActivity) {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setMessage("Video trimming...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            // The marks are read on the UI thread before the background work starts. For a 20000
            // ms video with marks 0.1 and 0.6, minPos is 2000 and maxPos is 12000.
            rowDuration = durations.get(num);
            minPos = (int) (videoTimelineView.getLeftProgress() * rowDuration);
            maxPos = (int) (videoTimelineView.getRightProgress() * rowDuration);
            LogApp.debug("TAGvideo",
                    "videoDuration " + videoDuration +
                            " minPos " + minPos +
                            " maxPos " + maxPos);
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                // Known extensions are removed wherever they occur in the name, and a new name
                // base_millis_edited.mp4 is built. For example, "clip.mp4" becomes "clip_" plus
                // the current millis plus "_edited.mp4".
                if (strings[0].contains(".mp4")) {
                    strings[0] = strings[0].replace(".mp4", "");
                }
                if (strings[0].contains(".flv")) {
                    strings[0] = strings[0].replace(".flv", "");
                }
                if (strings[0].contains(".webm")) {
                    strings[0] = strings[0].replace(".webm", "");
                }
                if (strings[0].contains(".avi")) {
                    strings[0] = strings[0].replace(".avi", "");
                }

                // finalPath is only a file name; trimVideo places it in the cache folder.
                finalPath = strings[0] + "_" + Calendar.getInstance().getTimeInMillis() + "_edited.mp4";

                int duration = (int) rowDuration;
                // Trimming is skipped when the markers sit at 0 and the full duration of this
                // row's video.
                if (minPos != 0 || maxPos != duration) {
                    // trimVideo takes seconds, so the millisecond positions are divided by 1000.0
                    // keeping fractions. Example: minPos 2500 becomes start 2.5.
                    File trimmedFile = trimVideo(mPath, finalPath, minPos / 1000.0, maxPos / 1000.0);
                    // Replaces the first entry whose path equals mPath. If trimVideo returned
                    // null, the original file stays in the list.
                    for (int i = 0; i < filesVideo.size(); i++) {
                        if (trimmedFile != null && filesVideo.get(i).getPath().equals(mPath)) {
                            filesVideo.set(i, trimmedFile);
                            break;
                        }
                    }
                }
                // Returns true whether or not a trim ran. Only an exception, for example from
                // trimVideo, gives false.
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            try {
                // Closes the channel, stream and data source left in the activity fields by the
                // latest trimVideo. When no trim ran they are null, and the resulting exception is
                // caught and logged.
                fc.close();
                fos.close();
                file.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogApp.debug("TAGvideo", "e2 " + e);
            }

            // Only the task for the last row goes on to collect field values and upload.
            if (num == size-1) {

                if (mProgressDialog.isShowing() && isVisibleActivity) mProgressDialog.dismiss();
                // At most 17 rows are uploaded. With more rows, the videos-limit alert is shown
                // and nothing is sent, although the trims already ran.
                if (layoutUpload.getChildCount() <= 17) {

                    stringsMISC.clear();

                    // Rebuilds stringsMISC from the rows in order: the date field's tag, then the
                    // childEditName4 text, then the childEditName5 text. UploadTask reads these at
                    // 3i, 3i+1 and 3i+2.
                    for (int i = 0; i < layoutUpload.getChildCount(); i++) {
                        TextInputField firstName = layoutUpload.getChildAt(i).findViewById(R.id.childEditName3);
                        TextInputField middleName = layoutUpload.getChildAt(i).findViewById(R.id.childEditName4);
                        TextInputField shortDescription = layoutUpload.getChildAt(i).findViewById(R.id.childEditName5);
                        stringsMISC.add(firstName.getTag().toString());
                        stringsMISC.add(middleName.getText().toString());
                        stringsMISC.add(shortDescription.getText().toString());
                    }


                    duplicateModels.clear();

                    // One duplicate list per row is collected from the row's layoutDuplicate.
                    for (int i = 0; i < layoutUpload.getChildCount(); i++) {
                        LinearLayout layoutDuplicate = layoutUpload.getChildAt(i).findViewById(R.id.layoutDuplicate);
                        duplicateModels.add(duplicateMedia.getListDuplicate(layoutDuplicate, false));
                    }

                    buttonUpload.setEnabled(false);
                    // saveOrNot keeps the static lists alive for the upload. UploadTask holds the
                    // row container and keeps running after finish() closes this screen.
                    saveOrNot = true;
                    new UploadTask(layoutUpload).execute();
                    finish();
                } else {
                    showAlertDialog(getString(R.string.ps_upload_overview_alert_videosLimit));
                }

            }

        }
    }

    @Override
    public void showProgress(JCVideoPlayerStandard player) {
        LogApp.debug("TAGvideo"," showProgress ");
        try {
            for (int i = 0; i < layoutUpload.getChildCount(); i++) {
                JCVideoPlayerStandard video = layoutUpload.getChildAt(i).findViewById(R.id.custom_videoplayer_standard);
                if (video.equals(player)) {
                    MediaPlayer mp = mediaPlayers.get(i);
                    currMediaPlayer = mp;
                    long duration = (long) layoutUpload.getChildAt(i).getTag(R.id.miscData);
                    int progress = (int) (100 * leftPr);
                    int time = (int) (duration * leftPr);

                    LogApp.debug("TAGvideo", " time " + time + " / " + mp.getCurrentPosition());

                    if (((mp.getCurrentPosition() == 0) || (mp.getCurrentPosition() == time))) {

                        player.skProgress.setProgress(progress);
                        player.skProgress.setSecondaryProgress(progress);

                        if (mp != null) {
                            mp.seekTo(time);
                        }
                    }
                    break;
                }
            }
        }catch (Exception ignored){}

    }
    /**
     * The MediaPlayer of the row most recently reported through showProgress. Seek-bar and
     * timeline handlers pause it and seek it.
     */
    MediaPlayer currMediaPlayer;
    /**
     * Per-row players and durations, in the same order as layoutUpload's children.
     */
    volatile List<MediaPlayer> mediaPlayers;
    volatile List<Long> durations;
    /**
     * leftPr and rightPr hold the last mark positions from whichever row's timeline moved last;
     * they are not stored per row.
     */
    float leftPr;
    float rightPr;

    /**
     * Looks up the DATA column for the URI and returns the first row's value. The cursor is closed
     * in finally whether or not the lookup throws.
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
     * Finishes a row's setup. It reads the duration, hooks the player and the media manager to
     * this activity, stores the duration and player in view tags, appends them to the lists, wires
     * the seek bar and the timeline, and then computes size information through processOpenVideo.
     */
    public void setPathFromIntent(View myView, String path,JCVideoPlayerStandard jcVideoPlayerStandard) {
        final VideoTimelineView videoTimelineView = myView.findViewById(R.id.video_timeline_view);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        // If the metadata cannot be read, the duration stays 0. The row then counts as zero
        // length, so it always passes the 30 s check.
        long duration = 0;
        try {
            mediaMetadataRetriever.setDataSource(path);
            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e){
            LogApp.debug("TAGvideo","e "+e.getMessage());
        }

        jcVideoPlayerStandard.progressTrimmer = this;
        // JCMediaManager is a shared instance, so its duration callback and current view are
        // repointed to this row. showMediaPlayer later matches that view to find the row index.
        JCMediaManager.instance().setMediaDuration(this);
        JCMediaManager.instance().setViewNew(myView);
        myView.setTag(R.id.miscData, duration);
        myView.setTag(R.id.helpData,JCMediaManager.instance().mediaPlayer);

         // The manager's current player is appended as a placeholder. showMediaPlayer replaces
         // entry i once the row's own player reports.
         mediaPlayers.add(JCMediaManager.instance().mediaPlayer);
         durations.add(new Long(duration));

        long finalDuration = duration;

        // Seek-bar progress is a percentage from 0 to 100, compared with the marks scaled by 100.
        // For example, with the left mark at 0.2 a user drag to 10 is pushed back to 20.
        jcVideoPlayerStandard.skProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){

                    // keep the user's seek inside the trimmed range
                    if (progress < ((int)((videoTimelineView.getLeftProgress())*100)) ) {
                        int calcProgress = (int) ((videoTimelineView.getLeftProgress())*100);
                        jcVideoPlayerStandard.skProgress.setProgress(calcProgress);
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress(calcProgress);
                    }else if (progress > ((int)((videoTimelineView.getRightProgress())*100))){
                        int calcProgress = (int) ((videoTimelineView.getRightProgress())*100);
                        jcVideoPlayerStandard.skProgress.setProgress(calcProgress);
                        jcVideoPlayerStandard.skProgress.setSecondaryProgress(calcProgress);
                    }

                }else{

                    // playback reached the right trim mark: pause and rewind to the left mark
                    if (progress >= ((int)((videoTimelineView.getRightProgress())*100))) {

                        try {

                            if ((currMediaPlayer != null) && (currMediaPlayer.isPlaying())) {
                                currMediaPlayer.pause();
                                jcVideoPlayerStandard.setStateAndUi(1);
                                int calcProgress = ((int) ((videoTimelineView.getLeftProgress()) * 100));
                                jcVideoPlayerStandard.skProgress.setProgress(calcProgress);
                                jcVideoPlayerStandard.skProgress.setSecondaryProgress(calcProgress);

                                int time = (int) (videoTimelineView.getLeftProgress() * finalDuration);
                                currMediaPlayer.seekTo(time);
                            }

                        }catch (Exception ignored){}
                    }

                }

            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        LinearLayout layoutMore = myView.findViewById(R.id.more30);
        // The over-30-seconds hint shows when the whole video is longer than 30000 ms. The
        // timeline callbacks recompute it for the selected range.
        if (duration>30000)  layoutMore.setVisibility(View.VISIBLE);

        videoTimelineView.setVideoPath(path);
        // When either mark moves, playback pauses, the bar and the player go to the left mark, the
        // size text is refreshed, and the hint is shown only while the selected range is over
        // 30000 ms.
        videoTimelineView.setDelegate(new VideoTimelineView.VideoTimelineViewDelegate() {
            @Override
            public void onLeftProgressChanged(float progress) {
                final long duration  = (long) myView.getTag(R.id.miscData);
                try {
                    leftPr = videoTimelineView.getLeftProgress();
                    progress = progress * 100;

                    if ((currMediaPlayer != null) && (currMediaPlayer.isPlaying())) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }

                    // progress is the left mark scaled to 0..100, so time is the mark times the
                    // duration. A mark of 0.3 on 50000 ms gives 30 and 15000.
                    int time = (int) (progress * duration / 100);

                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));

                    if (currMediaPlayer!=null)  currMediaPlayer.seekTo(time);
                }catch (Exception ignored){}

                updateVideoEditedInfo(myView,duration);
                int minPos = (int) (videoTimelineView.getLeftProgress() * duration);
                int maxPos = (int) (videoTimelineView.getRightProgress() * duration);
                int duration2 = maxPos - minPos;

                if (duration2 > 30000){
                    layoutMore.setVisibility(View.VISIBLE);
                }else{
                    layoutMore.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRifhtProgressChanged(float progress) {
                final long duration  = (long) myView.getTag(R.id.miscData);
                try {

                    rightPr = videoTimelineView.getRightProgress();
                    if ((currMediaPlayer != null) && (currMediaPlayer.isPlaying())) {
                        currMediaPlayer.pause();
                        jcVideoPlayerStandard.setStateAndUi(1);
                    }

                    // Moving the right mark also rewinds to the left mark, so the next play starts
                    // at the beginning of the range.
                    int time = (int) (videoTimelineView.getLeftProgress() * duration);


                    jcVideoPlayerStandard.skProgress.setSecondaryProgress((int) (videoTimelineView.getLeftProgress() * 100));
                    jcVideoPlayerStandard.skProgress.setProgress((int) (videoTimelineView.getLeftProgress() * 100));

                    if (currMediaPlayer!=null) currMediaPlayer.seekTo(time);

                }catch (Exception ignored){}

                updateVideoEditedInfo(myView,duration);
                int minPos = (int) (videoTimelineView.getLeftProgress() * duration);
                int maxPos = (int) (videoTimelineView.getRightProgress() * duration);
                int duration2 = maxPos - minPos;

                if (duration2 > 30000){
                    layoutMore.setVisibility(View.VISIBLE);
                }else{
                    layoutMore.setVisibility(View.GONE);
                }

            }
        });
        // Reads the MP4 structure for frame sizes and dimensions. On success it writes the row's
        // initial size text.
        processOpenVideo(myView,path);
    }


    /**
     * Writes "selected m:ss / full m:ss, estimated size" into the row's edited_size view. The size
     * comes from audioFramesSize and videoFramesSize, which hold the values of the last
     * processOpenVideo call.
     */
    private void updateVideoEditedInfo(View view,float duration_in_millisecond) {

        TextView sizeTextView = view.findViewById(R.id.edited_size);
        VideoTimelineView videoTimelineView = view.findViewById(R.id.video_timeline_view);


        if (sizeTextView == null) {
            return;
        }



        // The selected length is the gap between the marks times the duration, and its ratio to
        // the full duration scales the size. Marks 0.1 and 0.6 on 60000 ms give 30000 ms and a
        // ratio of 0.5.
        esimatedDuration = (long) Math.ceil((videoTimelineView.getRightProgress() - videoTimelineView.getLeftProgress()) * duration_in_millisecond);
        estimatedSize = calculateEstimatedSize(esimatedDuration / duration_in_millisecond);
        if (videoTimelineView.getLeftProgress() == 0) {
            startTime = -1;
        } else {
            // Mark positions are kept in microseconds (ms times 1000), with -1 marking a range
            // that starts or ends at the video's edge.
            startTime = (long) (videoTimelineView.getLeftProgress() * duration_in_millisecond) * 1000;
        }

        if (videoTimelineView.getRightProgress() == 1) {
            endTime = -1;
        } else {
            endTime = (long) (videoTimelineView.getRightProgress() * duration_in_millisecond) * 1000;
        }



        // The long division truncates before Math.ceil, so 30999 ms shows as 30 seconds.
        int seconds = (int) Math.ceil(esimatedDuration / 1000);

        int minutes = (seconds / 60);
        seconds -= minutes * 60;


        // For example, 95 seconds gives 1 minute and 35 seconds, formatted as "1:35 / ".
        String videoTimeSize = String.format("%d:%02d", minutes, seconds) + " / ";




        // The full duration is rounded up to whole milliseconds and then divided by 1000 in
        // integer arithmetic.
        int duration = (int) ((long) Math.ceil(duration_in_millisecond) / 1000);
        minutes = (duration / 60);
        duration -= minutes * 60;

        videoTimeSize += String.format("%d:%02d, %s", minutes, duration,AndroidUtilities.formatFileSize(estimatedSize));
        sizeTextView.setText(videoTimeSize);
    }

    /**
     * Scales the total frame bytes by the selected fraction, then adds 16 bytes for every full
     * 32768 bytes. 1,000,000 bytes at 0.5 gives 500000, plus 15 times 16, which is 500240.
     */
    private int calculateEstimatedSize(float timeDiff) {
        int size = (int) ((audioFramesSize + videoFramesSize) * timeDiff);
        size += size / 32768 * 16;
        return size;
    }

    private int rotationValue = 0;
    private int originalWidth = 0;
    private int originalHeight = 0;
    private int resultWidth = 0;
    private int resultHeight = 0;
    private int bitrate = 0;
    private int originalBitrate = 0;
    private float videoDuration = 0;
    private long startTime = 0;
    private long endTime = 0;
    private long audioFramesSize = 0;
    private long videoFramesSize = 0;
    private int estimatedSize = 0;
    private long esimatedDuration = 0;
    private long originalSize = 0;


    /**
     * Parses the file with IsoFile. It returns false when there is no mp4a sample entry or no
     * track with nonzero width and height, and also on any parse error. Tracks with a size count
     * as video and the rest as audio. The bitrate is rounded down to a multiple of 100000 and
     * capped at 900000, and the dimensions are scaled to fit 640.
     */
    private boolean processOpenVideo(View view,String videoPath) {
        try {
            File file = new File(videoPath);
            originalSize = file.length();
            audioFramesSize = 0;
            videoFramesSize = 0;
            IsoFile isoFile = new IsoFile(videoPath);
            List<Box> boxes;
            try {
                boxes = Path.getPaths(isoFile, "/moov/trak/");
            } catch (Exception e) {
                LogApp.debug("TAGvideo"," e " + e.getMessage());
                boxes = null;
            }
            // Videos without an mp4a sample entry stop here, so updateVideoEditedInfo is not
            // called from this method for them.
            boolean hasAudio = Path.getPath(isoFile, "/moov/trak/mdia/minf/stbl/stsd/mp4a/") != null;
            if (!hasAudio) {
                return false;
            }
            TrackHeaderBox headerBox = null;
            if (boxes != null) {
                for (Box box : boxes) {
                    TrackBox trackBox = (TrackBox) box;
                    long sampleSizes = 0;
                    long trackBitrate = 0;
                    try {
                        MediaBox mediaBox = trackBox.getMediaBox();
                        MediaHeaderBox mediaHeaderBox = mediaBox.getMediaHeaderBox();
                        SampleSizeBox sizeBox2 = mediaBox.getMediaInformationBox().getSampleTableBox().getSampleSizeBox();
                        long[] sizes = sizeBox2.getSampleSizes();
                        long sum = 0;
                        for (long size : sizes) {
                            sum += size;
                        }
                        sampleSizes = sum;
                        // Track duration in seconds is the media duration divided by the
                        // timescale, and the bitrate is bits per second. For example, 5,000,000
                        // bytes over 10 s gives 4,000,000.
                        videoDuration = (float) mediaHeaderBox.getDuration() / (float) mediaHeaderBox.getTimescale();
                        trackBitrate = (int) (sum * 8 / videoDuration);
                    } catch (Exception e) {
                    }
                    TrackHeaderBox headerBox2 = trackBox.getTrackHeaderBox();
                    if (headerBox2.getWidth() != 0 && headerBox2.getHeight() != 0) {
                        // Rounded down to a multiple of 100000 and then capped. 456789 becomes
                        // 400000, and 4,000,000 becomes 900000.
                        bitrate = (int) (trackBitrate / 100000 * 100000);
                        originalBitrate = bitrate;
                        if (bitrate > 900000) {
                            bitrate = 900000;
                        }
                        videoFramesSize += sampleSizes;
                        // headerBox ends up as the header of the last track that has a size, and
                        // it drives the rotation and dimensions below.
                        headerBox = headerBox2;
                    } else {
                        audioFramesSize += sampleSizes;
                    }
                }
            }
            if (headerBox == null) {
                return false;
            }
            Matrix matrix = headerBox.getMatrix();
            // Rotation is taken from the track matrix. For any other matrix the field keeps its
            // earlier value.
            if (matrix.equals(Matrix.ROTATE_90)) {
                rotationValue = 90;
            } else if (matrix.equals(Matrix.ROTATE_180)) {
                rotationValue = 180;
            } else if (matrix.equals(Matrix.ROTATE_270)) {
                rotationValue = 270;
            }
            originalWidth = (int) headerBox.getWidth();
            originalHeight = (int) headerBox.getHeight();
            resultWidth = originalWidth;
            resultHeight = originalHeight;
            // The longer side is scaled to 640. For 1280x720 the scale is 0.5, giving 640x360, a
            // bitrate of 450000 and videoFramesSize of 56250 bytes per second times the duration.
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

        // videoDuration is the last parsed track's length in seconds, converted to ms for
        // updateVideoEditedInfo.
        videoDuration *= 1000;
        updateVideoEditedInfo(view,videoDuration);

        return true;
    }

    @Override
    public void showMediaPlayer(MediaPlayer mp,View view) {
        LogApp.debug("TAGvideo"," showMediaPlayer "+mp.getDuration());


        for (int i = 0; i < layoutUpload.getChildCount(); i++) {
            if (layoutUpload.getChildAt(i).equals(view)){
                mediaPlayers.set(i,mp);
                break;
            }
        }


    }
    /**
     * Activity-wide handles of the latest trim. Each trimVideo call replaces them, and
     * PostTrimAsynkTask.onPostExecute closes them.
     */
    private FileDataSourceImpl file = null;
    private FileOutputStream fos = null;
    private WritableByteChannel fc = null;

    /**
     * Cuts every track of the MP4 at path to the window from startTime to endTime in seconds and
     * writes the result under fileName. It returns the written file, or null when writing fails.
     * If the movie cannot be built, movie stays null and the exception reaches doInBackground,
     * which returns false.
     */
    private File trimVideo(String path,
                           String fileName,
                           double startTime,
                           double endTime
    ){

        File destFile = null;

        Movie movie = null;
        try {
            file = new FileDataSourceImpl(path);
            movie = MovieCreator.build(file);
        } catch (FileNotFoundException e) {


            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        List<Track> tracks = movie.getTracks();

        movie.setTracks(new LinkedList<>());

        for(Track track : tracks){
            long currentSample = 0;
            double currentTime = 0;
            long startSample = -1;
            long endSample = -1;

            // startSample ends as the last sample starting at or before startTime, and endSample
            // as the last starting at or before endTime. With 0.5 s samples, a start of 1.2 and an
            // end of 2.0 give startSample 2 and endSample 4.
            for(int i=0; i<track.getSampleDurations().length; i++) {
                long delta = track.getSampleDurations()[i];
                if (currentTime <= startTime) {
                    // current sample is still before the new starttime
                    startSample = currentSample;
                }
                if (currentTime <= endTime) {
                    // current sample is after the new start time and still before the new endtime
                    endSample = currentSample;
                } else {
                    // current sample is after the end of the cropped video
                    break;
                }
                currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }

            // Each track is cut on its own timescale and sample boundaries, so the audio and video
            // cut points need not coincide exactly.
            movie.addTrack(new CroppedTrack(track, startSample, endSample));

            // the output file is rewritten after each added track
            Container container = new DefaultMp4Builder().build(movie);

            // The file goes into TotalApp.folderCache when that folder exists, otherwise into the
            // download cache directory.
            if (TotalApp.folderCache.exists()){
                destFile = new File(TotalApp.folderCache,fileName);
            }else{
                String rootpath = Environment.getDownloadCacheDirectory().getPath();
                destFile = new File(rootpath,fileName);

            }

            // Asks the media scanner to scan the destination URI. This broadcast is sent before
            // the file is written for this track.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(destFile);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);

            try {



                if(!destFile.exists()){
                    destFile.createNewFile();
                }

                // fos and fc are closed after each write; file is an activity field replaced by
                // each trim task, and only the last one is closed in
                // PostTrimAsynkTask.onPostExecute.
                fos = new FileOutputStream(destFile);
                fc  = fos.getChannel();

                try {
                    container.writeContainer(fc);
                } catch (IOException e) {

                    LogApp.debug("galleryAll","IOException "+e.getMessage());
                    e.printStackTrace();
                    return null;
                } finally {
                    fos.close();
                }


            } catch (FileNotFoundException e) {

                LogApp.debug("galleryAll","FileNotFoundException "+e.getMessage());
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                LogApp.debug("galleryAll","file IOException "+e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
        // Holds the file written for the last track. With no tracks the loop never runs, null is
        // returned, and filesVideo keeps the original file.
        return destFile;
    }

    @Override
    public void onVideoFromCamera() {
        otherChecked = true;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            video = ImageUtils.createTempVideoFile(this);
            if (video == null) return;
            Uri imageUri = FileProvider.getUriForFile(this,getString(R.string.fileprovider_name), video);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 201);
    }

    @Override
    public void onVideoFromGallery() {
        otherChecked = true;
        Intent intent2 = new Intent(this, CustomGalleryActivity.class);
        intent2.putExtra("isParent",true);
        startActivityForResult(intent2, 200);
    }

    @Override
    public void onViewExistingVideos() {
    }

    @Override
    public void onUploadSelectedVideos(List<? extends CustomGallery> selected) {
        List<CustomGallery> list = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).isSeleted) {
                list.add(selected.get(i));
            }
        }
        if (list.size() != 0){
            if (!otherChecked) {
                CustomGalleryActivity.allPath = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    CustomGalleryActivity.allPath[i] = list.get(i).sdcardPath;
                }

                for (int i = 0; i < CustomGalleryActivity.allPath.length; i++) {
                    File fileImage = new File(CustomGalleryActivity.allPath[i]);
                    filesVideo.add(fileImage);
                }
                setImageToGeneral(true, 200);
            }
        }
    }
}
