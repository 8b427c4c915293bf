// Stand-in for the Downloader library (com.download.library), which no registry here serves:
// told when a download has finished (throwable null) or failed.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {

    /**
     * @param throwable null on success, else why the download failed
     * @param path      where the file was saved (null on failure)
     * @param url       the address that was downloaded
     * @return true when the result was handled
     */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
