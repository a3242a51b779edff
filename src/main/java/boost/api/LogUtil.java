package boost.api;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The options FlutterBoost.init starts the shared engine with: the first route, the Dart entry
 * point, the engine's arguments or a provider of the engine, and whether the app's foreground and
 * background events are sent.
 */
public class LogUtil {
    public interface EngineProvider {
        FlutterEngine provideEngine(Context context);
    }

    private final String initialRoute;
    private final String dartEntrypoint;
    private final String[] engineArgs;
    private final EngineProvider engineProvider;
    private final boolean lifecycleDisabled;

    private LogUtil(String initialRoute, String dartEntrypoint, String[] engineArgs,
                    EngineProvider engineProvider, boolean lifecycleDisabled) {
        this.initialRoute = initialRoute;
        this.dartEntrypoint = dartEntrypoint;
        this.engineArgs = engineArgs;
        this.engineProvider = engineProvider;
        this.lifecycleDisabled = lifecycleDisabled;
    }

    /** The first route "/", the entry point "main", a new engine without arguments, events sent. */
    public static LogUtil createDefault() {
        return new LogUtil("/", "main", null, null, false);
    }

    public String initialRoute() {
        return initialRoute;
    }

    public String dartEntrypoint() {
        return dartEntrypoint;
    }

    public String[] engineArgs() {
        return engineArgs;
    }

    public EngineProvider engineProvider() {
        return engineProvider;
    }

    public boolean isLifecycleDisabled() {
        return lifecycleDisabled;
    }
}
