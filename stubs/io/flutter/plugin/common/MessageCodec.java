// Stand-in for the Flutter embedding (the engine is not rebuilt; no Dart runs): encodes and decodes channel messages.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
