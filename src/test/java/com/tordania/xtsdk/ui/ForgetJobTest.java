/*
 * Resets a password from the login dialog. The forgot link opens the reset dialog, which requests
 * an SMS code for the account's phone and then takes the code and a new password. After the change
 * the reset dialog closes and the login dialog shows again with an empty password field. Signing
 * in with the new password then reaches the trumpet dialog.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisano.djsd.AppTestBase;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;

/** A new password through the phone's SMS code; the login dialog's password clears and the new one signs in. */
public class ForgetJobTest extends AppTestBase {
    @Test
    public void resetsPasswordBySmsCode() {
        startInitialized();
        server.addAccount("player1", "oldpass", "13800000000", true);
        SDKFactory.GetSDK().Login();
        settle();
        Dialog login = dialog();
        type(login, "brAccount", "player1");
        // The old password is typed so the test can see it cleared after the reset.
        type(login, "brPassword", "oldpass");
        click(login, "brForgot");
        Dialog forget = dialog();
        assertTrue(forget instanceof ForgetDialog);
        type(forget, "brAccount", "13800000000");
        click(forget, "brRequest");
        waitFor(() -> server.lastSmsCode("13800000000") != null);
        // Type 3 marks a password-reset code request.
        assertEquals("3", server.requests("Sms/getPhoneCode").get(0).get("type"));
        type(forget, "brSafety", server.lastSmsCode("13800000000"));
        type(forget, "brPassword", "newpass1");
        click(forget, "brChangePwd");
        waitFor(() -> !forget.isShowing() && login.isShowing());
        assertEquals("", ((TextView) view(login, "brPassword")).getText().toString());
        type(login, "brPassword", "newpass1");
        ((CheckBox) view(login, "brProtocol")).setChecked(true);
        click(login, "brSubmit");
        waitFor(() -> dialog() instanceof TrumpetDialog);
    }
}
