/*
 * Sends each video queued in UploadVideoGallery's static lists as its own multipart POST on the
 * AsyncTask worker thread, while notification 1 tracks which video is going out. Before any
 * request, doInBackground registers one UploadItem per video in TotalApp.uploadItems, each tagged
 * with a fresh UUID also kept in a local list. Progress and completion broadcasts find their item
 * through that list, whose head is dropped after each response. onPreExecute, onProgressUpdate and
 * onPostExecute all redraw the same notification. The first failure ends the loop, and
 * onPostExecute clears the static lists only when the task returns a response string.
 */
package link.admin_side.galleries.service_upload_data;

import static link.admin_side.galleries.videogallery.UploadVideoGallery.bitmapsNonifier;
import static link.admin_side.galleries.videogallery.UploadVideoGallery.duplicateModels;
import static link.admin_side.galleries.videogallery.UploadVideoGallery.filesVideo;
import static link.admin_side.galleries.videogallery.UploadVideoGallery.stringsMISC;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.galleries.DuplicateModel;
import link.admin_side.galleries.videogallery.ProgressHttpEntityWrapper;
import link.admin_side.galleries.videogallery.UploadVideoGallery;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.uploadmanager.UploadItem;
import link.general.utils.AppUtils;
import link.general.utils.BasicCookie;
import link.general.utils.DateUtils;
import link.general.utils.ParseUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Uploads the videos held in the static lists of UploadVideoGallery to the general video gallery
 * of a child, one multipart POST per video to the video server, and shows progress in
 * notification id 1. Progress ("video_change") and each finished video ("video_load") are
 * broadcast for the upload manager.
 */
public class UploadTaskGalleryVideo extends AsyncTask<Void, Integer, String> {
    private final Context context;
    private final Notification.Builder mBuilder;
    private final NotificationManager mNotifyManager;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Holds the body of the latest server reply; it becomes the task result, so after a full run
     * it is the last video's reply.
     */
    private String line;

    /**
     * Child id, admin and name come from the starting intent; chid defaults to 0 when absent.
     */
    private final long globalChid;
    private final String administrator;
    private final String fullChildName;

    public UploadTaskGalleryVideo(Context context, Intent intent) {
        // The application context is kept so the task does not hold on to an activity.
        this.context = context.getApplicationContext();

        globalChid = intent.getLongExtra("chid", 0);
        administrator = intent.getStringExtra("admin");
        fullChildName = intent.getStringExtra("name");

        // Local broadcasts reach only receivers inside this app's process.
        broadcastManager = LocalBroadcastManager.getInstance(context);
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new Notification.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.videos_upload_toolbar))
                .setContentText(context.getString(R.string.application_spinner_uploading))
                .setSmallIcon(R.drawable.ic_baby);

        AppUtils.setNotifyChannel(context, mNotifyManager, mBuilder);
    }

    @Override
    protected void onPreExecute() {
        // The bar's maximum is the number of videos and its value is the index being sent, so with
        // 3 videos it reads 0/3 before the first request and 2/3 while the last one is sent.
        mBuilder.setProgress(filesVideo.size(), 0, false);
        // Every notify call here uses id 1, so each call replaces the previous notification
        // instead of adding a new one.
        mNotifyManager.notify(1, mBuilder.build());
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        try {
            // values[0] is the index of the video being sent; its thumbnail is the large icon.
            mBuilder.setProgress(filesVideo.size(), values[0], false);
            mBuilder.setLargeIcon(bitmapsNonifier.get(values[0]));
            mNotifyManager.notify(1, mBuilder.build());
        } catch (Exception e) {
            // Errors while redrawing are reported to Crashlytics and swallowed, so they do not
            // escape this UI-thread callback.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // One client and one POST object serve every video; only the entity changes per
            // request, and the cookies are put on the client once, before the loop.
            DefaultHttpClient httpClient = BasicCookie.getSSLClient();
            HttpPost httpPost = new HttpPost(TotalApp.SERVER + "/");
            httpPost.addHeader("Origin", TotalApp.getBaseUrl());
            httpPost.addHeader("User-Agent", System.getProperty("http.agent"));
            BasicCookie.setCookie(context, httpClient);

            // UUIDs of this run's videos in queue order; they let the broadcasts pick this run's
            // items out of TotalApp.uploadItems, which is shared beyond this task.
            List<UUID> uuidList = new ArrayList<>();

            // stringsMISC holds three entries per video: date, title, description.
            for (int i = 0; i < filesVideo.size(); i++) {
                // For video i=2 the date is stringsMISC[6], the title [7] and the description [8];
                // the description is set separately through setDesc.
                UploadItem uploadItem = new UploadItem(DateUtils.getCurrDate(), stringsMISC.get(3 * i + 1),
                        stringsMISC.get(3 * i), administrator, fullChildName, globalChid,
                        filesVideo.get(i).getName(), bitmapsNonifier.get(i));
                UUID uuid = UUID.randomUUID();
                uploadItem.setUuid(uuid);
                uploadItem.setDesc(stringsMISC.get(3 * i + 2));
                uuidList.add(uuid);
                // Every item goes into the shared list before the first request, so all videos of
                // the run are listed before any of them is sent.
                TotalApp.uploadItems.add(uploadItem);
            }

            // One queue name is shared by every video of this run so the server can group them.
            String queueName = System.currentTimeMillis() + "android";

            // Videos are sent one after another; an exception in any request jumps to the catch
            // below, so later videos are not sent.
            for (int j = 0; j < filesVideo.size(); j++) {
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                // Each request gets a new boundary built from the current time.
                builder.setBoundary("android--" + System.currentTimeMillis() + "--");

                // Reports index j before the body is built and sent, so the notification shows the
                // video now going out and its thumbnail.
                publishProgress(j);

                TotalApp.addAuthToken(builder);
                builder.addTextBody("dateuploaded", stringsMISC.get(3 * j), ContentType.create("text/plain"));
                builder.addTextBody("videodesc", stringsMISC.get(3 * j + 2), ContentType.create("text/plain"));
                builder.addTextBody("title", stringsMISC.get(3 * j + 1), ContentType.create("text/plain"));
                builder.addTextBody("option", "com_sted_mobile", ContentType.create("text/plain"));
                builder.addTextBody("controller", "video_gallery", ContentType.create("text/plain"));
                builder.addTextBody("task", "ajax_html_upload", ContentType.create("text/plain"));
                builder.addTextBody("gallery_type", "general", ContentType.create("text/plain"));
                builder.addTextBody("chid", String.valueOf(globalChid), ContentType.create("text/plain"));
                builder.addTextBody("aid", TotalApp.AID, ContentType.create("text/plain"));
                builder.addTextBody("queueName", queueName, ContentType.create("text/plain"));
                // queueCount is the total number of videos in this run and is the same on every
                // request.
                builder.addTextBody("queueCount", String.valueOf(filesVideo.size()), ContentType.create("text/plain"));
                builder.addTextBody("cookie", BasicCookie.getJson(context));
                builder.addTextBody("user_id", TotalApp.AID);

                // The outcomes this video is also filed under, in the same form as the photo
                // upload; eyo indexes start at 1, progressItemsPaths indexes at 0.
                if (j < duplicateModels.size() && duplicateModels.get(j) != null) {
                    // Reached only when duplicateModels has a non-null entry for this video, so a
                    // shorter list or a null entry just adds no outcome fields. With two models
                    // the form gets eyo[1] and eyo[2], each with type, tab and item, plus
                    // progressItemsPaths[0] and [1] holding the same items.
                    List<DuplicateModel> duplicateModelList = duplicateModels.get(j);
                    for (int d = 0; d < duplicateModelList.size(); d++) {
                        builder.addTextBody("eyo[" + (d + 1) + "][type]", duplicateModelList.get(d).getType(), ContentType.create("text/plain"));
                        builder.addTextBody("eyo[" + (d + 1) + "][tab]", duplicateModelList.get(d).getTab(), ContentType.create("text/plain"));
                        builder.addTextBody("eyo[" + (d + 1) + "][item]", duplicateModelList.get(d).getItem(), ContentType.create("text/plain"));
                        builder.addTextBody("progressItemsPaths[" + d + "]", duplicateModelList.get(d).getItem(), ContentType.create("text/plain"));
                    }
                }

                // The video file is added last, under the part name files, always labelled
                // video/mp4, with its own file name.
                builder.addBinaryBody("files", filesVideo.get(j), ContentType.create("video/mp4"), filesVideo.get(j).getName());

                // Called on the writing thread many times per request with the percentage sent;
                // each call broadcasts video_change with that value truncated to an int, so 37.9
                // becomes 37.
                ProgressHttpEntityWrapper.ProgressCallback progressCallback = progress -> {
                    Intent intent = new Intent("video_change");
                    intent.putExtra("progress", (int) progress);
                    // The first upload item still pending is the video being sent now.
                    loop:
                    for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                        for (int k = 0; k < uuidList.size(); k++) {
                            // Items of other runs never match a UUID in this list; as long as the
                            // shared list keeps its order, the first match is the item for the
                            // head of uuidList.
                            if (TotalApp.uploadItems.get(i).getUuid().equals(uuidList.get(k))) {
                                intent.putExtra("uuid", TotalApp.uploadItems.get(i).getUuid().toString());
                                break loop;
                            }
                        }
                    }
                    broadcastManager.sendBroadcast(intent);
                };

                HttpEntity entity = builder.build();
                // Wrapping the entity makes the callback fire while httpClient.execute streams the
                // body.
                httpPost.setEntity(new ProgressHttpEntityWrapper(entity, progressCallback));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Blocks until the whole reply is read; the string is kept in line so that it
                // becomes the task result.
                line = ParseUtils.getStringFromInputStream(httpResponse.getEntity().getContent());
                LogApp.debug("uploadService", "line " + line);

                // A reply that is not a JSON object with a files array throws here and ends the
                // run.
                JSONArray jsArray = new JSONObject(line).getJSONArray("files");
                Intent intent = new Intent("video_load");
                if (jsArray != null) {
                    // Only the first entry of the server's "files" array is read for each video.
                    JSONObject file = (JSONObject) jsArray.get(0);
                    String fileName = file.getString("name");
                    String id = file.getString("id");
                    String type = file.getString("gallery_type");
                    loop:
                    for (int i = 0; i < TotalApp.uploadItems.size(); i++) {
                        for (int k = 0; k < uuidList.size(); k++) {
                            // Same lookup as in the progress callback: this run's first item still
                            // in uuidList gets the server's file name, type and id and is marked
                            // uploaded.
                            if (TotalApp.uploadItems.get(i).getUuid().equals(uuidList.get(k))) {
                                TotalApp.uploadItems.get(i).setFileName(fileName);
                                TotalApp.uploadItems.get(i).setType(type);
                                TotalApp.uploadItems.get(i).setId(id);
                                TotalApp.uploadItems.get(i).setIsUploaded(true);
                                intent.putExtra("uuid", TotalApp.uploadItems.get(i).getUuid().toString());
                                intent.putExtra("type", TotalApp.uploadItems.get(i).getType());
                                intent.putExtra("id", TotalApp.uploadItems.get(i).getId());
                                break loop;
                            }
                        }
                    }
                }
                // The first uuid is removed after each response, so the next broadcasts pick the
                // next video's upload item.
                uuidList.remove(0);
                // video_load is sent even when no item matched, and then it carries no uuid, type
                // or id extras.
                broadcastManager.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LogApp.debug("uploadService", "e " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            // A null result makes onPostExecute show the attention text and skip
            // UploadVideoGallery.clearAll.
            line = null;
        }
        // Returns null if no response was read or any video failed.
        return line;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Any non-null result counts as success; setProgress(0, 0, false) removes the bar from the
        // finished notification.
        mBuilder.setContentText(context.getString(result != null
                        ? R.string.application_alert_action_complete : R.string.application_alert_attention))
                .setProgress(0, 0, false);
        mNotifyManager.notify(1, mBuilder.build());

        if (result != null) {
            // Called only on success, so after a failure nothing is cleared here.
            UploadVideoGallery.clearAll();
        }
        // Sent on both success and failure, carrying the child id from the starting intent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("babys_uploaded_image").putExtra("chid", globalChid));
    }
}
