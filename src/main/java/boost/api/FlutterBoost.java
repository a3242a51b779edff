/*
 * Keeps one process-wide instance that wires a shared Flutter engine to the app. On init it reuses
 * the engine cached under a fixed key, or obtains one from the provider or builds one and caches
 * it. It then starts Dart at the configured route and entrypoint, hands the route listener to the
 * plugin from getRegistry, and registers activity lifecycle callbacks. Those callbacks track the
 * current activity and count started activities to report foreground and background changes to the
 * plugin. getRegistry needs the cached engine, so init must run first or getRegistry throws.
 */
package boost.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.view.FlutterMain;

/**
 * Sets up the shared Flutter engine and dispatches app foreground/background events.
 */
public class FlutterBoost {

    /**
     * The latest activity created or resumed; it is cleared only when that same activity is
     * destroyed, so a different activity's destruction leaves it set.
     */
    private Activity activity = null;
    /**
     * Filled lazily by getRegistry from the cached engine and reused afterwards.
     */
    private BoostPlugin registry;
    private boolean lifecycleDisabled = false;
    private boolean inBackground = false;
    private LifecycleCallbacks lifecycleCallbacks = null;

    public void initDefault(Application app,
                            RouteListener listener,
                            final EngineReadyCallback onEngineReady) {
        init(app,listener,onEngineReady,LogUtil.createDefault());
    }

    public interface EngineReadyCallback {
        void onEngineReady(FlutterEngine engine);
    }

    /**
     * Holder is loaded on the first getInstance call, so the single instance is created once at
     * that point.
     */
    private static class Holder {
        static final FlutterBoost INSTANCE = new FlutterBoost();
    }

    public static FlutterBoost getInstance() {
        return Holder.INSTANCE;
    }

    private FlutterBoost() {
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Started minus stopped activities. The change from 0 to 1 means the app came to the
         * foreground, and a drop to 0 means it went to the background.
         */
        private int startedCount = 0;
        /**
         * Taken from the last stopped activity. During a rotation the stop leaves it true, so
         * neither that stop nor the following restart fires an event.
         */
        private boolean changingConfigurations = false;

        /**
         * When true, only the foreground and background notifications are skipped; counting and
         * activity tracking still run.
         */
        private boolean disabled = false;

        public LifecycleCallbacks(boolean disabled) {
            this.disabled = disabled;
        }

        private void enterBackground() {
            if (disabled) {
                return;
            }
            FlutterBoost.getInstance().setInBackground(true);
            FlutterBoost.getInstance().getRegistry().onBackground();
        }

        private void enterForeground() {
            if (disabled) {
                return;
            }
            FlutterBoost.getInstance().setInBackground(false);
            FlutterBoost.getInstance().getRegistry().onForeground();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            FlutterBoost.this.activity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (FlutterBoost.this.activity == activity) {
                FlutterBoost.this.activity = null;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            FlutterBoost.this.activity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (++startedCount == 1 && !changingConfigurations) {
                // Application comes to foreground.
                enterForeground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Read before the decrement check so that the stop caused by a configuration change
            // does not report the app as backgrounded.
            changingConfigurations = activity.isChangingConfigurations();
            if (--startedCount == 0 && !changingConfigurations) {
                // Application go to background.
                enterBackground();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /**
     * Callbacks are registered at most once per instance. A later init only updates the disabled
     * flag, which avoids duplicate callbacks and counting each start twice.
     */
    private void registerLifecycle(Application app, boolean disabled) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new LifecycleCallbacks(disabled);
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } else {
            lifecycleCallbacks.disabled = disabled;
        }
    }

    public void init(Application app,
                     RouteListener listener,
                     final EngineReadyCallback onEngineReady,
                     LogUtil _logutility) {
        // A null utility falls back to the default one, so the calls below never see null.
        if (_logutility == null) {
            _logutility = LogUtil.createDefault();
        }
        final LogUtil logutility = _logutility;

        lifecycleDisabled = logutility.isLifecycleDisabled();

        // An engine cached by an earlier init is reused. Otherwise the provider's engine is tried
        // first, then a new engine built with engineArgs.
        FlutterEngine engine = getEngine();
        if (engine == null) {
            if (logutility.engineProvider() != null) {
                engine = logutility.engineProvider().provideEngine(app);
            }
            if (engine == null) {
                engine = new FlutterEngine(app, logutility.engineArgs());
            }

            // The key must match the one in getEngine, or getRegistry will not find this engine.
            FlutterEngineCache.getInstance().put("flutter_boost_default_engine", engine);
        }

        // start to setup initial route here..
        if (!engine.getDartExecutor().isExecutingDart()) {
            // The route is set before the entrypoint runs. The whole step is skipped when Dart is
            // already executing, so a repeated init does not restart it.
            engine.getNavigationChannel().setInitialRoute(logutility.initialRoute());
            engine.getDartExecutor()
                    .executeDartEntrypoint(new DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(), logutility.dartEntrypoint()));
        }

        // callback..
        if (onEngineReady != null) {
            // Runs after Dart has started but before the route listener and lifecycle callbacks
            // are registered.
            onEngineReady.onEngineReady(engine);
        }

        // register route here...
        getRegistry().setRouteListener(listener);

        // register lifecycle callback
        registerLifecycle(app, lifecycleDisabled);
    }


    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns null until init has put an engine in the cache.
     */
    public FlutterEngine getEngine() {
        return FlutterEngineCache
                .getInstance()
                .get("flutter_boost_default_engine");
    }

    /**
     * Once set, registry keeps the first plugin found, even if the cached engine is later
     * replaced.
     */
    public BoostPlugin getRegistry() {
        if (registry == null) {
            FlutterEngine engine = getEngine();
            if (engine == null) {
                throw new RuntimeException("FlutterBoost might *not* have been initialized yet!!!");
            }
            this.registry = SortableItem.getPlugin(engine);
        }
        return registry;
    }


    /**
     * Written only by enterBackground and enterForeground.
     */
    void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }
}
