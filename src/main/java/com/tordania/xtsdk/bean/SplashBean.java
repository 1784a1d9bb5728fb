/*
 * Holds the image and channel strings for a splash screen: two opening-page images, a suspension
 * image and a channel name, set by the constructor and read or replaced through accessors.
 */
package com.tordania.xtsdk.bean;

public class SplashBean {

    private String openPageImageHeng;
    private String openPageImageShu;
    private String suspensionImage;
    private String channelName;

    /**
     * Public, and neither the constructor nor any accessor touches it, so it stays null until code
     * assigns it directly.
     */
    public  String splash;
    public SplashBean(String openPageImageHeng, String openPageImageShu, String suspensionImage, String channelName) {
        this.openPageImageHeng = openPageImageHeng;
        this.openPageImageShu = openPageImageShu;
        this.suspensionImage = suspensionImage;
        this.channelName = channelName;
    }

    public String getOpenPageImageHeng() {
        return openPageImageHeng;
    }

    public void setOpenPageImageHeng(String openPageImageHeng) {
        this.openPageImageHeng = openPageImageHeng;
    }

    public String getOpenPageImageShu() {
        return openPageImageShu;
    }

    public void setOpenPageImageShu(String openPageImageShu) {
        this.openPageImageShu = openPageImageShu;
    }

    public String getSuspensionImage() {
        return suspensionImage;
    }

    public void setSuspensionImage(String suspensionImage) {
        this.suspensionImage = suspensionImage;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
