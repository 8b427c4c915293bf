// Stand-in for the Downloader library (com.download.library), which no registry here serves:
// one download to be handed to the platform DownloadManager.
package com.download.library;

import android.content.Context;

public class DownloadTask extends Extra {

    final Context mContext;

    public DownloadTask(Context context, String url, String userAgent, String contentDisposition,
                        String mimetype, long contentLength) {
        mContext = context.getApplicationContext();
        mUrl = url;
        mUserAgent = userAgent;
        mContentDisposition = contentDisposition;
        mMimetype = mimetype;
        mContentLength = contentLength;
    }
}
