package com.tordania.xtsdk.bean;

/**
 * The user handed to the game on login: openId and token of the entered sub-account.
 */
public class XTSdkUser {

    private String openId;
    private String token;

    public XTSdkUser(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
