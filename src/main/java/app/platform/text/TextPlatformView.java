/*
 * Wraps a native TextView so Flutter can embed it, and keeps a per-view method channel for
 * restyling it later. The constructor applies the creation arguments, centres the view and
 * registers itself on a channel named after the view id. A "setParams" call reapplies a map of the
 * same shape through applyParams, and dispose removes the channel handler.
 */
package app.platform.text;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

/**
 * 平台视图类，用于在Flutter中创建和管理原生TextView组件
 * TextPlatformView实现了PlatformView接口和MethodChannel的方法调用回调接口，
 * 作为Flutter与Android原生组件之间的桥梁，允许Flutter应用在Android平台上使用原生TextView组件。
 */
public class TextPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    /** 原生TextView组件实例 */
    private final TextView textView;

    /** Flutter与原生平台通信的MethodChannel实例 */
    private final MethodChannel channel;

    /**
     * TextPlatformView的构造函数
     * 初始化原生TextView组件并设置与Flutter通信的MethodChannel
     *
     * @param context 应用上下文对象，用于创建原生组件
     * @param messenger Flutter与原生平台通信的消息传递者
     * @param id 平台视图的唯一标识符，用于区分不同的视图实例
     * @param arguments Flutter传递过来的初始化参数，通常包含文本内容和样式信息
     */
    TextPlatformView(Context context, BinaryMessenger messenger, int id, Object arguments) {
        // The view has to exist before applyParams runs, because applyParams writes to it.
        textView = new TextView(context);
        // 从Flutter传入的参数中提取文本内容和样式信息
        applyParams((Map) arguments);

        // 设置TextView的布局参数，使其居中显示
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        textView.setLayoutParams(params1);

        // 创建与Flutter通信的MethodChannel
        channel = new MethodChannel(messenger, JiwuMowanPlugin.PLUGIN_NAME + "/textview_" + id);
        // The channel name ends in the view id, so id 3 gives "/textview_3". Each embedded view
        // gets its own channel, and calls reach only their own TextView.
        channel.setMethodCallHandler(this);
    }

    /** Text, size, colour and line limit from the Flutter side's params, at creation and on setParams. */
    private void applyParams(Map params) {
        // The keys text, fontSize and fontColor are required. fontSize must arrive as an integer,
        // because unboxing a missing value throws NullPointerException. fontColor must be a string
        // that Color.parseColor accepts, such as "#FF0000", or it throws IllegalArgumentException.
        String text = (String) params.get("text");
        int fontSize = (int) params.get("fontSize");
        String fontColor = (String) params.get("fontColor");

        // 配置原生TextView组件
        textView.setText(text);
        // setTextSize with one argument treats the number as scaled pixels.
        textView.setTextSize(fontSize);
        textView.setTextColor(Color.parseColor(fontColor));

        // 设置最大行数限制（如果提供）
        Object maxlines = params.get("maxlines");
        // Without maxlines the earlier line limit stays in place, which matters when setParams is
        // called on an existing view.
        if (maxlines != null) {
            Integer maxLs = (Integer) maxlines;
            textView.setMaxLines(maxLs);
            // 当最大行数为1时，设置为单行模式并启用省略号
            if (maxLs == 1) {
                // Only a limit of 1 switches to single-line mode with an ellipsis at the end;
                // larger limits just cap the number of lines.
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * Flutter方法调用回调（通过MethodChannel发送的方法调用）。
     * @param call 解析后的 MethodCall（包含方法名和参数）。
     * @param result 结果处理器，用于返回成功/错误/不实现消息。
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            case "setParams":
                // The arguments must carry the same required keys as the creation map, and success
                // is reported only after they have been applied.
                applyParams((Map) call.arguments);
                result.success(null);
                break;
            default:
                // Any method name other than "setParams" is answered with notImplemented.
                result.notImplemented();
                break;
        }
    }


    /**
     * 返回与此平台视图关联的原生View实例
     * @return 原生TextView组件实例
     */
    @Override
    public View getView() {
        return textView;
    }

    /**
     * 释放平台视图占用的资源
     * 当Flutter端不再需要该视图时调用此方法
     */
    @Override
    public void dispose() {
        // Removing the handler stops calls on this view's channel from reaching a disposed view.
        channel.setMethodCallHandler(null);
    }
}
