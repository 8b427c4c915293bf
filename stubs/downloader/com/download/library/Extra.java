// Stand-in for the Downloader library (com.download.library), which no registry here serves:
// what is known about one download (address, how the server names the file, type, size).
package com.download.library;

public class Extra {

    protected String mUrl;
    protected String mUserAgent;
    /** The Content-Disposition header; its filename names the saved file. */
    protected String mContentDisposition;
    protected String mMimetype;
    protected long mContentLength;

    public String getUrl() {
        return mUrl;
    }
}
