/*
 * Turns SDK event callbacks into a few overridable hooks: subclasses override register, setUserId
 * and uploadPay, which do nothing here. Once init runs, the SDK singleton gets a registration
 * listener that forwards each result to register. init runs after a successful init callback when
 * the protocol is already agreed, or when the protocol step ends. Exit, logout and role-update
 * events are ignored.
 */
package com.tordania.xtsdk.event;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.utils.Utils;

public class XTMediaSDKListenerAdapter implements XTEventListener{
    @Override
    public void onInitFinished(XTSdkState state) {
        // If the protocol is not yet agreed, init is skipped here and runs later from
        // onProtocolEnd.
        if(state.isSuccess() && Utils.isAgreeProtocol()) {
            init();
        }
    }
    @Override
    public void onLoginFinished(XTSdkState state, XTSdkUser user) {
        if(state.isSuccess()) {
            // The user object is only read on success, so a failed login never reaches setUserId.
            setUserId(user.getOpenId());
        }
    }
    @Override
    public void onProtocolEnd(XTSdkState state) {
        init();
    }

    protected void init(){
        XTSdkApi.getInstance().setRegisterListenerList(new XTRegisterListener(){

            @Override
            public void onRegister(String UserName, boolean isSuccess) {
                register(UserName,isSuccess);
            }
        });
    }

    protected void register(String UserName, boolean isSuccess){

    }
    protected void setUserId(String UserId){

    }


    @Override
    public void onPayFinished(XTSdkState state, XTSdkPay payParams) {
        uploadPay(state.isSuccess(),payParams);
    }

    protected void uploadPay(boolean isSuccess, XTSdkPay payParams) {
    }

    @Override
    public void onExitFinished(XTSdkState state) {
    }

    @Override
    public void onLogoutFinished(XTSdkState state) {
    }

    @Override
    public void onUpRoleFinished(XTSdkState state, XTSdkRole role) {
    }

}
