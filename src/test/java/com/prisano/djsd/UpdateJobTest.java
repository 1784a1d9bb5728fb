/*
 * Each test sets the test server's upGame.isUp value and calls loginWith. That helper starts an
 * initialized app, calls the SDK's Login and returns whatever dialog shows afterwards. With 2, a
 * non-cancelable update notice appears whose negative button goes on to the login dialog. With 1,
 * the negative button is hidden and the positive one opens the download URL in a VIEW intent. With
 * 0, the positive button starts nothing and closes the dialog; with 3, the login dialog shows
 * directly.
 */
package com.prisano.djsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;

/** After init, Login checks upGame.isUp: 2 offers an update and goes on, 1 requires it, 3 goes to login; no upGame, a plain update dialog. */
public class UpdateJobTest extends AppTestBase {
    @Test
    public void offeredUpdateGoesOnToLogin() {
        Dialog update = loginWith(2);
        assertTrue(update instanceof ConfirmDialog);
        assertEquals("游戏需要更新，请点击更新", ((TextView) view(update, "xt_confirm_message")).getText().toString());
        assertFalse(shadowOf(update).isCancelable());
        click(update, "xt_confirm_negative");
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
    }

    @Test
    public void requiredUpdateOnlyOpensDownload() {
        // Compared below with the data of the intent the positive button starts.
        server.dUrl = "https://dl.gamehost.example/game.apk";
        Dialog update = loginWith(1);
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(View.GONE, view(update, "xt_confirm_negative").getVisibility());
        click(update, "xt_confirm_positive");
        // Robolectric records started activities; the next one is the intent the update button
        // fired.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.dUrl, open.getDataString());
        // A required update gives no path on to login.
        assertFalse(dialog() instanceof LoginDialog);
    }

    @Test
    public void updateWithoutUpdateInfoOpensNothing() {
        Dialog update = loginWith(0);
        click(update, "xt_confirm_positive");
        // null means no activity was started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(update.isShowing());
    }

    @Test
    public void noUpdateGoesStraightToLogin() {
        assertTrue(loginWith(3) instanceof LoginDialog);
    }

    private Dialog loginWith(int isUp) {
        server.isUp = isUp;
        startInitialized();
        SDKFactory.GetSDK().Login();
        settle();
        // Fails early if Login left no visible dialog, so every caller gets a shown one.
        assertTrue(dialog().isShowing());
        return dialog();
    }
}
