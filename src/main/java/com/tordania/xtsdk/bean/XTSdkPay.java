/*
 * Extends the role record with payment details, so one object carries both role and order data.
 * Its setters return XTSdkPay for chaining, but the inherited role setters return XTSdkRole, so a
 * chain should call the payment setters first or cast the result back.
 */
package com.tordania.xtsdk.bean;

public class XTSdkPay extends XTSdkRole {
    /**
     * extInfo starts as an empty string while the other payment fields start null, so only extInfo
     * can be read without a null check before its setter runs.
     */
    private String extInfo = "";
    private String productId = null;
    private String product = null;
    private String productPrice = null;
    private String orderNum = null;



    public XTSdkPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public XTSdkPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public XTSdkPay setProduct(String product) {
        this.product = product;
        return this;
    }

    public XTSdkPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public XTSdkPay setOrderNum(String orderNum) {
        this.orderNum = orderNum;
        return this;
    }


    public String getExtInfo() {
        return extInfo;
    }

    public String getProductId() {
        return productId;
    }

    public String getProduct() {
        return product;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getOrderNum() {
        return orderNum;
    }

}
