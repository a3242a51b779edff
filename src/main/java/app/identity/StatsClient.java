/*
 * Records statistics events in a local text file and uploads them in batches on a Handler thread.
 * Message 21 appends an event if the remote config enables its type. Message 22 uploads when the
 * sender forces it or the report period has elapsed. Message 23 uploads when the file has content,
 * the period has passed and fewer than 10 failures are counted. Message 0 quits the looper. An
 * upload waits for initialization, posts the file contents and applies any returned config; on
 * success it clears the file and resets the failure count.
 */
package app.identity;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.install.InstallParams;

public class StatsClient extends BaseServiceHandler {

    private final Tag2 tag = Tag2.create("St");
    private int failureCount = 0;
    private long lastUploadTime;
    private final TextFile store;

    public StatsClient(Context context, Looper looper, StateAwaiter config, PrefsStore sessionStore, String url, RemoteConfig remoteConfig, InstallParams installParams) {
        super(context, looper, config, sessionStore, url, remoteConfig, installParams);
        // The event file is opened with the same url passed to the base handler.
        this.store = new TextFile(context, url);
        // The report period is measured from the time stored in sessionStore rather than from
        // zero.
        this.lastUploadTime = sessionStore.getLastTime();
    }

    /**
     * Types 1 and 2 depend on eventStatsEnabled and type 0 on registerStatsEnabled; any other type
     * is always recorded.
     */
    private boolean shouldRecord(StatEvent event) {
        if (event.getType() == 2 && !this.urlConfig.isEventStatsEnabled()) {
            if(Logger.debugEnabled){
                Logger.logWarn( "eventStatsEnabled is false");
            }
            return false;
        } else if (event.getType() == 1 && !this.urlConfig.isEventStatsEnabled()) {
            if(Logger.debugEnabled){
                Logger.logWarn( "eventStatsEnabled is false");
            }
            return false;
        } else if (event.getType() == 0 && !this.urlConfig.isRegisterStatsEnabled()) {
            if(Logger.debugEnabled){
                Logger.logWarn( "registerStatsEnabled is false");
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * With crossInterval true, one of the two stats flags must be on and the file must be
     * non-empty; if both flags are off, the file is deleted. A report period is then required. It
     * is in seconds, so 3600 becomes 3,600,000 ms, and the result is true only when more than that
     * has passed since lastUploadTime. A null period never uploads here.
     */
    private boolean shouldUpload(boolean crossInterval) {
        if (crossInterval) {
            if (this.urlConfig.isEventStatsEnabled() || this.urlConfig.isRegisterStatsEnabled()) {
                if (!store.hasContent()) {
                    return false;
                }
            } else {
                store.deleteFile();
                return false;
            }
        }

        if (urlConfig.getReportPeriod() == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long period = urlConfig.getReportPeriod() * 1000;
        boolean result = (period < now - this.lastUploadTime);
        return result;
    }

    private void handleEvent(StatEvent event) {
        boolean shouldNotify;

        if (!shouldRecord(event)) {
            shouldNotify = false;
        } else {
            this.store.ensureExists();
            this.store.appendLine(event.toString());
            // The event's reported flag becomes the notification flag; events from
            // StatEvent.create carry false.
            shouldNotify = event.isReported();
        }

        // A flag is sent for every event, and it is false when the event was not recorded.
        this.sendFlag(shouldNotify);
    }

    private void resetFailures() {
        this.failureCount = 0;
    }

    /**
     * Capped at 100 so the counter stays bounded; hasRetriesLeft compares it with 10.
     */
    private void incrementFailures() {
        if (this.failureCount < 100) {
            this.failureCount = this.failureCount + 1;
        }
    }

    private void uploadEvents() {
        // Waits up to 600 ms for initialization. If the state is still not SUCCEEDED,
        // sessionStore.cancel is called and the file is left in place.
        this.config.await(600L);
        if (!this.config.isReady()) {
            this.sessionStore.cancel();
        } else {
            String body = this.store.readAll();
            String url = this.buildUrl(true, "stats/events");
            ApiResponse response = this.settings.post(url, this.buildParams(), body);
            this.applyConfigUrl(response.getConfig());
            // Set before the status is checked, so a failed attempt also restarts the report
            // period.
            this.lastUploadTime = System.currentTimeMillis();

            if (response.getStatus() == ApiResponse.Status.SUCCESS) {
                if(Logger.debugEnabled){
                 Logger.logDebug( "statEvents success");
                }
                if (!TextUtils.isEmpty(response.getMessage())) {
                    if(Logger.debugEnabled){
                        Logger.logWarn( "statEvents warning : %s", response.getMessage());
                    }
                }

                this.resetFailures();
                this.store.deleteFile();
                this.sessionStore.onSuccess(this.lastUploadTime);
            } else {
                if(Logger.debugEnabled){
                Logger.logError( "statEvents fail : %s", response.getMessage());
                }
                this.incrementFailures();
                // On failure the file is kept for a later attempt, unless isOversized reports it
                // too large, in which case the stored events are discarded.
                if (this.store.isOversized()) {
                    this.store.deleteFile();
                }
            }
        }
    }

    private boolean hasRetriesLeft() {
        return this.failureCount < 10;
    }

    @Override
    protected void quitLooper() {
        super.quitLooper();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 21:
                Tuple event = (Tuple) message.obj;
                StatEvent each = (StatEvent) event.getFirst();
                this.handleEvent(each);
                break;
            case 22:
                Tuple flag = (Tuple) message.obj;
                boolean needUpload = (Boolean) flag.getFirst();
                if (needUpload || this.shouldUpload(false)) {
                    this.uploadEvents();
                }
                break;
            case 23:
                // The failure limit applies only here; message 22 uploads however many failures
                // have been counted.
                boolean cond = this.shouldUpload(true) && this.hasRetriesLeft();
                if (cond) {
                    this.uploadEvents();
                }
                break;
            case 0:
                this.quitLooper();
                // Returns straight after quitting; the other cases break out to the end of the
                // method.
                return;
        }

    }
}
