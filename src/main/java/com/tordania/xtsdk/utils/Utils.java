/*
 * Persistent and shared state for the SDK: account history, splash and notice images, app
 * credentials, initializer and login data, and notice counters, mostly stored as JSON or flags
 * through SPUtils and mirrored in static fields here or in Contents. Login, logout and
 * trumpet-token changes feed OkGo's global common parameters: saveLoginData and saveTrumpetData
 * add single tokens, while updataCommonParams clears the set and rebuilds it from getHttpParams.
 * Many helpers read the foreground activity from MyLifecycleListener, so they need one to be
 * current. The rest are stand-alone helpers for channel lookup in the APK, toasts, screen metrics,
 * unit conversion, text spans and view snapshots.
 */
package com.tordania.xtsdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.TrumpetLoginBean;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.ui.AutomaticDialog;
import com.tordania.xtsdk.ui.BaseDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.ui.WebViewDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    private static final String TAG = "Utils";

    private static String appId_private;
    private static String appKey_private;

    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Base for background tasks: run() calls onRunning and sends any Throwable, including Errors,
     * to onFailure instead of letting it escape the thread.
     */
    public static abstract class Worker implements Runnable {
        @Override
        public void run() {
            try {
                onRunning();
            } catch (Throwable ex) {
                onFailure(ex);
            }
        }

        protected abstract void onRunning() throws Throwable;

        /**
         * Default failure handling only logs; subclasses override it to react.
         */
        protected void onFailure(Throwable ex) {
            Log.e(TAG, "onFailure: " + ex);
        }
    }

    /**
     * Null counts as empty, and Maps, Collections, object arrays and CharSequences count as empty
     * when they have no elements or characters. Any other type, including primitive arrays such as
     * int[], is never empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) object;
            return map.isEmpty();
        } else if (object instanceof Collection<?>) {
            Collection<?> col = (Collection<?>) object;
            return col.isEmpty();
        } else if (object instanceof Object[]) {
            Object[] array = (Object[]) object;
            return array.length == 0;
        } else if (object instanceof CharSequence) {
            CharSequence cs = (CharSequence) object;
            return TextUtils.isEmpty(cs);
        }
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * Returns "" for anything isEmpty treats as empty, for example null, an empty list or "";
     * otherwise returns the object's toString().
     */
    public static String fmtNull(Object object) {
        if (isEmpty(object)) {
            return "";
        }
        return object.toString();
    }

    /**
     * Uses reflection on ActivityThread's activity records and returns the first one whose paused
     * flag is false. Returns null when no record is unpaused or when any reflective step throws,
     * because every Throwable is caught and logged.
     */
    public static Activity getActivity() {
        Activity activity = null;
        try {
            @SuppressLint("PrivateApi") Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                // Record iteration follows the map's order, so with several unpaused records the
                // result is whichever comes first.
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = (Activity) activityField.get(activityRecord);
                    break;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e + "Reflect failure(4)");
        }
        return activity;
    }

    /**
     * 注册点击事件
     */

    //图片防快速点击
    public static void setClickListener(final View view, final View.OnClickListener listener) {
        // A null view is ignored. Otherwise the view is made clickable and focusable so the
        // listener can fire.
        if (!isEmpty(view)) {
            view.setClickable(true);
            view.setFocusable(true);
            // Keeps the last two click times per view; mHits[0] holds the previous click when the
            // check runs.
            final long[] mHits = new long[2];
            view.setOnClickListener(v -> {
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //实现左移，然后最后一个位置更新距离开机的时间，如果最后一个时间和最开始时间小于500，即重复点击
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Fires only when the previous click was at least 500 ms ago. Example: clicks at
                // 1000 and 1300 ms fire once, and a click at 1900 fires again because 1900 - 1300
                // = 600. A suppressed click still records its time, so steady fast tapping stays
                // blocked.
                if (SystemClock.uptimeMillis() - mHits[0] >= 500) {
                    listener.onClick(v);
                }
            });
        }
    }

    /**
     * 获取账号列表
     */
    public static List<LoginDialog.AccountBean> getAccountList() {
        // Reads the JSON list stored under "accountList" and returns a new empty list when nothing
        // is stored. saveAccount keeps the newest account first.
        List<LoginDialog.AccountBean> accountList = new ArrayList<>();
        String data = SPUtils.getInstance().getString("accountList", "");
        if (!data.isEmpty()) {
            accountList = GsonUtils.fromJson(data, new TypeToken<List<LoginDialog.AccountBean>>() {
            }.getType());
        }
        return accountList;
    }

    /**
     * 保存SplashImageHeng
     *
     * @param splashImageHeng
     */
    public static void saveSplashImageHeng(String splashImageHeng) {
        SPUtils.getInstance().put(Contents.SPLASH_IMAGE_HENG, splashImageHeng);
    }

    /**
     * 获取SplashImageHeng
     */
    public static String getSplashImageHeng() {
        // Returns the stored local path only if that file still exists, so a deleted image yields
        // "" rather than a broken path.
        String splashImageHeng = SPUtils.getInstance().getString(Contents.SPLASH_IMAGE_HENG, "");
        if (splashImageHeng.isEmpty()) {
            return "";
        } else {
            //从本地加载
            File file = new File(splashImageHeng);
            if (file.exists()) {
                return splashImageHeng;
            }
            return "";
        }
    }

    /**
     * 保存SplashImageShu
     *
     * @param splashImageShu
     */
    public static void saveSplashImageShu(String splashImageShu) {
        SPUtils.getInstance().put(Contents.SPLASH_IMAGE_SHU, splashImageShu);
    }

    /**
     * 获取SplashImageShu
     */
    public static String getSplashImageShu() {
        NoUtils.getSplashImageHeng11111111111111111111();
        NoUtils.getSplashImageHeng22222222222222222222222();
        // Same rule as getSplashImageHeng: the stored path is returned only when the file exists.
        String splashImageShu = SPUtils.getInstance().getString(Contents.SPLASH_IMAGE_SHU, "");
        if (splashImageShu.isEmpty()) {
            return "";
        } else {
            //从本地加载
            File file = new File(splashImageShu);
            if (file.exists()) {
                return splashImageShu;
            }
            return "";
        }
    }

    /**
     * 保存PopImageQiu
     *
     * @param popImageHeng
     */
    public static void savePopImageQiu(String popImageHeng) {
        SPUtils.getInstance().put(Contents.POP_IMAGE_QIU, popImageHeng);
    }

    /**
     * 获取PopImageQiu
     */
    public static String getPopImageQiu() {
        // Same existence check applies to the pop image path.
        String popImageHeng = SPUtils.getInstance().getString(Contents.POP_IMAGE_QIU, "");
        if (popImageHeng.isEmpty()) {
            return "";
        } else {
            //从本地加载
            File file = new File(popImageHeng);
            if (file.exists()) {
                return popImageHeng;
            }
            return "";
        }
    }

    /**
     * 保存账号
     *
     * @param account
     */
    public static void saveAccount(String account, String password) {
        saveAccount(new LoginDialog.AccountBean(account, password));
    }

    /**
     * Removes any saved entry with the same account name, then inserts the new one at index 0.
     * Re-saving an account therefore updates its password and moves it to the top without adding a
     * duplicate.
     */
    public static void saveAccount(LoginDialog.AccountBean account) {
        List<LoginDialog.AccountBean> accountList = new ArrayList<>();
        String data = SPUtils.getInstance().getString("accountList", "");
        if (data != null && !data.isEmpty()) {
            accountList = GsonUtils.fromJson(data, new TypeToken<List<LoginDialog.AccountBean>>() {
            }.getType());
        }
        LoginDialog.AccountBean accountBean = null;
        // The loop does not break, so if duplicates exist the last match is the one removed.
        for (LoginDialog.AccountBean oldAccount : accountList) {
            if (oldAccount.account.equals(account.account)) {
                accountBean = oldAccount;
            }
        }
        if (accountBean != null) {
            accountList.remove(accountBean);
        }
        accountList.add(0, account);
        SPUtils.getInstance().put("accountList", GsonUtils.toJson(accountList));
    }

    /**
     * Uses the same lookup by account name as saveAccount, removes the match if there is one, and
     * writes the list back. An unknown account leaves the stored list unchanged.
     */
    public static void deleteAccount(LoginDialog.AccountBean account) {
        List<LoginDialog.AccountBean> accountList = new ArrayList<>();
        String data = SPUtils.getInstance().getString("accountList", "");
        if (data != null && !data.isEmpty()) {
            accountList = GsonUtils.fromJson(data, new TypeToken<List<LoginDialog.AccountBean>>() {
            }.getType());
        }
        LoginDialog.AccountBean accountBean = null;
        for (LoginDialog.AccountBean oldAccount : accountList) {
            if (oldAccount.account.equals(account.account)) {
                accountBean = oldAccount;
            }
        }
        if (accountBean != null) {
            accountList.remove(accountBean);
        }

        SPUtils.getInstance().put("accountList", GsonUtils.toJson(accountList));
    }

    /**
     * Toggles the soft keyboard with SHOW_FORCED against the current lifecycle activity, which
     * must not be null here.
     */
    public static void openInputMethod() {
        //打开软键盘
        InputMethodManager inputManager = (InputMethodManager) MyLifecycleListener.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputManager) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }


    /**
     * 判断是否是竖屏
     *
     * @return
     */
    public static boolean isPortrait() {
        boolean isPortrait = false;
        Activity activity = MyLifecycleListener.getActivity();
        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display d = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                d.getRealMetrics(displayMetrics);

                // Compares real display metrics, which include system bars. A square screen, or no
                // current activity or window manager, reports false.
                if (displayMetrics.heightPixels > displayMetrics.widthPixels)
                    isPortrait = true;
            }
        }
        return isPortrait;
    }

    /**
     * Hides the keyboard using the view's own context and window token, so the view must be
     * attached to a window for the token to be valid.
     */
    public static void hideInputMethod(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Updates both the in-memory cache and SPUtils so that later getAppId and getAppKey calls work
     * even after the process restarts.
     */
    public static void saveAppIdAndAppKey(String appId, String appKey) {
        Utils.appId_private = appId;
        Utils.appKey_private = appKey;
        SPUtils.getInstance().put(Contents.APP_ID, appId);
        SPUtils.getInstance().put(Contents.APP_KEY, appKey);
    }

    /**
     * Reloads from SPUtils whenever the cache is null or empty, and otherwise returns the cached
     * value.
     */
    public static String getAppId() {
        if (appId_private == null || appId_private.isEmpty()) {
            Utils.appId_private = SPUtils.getInstance().getString(Contents.APP_ID, "");
        }
        return Utils.appId_private;
    }

    public static String getAppKey() {
        if (appKey_private == null || appKey_private.isEmpty()) {
            Utils.appKey_private = SPUtils.getInstance().getString(Contents.APP_KEY, "");
        }
        return Utils.appKey_private;
    }

    /**
     * 是否初始化
     *
     * @return
     */
    public static boolean isInit() {
        // Initialized means both appId and appKey are non-empty, as read through the lazy getters.
        return !(isEmpty(getAppId()) || isEmpty(getAppKey()));
    }

    /**
     * 保存初始化数据
     */
    public static void saveInitialized(InitializerBean initializerBean) {
        // A null bean is ignored. When a bean is already stored, only notice, noticeimage and
        // noticeimagecode are taken from the new bean; its other fields are discarded and the
        // stored ones kept.
        if (initializerBean != null) {
            InitializerBean oldInitializerBean = getInitializerBean();
            // getInitializerBean also sets Contents.initializerBean, so the three fields set below
            // overwrite whatever that call overlaid.
            if (oldInitializerBean != null) {
                //保存需要更新的字段
                oldInitializerBean.setNotice(initializerBean.getNotice());
                oldInitializerBean.setNoticeimage(initializerBean.getNoticeimage());
                oldInitializerBean.setNoticeimagecode(initializerBean.getNoticeimagecode());
                Contents.initializerBean = oldInitializerBean;
                String json = GsonUtils.toJson(oldInitializerBean);
                SPUtils.getInstance().put(Contents.INITIALIZER_BEAN, json);
            } else {
                Contents.initializerBean = initializerBean;
                String json = GsonUtils.toJson(initializerBean);
                SPUtils.getInstance().put(Contents.INITIALIZER_BEAN, json);
            }
        }
    }

    /**
     * Returns null, and clears the in-memory copy, when nothing is stored or the JSON fails to
     * parse.
     */
    public static InitializerBean getInitializerBean() {
        String data = SPUtils.getInstance().getString(Contents.INITIALIZER_BEAN, "");
        if (data == null || data.isEmpty()) {
            Contents.initializerBean = null;
        } else {
            try {
                InitializerBean initializerBean = GsonUtils.fromJson(data, InitializerBean.class);
                // The stored JSON is the base, but notice, noticeimage, noticeimagecode and kfcode
                // come from the in-memory copy when one exists, so values held only in memory
                // survive a reload.
                if (Contents.initializerBean != null) {
                    //需要更新的字段
                    initializerBean.setNotice(Contents.initializerBean.getNotice());
                    initializerBean.setNoticeimage(Contents.initializerBean.getNoticeimage());
                    initializerBean.setNoticeimagecode(Contents.initializerBean.getNoticeimagecode());
                    initializerBean.setKfcode(Contents.initializerBean.getKfcode());
                }
                Contents.initializerBean = initializerBean;
            } catch (Exception e) {
                Contents.initializerBean = null;
            }
        }
        return Contents.initializerBean;
    }

    /**
     * Passing null logs out: the login flag goes false and the stored JSON is blanked. A non-null
     * result must have non-null user data, because its userToken is read right away.
     */
    public static void saveLoginData(XtLoginResult xtLoginResult) {
        Contents.xtLoginResult = xtLoginResult;
        if (Contents.xtLoginResult == null) {
            isLogin = false;
            SPUtils.getInstance().put(Contents.LOGIN_DATA, "");
        } else {
            //添加公共参数
            HttpParams commonParams = new HttpParams();
            // Adds only the userToken to OkGo's common parameters. updataCommonParams, called by
            // the login flows after this, replaces the whole set.
            commonParams.put("userToken", Contents.xtLoginResult.getUserData().getUserToken());
            OkGo.getInstance().addCommonParams(commonParams);
            if (xtLoginResult != null) {
                isLogin = true;
            } else {
                isLogin = false;
            }
            String json = GsonUtils.toJson(Contents.xtLoginResult);
            SPUtils.getInstance().put(Contents.LOGIN_DATA, json);
        }
    }

    /**
     * In-memory only and false at process start. It becomes true only through saveLoginData, and
     * getLoginData does not restore it from storage.
     */
    private static boolean isLogin;

    public static boolean getIsLogin() {
        return isLogin;
    }

    /**
     * The in-memory result wins. Otherwise the stored JSON is parsed and cached.
     */
    public static XtLoginResult getLoginData() {
        if (Contents.xtLoginResult != null) {
            return Contents.xtLoginResult;
        }
        String data = SPUtils.getInstance().getString(Contents.LOGIN_DATA, "");
        // With no stored login, the enter-game flag is also cleared.
        if (data == null || data.isEmpty()) {
            isEnterGame = false;
            Contents.xtLoginResult = null;
        } else {
            Contents.xtLoginResult = GsonUtils.fromJson(data, XtLoginResult.class);
        }
        return Contents.xtLoginResult;
    }

    /**
     * Set true by saveTrumpetData with a bean and false on logout or when no stored login is
     * found.
     */
    public static boolean isEnterGame;


    /**
     * Any failure inside HumeSDK, including a missing class, is caught and gives "".
     */
    private static String getToutiaoChannel() {
        String cannel = "";
        try {
            cannel = HumeSDK.getChannel(MyLifecycleListener.getActivity());
        } catch (Throwable t) {
            Log.d(TAG, "HumeSDK get Channel failed");
        }
        return cannel;
    }

    /**
     * The HumeSDK channel takes priority, and the APK's META-INF "channel" marker is used only
     * when that channel is empty.
     */
    public static String getChannelCode() {
        String tt = getToutiaoChannel();
        if (TextUtils.isEmpty(tt)) {
            return Utils.getMetaInf("channel");
        }
        Log.i(TAG, String.format("use toutiao channel %s", tt));
        return tt;
    }

    /**
     * Opens the installed APK at sourceDir as a zip and looks for the first entry whose name
     * starts with "META-INF/" plus the key. The text after the first underscore, up to the next
     * underscore, becomes the result.
     */
    private static String getMetaInf(String key) {
        String channel = null;

        Activity activity = MyLifecycleListener.getActivity();
        String apkFilePath = null;
        ApplicationInfo info = activity != null ? MyLifecycleListener.getActivity().getApplicationInfo() : null;
        if (info != null) {
            apkFilePath = info.sourceDir;
        }
        // Without a current activity there is no APK path, so the method returns "".
        if (apkFilePath == null) {
            return "";
        }
        ZipFile apkFile = null;
        try {
            apkFile = new ZipFile(apkFilePath);
            Enumeration<?> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // This is a prefix match, so key "channel" also matches entries such as
                // "META-INF/channelX_y".
                if (entryName.startsWith(String.format("META-INF/%s", key))) {
                    // Example: "META-INF/channel_abc/" splits into ["META-INF/channel", "abc/"],
                    // and the trailing slash is trimmed to give "abc". With "META-INF/channel_a_b"
                    // only "a" is kept.
                    String[] strings = entryName.split("_");
                    if (strings.length >= 2) {
                        channel = strings[1];
                        if (channel.endsWith("/")) {
                            channel = channel.substring(0, channel.length() - 1);
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            channel = "";
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.e(TAG, "getChannelCode: " + channel);
        return channel;
    }

    /**
     * Uses the same META-INF lookup as the channel code, with its own key. isOpenTouTiao relies on
     * whether this returns something.
     */
    public static String getJLAppId() {
        return getMetaInf("toutiao");
    }

    /**
     * Same scan as getMetaInf with the fixed key "alliance", including the prefix match,
     * underscore split, trailing-slash trim, "" on I/O failure and null when nothing matches.
     */
    public static String getAllianceCode() {
        String channel = null;
        Activity activity = MyLifecycleListener.getActivity();
        String apkFilePath = null;
        ApplicationInfo info = activity != null ? MyLifecycleListener.getActivity().getApplicationInfo() : null;
        if (info != null) {
            apkFilePath = info.sourceDir;
        }
        if (apkFilePath == null) {
            return "";
        }
        ZipFile apkFile = null;
        try {
            apkFile = new ZipFile(apkFilePath);
            Enumeration<?> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(String.format("META-INF/%s", "alliance"))) {
                    String[] strings = entryName.split("_");
                    if (strings.length >= 2) {
                        channel = strings[1];
                        if (channel.endsWith("/")) {
                            channel = channel.substring(0, channel.length() - 1);
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            channel = "";
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e(TAG, "getAllianceCode: " + channel);
        return channel;
    }


    /**
     * Builds the full parameter set that updataCommonParams installs as OkGo's common parameters.
     * It needs a current activity for the permission check and the channel lookups.
     */
    public static HttpParams getHttpParams() {
        HttpParams params = new HttpParams();
        //商户信息
        params.put("appId", Utils.appId_private);
        params.put("appKey", Utils.appKey_private);
        params.put("gamePlatform", "android");
        params.put("sdkPlatform", "xhkj");
        params.put("sdkVersion", DeviceUtils.getSDKVersionName());
        params.put("sdkVersionCode", DeviceUtils.getSDKVersionCode());
        params.put("runRomSystem", "android");
        params.put("channelCode", Utils.getChannelCode());
        params.put("platformCode", Utils.getAllianceCode());
        params.put("network", NetworkUtils.getNetworkType().name());
        //手机信息
        params.put("phoneModel", DeviceUtils.getModel());
        params.put("deviceId", DeviceUtils.getUniqueDeviceId());
        String macAddress = DeviceUtils.getMacAddress("");
        params.put("mac", macAddress);
        String androidID = DeviceUtils.getAndroidID();
        params.put("adid", androidID);
        // Without READ_PHONE_STATE the "imei" value falls back to the Android ID.
        if (ContextCompat.checkSelfPermission(MyLifecycleListener.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            params.put("imei", DeviceUtils.getIMEI());
        } else {
            params.put("imei", DeviceUtils.getAndroidID());
        }
        String oaid = DeviceUtils.getAndroidID();
        params.put("oaid", oaid);
        /**
         * 1 是模拟器
         * 2 不是模拟器
         */
        int isSimulator = DeviceUtils.isEmulator() ? 1 : 2;
        // Encoded as 1 for an emulator and 2 otherwise, as DeviceUtils.isEmulator reports.
        params.put("simulator", isSimulator);
        params.put("gVerCode", "");
        params.put("gVerName", "");
        // Both tokens reflect the current login state: userToken is null when logged out, and
        // trumpetToken is whatever saveTrumpetData last set.
        params.put("userToken", Contents.xtLoginResult != null ? Contents.xtLoginResult.getUserData().getUserToken() : null);
        params.put("trumpetToken", loginTrumpetToken);
        return params;
    }

    /**
     * Set only by saveTrumpetData; it is null until the first call and "" after logout.
     */
    private static String loginTrumpetToken;

    /**
     * Reads the stream with the platform default charset. The caller keeps ownership of the
     * stream.
     */
    public static String parseStringFromEntity(InputStream inputStream) throws IllegalStateException, IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();

        String line = null;
        // readLine drops line terminators and nothing is put back, so "a\nb" becomes "ab".
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * A persisted flag that defaults to false until agreeProtocol stores true.
     */
    public static boolean isAgreeProtocol() {
        return SPUtils.getInstance().getBoolean("isAgreeProtocol", false);
    }

    public static void agreeProtocol() {
        SPUtils.getInstance().put("isAgreeProtocol", true);
    }

    /**
     * Sends the AES-encrypted account and the password to the login endpoint. On success the order
     * is: store the login (which sets isLogin and the userToken), move the account to the top of
     * the history, show AutomaticDialog, then rebuild the common parameters.
     */
    public static void startLogin(String account, String password) {
        OkGo.<String>post(Api.login)
                .params("phoneType", 1)
                .params("userName", AESUtils.encrypt(account))
                .params("userTemp", password)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Utils.saveLoginData(GsonUtils.fromJson(s, XtLoginResult.class));
                        //保存账号和密码
                        Utils.saveAccount(new LoginDialog.AccountBean(account, password));
                        new AutomaticDialog().show();
                        updataCommonParams();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        Utils.showShort(message);
                        LoginDialog.getInstance().show();
                    }
                });
    }

    /**
     * Same request and success steps as startLogin but without showing AutomaticDialog. Errors
     * also reopen the login dialog.
     */
    public static void startLoginAfterReg(String account, String password) {
        OkGo.<String>post(Api.login)
                .params("phoneType", 1)
                .params("userName", AESUtils.encrypt(account))
                .params("userTemp", password)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Utils.saveLoginData(GsonUtils.fromJson(s, XtLoginResult.class));
                        //保存账号和密码
                        Utils.saveAccount(new LoginDialog.AccountBean(account, password));
                        updataCommonParams();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        Utils.showShort(message);
                        LoginDialog.getInstance().show();
                    }
                });
    }

    /**
     * Clears the existing common parameters before re-adding them, so keys no longer valid, such
     * as a logged-out userToken, do not linger from earlier addCommonParams calls.
     */
    public static void updataCommonParams() {
        if (OkGo.getInstance().getCommonParams() != null) {
            OkGo.getInstance().getCommonParams().clear();
        }
        //重新添加公共参数
        HttpParams commonParams = getHttpParams();
        OkGo.getInstance().addCommonParams(commonParams);
    }

    /**
     * Null clears the token to "", clears isEnterGame and blanks the stored bean. Otherwise the
     * token is cached, added to the common parameters, and the bean is saved as JSON.
     */
    public static void saveTrumpetData(TrumpetLoginBean bean) {
        if (bean == null) {
            Utils.loginTrumpetToken = "";
            isEnterGame = false;
            SPUtils.getInstance().put(Contents.TRUMPET_LOGIN_BEAN, "");
        } else {
            Utils.loginTrumpetToken = bean.getTrumpetToken();
            //添加公共参数
            HttpParams commonParams = new HttpParams();
            commonParams.put("trumpetToken", loginTrumpetToken);
            OkGo.getInstance().addCommonParams(commonParams);
            isEnterGame = true;
            SPUtils.getInstance().put(Contents.TRUMPET_LOGIN_BEAN, GsonUtils.toJson(bean));
        }
    }

    /**
     * 获取保存的图片公告显示次数
     *
     * @return 显示次数
     */
    public static int getImageNoticeShowCount() {
        // Defaults to 0 when no count has been saved.
        return SPUtils.getInstance().getInt("image_notice_show_count", 0);
    }

    /**
     * 增加图片公告显示次数
     */
    public static void increaseImageNoticeShowCount() {
        // Read-modify-write on SPUtils; two callers running at once could both read the same
        // count.
        int currentCount = getImageNoticeShowCount();
        SPUtils.getInstance().put("image_notice_show_count", currentCount + 1);
    }

    /**
     * 重置图片公告显示次数
     */
    public static void resetImageNoticeShowCount() {
        SPUtils.getInstance().put("image_notice_show_count", 0);
    }

    /**
     * 保存最后显示的图片公告内容
     *
     * @param image     图片URL
     * @param imageCode 跳转URL
     */
    public static void saveLastImageNoticeContent(String image, String imageCode) {
        SPUtils.getInstance().put("last_notice_image", image != null ? image : "");
        SPUtils.getInstance().put("last_notice_image_code", imageCode != null ? imageCode : "");
    }

    /**
     * 检查图片公告内容是否发生变化
     *
     * @param currentImage     当前图片URL
     * @param currentImageCode 当前跳转URL
     * @return true-内容已变化，false-内容未变化
     */
    public static boolean hasImageNoticeContentChanged(String currentImage, String currentImageCode) {
        // Compares against the values stored by saveLastImageNoticeContent, with "" as the default
        // when nothing has been saved.
        String lastImage = SPUtils.getInstance().getString("last_notice_image", "");
        String lastImageCode = SPUtils.getInstance().getString("last_notice_image_code", "");

        // 处理null值
        currentImage = currentImage != null ? currentImage : "";
        // Nulls become "", so with nothing saved and both inputs null the result is false. A
        // change in either the image or the jump URL counts as changed.
        currentImageCode = currentImageCode != null ? currentImageCode : "";

        // 比较图片URL和跳转URL是否都相同
        return !lastImage.equals(currentImage) || !lastImageCode.equals(currentImageCode);
    }

    /**
     * 切换账号
     */
    public static void changeAccount() {
        changeAccount(false);
    }

    /**
     * 切换账号
     *
     * @param isShowLoginDialog 是否自动弹出登录框
     */
    public static void changeAccount(boolean isShowLoginDialog) {
        // Order matters: both logins are cleared first, and the common parameters are then rebuilt
        // from the cleared state before listeners hear of the logout.
        Utils.saveLoginData(null);
        Utils.saveTrumpetData(null);
        if (isShowLoginDialog) {
            LoginDialog.getInstance().show();
        }
        Utils.updataCommonParams();
        // Every registered listener receives a success code, even when no one was logged in.
        for (XTEventListener xtEventListener : XTSdkApi.eventListenerList) {
            xtEventListener.onLogoutFinished(XTSdkState.getCodeSuccess(""));
        }
    }


    /**
     * Both overloads toast on the current lifecycle activity, which must exist.
     */
    public static void showShort(String message) {
        Toast.makeText(MyLifecycleListener.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resid) {
        Toast.makeText(MyLifecycleListener.getActivity(), MyLifecycleListener.getActivity().getString(resid), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the protocol text and theme color by resource name. Each 《…》 part gets a click span
     * that opens a policy page and a foreground color.
     */
    public static Spannable getColorText(BaseDialog baseDialog) {
        String regProtocol = XTApplication.mContext.getString(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_reg_protocol2"));
        // When the text has neither bracket an empty span is returned, not the plain text.
        if (!regProtocol.contains("《") && !regProtocol.contains("》")) {
            return new SpannableString("");
        }
        int color = ContextCompat.getColor(XTApplication.mContext, MResource.getIdByName(XTApplication.mContext, "color", "xtsdk_theme"));
        SpannableString builder = new SpannableString(regProtocol);
        int start = regProtocol.indexOf("《");
        int end = regProtocol.indexOf("》", start);
        // ++end makes end exclusive, just past 》. Example: "A《BC》D" gives start 1 and end 5, so
        // the span covers "《BC》". An opening bracket with no later closing one makes end 0 and
        // stops the loop.
        while (start >= 0 && ++end > start) {
            // The text between the brackets, such as "BC" above, picks the policy URL and becomes
            // the page title.
            String clickString = regProtocol.substring((start + 1), (end - 1));
            ColorClickSpan clickSpan = new ColorClickSpan(clickString, baseDialog);
            builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = regProtocol.indexOf("《", (start + 1));
            end = regProtocol.indexOf("》", start);
        }
        return builder;
    }

    /**
     * Any value Gson can parse counts as JSON. A syntax error or a null result returns false.
     */
    public static boolean isJson(String json) {
        try {
            Object jsonObject = GsonUtils.fromJson(json, Object.class);
            return jsonObject != null;
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }

    /**
     * The click span for one protocol link. It keeps the link text and the dialog to show again
     * when the policy page is closed.
     */
    public static class ColorClickSpan extends ClickableSpan {

        private String yinsi;
        private BaseDialog baseDialog;

        public ColorClickSpan(String yinsi, BaseDialog baseDialog) {
            this.yinsi = yinsi;
            this.baseDialog = baseDialog;
        }

        @Override
        public void onClick(View widget) {
            widget.cancelPendingInputEvents();
            String url = "";
            // Only the exact text "隐私政策" opens the privacy policy; any other bracketed text opens
            // the user policy.
            if (yinsi.equals("隐私政策")) {
                url = Api.PRIVACY_POLICY_URL;
            } else {
                url = Api.USER_POLICY_URL;
            }
            new WebViewDialog() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    super.onDismiss(dialog);
                    // Showing the dialog again after the web view is dismissed returns the user to
                    // where the link was tapped. A null dialog skips this.
                    if (ColorClickSpan.this.baseDialog != null) {
                        ColorClickSpan.this.baseDialog.show();
                    }
                }
            }.setUrl(url).setWebTitle(yinsi).show();
        }

        /**
         * Does not call super, so ClickableSpan's default link color and underline are not
         * applied; the color comes from the ForegroundColorSpan set in getColorText.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //去掉下滑线
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);//抗锯齿
        }
    }

    /**
     * 获取屏幕宽度（像素）
     *
     * @return
     */
    public static int getScreenWidth() {
        // Real metrics include system bars. This needs a non-null current activity, as does
        // getScreenHeight.
        Activity activity = MyLifecycleListener.getActivity();
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度（像素）
     *
     * @return
     */
    public static int getScreenHeight() {
        Activity activity = MyLifecycleListener.getActivity();
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getRealMetrics(dm);
        return dm.heightPixels;
    }


    /**
     * dp转px
     *
     * @param dpVal
     * @return
     */
    public static int dp2px(float dpVal) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: density 2.75 and 10
        // dp give 27.5 + 0.5, so 28 px. It uses system resources, not the app's.
        return (int) (dpVal * density + 0.5f);
    }

    /**
     * sp转px
     *
     * @param spVal
     * @return
     */
    public static int sp2px(float spVal) {
        // Same rounding as dp2px, but with scaledDensity so the user's font scale is included.
        float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spVal * fontScale + 0.5f);
    }

    public static boolean isShowFloatDiamog = false;
    public static boolean isShowControlDialog = false;

    /**
     * 获取string资源内容
     */
    public static String getString(int resId, Object... formatArgs) {
        // Formats only when arguments are given. A format error keeps the unformatted string, and
        // a missing resource returns the id as decimal text.
        String resString = null;
        try {
            resString = XTApplication.mContext.getString(resId);
            if (resString != null && formatArgs != null && formatArgs.length > 0) {
                try {
                    resString = String.format(resString, formatArgs);
                } catch (IllegalFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            resString = String.valueOf(resId);
        }
        return resString;
    }

    /**
     * The same reference, including both null, is equal. One null or different lengths is unequal.
     * Two Strings use String.equals, and other CharSequence types are compared char by char.
     */
    public static boolean equals(CharSequence s1, CharSequence s2) {
        if (s1 == s2) {
            return true;
        }
        int length;
        if (s1 != null && s2 != null && (length = s1.length()) == s2.length()) {
            if (s1 instanceof String && s2 instanceof String) {
                return s1.equals(s2);
            } else {
                for (int i = 0; i < length; i++) {
                    if (s1.charAt(i) != s2.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * View to bitmap
     *
     * @param view The view.
     * @return bitmap
     */
    public static Bitmap view2Bitmap(final View view) {
        // Saves the view's cache flags so they can be restored at the end.
        if (view == null) return null;
        boolean drawingCacheEnabled = view.isDrawingCacheEnabled();
        boolean willNotCacheDrawing = view.willNotCacheDrawing();
        view.setDrawingCacheEnabled(true);
        view.setWillNotCacheDrawing(false);
        Bitmap oldBmp = view.getDrawingCache();
        Bitmap bitmap;
        // With no usable cache, the view is measured unconstrained and laid out at that size
        // before the cache is built. This changes the view's layout to its natural size.
        if (oldBmp == null || oldBmp.isRecycled()) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
            if (bitmap == null || bitmap.isRecycled()) {
                // As a last resort the view is drawn onto an RGB_565 bitmap, which has no alpha
                // channel, so transparency is lost.
                bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } else {
                bitmap = Bitmap.createBitmap(bitmap);
            }
        } else {
            bitmap = Bitmap.createBitmap(oldBmp);
        }
        // Restoring the flags last lets the result be taken from the cache before caching is
        // turned back off.
        view.setWillNotCacheDrawing(willNotCacheDrawing);
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        return bitmap;
    }


    /**
     * True when the APK carries the META-INF marker that getJLAppId reads.
     */
    public static boolean isOpenTouTiao() {
        return !TextUtils.isEmpty(getJLAppId());
    }

    /**
     * Uses its own "user_prefs" file through SharedPreferences directly, separate from SPUtils
     * storage; apply() writes asynchronously.
     */
    public static void saveIsRegistered(Context context, boolean isRegistered) {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("isRegistered", isRegistered)
                .apply();
    }

    /**
     * Reads the same "user_prefs" file and defaults to false.
     */
    public static boolean getIsRegistered(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("isRegistered", false); // 默认为false，即未注册
    }


}
