// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the fields of a user's profile.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name, AVATAR, SIGNATURE, GENDER, EMAIL, BIRTHDAY, MOBILE, EXTEND
}
