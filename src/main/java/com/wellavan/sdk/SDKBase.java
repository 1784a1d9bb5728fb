/*
 * Base class that each channel extends. It holds the host activity, a handler and the latest Role,
 * and leaves InitSDK, Login, Logout and GetUrl to the subclass. InitInfo must run before
 * initSuccess, because initSuccess posts to the stored handler. Pay and SubmitInfo both parse page
 * JSON into a fresh Role, while initSuccess and loginSuccess report back to the page through the
 * activity cast to BaseActivity. The lifecycle hooks are empty, so a channel overrides only the
 * ones it needs.
 */
package com.wellavan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.wellavan.tools.Logger;
import com.wellavan.x5yx.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 壳的SDK接口，渠道继承并实现
 */
public abstract class SDKBase {
    public Activity activity;
    protected Handler handler;
    /**
     * Each Pay or SubmitInfo replaces this object rather than updating it, so it holds only the
     * last message's values.
     */
    public Role role = new Role();
    // 渠道初始化完成
    public boolean isInit = false;

    /**
     * 游戏页面传来的角色和订单信息
     */
    public static class Role {
        public String cpNp = "";
        public String extras = "";
        public String goodId = "";
        public String goodName = "";
        // 金额，单位：元
        public int amount = 0;
        public String roleId = "";
        public String roleName = "";
        public int serverId = 0;
        public String serverName = "";
        public int roleLevel = 0;
        public int vipLevel = 0;
        // login / create / upLv，缺省为 null
        public String subType = null;
        public int totalYB = 0;
        public int power = 0;
    }

    public void InitInfo(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public boolean InitApplication(Application app) {
        return true;
    }

    public abstract void InitSDK();

    public abstract void Login();

    public abstract void Logout();

    public abstract String GetUrl();

    public boolean HasExit() {
        return false;
    }

    public void Exit() {
    }

    public JSONObject Pay(String json) {
        // Returns the parsed object so a subclass can read fields that Role lacks; it is null when
        // json is not valid JSON.
        return parseRole(json);
    }

    public void SubmitInfo(String json) {
        parseRole(json);
    }

    // 每次解析都从默认值开始，缺少的字段保持默认值
    private JSONObject parseRole(String json) {
        Role r = new Role();
        // It is assigned before parsing, so invalid JSON still leaves role reset to all defaults
        // instead of keeping the previous values.
        role = r;
        try {
            JSONObject jo = new JSONObject(json);
            r.cpNp = jo.optString("cpNp", r.cpNp);
            r.extras = jo.optString("extras", r.extras);
            r.goodId = jo.optString("goodId", r.goodId);
            r.goodName = jo.optString("goodName", r.goodName);
            // optInt also converts numeric strings, so "amount":"6" gives 6, while a value that is
            // not a number keeps 0.
            r.amount = jo.optInt("amount", r.amount);
            r.roleId = jo.optString("roleId", r.roleId);
            r.roleName = jo.optString("roleName", r.roleName);
            r.serverId = jo.optInt("serverId", r.serverId);
            r.serverName = jo.optString("serverName", r.serverName);
            r.roleLevel = jo.optInt("roleLevel", r.roleLevel);
            r.vipLevel = jo.optInt("vipLevel", r.vipLevel);
            // A missing subType stays null, unlike the other string fields, which default to "".
            r.subType = jo.optString("subType", r.subType);
            r.totalYB = jo.optInt("totalYB", r.totalYB);
            r.power = jo.optInt("power", r.power);
            return jo;
        } catch (JSONException e) {
            Logger.e("SDKBase", "json error: " + json);
            return null;
        }
    }

    // 初始化成功：通知页面并显示登录入口
    public void initSuccess() {
        // The flag is set before the post, so IsInit already reads true while the page callback is
        // still queued.
        isInit = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity act = (BaseActivity) activity;
                act.sendJS("_initSuccess", "");
                act.addLoginListener();
            }
        });
    }

    // 登录成功：把登录信息通知页面并隐藏登录入口
    public void loginSuccess(String uid, String name, String token) {
        final BaseActivity act = (BaseActivity) activity;
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", uid);
            jo.put("name", name);
            jo.put("token", token);
        } catch (JSONException e) {
            Logger.e("SDKBase", e.getMessage());
        }
        // Backslashes are doubled first and quotes escaped second, so {"uid":"1"} becomes
        // {\"uid\":\"1\"}. Reversing the order would double the backslashes just added before each
        // quote.
        act.sendJS("_loginSuccess", jo.toString().replace("\\", "\\\\").replace("\"", "\\\""));
        // sendJS runs on the caller's thread, while onLoginSuccess is moved to the UI thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act.onLoginSuccess();
            }
        });
    }

    // 以下为生命周期回调，渠道按需重写
    public void AppAttachBaseContext(Application app, Context base) {
    }

    public void AppOnConfigurationChanged(Application app, Configuration newConfig) {
    }

    public void AppOnTerminate(Application app) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void attachBaseContext(Context newBase) {
    }

    public void onStart() {
    }

    public void onAttachedToWindow() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
