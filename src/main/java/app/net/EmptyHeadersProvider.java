package app.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 空请求头提供者实现类
 * 实现了HeadersProvider接口，提供空的请求头配置
 */
public class EmptyHeadersProvider implements HeadersProvider {
    /**
     * 根据请求路径获取请求头信息
     * 此实现总是返回空的HashMap
     *
     * @param path 请求的API路径（此实现中不使用该参数）
     * @return 返回空的Map对象，表示不需要添加任何请求头
     */
    @Override
    public Map<String, String> getHeaders(String path) {
        // A new mutable map on each call; callers may add entries without affecting later calls.
        return new HashMap<>();
    }
}
