/*
 * Saves a1, then a2, then a1 again with a new password, and checks that the stored list keeps one
 * entry per account, newest first.
 */
package com.tordania.xtsdk.utils;

import static org.junit.Assert.assertEquals;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.ui.LoginDialog;

import org.junit.Test;

import java.util.List;

/** Utils.saveAccount: the newest first; an older entry with the same account is replaced. */
public class SavedAccountRuleTest extends AppTestBase {
    @Test
    public void newestFirstAndSameAccountReplaced() {
        Utils.saveAccount("a1", "p1");
        Utils.saveAccount("a2", "p2");
        Utils.saveAccount("a1", "p3");
        List<LoginDialog.AccountBean> list = Utils.getAccountList();
        // The repeat save of a1 replaced its older entry instead of adding a third, and moved it
        // to the front with the newer password p3.
        assertEquals(2, list.size());
        assertEquals("a1", list.get(0).account);
        assertEquals("p3", list.get(0).pwd);
        assertEquals("a2", list.get(1).account);
    }
}
