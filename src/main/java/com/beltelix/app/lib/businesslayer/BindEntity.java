/*
 * Holds a user's identity on an outside platform: the platform id, nickname and avatar path. It is
 * a serializable value object with plain accessors and no validation.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class BindEntity implements Serializable {
    private static final long serialVersionUID = 186615L;

    String mPlatformId;// 平台上的id
    String mNickname;// 平台上的昵称
    String mAvatarPath;// 平台上的头像

    /**
     * Every field starts as an empty string, so none is null unless a setter or the other
     * constructor passes null.
     */
    public BindEntity() {
        this.mPlatformId = "";
        this.mNickname = "";
        this.mAvatarPath = "";
    }

    /**
     * Arguments come in the order id, name, avatar path, matching the field order.
     */
    public BindEntity(String id, String name, String avatarPath) {
        this.mPlatformId = id;
        this.mNickname = name;
        this.mAvatarPath = avatarPath;
    }

    public String getAvatarPath() {
        return mAvatarPath;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getPlatformId() {
        return mPlatformId;
    }

    public void setAvatarPath(String path) {
        this.mAvatarPath = path;
    }

    public void setNickname(String name) {
        this.mNickname = name;
    }

    public void setPlatformId(String id) {
        this.mPlatformId = id;
    }

    @Override
    public String toString() {
        return "BindEntity{" +
                "mPlatformId=" + mPlatformId +
                ",mNickname=" + mNickname +
                ",mAvatarPath=" + mAvatarPath +
                "}";
    }
}
