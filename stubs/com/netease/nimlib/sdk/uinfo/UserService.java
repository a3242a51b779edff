// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): user profiles, kept in this process: updateUserInfo writes the
// signed-in account's profile, fetchUserInfo answers with the profiles known (a bare one for others).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<>();

    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo user = users.get(account);
            if (user == null) {
                user = new NimUserInfo(account);
                users.put(account, user);
            }
            result.add(user);
        }
        return new InvocationFuture<>(result);
    }

    public synchronized InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        String account = NimHost.account;
        if (account != null) {
            NimUserInfo user = users.get(account);
            if (user == null) {
                user = new NimUserInfo(account);
                users.put(account, user);
            }
            user.update(fields);
        }
        return new InvocationFuture<>(null);
    }
}
