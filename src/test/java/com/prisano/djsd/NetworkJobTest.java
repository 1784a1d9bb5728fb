/*
 * Drives the activity's network handling through Robolectric's shadow ConnectivityManager. Each
 * test changes the active network info, sends the connectivity broadcast where needed, and checks
 * the wait image's visibility and the URL the page last loaded. The first test captures the
 * original network info before clearing it, so it can put it back for the second tap. The second
 * test clears the network before start, so the activity starts offline.
 */
package com.prisano.djsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.wellavan.tools.ResUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Without a network the wait image shows; tapping it with the network back hides it and reloads. */
public class NetworkJobTest extends AppTestBase {
    @Test
    public void lostNetworkShowsWaitImageTapReloads() throws Exception {
        startInitialized();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Kept so the same online state can be restored after the offline phase; the second tap
        // needs it to reload.
        NetworkInfo online = cm.getActiveNetworkInfo();
        View wait = activity.findViewById(ResUtil.getId("waitImage"));
        // A broadcast while still online must leave the wait image invisible, so the receiver
        // reacts only to a missing network.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(View.INVISIBLE, wait.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(View.VISIBLE, wait.getVisibility());
        // Tapping while still offline keeps the image up and does not reload: the last URL stays
        // the init-success call.
        wait.performClick();
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertEquals("javascript:_initSuccess(\"\")", pageUrl());
        shadowOf(cm).setActiveNetworkInfo(online);
        wait.performClick();
        assertEquals(View.INVISIBLE, wait.getVisibility());
        // The message argument prints the actual URL on failure; the reload URL is the channel's
        // game URL followed by a version query.
        assertTrue(pageUrl(), pageUrl().startsWith(ProtocolJobTest.gameUrl(activity) + "?v="));
    }

    @Test
    public void offlinePageLoadShowsWaitImage() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Set on the application's service, since the activity does not exist yet.
        shadowOf(cm).setActiveNetworkInfo(null);
        startInitialized();
        assertEquals(View.VISIBLE, activity.findViewById(ResUtil.getId("waitImage")).getVisibility());
    }
}
