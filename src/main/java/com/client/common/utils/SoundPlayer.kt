/*
 * Plays one bundled asset sound at a time through a single shared MediaPlayer. Each play call
 * releases the previous player and creates a new one. It then sets the volume from the current
 * system level and prepares asynchronously, and playback starts once preparation finishes. Looping
 * sounds keep playing until stopAndRelease or the next play call.
 */
package com.client.common.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import app.context.AppContextHolder
import com.client.common.utils.report.ReportAnalytics

object SoundPlayer {

    private const val TAG = "SoundUtils"

    /**
     * Null when nothing has been played, after release, or after a failed play. Every play call
     * replaces it.
     */
    private var mediaPlayer: MediaPlayer? = null


    // ======================
    // Public API
    // ======================

    fun playRingtone() {
        // Advisors hear a different looping ringtone file.
        val fileName = if (UserInfoHelper.isAdvisor()) {
            "advisor_phonering.mp3"
        } else {
            "phonering.mp3"
        }

        playAsset(
            fileName = fileName,
            streamType = AudioManager.STREAM_MUSIC,
            isLooping = true
        )
    }



    fun playCandleMusic() {
        playAsset(
            fileName = "candle_music.ogg",
            streamType = AudioManager.STREAM_MUSIC,
            isLooping = true
        )
    }



    fun playReadingRingtone() {
        playAsset(
            fileName = "phonering_reading.mp3",
            streamType = AudioManager.STREAM_MUSIC,
            isLooping = false
        )
    }



    fun playSentMessageSound() {
        playAsset(
            fileName = "sent_message.mp3",
            streamType = AudioManager.STREAM_MUSIC,
            isLooping = false
        )
    }



    fun playEndSound() {
        playAsset(
            fileName = "playend.mp3",
            streamType = AudioManager.STREAM_MUSIC,
            isLooping = false
        )
    }


    fun stopAndRelease() {
        // stop throws IllegalStateException if the player was never prepared, for example while
        // prepareAsync is still running. The finally block still releases the player and clears
        // the field.
        mediaPlayer?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } finally {
                it.release()
                mediaPlayer = null
            }
        }
    }



    /**
     * Worked example with a stream at 5 of 15: the ratio is 0.333. With gain 3.0 for advisors the
     * result is 1.0; with gain 1.5 for others it is 0.5. At 15 of 15 an advisor's value is 3.0.
     * Analytics receives the raw ratio, not the scaled value.
     */
    fun adjustVolume(stream: Int = AudioManager.STREAM_MUSIC) {
        val audioManager =
            AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

        if (audioManager == null) return

        val maxVolume = audioManager.getStreamMaxVolume(stream)
        val currentVolume = audioManager.getStreamVolume(stream)

        // 系统音量比例
        val systemVolume = currentVolume * 1.0f / maxVolume

        // 不同场景音量补偿
        val gain = if (UserInfoHelper.isAdvisor()) {
            3.0f
        } else {
            1.5f
        }

        val finalVolume = systemVolume * gain

        applyVolume(finalVolume)

        ReportAnalytics.trackEvent(
            action = "sound_status",
            listOf("volume" to systemVolume.toString())
        )
    }



    // ======================
    // Internal
    // ======================

    private fun playAsset(
        fileName: String,
        streamType: Int,
        isLooping: Boolean
    ) {
        // Any exception, including openFd failing on a missing asset, ends the call without sound;
        // it is logged and the player is released.
        try {
            // 释放旧资源
            if (mediaPlayer != null) {
                stopAndRelease()
            }

            // The new player must be in the field before adjustVolume runs, because applyVolume
            // sets the volume on whatever mediaPlayer holds.
            mediaPlayer = MediaPlayer()

            // 系统音量自动调节
            adjustVolume(streamType)

            mediaPlayer?.setAudioStreamType(streamType)

            // 播放 assets 音频
            val assetFileDescriptor =
                AppContextHolder.context.assets?.openFd(fileName)

            // The descriptor is closed as soon as setDataSource returns, whether or not it threw.
            try {
                mediaPlayer?.setDataSource(
                    assetFileDescriptor?.fileDescriptor,
                    assetFileDescriptor?.startOffset ?: 0L,
                    assetFileDescriptor?.length ?: 0L
                )
            } finally {
                assetFileDescriptor?.close()
            }

            // 异步准备
            mediaPlayer?.setOnPreparedListener {
                // Playback can start only after asynchronous preparation finishes, so start is
                // deferred to this listener.
                startOnPrepared(it)
            }

            // Looping is set before prepareAsync. When it is true, the sound repeats until
            // stopAndRelease or the next play call.
            mediaPlayer?.isLooping = isLooping
            mediaPlayer?.prepareAsync()

        } catch (e: Exception) {
            // Releases the partly set-up player and clears the field, so the next play call starts
            // fresh.
            Log.e(TAG, "playAsset failed: $fileName", e)
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }



    private fun startOnPrepared(mp: MediaPlayer) {
        try {
            // Starts whatever player the field holds at preparation time. A stop that races with
            // preparation is caught here.
            mediaPlayer?.start()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }



    private fun applyVolume(volume: Float) {
        // Does nothing when no player exists.
        mediaPlayer?.let {
            try {
                it.setVolume(volume, volume)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
