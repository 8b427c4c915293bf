/*
 * Uploads a batch of picked photos to the server in the background, one POST per photo, and
 * reports progress through a notification and local broadcasts. doInBackground first adds an
 * UploadItem with a fresh UUID for every photo to the global TotalApp.uploadPhotos list. It then
 * encodes each photo with its EXIF orientation, builds a form and sends it through a
 * progress-wrapping entity whose callback broadcasts "video_change" intents and removes finished
 * items. After each response, publishProgress(i) refreshes the notification with that photo's
 * thumbnail, and onPostExecute picks error or complete text from wasError and the last response
 * line. One client and one HttpPost are reused for every photo, and the first exception ends the
 * whole batch.
 */
package link.general.managers.multiupload.photo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.photomanager.models.MediaDuplicateModel;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.uploadmanager.UploadItem;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Takes one list of photos as its only argument and returns the first line of the last server
 * response.
 */
public class MultiPhotoUploadTask extends AsyncTask<List<PhotoAddedModel>, Integer, String> {

    private Context context;
    private final ImageUtils imageUtils;
    /**
     * Assigned in doInBackground before any publishProgress call, because onProgressUpdate indexes
     * into it on the UI thread.
     */
    private List<PhotoAddedModel> tempPhotoAddedModels;
    /**
     * Set only by the outer catch, so a failed image encoding alone does not mark the batch as
     * failed.
     */
    private boolean wasError;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;
    /**
     * Overwritten by each photo's response, so only the final photo's reply decides the result
     * text.
     */
    private String line;
    private LocalBroadcastManager broadcastManager;
    private String administrator, fullChildName;

    public MultiPhotoUploadTask(Context context, String administrator, String fullChildName) {
        // Only the application context is kept; the helpers below are built from the context
        // passed in.
        this.context = context.getApplicationContext();
        imageUtils = new ImageUtils(context);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
                .setContentText(context.getString(R.string.gallery_upload_select_notify_txt))
                .setSmallIcon(R.drawable.ic_baby);
        // The channel is set up here, before the first notify call in onProgressUpdate or
        // onPostExecute.
        AppUtils.setNotifyChannel(context, mNotifyManager, mBuilder);
        this.administrator = administrator;
        this.fullChildName = fullChildName;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(List<PhotoAddedModel>... tempPhotoAddedModels) {
        DefaultHttpClient client = BasicCookie.getSSLClient();
        HttpPost httppost = new HttpPost(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken());

        BasicCookie.setCookie(context, client);

        // One queue name for the whole run: the current millisecond count followed by "android",
        // sent with every photo so the server can group them.
        String queueId = System.currentTimeMillis() + "android";
        final List<UUID> uuids = new ArrayList<>();

        this.tempPhotoAddedModels = tempPhotoAddedModels[0];

        // All items are registered before any upload starts, and their UUIDs are kept locally so
        // the progress callback touches only this batch's entries.
        for (int i = 0; i < tempPhotoAddedModels[0].size(); i++) {
            final UploadItem mUploadItem = new UploadItem(
                    DateUtils.getCurrDate(),
                    tempPhotoAddedModels[0].get(i).getTitle(),
                    tempPhotoAddedModels[0].get(i).getDate(),
                    administrator,
                    fullChildName,
                    -1L, tempPhotoAddedModels[0].get(i).getSmallBase64(), null);
            final UUID uuid = UUID.randomUUID();
            mUploadItem.setUuid(uuid);
            mUploadItem.setDesc(tempPhotoAddedModels[0].get(i).getDesc());
            uuids.add(uuid);

            TotalApp.uploadPhotos.add(mUploadItem);
        }

        String exifDate = "";

        try {

            for (int i = 0; i < tempPhotoAddedModels[0].size(); i++) {

                // Assumes a date laid out as DD?MM?YYYY: characters 0-1, 3-4 and 6 onward. For
                // example DD/MM/YYYY becomes "YYYY:MM:DD 12:00:10". A shorter string throws, and
                // the outer catch then stops the remaining photos.
                exifDate = this.tempPhotoAddedModels.get(i).getDate().substring(0, 2);
                String exifMonth = this.tempPhotoAddedModels.get(i).getDate().substring(3, 5);
                String exifYear = this.tempPhotoAddedModels.get(i).getDate().substring(6);
                exifDate = exifYear + ":" + exifMonth + ":" + exifDate + " 12:00:10";
                // If the EXIF read or the encoding fails, these defaults are sent as they stand:
                // orientation 0 and empty image strings.
                int orientation = 0;
                String base64 = "";
                String base64Small = "";
                try {
                    orientation = new ExifInterface(this.tempPhotoAddedModels.get(i).getImagePathLocal()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    // Mode 0 gives the string sent as resized[0], and mode 1 gives the one sent as
                    // thumb[0].
                    base64 = ImageUtils.putImageToServerBase64(this.tempPhotoAddedModels.get(i).getImagePathLocal(), 0, orientation);
                    base64Small = ImageUtils.putImageToServerBase64(this.tempPhotoAddedModels.get(i).getImagePathLocal(), 1, orientation);


                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("type", "general"));
                // Every per-photo field uses index 0 because each request carries exactly one
                // photo; queueName and queueCount tie the requests together.
                params.add(new BasicNameValuePair("date[0]", exifDate));
                params.add(new BasicNameValuePair("thumb[0]", base64Small));
                params.add(new BasicNameValuePair("resized[0]", base64));
                if (this.tempPhotoAddedModels.get(i).getChildIds() != null && !this.tempPhotoAddedModels.get(i).getChildIds().isEmpty()) {
                    for (int childIndex = 0; childIndex < this.tempPhotoAddedModels.get(i).getChildIds().size(); childIndex++) {
                        // The "children[]" key is repeated once per child id.
                        params.add(new BasicNameValuePair("children[]", this.tempPhotoAddedModels.get(i).getChildIds().get(childIndex)));
                    }
                }
                params.add(new BasicNameValuePair("exifDateTime[0]", exifDate));
                params.add(new BasicNameValuePair("queueName", queueId));
                params.add(new BasicNameValuePair("queueCount", String.valueOf(tempPhotoAddedModels[0].size())));
                params.add(new BasicNameValuePair("title[0]", this.tempPhotoAddedModels.get(i).getTitle()));
                params.add(new BasicNameValuePair("description[0]", this.tempPhotoAddedModels.get(i).getDesc()));
                params.add(new BasicNameValuePair("cookie", BasicCookie.getJson(context)));
                params.add(new BasicNameValuePair("user_id", TotalApp.AID));
                // Duplicate paths are indexed from 0 for every photo.
                if (this.tempPhotoAddedModels.get(i).getDuplicateModels() != null && !this.tempPhotoAddedModels.get(i).getDuplicateModels().isEmpty()) {
                    List<MediaDuplicateModel> duplicateModelList = this.tempPhotoAddedModels.get(i).getDuplicateModels();
                    for (int j = 0; j < duplicateModelList.size(); j++) {
                        params.add(new BasicNameValuePair("progressItemsPaths[" + j + "]", duplicateModelList.get(j).getItem()));
                    }
                }

                // This callback can run many times per request. A matched uuid is removed together
                // with its item, and items are dropped from the global list only when progress is
                // exactly 100.
                final ProgressHttpEntityWrapper.ProgressCallback mProgressCallback = progress -> {
                    final Intent intent = new Intent("video_change");

                    // The float progress is truncated to an int for receivers.
                    intent.putExtra("progress", (int) progress);
                    // The labelled break leaves both loops at the first global item whose UUID
                    // belongs to this batch. If nothing matches, the intent still goes out
                    // carrying only the progress value.
                    videoUuid:
                    for (int i1 = 0; i1 < TotalApp.uploadPhotos.size(); i1++) {
                        for (int i2 = 0; i2 < uuids.size(); i2++) {

                            if (TextUtils.equals(TotalApp.uploadPhotos.get(i1).getUuid().toString(), uuids.get(i2).toString())) {
                                intent.putExtra("uuid", TotalApp.uploadPhotos.get(i1).getUuid().toString());
                                intent.putExtra("photo", true);
                                // Removing at exactly 100 means the next request's callbacks match
                                // the next remaining item of this batch in the global list.
                                if (progress == 100F) {
                                    TotalApp.uploadPhotos.remove(i1);
                                    uuids.remove(i2);
                                }
                                break videoUuid;
                            }
                        }
                    }
                    broadcastManager.sendBroadcast(intent);
                };
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                // Replacing the entity on the shared HttpPost is what lets one request object
                // carry each photo in turn.
                httppost.setEntity(new ProgressHttpEntityWrapper(entity, mProgressCallback));
                HttpResponse response = client.execute(httppost);

                BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                // Only the first line of the body is read.
                line = in.readLine();

                OtherUtils.showLog("MultiUpload", "line " + line);

                // Passes the index of the photo just sent, which onProgressUpdate uses both for
                // the bar position and to choose the thumbnail.
                publishProgress(i);
            }
        } catch (Exception e) {
            OtherUtils.showLog("MultiUpload", "e " + e);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            wasError = true;
        }
        // Stays null if the first photo failed before any response was read, which onPostExecute
        // treats as an error.
        return line;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // The maximum is the photo count and the current value is the finished index. The last
        // argument, true, makes the bar indeterminate, so it animates instead of showing that
        // fraction.
        mBuilder.setProgress(tempPhotoAddedModels.size(), progress[0], true);
        Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(tempPhotoAddedModels.get(progress[0]).getSmallBase64());
        mBuilder.setLargeIcon(bitmap);
        // Fixed id 1, so each update replaces the same notification.
        mNotifyManager.notify(1, mBuilder.build());
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Any response line containing "false" anywhere counts as a failure, just like an
        // exception, a null line or an empty line.
        if (wasError || s == null || s.isEmpty() || s.contains("false")) {
            mBuilder.setContentText(context.getString(R.string.photo_uploading_error));
        } else {
            mBuilder.setContentText(context.getString(R.string.photo_uploading_complete));
        }
        // A zero maximum with determinate mode removes the progress bar from the final
        // notification.
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());
        OtherUtils.showLog("MultiUpload", "onPostExecute hashMap " + s);

    }

}
