/*
 * Appends device query parameters to WebView URLs and calls JavaScript functions in a WebView.
 * buildUrl adds every entry of the device info map plus from=h5. callJsFunction builds a
 * javascript: expression, formats the arguments through joinJsArgs, and logs the evaluation result
 * through onJsResult. joinJsArgs passes JSON objects or arrays through unchanged and quotes
 * everything else.
 */
package app.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pritario.xiaoqi.utils.LogUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.params.DeviceInfo;

/**
 * WebView的帮助类
 */
public class WebViewHelper {

    /**
     * 链接加上追加的参数
     */
    public static String buildUrl(String url) {
        try {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : DeviceInfo.INSTANCE.buildInfoMap().entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            // If parsing or appending throws, the original url is returned unchanged and is still
            // logged.
            Uri uri = uriBuilder.appendQueryParameter("from", "h5").build();
            if (uri != null) {
                url = uri.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.INSTANCE.infoWithTag("WebView loadUrl", url);
        return url;
    }

    /**
     * 调用js方法
     *
     * @param mAgentWeb {@link android.webkit.WebView}
     * @param method    方法名
     * @param args      方法入参, 非JSON格式的参数会被双引号引起来
     */
    public static void callJsFunction(WebView mAgentWeb, String method, String... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append(method);
        // Example: method foo with args a and {"k":1} gives javascript:foo("a" , {"k":1}).
        if (args == null || args.length == 0) {
            sb.append("()");
        } else {
            sb.append("(").append(joinJsArgs(args)).append(")");
        }
        LogUtils.INSTANCE.debug("WebViewManager>>>callJsMethod, methodName" + method + ", result: " + sb.toString());
        // With a null view the script is still built and logged, but nothing is evaluated.
        if (null != mAgentWeb) {
            mAgentWeb.evaluateJavascript(sb.toString(), result -> onJsResult(result));
        }
    }

    // 将args格式化为javascript参数形式, 这里仅做简单处理, javascript字符串要求用双引号包围
    private static String joinJsArgs(String... args) {
        StringBuilder sb = new StringBuilder();
        int size = args.length;
        for (int i = 0; i < size; i++) {
            String value = args[i];
            if (!isJsonLiteral(value)) {
                // String.valueOf turns a null argument into the text null, which is then quoted as
                // a string.
                sb.append(JSONObject.quote(String.valueOf(value)));
            } else {
                sb.append(value);
            }
            if (i != size - 1) {
                sb.append(" , ");
            }
        }
        return sb.toString();
    }

    // 通过是否可以解析JSONObject或JSONArray判断是否为JSON字面量, 即判断是否为json格式的字符串
    private static boolean isJsonLiteral(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        boolean isContainer = false;
        try {
            // Only text starting with [ or { can count as JSON. Numbers, booleans and null are
            // therefore quoted as strings, and text that fails to parse yields false.
            if (str.startsWith("[")) {
                new JSONArray(str);
                isContainer = true;
            } else if (str.startsWith("{")) {
                new JSONObject(str);
                isContainer = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isContainer;
    }

    private static void onJsResult(String value) {
        LogUtils.INSTANCE.debug("WebViewManager>>>callJsMethod, callback:value = " + value);
    }
}
