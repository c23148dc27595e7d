/*
 * Stand-in for AgentWeb's WebViewClient (com.just.agentweb, not served): the page callbacks of a
 * plain android.webkit.WebViewClient, which AgentWeb hands each page event to.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
