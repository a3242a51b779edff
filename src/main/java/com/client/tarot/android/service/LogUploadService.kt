/*
 * Runs a ten-second timer that, while the app is in the foreground and online, scans the xlog
 * directory and uploads its alphabetically first file once the directory holds over 50 KiB. After
 * a non-empty upload result, it posts a log record carrying that result and deletes the file.
 * Otherwise the task only flushes the xlog buffer. The companion counter uploadingCount is shared
 * by the timer thread and the upload coroutine: while it is above zero, new scans and flushes are
 * skipped.
 */
package com.client.tarot.android.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.text.TextUtils
import app.logging.XlogHttpLogger
import app.xlog.XlogManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.client.common.databean.ClientLogPostBody
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.CommonUtils
import com.client.common.utils.MediaUploader
import com.client.common.utils.UserInfoHelper
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.launchSafelyWithException
import com.tencent.mars.xlog.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class LogUploadService : Service() {
    companion object {
        /**
         * Incremented before an upload is launched and decremented once MediaUploader.uploadLog
         * returns, whatever it returned.
         */
        var uploadingCount: Int = 0
    }


    /**
     * Replaced on every onStartCommand and cleared by cancelTimer, which runs first, so the
     * earlier timer is stopped before a new one is created.
     */
    @Volatile
    private var timer: Timer? = null
    /**
     * Set only for advisor users in onCreate; onDestroy releases it.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var tag = LogUploadService::class.java.name;

    private fun flushLog() {
        if (uploadingCount == 0) {
            try {
                //没有上传任务时才刷新xlog缓存
                Log.appenderFlush(false)
            } catch (_: Throwable) {
                //ignore error
            }
        }
    }

    private fun cancelTimer() {
        try {
            timer?.cancel()
            // purge drops the cancelled tasks from the timer's queue, and nulling the field lets
            // onStartCommand install a fresh timer.
            timer?.purge()
            timer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createLogBody(logPath: String): ClientLogPostBody {
        val body = ClientLogPostBody()
        body.logName = logPath
        // logTime is when the body is built, not when the log file was written.
        body.logTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(System.currentTimeMillis()))
        body.deviceModel = DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel()
        return body
    }

    //检测日志目录，总长度超过阈值时上传排序后的第一个文件
    private fun checkLogFiles() {
        XlogHttpLogger.logInfo(tag,"====LogUploadService=========开始检测文件")
        val logPath = FileUtils.getFileByPath(XlogManager.getLogDir())
        //是指定目录的文件夹才能进行
        if (logPath != null) {
            val fileEach = logPath.list()
            //有文件，才能进行
            if (fileEach != null && fileEach.isNotEmpty()) {
                var totalLength: Long = 0
                // Sorting by name makes fileEach[0] the lexically first file, which is the only
                // one considered for upload on this tick.
                fileEach.sort()
                XlogHttpLogger.logInfo(tag,"====LogUploadService====fileEach=====start")
                for (fileName in fileEach) {
                    val file = logPath.absolutePath + File.separator + fileName
                    val length = FileUtils.getFileLength(file)
                    XlogHttpLogger.logInfo(tag,"====LogUploadService====fileEach=====$fileName======${length}===========${Thread.currentThread()}")
                    totalLength += length
                }
                //1.总长度要大于50K
                //2.在没有上传的情况下，才会执行
                if (totalLength > 50 * 1024 && uploadingCount <= 0) {
                    val filePath = logPath.absolutePath + File.separator + fileEach[0]
                    // An empty first file is deleted rather than uploaded, and nothing is uploaded
                    // on this tick; the next tick looks at the next name.
                    if (FileUtils.getFileLength(filePath) == 0L) {
                        XlogHttpLogger.logInfo(tag,"====LogUploadService======startUploading=========$filePath" + "长度为0，removeFile=====" + "${Thread.currentThread()}")
                        FileUtils.delete(filePath)
                    } else {
                        // Raised before launching, so later ticks return early in the timer task
                        // until this upload finishes.
                        uploadingCount++
                        XlogHttpLogger.logInfo(tag,"====LogUploadService======startUploading=========$uploadingCount======$filePath=====${Thread.currentThread()}")
                        launchSafely({
                            val uploadSuccess = MediaUploader.uploadLog(filePath)
                            // Decremented regardless of outcome, so a failed upload does not block
                            // later attempts.
                            uploadingCount--
                            XlogHttpLogger.logInfo(tag,"====LogUploadService======startUploading======uploadSuccess====$uploadSuccess======$filePath===========${Thread.currentThread()}")
                            // The upload result, not the local path, becomes the logName of the
                            // posted record.
                            uploadXlog(uploadSuccess)
                            // The file is removed only when the upload result is not empty.
                            if (!TextUtils.isEmpty(uploadSuccess)) {
                                FileUtils.delete(filePath)
                            }
                        })
                    }
                }
            }
        }
        XlogHttpLogger.logInfo(tag,"====LogUploadService=========开始准备写入日志====${uploadingCount}===========${Thread.currentThread()}")
        flushLog()
    }

    private fun uploadXlog(logPath: String) {
        // An empty result stands for a failed upload, so no record is posted.
        if (TextUtils.isEmpty(logPath)) {
            return
        }
        try {
            launchSafelyWithException({
                val resp = HttpClientHolder.getServiceConfigOrDefault().postClientLog(createLogBody(logPath)).execute()
                XlogHttpLogger.logInfo("uploadXlog===========", resp?.toString())
            }, {
                Log.printErrStackTrace(
                    "LogUploadService:Failed to upload file path $logPath",
                    it,
                    "errorCause:%s",
                    it.message
                )
            })
        } catch (ex: Exception) {
            Log.printErrStackTrace(
                "LogUploadService:Failed to upload file path $logPath",
                ex,
                "errorCause:%s",
                ex.message
            )
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        // A partial wake lock keeps the CPU running with the screen off, so the timer keeps
        // firing.
        if (UserInfoHelper.isAdvisor()) {
            wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                LogUploadService::class.java.name
            ).apply { acquire() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
        wakeLock?.release()
        wakeLock = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The lock stops two concurrent start commands from each creating a timer and leaving one
        // running.
        synchronized(this) {
            cancelTimer()
            timer = Timer("Timer-LogUploadService-${UUID.randomUUID()}")
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if (CommonUtils.isAppInForeground() && NetworkUtils.isConnected()) {
                        XlogHttpLogger.logInfo(tag,"====LogUploadService=========检测启动====="+ "${uploadingCount}")
                        if(uploadingCount>0)return
                        checkLogFiles()
                    } else {
                        XlogHttpLogger.logInfo(tag,"====LogUploadService=========无网络或在后台===========${Thread.currentThread()}")
                        flushLog()
                    }
                }
            }, 0, 10000)
        }
        // If the system kills the service, START_STICKY has it recreated, and onStartCommand is
        // called again with a null intent, which restarts the timer.
        return START_STICKY
    }
}
