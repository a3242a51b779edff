// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the attachment of a message.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment extends java.io.Serializable {
}
