/*
 * Opens the registration dialog from the login dialog's register link and submits the form. The
 * success test fills everything and waits for the bind-phone dialog that follows. It then checks
 * the request's decrypted userName, the stored login data and the account list. The other test
 * leaves one gap at a time in a fixed order: protocol unchecked, empty account, empty password,
 * empty confirmation, then a differing confirmation. Each gap must bring its own toast, and no
 * request may be sent.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;

import sdkserver.SdkServer;

/** Account registration with protocol, account and the password twice; each missing item's message. */
public class AccountRegisterJobTest extends AppTestBase {
    @Test
    public void registersAndLoginFlowFollows() {
        Dialog reg = open();
        ((CheckBox) view(reg, "brProtocol")).setChecked(true);
        type(reg, "brAccount", "newuser1");
        type(reg, "brPassword", "pw12345");
        type(reg, "brPassword2", "pw12345");
        click(reg, "brRegister");
        waitFor(() -> dialog() instanceof BindPhoneDialog);
        // The userName field is sent encrypted; SdkServer.decrypt turns it back for comparison.
        assertEquals("newuser1", SdkServer.decrypt(server.requests("Register/AccountRegistration").get(0).get("userName")));
        assertEquals("newuser1", Utils.getLoginData().getUserData().getAccount());
        // The saved account list holds the new account first, with its plain password.
        assertEquals("pw12345", Utils.getAccountList().get(0).pwd);
    }

    @Test
    public void eachMissingItemHasItsMessage() {
        Dialog reg = open();
        type(reg, "brAccount", "newuser1");
        type(reg, "brPassword", "pw12345");
        type(reg, "brPassword2", "pw12345");
        // All fields are filled, so only the unchecked protocol can be refused here.
        refused(reg, "xtsdk_protocol_notify");
        ((CheckBox) view(reg, "brProtocol")).setChecked(true);
        type(reg, "brAccount", "");
        // Each later step fills the previous gap and opens exactly one new one.
        refused(reg, "xtsdk_input_account");
        type(reg, "brAccount", "newuser1");
        type(reg, "brPassword", "");
        refused(reg, "xtsdk_password_hint");
        type(reg, "brPassword", "pw12345");
        type(reg, "brPassword2", "");
        refused(reg, "xtsdk_password_affirm");
        // pw12346 differs from pw12345 by one character, so only the mismatch is left.
        type(reg, "brPassword2", "pw12346");
        refused(reg, "xtsdk_password_diff");
        assertTrue(server.requests("Register/AccountRegistration").isEmpty());
    }

    private void refused(Dialog reg, String message) {
        click(reg, "brRegister");
        // The latest toast must be the string resource with this name.
        assertEquals(string(message), toast());
    }

    private Dialog open() {
        startInitialized();
        SDKFactory.GetSDK().Login();
        settle();
        click(dialog(), "brRegAccount");
        // Fails here if the register link did not open the registration dialog.
        assertTrue(dialog() instanceof AccountRegisterDialog);
        return dialog();
    }
}
