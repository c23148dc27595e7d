/*
 * Gives the NetEase chat kit a chat service whose create step registers the app's routes. One is a
 * route group named "chat" that maps a path to the one-to-one chat activity, and the other is an
 * XKitRouter page path that points at the app's own user detail screen. The service name and
 * version are returned as fixed strings, and @Keep stops code shrinking from removing or renaming
 * the class.
 */
package com.pritario.xiaoqi.im;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.netease.yunxin.kit.chatkit.ChatService;
import com.netease.yunxin.kit.chatkit.ui.normal.page.ChatP2PActivity;
import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.pritario.xiaoqi.personal.UserDetailActivity;

import java.util.HashMap;
import java.util.Map;

import routing.RouteGroupRegistry;

@Keep
public class IMUIService extends ChatService {

    @NonNull
    @Override
    public String getServiceName() {
        return "ContactUIKit";
    }

    @NonNull
    @Override
    public String getVersionName() {
        return "9.6.2";
    }

    @NonNull
    @Override
    public ChatService create(@NonNull Context context) {
        try {
            // The group fills the supplied map only when loadInto is called. The route meta
            // records the target activity, its path, its group, and a parameter map that declares
            // chat_account_id as an argument.
            RouteGroupRegistry.registerGroup("chat", new IRouteGroup() {
                @Override
                public void loadInto(Map<String, RouteMeta> map) {
                    map.put(
                            "/chat/detail/activity",
                            RouteMeta.build(
                                    RouteType.ACTIVITY,
                                    ChatP2PActivity.class,
                                    "/chat/detail/activity",
                                    "chat",
                                    new HashMap<String, Integer>() {
                                        {
                                            put("chat_account_id", 8);
                                        }
                                    },
                                    -1,
                                    Integer.MIN_VALUE));
                }
            });
        } catch (Exception e) {
            // Any exception from group registration is printed and swallowed, so the user-info
            // route below is still registered and the service is still returned.
            e.printStackTrace();
        }
        XKitRouter.registerRouter("imkit://contact/userInfo.page", UserDetailActivity.class);
        // create hands back this same instance rather than a new service.
        return this;
    }
}
