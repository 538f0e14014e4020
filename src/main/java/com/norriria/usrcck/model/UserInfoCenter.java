/*
 * Holds the current SdkUserInfo and GameRoleData in one shared instance created on the first
 * getInstance. Both references are null until set, and each setter replaces the earlier object
 * rather than merging into it.
 */
package com.norriria.usrcck.model;

/**
 * 当前登录用户与角色
 */
public class UserInfoCenter {
    private static UserInfoCenter instance;

    private SdkUserInfo sdkUserInfo;
    private GameRoleData gameRoleData;

    public static UserInfoCenter getInstance() {
        if (null == instance) {
            instance = new UserInfoCenter();
        }
        return instance;
    }

    public SdkUserInfo getSdkUserInfo() {
        return sdkUserInfo;
    }

    public void setSdkUserInfo(SdkUserInfo sdkUserInfo) {
        this.sdkUserInfo = sdkUserInfo;
    }

    public void setGameRoleData(GameRoleData gameRoleData) {
        this.gameRoleData = gameRoleData;
    }
}
