/*
 * Covers the phone registration dialog, reached from the login dialog. open() first checks the
 * toast for a missing phone number, then fills the phone, password and protocol and requests a
 * code, waiting until the fake server has issued one. The tests check the SMS request's fields and
 * the resend countdown label, and register with the issued code. They also check that a missing or
 * wrong code keeps the dialog open with no login.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;

import java.util.Map;

import sdkserver.SdkServer;

/** Phone registration with an SMS code (type 1, 60 s resend countdown) and a password. */
public class PhoneRegisterJobTest extends AppTestBase {
    private static final String PHONE = "13900000001";

    @Test
    public void registersWithSmsCode() {
        Dialog reg = open();
        Map<String, String> sms = server.requests("Sms/getPhoneCode").get(0);
        assertEquals("1", sms.get("type"));
        // The phone number is sent encrypted; SdkServer.decrypt restores it for the comparison.
        assertEquals(PHONE, SdkServer.decrypt(sms.get("phone")));
        TextView send = view(reg, "brRequest");
        // The request button is disabled while the resend countdown runs.
        waitFor(() -> !send.isEnabled());
        String text = send.getText().toString();
        String fmt = string("xtsdk_resend_code");
        // Either 60 or 59 is accepted, because one tick may pass before the label is read.
        assertTrue(text, text.equals(String.format(fmt, 60)) || text.equals(String.format(fmt, 59)));
        type(reg, "brSafety", server.lastSmsCode(PHONE));
        click(reg, "brRegister");
        // After registering, the identity dialog follows and the registration dialog is closed.
        waitFor(() -> dialog() instanceof IdentifyDialog);
        assertFalse(reg.isShowing());
        assertEquals(PHONE, Utils.getLoginData().getUserData().getAccount());
    }

    @Test
    public void refusesMissingCodeAndWrongCode() {
        Dialog reg = open();
        click(reg, "brRegister");
        // Registering before typing a code is refused locally with a toast.
        assertEquals(string("xtsdk_safety_code"), toast());
        String code = server.lastSmsCode(PHONE);
        // Picks a six-digit code sure to differ from the issued one: "000001" only when the issued
        // code is "000000", "000000" otherwise.
        type(reg, "brSafety", code.equals("000000") ? "000001" : "000000");
        click(reg, "brRegister");
        // The wrong code is refused by the server, so its toast arrives asynchronously.
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(reg.isShowing());
        assertFalse(Utils.getIsLogin());
    }

    private Dialog open() {
        startInitialized();
        SDKFactory.GetSDK().Login();
        settle();
        click(dialog(), "brRegPhone");
        Dialog reg = dialog();
        assertTrue(reg instanceof PhoneRegisterDialog);
        click(reg, "brRequest");
        assertEquals(string("xtsdk_input_phone"), toast());
        type(reg, "brAccount", PHONE);
        type(reg, "brPassword", "pw12345");
        ((CheckBox) view(reg, "brProtocol")).setChecked(true);
        click(reg, "brRequest");
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        return reg;
    }
}
