/*
 * Drives the in-app web page through Robolectric. Each test reaches a WebViewActivity, either from
 * a main-screen banner after login or from the privacy-policy link in the first start's consent
 * dialog. It then checks what the page loaded, how its WebViewClient treats links, the long-press
 * image save and the JsInterface bridge registered as "android". Storage permission starts
 * withheld and is granted partway through, so each save path sees a refusal before a success.
 */
package com.pritario.xiaoqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.pritario.xiaoqi.main.MainActivity;
import com.pritario.xiaoqi.widget.maintab.TabDiscoverView;
import com.pritario.xiaoqi.dialog.UserAgreementDeniedDialog;
import com.pritario.xiaoqi.dialog.UserAgreementDialog;
import com.pritario.xiaoqi.permission.PermissionActivity;
import com.pritario.xiaoqi.splash.SplashActivity;
import com.pritario.xiaoqi.webview.WebViewActivity;
import com.pritario.xiaoqi.webview.util.JsInterface;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web page, its JS bridge and the permission screen it asks through. */
public class WebPageTest extends AppTestBase {
    /**
     * Both storage permissions in the order the permission screen must request them; the request
     * assertion compares this list in exact order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The first start's consent dialog: its 《隐私政策》 link opens the policy page from the config. */
    private WebViewActivity openPrivacyPolicy() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The fragment is looked up by UserAgreementDeniedDialog's simple name but must be a
        // UserAgreementDialog, so the wait only ends once a consent dialog of that class holds the
        // tag.
        waitUntil("agreement dialog", () -> splash.getSupportFragmentManager()
                .findFragmentByTag(UserAgreementDeniedDialog.class.getSimpleName()) instanceof UserAgreementDialog);
        Fragment dialog = splash.getSupportFragmentManager().findFragmentByTag(UserAgreementDeniedDialog.class.getSimpleName());
        TextView desc = dialog.requireView().findViewById(R.id.tv_desc);
        Spanned text = (Spanned) desc.getText();
        // Only the span whose covered text is exactly 《隐私政策》 is clicked; if none matches, nothing
        // starts and the wait below times out.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals("《隐私政策》")) {
                span.onClick(desc);
            }
        }
        // Peeking leaves the intent queued, so startNext can still take it.
        waitUntil("web page started", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return startNext(WebViewActivity.class);
    }

    private static WebView webView(WebViewActivity page) {
        return find(page.findViewById(R.id.webLayout), WebView.class);
    }

    /**
     * A main-frame GET with a gesture and no headers, so shouldOverrideUrlLoading has only the URL
     * to decide on.
     */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void bannerOpensThePageWithTheAppsParametersAndUserAgent() throws Exception {
        // Stands for consent given on an earlier start, so no agreement dialog stands in front of
        // the banner.
        app().initSdks(); // the consent given on an earlier start
        MainActivity main = loginToMain("13800001401");
        MainScreenTest.tap(main, TabDiscoverView.class);
        ViewPager pager = main.findViewById(R.id.vp_fragment_home_banner).findViewById(R.id.view_pager);
        waitUntil("banner page", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        WebViewActivity page = startNext(WebViewActivity.class);

        WebView web = webView(page);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Dropping the query separates the page path from the added parameters, e.g.
        // .../pages/banner/x.html?os_version=android_28&...&from=h5 becomes
        // .../pages/banner/x.html.
        String bare = loaded.buildUpon().clearQuery().build().toString();
        assertTrue(bare, bare.startsWith(server.baseUrl() + "/pages/banner/") && bare.endsWith(".html"));
        assertEquals("android_" + Build.VERSION.SDK_INT, loaded.getQueryParameter("os_version"));
        assertEquals("1.0.0", loaded.getQueryParameter("app_version"));
        assertEquals(Build.MANUFACTURER, loaded.getQueryParameter("device_name"));
        // Checked on the raw string because from=h5 must come last, which parsed parameters cannot
        // show.
        assertTrue(loaded.toString().endsWith("&from=h5"));
        assertTrue(web.getSettings().getUserAgentString().endsWith(" xiaoqi app"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof JsInterface);
    }

    @Test
    public void xqiLinksAreSwallowedAndWebLinksLoad() {
        WebViewActivity page = openPrivacyPolicy();
        WebView web = webView(page);
        // For the xqi link, true means the client consumed it; for the http page, false lets the
        // WebView load it itself; neither may start an activity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("xqi://redirection?url=xqi://main/activity")));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(server.baseUrl() + "/pages/user_agreement.html")));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void longPressOnAnImageAsksForStorageThenSavesItUnderDcim() throws Exception {
        WebViewActivity page = openPrivacyPolicy();
        WebView web = webView(page);
        String image = server.baseUrl() + "/pages/banner/welcome.png";
        // The shadow reports an image under the finger, so the long-press listener sees an image
        // URL.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));

        // refused: the permission screen reports it and no save is offered
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        PermissionActivity ask = startNext(PermissionActivity.class);
        assertEquals(java.util.Arrays.asList(STORAGE), java.util.Arrays.asList(shadowOf(ask).getLastRequestedPermission().requestedPermissions));
        // One denied entry is enough to count as a refusal even though the first is granted; the
        // screen finishes and no save item appears.
        ask.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ask.isFinishing());
        assertNull(saveDialog());

        // granted on the permission screen: the save dialog, then the picture in DCIM/XQi
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        ask = startNext(PermissionActivity.class);
        // Granted in the shadow app before the result arrives, so any permission check made after
        // the callback already sees them.
        shadowOf(app()).grantPermissions(STORAGE);
        ask.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitUntil("save dialog", () -> saveDialog() != null);
        saveDialog().performClick();
        // The save finishes off the test thread; this toast is the signal that it is done.
        waitUntil("saved", () -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "XQi").listFiles();
        // Exactly one file, so the refused attempt wrote nothing there.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertTrue(saved[0].length() > 0);
    }

    /** The 保存到相册 item of a shown dialog, or null. */
    private static View saveDialog() {
        // Only dialogs still showing are searched, and the first one holding the text wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), "保存到相册") : null;
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View root, String text) {
        // Depth-first search; a non-clickable label hands back its parent, on the assumption that
        // the clickable row contains the label.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.isClickable() ? root : (View) root.getParent();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static String png() {
        // A 4×4 ARGB bitmap as PNG, Base64 with NO_WRAP so no line breaks enter the JSON string it
        // is pasted into.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The page's call of saveImageFromDataUrl, and the answer the app evaluates in the page. */
    private static String saveCall(JsInterface js, WebView web, String file, String name) {
        // Evaluating an empty script resets the shadow's last evaluated JavaScript to "", so the
        // wait below only ends on this call's answer.
        web.evaluateJavascript("", null);
        // The JSON is built by concatenation, so file and name must not contain quotes or
        // backslashes.
        js.saveImageFromDataUrl("{\"file\":\"" + file + "\",\"fileName\":\"" + name + "\",\"callbackName\":\"onSaved\"}");
        waitUntil("js callback", () -> !shadowOf(web).getLastEvaluatedJavascript().isEmpty());
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void bridgeSavesDataUrlImagesAndAnswersThePage() {
        WebViewActivity page = openPrivacyPolicy();
        WebView web = webView(page);
        JsInterface js = (JsInterface) shadowOf(web).getJavascriptInterface("android");

        // Before storage is granted the answer is code 2, even with a valid PNG.
        assertEquals("javascript:onSaved({\"code\":2,\"msg\":\"没有存储权限\"})", saveCall(js, web, png(), "a.jpg"));
        shadowOf(app()).grantPermissions(STORAGE);
        // With storage granted, the non-PNG data and the ../ name each get code 1; only a plain
        // name with the PNG gets code 0 and lands in AIM/Pictures.
        assertEquals("javascript:onSaved({\"code\":1,\"msg\":\"失败\"})", saveCall(js, web, "bm90IGFuIGltYWdl", "b.jpg"));
        assertEquals("javascript:onSaved({\"code\":1,\"msg\":\"失败\"})", saveCall(js, web, png(), "../../c.jpg"));
        assertEquals("javascript:onSaved({\"code\":0,\"msg\":\"成功\"})", saveCall(js, web, png(), "d.jpg"));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory("AIM/" + Environment.DIRECTORY_PICTURES), "d.jpg").length() > 0);
    }

    @Test
    public void bridgeOpensExternalLinksAndClosesThePage() {
        WebViewActivity page = openPrivacyPolicy();
        JsInterface js = (JsInterface) shadowOf(webView(page)).getJavascriptInterface("android");

        // The URL goes out as an ACTION_VIEW intent instead of loading in the page.
        js.openExternalUrl("{\"url\":\"" + server.baseUrl() + "/pages/about_us.html\"}");
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "/pages/about_us.html", view.getDataString());

        // closeWebview finishes the page activity.
        js.closeWebview();
        assertTrue(page.isFinishing());
    }
}
