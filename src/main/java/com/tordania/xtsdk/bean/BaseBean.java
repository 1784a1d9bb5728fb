package com.tordania.xtsdk.bean;

/**
 * Envelope of every API reply: {code, msg, data}. Code 1 is success; data is left untyped, so Gson
 * gives a Map, List, String, Double or Boolean for it.
 */
public class BaseBean {

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
