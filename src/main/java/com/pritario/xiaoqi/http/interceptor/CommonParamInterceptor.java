/*
 * Rewrites every outgoing OkHttp request so its URL carries each entry of the device info map as
 * an extra query parameter, then sends the rewritten request on down the chain.
 */
package com.pritario.xiaoqi.http.interceptor;

import androidx.annotation.NonNull;

import app.params.DeviceInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        HttpUrl.Builder urlBuilder = chain
                .request()
                .url()
                .newBuilder();
        // Entries go in through addEncodedQueryParameter, so keys and values are taken as already
        // percent-encoded, and a name already in the URL is added a second time rather than
        // replaced.
        Map<String, String> infoMap = DeviceInfo.INSTANCE.buildInfoMap();
        for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
        }
        // Only the URL changes here; newBuilder carries the method, headers and body over from the
        // original request.
        Request newRequest = chain
                .request()
                .newBuilder()
                .url(urlBuilder.build())
                .build();
        return chain.proceed(newRequest);
    }
}
