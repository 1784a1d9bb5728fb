package com.prisano.djsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKMgs;
import com.wellavan.x5yx.X5WebView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The page's Logout reaches the page as a user switch: the page reloads and the login entry shows again. */
public class SwitchJobTest extends AppTestBase {
    @Test
    public void pageLogoutSwitchesUserAndReloadsPage() throws Exception {
        enterGame();
        List<String> page = recordPage();
        SDKMgs.GetIns().Logout();
        settle();
        String game = ProtocolJobTest.gameUrl(activity);
        assertEquals(2, page.size());
        assertEquals("javascript:_switchUser(\"\")", page.get(0));
        assertTrue(page.get(1), page.get(1).startsWith(game + "?v="));
        assertEquals(View.VISIBLE, activity.imgLogin.getVisibility());
        assertNull(Utils.getLoginData());
    }

    /** Puts a recording game view in place of the page's, so each URL the page is told to load is kept. */
    private List<String> recordPage() {
        List<String> loads = new ArrayList<>();
        activity.mX5WebView = new X5WebView(activity, null) {
            @Override
            public void loadUrl(String url) {
                loads.add(url);
                super.loadUrl(url);
            }
        };
        return loads;
    }
}
