// Stand-in for the Downloader library (com.download.library), which no registry here serves.
// Hands a DownloadTask to the platform DownloadManager (saved in the public Downloads folder under
// the name the Content-Disposition gives, with the WebView's cookies) and reports the outcome when
// DownloadManager broadcasts that it is complete.
package com.download.library;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

public class ResourceRequest {

    private final DownloadTask downloadTask;

    public ResourceRequest(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void enqueue(final DownloadListenerAdapter listener) {
        final Context context = downloadTask.mContext;
        final String url = downloadTask.getUrl();
        try {
            String fileName = URLUtil.guessFileName(url, downloadTask.mContentDisposition, downloadTask.mMimetype);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (downloadTask.mMimetype != null) {
                request.setMimeType(downloadTask.mMimetype);
            }
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                request.addRequestHeader("Cookie", cookies);
            }
            if (downloadTask.mUserAgent != null) {
                request.addRequestHeader("User-Agent", downloadTask.mUserAgent);
            }
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final long id = manager.enqueue(request);

            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                        return;
                    }
                    context.unregisterReceiver(this);
                    Throwable error = null;
                    Uri path = null;
                    try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                        if (cursor != null && cursor.moveToFirst()
                                && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                                == DownloadManager.STATUS_SUCCESSFUL) {
                            String local = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                            path = local != null ? Uri.parse(local) : null;
                        } else {
                            error = new RuntimeException("Download failed: " + url);
                        }
                    }
                    if (listener != null) {
                        listener.onResult(error, path, url, downloadTask);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onResult(e, null, url, downloadTask);
            }
        }
    }
}
