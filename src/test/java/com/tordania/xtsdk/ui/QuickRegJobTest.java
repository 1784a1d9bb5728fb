/*
 * Checks quick registration from the login dialog. The first test waits for the generated account
 * to appear in the dialog and matches it against the encrypted userName sent to the server. It
 * then checks that a PNG was inserted into the gallery without a permission request, and closes
 * the dialog to reach the bind-phone step signed in as that account. The second test makes
 * registration fail on the server and checks that no loading dialog is left showing.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/** Quick registration registers, shows and saves the account to the gallery; the login flow follows. */
public class QuickRegJobTest extends AppTestBase {
    @Test
    public void registersShowsSavesAndFlowFollows() {
        Dialog quick = openQuickReg();
        // The brPassword view ends up showing "账号 " followed by the account; substring(3) strips
        // that three-character prefix.
        waitFor(() -> ((TextView) view(quick, "brPassword")).getText().toString().startsWith("账号 "));
        String account = ((TextView) view(quick, "brPassword")).getText().toString().substring(3);
        assertEquals(account, SdkServer.decrypt(server.requests("Register/AccountRegistration").get(0).get("userName")));
        // Moves the clock 600 ms before the content resolver's inserts are read, by which time the
        // image insert is expected.
        advance(600);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertEquals("image/png", resolver.getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.MIME_TYPE));
        assertNull("no storage permission on Android 13+", shadowOf(activity).getLastRequestedPermission());
        click(quick, "brClose");
        waitFor(() -> dialog() instanceof BindPhoneDialog);
        assertEquals(account, Utils.getLoginData().getUserData().getAccount());
    }

    @Test
    public void failedRegistrationClosesLoading() {
        server.answer("Register/AccountRegistration", 500, "服务器错误");
        openQuickReg();
        settle();
        // Scans every dialog shown so far, since dialog() only gives the front one and a loading
        // dialog could be behind it.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    /**
     * The protocol is ticked first, because quick registration without it is refused with a toast.
     */
    private Dialog openQuickReg() {
        startInitialized();
        SDKFactory.GetSDK().Login();
        settle();
        Dialog login = dialog();
        ((CheckBox) view(login, "brProtocol")).setChecked(true);
        click(login, "brRegQuick");
        return dialog();
    }
}
