// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: the page-load
// callbacks the callers override are the platform WebViewClient's.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
