/*
 * Exercises the sub-account list dialog shown after sign-in. openTrumpets signs in player1 and
 * waits until row 0 is drawn. The tests add a sub-account, rename one with name validation, and
 * handle an empty list and a reload after a failed load. They also let the first row enter the
 * game by itself after 15 s, and switch account back to the login dialog. Every row lookup goes
 * through row(), which idles the main looper in 16 ms steps instead of forcing a layout pass, so
 * row views are the dialog's own.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTMediaSDKListenerAdapter;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The sub-account dialog after sign-in. */
public class TrumpetJobTest extends AppTestBase {
    @Test
    public void addSubAccountReloadsList() {
        Dialog d = openTrumpets();
        // A freshly signed-in player1 starts with one sub-account on the fake server, named 小号1.
        assertEquals("小号1", text(row(0), "brTptName"));
        click(d, "brSubjoin");
        // brSubjoin opens the inline editor for a new sub-account.
        assertEquals(View.VISIBLE, view(d, "brEditor").getVisibility());
        type(d, "brTrumpet", "小号2b");
        click(d, "brSubmit");
        // A successful add reloads the list to two rows and hides the editor again.
        waitFor(() -> list(d).getCount() == 2);
        assertEquals("小号2b", ((TrumpetDialog.TrumpetAdapter) list(d).getAdapter()).getItemData(1).getRemark());
        assertEquals("小号2b", server.requests("Trumpet/addAccount").get(0).get("remark"));
        assertEquals(View.GONE, view(d, "brEditor").getVisibility());
    }

    @Test
    public void onlyDigitsLettersAndCjkNamesAreSent() {
        Dialog d = openTrumpets();
        click(d, "brSubjoin");
        // One name with a space and one with punctuation are both refused; the bad value is the
        // assertion message, so a failure names the input.
        for (String bad : new String[]{"a b", "abc!"}) {
            // Cleared each round, so toast() cannot return the previous round's toast.
            ShadowToast.reset();
            type(d, "brTrumpet", bad);
            click(d, "brSubmit");
            assertEquals(bad, string("xtsdk_trumpet_valid"), toast());
            advance(600);
        }
        View row = row(0);
        // brTptWrite opens the row's own rename editor.
        rowClick(row, "brTptWrite");
        assertEquals(View.VISIBLE, row.findViewById(id("brTptEditor")).getVisibility());
        ((TextView) row.findViewById(id("brTptInput"))).setText("a b");
        rowClick(row, "brTptSubmit");
        assertEquals(string("xtsdk_trumpet_valid"), toast());
        // A refused rename leaves the row's submit button enabled for another try.
        assertTrue(row.findViewById(id("brTptSubmit")).isEnabled());
        // Neither an add nor an update request was sent for the refused names.
        assertTrue(server.requests("Trumpet/addAccount").isEmpty());
        assertTrue(server.requests("Trumpet/updateAccount").isEmpty());
        advance(600);
        ((TextView) row.findViewById(id("brTptInput"))).setText("新名字9");
        rowClick(row, "brTptSubmit");
        // The valid name is sent as an update and the row redraws with it; row(0) is fetched
        // again, because the list may have made new row views.
        waitFor(() -> "新名字9".equals(text(row(0), "brTptName")));
        assertEquals("新名字9", server.requests("Trumpet/updateAccount").get(0).get("remark"));
        // After the update the row's submit is enabled again and its cancel button is visible.
        assertTrue(row(0).findViewById(id("brTptSubmit")).isEnabled());
        assertEquals(View.VISIBLE, row(0).findViewById(id("brTptCancel")).getVisibility());
    }

    @Test
    public void emptyListCanAddAndReloadAgainAfterFailure() {
        // Set before sign-in, so the first list load comes back empty.
        server.answer("Trumpet/index", 200, "{\"code\":1,\"msg\":\"\",\"data\":{\"trumpetList\":[]}}");
        startInitialized();
        server.addAccount("player1", "pass123", "13800000000", true);
        signIn("player1", "pass123");
        waitFor(() -> dialog() instanceof TrumpetDialog);
        settle();
        Dialog d = dialog();
        TextView reload = view(d, "brLoading");
        // On an empty list brLoading shows the empty text and also serves as the reload button.
        assertEquals(string("xtsdk_trumpets_empty"), reload.getText().toString());
        click(d, "brSubjoin");
        assertEquals(View.VISIBLE, view(d, "brEditor").getVisibility());
        // A failed reload leaves the empty text in place.
        server.answer("Trumpet/index", 500, "服务器错误");
        click(d, "brLoading");
        waitFor(() -> string("xtsdk_trumpets_empty").equals(reload.getText().toString()));
        server.answer("Trumpet/index", 200, "{\"code\":1,\"msg\":\"\",\"data\":{\"trumpetList\":[{\"remark\":\"小号1\"}]}}");
        click(d, "brLoading");
        waitFor(() -> list(d).getCount() == 1);
        // Three index requests: the first load, the failed reload and the successful one.
        assertEquals(3, server.requests("Trumpet/index").size());
    }

    @Test
    public void firstRowEntersByItselfAfter15s() {
        TrumpetDialog d = (TrumpetDialog) openTrumpets();
        // At 14 s nothing has entered the game; 1.5 s more passes the 15 s mark and row 0 enters
        // with a single checkAccount request.
        advance(14000);
        assertFalse(Utils.isEnterGame);
        advance(1500);
        waitFor(() -> Utils.isEnterGame);
        assertEquals(1, server.requests("Trumpet/checkAccount").size());
        settle();
        // Once the game is entered, the dialog's lifecycle listener is no longer in the shared
        // listener list.
        assertFalse(MyLifecycleListener.getInstance().XTLifecycleListenerList.contains(d.xtListener));
    }

    @Test
    public void switchAccountGoesBackToLogin() {
        Dialog d = openTrumpets();
        // A one-element array lets the anonymous listener record the logout result.
        boolean[] logout = {false};
        XTSdkApi.getInstance().setEventListener(new XTMediaSDKListenerAdapter() {
            @Override
            public void onLogoutFinished(XTSdkState state) {
                logout[0] = state.isSuccess();
            }
        });
        click(d, "brSwitch");
        assertTrue(logout[0]);
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        assertFalse(d.isShowing());
        // After the switch the page is loaded again from the SDK's base URL.
        assertTrue(pageUrl(), pageUrl().startsWith(SDKFactory.GetSDK().GetUrl()));
        assertFalse(Utils.getIsLogin());
    }

    private Dialog openTrumpets() {
        startInitialized();
        server.addAccount("player1", "pass123", "13800000000", true);
        signIn("player1", "pass123");
        waitFor(() -> dialog() instanceof TrumpetDialog);
        // Waiting for row 0 here means every test starts with a drawn list.
        row(0);
        return dialog();
    }

    private ListView list(Dialog d) {
        return view(d, "brTrumpets");
    }

    /** Row i once the dialog's own layout has drawn it (no extra layout pass: that would add a second row-0 view). */
    private View row(int i) {
        // Each poll runs 16 ms of main-looper work, then checks whether row i exists; the dialog
        // and list are looked up afresh on every poll.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return list(dialog()).getChildCount() > i;
        });
        return list(dialog()).getChildAt(i);
    }

    /**
     * Clicks a view inside a row and settles, so its effects are done before the next assertion.
     */
    private void rowClick(View row, String name) {
        row.findViewById(id(name)).performClick();
        settle();
    }

    private String text(View row, String name) {
        return ((TextView) row.findViewById(id(name))).getText().toString();
    }

    /**
     * Resolves a view id by name at runtime through MResource.
     */
    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }
}
