/*
 * Shows a web page inside an AgentWeb view, opened through the route path with its address in the
 * "web_url" intent extra. initWidgets calls initViews, which lays out the title bar, builds
 * AgentWeb with the custom WebViewClient, tightens the WebSettings, exposes a JsInterface to page
 * script and hooks long presses. When a page finishes, the client updates the title and the
 * back-button state. A long press on an image asks for storage permission, offers a save dialog
 * and downloads the image on the shared pool into DCIM/XQi. Lifecycle and key events are forwarded
 * to agentWeb, which must already exist when they arrive.
 */
package com.pritario.xiaoqi.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.pritario.xiaoqi.base.BaseActivity;
import com.pritario.xiaoqi.utils.StatusBarUtil;
import com.pritario.xiaoqi.utils.dialog.DialogUtils;
import com.pritario.xiaoqi.utils.thread.ThreadPools;
import com.pritario.xiaoqi.webview.util.JsInterface;

import com.pritario.xiaoqi.utils.ScreenUtils;
import com.pritario.xiaoqi.utils.ToastUtils;

import app.web.FileDownloader;
import app.web.KeyboardAdjuster;
import app.web.LocationPermissionInterceptor;
import app.web.WebViewHelper;

import ui.ToolbarHelper;
import permission.Permission;
import permission.PermissionBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

@Route(path = "/webview/activity")
public class WebViewActivity extends BaseActivity {

    /**
     * Taken from AgentWeb after it is created, so it stays null until initViews has run;
     * onBackPressed checks for that.
     */
    protected WebView webView;
    protected JsInterface jsInterface;
    protected AgentWeb agentWeb;

    /**
     * Autowired by the router, then overwritten in initViews with the same intent extra before the
     * page loads.
     */
    @Autowired(name = "web_url")
    protected String webUrl;

    /**
     * hasTitle hides the whole title bar when false, while showTitle only blanks the title text;
     * both are read from extras in initParam.
     */
    private boolean hasTitle = true;
    private boolean showTitle = true;

    // 页面加载相关
    private long pageStartTime = 0;
    private boolean isPageLoading = false;

    /**
     * Passed to AgentWeb in initAgentWeb; on page finish it updates the title first, then the back
     * button through the overridable shouldRefreshBackButton hook.
     */
    protected WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 更新标题
            updateTitle(view, url);
            if (shouldRefreshBackButton()) {
                refreshBackButton();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading flag and start time are written here on each page start.
            setPageLoading(WebViewActivity.this, true);
            pageStartTime = System.currentTimeMillis();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            // Returning true tells the WebView the app has handled the request, so any link whose
            // scheme is exactly "xqi" after trimming never loads; every other scheme falls through
            // to AgentWeb's handling.
            if (uri != null && uri.getScheme() != null && TextUtils.equals("xqi", uri.getScheme().trim())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }
    };

    /**
     * Returns "" when there is no intent or the extra is missing or empty, so callers can test the
     * result with isEmpty alone.
     */
    private String getTitleFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return "";
        }
        String title = intent.getStringExtra("web_title");
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        return title;
    }

    /**
     * The -1 values are MATCH_PARENT, so the web view fills the layout found by contentId; the URL
     * passes through WebViewHelper.buildUrl before it loads.
     */
    private void initAgentWeb(int contentId, String url) {
        ViewGroup webLayout = findViewById(contentId);
        agentWeb = AgentWeb
                .with(this)
                .setAgentWebParent(webLayout, new ViewGroup.LayoutParams(-1, -1))
                .closeIndicator()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .setWebViewClient(webViewClient)
                .interceptUnkownUrl()
                .setPermissionInterceptor(new LocationPermissionInterceptor())
                .createAgentWeb()
                .ready()
                .go(WebViewHelper.buildUrl(url));
    }

    /**
     * 初始化所有视图组件
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void initViews() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View titleBar = findViewById(R.id.titleBar);
        TextView tvTitle = findViewById(R.id.tvTitle);
        if (!hasTitle) {
            titleBar.setVisibility(View.GONE);
        } else {
            View statusBarView = findViewById(R.id.statusBarView);
            int statusBarHeight = ScreenUtils.getStatusBarHeight();
            // The spacer is resized only when a non-zero height is reported; otherwise it keeps
            // the height set in the layout.
            if (statusBarHeight != 0) {
                statusBarView.getLayoutParams().height = statusBarHeight;
                statusBarView.requestLayout();
            }
            tvTitle.setText(showTitle ? getTitleFromIntent() : "");
        }
        // initAgentWeb must run before configureWebSettings and the getWebView call below, because
        // both read agentWeb.
        initAgentWeb(R.id.webLayout, this.webUrl = getIntent().getStringExtra("web_url"));
        configureWebSettings();
        this.webView = agentWeb.getWebCreator().getWebView();
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This anonymous subclass leaves the share-track callback empty; the next call registers
        // it with page script under the name "android".
        this.jsInterface = new JsInterface(agentWeb.getWebCreator().getWebView()) {
            @Override
            public void onClickShareTrack() {
            }
        };

        agentWeb.getJsInterfaceHolder().addJavaObject("android", jsInterface);

        webView.getSettings().setMinimumFontSize(8);

        setLongClickListener();
    }

    /**
     * Consumes the long press, returning true, only when the hit is an image or an image inside a
     * link; for any other hit it returns false, so the default handling continues.
     */
    private boolean onImageLongClick(View v) {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE ||
                    type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                showImageActions(result);
                return true;
            }
        }
        return false;
    }

    /**
     * Index 0 is the "保存到相册" item in showSaveDialog, so any other index, such as cancel, returns
     * without work. The file name is the time to the second, so two saves within the same second
     * share a name. For image hits, getExtra holds the image URL. The download runs on
     * ThreadPools.get(), and both callbacks hop back to the UI thread; on success a media-scan
     * broadcast makes the file visible to gallery apps.
     */
    private Unit saveImage(WebView.HitTestResult result, Integer integer) {
        if (integer != 0) {
            return null;
        }
        String fmt = "yyyy-MM-dd-HH-mm-ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(fmt, Locale.getDefault());
        String fileName = dateFormat.format(new Date()) + ".jpg";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "XQi/" + fileName);
        ThreadPools.get().execute(() -> FileDownloader.download(result.getExtra(), file, new FileDownloader.DownloadCallback() {
            @Override
            public void onError(String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.instance.show("保存图片失败！");
                    }
                });
            }

            @Override
            public void onSuccess(String filePath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(file)
                        ));
                        ToastUtils.instance.show("保存图片成功");
                    }
                });
            }
        }));
        return null;
    }

    /**
     * The items array order fixes the indexes that saveImage checks.
     */
    private void showSaveDialog(WebView.HitTestResult result, List<String> granted) {
        String[] items = {"保存到相册", "取消"};
        DialogUtils.instance.showItemListDialog(getContext(), items, index -> saveImage(result, index));
    }

    private static void onPermissionDenied(List<String> permissions) {

    }

    /**
     * Leaves the text alone when showTitle is false or the page title is empty, and prefers the
     * title from the intent when one was given. If the page title equals the URL, the real title
     * is not yet known, so it is read again after 100 ms through syncTitle.
     */
    private void updateTitle(WebView view, String url) {
        if (!showTitle) return;

        String title = view.getTitle();
        if (!TextUtils.isEmpty(title)) {
            String initialTitle = getTitleFromIntent();
            TextView tvTitle = findViewById(R.id.tvTitle);
            if (tvTitle == null) return;
            if (TextUtils.isEmpty(initialTitle)) {
                if (TextUtils.equals(title, url)) {
                    tvTitle.postDelayed(() -> syncTitle(tvTitle, view), 100);
                } else {
                    tvTitle.setText(title);
                }
            } else {
                tvTitle.setText(initialTitle);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        // Appends " xiaoqi app" to the existing user agent, giving "<default agent> xiaoqi app",
        // so pages can tell they run inside the app.
        String useAgent = agentWeb.getAgentWebSettings().getWebSettings().getUserAgentString();
        agentWeb
                .getAgentWebSettings()
                .getWebSettings()
                .setUserAgentString(String.format("%s %s", useAgent, "xiaoqi app"));
        agentWeb
                .getAgentWebSettings()
                .getWebSettings()
                .setSavePassword(false);
        // File access is turned off, and file URLs get neither file nor universal access, while
        // JavaScript stays on for the page and the bridge.
        agentWeb
                .getAgentWebSettings()
                .getWebSettings()
                .setAllowFileAccess(false);
        agentWeb
                .getAgentWebSettings()
                .getWebSettings()
                .setAllowFileAccessFromFileURLs(false);
        agentWeb
                .getAgentWebSettings()
                .getWebSettings()
                .setAllowUniversalAccessFromFileURLs(false);
        agentWeb
                .getAgentWebSettings()
                .getWebSettings()
                .setJavaScriptEnabled(true);
        // Lets media start playing without a tap.
        agentWeb
                .getAgentWebSettings()
                .getWebSettings()
                .setMediaPlaybackRequiresUserGesture(false);
    }

    private static void syncTitle(TextView tvTitle, WebView webView) {
        tvTitle.setText(webView.getTitle());
    }

    /**
     * The toolbar back control is enabled only while the WebView has history to go back to.
     */
    private void refreshBackButton() {
        ToolbarHelper.with(this).setEnabled(webView.canGoBack());
    }


    /**
     * The save dialog appears only after storage permission is granted; the denial handler does
     * nothing.
     */
    private void showImageActions(WebView.HitTestResult result) {
        PermissionBuilder.with(getContext())
                .request()
                .permission(Permission.STORAGE)
                .onGranted(permissions -> showSaveDialog(result, permissions))
                .onDenied(WebViewActivity::onPermissionDenied)
                .start();
    }

    /**
     * Subclasses can return false to skip the back-button refresh on page finish.
     */
    protected boolean shouldRefreshBackButton() {
        return true;
    }

    // ==================== 生命周期回调 ====================

    @Override
    protected int getLayoutId() {
        return com.pritario.xiaoqi.R.layout.activity_web_view_static;
    }

    @Override
    public void initParam() {
        if (getIntent() != null) {
            // Both flags default to true when the intent lacks the extra.
            this.hasTitle = getIntent().getBooleanExtra("web_has_title", true);
            this.showTitle = getIntent().getBooleanExtra("web_title", true);
        }
        overridePendingTransition(2130772027, 2130772008);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130772008, 2130772028);
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        // The status bar is made transparent before initViews, which then sizes the status-bar
        // spacer to cover that area.
        KeyboardAdjuster.assist(this, false);
        StatusBarUtil.makeStatusBarTransparent(this);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and closes the activity only when there is
        // none, or when no WebView exists yet.
        if (this.webView != null) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else{
                super.onBackPressed();
            }
        } else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees each key first; the activity's default handling runs only when AgentWeb
        // does not consume the event.
        boolean isHandle = this.agentWeb.handleKeyEvent(keyCode, event);
        return isHandle || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        agentWeb.getWebLifeCycle().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        agentWeb.getWebLifeCycle().onResume();
    }

    // ==================== 静态访问方法 ====================

    static void setPageLoading(WebViewActivity activity, boolean isLoading) {
        activity.isPageLoading = isLoading;
    }

    /**
     * These static helpers give code that holds only an activity reference access to its private
     * state and methods.
     */
    static void setPageStartTime(WebViewActivity activity, long startTime) {
        activity.pageStartTime = startTime;
    }

    static void updateBackButton(WebViewActivity self) {
        self.refreshBackButton();
    }

    static void handlePageFinished(WebViewActivity self, WebView view, String url) {
        self.updateTitle(view, url);
    }

    /**
     * Must run after webView is assigned in initViews, since it attaches the listener directly to
     * that view.
     */
    private void setLongClickListener() {
        webView.setOnLongClickListener(view -> onImageLongClick(view));
    }
}
