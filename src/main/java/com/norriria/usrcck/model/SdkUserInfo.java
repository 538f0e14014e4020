/*
 * Holds one uid string, which is null until setUid is called.
 */
package com.norriria.usrcck.model;

/**
 * SDK 登录用户
 */
public class SdkUserInfo {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
