// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: the browser-UI
// callbacks the callers override (permission requests) are the platform WebChromeClient's.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
