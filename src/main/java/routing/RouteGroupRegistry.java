package routing;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

/**
 * Adds a route group made at run time to ARouter, as ARouterServiceHub does for the generated
 * ones.
 */
public final class RouteGroupRegistry {
    private RouteGroupRegistry() {
    }

    public static void registerGroup(String group, IRouteGroup routes) throws Exception {
        LogisticsCenter.addRouteGroupDynamic(group, routes);
    }
}
