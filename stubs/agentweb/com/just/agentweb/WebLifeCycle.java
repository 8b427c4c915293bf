// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: passes the activity's
// pause/resume on to the WebView (timers and media stop while the screen is away), and
// destroys it with the activity.
package com.just.agentweb;

import android.webkit.WebView;

public class WebLifeCycle {

    private final WebView webView;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
    }

    public void onPause() {
        webView.onPause();
        webView.pauseTimers();
    }

    public void onDestroy() {
        webView.destroy();
    }
}
