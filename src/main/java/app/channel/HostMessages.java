/*
 * Defines the data types exchanged over the common channels, the callback and host interfaces, and
 * a codec that carries each data type as a tagged map. On write, an object becomes a marker byte
 * followed by its toMap() result; on read, the marker selects the matching fromMap(). wrapError
 * builds the error map that the channel handlers send back. CommonApiSetup dispatches decoded
 * messages to HostApi.
 */
package app.channel;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 主机消息处理类，用于处理Flutter与原生Android之间的通信
 * 该类使用Pigeon框架生成，定义了应用内的各种关键消息类型和通信接口
 */
public class HostMessages {
    /**
     * 将Throwable转换为Flutter可识别的错误Map
     * @param error 要转换的异常对象
     * @return 包含错误信息的Map
     */
    static Map<String, Object> wrapError(Throwable error) {
        // The keys "code", "message" and "details" form the error shape every handler here
        // returns. For an IllegalStateException("x") this gives code "IllegalStateException" and
        // message "java.lang.IllegalStateException: x", with details left null.
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", error.toString());
        errorMap.put("code", error.getClass().getSimpleName());
        errorMap.put("details", null);
        return errorMap;
    }

    /**
     * JSON数据包装类
     * 用于封装JSON字符串数据
     */
    public static class JsonPayload {
        // JSON字符串数据
        private String json;

        /**
         * 从Map对象创建JsonPayload实例
         * @param map 包含键值对的Map对象
         * @return 创建的JsonPayload实例
         */
        static JsonPayload fromMap(Map<String, Object> map) {
            JsonPayload pigeonResult = new JsonPayload();
            // A missing "json" key leaves the field null, and a value that is not a String throws
            // ClassCastException during decoding.
            Object json = map.get("json");
            pigeonResult.json = (String) json;
            return pigeonResult;
        }

        /**
         * 设置JSON字符串数据
         * @param setterArg 要设置的JSON字符串
         */
        public void setJson(String setterArg) {
            this.json = setterArg;
        }

        /**
         * 将JsonPayload实例转换为Map对象
         * @return 包含JSON字符串的Map对象
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            // The key must match the one fromMap reads, so a payload written and read back keeps
            // its json.
            toMapResult.put("json", json);
            return toMapResult;
        }
    }

    /**
     * 吐司消息请求类
     * 用于封装要显示的吐司消息内容
     */
    public static class ToastRequest {
        // 吐司消息内容
        private String content;

        /**
         * 从Map对象创建ToastRequest实例
         * @param map 包含键值对的Map对象
         * @return 创建的ToastRequest实例
         */
        static ToastRequest fromMap(Map<String, Object> map) {
            ToastRequest pigeonResult = new ToastRequest();
            Object content = map.get("content");
            // As with JsonPayload, a missing "content" key leaves the field null.
            pigeonResult.content = (String) content;
            return pigeonResult;
        }

        /**
         * 获取吐司消息内容
         * @return 吐司消息内容字符串
         */
        public String getContent() {
            return content;
        }

        /**
         * 将ToastRequest实例转换为Map对象
         * @return 包含吐司消息内容的Map对象
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("content", content);
            return toMapResult;
        }
    }

    /**
     * 跳转URL请求类
     * 用于封装要跳转的URL
     */
    public static class GoUrlRequest {
        // 目标URL地址
        private String url;

        /**
         * 从Map对象创建GoUrlRequest实例
         * @param map 包含键值对的Map对象
         * @return 创建的GoUrlRequest实例
         */
        static GoUrlRequest fromMap(Map<String, Object> map) {
            GoUrlRequest pigeonResult = new GoUrlRequest();
            // The wire key is "goUrl", not "url". fromMap and toMap use the same key, and the
            // other end of the channel has to use it as well.
            Object url = map.get("goUrl");
            pigeonResult.url = (String) url;
            return pigeonResult;
        }

        /**
         * 获取目标URL地址
         * @return 目标URL地址字符串
         */
        public String getUrl() {
            return url;
        }

        /**
         * 将GoUrlRequest实例转换为Map对象
         * @return 包含URL地址的Map对象
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("goUrl", url);
            return toMapResult;
        }
    }

    /**
     * 自定义编解码器类
     * 用于在Flutter和原生Android之间序列化和反序列化消息
     */
    static class HostCodec extends StandardMessageCodec {
        // 单例实例，用于全局使用同一个编解码器实例
        public static final HostCodec INSTANCE = new HostCodec();

        // 私有构造函数，确保单例模式
        private HostCodec() {
        }

        /**
         * 根据类型字节和缓冲区读取对象
         * 该方法根据不同的类型字节读取相应类型的对象
         *
         * @param type 类型字节，用于标识要读取的对象类型
         * @param buffer 包含序列化数据的ByteBuffer
         * @return 根据类型读取到的对象，如果类型不匹配则调用父类方法
         */
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // The marker byte picks a custom type; every other value falls through to the standard
            // codec.
            switch (type) {
                // 处理GoUrlRequest类型对象
                case (byte) 128:
                    // readValue decodes the map that follows the marker, and fromMap rebuilds the
                    // object. The marker is read as a signed byte, so the 128 written on the other
                    // side arrives as -128, which (byte) 128 matches; 129 and 130 arrive as -127
                    // and -126.
                    return GoUrlRequest.fromMap((Map<String, Object>) readValue(buffer));
                // 处理JsonPayload类型对象
                case (byte) 129:
                    return JsonPayload.fromMap((Map<String, Object>) readValue(buffer));
                // 处理ToastRequest类型对象
                case (byte) 130:
                    return ToastRequest.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    // Unknown markers belong to the standard codec's built-in types, such as
                    // lists, maps, strings and numbers.
                    return super.readValueOfType(type, buffer);
            }
        }

        /**
         * 根据对象类型将其写入输出流
         * 该方法会根据对象的具体类型写入不同的类型标识符
         *
         * @param stream 用于写入数据的输出流
         * @param value 要写入流的对象
         */
        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            // 处理GoUrlRequest类型对象
            if (value instanceof GoUrlRequest) {
                // ByteArrayOutputStream.write keeps only the low eight bits, so 128 goes out as
                // one byte. These markers must differ from the standard codec's own type tags and
                // must match the switch in readValueOfType.
                stream.write(128);
                // The object's map is written through writeValue again, so the standard codec
                // encodes the map and its string.
                writeValue(stream, ((GoUrlRequest) value).toMap());
            }
            // 处理JsonPayload类型对象
            else if (value instanceof JsonPayload) {
                stream.write(129);
                writeValue(stream, ((JsonPayload) value).toMap());
            }
            // 处理ToastRequest类型对象
            else if (value instanceof ToastRequest) {
                stream.write(130);
                writeValue(stream, ((ToastRequest) value).toMap());
            }
            // 其他类型交给父类处理
            else {
                // Lists, maps, strings and the other built-in values, including the argument lists
                // and reply maps, are written by the standard codec.
                super.writeValue(stream, value);
            }
        }
    }

    /**
     * 回调接口，用于异步返回结果
     * 定义了回调结果的标准方法，可用于处理异步操作的回调
     *
     * @param <T> 回调结果值的类型
     */
    public interface Reply<T> {
        /**
         * 处理回调结果
         * @param reply 回调返回的结果值
         */
        void reply(T reply);
    }

    /**
     * HostApi接口，定义主机应用可实现的功能方法
     * 该接口通过Pigeon框架生成，规定了主机应用需要实现的所有功能
     */
    public interface HostApi {

        /**
         * The channel handler calls this with a non-null request and answers Flutter with a null
         * result once it returns.
         */
        void showToast(ToastRequest param);

        /**
         * Flutter receives its answer only when the implementation calls the callback, so an
         * implementation that never calls it leaves the request unanswered.
         */
        void getAccountInfo(Reply<JsonPayload> callback);

        /**
         * 处理commandDispatcher指令
         *
         * @param param 包含goUrl的请求对象
         */
        void openGoUrl(GoUrlRequest param);

        /**
         * 判断应用是否为发布版本
         *
         * @return 如果是发布版本返回true，否则返回false
         */
        Boolean isRelease();
    }
}
