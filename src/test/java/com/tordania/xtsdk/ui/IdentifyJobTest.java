/*
 * Drives the real-name identity dialog that appears after signing in an account registered with
 * false as addAccount's last argument. One test ticks the agreement, fills the name and ID number,
 * and checks the values the Identify/realNameAuth request carried once the sub-account dialog
 * follows. The other leaves out the agreement, then the name, then the code, one at a time. It
 * checks that each of those clicks only raises its own toast, sends no request and leaves the
 * dialog open.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.prisano.djsd.AppTestBase;

import org.junit.Test;

import java.util.Map;

/** Real-name with the agreement ticked, a name and an ID number; each missing item is refused. */
public class IdentifyJobTest extends AppTestBase {
    @Test
    public void identifiesThenNextStep() {
        Dialog id = open();
        ((CheckBox) view(id, "checkbox_privacy_agree")).setChecked(true);
        type(id, "brFullName", "张三");
        type(id, "brIDCode", "11010119900307123X");
        click(id, "brSubmit");
        // The sub-account dialog in front is the sign that identification succeeded, so the
        // recorded request is read only after it appears.
        waitFor(() -> dialog() instanceof TrumpetDialog);
        // The map holds the form fields of the first realNameAuth request as the fake server
        // received them.
        Map<String, String> req = server.requests("Identify/realNameAuth").get(0);
        assertEquals("张三", req.get("realName"));
        assertEquals("11010119900307123X", req.get("identify"));
    }

    @Test
    public void refusesWithoutAgreementNameOrCode() {
        Dialog id = open();
        // Name and code are filled first so that the agreement is the only item missing on this
        // click.
        type(id, "brFullName", "张三");
        type(id, "brIDCode", "11010119900307123X");
        click(id, "brSubmit");
        assertEquals("请先仔细阅读并同意《网络防沉迷相关规则》", toast());
        ((CheckBox) view(id, "checkbox_privacy_agree")).setChecked(true);
        // With the agreement ticked, each later click lacks exactly one item, so each toast can be
        // tied to that item.
        type(id, "brFullName", "");
        click(id, "brSubmit");
        assertEquals(string("xtsdk_identify_name"), toast());
        type(id, "brFullName", "张三");
        type(id, "brIDCode", "");
        click(id, "brSubmit");
        assertEquals(string("xtsdk_identify_code"), toast());
        // None of the three refused clicks reached the server.
        assertTrue(server.requests("Identify/realNameAuth").isEmpty());
        assertTrue(id.isShowing());
    }

    /**
     * Starts the SDK, registers player3 with the final flag false, signs in, and returns the
     * dialog once it is the identity dialog.
     */
    private Dialog open() {
        startInitialized();
        server.addAccount("player3", "pass123", "13800000001", false);
        signIn("player3", "pass123");
        waitFor(() -> dialog() instanceof IdentifyDialog);
        return dialog();
    }
}
