// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): user profiles, kept in this process: updateUserInfo writes the
// signed-in account's profile, fetchUserInfo answers each account's name and avatar as the backend stand-in holds them (see NimHost;
// a profile written here stays as written, and an account the backend does not know answers a bare profile).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.NimHost;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<>();
    private final Set<String> written = new HashSet<>();

    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        InvocationFuture<List<NimUserInfo>> future = new InvocationFuture<>();
        NimHost.askAccounts(accounts, known -> {
            synchronized (this) {
                for (Map<String, Object> account : known) {
                    NimUserInfo user = users.computeIfAbsent(String.valueOf(account.get("accid")), NimUserInfo::new);
                    if (!written.contains(user.getAccount())) {
                        Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
                        fields.put(UserInfoFieldEnum.Name, account.get("name"));
                        fields.put(UserInfoFieldEnum.AVATAR, account.get("icon"));
                        user.update(fields);
                    }
                }
                List<NimUserInfo> result = new ArrayList<>();
                for (String account : accounts) {
                    result.add(users.computeIfAbsent(account, NimUserInfo::new));
                }
                future.answer(result);
            }
        });
        return future;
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
            written.add(account);
        }
        return new InvocationFuture<>(null);
    }
}
