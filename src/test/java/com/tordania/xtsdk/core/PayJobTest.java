/*
 * Drives the page's Pay call end to end against the test server and records what the listener
 * hears. listen installs a media adapter subclass. Its onPayFinished appends the state code and
 * message and then defers to the adapter; its uploadPay appends the success flag and keeps the pay
 * object in paid. This way results shows the order of callbacks. One test pays after entering the
 * game, reads the order request and closes the pay page. The other checks the refusals before
 * login and before entering, spacing its last call past a 1.1 s window.
 */
package com.tordania.xtsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.event.XTMediaSDKListenerAdapter;
import com.tordania.xtsdk.ui.AgreementJobTest;
import com.tordania.xtsdk.ui.PayDialog;
import com.tordania.xtsdk.ui.TrumpetDialog;
import com.wellavan.sdk.SDKMgs;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The page's Pay creates the order and shows its pay page; refusals go to the listeners (and the media adapter's uploadPay). */
public class PayJobTest extends AppTestBase {
    /**
     * Order JSON as the page sends it; amount 6 is in yuan, and the server request carries it as
     * 600 fen.
     */
    private static final String ORDER = "{\"cpNp\":\"cp1\",\"goodId\":\"g6\",\"goodName\":\"60元宝\",\"amount\":6,"
            + "\"roleId\":\"r1\",\"roleName\":\"勇者\",\"serverId\":3}";
    /**
     * Callback trace in call order, for example "cancel" then "upload false".
     */
    private final List<String> results = new ArrayList<>();
    private XTSdkPay paid;

    @Test
    public void payCreatesOrderAndShowsPayPage() {
        listen();
        enterGame();
        SDKMgs.GetIns().Pay(ORDER);
        waitFor(() -> dialog() instanceof PayDialog);
        Map<String, String> order = server.requests("Order/index").get(0);
        assertEquals("600", order.get("orderMoneyFen"));
        assertEquals("60元宝", order.get("product"));
        Dialog pay = dialog();
        String payUrl = AgreementJobTest.webUrl(pay);
        // The pay page sits beside the API path, under the server URL with "api/" replaced by
        // "pay/XT"; its order-number ending is checked after close.
        assertTrue(payUrl, payUrl.startsWith(server.url().replace("api/", "pay/XT")));
        assertTrue(results.isEmpty());
        click(pay, "brClose");
        assertFalse(pay.isShowing());
        // Closing the pay page reports a cancel and then an unsuccessful upload, in that order.
        assertEquals("[cancel, upload false]", results.toString());
        assertTrue(payUrl.endsWith("/" + paid.getOrderNum()));
    }

    @Test
    public void payRefusedUntilEnteredAndDebounced() {
        listen();
        startInitialized();
        SDKMgs.GetIns().Pay(ORDER);
        SDKMgs.GetIns().Pay(ORDER);
        // Time of the first call; the later Pay must come more than 1 s after it, or it would be
        // dropped like the second call, which added nothing to results.
        long first = System.currentTimeMillis();
        assertEquals("[error 请先登录, upload false]", results.toString());
        server.addAccount("player1", "pass123", "13800000000", true);
        signIn("player1", "pass123");
        waitFor(() -> dialog() instanceof TrumpetDialog);
        // Sleeps out whatever remains of 1100 ms since first; if sign-in took 400 ms it sleeps
        // 700. Math.max keeps a slow sign-in from giving a negative sleep.
        sleep(Math.max(0, first + 1100 - System.currentTimeMillis()));
        SDKMgs.GetIns().Pay(ORDER);
        settle();
        assertEquals("[error 请先登录, upload false, error 请先进入游戏, upload false]", results.toString());
        // Neither refusal reached the order endpoint.
        assertTrue(server.requests("Order/index").isEmpty());
    }

    private void listen() {
        XTSdkApi.getInstance().setEventListener(new XTMediaSDKListenerAdapter() {
            @Override
            public void onPayFinished(XTSdkState state, XTSdkPay pay) {
                // An empty msg adds no trailing space, so a cancel records just "cancel".
                results.add(state.code + (state.msg.isEmpty() ? "" : " " + state.msg));
                // Passes on to the adapter so its own handling still runs.
                super.onPayFinished(state, pay);
            }

            @Override
            protected void uploadPay(boolean success, XTSdkPay pay) {
                results.add("upload " + success);
                // Kept so the first test can match the pay URL against the order number.
                paid = pay;
            }
        });
    }
}
