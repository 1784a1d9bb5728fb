package com.tordania.xtsdk.bean;

/**
 * Reply of Index/getSdkConfigs, read as a whole body: {code, msg, data: SplashBean}.
 */
public class SplashBaseBean {

    private SplashBean data;

    public SplashBean getData() {
        return data;
    }
}
