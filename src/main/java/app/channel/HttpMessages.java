/*
 * Defines the request and response types for the HTTP channels, the codec that carries them, and
 * the two interfaces a host implementation uses. UrlRequest and BodyRequest arrive from Flutter,
 * and JsonBody goes back. Each travels as a marker byte followed by a one-entry string map.
 * HttpApi receives decoded requests from HttpApiSetup, and an implementation uses ResultCallback
 * to hand back a JsonBody or a Throwable, which wrapError later turns into an error map.
 */
package app.channel;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP消息处理类，用于处理Flutter与原生Android之间的HTTP请求通信
 * 该类使用Pigeon框架生成，提供了标准化的HTTP请求接口
 */
public class HttpMessages {
    /**
     * 将Throwable转换为Flutter可识别的错误Map
     * @param error 要转换的异常对象
     * @return 包含错误信息的Map
     */
    static Map<String, Object> wrapError(Throwable error) {
        // The error shape matches the one in HostMessages. A RuntimeException with no message
        // gives message "java.lang.RuntimeException" and code "RuntimeException".
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", error.toString());
        errorMap.put("code", error.getClass().getSimpleName());
        errorMap.put("details", null);
        return errorMap;
    }

    /**
     * 请求体数据包装类
     * 用于封装POST或PUT请求中的请求体数据
     */
    public static class BodyRequest {
        // 请求体数据
        private String body;

        /**
         * 从Map对象创建BodyRequest实例
         * @param map 包含键值对的Map对象
         * @return 创建的BodyRequest实例
         */
        static BodyRequest fromMap(Map<String, Object> map) {
            BodyRequest pigeonResult = new BodyRequest();
            // A missing "body" key leaves the field null, and a value that is not a String throws
            // ClassCastException while decoding.
            Object body = map.get("body");
            pigeonResult.body = (String) body;
            return pigeonResult;
        }

        /**
         * 获取请求体数据
         * @return 请求体字符串
         */
        public String getBody() {
            return body;
        }

        /**
         * 将BodyRequest实例转换为Map对象
         * @return 包含请求体数据的Map对象
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            // The key has to equal the one fromMap reads, so the body survives a write and read.
            toMapResult.put("body", body);
            return toMapResult;
        }
    }

    /**
     * URL请求封装类
     * 用于封装请求的URL地址
     */
    public static class UrlRequest {
        // 请求的URL地址
        private String url;

        /**
         * 从Map对象创建UrlRequest实例
         * @param map 包含键值对的Map对象
         * @return 创建的UrlRequest实例
         */
        static UrlRequest fromMap(Map<String, Object> map) {
            UrlRequest pigeonResult = new UrlRequest();
            // The wire key here is "url", which differs from the "goUrl" key used by GoUrlRequest
            // on the common channels.
            Object url = map.get("url");
            pigeonResult.url = (String) url;
            return pigeonResult;
        }

        /**
         * 获取URL地址
         * @return URL地址字符串
         */
        public String getUrl() {
            return url;
        }

        /**
         * 将UrlRequest实例转换为Map对象
         * @return 包含URL地址的Map对象
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            toMapResult.put("url", url);
            return toMapResult;
        }
    }

    /**
     * HTTP响应JSON数据包装类
     * 用于封装响应的JSON数据
     */
    public static class JsonBody {
        // 响应中的JSON数据
        private String json;

        /**
         * 从Map对象创建JsonBody实例
         * @param map 包含键值对的Map对象
         * @return 创建的JsonBody实例
         */
        static JsonBody fromMap(Map<String, Object> map) {
            JsonBody pigeonResult = new JsonBody();
            // As with the request types, a missing "json" key yields a JsonBody with a null json.
            Object json = map.get("json");
            pigeonResult.json = (String) json;
            return pigeonResult;
        }

        /**
         * 设置响应JSON数据
         * @param setterArg 要设置的JSON数据
         */
        public void setJson(String setterArg) {
            // An implementation fills the response through this setter before passing it to
            // success(); a JsonBody left unset is sent with a null json.
            this.json = setterArg;
        }

        /**
         * 将JsonBody实例转换为Map对象
         * @return 包含JSON数据的Map对象
         */
        Map<String, Object> toMap() {
            Map<String, Object> toMapResult = new HashMap<>();
            // The key must match fromMap so that the json string keeps its value across the
            // channel.
            toMapResult.put("json", json);
            return toMapResult;
        }
    }

    /**
     * 自定义编解码器类
     * 用于在Flutter和原生Android之间序列化和反序列化HTTP请求相关数据
     */
    static class HttpCodec extends StandardMessageCodec {
        // 单例实例，用于全局使用同一个编解码器实例
        public static final HttpCodec INSTANCE = new HttpCodec();

        // 私有构造函数，确保单例模式
        private HttpCodec() {
        }

        /**
         * 根据类型字节和缓冲区读取对象
         * 该方法根据不同的类型字节读取相应类型的对象
         *
         * @param type   类型字节，用于标识要读取的对象类型
         * @param buffer 包含序列化数据的ByteBuffer
         * @return 根据类型读取到的对象，如果类型不匹配则调用父类方法
         */
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // The marker scheme matches HostCodec, but the mapping differs: 128 is JsonBody, 129
            // UrlRequest and 130 BodyRequest. Each case is compared as a signed byte, so 128 is
            // -128.
            switch (type) {
                // 处理JsonBody类型对象
                case (byte) 128:
                    // readValue first decodes the nested map that follows the marker, and fromMap
                    // then builds the object from it.
                    return JsonBody.fromMap((Map<String, Object>) readValue(buffer));
                // 处理UrlRequest类型对象
                case (byte) 129:
                    return UrlRequest.fromMap((Map<String, Object>) readValue(buffer));
                // 处理BodyRequest类型对象
                case (byte) 130:
                    return BodyRequest.fromMap((Map<String, Object>) readValue(buffer));
                default:
                    // Any other marker is a built-in standard codec type, such as the argument
                    // list itself.
                    return super.readValueOfType(type, buffer);
            }
        }

        /**
         * 根据对象类型将其写入输出流
         * 该方法会根据对象的具体类型写入不同的类型标识符
         *
         * @param stream 用于写入数据的输出流
         * @param value  要写入流的对象
         */
        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            // 处理JsonBody类型对象
            if (value instanceof JsonBody) {
                // The low eight bits of 128 are written as the single marker byte, followed by the
                // encoded map.
                stream.write(128);
                writeValue(stream, ((JsonBody) value).toMap());
            }
            // 处理UrlRequest类型对象
            else if (value instanceof UrlRequest) {
                stream.write(129);
                writeValue(stream, ((UrlRequest) value).toMap());
            }
            // 处理BodyRequest类型对象
            else if (value instanceof BodyRequest) {
                stream.write(130);
                writeValue(stream, ((BodyRequest) value).toMap());
            }
            // 其他类型交给父类处理
            else {
                // Values without a custom marker, including the reply map and error maps, use the
                // standard encoding.
                super.writeValue(stream, value);
            }
        }
    }

    /**
     * HTTP请求结果回调接口
     * 定义了成功和失败时的回调方法
     *
     * @param <T> 成功时返回的数据类型
     */
    public interface ResultCallback<T> {
        /**
         * 请求成功时的回调方法
         * @param reply 请求成功后返回的数据
         */
        void success(T reply);

        /**
         * 请求失败时的回调方法
         * @param error 请求失败时的异常信息
         */
        void error(Throwable error);
    }

    /**
     * HttpApi接口，定义HTTP请求相关的方法
     * 该接口通过Pigeon框架生成，规定了与Flutter通信所需的所有HTTP请求功能
     */
    public interface HttpApi {
        /**
         * 执行PUT请求
         * @param url     包含目标URL的请求对象
         * @param body    包含请求体数据的请求对象
         * @param result  PUT请求的回调处理对象
         */
        void put(UrlRequest url, BodyRequest body, ResultCallback<JsonBody> result);

        /**
         * 执行GET请求
         * @param url     包含目标URL的请求对象
         * @param result  GET请求的回调处理对象
         */
        void get(UrlRequest url, ResultCallback<JsonBody> result);

        /**
         * 执行POST请求
         * @param url     包含目标URL的请求对象
         * @param body    包含请求体数据的请求对象
         * @param result  POST请求的回调处理对象
         */
        void post(UrlRequest url, BodyRequest body, ResultCallback<JsonBody> result);
    }
}
