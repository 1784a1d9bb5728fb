/*
 * Covers saved accounts at the login dialog. The list test saves two accounts and opens the dialog
 * with Contents.autoInitializer off. It checks that the newest account is prefilled, that picking
 * a row fills both fields and closes the list, and that deleting a row removes it from the list
 * and from storage. The automatic tests save app keys and one account so that Login shows the
 * automatic sign-in dialog. They then check that it signs in after about 3 s, or gives way to the
 * login dialog when switched.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;

/** The login dialog's account list; the automatic sign-in of a saved account after 3 s. */
public class SavedAccountsTest extends AppTestBase {
    @Test
    public void accountListFillsPicksAndDeletes() {
        Utils.saveAccount("a1", "p1");
        Utils.saveAccount("a2", "p2");
        startInitialized();
        Contents.autoInitializer = false;
        SDKFactory.GetSDK().Login();
        settle();
        LoginDialog login = (LoginDialog) dialog();
        // The most recent save, a2, is the one prefilled.
        assertEquals("a2", text(login, "brAccount"));
        click(login, "brRecord");
        assertEquals(2, login.listView.getCount());
        // Row 1 holds a1, since the list puts the newest account first.
        row(login, 1, "brAccount").performClick();
        assertEquals("a1", text(login, "brAccount"));
        assertEquals("p1", text(login, "brPassword"));
        // Picking a row detaches the list view, closing the dropdown.
        assertNull(login.listView.getParent());
        click(login, "brRecord");
        // After a1 was picked, the reopened list puts it first, so row 1 is a2 and that is the row
        // deleted.
        assertEquals("a1", ((TextView) row(login, 0, "brAccount")).getText().toString());
        row(login, 1, "brDelete").performClick();
        assertEquals(1, login.listView.getCount());
        assertEquals(1, Utils.getAccountList().size());
        // The deletion reaches storage as well, leaving only a1.
        assertEquals("a1", Utils.getAccountList().get(0).account);
    }

    @Test
    public void automaticSignInAfter3s() {
        AutomaticDialog auto = autoLogin();
        // At 2.9 s the automatic dialog is still up; 200 ms more passes the 3 s mark and sign-in
        // carries on to the sub-account dialog.
        advance(2900);
        assertTrue(auto.isShowing());
        advance(200);
        waitFor(() -> dialog() instanceof TrumpetDialog);
        assertFalse(auto.isShowing());
    }

    @Test
    public void switchShowsLoginInstead() {
        AutomaticDialog auto = autoLogin();
        click(auto, "brSwitch");
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        // Even 3.1 s after switching, no automatic sign-in happens.
        advance(3100);
        assertTrue(dialog() instanceof LoginDialog);
        assertFalse(Utils.getIsLogin());
    }

    /**
     * Saves the app id and key and player1, and registers player1 on the fake server. It then
     * calls Login, advancing 600 ms and waiting until the automatic dialog, showing the saved
     * account, is in front.
     */
    private AutomaticDialog autoLogin() {
        Utils.saveAppIdAndAppKey("YOUR_APP_ID", "YOUR_APP_KEY");
        Utils.saveAccount("player1", "pass123");
        server.addAccount("player1", "pass123", "13800000000", true);
        startInitialized();
        SDKFactory.GetSDK().Login();
        advance(600);
        waitFor(() -> dialog() instanceof AutomaticDialog);
        assertEquals("player1", text(dialog(), "brAccount"));
        return (AutomaticDialog) dialog();
    }

    private View row(LoginDialog login, int i, String id) {
        // populateItems makes the ListView create its rows, so getChildAt(i) returns a view.
        shadowOf(login.listView).populateItems();
        return login.listView.getChildAt(i).findViewById(MResource.getIdByName(activity, "id", id));
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }
}
