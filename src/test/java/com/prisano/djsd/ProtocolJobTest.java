/*
 * Covers the protocol notice shown at start. Each test starts with or without prior agreement and
 * advances the clock 600 ms so the notice's delay has passed. It then checks the init requests on
 * the test server and either the page loads or the activity's state. gameUrl is shared with other
 * tests in the package and reads the expected game address from the channel.json asset.
 */
package com.prisano.djsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.tordania.xtsdk.ui.ConfirmDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Agreeing inits and loads the game page with the login entry; declining closes; agreed: no notice. */
public class ProtocolJobTest extends AppTestBase {
    @Test
    public void agreeInitsAndLoadsGamePage() throws Exception {
        start(false);
        advance(600);
        view(dialog(), "xt_confirm_positive").performClick();
        // The loads are checked at both ends: the game page first, the init-success call last.
        List<String> page = pageLoads(() -> activity.imgLogin != null && activity.imgLogin.getVisibility() == View.VISIBLE);
        assertEquals("YOUR_APP_ID", server.requests("Init/index").get(0).get("appId"));
        assertTrue(page.toString(), page.get(0).startsWith(gameUrl(activity) + "?v="));
        assertEquals("javascript:_initSuccess(\"\")", page.get(page.size() - 1));
    }

    @Test
    public void declineClosesActivity() {
        start(false);
        advance(600);
        click(dialog(), "xt_confirm_negative");
        assertTrue(activity.isFinishing());
        // Declining must not reach the server at all.
        assertTrue(server.requests("Init/index").isEmpty());
    }

    @Test
    public void agreedBeforeShowsNoNotice() {
        start(true);
        advance(600);
        waitFor(() -> server.requests("Init/index").size() == 1);
        // Other shown dialogs, such as the splash, are allowed; only a ConfirmDialog would mean
        // the notice appeared.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ConfirmDialog);
        }
    }

    static String gameUrl(Activity activity) throws Exception {
        // try-with-resources closes the asset stream; a missing file or gameUrl key throws and
        // fails the calling test.
        try (InputStream in = activity.getAssets().open("channel.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("gameUrl");
        }
    }
}
