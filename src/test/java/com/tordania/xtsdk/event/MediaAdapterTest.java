/*
 * Installs a XTMediaSDKListenerAdapter subclass whose register and setUserId overrides log into
 * calls, then drives the flows that should reach them. One test registers an account through the
 * login dialog's registration form. The other enters the game and compares the logged user id with
 * the openId saved in shared preferences as the login bean. Both tests set the listener before
 * start.
 */
package com.tordania.xtsdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.bean.TrumpetLoginBean;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.AccountRegisterDialog;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.SPUtils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A XTMediaSDKListenerAdapter subclass hears registrations and logins (pay: PayJobTest). */
public class MediaAdapterTest extends AppTestBase {
    private final List<String> calls = new ArrayList<>();

    private final XTMediaSDKListenerAdapter media = new XTMediaSDKListenerAdapter() {
        @Override
        protected void register(String name, boolean ok) {
            calls.add("register " + name + " " + ok);
        }

        @Override
        protected void setUserId(String id) {
            calls.add("user " + id);
        }
    };

    @Test
    public void registerHookAfterAccountRegistration() {
        // Set before start so no hook call during start-up is missed.
        XTSdkApi.getInstance().setEventListener(media);
        startInitialized();
        SDKFactory.GetSDK().Login();
        settle();
        click(dialog(), "brRegAccount");
        Dialog reg = dialog();
        assertTrue(reg instanceof AccountRegisterDialog);
        type(reg, "brAccount", "newbie1");
        type(reg, "brPassword", "pw1234");
        type(reg, "brPassword2", "pw1234");
        ((CheckBox) view(reg, "brProtocol")).setChecked(true);
        click(reg, "brRegister");
        waitFor(() -> !calls.isEmpty());
        // register receives the name 账号注册 and true for the new account.
        assertEquals("register 账号注册 true", calls.get(0));
    }

    @Test
    public void setUserIdAfterEntering() {
        XTSdkApi.getInstance().setEventListener(media);
        enterGame();
        // The openId is read from the login bean saved as JSON in preferences, so the test does
        // not depend on a fixed id.
        String openId = GsonUtils.fromJson(SPUtils.getInstance().getString(Contents.TRUMPET_LOGIN_BEAN),
                TrumpetLoginBean.class).getOpenId();
        // Exactly one call: setUserId ran once and register did not run.
        assertEquals("[user " + openId + "]", calls.toString());
    }
}
