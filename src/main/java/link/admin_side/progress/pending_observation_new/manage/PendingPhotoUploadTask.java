/*
 * Runs a batch of photo uploads in the background. It flattens the input map into one list,
 * registers each photo in TotalApp.uploadPhotos under a new UUID, then posts the photos one at a
 * time. It walks the map in the same entry order as the flattening, so a running flat index always
 * points at the photo just sent. A progress callback broadcasts per-photo progress and drops
 * finished photos from the shared lists. onProgressUpdate and onPostExecute update a single
 * notification, and the final id map is sent as a local broadcast.
 */
package link.admin_side.progress.pending_observation_new.manage;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.uploadmanager.UploadItem;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads pending observation photos one POST at a time and returns, per input key, the ids the
 * server sent back, or an empty map if a photo fails.
 */
public class PendingPhotoUploadTask extends AsyncTask<HashMap<String, List<PhotoAddedModel>>, Integer, HashMap<String, List<String>>> {
    private Context context;
    ImageUtils imageUtils;
    private BufferedReader in = null;
    private String line = null;
    /**
     * Holds every photo in map iteration order. Its size is sent as queueCount, and
     * onProgressUpdate looks up entries by the flat index.
     */
    List<PhotoAddedModel> tempPhotoAddedModels;
    private LocalBroadcastManager broadcastManager;
    private NotificationManager mNotifyManager;
    private Notification.Builder mBuilder;

    /**
     * The action and extra key of the broadcast that carries the final map of ids.
     */
    public static String PENDING_PHOTOS_RECEIVED = "pending_photo_uploaded";
    public static String PHOTOS_RECEIVED_IDS = "pending_photo_upload_task_ids";

    /**
     * Title, text and icon of the notification are set once here; later steps only change its
     * progress bar, large icon and text.
     */
    public PendingPhotoUploadTask(Context context) {
        this.context = context;
        imageUtils = new ImageUtils(context);
        tempPhotoAddedModels = new ArrayList<>();
        broadcastManager = LocalBroadcastManager.getInstance(context);

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.gallery_upload_select_notify_title))
                .setContentText(context.getString(R.string.gallery_upload_select_notify_txt))
                .setSmallIcon(R.drawable.ic_baby);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected HashMap<String, List<String>> doInBackground(final HashMap<String, List<PhotoAddedModel>>... params) {
        DefaultHttpClient httpClient = BasicCookie.getSSLClient();
        // One request object is reused for every photo; only its entity is replaced before each
        // execute.
        HttpPost httpPost = new HttpPost(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=photo_uploader&task=" +
                "ajax_html_upload" + TotalApp.getAuthToken());
        BasicCookie.setCookie(context, httpClient);
        // Every request in this run shares one queue name, the current millisecond count followed
        // by "android", for example "123android".
        String queueName = String.valueOf(System.currentTimeMillis()) + "android";
        HashMap<String, List<String>> hashMap = new HashMap<>();
        // Flattening first lets queueCount and the notification's maximum cover all photos across
        // all keys.
        for (Map.Entry<String, List<PhotoAddedModel>> entry : params[0].entrySet()) {
            tempPhotoAddedModels.addAll(entry.getValue());
        }

        final List<UUID> receivedImagesIDs = new ArrayList<>();

        // All photos are registered in the global upload list, with their UUIDs in the same order,
        // before any request is sent.
        for (int k = 0; k < tempPhotoAddedModels.size(); k++) {

            UploadItem uploadItem = new UploadItem(DateUtils.getCurrDate(), tempPhotoAddedModels.get(k).getTitle(), tempPhotoAddedModels.get(k).getDate(),
                    "administrator", "fullChildName", -1L, tempPhotoAddedModels.get(k).getSmallBase64(), null);

            final UUID uuid = UUID.randomUUID();
            uploadItem.setUuid(uuid);
            uploadItem.setDesc(tempPhotoAddedModels.get(k).getDesc());
            receivedImagesIDs.add(uuid);
            TotalApp.uploadPhotos.add(uploadItem);
        }

        // Counts the photos sent so far across all entries, so it matches the positions in
        // tempPhotoAddedModels.
        int flatIndex = 0;
        try {
            for (Map.Entry<String, List<PhotoAddedModel>> entry : params[0].entrySet()) {
                List<String> idsList = new ArrayList<>();

                for (int i = 0; i < entry.getValue().size(); i++) {
                    String date;
                    String thumb = "";
                    String resized = "";
                    String exifDateTime;
                    String secondDate = entry.getValue().get(i).getDate();


                    // Reads the date by fixed positions: a value like DD-MM-YYYY becomes
                    // YYYY:MM:DD. A string shorter than five characters throws
                    // StringIndexOutOfBoundsException, which neither catch below handles.
                    String day = secondDate.substring(0, 2);
                    String month = secondDate.substring(3, 5);
                    String year = secondDate.substring(6);
                    exifDateTime = year + ":" + month + ":" + day;

                    // A fixed time of day is added, and the same value is sent as both date and
                    // exifDateTime.
                    date = exifDateTime + " " + "12:00" + ":" + "10";

                    try {
                        ExifInterface exif = new ExifInterface(entry.getValue().get(i).getImagePathLocal());
                        // The EXIF orientation goes to both encodings; if the file can't be read,
                        // the batch stops before this photo's request is sent.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        resized = ImageUtils.putImageToServerBase64(entry.getValue().get(i).getImagePathLocal(), 0, orientation);
                        thumb = ImageUtils.putImageToServerBase64(entry.getValue().get(i).getImagePathLocal(), 1, orientation);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Rethrowing reaches the outer catch, which also clears the ids of entries
                        // that had already finished.
                        throw e;
                    }


                    // Each request carries one photo as index 0 of the array-style fields, while
                    // queueCount gives the size of the whole batch.
                    final List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("type", "obs"));
                    nameValuePairs.add(new BasicNameValuePair("date[0]", date));
                    nameValuePairs.add(new BasicNameValuePair("thumb[0]", thumb));
                    nameValuePairs.add(new BasicNameValuePair("resized[0]", resized));
                    nameValuePairs.add(new BasicNameValuePair("exifDateTime[0]", date));
                    nameValuePairs.add(new BasicNameValuePair("queueName", queueName));
                    nameValuePairs.add(new BasicNameValuePair("queueCount", String.valueOf(tempPhotoAddedModels.size())));
                    nameValuePairs.add(new BasicNameValuePair("title[0]", entry.getValue().get(i).getTitle()));
                    nameValuePairs.add(new BasicNameValuePair("description[0]", entry.getValue().get(i).getDesc()));
                    nameValuePairs.add(new BasicNameValuePair("cookie", BasicCookie.getJson(context)));
                    nameValuePairs.add(new BasicNameValuePair("user_id", TotalApp.AID));

                    // Tags the progress intent with the first registered upload whose UUID is
                    // still pending. At exactly 100 it removes that upload from the global list
                    // and the head of the UUID list. If nothing matches, the intent goes out
                    // without the uuid and photo extras.
                    final ProgressHttpEntityWrapper.ProgressCallback callback = progress -> {
                        final Intent intent = new Intent("video_change");
                        intent.putExtra("progress", (int) progress);

                        uploads:
                        for (int a = 0; a < TotalApp.uploadPhotos.size(); a++) {
                            for (int b = 0; b < receivedImagesIDs.size(); b++) {
                                if (TotalApp.uploadPhotos.get(a).getUuid().toString().equals(receivedImagesIDs.get(b).toString())) {
                                    intent.putExtra("uuid", TotalApp.uploadPhotos.get(a).getUuid().toString());
                                    intent.putExtra("photo", true);

                                    if (progress == 100f) {
                                        TotalApp.uploadPhotos.remove(a);
                                    }

                                    break uploads;
                                }
                            }
                        }
                        // Removes the head of the id list once the current photo reaches 100.
                        if (progress == 100f) {
                            receivedImagesIDs.remove(0);
                        }
                        broadcastManager.sendBroadcast(intent);
                    };
                    // Building the form entity can throw UnsupportedEncodingException, which the
                    // outer IOException catch handles.
                    final UrlEncodedFormEntity urlEncodedFormEntityCallback = new UrlEncodedFormEntity(nameValuePairs);
                    final ProgressHttpEntityWrapper entityWrapper = new ProgressHttpEntityWrapper(
                            urlEncodedFormEntityCallback, callback
                    );
                    httpPost.setEntity(entityWrapper);

                    // With no client no request is sent, and line keeps whatever value it had
                    // before.
                    if (httpClient != null) {
                        HttpResponse httpResponse = httpClient.execute(httpPost);

                        in = new BufferedReader(
                                new InputStreamReader(httpResponse.getEntity().getContent())
                        );
                        // Only the first line of the response body is parsed.
                        line = in.readLine();
                        in.close();
                    }


                    // Expects {"response":[{"id_":...}]}. A null response adds no id, so an
                    // entry's id list can be shorter than its photo list; text that is not valid
                    // JSON clears the whole map.
                    JSONObject jsonObject = new JSONObject(line);
                    if (!jsonObject.isNull("response"))
                        idsList.add(jsonObject.getJSONArray("response").getJSONObject(0).getString("id_"));

                    OtherUtils.showLog("PendingObs", "line " + line);
                    // Passes the index within the flat list that onProgressUpdate reads.
                    publishProgress(flatIndex++);
                }
                // Each key is stored only after all of its photos have been sent.
                hashMap.put(entry.getKey(), idsList);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the map on failure is what onPostExecute reads as an error.
            hashMap.clear();
        } catch (JSONException e) {
            OtherUtils.showLog("PendingObs", "e " + e);
            e.printStackTrace();
            hashMap.clear();
        }

        return hashMap;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        // The indeterminate flag is true, so the bar animates without showing the index against
        // the total.
        mBuilder.setProgress(tempPhotoAddedModels.size(), values[0], true);
        // The large icon is decoded from the small base64 image of the photo just sent, found by
        // its flat index.
        Bitmap largeIcon = ImageUtils.convertToBitmapFromBase64(tempPhotoAddedModels.get(values[0]).getSmallBase64());
        mBuilder.setLargeIcon(largeIcon);
        // Notification id 1 is shared with onPostExecute, so the final update replaces this one.
        mNotifyManager.notify(1, mBuilder.build());
    }

    @Override
    protected void onPostExecute(HashMap<String, List<String>> returnedIds) {
        super.onPostExecute(returnedIds);

        // An empty map means no entry finished or a photo failed, and is shown as an error.
        if (!returnedIds.isEmpty()) {
            mBuilder.setContentText(context.getString(R.string.photo_uploading_complete));
        } else {
            mBuilder.setContentText(context.getString(R.string.photo_uploading_error));
        }
        // Zero values with a determinate flag remove the progress bar from the notification.
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());

        OtherUtils.showLog("PendingObs", "onPostExecute hashMap " + returnedIds);

        // The HashMap travels as a Serializable extra; on failure receivers get an empty map, not
        // null.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(PENDING_PHOTOS_RECEIVED).putExtra(PHOTOS_RECEIVED_IDS, returnedIds));
    }
}
