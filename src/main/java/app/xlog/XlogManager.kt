/*
 * Sets up Mars xlog as the app's log implementation. Log and mmap cache directories sit under an
 * "xlog" external files directory, or under the internal files directory when that is unavailable.
 * init loads the native libraries, opens an asynchronous appender with console output off,
 * installs an HTTP logger on the shared client, and finally routes Log through this object.
 */
package app.xlog

import app.context.AppContextHolder
import app.logging.XlogHttpLogger
import com.blankj.utilcode.util.FileUtils
import com.client.common.http.HttpClientHolder
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import java.io.File

object XlogManager: Xlog() {

    private fun buildLogPath(dirName: String): String {
        val builder = StringBuilder()
        // Joins the base directory, the separator and dirName, for example <base>/logs, then
        // creates that directory if it is absent.
        val path = builder
            .append(getLogBaseDir()?.path)
            .append(File.separator)
            .append(dirName)
            .toString()

        FileUtils.createOrExistsDir(path)

        return path
    }

    private fun getLogBaseDir(): File? {
        // getExternalFilesDir may throw or return null; either way the internal files directory is
        // used instead.
        val externalRoot = try {
            AppContextHolder.context.getExternalFilesDir("xlog")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        val path = externalRoot ?: AppContextHolder.context.getFilesDir()

        FileUtils.createOrExistsDir(path)

        return path
    }

    fun getMmapDir() = buildLogPath("mmaps")

    fun getLogDir() = buildLogPath("logs")

    fun init() {
        // The C++ shared runtime is loaded before marsxlog so the native appender code can resolve
        // it.
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")

        val logPath = getLogDir()
        val logFileName = "log_release"
        val cacheDir = getMmapDir()
        val cacheDays = 0 // 缓存保留天数

        FileUtils.createOrExistsDir(logPath)
        FileUtils.createOrExistsDir(cacheDir)

        setConsoleLogOpen(false) //logcat 输出控制
        // The appender is opened before setLogImp below, so Log calls are only routed here once
        // files can be written.
        appenderOpen(
            2, // 日志级别
            Xlog.AppednerModeAsync, // 异步模式
            cacheDir, // 缓存路径
            logPath, // 日志路径
            logFileName, // 日志前缀
            cacheDays, // 缓存保留天数
            "10e3ec7ffc830ea3572464d6f1fc2afe6fd59f18edeb4a01f7588242970986065d47dbb3eb0b8a36e7d76314c27ae0af96c25833431ce1fd56f40302b630855a" // 公钥
        )

        HttpClientHolder.installLogger(XlogHttpLogger())
        // From here on, Log calls are handled by this Xlog instance.
        Log.setLogImp(this)
    }
}
