/*
 * Reports the outcome of an SDK operation as one of three codes plus a message. The static
 * factories build each kind, and the isX checks compare the stored code.
 */
package com.tordania.xtsdk.bean;

public class XTSdkState {

    /**
     * Public and mutable; if code is set to null, all three isX checks return false.
     */
    public Code code = null;
    public String msg = null;

    public XTSdkState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static XTSdkState getCodeSuccess(String msg) {
        return new XTSdkState(Code.success, msg);
    }

    public static XTSdkState getCodeCancel(String msg) {
        return new XTSdkState(Code.cancel, msg);
    }

    public static XTSdkState getCodeError(String msg) {
        return new XTSdkState(Code.error, msg);
    }

    public boolean isSuccess() {
        return code == Code.success;
    }

    public boolean isCancel() {
        return code == Code.cancel;
    }

    public boolean isError() {
        return code == Code.error;
    }

    public enum Code {
        success, cancel, error
    }

    @Override
    public String toString() {
        // A success with message ok prints as BRSdkState{code=success, msg='ok'}.
        return "BRSdkState{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
