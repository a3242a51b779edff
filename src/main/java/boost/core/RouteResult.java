/*
 * Immutable holder whose four public final fields are assigned unchanged by the constructor. Any
 * of them may be null.
 */
package boost.core;

import org.greenrobot.eventbus.EventBus;

public final class RouteResult {
    public final EventBus route;
    public final Throwable error;
    public final Object result;
    public final Object arguments;

    public RouteResult(EventBus route, Throwable error, Object result, Object arguments) {
        this.route = route;
        this.error = error;
        this.result = result;
        this.arguments = arguments;
    }
}
