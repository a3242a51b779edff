// Stand-in for the ThinkingData analytics SDK (an analytics service, not rebuilt; nothing is sent): the type of a record (the SDK's own class name, as the SDK's
// OooO00o_2 calls it): a() is the type's name, b() whether it is a tracked event.
package cn.thinkingdata.android.utils;

public enum Oooo000_2 {
    TRACK("track", true),
    USER_SET("user_set", false),
    USER_SET_ONCE("user_setOnce", false),
    USER_ADD("user_add", false),
    USER_UNSET("user_unset", false),
    USER_DEL("user_del", false);

    private final String type;
    private final boolean track;

    Oooo000_2(String type, boolean track) {
        this.type = type;
        this.track = track;
    }

    public String a() {
        return type;
    }

    public boolean b() {
        return track;
    }
}
