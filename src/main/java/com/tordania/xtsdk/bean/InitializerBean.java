/*
 * Carries the SDK start-up configuration as plain data: several URL strings, a title, a login
 * mode, a notice with its image fields and an optional update record. Values go in all at once
 * through the thirteen-argument constructor or one by one through setters, and come out only
 * through getters, with no checks or conversions on the way. The nested UpGame record holds an
 * update link and an integer flag. kfcode is the one field the constructor does not take, so it
 * stays null until setKfcode is called.
 */
package com.tordania.xtsdk.bean;

import com.google.gson.annotations.SerializedName;

public class InitializerBean {

    private String brPlatformKey;
    /**
     * Typed Object, like gameId, so it holds whatever value was stored, numeric or text; readers
     * must check its runtime type before casting it.
     */
    private Object channelId;
    private String fcmUrl;
    private Object gameId;
    private String getPwdUrl;
    /**
     * Boxed Integer, so it can be null; unboxing it into an int without a null check would throw a
     * NullPointerException.
     */
    private Integer loginMode;
    private String sdkTitle;
    private UpGame upGame;
    private String xyUrl;
    private String ysUrl;
    private String notice;
    private String noticeimage;
    private String noticeimagecode;

    public InitializerBean(String brPlatformKey, Object channelId, String fcmUrl, Object gameId, String getPwdUrl, Integer loginMode, String sdkTitle, UpGame upGame, String xyUrl, String ysUrl, String notice, String noticeimage, String noticeimagecode) {
        this.brPlatformKey = brPlatformKey;
        this.channelId = channelId;
        this.fcmUrl = fcmUrl;
        this.gameId = gameId;
        this.getPwdUrl = getPwdUrl;
        this.loginMode = loginMode;
        this.sdkTitle = sdkTitle;
        this.upGame = upGame;
        this.xyUrl = xyUrl;
        this.ysUrl = ysUrl;
        this.notice = notice;
        this.noticeimage = noticeimage;
        this.noticeimagecode = noticeimagecode;
    }

    public String getBrPlatformKey() {
        return brPlatformKey;
    }

    public void setBrPlatformKey(String brPlatformKey) {
        this.brPlatformKey = brPlatformKey;
    }

    public Object getChannelId() {
        return channelId;
    }

    public void setChannelId(Object channelId) {
        this.channelId = channelId;
    }

    public String getFcmUrl() {
        return fcmUrl;
    }

    public void setFcmUrl(String fcmUrl) {
        this.fcmUrl = fcmUrl;
    }

    public Object getGameId() {
        return gameId;
    }

    public void setGameId(Object gameId) {
        this.gameId = gameId;
    }

    public String getGetPwdUrl() {
        return getPwdUrl;
    }

    public void setGetPwdUrl(String getPwdUrl) {
        this.getPwdUrl = getPwdUrl;
    }

    public Integer getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(Integer loginMode) {
        this.loginMode = loginMode;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public void setSdkTitle(String sdkTitle) {
        this.sdkTitle = sdkTitle;
    }

    public UpGame getUpGame() {
        return upGame;
    }

    public void setUpGame(UpGame upGame) {
        this.upGame = upGame;
    }

    public String getXyUrl() {
        return xyUrl;
    }

    public void setXyUrl(String xyUrl) {
        this.xyUrl = xyUrl;
    }

    public String getYsUrl() {
        return ysUrl;
    }

    public void setYsUrl(String ysUrl) {
        this.ysUrl = ysUrl;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNoticeimage() {
        return noticeimage;
    }

    public void setNoticeimage(String noticeimage) {
        this.noticeimage = noticeimage;
    }

    public String getNoticeimagecode() {
        return noticeimagecode;
    }

    public void setNoticeimagecode(String noticeimagecode) {
        this.noticeimagecode = noticeimagecode;
    }

    public void setKfcode(String kfcode) {
        this.kfcode = kfcode;
    }

    public String getKfcode() {
        return kfcode;
    }

    private String kfcode;
    /**
     * Non-static inner class, so each UpGame is tied to an enclosing InitializerBean, and plain
     * Java code must build it as outer.new UpGame(url, flag).
     */
    public class UpGame {

        private String dUrl;
        /**
         * Pins the Gson key to isUp, so the JSON name stays fixed even if the field is renamed.
         */
        @SerializedName("isUp")
        private int isUp;

        public UpGame(String dUrl, int isUp) {
            this.dUrl = dUrl;
            this.isUp = isUp;
        }

        public String getDUrl() {
            return dUrl;
        }

        public void setDUrl(String dUrl) {
            this.dUrl = dUrl;
        }

        public int getIsUp() {
            return isUp;
        }

        public void setIsUp(int isUp) {
            this.isUp = isUp;
        }
    }
}
