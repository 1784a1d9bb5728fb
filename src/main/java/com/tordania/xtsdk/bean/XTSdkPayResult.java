/*
 * Holds an order result: the order number, the amount in fen as an Integer, a MainPayData carrying
 * a payment URL, and an untyped list of store data. Every field starts null and is filled only
 * through its setter.
 */
package com.tordania.xtsdk.bean;

import java.util.List;

public class XTSdkPayResult {
    /**
     * Wildcard list, so reads through this reference yield Object and only null can be added.
     */
    private List<?> appstorePayData;
    private MainPayData mainPayData;
    private Integer orderMoneyFen;
    private String orderNum;

    public List<?> getAppstorePayData() { return appstorePayData; }
    public void setAppstorePayData(List<?> appstorePayData) { this.appstorePayData = appstorePayData; }

    public MainPayData getMainPayData() {
        return mainPayData;
    }

    public void setMainPayData(MainPayData mainPayData) {
        this.mainPayData = mainPayData;
    }

    public Integer getOrderMoneyFen() { return orderMoneyFen; }
    public void setOrderMoneyFen(Integer orderMoneyFen) { this.orderMoneyFen = orderMoneyFen; }

    public String getOrderNum() { return orderNum; }
    public void setOrderNum(String orderNum) { this.orderNum = orderNum; }

    /**
     * Non-static inner class, so building one outside the outer class needs an enclosing instance,
     * as result.new MainPayData(url).
     */
    public class MainPayData {

        private String payUrl;

        public MainPayData(String payUrl) {
            this.payUrl = payUrl;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }
    }
}
