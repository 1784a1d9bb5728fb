/*
 * Tests XTSdkApi directly, with a listener that logs init and protocol callbacks into events. It
 * covers onInit when already initialized, which is answered at once with no new server call. It
 * also covers a refused init with empty credentials, followed by a retry that succeeds. Last come
 * the 1 s guards, which drop showProtocol and onLogin calls that follow the last call too closely.
 */
package com.tordania.xtsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.event.XTMediaSDKListenerAdapter;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.utils.Contents;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** XTSdkApi's onInit for other callers, and the 1 s guards of showProtocol and onLogin. */
public class SdkApiTest extends AppTestBase {
    private final List<String> events = new ArrayList<>();
    private final XTMediaSDKListenerAdapter listener = new XTMediaSDKListenerAdapter() {
        @Override
        public void onInitFinished(XTSdkState state) {
            // The message is always appended, so a success with an empty message logs "init
            // success " with a trailing space.
            events.add("init " + state.code + " " + state.msg);
        }

        @Override
        public void onProtocolEnd(XTSdkState state) {
            events.add("protocol " + state.code);
        }
    };

    @Test
    public void initWhenInitializedAnswersAtOnce() {
        startInitialized();
        XTSdkApi.getInstance().setEventListener(listener);
        XTSdkApi.getInstance().onInit("other", "key");
        // Asserted before settle, so the callback already ran inside onInit.
        assertEquals(Arrays.asList("init success "), events);
        settle();
        // Only the start-up init reached the server; the second onInit sent nothing.
        assertEquals(1, server.requests("Init/index").size());
    }

    @Test
    public void refusedInitIsReportedAndCanBeRetried() {
        start(false);
        XTSdkApi.getInstance().setEventListener(listener);
        XTSdkApi.getInstance().onInit("", "");
        waitFor(() -> !events.isEmpty());
        assertEquals("init error appId或appKey不能为空", events.get(0));
        // A refused init leaves the flag unset.
        assertFalse(Contents.isInitalized);
        XTSdkApi.getInstance().onInit("app", "key");
        waitFor(() -> Contents.isInitalized);
        assertEquals(Arrays.asList("init error appId或appKey不能为空", "init success "), events);
        // Both calls reached the server: the empty pair is sent and refused in its reply.
        assertEquals(2, server.requests("Init/index").size());
    }

    @Test
    public void callsWithin1sOfLastCallAreDropped() {
        startInitialized();
        XTSdkApi api = XTSdkApi.getInstance();
        api.setEventListener(listener);
        // Zero puts the last call far in the past, so the first showProtocol goes through.
        api.protocolClickTime = 0;
        api.showProtocol();
        // This first onLogin also passes and shows the login dialog, which is dismissed so a new
        // one would be noticed.
        api.onLogin();
        assertTrue(dialog() instanceof LoginDialog);
        dialog().dismiss();
        // Gaps of 0, 600 and 500 ms: the last pair comes 1100 ms after the accepted calls but only
        // 500 ms after the dropped ones. It is still refused, so the window runs from the last
        // call, dropped or not.
        for (int wait : new int[]{0, 600, 500}) {
            sleep(wait);
            api.showProtocol();
            api.onLogin();
        }
        // Only the first showProtocol reached onProtocolEnd.
        assertEquals(1, events.stream().filter(e -> e.startsWith("protocol")).count());
        // The latest dialog is not showing, so no dropped onLogin opened a new one.
        assertFalse(dialog().isShowing());
    }
}
