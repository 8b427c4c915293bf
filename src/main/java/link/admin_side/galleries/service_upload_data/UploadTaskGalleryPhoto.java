/*
 * Uploads a batch of gallery photos in the background and reports progress through a notification
 * and local broadcasts. The image data comes from static lists shared with UploadPhotoGallery:
 * thumbnails, resized images, timeTakeImage holding three entries per photo (a time string, title
 * and description), and optional duplicate targets per photo. Before any request, doInBackground
 * registers one UploadItem per thumbnail in the shared uploadPhotos list. It then posts each photo
 * in its own form request, broadcasting progress and removing the item once it reaches 100.
 * AsyncTask runs onPreExecute, doInBackground and onPostExecute in order, and the last one posts
 * the final notification, clears the image lists, resets startUpload and announces the batch.
 */
package link.admin_side.galleries.service_upload_data;

import static link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery.bigImageBase64;
import static link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery.duplicateModels;
import static link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery.smallImageBase64;
import static link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery.startUpload;
import static link.admin_side.galleries.imagegallery.upload.UploadPhotoGallery.timeTakeImage;
import static link.general.TotalApp.uploadPhotos;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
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

public class UploadTaskGalleryPhoto extends AsyncTask<String, Integer, String> {
    private final Context context;
    private Notification.Builder mBuilder;
    private NotificationManager mNotifyManager;
    private LocalBroadcastManager broadcastManager;
    private ImageUtils imageUtils;
    private String line;
    private boolean wasError;

    private long globalChid;
    private String administrator;
    private String fullChildName;

    /**
     * Reads the child id (0 when the extra is absent), the administrator and the child name from
     * the intent. It also prepares notification 1, which every later step updates in place.
     */
    public UploadTaskGalleryPhoto(Context context, Intent intent) {

        // Only the application context is stored, so the task holds no reference to an Activity or
        // Service.
        this.context = context.getApplicationContext();

        globalChid = intent.getLongExtra("chid", 0);
        administrator = intent.getStringExtra("admin");
        fullChildName = intent.getStringExtra("name");

        broadcastManager = LocalBroadcastManager.getInstance(context);
        imageUtils = new ImageUtils(context);
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);

        mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
                .setContentText(context.getString(R.string.application_spinner_uploading))
                .setSmallIcon(R.drawable.ic_baby);

        AppUtils.setNotifyChannel(context, mNotifyManager, mBuilder);
    }

    /**
     * Shows notification 1 with a determinate bar that starts at 0 and whose maximum is the number
     * of resized images.
     */
    @Override
    protected void onPreExecute() {
        // Create the persistent notification
        mBuilder.setProgress(bigImageBase64.size(), 0, false);

        // Displays the progress bar for the first time.
        mNotifyManager.notify(1, mBuilder.build());
        super.onPreExecute();
    }

    /**
     * Runs on the main thread for each publishProgress call. values[0] is the zero-based index of
     * the photo just posted and is used both as the bar position and to pick that photo's
     * thumbnail as the large icon. For example, after the second of five photos the bar shows 1 of
     * 5.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {

        try {

            mBuilder.setProgress(bigImageBase64.size(), values[0], false);

            Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(smallImageBase64.get(values[0]));

            mBuilder.setLargeIcon(bitmap);
            mNotifyManager.notify(1, mBuilder.build());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected String doInBackground(String... arguments) {
        // One client and one post object serve the whole batch; only the entity changes per photo.
        DefaultHttpClient client = BasicCookie.getSSLClient();
        HttpPost post = new HttpPost(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload"
                + TotalApp.getAuthToken());
        BasicCookie.setCookie(context, client);
        // This batch name is identical for every photo sent in this run. queueCount sends the
        // batch size alongside it.
        String data = (System.currentTimeMillis() + "android");

        try {

            List<UUID> uuidList = new ArrayList<>();

            // Registers every photo as pending before the first request, each with a random UUID
            // that the progress callback later looks up. uuidList keeps those UUIDs in photo
            // order.
            for (int f = 0; f < smallImageBase64.size(); f++) {
                // timeTakeImage holds three entries per photo, so photo f uses f*3, f*3+1 and
                // f*3+2. For f = 2, those are indices 6, 7 and 8.
                UploadItem uploadItem = new UploadItem(DateUtils.getCurrDate(), timeTakeImage.get(f * 3 + 1),
                        timeTakeImage.get(f * 3), administrator, fullChildName, globalChid, smallImageBase64.get(f), null);
                UUID uuid = UUID.randomUUID();
                uploadItem.setUuid(uuid);
                uploadItem.setDesc(timeTakeImage.get(f * 3 + 2));
                uuidList.add(uuid);
                uploadPhotos.add(uploadItem);
            }

            // The bound is read from bigImageBase64 on each pass, so clearing the lists after a
            // failure ends the loop.
            for (int i = 0; i < bigImageBase64.size(); i++) {
                LogApp.debug("uploadService", "# " + (i + 1) + "/" + smallImageBase64.size());
                try {

                    // Reorders the time entry into the date value. For an entry "14:05 X", hour is
                    // "14", minute is "05", dayCrop is "X", and tDay becomes "X:05:14 12:00:10".
                    String hour = timeTakeImage.get(i * 3).substring(0, 2);
                    String minute = timeTakeImage.get(i * 3).substring(3, 5);
                    String dayCrop = timeTakeImage.get(i * 3).substring(6);
                    String tDay = dayCrop + ":" + minute + ":" + hour + " 12:00:10";

                    OtherUtils.showLog("uploadService", "SMALL BASE64  " + smallImageBase64.get(i));
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    // Each request carries a single photo, at index 0 of the array-style fields.
                    nameValuePairs.add(new BasicNameValuePair("type", "general"));
                    nameValuePairs.add(new BasicNameValuePair("date[0]", tDay));
                    nameValuePairs.add(new BasicNameValuePair("thumb[0]", smallImageBase64.get(i)));
                    nameValuePairs.add(new BasicNameValuePair("resized[0]", bigImageBase64.get(i)));
                    nameValuePairs.add(new BasicNameValuePair("chid", String.valueOf(globalChid)));
                    nameValuePairs.add(new BasicNameValuePair("exifDateTime[0]", tDay));
                    nameValuePairs.add(new BasicNameValuePair("queueName", data));
                    nameValuePairs.add(new BasicNameValuePair("queueCount", String.valueOf(bigImageBase64.size())));
                    nameValuePairs.add(new BasicNameValuePair("title[0]", timeTakeImage.get(i * 3 + 1)));
                    nameValuePairs.add(new BasicNameValuePair("description[0]", timeTakeImage.get(i * 3 + 2)));

                    nameValuePairs.add(new BasicNameValuePair("cookie", BasicCookie.getJson(context)));
                    nameValuePairs.add(new BasicNameValuePair("user_id", TotalApp.AID));

                    // Duplicate targets are optional per photo, and a missing or null list sends
                    // none. eyo keys count from 1 while progressItemsPaths counts from 0, so the
                    // first target is eyo[1] and progressItemsPaths[0].
                    if (i < duplicateModels.size() && duplicateModels.get(i) != null) {

                        List<DuplicateModel> duplicateModelList = duplicateModels.get(i);
                        for (int d = 0; d < duplicateModels.get(i).size(); d++) {
                            nameValuePairs.add(new BasicNameValuePair("eyo[" + (d + 1) + "][type]", duplicateModelList.get(d).getType()));
                            nameValuePairs.add(new BasicNameValuePair("eyo[" + (d + 1) + "][tab]", duplicateModelList.get(d).getTab()));
                            nameValuePairs.add(new BasicNameValuePair("eyo[" + (d + 1) + "][item]", duplicateModelList.get(d).getItem()));
                            nameValuePairs.add(new BasicNameValuePair("progressItemsPaths[" + d + "]", duplicateModelList.get(d).getItem()));
                        }
                    }

                    int cImg = i;
                    // Receives progress from ProgressHttpEntityWrapper and broadcasts a
                    // "video_change" intent with the integer progress on every call. When the
                    // matching UploadItem is found, the intent also gets its UUID and photo=true,
                    // and the item is dropped from uploadPhotos at 100.
                    ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {

                        LogApp.debug("uploadService", "progress " + progress + " #" + (cImg + 1));

                        Intent iUploaded = new Intent("video_change");
                        iUploaded.putExtra("progress", (int) progress);

                        // Only the upload of this image is reported
                        search:
                        for (int a = 0; a < uploadPhotos.size(); a++) {
                            for (int b = 0; b < uuidList.size(); b++) {
                                // Matches on this photo's UUID, taken from uuidList at cImg. The
                                // labeled break stops at the first match, so one call removes at
                                // most one item.
                                if (TextUtils.equals(uploadPhotos.get(a).getUuid().toString(), uuidList.get(cImg).toString())) {

                                    iUploaded.putExtra("uuid", uploadPhotos.get(a).getUuid().toString());
                                    iUploaded.putExtra("photo", true);

                                    if (progress == 100) uploadPhotos.remove(a);
                                    break search;
                                }
                            }
                        }
                        // Sent even when no item matched, in which case it carries only the
                        // progress extra.
                        broadcastManager.sendBroadcast(iUploaded);
                    };

                    post.setEntity(new ProgressHttpEntityWrapper(new UrlEncodedFormEntity(nameValuePairs), progressCallback));

                    // Blocks until the server answers. Only the first response line is kept, so
                    // line ends up holding the reply of the last photo that got one.
                    HttpResponse response = client.execute(post);
                    BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    try {
                        line = rd.readLine();
                    } finally {
                        rd.close();
                    }
                    OtherUtils.showLog("uploadService", "line " + line);

                    publishProgress(i);
                } catch (Exception e) {

                    // A failed photo clears both shared lists, which ends the loop and skips the
                    // remaining photos. The batch is then reported as failed.
                    bigImageBase64.clear();
                    smallImageBase64.clear();

                    LogApp.debug("uploadService", "e " + e.getMessage());

                    FirebaseCrashlytics.getInstance().recordException(e);
                    this.wasError = true;
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            this.wasError = true;
        }
        // The connection manager is shut down after the loop whether or not an error occurred.
        client.getConnectionManager().shutdown();
        return line;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Both outcomes replace the bar with plain text through setProgress(0, 0, false). wasError
        // is set by either catch block in doInBackground.
        if (!wasError) {
            mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
                    .setContentText(context.getString(R.string.photo_uploading_complete))
                    .setProgress(0, 0, false);
        } else {
            mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
                    .setContentText(context.getString(R.string.photo_uploading_error))
                    .setProgress(0, 0, false);
        }

        // When the loop is finished, updates the notification
        mNotifyManager.notify(1, mBuilder.build());

        // Clear images
        bigImageBase64.clear();
        smallImageBase64.clear();

        startUpload = false;

        // Announces the finished batch with the child id, whether or not an error occurred.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("babys_uploaded_image").putExtra("chid", globalChid));
    }
}
