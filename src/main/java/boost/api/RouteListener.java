/*
 * Callbacks for a route being shown, being closed, or being checked for interception.
 */
package boost.api;

import boost.core.RouteResult;

public interface RouteListener {
    void onShown(RouteResult result);

    void onClosed(RouteResult result);

    boolean onIntercept(RouteResult result);
}
