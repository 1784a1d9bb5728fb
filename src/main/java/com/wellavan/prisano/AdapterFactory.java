/*
 * Bridges the game's generic SDK calls to the XTSdkApi singleton, with results flowing back
 * through one shared event listener. Startup runs as a chain: InitSDK registers the listener and
 * shows the protocol. A successful protocol end triggers onInit. A successful init reports success
 * to SDKFactory, starts the X5 web view core and calls the activity's initSDK. Login, logout, pay
 * and role reports are posted to the UI thread, and their outcomes arrive later in the matching
 * listener callbacks. The game URL is read from a bundled asset file.
 */
package com.wellavan.prisano;

import android.content.Intent;
import android.util.Log;

import com.wellavan.sdk.SDKBase;
import com.wellavan.sdk.SDKFactory;
import com.prisano.djsd.MyActivity;
import com.prisano.djsd.MyApplication;
import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTEventListener;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterFactory extends SDKBase {

    private String gameUrl = "";
    private final String TAG = "AdapterFactory";

    @Override
    public void InitSDK() {
        // The listener must be registered before showProtocol, because its onProtocolEnd callback
        // is what carries initialization forward.
        XTSdkApi.getInstance().setEventListener(xtEventListener);
        XTSdkApi.getInstance().showProtocol();
        Log.i(TAG, "init");
    }

    @Override
    public void Login() {
        Log.e(TAG, "登录游戏");
        // The SDK call runs on the UI thread and returns nothing useful; the outcome arrives later
        // in onLoginFinished.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XTSdkApi.getInstance().onLogin();
            }
        });
    }

    @Override
    public void Logout() {
        Log.i(TAG, ".退出游戏登录..");
        // A successful result comes back in onLogoutFinished, which turns it into a user switch.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XTSdkApi.getInstance().onLogout();
            }
        });
    }


    /**
     * Every handler logs the state and acts only when isSuccess() is true, so a failed callback is
     * logged and otherwise dropped.
     */
    XTEventListener xtEventListener = new XTEventListener() {
        @Override
        //协议结束后回调
        public void onProtocolEnd(XTSdkState state) {
            Log.e(TAG, "onProtocolEnd: " + state.toString()
                    + "");
            if (state.isSuccess()) {
                XTSdkApi.getInstance().onInit("YOUR_APP_ID", "YOUR_APP_KEY");

            }
        }

        @Override
        //初始化回调
        public void onInitFinished(XTSdkState state) {
            // The Notifier.IsInit() check stops this path from running again once the game is
            // initialized. The activity must be a MyActivity and its application a MyApplication,
            // or the casts below throw.
            if (state.isSuccess() && !Notifier.IsInit()) {
                Log.e(TAG, "IsInit: " + Notifier.IsInit() + "");
                SDKFactory.GetSDK().initSuccess();
                Log.e(TAG, "onInitFinished: " + state.toString()
                        + "");
                ((MyApplication) activity.getApplication()).x5App.initX5WebViewCore();
                ((MyActivity) activity).initSDK();

            }
        }

        @Override
        //登录回调
        public void onLoginFinished(XTSdkState state, XTSdkUser user) {
            Log.e(TAG, "onLoginFinished: " + state.toString()
                    + "");
            if (state.isSuccess()) {
                //登录成功接
                Log.e(TAG, "openId: " + user.getOpenId());
                final String openId = user.getOpenId();
                final String token = user.getToken();
                // Only openId and token come from the SDK user; the middle argument is always an
                // empty string.
                SDKFactory.GetSDK().loginSuccess(openId, "", token);
            }
        }

        @Override
        //支付回调
        public void onPayFinished(XTSdkState state, XTSdkPay pay) {
            Log.e(TAG, "onPayFinished: " + state.toString()
                    + "");
            if (state.isSuccess()) {
            }
        }

        @Override
        //上报角色回调
        public void onUpRoleFinished(XTSdkState state, XTSdkRole role) {
            Log.e(TAG, "onUpRoleFinished: " + state.toString()
                    + "");
            if (state.isSuccess()) {
            }
        }

        @Override
        //注销回调
        public void onLogoutFinished(XTSdkState state) {
            Log.e(TAG, "onLogoutFinished: " + state.toString()
                    + "");
            if (state.isSuccess()) {
                Log.e(TAG, "xtSdkState.isSuccess: " + state.isSuccess());

                // A successful SDK logout becomes a user switch in the game rather than an exit.
                Notifier.DoSwitchUser(true);
            }
        }

        @Override
        //游戏安全退出回调
        public void onExitFinished(XTSdkState state) {
            Log.e(TAG, "onExitFinished: " + state.toString()
                    + "");
            // The activity is closed only when the exit result succeeds.
            if (state.isSuccess()) {
                //退出游戏
                ((MyActivity) activity).finish();
            }
        }
    };

    @Override
    public JSONObject Pay(String jstr) {
        // This runs before the task is posted; the task reads the role fields later, on the UI
        // thread.
        super.Pay(jstr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //构建计费参数
                XTSdkPay xtSdkPay = new XTSdkPay();
                //设置自定义的订单号
                xtSdkPay.setExtInfo(role.cpNp + "|"
                        + role.extras +
                        "");
                //设置商品id
                xtSdkPay.setProductId(role.goodId);
                //设置商品名称
                xtSdkPay.setProduct(role.goodName);
                //设置支付金额，单位:分
                xtSdkPay.setProductPrice(role.amount * 100 + "");
                //设置角色id
                xtSdkPay.setRoleId(role.roleId);
                //设置角色名称
                xtSdkPay.setRoleName(role.roleName);
                //设置服务id
                xtSdkPay.setServerId(role.serverId + "");
                //设置服务名称
                xtSdkPay.setServerName(role.serverName);
                //角色等级
                xtSdkPay.setRoleLevel(role.roleLevel + "");
                //角色当前VIP等级
                xtSdkPay.setRoleVip(role.vipLevel + "");
                // The external info is cpNp and extras joined by "|". The price is role.amount
                // times 100 as a string, so an amount of 6 is sent as "600".
                XTSdkApi.getInstance().onPay(xtSdkPay);
            }
        });
        // What is returned comes from a second super.Pay call, made without waiting for the posted
        // task.
        return super.Pay(jstr);
    }

    @Override
    public void SubmitInfo(String jstr) {
        super.SubmitInfo(jstr);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The starting value is always replaced or the task returns: "login" maps to
                // online, "create" to create, and "upLv" to levelUp.
                XTSdkRole.Event Event_Type = XTSdkRole.Event.create;
                if (role.subType.equals("login")) {
                    Event_Type = XTSdkRole.Event.online;
                } else if (role.subType.equals("create")) {
                    Event_Type = XTSdkRole.Event.create;
                } else if (role.subType.equals("upLv")) {
                    Event_Type = XTSdkRole.Event.levelUp;
                } else {
                    // Any other subType sends no report to the SDK.
                    return;
                }
                XTSdkRole xtSdkRole = new XTSdkRole();
                //角色ID
                xtSdkRole.setRoleId(role.roleId);
                //角色名称
                xtSdkRole.setRoleName(role.roleName);
                //等级
                xtSdkRole.setRoleLevel(role.roleLevel + "");
                //服务器id
                xtSdkRole.setServerId(role.serverId + "");
                //服务器名称
                xtSdkRole.setServerName(role.serverName);
                //用户余额
                xtSdkRole.setBalance(role.totalYB + "");
                //所在部落id：0
                xtSdkRole.setPartyId(0 + "");
                //所在部落名称：0
                xtSdkRole.setPartyName(0 + "");
                //VIP
                xtSdkRole.setRoleVip(role.vipLevel + "");
                //战力
                xtSdkRole.setFightingCapacity(role.power + "");
                //上报事件类型
                xtSdkRole.setUploadType(Event_Type);
                //转生等级
                xtSdkRole.setReincarnation(0 + "");
                //职业
                xtSdkRole.setProfession(0 + "");
                //性别
                xtSdkRole.setSex(XTSdkRole.Gender.unknown);
                // Party, reincarnation and profession are fixed "0" values and gender is unknown;
                // none of them are taken from role.
                XTSdkApi.getInstance().onUpRole(xtSdkRole);

            }
        });
    }

    @Override
    public String GetUrl() {

        try {
            // The URL comes from the gameUrl field of assets/channel.json.
            InputStream is = activity.getAssets().open("channel.json");
            // The size reported by available() is used as the whole file length, and one read is
            // expected to fill the buffer.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            String result = new String(buffer, "UTF-8");
            JSONObject jo = new JSONObject(result);
            gameUrl = jo.getString("gameUrl");
            is.close();
        } catch (IOException | JSONException e) {
            // On a missing file or bad JSON, the trace is printed and gameUrl keeps its previous
            // value, which is empty on the first call.
            e.printStackTrace();
        }
        return gameUrl;
    }


    @Override
    public boolean HasExit() {
        return false;
    }

    /**
     * Both result hooks pass their arguments to XTSdkApi unchanged, so the SDK can finish its own
     * activity-result and permission flows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XTSdkApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XTSdkApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
