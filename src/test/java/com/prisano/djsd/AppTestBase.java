package com.prisano.djsd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.ui.TrumpetDialog;
import com.tordania.xtsdk.ui.SplashDialog;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;
import com.wellavan.sdk.SDKFactory;
import com.wellavan.x5yx.BaseActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs the app as its host does: MyApplication and MyActivity under Robolectric, against the stand-in SDK
 * server (one per run; Api reads its URL once). The SDK keeps its state in statics, which outlive one test,
 * so each test puts them back as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static SdkServer server;
    protected ActivityController<MyActivity> controller;
    protected MyActivity activity;

    @Before
    public void freshProcess() throws Exception {
        if (server == null) {
            server = SdkServer.start();
        }
        server.reset();
        MyLifecycleListener lifecycle = MyLifecycleListener.getInstance();
        set(lifecycle, "mActivity", null);
        set(lifecycle, "isShowedSplash", false);
        ((Collection<?>) get(lifecycle, "activityList")).clear();
        lifecycle.XTLifecycleListenerList.clear();
        set(XTSdkApi.class, "mInstance", new XTSdkApi());
        XTSdkApi.eventListenerList.clear();
        ((Collection<?>) get(XTSdkApi.class, "registerListenerList")).clear();
        Contents.allSdkTitle = "";
        Contents.autoInitializer = false;
        Contents.initializerBean = null;
        Contents.isInitalized = false;
        Contents.xtLoginResult = null;
        for (String name : new String[]{"appId_private", "appKey_private", "loginTrumpetToken"}) {
            set(Utils.class, name, null);
        }
        set(Utils.class, "isLogin", false);
        Utils.isEnterGame = false;
        set(LoginDialog.class, "instance", null);
        set(XTUIFloating.class, "instance", null);
        set(SplashDialog.class, "runnable", null);
        set(SplashDialog.class, "splashDialog", null);
        OkGo.getInstance().getCommonParams().clear();
        BaseActivity.main = null;
        ShadowDialog.reset();
    }

    /** Starts MyActivity; with agreed, the protocol was agreed on an earlier start. */
    protected MyActivity start(boolean agreed) {
        if (agreed) {
            Utils.agreeProtocol();
        }
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Started with the protocol agreed, the splash gone (2 s) and init done: the game page is loaded. */
    protected MyActivity startInitialized() {
        start(true);
        advance(2100);
        waitFor(() -> Contents.isInitalized && activity.mX5WebView != null);
        return activity;
    }

    /** Opens the SDK login (the page's Login) and signs in with account and password, protocol ticked. */
    protected void signIn(String account, String password) {
        SDKFactory.GetSDK().Login();
        settle();
        Dialog login = dialog();
        type(login, "brAccount", account);
        type(login, "brPassword", password);
        ((CheckBox) view(login, "brProtocol")).setChecked(true);
        click(login, "brSubmit");
    }

    /** The first row of the sub-account dialog, once its list is in. */
    protected View firstSubAccount() {
        waitFor(() -> dialog() instanceof TrumpetDialog && ((ListView) view(dialog(), "brTrumpets")).getCount() > 0);
        ListView list = view(dialog(), "brTrumpets");
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    /** Started and initialized, a bound and real-named account signed in and the game entered with its first sub-account. */
    protected void enterGame() {
        startInitialized();
        server.addAccount("player1", "pass123", "13800000000", true);
        signIn("player1", "pass123");
        firstSubAccount().findViewById(MResource.getIdByName(activity, "id", "brTptEnter")).performClick();
        waitFor(() -> Utils.isEnterGame);
        settle();
    }

    /** Runs the main looper, letting delayed tasks due in the next ms run, until the server's replies are in. */
    protected void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
    }

    /** Waits (real time, the HTTP calls are real) until cond holds, running the main looper meanwhile. */
    protected void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            sleep(10);
        }
    }

    /** Lets requests in flight finish and delivers their callbacks. */
    protected void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected <T extends View> T view(Dialog dialog, String id) {
        T v = dialog.findViewById(MResource.getIdByName(activity, "id", id));
        if (v == null) {
            throw new AssertionError("no view " + id);
        }
        return v;
    }

    protected void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        settle();
    }

    protected void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(String name) {
        return activity.getString(MResource.getIdByName(activity, "string", name));
    }

    /** The last URL the game page's WebView was told to load (page notifications are javascript: URLs). */
    protected String pageUrl() {
        return shadowOf((android.webkit.WebView) systemWebView(activity.mX5WebView)).getLastLoadedUrl();
    }

    /**
     * Runs the main looper one task at a time until cond holds and returns each URL the game page was told to
     * load meanwhile (the page itself and the javascript: notifications), in order.
     */
    protected List<String> pageLoads(BooleanSupplier cond) {
        List<String> loads = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s; page got " + loads);
            }
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                sleep(10);
            }
            String url = activity.mX5WebView == null ? null : pageUrl();
            if (url != null && (loads.isEmpty() || !url.equals(loads.get(loads.size() - 1)))) {
                loads.add(url);
            }
        }
        return loads;
    }

    private static View systemWebView(View x5) {
        if (x5 instanceof android.webkit.WebView) {
            return x5;
        }
        if (x5 instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) x5;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = systemWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Object get(Object target, String name) throws Exception {
        Field f = field(target, name);
        return f.get(target instanceof Class ? null : target);
    }

    protected static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
