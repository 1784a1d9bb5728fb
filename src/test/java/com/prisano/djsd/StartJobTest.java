/*
 * Checks the start sequence against a clock the test advances by hand. The splash appears at once
 * and the config request is made. The protocol notice opens after 500 ms on top of the
 * still-showing splash, and the splash closes at 2 s. Each timing is bracketed from both sides: at
 * 450 ms the splash is still the latest dialog, and 100 ms later the notice is. image searches a
 * dialog's view tree to tell when the server's picture has arrived.
 */
package com.prisano.djsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.SplashDialog;
import com.wellavan.tools.ResUtil;
import com.wellavan.x5yx.X5WebView;

import org.junit.Test;

/** The shell layout, the splash with the server's image for 2 s, the protocol notice after 500 ms. */
public class StartJobTest extends AppTestBase {
    @Test
    public void shellSplashThenProtocolNotice() {
        start(false);
        assertTrue(activity.findViewById(ResUtil.getId("mainX5WebView")) instanceof X5WebView);
        Dialog splash = dialog();
        assertTrue(splash instanceof SplashDialog && SplashDialog.isShow());
        // Waits until some ImageView in the splash has a drawable, that is, the image named in the
        // config reply is in place.
        waitFor(() -> image(splash.getWindow().getDecorView()) != null);
        assertEquals(1, server.requests("Index/getSdkConfigs").size());
        advance(450);
        assertTrue(dialog() == splash);
        // 450 + 100 = 550 ms puts the clock past the 500 ms notice delay.
        advance(100);
        Dialog notice = dialog();
        assertTrue(notice instanceof ConfirmDialog && notice.isShowing());
        assertEquals(string("xtsdk_notice_text"), ((TextView) view(notice, "xt_confirm_title")).getText().toString());
        // After 1300 more ms the splash is still up, and 200 more close it, bracketing the 2 s
        // close; the notice outlives it.
        advance(1300);
        assertTrue(SplashDialog.isShow());
        advance(200);
        assertFalse(SplashDialog.isShow());
        assertTrue(notice.isShowing());
    }

    @Test
    public void emptyConfigReplyStillShowsAndClosesSplash() {
        // An empty 200 body gives the app a config reply with no data; the splash must still show
        // and close on time.
        server.answer("Index/getSdkConfigs", 200, "");
        start(false);
        settle();
        assertTrue(SplashDialog.isShow());
        // 2100 ms is just past the 2 s splash time.
        advance(2100);
        assertFalse(SplashDialog.isShow());
        assertTrue(dialog() instanceof ConfirmDialog && dialog().isShowing());
    }

    /**
     * Depth-first search returning the first non-null ImageView drawable; an ImageView without an
     * image yields null, so its later siblings are still searched.
     */
    private static Object image(View v) {
        if (v instanceof ImageView) {
            return ((ImageView) v).getDrawable();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Object found = image(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a view that is neither an ImageView nor a container, or when nothing below
        // it has an image.
        return null;
    }
}
