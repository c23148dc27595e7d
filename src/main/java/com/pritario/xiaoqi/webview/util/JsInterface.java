/*
 * Exposes methods that page JavaScript in a WebView can call, most of them taking a JSON string
 * that is parsed with org.json and acted on through the activities that ActivityUtils reports.
 * Results go back to the page through callbackJS, which calls a JavaScript function named by the
 * caller via WebViewHelper. That call needs the WebView held weakly in mWebView, so the bridge
 * must be built with its WebView before it is registered. Image saving runs as an RxJava chain
 * that turns the decode, permission and path checks into a numeric code. paymentFunction keeps the
 * time of its last accepted call so that repeated taps are dropped.
 */
package com.pritario.xiaoqi.webview.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import app.web.WebViewHelper;

import com.just.agentweb.AgentWebUtils;
import com.pritario.xiaoqi.base.BaseActivity;
import com.pritario.xiaoqi.share.share.ShareInfo;
import com.pritario.xiaoqi.utils.ActivityUtils;
import com.pritario.xiaoqi.utils.FileUtils;
import com.pritario.xiaoqi.utils.GlobalContext;
import com.pritario.xiaoqi.utils.LogUtils;
import com.pritario.xiaoqi.webview.WebViewActivity;

import com.pritario.xiaoqi.http.RxSchedulers;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class JsInterface {

    @JavascriptInterface
    public void clickShare(String params) {
        LogUtils.INSTANCE.errorWithTag("JsInterface", "WebViewManager>>>clickShare");
        // optString turns missing keys into empty strings, so only input that fails to parse as a
        // JSON object ends in the catch block.
        try {
            JSONObject shareData = new JSONObject(params);
            String title = shareData.optString("title");
            String desc = shareData.optString("description");
            String shareUrl = shareData.optString("url");
            String imageUrl = shareData.optString("imageUrl");

            ShareInfo info = new ShareInfo();
            info.setContent(desc);
            info.setTitle(title);
            info.setUrl(shareUrl);
            info.setImageUrl(imageUrl);


            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                });
            }
            onClickShareTrack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void clickUser(String params) {
        try {
            JSONObject paramsObject = new JSONObject(params);
            String userId = paramsObject.optString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeWebview() {
        // An empty list returns here so that get(0) cannot throw; after that, only the activity at
        // index 0 is considered, and it is finished only when it is still alive and is a
        // WebViewActivity.
        if (ActivityUtils.getActivities().size() <= 0) {
            return;
        }

        Activity wxDocActivity = ActivityUtils.getActivities().get(0);
        if (!wxDocActivity.isDestroyed() && !wxDocActivity.isFinishing()) {
            if (wxDocActivity instanceof WebViewActivity) {
                wxDocActivity.finish();
            }

        }
    }

    @JavascriptInterface
    public void openExternalUrl(String urlStr) {
        try {
            JSONObject object = new JSONObject(urlStr);
            // A missing url key yields an empty string, which still parses to a Uri; any exception
            // from parsing or starting the VIEW intent is caught below and only logged.
            String url = object.optString("url", "");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Activity topActivity = ActivityUtils.getTopActivity();
            // Without a top activity the link is dropped with no report to the page.
            if (topActivity != null) {
                topActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    public void saveImageFromDataUrl(String params) {
        try {
            JSONObject uploadPhotoData = new JSONObject(params);
            String base64 = uploadPhotoData.optString("file");
            String fileName = uploadPhotoData.optString("fileName");
            String callbackJSName = uploadPhotoData.optString("callbackName");

            // Each stage produces a status code: 0 means saved, 1 failed and 2 storage permission
            // missing. The subscriber forwards the code, and any error in the chain is reported as
            // 1.
            Observable.just(base64)
                    .map(base64String -> {
                        try {
                            // Base64.DEFAULT decoding throws IllegalArgumentException on bad
                            // input, which is caught here, and BitmapFactory returns null for
                            // bytes it cannot decode. RxJava 2 forbids map from emitting null, so
                            // a null here sends the stream to the error handler, which also
                            // reports 1.
                            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            return bitmap;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    })
                    .map(bitmap -> {
                        if (bitmap == null) {
                            return 1;
                        }

                        // 判断是否开启了存储权限
                        Application application = GlobalContext.INSTANCE.getApplication();
                        // Without WRITE_EXTERNAL_STORAGE the chain stops with code 2, which
                        // callbackJS reports as missing storage permission.
                        boolean hasPermission = AgentWebUtils.hasPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (!hasPermission) {
                            // 还没有权限
                            return 2;
                        }
                        // The "." child makes the base canonicalize to the public Pictures
                        // directory itself, while the target joins the caller's fileName to that
                        // directory; isInsideDirectory rejects names that resolve outside it.
                        File picturesBase = new File(FileUtils.INSTANCE.getPublicDirectory(Environment.DIRECTORY_PICTURES), ".");
                        File picturesDirectory = new File(FileUtils.INSTANCE.getPublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
                        if (!isInsideDirectory(picturesBase, picturesDirectory)) {
                            return 1;
                        }
                        // The boolean from saveBitmapToGallery maps to 0 on success and 1
                        // otherwise.
                        boolean successfulSave = FileUtils.INSTANCE.saveBitmapToGallery(GlobalContext.INSTANCE.getAppContext(), bitmap, picturesDirectory);
                        if (successfulSave) {
                            return 0;
                        }
                        return 1;
                    })
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe((code) -> callbackJS(callbackJSName, code),
                            e -> callbackJS(callbackJSName, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares canonical paths, which resolve ".", ".." and symbolic links, and requires the
     * target to start with the base plus a separator. With base /a/Pictures, "x.png" gives
     * /a/Pictures/x.png and passes, while "../x.png" gives /a/x.png and fails. A sibling such as
     * /a/Pictures2/x.png fails because of the added separator. An empty fileName resolves to the
     * base itself and fails. An IOException from getCanonicalPath ends the chain in the error
     * handler.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    private void callBackPayResult(String kKeyResult, int code, int codeError) {
        WebView webView = mWebView.get();
        if (webView == null) {
            return;
        }

        // 回调需要放在UI线程里面
        webView.post(() -> {
            JSONObject json = new JSONObject();
            try {
                json.put("status", code);
                if (codeError != -1001) {
                    json.put("code", codeError);
                }

                String jsonStr = json.toString();

                String replaceString = jsonStr.replace("\"", "\\\"");

                WebViewHelper.callJsFunction(mWebView.get(), kKeyResult, replaceString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Time in milliseconds of the last accepted paymentFunction call; the initial 0 lets the first
     * call through.
     */
    private long timestmp = 0;

    @JavascriptInterface
    public void paymentFunction(String params) {
        // Calls less than 1000 ms after the last accepted one are dropped: if a call was accepted
        // at 5000, a call at 5800 returns and one at 6000 passes. The stamp is set before the
        // activity check, so a call that finds no top activity still starts a new window.
        long curStamp = System.currentTimeMillis();
        if (curStamp - timestmp < 1000) {
            // 一秒钟之内只能点击一次
            return;
        }
        timestmp = System.currentTimeMillis();

        final Activity activity = (BaseActivity) ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            try {
                JSONObject paramsObject = new JSONObject(params);
                int product_id = paramsObject.optInt("product_id");
                int is_sub = paramsObject.optInt("is_sub");
                String pay_platform = paramsObject.optString("pay_platform");
                String extra = paramsObject.optString("extra");


            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    @JavascriptInterface
    public void callJSMethod() {
    }

    public void onClickShareTrack() {
    }


    /**
     * Sends {"code": n, "msg": text} to the page function named jsonKey. Codes 0 and 2 get their
     * own success and no-storage-permission messages, and every other code gets the generic
     * failure text.
     */
    private void callbackJS(String jsonKey, int code) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            if (code == 0) {
                json.put("msg", "成功");
            } else if (code == 2) {
                json.put("msg", "没有存储权限");
            } else {
                json.put("msg", "失败");
            }


            WebViewHelper.callJsFunction(mWebView.get(), jsonKey, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Held weakly so the bridge does not keep the WebView alive; get() returns null once the
     * WebView has been collected.
     */
    private final WeakReference<WebView> mWebView;

    public JsInterface(WebView webView) {
        mWebView = new WeakReference<>(webView);
    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    public void uploadFileFromDataUrl(String params) {
        try {
            JSONObject uploadPhotoData = new JSONObject(params);
            String base64 = uploadPhotoData.optString("file");
            String file = uploadPhotoData.optString("fileType");
            String callBackJSName = uploadPhotoData.optString("callbackName");

            try {
                Base64.decode(base64, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
