/*
 * Records mono AAC audio from the voice-recognition source into a file through MediaRecorder, and
 * reports progress to the caller's Handler. startRecording builds and starts a fresh recorder,
 * then hands pollAmplitude to a thread pool, which posts a Message about every 100 ms while the
 * shared recording flag stays true. stopRecording clears that flag, which ends the polling loop,
 * then stops and releases the recorder and returns the length in seconds. releaseAfterFailure
 * resets the recorder, flag and file after an error.
 */
package com.jalbeza.baselibrary.widget.audio;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

import app.util2.ThreadPool;

public class VoiceRecorder
{
    MediaRecorder recorder;
    private Handler handler;
    private boolean recording = false;
    private int amplitude = 0;
    private File outputFile;
    private String filePath = null;
    private String fileName = null;
    private long startTime;
    /**
     * Advanced by 100 on each poll rather than read from the clock, and reset to 0 only after
     * start() succeeds.
     */
    private volatile int  elapsedMs = 0; //记录录音多长的时间

    public VoiceRecorder(Handler handler, int maxNumberToShow) {
        this.handler = handler;
    }

    private void pollAmplitude() {
        try {
            // Each message carries whole seconds in what, max amplitude in arg1 and elapsed ms in
            // arg2; for example, elapsedMs 2500 gives what 2.
            while (recording) {
                amplitude = recorder.getMaxAmplitude();
                Message msg = new Message();
                msg.what = elapsedMs/1000;
                msg.arg1 = amplitude;
                msg.arg2 = elapsedMs;
                handler.sendMessage(msg);
                elapsedMs += 100;
                SystemClock.sleep(100);
            }
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Clearing the flag first lets a running poller leave its loop, and a null outputFile makes
     * startRecording return null.
     */
    private void releaseAfterFailure() {
        recording = false;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        outputFile = null;
    }

    /**
     * 开始录音
     * 使用aac格式
     *
     * @param name 录制的音频文件名称
     */
    public String startRecording(String name) {
        outputFile = null;
        try {
            // Releases any earlier recorder so each call starts from a new instance.
            if(recorder != null){
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            // The 44100 Hz rate set further down comes after this one.
            if (Build.VERSION.SDK_INT > 22) {
                recorder.setAudioSamplingRate(11025);
            }
            // MediaRecorder needs the source before the output format, and the format before the
            // encoder.
            recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);

            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);

            // 128*1000 is 128000 bits per second.
            recorder.setAudioEncodingBitRate(128*1000);
            recorder.setAudioSamplingRate(44100);
            outputFile = new File(name);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            // If start() throws, releaseAfterFailure sets this back to false.
            recording = true;
            recorder.start();
            elapsedMs = 0;
        } catch (IOException e) {
            releaseAfterFailure();
        } catch (IllegalStateException e) {
            releaseAfterFailure();
        } catch (RuntimeException e) {
            new StringBuilder("start() failed RuntimeException ").append(e.getMessage());
            releaseAfterFailure();
        }

        // Runs even after a failed setup; recording is then false, so the loop body never runs.
        ThreadPool.execute2(this::pollAmplitude);
        // stopRecording measures the duration from this time.
        startTime = System.currentTimeMillis();

        new StringBuilder("start voice recording to file:")
                .append(outputFile != null ? outputFile.getAbsolutePath() : null);
        // Null when setup threw.
        return outputFile != null ? outputFile.getAbsolutePath() : null;
    }


    /**
     * 停止录音
     */
    public int stopRecording() {
        if (recorder != null) {
            try{
                recording = false;
                recorder.stop();
                recorder.release();
                recorder = null;
                // -1 means no usable file; an empty file is also deleted.
                if (outputFile == null || !outputFile.exists() || !outputFile.isFile()) {
                    return -1;
                }
                if (outputFile.length() == 0) {
                    outputFile.delete();
                    return -1;
                }
                // The cast applies to the millisecond difference before dividing, so 4700 ms gives
                // 4 seconds.
                int seconds = (int) (System.currentTimeMillis() - startTime) / 1000;
                new StringBuilder("停止录音=====>录音结束，时长seconds:").append(seconds);
                new StringBuilder("voice recording finished. seconds:").append(seconds).append(" file length:")
                        .append(outputFile.length());
                return seconds;

            } catch (IllegalStateException e) {
                new StringBuilder("VoiceRecordView").append(e);
                new StringBuilder("stopRecoding IllegalStateException errorCause:%s").append(e.getMessage());
                releaseAfterFailure();
                return -1;
            } catch (RuntimeException e) {
                new StringBuilder("VoiceRecordView").append(e);
                new StringBuilder("stopRecoding RuntimeException errorCause:%s").append(e.getMessage());
                releaseAfterFailure();
                return -1;
            }

        }

        // Also returned when there is no recorder; stopping that threw gives -1.
        return 0;
    }


    /**
     * Releases a recorder that stopRecording never released.
     */
    @Override
    protected void finalize() throws Throwable {

        super.finalize();
        if (recorder != null) {
            recorder.release();
        }
    }

}
