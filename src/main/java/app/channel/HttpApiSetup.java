/*
 * Registers GET, POST and PUT handlers on three named Flutter channels and routes each message to
 * an HttpMessages.HttpApi implementation. The HTTP codec is used so that URL and body arguments
 * arrive as UrlRequest and BodyRequest objects. Each handler checks its arguments, calls the
 * interface with a ResultCallback and replies when that callback reports success or an error. The
 * reply map holds a "result" entry with a JsonBody, or an "error" entry built by
 * HttpMessages.wrapError. Runtime exceptions and errors thrown while making the call are caught
 * and sent back the same way.
 */
package app.channel;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP API设置类，用于配置和初始化与Flutter通信的HTTP请求通道
 * 该类使用Pigeon框架生成，将HttpApi接口实现与对应的消息通道绑定
 */
public final class HttpApiSetup {

    /**
     * 获取编解码器实例
     * @return Flutter通信所需的HTTP消息编解码器实例
     */
    public static MessageCodec<Object> getCodec() {
        // This must be HttpCodec and not the HostMessages codec. Both use bytes 128 to 130, but
        // here 128 means JsonBody, 129 UrlRequest and 130 BodyRequest.
        return HttpMessages.HttpCodec.INSTANCE;
    }

    /**
     * 设置Flutter通信通道并绑定到HttpApi实现
     * 
     * @param binaryMessenger 二进制消息传递者，用于与Flutter通信
     * @param api             HttpApi接口的具体实现，为null表示移除处理器
     */
    public static void setUp(BinaryMessenger binaryMessenger, HttpMessages.HttpApi api) {
        {
            // Each name must match the Flutter side's channel name, and re-running setUp replaces
            // the handler registered under that name.
            BasicMessageChannel channel = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.PigeonHttpApi.get", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> handleGet(api, message, reply));
            } else {
                // A null api clears the handler for this method name.
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.PigeonHttpApi.post", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> handlePost(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel channel = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.PigeonHttpApi.put", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> handlePut(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    /**
     * 处理PUT请求消息
     * 从Flutter接收PUT请求并将其转发到具体的HttpApi实现中执行PUT请求操作
     *
     * @param api    HttpApi接口的具体实现
     * @param message 来自Flutter的消息
     * @param reply   用于向Flutter发送回复的回调接口
     */
    public static void handlePut(HttpMessages.HttpApi api, Object message, BasicMessageChannel.Reply reply) {
        // Both callback methods below write into this map, so it is final and created before the
        // call.
        final Map<String, Object> wrapped = new HashMap<>();
        try {
            // Arguments are positional: index 0 holds the URL request and index 1 the body. A list
            // shorter than two throws IndexOutOfBoundsException, which is caught below and
            // returned as an error.
            ArrayList<Object> args = (ArrayList<Object>) message;
            HttpMessages.UrlRequest paramsArg = (HttpMessages.UrlRequest) args.get(0);
            if (paramsArg == null) {
                throw new NullPointerException("paramsArg unexpectedly null.");
            }
            // The body is checked separately so that the error message says which argument was
            // null.
            HttpMessages.BodyRequest bodyArg = (HttpMessages.BodyRequest) args.get(1);
            if (bodyArg == null) {
                throw new NullPointerException("bodyArg unexpectedly null.");
            }
            // The reply is sent from the callback: success stores the JsonBody under "result", and
            // error stores a wrapped error under "error".
            api.put(paramsArg, bodyArg, new HttpMessages.ResultCallback<HttpMessages.JsonBody>() {
                @Override
                public void success(HttpMessages.JsonBody reply2) {
                    wrapped.put("result", reply2);
                    reply.reply(wrapped);
                }

                @Override
                public void error(Throwable error) {
                    // Failures the implementation reports later use the same error shape as thrown
                    // ones; an IOException, for example, gives code "IOException".
                    wrapped.put("error", HttpMessages.wrapError(error));
                    reply.reply(wrapped);
                }
            });
        } catch (Error | RuntimeException exception) {
            // Only exceptions thrown during the api.put call land here. Failures reported
            // afterwards go through error() instead.
            wrapped.put("error", HttpMessages.wrapError(exception));
            reply.reply(wrapped);
        }
    }

    /**
     * 处理GET请求消息
     * 从Flutter接收GET请求并将其转发到具体的HttpApi实现中执行GET请求操作
     *
     * @param api    HttpApi接口的具体实现
     * @param message 来自Flutter的消息
     * @param reply   用于向Flutter发送回复的回调接口
     */
    public static void handleGet(HttpMessages.HttpApi api, Object message, BasicMessageChannel.Reply reply) {
        final Map<String, Object> wrapped = new HashMap<>();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            // GET carries only the URL request at index 0, so no body is read.
            HttpMessages.UrlRequest paramsArg = (HttpMessages.UrlRequest) args.get(0);
            if (paramsArg == null) {
                throw new NullPointerException("paramsArg unexpectedly null.");
            }
            // As with PUT, nothing is sent to Flutter until the implementation calls success or
            // error.
            api.get(paramsArg, new HttpMessages.ResultCallback<HttpMessages.JsonBody>() {
                @Override
                public void success(HttpMessages.JsonBody reply2) {
                    wrapped.put("result", reply2);
                    reply.reply(wrapped);
                }

                @Override
                public void error(Throwable error) {
                    wrapped.put("error", HttpMessages.wrapError(error));
                    reply.reply(wrapped);
                }
            });
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", HttpMessages.wrapError(exception));
            reply.reply(wrapped);
        }
    }

    /**
     * 处理POST请求消息
     * 从Flutter接收POST请求并将其转发到具体的HttpApi实现中执行POST请求操作
     *
     * @param api    HttpApi接口的具体实现
     * @param message 来自Flutter的消息
     * @param reply   用于向Flutter发送回复的回调接口
     */
    public static void handlePost(HttpMessages.HttpApi api, Object message, BasicMessageChannel.Reply reply) {
        final Map<String, Object> wrapped = new HashMap<>();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            HttpMessages.UrlRequest paramsArg = (HttpMessages.UrlRequest) args.get(0);
            if (paramsArg == null) {
                throw new NullPointerException("paramsArg unexpectedly null.");
            }
            // POST unpacks its arguments exactly as PUT does, with the body at index 1.
            HttpMessages.BodyRequest bodyArg = (HttpMessages.BodyRequest) args.get(1);
            if (bodyArg == null) {
                throw new NullPointerException("bodyArg unexpectedly null.");
            }
            // Only the interface method differs from handlePut, and the reply envelope is the
            // same.
            api.post(paramsArg, bodyArg, new HttpMessages.ResultCallback<HttpMessages.JsonBody>() {
                @Override
                public void success(HttpMessages.JsonBody reply2) {
                    wrapped.put("result", reply2);
                    reply.reply(wrapped);
                }

                @Override
                public void error(Throwable error) {
                    wrapped.put("error", HttpMessages.wrapError(error));
                    reply.reply(wrapped);
                }
            });
        } catch (Error | RuntimeException exception) {
            // A synchronous failure from post is answered at once, with the same error map shape.
            wrapped.put("error", HttpMessages.wrapError(exception));
            reply.reply(wrapped);
        }
    }
}
