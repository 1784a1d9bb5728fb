package com.prisano.djsd;

import android.app.Dialog;
import android.widget.TextView;

import com.tordania.xtsdk.ui.SplashDialog;

import org.junit.Test;

/**
 * The start (README): runs the app under Robolectric against the stand-in server and prints what comes up.
 * Not part of the test run (its name matches no test pattern).
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        start(false);
        System.out.println("[start] server: " + server.url());
        System.out.println("[start] layout: fjwl_activity_main, game view " + activity.findViewById(
                com.wellavan.tools.ResUtil.getId("mainX5WebView")));
        settle();
        System.out.println("[start] splash showing: " + SplashDialog.isShow());
        advance(600);
        Dialog notice = dialog();
        System.out.println("[start] protocol notice: " + ((TextView) view(notice, "xt_confirm_title")).getText()
                + " / " + ((TextView) view(notice, "xt_confirm_message")).getText());
        advance(2000);
        System.out.println("[start] splash after 2 s showing: " + SplashDialog.isShow());
        view(notice, "xt_confirm_positive").performClick();
        for (String url : pageLoads(() -> activity.imgLogin != null)) {
            System.out.println("[start] agreed, init done; game page loads " + url);
        }
        System.out.println("[start] login entry visible: " + (activity.imgLogin.getVisibility() == android.view.View.VISIBLE));
    }
}
