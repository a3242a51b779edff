/*
 * Process-wide entry point that wires up the install workflow. The constructor loads the FM_config
 * preferences asynchronously into a PrefsStore, then starts two HandlerThreads and hands their
 * loopers to a TaskDispatcher for core work and a StatsClient for events, both sharing the same
 * StateAwaiter, RemoteConfig, store and app id. getInstallData forwards requests to the core
 * worker, and reportInstall uses the stored status to decide whether fresh data is collected
 * before a session is sent.
 */
package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;

import app.install.InstallParams;
import app.listener.ResultListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class InstallManager {

    private final Context context;

    private final PrefsStore prefs;

    private final Tag tag = Tag.create("opI");

    private final TaskDispatcher coreWorker;

    private final StatsClient eventWorker;

    private final EventDispatcher eventReporter;

    private static volatile InstallManager instance;

    private final String appId;

    private InstallManager(Context context, String appId, InstallParams configs) {
        this.context = context;
        this.appId = appId;

        StateAwaiter awaiter = new StateAwaiter();

        RemoteConfig config = new RemoteConfig();

        Future<SharedPreferences> preference = new PreferencesLoader().loadPreferences(context, "FM_config", null);
        prefs = new PrefsStore(preference);

        HandlerThread coreThread = new HandlerThread("CoreHandler");
        // Each thread is started before getLooper is called, since getLooper returns null for a
        // thread that has not been started.
        coreThread.start();

        coreWorker = new TaskDispatcher(context, coreThread.getLooper(), awaiter, prefs, appId, config, configs);

        HandlerThread eventThread = new HandlerThread("EventHandler");
        eventThread.start();

        eventWorker =  new StatsClient(context, eventThread.getLooper(), awaiter, prefs, appId, config, configs);

        eventReporter = new EventDispatcher(context, eventWorker);

    }

    /**
     * Double-checked locking on the volatile field builds one instance; arguments passed after
     * that are ignored.
     */
    public static InstallManager getInstance(Context context, String appId, InstallParams configs) {
        if(instance == null){
            synchronized(InstallManager.class) {
                if(instance == null){
                    instance = new InstallManager(context, appId, configs);
                }
            }
        }
        return instance;
    }

    public void getInstallData(Boolean needKeychainData, int timeoutSecond, ResultListener listener) {
        if (Logger.debugEnabled) {
            Logger.logDebug("getInstallData");
        }
        coreWorker.sendResult(needKeychainData, timeoutSecond, listener);
    }

    public void reportInstall(boolean debug, WeakReference ref) {
        coreWorker.setDebugMode(debug);
        eventWorker.setDebugMode(debug);

        long start = System.currentTimeMillis();
        InitStatus status = prefs.getStatus(appId);

        // Stays null when the status is INITIALIZING or SUCCEEDED, and sendSession then receives
        // null.
        CachedEntry data = null;
        if (status == InitStatus.UNINITIALIZED || status == InitStatus.FAILED  || status == InitStatus.ERROR) {
            // 未初始化、初始化失败或初始化错误时，先采集数据再发送
            ClearManager clearManager = ClearManager.getInstance(context);
            clearManager.onActivityVisible(ref);
            data = clearManager.getData();
            long end = System.currentTimeMillis();
        }

        coreWorker.sendSession(data);
    }

}
