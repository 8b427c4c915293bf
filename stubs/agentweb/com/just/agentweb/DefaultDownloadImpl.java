// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves. The WebView's download
// listener: each link the page starts downloading becomes a DownloadTask handed to
// taskEnqueue (DownloadManager through com.download.library); a link already in progress is not
// started twice.
package com.just.agentweb;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadTask;
import com.download.library.ResourceRequest;

import java.util.concurrent.ConcurrentHashMap;

public class DefaultDownloadImpl implements DownloadListener {

    /** Downloads in progress, by URL. */
    protected final ConcurrentHashMap<String, ResourceRequest> mDownloadTasks = new ConcurrentHashMap<>();
    protected final Activity mActivity;
    protected final WebView mWebView;
    protected final PermissionInterceptor mPermissionInterceptor;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        mActivity = activity;
        mWebView = webView;
        mPermissionInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (url == null || mDownloadTasks.containsKey(url)) {
            return;
        }
        ResourceRequest request = new ResourceRequest(
                new DownloadTask(mActivity, url, userAgent, contentDisposition, mimetype, contentLength));
        mDownloadTasks.put(url, request);
        taskEnqueue(request);
    }

    protected void taskEnqueue(ResourceRequest request) {
        request.enqueue(new DownloadListenerAdapter() {
            @Override
            public boolean onResult(Throwable throwable, android.net.Uri path, String url,
                                    com.download.library.Extra extra) {
                mDownloadTasks.remove(url);
                return super.onResult(throwable, path, url, extra);
            }
        });
    }
}
