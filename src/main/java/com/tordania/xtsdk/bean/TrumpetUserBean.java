/*
 * Pairs a remark string with a trumpet token; the constructor sets both and setters can replace
 * them, and nothing checks that either is present or non-empty.
 */
package com.tordania.xtsdk.bean;

public class TrumpetUserBean {

    private String remark;
    private String trumpetToken;

    public TrumpetUserBean(String remark, String trumpetToken) {
        this.remark = remark;
        this.trumpetToken = trumpetToken;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    public void setTrumpetToken(String trumpetToken) {
        this.trumpetToken = trumpetToken;
    }
}
