/*
 * Connects the storage interface to eight named message channels. setUp registers one handler per
 * operation, and each handler forwards to a static method. Each method unpacks the decoded
 * argument list, calls the matching interface method and replies with a list. On success the list
 * holds the result at index 0; on any throwable it holds the three elements built by
 * PigeonUtils.wrapError, so the caller tells the two apart by size. The argument positions each
 * method reads must match the order the sending side packs them in.
 */
package app.channel2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.channel2.PigeonUtils.SharedPreferencesApi;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;

public final class SharedPreferencesApiSetup {
    @NonNull
    public static MessageCodec<Object> messageCodec() {
        return new StandardMessageCodec();
    }

    /**
     * The only argument is the key at index 0. The argument casts run outside the try, so only
     * exceptions raised by the interface call itself become an error reply.
     */
    public static void handleRemove(SharedPreferencesApi sharedPreferencesApi, Object obj, BasicMessageChannel.Reply reply) {
        ArrayList arrayList = new ArrayList();
        String key = (String) ((ArrayList) obj).get(0);
        try {
            arrayList.add(0, sharedPreferencesApi.remove(key));
        } catch (Throwable th) {
            arrayList = PigeonUtils.wrapError(th);
        }
        reply.reply(arrayList);
    }

    /**
     * Index 0 holds the key and index 1 holds the Boolean value. The reply carries whatever
     * Boolean the implementation returns.
     */
    public static void handleSetBool(SharedPreferencesApi sharedPreferencesApi, Object obj, BasicMessageChannel.Reply reply) {
        ArrayList<Object> arrayList = new ArrayList<>();
        ArrayList arrayList2 = (ArrayList) obj;
        String key = (String) arrayList2.get(0);
        Boolean value = (Boolean) arrayList2.get(1);
        try {
            arrayList.add(0, sharedPreferencesApi.setBool(key, value));
        } catch (Throwable th) {
            arrayList = PigeonUtils.wrapError(th);
        }
        reply.reply(arrayList);
    }

    /**
     * Index 0 holds the key and index 1 holds the String value, passed through unchanged.
     */
    public static void handleSetString(SharedPreferencesApi sharedPreferencesApi, Object obj, BasicMessageChannel.Reply reply) {
        ArrayList<Object> arrayList = new ArrayList<>();
        ArrayList arrayList2 = (ArrayList) obj;
        String key = (String) arrayList2.get(0);
        String value = (String) arrayList2.get(1);
        try {
            arrayList.add(0, sharedPreferencesApi.setString(key, value));
        } catch (Throwable th) {
            arrayList = PigeonUtils.wrapError(th);
        }
        reply.reply(arrayList);
    }

    /**
     * Index 1 must arrive as a Double, since the codec keeps floating-point numbers in that type.
     */
    public static void handleSetDouble(SharedPreferencesApi sharedPreferencesApi, Object obj, BasicMessageChannel.Reply reply) {
        ArrayList<Object> arrayList = new ArrayList<>();
        ArrayList arrayList2 = (ArrayList) obj;
        String key = (String) arrayList2.get(0);
        Double value = (Double) arrayList2.get(1);
        try {
            arrayList.add(0, sharedPreferencesApi.setDouble(key, value));
        } catch (Throwable th) {
            arrayList = PigeonUtils.wrapError(th);
        }
        reply.reply(arrayList);
    }

    public static void handleSetInt(SharedPreferencesApi sharedPreferencesApi, Object obj, BasicMessageChannel.Reply reply) {
        ArrayList<Object> arrayList = new ArrayList<>();
        ArrayList arrayList2 = (ArrayList) obj;
        String key = (String) arrayList2.get(0);
        // The value is read as Number rather than Long so that the cast succeeds for either
        // integer width.
        Number number = (Number) arrayList2.get(1);
        try {
            // The codec may deliver the value as Integer or Long
            Long value = number == null ? null : Long.valueOf(number.longValue());
            arrayList.add(0, sharedPreferencesApi.setInt(key, value));
        } catch (Throwable th) {
            arrayList = PigeonUtils.wrapError(th);
        }
        reply.reply(arrayList);
    }

    /**
     * Index 1 is a raw List, and its elements are not checked to be strings before they are handed
     * to setStringList.
     */
    public static void handleSetStringList(SharedPreferencesApi sharedPreferencesApi, Object obj, BasicMessageChannel.Reply reply) {
        ArrayList<Object> arrayList = new ArrayList<>();
        ArrayList arrayList2 = (ArrayList) obj;
        String key = (String) arrayList2.get(0);
        List list = (List) arrayList2.get(1);
        try {
            arrayList.add(0, sharedPreferencesApi.setStringList(key, list));
        } catch (Throwable th) {
            arrayList = PigeonUtils.wrapError(th);
        }
        reply.reply(arrayList);
    }

    /**
     * Index 0 is passed as the interface's storageKey argument. Index 1 is the optional filter
     * list, which may be null.
     */
    public static void handleClear(SharedPreferencesApi sharedPreferencesApi, Object obj, BasicMessageChannel.Reply reply) {
        ArrayList<Object> arrayList = new ArrayList<>();
        ArrayList arrayList2 = (ArrayList) obj;
        String prefix = (String) arrayList2.get(0);
        List list = (List) arrayList2.get(1);
        try {
            arrayList.add(0, sharedPreferencesApi.clear(prefix, list));
        } catch (Throwable th) {
            arrayList = PigeonUtils.wrapError(th);
        }
        reply.reply(arrayList);
    }

    /**
     * Passing null for the api removes the handler from every channel. All channels share one
     * background task queue, so handlers run off the platform thread, one at a time, in the order
     * their messages arrive.
     */
    public static void setUp(@NonNull BinaryMessenger binaryMessenger, @Nullable SharedPreferencesApi sharedPreferencesApi) {
        // One queue is created per setUp call and shared by all eight channels below. Calling
        // setUp again creates a fresh queue for the newly registered handlers.
        BinaryMessenger.TaskQueue taskQueue = binaryMessenger.makeBackgroundTaskQueue();
        // The channel name is the only link to the sending side, so each string must match the
        // name the caller sends on exactly.
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SharedPreferencesApi.remove", messageCodec(), taskQueue);
        if (sharedPreferencesApi != null) {
            // The lambda captures the api instance, so that instance stays reachable for as long
            // as the handler is registered.
            channel.setMessageHandler((obj, reply) -> {
                handleRemove(sharedPreferencesApi, obj, reply);
            });
        } else {
            channel.setMessageHandler(null);
        }
        // Reassigning the variable does not affect the earlier channel, because its handler is
        // already registered with the messenger under its own name.
        channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SharedPreferencesApi.setBool", messageCodec(), taskQueue);
        if (sharedPreferencesApi != null) {
            channel.setMessageHandler((obj, reply) -> {
                handleSetBool(sharedPreferencesApi, obj, reply);
            });
        } else {
            channel.setMessageHandler(null);
        }
        channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SharedPreferencesApi.setString", messageCodec(), taskQueue);
        if (sharedPreferencesApi != null) {
            channel.setMessageHandler((obj, reply) -> {
                handleSetString(sharedPreferencesApi, obj, reply);
            });
        } else {
            channel.setMessageHandler(null);
        }
        channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SharedPreferencesApi.setInt", messageCodec(), taskQueue);
        if (sharedPreferencesApi != null) {
            channel.setMessageHandler((obj, reply) -> {
                handleSetInt(sharedPreferencesApi, obj, reply);
            });
        } else {
            channel.setMessageHandler(null);
        }
        channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SharedPreferencesApi.setDouble", messageCodec(), taskQueue);
        if (sharedPreferencesApi != null) {
            channel.setMessageHandler((obj, reply) -> {
                handleSetDouble(sharedPreferencesApi, obj, reply);
            });
        } else {
            channel.setMessageHandler(null);
        }
        channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SharedPreferencesApi.setStringList", messageCodec(), taskQueue);
        if (sharedPreferencesApi != null) {
            channel.setMessageHandler((obj, reply) -> {
                handleSetStringList(sharedPreferencesApi, obj, reply);
            });
        } else {
            channel.setMessageHandler(null);
        }
        channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SharedPreferencesApi.clear", messageCodec(), taskQueue);
        if (sharedPreferencesApi != null) {
            channel.setMessageHandler((obj, reply) -> {
                handleClear(sharedPreferencesApi, obj, reply);
            });
        } else {
            channel.setMessageHandler(null);
        }
        // getAll is registered last; the registration order does not affect how messages are
        // routed.
        channel = new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.SharedPreferencesApi.getAll", messageCodec(), taskQueue);
        if (sharedPreferencesApi != null) {
            channel.setMessageHandler((obj, reply) -> {
                handleGetAll(sharedPreferencesApi, obj, reply);
            });
        } else {
            channel.setMessageHandler(null);
        }
    }

    /**
     * Takes the same two arguments as handleClear, but the reply's index 0 is the Map returned by
     * getAll, which the codec encodes as a map.
     */
    public static void handleGetAll(SharedPreferencesApi sharedPreferencesApi, Object obj, BasicMessageChannel.Reply reply) {
        ArrayList<Object> arrayList = new ArrayList<>();
        ArrayList arrayList2 = (ArrayList) obj;
        String prefix = (String) arrayList2.get(0);
        List list = (List) arrayList2.get(1);
        try {
            arrayList.add(0, sharedPreferencesApi.getAll(prefix, list));
        } catch (Throwable th) {
            arrayList = PigeonUtils.wrapError(th);
        }
        reply.reply(arrayList);
    }
}
