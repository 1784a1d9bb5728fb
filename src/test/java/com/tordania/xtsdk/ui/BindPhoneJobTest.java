/*
 * Signs in an account added with an empty phone, which leads to the bind-phone dialog. The test
 * requests an SMS code, types the code the test server recorded and submits. It then checks the
 * SMS request type, the decrypted phone in the bind request, the success toast, and that the
 * trumpet dialog follows while the bind dialog closes.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.prisano.djsd.AppTestBase;

import org.junit.Test;

import sdkserver.SdkServer;

/** An account with no bound phone binds one by SMS code in the login flow; the sub-account step follows. */
public class BindPhoneJobTest extends AppTestBase {
    @Test
    public void bindsPhoneThenNextStep() {
        startInitialized();
        server.addAccount("player2", "pass123", "", true);
        signIn("player2", "pass123");
        waitFor(() -> dialog() instanceof BindPhoneDialog);
        Dialog bind = dialog();
        type(bind, "brAccount", "13700000002");
        click(bind, "brRequest");
        // lastSmsCode is non-null once the code request has reached the server.
        waitFor(() -> server.lastSmsCode("13700000002") != null);
        // Type 2 marks a binding request; ForgetJobTest expects 3 for a password reset.
        assertEquals("2", server.requests("Sms/getPhoneCode").get(0).get("type"));
        type(bind, "brSafety", server.lastSmsCode("13700000002"));
        click(bind, "brSubmit");
        waitFor(() -> dialog() instanceof TrumpetDialog);
        assertEquals("13700000002", SdkServer.decrypt(server.requests("Phonebind/authPhoneCode").get(0).get("phone")));
        assertEquals("绑定成功", toast());
        assertTrue(!bind.isShowing());
    }
}
