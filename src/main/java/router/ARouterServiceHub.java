package router;

import android.app.Application;
import android.net.Uri;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's router: starts ARouter and registers the route groups that its annotation processor
 * generated (this app's and arouter-api's own), since ARouter can't find them by scanning dex
 * files here.
 */
public final class ARouterServiceHub {
    private static final ARouterServiceHub INSTANCE = new ARouterServiceHub();
    private static final String[] ROOTS = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi"
    };

    private ARouterServiceHub() {
    }

    public static ARouterServiceHub getInstance() {
        return INSTANCE;
    }

    public static ARouter getRouter() {
        return ARouter.getInstance();
    }

    /**
     * Registers the groups first, so that ARouter's own services (interceptors, autowiring) are
     * found when init looks them up.
     */
    public static void init(Application application) {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        for (String root : ROOTS) {
            try {
                ((IRouteRoot) Class.forName(root).getConstructor().newInstance()).loadInto(groups);
                for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                    LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("route root: " + root, e);
            }
        }
        ARouter.init(application);
    }

    public Postcard buildByPath(String path) {
        return ARouter.getInstance().build(path);
    }

    public Postcard buildByUri(Uri uri) {
        return ARouter.getInstance().build(uri);
    }
}
