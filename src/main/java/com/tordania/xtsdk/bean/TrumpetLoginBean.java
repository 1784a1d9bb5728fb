package com.tordania.xtsdk.bean;

/**
 * Reply of Trumpet/checkAccount: the entered sub-account's openId, token and trumpetToken.
 */
public class TrumpetLoginBean {

    private String openId;
    private String token;
    private String trumpetToken;

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }
}
