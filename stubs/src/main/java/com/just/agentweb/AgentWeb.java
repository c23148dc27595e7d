/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry serves: a builder over a plain
 * android.webkit.WebView with the members the app calls. It puts the web view in the given
 * parent, loads the page, holds the JavaScript objects and passes lifecycle and back keys on.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.Manifest;

/**
 * Builds a WebView for the activity in createAgentWeb, sets a UnknownUrlClient around the app's
 * client and a chrome client that answers geolocation prompts, adds the view to the parent when
 * one was given, and returns a PreAgentWeb whose go loads a non-empty URL. The resulting AgentWeb
 * hands that one view out through its creator, settings, JavaScript holder, lifecycle and back-key
 * handling.
 */
public final class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, object) -> {
            webView.addJavascriptInterface(object, name);
            return null;
        };
    }

    public AgentWebSettings getAgentWebSettings() {
        return webView::getSettings;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle(webView);
    }

    /** Back goes through the page's history first. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObject(String name, Object object);
    }

    public interface AgentWebSettings {
        WebSettings getWebSettings();
    }

    public static final class WebLifeCycle {
        private final WebView webView;

        WebLifeCycle(WebView webView) {
            this.webView = webView;
        }

        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    public static final class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private android.webkit.WebViewClient client;
        private boolean interceptUnknownUrl;
        private PermissionInterceptor permissionInterceptor;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        /** This stand-in shows no progress indicator. */
        public AgentBuilder closeIndicator() {
            return this;
        }

        /** Links to other apps are not opened; see interceptUnkownUrl. */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            // The ways argument is ignored here, unlike AgentWeb, where it chooses whether such
            // links open another app directly, after asking, or not at all.
            return this;
        }

        public AgentBuilder setWebViewClient(android.webkit.WebViewClient client) {
            this.client = client;
            return this;
        }

        /** Links with a scheme other than http(s), file, data, about or javascript are not loaded. */
        public AgentBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            this.permissionInterceptor = interceptor;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView webView = new WebView(activity);
            webView.setWebViewClient(new UnknownUrlClient(client, interceptUnknownUrl));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    boolean intercepted = permissionInterceptor != null
                            && permissionInterceptor.intercept(webView.getUrl(), permissions, "Location");
                    callback.invoke(origin, !intercepted && AgentWebUtils.hasPermission(activity, permissions), false);
                }
            });
            if (parent != null) {
                parent.addView(webView, params);
            }
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    /** Hands each call to the app's client, after dropping unknown schemes when asked to. */
    private static final class UnknownUrlClient extends WebViewClient {
        private final android.webkit.WebViewClient app;
        private final boolean intercept;

        UnknownUrlClient(android.webkit.WebViewClient app, boolean intercept) {
            this.app = app == null ? new android.webkit.WebViewClient() : app;
            this.intercept = intercept;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (app.shouldOverrideUrlLoading(view, request)) {
                return true;
            }
            String scheme = request.getUrl() == null ? null : request.getUrl().getScheme();
            return intercept && scheme != null && !scheme.matches("(?i)https?|file|data|about|javascript");
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            app.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            app.onPageFinished(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            app.onPageCommitVisible(view, url);
        }
    }
}
