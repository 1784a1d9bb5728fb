/*
 * Runs a full sign-in through to entering the game with the first sub-account. It then checks
 * three results: the last page load is the login-success script carrying a token, the stored login
 * data holds the signed-in account, and an XTFloating view sits somewhere under the activity's
 * content view.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTFloating;

import org.junit.Test;

import java.util.List;

/** Sign in, pass the steps, enter with a sub-account; the page hears the login and the ball shows. */
public class LoginJobTest extends AppTestBase {
    @Test
    public void signInAndEnterReportsLoginToPage() {
        startInitialized();
        server.addAccount("player1", "pass123", "13800000000", true);
        signIn("player1", "pass123");
        View row = firstSubAccount();
        row.findViewById(com.tordania.xtsdk.utils.MResource.getIdByName(activity, "id", "brTptEnter")).performClick();
        // Collects the page loads until the game is entered and the login image is no longer
        // visible; the last load is taken as the login report.
        List<String> page = pageLoads(() -> Utils.isEnterGame && activity.imgLogin.getVisibility() != View.VISIBLE);
        String login = page.get(page.size() - 1);
        // The escaped quotes show that the token arrives inside a quoted JSON string passed as the
        // script's argument.
        assertTrue(login, login.startsWith("javascript:_loginSuccess(") && login.contains("\\\"token\\\""));
        assertEquals("player1", Utils.getLoginData().getUserData().getAccount());
        View content = activity.findViewById(android.R.id.content);
        assertTrue(hasFloating(content));
    }

    /**
     * Depth-first search of the view tree that stops at the first XTFloating; a leaf that is not
     * one gives false.
     */
    private static boolean hasFloating(View v) {
        if (v instanceof XTFloating) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (hasFloating(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
