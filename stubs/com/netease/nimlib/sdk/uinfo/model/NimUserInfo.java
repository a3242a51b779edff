// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): a user's profile, kept in this process.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.EnumMap;
import java.util.Map;

public class NimUserInfo implements java.io.Serializable {
    private final String account;
    private final Map<UserInfoFieldEnum, Object> fields = new EnumMap<>(UserInfoFieldEnum.class);

    public NimUserInfo(String account) {
        this.account = account;
    }

    public void update(Map<UserInfoFieldEnum, Object> values) {
        fields.putAll(values);
    }

    private String field(UserInfoFieldEnum key) {
        Object value = fields.get(key);
        return value == null ? null : value.toString();
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return field(UserInfoFieldEnum.Name);
    }

    public String getAvatar() {
        return field(UserInfoFieldEnum.AVATAR);
    }
}
