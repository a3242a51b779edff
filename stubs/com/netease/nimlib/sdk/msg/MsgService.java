// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): messaging. Messages stay in this process: a sent message is
// stored (so recent sessions answer from it), succeeds, and is handed to the receive observers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private final List<IMMessage> messages = new ArrayList<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private String chattingAccount;

    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        message.setStatus(MsgStatusEnum.success);
        store(message);
        // This stub marks the message sent at once and hands it to the receive observers as if it
        // had arrived. The NIM SDK sends it to its server, and its receive observers report only
        // incoming messages.
        NimHost.receiveMessage.notifyAll(Collections.singletonList(message));
        return new InvocationFuture<>(null);
    }

    public synchronized InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        store(message);
        if (notify) {
            NimHost.receiveMessage.notifyAll(Collections.singletonList(message));
        }
        return new InvocationFuture<>(null);
    }

    public synchronized void updateIMMessage(IMMessage message) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            messages.set(index, message);
        }
    }

    public void deleteChattingHistory(IMMessage message) {
        deleteChattingHistory(message, false);
    }

    public synchronized void deleteChattingHistory(IMMessage message, boolean ignore) {
        int index = message == null ? -1 : indexOf(message.getUuid());
        if (index >= 0) {
            messages.remove(index);
        }
    }

    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        if (account != null) {
            unread.remove(account);
        }
    }

    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        unread.remove(account);
    }

    public synchronized RecentContact queryRecentContact(String account, SessionTypeEnum sessionType) {
        for (RecentContact contact : recentContacts()) {
            if (contact.getContactId() != null && contact.getContactId().equals(account)
                    && contact.getSessionType() == sessionType) {
                return contact;
            }
        }
        return null;
    }

    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts(int limit) {
        List<RecentContact> contacts = recentContacts();
        return new InvocationFuture<>(new ArrayList<>(contacts.subList(0, Math.min(limit, contacts.size()))));
    }

    private void store(IMMessage message) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            messages.set(index, message);
            return;
        }
        messages.add(message);
        String session = message.getSessionId();
        if (message.getDirect() == MsgDirectionEnum.In && session != null && !session.equals(chattingAccount)) {
            Integer count = unread.get(session);
            unread.put(session, count == null ? 1 : count + 1);
        }
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /** One entry per session, from its latest message, the latest session first. */
    private List<RecentContact> recentContacts() {
        Map<String, IMMessage> latest = new LinkedHashMap<>();
        for (IMMessage message : messages) {
            String key = message.getSessionType() + "/" + message.getSessionId();
            IMMessage known = latest.get(key);
            if (known == null || known.getTime() <= message.getTime()) {
                latest.put(key, message);
            }
        }
        List<IMMessage> ordered = new ArrayList<>(latest.values());
        Collections.sort(ordered, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        List<RecentContact> contacts = new ArrayList<>();
        for (IMMessage message : ordered) {
            Integer count = unread.get(message.getSessionId());
            contacts.add(new RecentContact(message, count == null ? 0 : count));
        }
        return contacts;
    }
}
