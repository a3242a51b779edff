/*
 * Plays one audio source at a time through a single shared MediaPlayer and relays its events to
 * one PlayerListener on the main thread. play checks connectivity, probes the URL on a ThreadPool
 * worker and then prepares the player there; runPlaybackAsync must be called afterwards to start
 * it and poll progress. playIfValid instead prepares, starts and polls inside one worker task. The
 * play, measure and prepare entry points first stop or reset the player, and each dispatch method
 * hops to the main looper before calling the listener, which the error path clears.
 */
package app.util2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jalbeza.baselibrary.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import app.context.AppContextHolder;

/**
 * @desc 音频播放
 */
public class AudioPlayer {
    /**
     * Shared main-thread handler that the dispatch methods use to move listener calls off worker
     * threads.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Duration in milliseconds, stored by play after prepare and read by runPlaybackLoop when it
     * reports progress.
     */
    private int duration;
    private AudioManager audioManager;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * Single receiver of callbacks, replaced by each play or playIfValid call and set to null once
     * an error is delivered, which silences later callbacks.
     */
    private PlayerListener listener;
    private static AudioPlayer instance;
    public static String videoCacheDir;

    private AudioPlayer(Context context) {
        // Only the AudioManager obtained from the application context is kept, not the caller's
        // context.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
    }

    static {
        // Runs once at class load, so AppContextHolder.getApp() must already be set. The path is <cache
        // dir>/dynamic/video. It falls back to internal cache when external cache is unavailable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            //外部存储可用
            if (AppContextHolder.getApp().getExternalCacheDir() == null) {
                videoCacheDir = AppContextHolder.getApp().getCacheDir().getPath() + File.separator + "dynamic" + File.separator + "video";
            } else {
                videoCacheDir = AppContextHolder.getApp().getExternalCacheDir().getPath() + File.separator + "dynamic" + File.separator + "video";
            }
        } else {
            videoCacheDir = AppContextHolder.getApp().getCacheDir().getPath() + File.separator + "dynamic" + File.separator + "video";
        }
    }

    /**
     * 获取实例
     */
    public static AudioPlayer getInstance(Context context) {
        // Double-checked creation: the context passed on the first call builds the instance, and
        // contexts passed later are ignored.
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 配置音频输出模式
     */
    private void configureOutput() {
        // Called before setDataSource and prepare so the music stream type applies to the source
        // being prepared; output goes to the speaker in normal mode.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    public interface PlayerListener {
        void onPrepared(MediaPlayer mediaPlayer);

        void onCompletion(MediaPlayer mediaPlayer);

        void onError(Throwable throwable);

        void onProgress(int progress, int duration);
    }

    private void dispatchPrepared(MediaPlayer mediaPlayer) {
        if (listener != null) {
            // Off the main thread the call is posted, and the posted runnable re-enters this
            // method on the main looper, where the listener is checked again and may have been
            // cleared meanwhile.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> {
                    postPrepared(mediaPlayer);
                });
            } else {
                listener.onPrepared(mediaPlayer);
            }
        }
    }

    /**
     * Same main-thread hop as dispatchPrepared, for completion from the player or from stop.
     */
    private void dispatchCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> {
                    postCompletion(mediaPlayer);
                });
            } else {
                listener.onCompletion(mediaPlayer);
            }
        }
    }

    private void postCompletion(MediaPlayer mediaPlayer) {
        dispatchCompletion(mediaPlayer);
    }

    private void postPrepared(MediaPlayer mediaPlayer) {
        dispatchPrepared(mediaPlayer);
    }

    /**
     * After one error is delivered the listener is dropped, so no later prepared, progress or
     * completion call reaches it until a new play call sets one.
     */
    private void dispatchError(Exception exception) {
        if (listener != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> {
                    postError(exception);
                });
            } else {
                listener.onError(exception);
                listener = null;
            }
        }
    }

    private void postError(Exception exception) {
        dispatchError(exception);
    }

    /**
     * Called every 100 ms from the polling loops on a worker thread, so each progress update is
     * posted to the main thread.
     */
    private void dispatchProgress(int progress, int duration) {
        if (listener != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> {
                    postProgress(progress, duration);
                });
            } else {
                listener.onProgress(progress, duration);
            }
        }
    }

    private void postProgress(int progress, int duration) {
        dispatchProgress(progress, duration);
    }

    public void play(String audio, PlayerListener rawListener) {
        // On the main thread, completion fired by stopping a previous track reaches the previous
        // listener, because the new one is assigned only afterwards.
        stopOrReset();
        listener = rawListener;
        // Without an active network a toast is shown and the listener is cleared, so no callback
        // reports this case.
        if (!isNetworkAvailable(AppContextHolder.getApp())) {
            ToastUtils.showShort(R.string.common_network_exception);
            listener = null;
            return;
        }
        // The callback runs on a ThreadPool worker; onReady prepares synchronously there, blocking
        // that worker, and does not start playback.
        checkSourceAsync(audio, new SourceCallback() {
            @Override
            public void onReady() {
                try {
                    configureOutput();
                    mediaPlayer.setDataSource(audio);
                    mediaPlayer.prepare();
                    duration = mediaPlayer.getDuration();
                    mediaPlayer.setOnPreparedListener(mediaPlayer -> relayPrepared(mediaPlayer));
                    mediaPlayer.setOnCompletionListener(mp -> relayCompletion(mp));
                } catch (Exception e) {
                    dispatchError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError2() {
                // Raised when the probe sees an error header or cannot connect.
                dispatchError(new RuntimeException("音频文件异常"));
            }

            private void relayPrepared(MediaPlayer mp) {
                dispatchPrepared(mp);
            }

            private void relayCompletion(MediaPlayer mp) {
                dispatchCompletion(mp);
            }
        });
    }

    public interface SourceCallback {
        void onReady();

        void onError2();
    }

    private static void checkSourceAsync(String url, SourceCallback callback) {
        ThreadPool.execute2(() -> checkSource(url, callback));
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Opens a connection and reads the X-Swift-Error response header, which for HTTP performs the
     * request. Any non-empty value, or any exception such as the URISyntaxException thrown for "a
     * b", leads to onError2.
     */
    private static void checkSource(String url, SourceCallback callback) {
        try {
            URI uri = new URI(url);
            // toASCIIString percent-encodes non-ASCII characters before the string is handed to
            // URL.
            URL url2 = new URL(uri.toASCIIString());
            URLConnection connection = url2.openConnection();
            String error = connection.getHeaderField("X-Swift-Error");
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            if (!TextUtils.isEmpty(error)) {
                callback.onError2();
            } else {
                callback.onReady();
            }
        } catch (Exception e) {
            callback.onError2();
        }
    }

    /**
     * Prepares synchronously on the calling thread and returns the length in milliseconds, or 0 on
     * any exception; the player is reset either way, and a playing track is stopped first.
     */
    public int measureDuration(String audio) {
        stopOrReset();
        try {
            mediaPlayer.setDataSource(audio);
            mediaPlayer.prepare();
            int res = mediaPlayer.getDuration();
            mediaPlayer.reset();
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.reset();
        }
        return 0;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    /**
     * Starts the source that play prepared, so call it only after play has prepared a source.
     */
    public void runPlaybackAsync() {
        ThreadPool.execute2(() -> runPlaybackLoop());
    }

    private void runPlaybackLoop() {
        mediaPlayer.start();
        mediaPlayer.setVolume(1.0f, 1.0f);
        // Polls every 100 ms while playing, so a 3000 ms track yields about 30 progress callbacks;
        // the loop ends on pause, stop or completion. An interrupt reports an error and clears the
        // listener, but polling continues.
        while (mediaPlayer.isPlaying()) {
            try {
                Thread.sleep(100);
                dispatchProgress(mediaPlayer.getCurrentPosition(), duration);
            } catch (InterruptedException e) {
                dispatchError(e);
                e.printStackTrace();
            }
        }
    }
    private void handlePrepared(MediaPlayer mediaPlayer) {
        dispatchPrepared(mediaPlayer);
    }

    private void handleCompletion(MediaPlayer mediaPlayer) {
        dispatchCompletion(mediaPlayer);
    }

    /**
     * Whole pipeline on one worker thread: configure, prepare, start and poll, with progress
     * measured against a local duration rather than the field.
     */
    private void playSource(String source) {
        try {
            configureOutput();
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepare();// 准备
            mediaPlayer.setOnPreparedListener(mp -> handlePrepared(mp));
            //得到播放多媒体文件的长度(单位：毫秒)
            int duration = mediaPlayer.getDuration();
            mediaPlayer.setOnCompletionListener(mp -> handleCompletion(mp));
            mediaPlayer.start();// 播放
            mediaPlayer.setVolume(1f, 1f);
            while (mediaPlayer.isPlaying()) {
                try {
                    Thread.sleep(100);
                    dispatchProgress(mediaPlayer.getCurrentPosition(), duration);
                } catch (InterruptedException e) {
                    dispatchError(e);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            dispatchError(e);
            e.printStackTrace();
        }
    }

    private void playQueued(String source) {
        playSource(source);
    }

    /**
     * Seeks, in milliseconds, only while playing or looping; a paused or idle player ignores the
     * request.
     */
    public void seekTo(int progress) {
        if (mediaPlayer.isPlaying() || mediaPlayer.isLooping()) {
            mediaPlayer.seekTo(progress);
        }
    }

    /** Stops a playing or looping player (reported as completion); otherwise returns it to idle for a new source. */
    private void stopOrReset() {
        if (mediaPlayer.isPlaying() || mediaPlayer.isLooping()) {
            stop();
        } else {
            mediaPlayer.reset();
        }
    }

    /**
     * Stops and resets to idle, then reports completion, so a manual stop looks the same to
     * callers as a track ending.
     */
    public void stop() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
        dispatchCompletion(mediaPlayer);
    }

    /**
     * Works like measureDuration, except that only IOException is caught and turned into 0.
     */
    public int prepareDuration(String audio) {
        stopOrReset();
        try {
            mediaPlayer.setDataSource(audio);
            mediaPlayer.prepare();// 准备
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.reset();
            return 0;
        }
        int duration = mediaPlayer.getDuration();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        return duration;
    }

    public void playWithListener(String audio, PlayerListener rawListener) {
        play(audio, rawListener);
    }

    public void playIfValid(String audio, PlayerListener rawListener) {
        // Returns without any callback when FileUtils.isFileExists rejects the source.
        if (!FileUtils.isFileExists(audio)) {
            return;
        }
        // Unlike play, no network check or source probe is done; playback begins at once on a
        // worker via playQueued.
        stopOrReset();
        listener = rawListener;
        ThreadPool.execute2(() -> playQueued(audio));
    }
}
