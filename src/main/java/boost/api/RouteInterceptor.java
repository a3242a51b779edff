/*
 * shouldIntercept returns false for any listener and result it is given.
 */
package boost.api;

import boost.core.RouteResult;

public final class RouteInterceptor {

    public static boolean shouldIntercept(RouteListener listener, RouteResult result) {
        return false;
    }
}
