package app.net;

import java.util.Map;

/**
 * 网络请求头提供者接口
 * 用于在发送网络请求时动态提供请求头信息
 */
public interface HeadersProvider {
    /**
     * 根据请求路径获取请求头信息
     *
     * @param path 请求的API路径，用于区分不同的请求场景
     * @return 包含请求头键值对的Map对象
     */
    Map<String, String> getHeaders(String path);
}
