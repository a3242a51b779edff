/*
 * Creates a TextPlatformView for each embedded view that Flutter requests, passing the messenger
 * it was built with, the view id and the creation arguments. All views created by one factory
 * share that messenger.
 */
package app.platform.text;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * TextView视图工厂类
 * 负责创建TextPlatformView实例，用于在Flutter中创建原生TextView组件
 */
public class TextViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;

    /**
     * TextViewFactory的构造函数
     * 初始化工厂类并设置编码器
     *
     * @param messager 用于Flutter与原生平台通信的消息传递者
     */
    public TextViewFactory(BinaryMessenger messager) {
        // The standard codec decodes the creation arguments, so create receives plain values such
        // as the Map that TextPlatformView casts and reads.
        super(StandardMessageCodec.INSTANCE);
        messenger = messager;
    }

    /**
     * 创建TextPlatformView实例的方法
     * 当Flutter需要在界面上显示原生TextView时，会调用此方法
     *
     * @param context Android上下文对象
     * @param viewId 视图的唯一标识符
     * @param args 传递给视图的初始化参数
     *
     * @return 返回创建的TextPlatformView实例
     */
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Each call builds a separate view, and its channel is named by viewId.
        return new TextPlatformView(context, messenger, viewId, args);
    }
}
