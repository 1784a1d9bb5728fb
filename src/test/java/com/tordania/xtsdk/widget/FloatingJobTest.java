/*
 * Covers the floating ball added to the activity after entering the game, and the user-centre
 * dialog it opens. Tabs and the ball are found by walking view trees with collect. The centre's
 * web page is driven by calling methods of its "appAndroidJS" JavaScript interface through
 * reflection. The checks are: one radio tab per float item in the same order, the web view
 * following the checked tab, and a pay link opening a VIEW intent. They also cover the password
 * call opening the forget dialog, a switch of account logging out and removing the ball, and the
 * ball's image loading when the config request fails or returns no data.
 */
package com.tordania.xtsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTMediaSDKListenerAdapter;
import com.tordania.xtsdk.ui.AgreementJobTest;
import com.tordania.xtsdk.ui.ControlDialog;
import com.tordania.xtsdk.ui.ForgetDialog;
import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The floating ball (the logo when the server gives no image) opens the user centre; its page's calls. */
public class FloatingJobTest extends AppTestBase {
    @Test
    public void ballOpensUserCentreWithTabPerItem() {
        enterGame();
        Dialog centre = openCentre();
        List<XtLoginResult.FloatItemData> items = Utils.getLoginData().getFloatItemData();
        List<RadioButton> tabs = new ArrayList<>();
        // collect walks the dialog's whole window depth-first, so tabs come out in layout order to
        // be matched against the items by index.
        collect(centre.getWindow().getDecorView(), tabs);
        assertEquals(items.size(), tabs.size());
        for (int i = 0; i < tabs.size(); i++) {
            assertEquals(items.get(i).getName(), tabs.get(i).getText().toString());
        }
        // At open the first tab is checked and its URL is the one loaded.
        assertTrue(tabs.get(0).isChecked());
        assertEquals(items.get(0).getUrl(), AgreementJobTest.webUrl(centre));
        tabs.get(1).performClick();
        assertEquals(items.get(1).getUrl(), AgreementJobTest.webUrl(centre));
        // While the centre is open, no XTFloating is found under the content view.
        assertNull(floating());
    }

    @Test
    public void pageCallsOpenPayLinkForgetDialogAndSwitchAccount() throws Exception {
        enterGame();
        Dialog centre = openCentre();
        // The pay call takes a URL and starts a VIEW intent for it.
        js(centre, "getPayredUrlJS", "http://127.0.0.1/pay/XT1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1/pay/XT1", started.getDataString());

        // The centre is cancelled and settled before reopening, so each JavaScript call gets a
        // freshly opened centre.
        centre.cancel();
        settle();
        centre = openCentre();
        // The password-change call closes the centre and opens the forget dialog.
        js(centre, "onPwdChangeJS", null);
        assertFalse(centre.isShowing());
        assertTrue(dialog() instanceof ForgetDialog && dialog().isShowing());
        dialog().dismiss();
        settle();

        // A one-element array lets the anonymous listener record the logout result.
        boolean[] logout = {false};
        XTSdkApi.getInstance().setEventListener(new XTMediaSDKListenerAdapter() {
            @Override
            public void onLogoutFinished(XTSdkState state) {
                logout[0] = state.isSuccess();
            }
        });
        centre = openCentre();
        js(centre, "changeAccountJS", null);
        assertFalse(centre.isShowing());
        assertTrue(logout[0]);
        assertFalse(Utils.getIsLogin());
        assertTrue(pageUrl(), pageUrl().startsWith(SDKFactory.GetSDK().GetUrl()));
        // After logout the login image is visible again and the ball is gone.
        assertEquals(View.VISIBLE, activity.imgLogin.getVisibility());
        assertNull(floating());
    }

    @Test
    public void ballShowsLogoWhenConfigFails() throws Exception {
        // The config request fails outright, yet the ball must still get an image.
        server.answer("Index/getSdkConfigs", 500, "服务器错误");
        assertBallShowsImage();
    }

    @Test
    public void ballShowsLogoWhenConfigHasNoData() throws Exception {
        // A success reply without a data field must also leave the ball with an image.
        server.answer("Index/getSdkConfigs", 200, "{\"code\":1,\"msg\":\"获取成功\"}");
        assertBallShowsImage();
    }

    private void assertBallShowsImage() throws Exception {
        enterGame();
        // Reads the private paint field of the ball's first child by reflection; a shader is set
        // on it once an image is drawn, so waiting for a non-null shader shows the image arrived.
        Paint paint = (Paint) get(floating().getChildAt(0), "paint");
        waitFor(() -> paint.getShader() != null);
    }

    private Dialog openCentre() {
        XTFloating ball = floating();
        // Fails at once if no ball is under the content view.
        assertNotNull(ball);
        ball.performClick();
        settle();
        assertTrue(dialog() instanceof ControlDialog && dialog().isShowing());
        return dialog();
    }

    private void js(Dialog centre, String method, String arg) throws Exception {
        // Finds the centre's web view with AgreementJobTest's helper and takes the object
        // registered under "appAndroidJS".
        Object js = shadowOf(AgreementJobTest.webView(centre.getWindow().getDecorView())).getJavascriptInterface("appAndroidJS");
        // A null argument selects the no-argument overload; otherwise the single-String one is
        // used and the argument passed.
        java.lang.reflect.Method m = arg == null ? js.getClass().getMethod(method) : js.getClass().getMethod(method, String.class);
        // setAccessible lets the reflective call through when the interface class itself is not
        // public.
        m.setAccessible(true);
        m.invoke(js, arg == null ? new Object[0] : new Object[]{arg});
        settle();
    }

    /**
     * Returns the first XTFloating under the content view, or null when there is none.
     */
    private XTFloating floating() {
        List<XTFloating> found = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), found);
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View v, List<T> into) {
        if (v instanceof RadioButton || v instanceof XTFloating) {
            into.add((T) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
