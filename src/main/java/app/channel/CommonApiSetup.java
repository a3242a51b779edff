/*
 * Binds four named Flutter message channels to one host-side HostApi implementation, and all four
 * use the HostMessages codec so custom request types are decoded on arrival. setUp registers a
 * handler on each channel, or clears it when the api is null. Each handler unpacks the argument
 * list, calls the matching interface method and answers with a map keyed "result" or "error".
 * Runtime exceptions and errors thrown by the implementation are caught and turned into an error
 * map by HostMessages.wrapError instead of escaping. getAccountInfo is asynchronous and answers
 * whenever the implementation invokes its callback.
 */
package app.channel;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * API设置类，用于配置和初始化与Flutter通信的通道
 * 该类使用Pigeon框架生成，将HostApi接口实现与对应的消息通道绑定
 */
public final class CommonApiSetup {

    /**
     * 获取编解码器实例
     * @return Flutter通信所需的编解码器实例
     */
    public static MessageCodec<Object> getCodec() {
        // Every channel here must use this instance, because its type bytes 128 to 130 are what
        // turn incoming bytes back into GoUrlRequest, JsonPayload and ToastRequest objects.
        return HostMessages.HostCodec.INSTANCE;
    }

    /**
     * 设置Flutter通信通道并绑定到HostApi实现
     *
     * @param binaryMessenger  二进制消息传递者，用于与Flutter通信
     * @param api              HostApi接口的具体实现，为null表示移除处理器
     */
    public static void setUp(BinaryMessenger binaryMessenger, HostMessages.HostApi api) {
        // 设置showToast通道
        {
            // The channel name must match the one the Flutter side sends on, or its messages reach
            // no handler; calling setUp again replaces the handler registered under the same name.
            BasicMessageChannel channel = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.PigeonCommonApi.showToast", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> handleShowToast(api, message, reply));
            } else {
                // A null api removes the handler, so this channel stops delivering messages to the
                // previous implementation.
                channel.setMessageHandler(null);
            }
        }
        // 设置getAccountInfo通道
        {
            BasicMessageChannel channel = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.PigeonCommonApi.getAccountInfo", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> handleGetAccountInfo(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        // 设置commandDispatcher通道
        {
            BasicMessageChannel channel = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.PigeonCommonApi.commandDispatcher", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> handleCommandDispatcher(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        // 设置isRelease通道
        {
            BasicMessageChannel channel = new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.PigeonCommonApi.isRelease", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> handleIsRelease(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }

    /**
     * 处理showToast消息
     * 从Flutter接收吐司消息显示请求并将其转发到具体的HostApi实现中进行显示
     *
     * @param api    HostApi接口的具体实现
     * @param message 来自Flutter的消息
     * @param reply   用于向Flutter发送回复的回调接口
     */
    public static void handleShowToast(HostMessages.HostApi api, Object message, BasicMessageChannel.Reply reply) {
        // The reply map carries a "result" entry on success or an "error" entry when something is
        // thrown.
        final Map<String, Object> wrapped = new HashMap<>();
        try {
            // The message is the positional argument list. A message that is not a list throws
            // ClassCastException, and an empty list throws IndexOutOfBoundsException; both are
            // caught below and sent back as an error.
            ArrayList<Object> args = (ArrayList<Object>) message;
            HostMessages.ToastRequest paramArg = (HostMessages.ToastRequest) args.get(0);
            // A null first argument is rejected here, so showToast on the implementation never
            // receives null.
            if (paramArg == null) {
                throw new NullPointerException("paramArg unexpectedly null.");
            }
            api.showToast(paramArg);
            // The call returns nothing, but the "result" key is still written with null so the
            // Flutter side can tell success apart from an error entry.
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            // Only unchecked throwables need catching, since no HostApi method declares a checked
            // exception. For the null check above, wrapError gives code "NullPointerException" and
            // message "java.lang.NullPointerException: paramArg unexpectedly null.".
            wrapped.put("error", HostMessages.wrapError(exception));
        }
        reply.reply(wrapped);
    }

    /**
     * 处理getAccountInfo消息
     * 从Flutter接收账户信息获取请求并将其转发到具体的HostApi实现中执行获取操作
     *
     * @param api    HostApi接口的具体实现
     * @param message 来自Flutter的消息
     * @param reply   用于向Flutter发送回复的回调接口
     */
    public static void handleGetAccountInfo(HostMessages.HostApi api, Object message, BasicMessageChannel.Reply reply) {
        // The callback below writes into this map, which is why it is final and created before the
        // call.
        final Map<String, Object> wrapped = new HashMap<>();
        try {
            // The message is not read, because the call takes no arguments. The Flutter reply is
            // sent from inside the callback, so it goes out only when the implementation calls
            // reply, on whatever thread it chooses.
            api.getAccountInfo(new HostMessages.Reply<HostMessages.JsonPayload>() {
                @Override
                public void reply(HostMessages.JsonPayload reply2) {
                    wrapped.put("result", reply2);
                    reply.reply(wrapped);
                }
            });
        } catch (Error | RuntimeException exception) {
            // The reply is sent inside the catch because this asynchronous path has no reply after
            // the try block.
            wrapped.put("error", HostMessages.wrapError(exception));
            reply.reply(wrapped);
        }
    }

    /**
     * 处理commandDispatcher消息
     * 从Flutter接收goUrl请求并将其转发到具体的HostApi实现中处理
     *
     * @param api    HostApi接口的具体实现
     * @param message 来自Flutter的消息
     * @param reply   用于向Flutter发送回复的回调接口
     */
    public static void handleCommandDispatcher(HostMessages.HostApi api, Object message, BasicMessageChannel.Reply reply) {
        final Map<String, Object> wrapped = new HashMap<>();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            // The unpacking matches showToast; the codec has already decoded the request from type
            // byte 128 into a GoUrlRequest.
            HostMessages.GoUrlRequest paramArg = (HostMessages.GoUrlRequest) args.get(0);
            if (paramArg == null) {
                throw new NullPointerException("paramArg unexpectedly null.");
            }
            api.openGoUrl(paramArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", HostMessages.wrapError(exception));
        }
        reply.reply(wrapped);
    }

    /**
     * 处理isRelease消息
     * 从Flutter接收发布状态查询请求并将其转发到具体的HostApi实现中检查发布状态
     *
     * @param api    HostApi接口的具体实现
     * @param message 来自Flutter的消息
     * @param reply   用于向Flutter发送回复的回调接口
     */
    public static void handleIsRelease(HostMessages.HostApi api, Object message, BasicMessageChannel.Reply reply) {
        final Map<String, Object> wrapped = new HashMap<>();
        try {
            // The Boolean is stored as returned, so a null from the implementation reaches Flutter
            // as a null result.
            Boolean output = api.isRelease();
            wrapped.put("result", output);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", HostMessages.wrapError(exception));
        }
        reply.reply(wrapped);
    }
}
