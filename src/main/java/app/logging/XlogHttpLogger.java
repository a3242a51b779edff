package app.logging;

import com.tencent.mars.xlog.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Xlog日志记录器，用于记录HTTP请求和响应
 */
public class XlogHttpLogger extends Log implements HttpLoggingInterceptor.Logger {

    /**
     * OkHttp3的HttpLoggingInterceptor.Logger实现方法
     * 用于接收和记录HTTP请求和响应的日志信息
     *
     * @param message 要记录的日志消息
     */
    @Override
    public void log(String message) {
        // Each OkHttp log line goes to Xlog at info level under one fixed tag, with the
        // HTTPS=====| prefix.
        Log.i("HttpLoggingInterceptor.Logger", "HTTPS=====|" + message);
    }

    /**
     * 记录信息级别的日志
     * 这是一个静态方法，用于记录普通信息级别的日志
     *
     * @param tag 日志标签，用于标识日志来源
     * @param msg 日志消息内容
     */
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
