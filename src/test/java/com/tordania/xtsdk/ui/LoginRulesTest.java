/*
 * Checks the login dialog's refusals and its reuse. The first test tries quick registration and
 * login without the protocol ticked, then an empty account, then a wrong password. It asserts each
 * toast, and that no register or login request went out before the wrong-password attempt, which
 * leaves the user signed out with the dialog open. The second test dismisses the dialog, calls
 * Login again and expects the same instance to be showing.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login rules: empty account, unticked protocol and a wrong password are refused with their messages; the dialog shows again. */
public class LoginRulesTest extends AppTestBase {
    @Test
    public void refusesUntickedEmptyAndWrongPassword() {
        startInitialized();
        server.addAccount("player1", "pass123", "13800000000", true);
        SDKFactory.GetSDK().Login();
        settle();
        Dialog login = dialog();
        click(login, "brRegQuick");
        assertEquals(string("xtsdk_protocol_notify"), toast());
        assertTrue(server.requests("Register/AccountRegistration").isEmpty());
        // Cleared so the next toast() reads the login button's toast and not the one left by quick
        // registration.
        ShadowToast.reset();
        type(login, "brAccount", "player1");
        type(login, "brPassword", "pass123");
        click(login, "brSubmit");
        assertEquals(string("xtsdk_protocol_notify"), toast());
        ((CheckBox) view(login, "brProtocol")).setChecked(true);
        type(login, "brAccount", "");
        click(login, "brSubmit");
        assertEquals(string("xtsdk_account_hint"), toast());
        // The empty-account refusal happens before any login request is sent.
        assertTrue(server.requests("User/Login").isEmpty());
        type(login, "brAccount", "player1");
        type(login, "brPassword", "wrong");
        click(login, "brSubmit");
        // Only the wrong password reaches the server, and its answer comes back asynchronously, so
        // the test waits for the toast instead of reading it at once.
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(Utils.getIsLogin());
        assertTrue(login.isShowing());
    }

    @Test
    public void dismissedLoginDialogShowsAgain() throws Exception {
        startInitialized();
        SDKFactory.GetSDK().Login();
        settle();
        LoginDialog login = (LoginDialog) dialog();
        login.dismiss();
        settle();
        set(XTSdkApi.getInstance(), "loginClickTime", 0L);
        SDKFactory.GetSDK().Login();
        settle();
        assertTrue(login.isShowing());
        // toRoundBitmap returns null for a null bitmap instead of throwing.
        assertNull(login.toRoundBitmap(null));
    }
}
