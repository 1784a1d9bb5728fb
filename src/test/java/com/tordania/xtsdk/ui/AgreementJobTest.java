/*
 * Follows the agreement links in the login dialog and in the start-up protocol notice, either by
 * calling the ClickableSpan objects in their text or by clicking a button. assertOpensAndReturns
 * then requires the latest dialog to be a showing WebViewDialog that loaded the expected URL.
 * Closing that dialog must leave the opener showing. webUrl and webView are public static so other
 * tests can read the URL a dialog's WebView last loaded.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;

/** The agreement links open the web dialog on their URL and return to the dialog that opened them. */
public class AgreementJobTest extends AppTestBase {
    @Test
    public void loginDialogLinksOpenContractsAndReturn() {
        startInitialized();
        SDKFactory.GetSDK().Login();
        settle();
        Dialog login = dialog();
        // The protocol text must carry exactly two clickable spans, matched to the agreement and
        // policy URLs in that order.
        ClickableSpan[] spans = spans(view(login, "brProtocol"));
        assertEquals(2, spans.length);
        // Expected URLs come from the stored initializer bean, in span order.
        String[] urls = {Utils.getInitializerBean().getXyUrl(), Utils.getInitializerBean().getYsUrl()};
        for (int i = 0; i < 2; i++) {
            // onClick is called directly with the text view, as a tap on the linked words would.
            spans[i].onClick(view(login, "brProtocol"));
            settle();
            assertOpensAndReturns(login, urls[i]);
        }
        // The adult-protection button goes through the same web dialog, on the fcmUrl.
        click(login, "brProAdult");
        assertOpensAndReturns(login, Utils.getInitializerBean().getFcmUrl());
        // Confirms the order held: the agreement link first, the policy link second.
        assertTrue(urls[0].endsWith("type=agreement") && urls[1].endsWith("type=policy"));
    }

    @Test
    public void protocolNoticeLinksOpenPolicies() {
        start(false);
        // 600 ms is past the notice's delay, so the notice is the latest dialog.
        advance(600);
        Dialog notice = dialog();
        TextView message = view(notice, "xt_confirm_message");
        ClickableSpan[] spans = spans(message);
        assertEquals(2, spans.length);
        spans[0].onClick(message);
        settle();
        assertOpensAndReturns(notice, Api.USER_POLICY_URL);
        spans[1].onClick(message);
        settle();
        assertOpensAndReturns(notice, Api.PRIVACY_POLICY_URL);
    }

    private void assertOpensAndReturns(Dialog opener, String url) {
        Dialog web = dialog();
        assertTrue(web instanceof WebViewDialog);
        assertTrue(web.isShowing());
        assertEquals(url, webUrl(web));
        click(web, "brClose");
        assertFalse(web.isShowing());
        // The opener stayed showing while the web dialog was up.
        assertTrue(opener.isShowing());
    }

    private static ClickableSpan[] spans(TextView view) {
        CharSequence text = view.getText();
        // Searches the whole text for clickable spans; the cast fails if the text is not a
        // Spanned.
        return ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
    }

    /** The URL last loaded by the WebView inside a dialog. */
    public static String webUrl(Dialog dialog) {
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        return shadowOf(webView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first search of a view tree for the first WebView; null when there is none.
     */
    public static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
