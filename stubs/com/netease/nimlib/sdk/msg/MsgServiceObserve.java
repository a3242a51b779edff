// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): observers of received messages and custom notifications.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgServiceObserve {
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NimHost.receiveMessage.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        NimHost.customNotification.register(observer, register);
    }
}
