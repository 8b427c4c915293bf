// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: puts the download
// listener on the WebView.
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

public interface WebListenerManager {

    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
