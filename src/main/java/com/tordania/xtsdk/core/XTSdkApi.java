/*
 * Implements the SDK's public entry points as one singleton: server initialization,
 * privacy-protocol consent, login, role upload, payment, logout and exit. Results come back
 * through the static eventListenerList, where each request reports a success or error state to
 * every registered XTEventListener. The shared flags in Contents and Utils impose an order:
 * onAppCreate, then onInit, which must succeed before login or role upload pass checkInitalized,
 * then consent and login, then entering the game before onPay. Protocol, login and pay calls are
 * debounced with per-action timestamps, and the consent dialog is guarded by isShowXYDialog.
 */
package com.tordania.xtsdk.core;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkPayResult;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.event.XTRegisterListener;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.ui.PayDialog;
import com.tordania.xtsdk.utils.AppLogManager;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：sdk接口直接实现当前类
 */
public class XTSdkApi implements IXTSdkApi {

    public static final int REQUEST_STORAGE_PERMISSION = 1008610086;

    private static final String TAG = "XTSdkApi";
    private static XTSdkApi mInstance = new XTSdkApi();


    public static XTSdkApi getInstance() {
        return mInstance;
    }

    /**
     * Shared by all callbacks; setEventListener rejects duplicates, and notification follows
     * registration order.
     */
    public static List<XTEventListener> eventListenerList = new ArrayList<>();

    /**
     * 回调监听
     */
    private static List<XTRegisterListener> registerListenerList = new ArrayList<>();

    public static void removeEventListener(XTEventListener eventListener) {
        eventListenerList.remove(eventListener);
    }


    @Override
    public void onAppCreate(Application app) {
        // Registers the shared MyLifecycleListener so activity tracking and the first-resume
        // splash start with the Application.
        app.registerActivityLifecycleCallbacks(MyLifecycleListener.getInstance());
    }


    @Override
    public void setEventListener(XTEventListener eventListener) {
        if (eventListenerList.contains(eventListener)) {
            return;
        }
        eventListenerList.add(eventListener);
    }

    /**
     * Adds a register listener only once; onRegister fans out to every entry.
     */
    public void setRegisterListenerList(XTRegisterListener registerListener) {
        if (registerListenerList.contains(registerListener)) {
            return;
        }
        registerListenerList.add(registerListener);
    }

    public void onRegister(String type, boolean isSuccess) {
        for (XTRegisterListener registerListener : registerListenerList) {
            registerListener.onRegister(type, isSuccess);
        }
    }


    @Override
    public void onInit(String xtAppId, String xtPublicKey) {
        // Already initialized: report success to listeners immediately, without another request
        // and without saving the new credentials.
        if (Contents.isInitalized) {
            for (XTEventListener eventListener : eventListenerList) {
                eventListener.onInitFinished(XTSdkState.getCodeSuccess(""));
            }
            return;
        }
        // OkGo is set up before the request is built, and the credentials are saved before sending
        // so MyLifecycleListener's splash callback can read them through Utils.
        onInit();
        Utils.saveAppIdAndAppKey(xtAppId, xtPublicKey);
        OkGo.<String>post(Api.initializer).params("appId", xtAppId).params("appKey", xtPublicKey).execute(new MyCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "initializer onSuccess: " + s);
                // The response is stored, the common request parameters are refreshed and
                // isInitalized is set before listeners run, so a listener that calls onLogin or
                // onUpRole from onInitFinished passes checkInitalized.
                InitializerBean initializerBean = GsonUtils.fromJson(s, InitializerBean.class);
                Utils.saveInitialized(initializerBean);
                Utils.updataCommonParams();
                Contents.isInitalized = true;
                Contents.allSdkTitle = initializerBean.getSdkTitle().toString();

                for (XTEventListener eventListener : eventListenerList) {
                    eventListener.onInitFinished(XTSdkState.getCodeSuccess(""));
                }

            }

            @Override
            public void onError(String msg) {
                for (XTEventListener eventListener : eventListenerList) {
                    eventListener.onInitFinished(XTSdkState.getCodeError(msg));
                }
            }

        });
    }

    /**
     * Only prepares the HTTP client; the overload above calls it before each first-time
     * initialization request.
     */
    protected void onInit() {
        Log.d(TAG, "onInit: ");
        XTApplication.mContext.initOkgo();
    }

    /**
     * 展示隐私协议
     */
    @Override
    public void showProtocol() {
        // Debounce: a call within 1000 ms of the last recorded call is ignored and also refreshes
        // the timestamp, so steady repeats keep being dropped. For example, with calls at 0, 600
        // and 1400 ms only the first runs, since 1400 is 800 ms after 600.
        if (System.currentTimeMillis() - protocolClickTime < 1000) {
            protocolClickTime = System.currentTimeMillis();
            return;
        }
        protocolClickTime = System.currentTimeMillis();
        if (!Utils.isAgreeProtocol()) {
            // Without prior consent the notice dialog appears after 500 ms on the main thread;
            // isShowXYDialog keeps a second dialog from opening while one is showing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialog noticeDialog = ConfirmDialog.getNoticeDialog("");
                    if (isShowXYDialog) {
                        return;
                    }
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                    isShowXYDialog = true;
                    noticeDialog.setSpannableString(Utils.getColorText(noticeDialog));
                    noticeDialog.onConfirmListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_agree"), new XTValueListener<ConfirmDialog>() {
                        @Override
                        public void onValue(ConfirmDialog confirmDialog) {
                            Utils.agreeProtocol();
                            isShowXYDialog = false;
                            for (XTEventListener eventListener : eventListenerList) {
                                eventListener.onProtocolEnd(XTSdkState.getCodeSuccess(""));
                            }
                        }
                    });
                    noticeDialog.onCancelListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_deny"), new XTValueListener<ConfirmDialog>() {
                        @Override
                        public void onValue(ConfirmDialog confirmDialog) {
                            // Declining dismisses the dialog, finishes the activity returned by
                            // MyLifecycleListener.getActivity and reports an error result to
                            // listeners.
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                            MyLifecycleListener.getActivity().finish();
                            isShowXYDialog = false;
                            for (XTEventListener eventListener : eventListenerList) {
                                eventListener.onProtocolEnd(XTSdkState.getCodeError(""));
                            }
                        }
                    });
                }
            }, 500);
        } else {
            // Consent was already given, so success is reported synchronously without any dialog.
            for (XTEventListener eventListener : eventListenerList) {
                eventListener.onProtocolEnd(XTSdkState.getCodeSuccess(""));
            }
        }
    }

    /**
     * 退出登录
     */
    @Override
    public void onLogout() {
        // Hides the floating widget layout before Utils switches the account.
        XTUIFloating.getInstance().setLayout(false);
        Utils.changeAccount();
    }

    /**
     * 退出游戏
     */
    @Override
    public void onExit() {
        // Listeners hear of the exit first, then every tracked activity is finished and the
        // process ends with status 0, so no code after this call runs.
        for (XTEventListener eventListener : eventListenerList) {
            eventListener.onExitFinished(XTSdkState.getCodeSuccess("退出成功"));
        }
        MyLifecycleListener.getInstance().finishAllActivity();
        System.exit(0);
    }

    @Override
    public void onPay(final XTSdkPay sdkPay) {
        // Same 1000 ms debounce rule as showProtocol, with its own timestamp.
        if (System.currentTimeMillis() - payClickTime < 1000) {
            payClickTime = System.currentTimeMillis();
            return;
        }
        payClickTime = System.currentTimeMillis();
        // Payment needs a logged-in user and Utils.isEnterGame set; either failure reports an
        // error with the original sdkPay and sends no request.
        if (!Utils.getIsLogin()) {
            for (XTEventListener eventListener : eventListenerList) {
                eventListener.onPayFinished(XTSdkState.getCodeError("请先登录"), sdkPay);
            }
            return;
        }
        if (!Utils.isEnterGame) {
            for (XTEventListener eventListener : eventListenerList) {
                eventListener.onPayFinished(XTSdkState.getCodeError("请先进入游戏"), sdkPay);
            }
            return;
        }
        // Creates the order from the pay fields. On success a PayDialog opens on the returned pay
        // URL with the server's order number, and no listener is called here; a failure reports
        // the error together with sdkPay.
        OkGo.<String>post(Api.createOrder).params("extInfo", sdkPay.getExtInfo())
                .params("product", sdkPay.getProduct())
                .params("productId", sdkPay.getProductId())
                .params("orderMoneyFen", sdkPay.getProductPrice())//商品的价格，单位：分；比如100，代表1元
                .params("serverId", sdkPay.getServerId()).params("roleId", sdkPay.getRoleId()).params("roleName", sdkPay.getRoleName()).execute(new MyCallback() {
            @Override
            public void onSuccess(String s) {
                XTSdkPayResult sdkPayResult = GsonUtils.fromJson(s, XTSdkPayResult.class);
                Log.d(TAG, "onSuccess: sdkPayResult.getOrderNum =" + sdkPayResult.getOrderNum());
                PayDialog payDialog = new PayDialog(sdkPay, sdkPayResult.getOrderNum());
                payDialog.setUrl(sdkPayResult.getMainPayData().getPayUrl()).show();
            }

            @Override
            public void onError(String msg) {
                for (XTEventListener eventListener : eventListenerList) {
                    eventListener.onPayFinished(XTSdkState.getCodeError(msg), sdkPay);
                }
            }
        });
    }

    /**
     * True while a consent dialog from showProtocol or onLogin is open; cleared on agree or deny.
     */
    private boolean isShowXYDialog = false;
    /**
     * Last-call times in milliseconds for the debounce checks in showProtocol, onPay and onLogin.
     */
    long protocolClickTime = 0;
    long payClickTime = 0;
    long loginClickTime = 0;

    /**
     * 登录，唤起用户登录界面
     */
    @Override
    public void onLogin() {
        // After the same debounce rule, logging is initialized with the current activity and
        // saveLoginData receives null before the floating layout is hidden.
        if (System.currentTimeMillis() - loginClickTime < 1000) {
            loginClickTime = System.currentTimeMillis();
            return;
        }
        loginClickTime = System.currentTimeMillis();
        AppLogManager.getInstance().init(MyLifecycleListener.getActivity());
        Utils.saveLoginData(null);
        XTUIFloating.getInstance().setLayout(false);
        // If not initialized, only checkInitalized's error callback happens. Without consent the
        // protocol dialog is shown: agreeing continues to checkUpload, while denying only clears
        // the dialog flag.
        if (checkInitalized()) {
            if (!Utils.isAgreeProtocol()) {
                ConfirmDialog noticeDialog = ConfirmDialog.getNoticeDialog("");
                if (isShowXYDialog) {
                    return;
                }
                noticeDialog.show();
                isShowXYDialog = true;
                noticeDialog.setSpannableString(Utils.getColorText(noticeDialog));
                noticeDialog.onConfirmListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_agree"), new XTValueListener<ConfirmDialog>() {
                    @Override
                    public void onValue(ConfirmDialog dialog) {
                        Utils.agreeProtocol();
                        checkUpload();
                        isShowXYDialog = false;
                    }
                });
                noticeDialog.onCancelListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_deny"), new XTValueListener<ConfirmDialog>() {
                    @Override
                    public void onValue(ConfirmDialog dialog) {
                        isShowXYDialog = false;
                    }
                });
            } else {
                checkUpload();
            }
        }
    }

    /**
     * Chooses between login and an update notice from the stored init data: no data, or isUp equal
     * to 3, goes straight to the login dialog.
     */
    private void checkUpload() {
        InitializerBean initializerBean = Utils.getInitializerBean();
        if (initializerBean != null) {
            if (initializerBean.getUpGame() != null && initializerBean.getUpGame().getIsUp() == 3) {
                showLoginDialog();
            } else {
                ConfirmDialog noticeDialog = ConfirmDialog.getNoticeDialog("");
                // isUp 1 makes the notice non-cancelable with no deny handler set; isUp 2 is also
                // non-cancelable, but its deny button continues to login; any other value or a
                // missing upGame leaves the dialog cancelable.
                if (initializerBean.getUpGame() != null) {
                    if (initializerBean.getUpGame().getIsUp() == 1) {
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                    } else if (initializerBean.getUpGame().getIsUp() == 2) {
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.onCancelListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_deny"), new XTValueListener<ConfirmDialog>() {
                            @Override
                            public void onValue(ConfirmDialog dialog) {
                                showLoginDialog();
                            }
                        });
                    }
                }
                noticeDialog.setSpannableString(new SpannableString("游戏需要更新，请点击更新"));
                // The dialog is shown before the confirm listener is attached; confirming does not
                // lead on to login from here.
                noticeDialog.show();
                noticeDialog.onConfirmListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_upload_agree"), new XTValueListener<ConfirmDialog>() {
                    @Override
                    public void onValue(ConfirmDialog dialog) {
                        // The download link is opened only when there is update info and its URL contains "https".
                        if (initializerBean.getUpGame() != null && initializerBean.getUpGame().getDUrl().contains("https")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(initializerBean.getUpGame().getDUrl()));
                            MyLifecycleListener.getActivity().startActivity(intent);
                        }
                    }
                });
            }
        } else {
            showLoginDialog();
        }
    }

    private void showLoginDialog() {
        // With saved accounts and autoInitializer set by the splash auto-init, the first saved
        // account logs in after 500 ms and the flag is cleared, so this happens once per
        // auto-init; otherwise the login dialog is shown.
        List<LoginDialog.AccountBean> accountBeanList = Utils.getAccountList();
        if (accountBeanList.size() > 0) {
            if (Contents.autoInitializer) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.startLogin(accountBeanList.get(0).account, accountBeanList.get(0).pwd);
                    }
                }, 500);
                Contents.autoInitializer = false;
            } else {
                LoginDialog.getInstance().show();
            }
        } else {
            LoginDialog.getInstance().show();
        }
    }

    @Override
    public void onUpRole(final XTSdkRole role) {
        // Without initialization or consent this returns with no onUpRoleFinished callback, though
        // checkInitalized still reports an init error when uninitialized.
        if (!checkInitalized() || !Utils.isAgreeProtocol()) {
            return;
        }
        if (!Utils.getIsLogin()) {
            for (XTEventListener eventListener : eventListenerList) {
                eventListener.onUpRoleFinished(XTSdkState.getCodeError("请先登录"), role);
            }
            return;
        }
        // A null role sends null for each field, and a missing sex or uploadType is sent as 0; the
        // same role object is passed back in both callbacks.
        OkGo.<String>post(Api.gamerRole).params("serverId", role != null ? role.getServerId() : null)
                .params("serverName", role != null ? role.getServerName() : null)
                .params("roleId", role != null ? role.getRoleId() : null)
                .params("roleName", role != null ? role.getRoleName() : null)
                .params("roleLevel", role != null ? role.getRoleLevel() : null)
                .params("roleVip", role != null ? role.getRoleVip() : null)
                .params("balance", role != null ? role.getBalance() : null)
                .params("fightingCapacity", role != null ? role.getFightingCapacity() : null)
                .params("partyName", role != null ? role.getPartyName() : null)
                .params("reincarnation", role != null ? role.getReincarnation() : null)
                .params("profession", role != null ? role.getProfession() : null)
                .params("sex", role != null && role.getSex() != null ? role.getSex().value() : 0)
                .params("uploadType", role != null && role.getUploadType() != null ? role.getUploadType().value() : 0)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String s) {
                        for (XTEventListener eventListener : eventListenerList) {
                            eventListener.onUpRoleFinished(XTSdkState.getCodeSuccess(""), role);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        for (XTEventListener eventListener : eventListenerList) {
                            eventListener.onUpRoleFinished(XTSdkState.getCodeError(msg), role);
                        }
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results straight to the lifecycle subscribers rather than through
        // MyLifecycleListener's own method of the same name.
        for (MyLifecycleListener.XTListener listener : MyLifecycleListener.getInstance().XTLifecycleListenerList) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (MyLifecycleListener.XTListener listener : MyLifecycleListener.getInstance().XTLifecycleListenerList) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns whether onInit has succeeded; when it has not, every event listener first receives
     * an init error.
     */
    public boolean checkInitalized() {
        if (!Contents.isInitalized) {
            for (XTEventListener eventListener : eventListenerList) {
                eventListener.onInitFinished(XTSdkState.getCodeError("请先初始化"));
            }
            return false;
        }
        return true;
    }
}
