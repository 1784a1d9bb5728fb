/*
 * Stand-in for AgentWeb's WebViewClient (com.just.agentweb), a web view library that is not served here:
 * the android.webkit.WebViewClient that AgentWeb.with(...).setWebViewClient(...) takes.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
