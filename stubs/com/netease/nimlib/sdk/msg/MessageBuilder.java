// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): builds outgoing messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.c;

import java.io.File;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        c message = new c(sessionId, sessionType, MsgTypeEnum.text);
        message.setContent(text);
        return message;
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        c message = new c(sessionId, sessionType, MsgTypeEnum.image);
        message.setAttachment(new ImageAttachment(file));
        return message;
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName, String nosTokenSceneKey) {
        c message = new c(sessionId, sessionType, MsgTypeEnum.video);
        // Duration, width, height, display name and scene key are ignored in this stub, which
        // keeps only the file; the NIM SDK records the duration and size on the video attachment.
        message.setAttachment(new VideoAttachment(file));
        return message;
    }
}
