/*
 * Checks the notices shown once the game is entered: a text notice in a confirm dialog, then an
 * image notice whose show count is kept in Utils. Each test sets the notice fields on the fake
 * server, enters, and re-enters through enterAgain to see which notices come back. The rules
 * checked are that the same text is not shown twice, that the image notice stops after three
 * shows, and that a different saved image content restarts the count at 1. The last test covers
 * the image dialog's service-link button and its save-to-gallery button.
 */
package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/** The notices after entering the game. */
public class NoticeJobTest extends AppTestBase {
    @Test
    public void textNoticeOncePerTextThenImageNotice() {
        server.notice = "今晚停服维护";
        server.noticeimage = server.imageUrl("fuli");
        server.noticeimagecode = "福利码";
        enterGame();
        Dialog notice = dialog();
        assertTrue(notice instanceof ConfirmDialog);
        assertEquals("今晚停服维护", text(notice, "xt_confirm_message"));
        // Confirming the text notice brings the image notice forward.
        click(notice, "xt_confirm_positive");
        assertTrue(dialog() instanceof ImageDialog);
        assertEquals("福利码", text(dialog(), "xt_image_dialog_title"));
        click(dialog(), "xt_image_dialog_positive");
        // On the second entry the text notice is skipped, the image notice shows, and its count
        // reaches 2.
        enterAgain();
        assertTrue(dialog() instanceof ImageDialog);
        assertEquals(2, Utils.getImageNoticeShowCount());
    }

    @Test
    public void imageNoticeAtMostThreeTimesPerContent() {
        server.noticeimage = server.imageUrl("fuli");
        enterGame();
        assertTrue(dialog() instanceof ImageDialog);
        click(dialog(), "xt_image_dialog_positive");
        // Two manual increments after the first show bring the count to 3.
        Utils.increaseImageNoticeShowCount();
        Utils.increaseImageNoticeShowCount();
        enterAgain();
        // At 3 shows the image notice is withheld and the count stays at 3.
        assertFalse(dialog() instanceof ImageDialog);
        assertEquals(3, Utils.getImageNoticeShowCount());
        // Saving a different image URL as the last content makes the server's image count as new,
        // so it shows again and the count restarts at 1.
        Utils.saveLastImageNoticeContent(server.imageUrl("old"), "");
        enterAgain();
        assertTrue(dialog() instanceof ImageDialog);
        assertEquals(1, Utils.getImageNoticeShowCount());
    }

    @Test
    public void imageButtonsOpenServiceLinkAndSaveImage() {
        String link = "https://kf.gamehost.example/chat";
        server.noticeimage = server.imageUrl("fuli");
        server.kfcode = link;
        enterGame();
        Dialog image = dialog();
        click(image, "tt_click_receive");
        // With no activity able to resolve the link, the click only shows a toast.
        assertEquals("应用未安装", toast());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a resolver for a VIEW intent on the link, so the next click can start an
        // activity with it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        click(image, "tt_click_receive");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());

        Uri gallery = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // With the insert id counter at 0, the first gallery insert gets id 1, so the stream
        // registered for gallery/1 receives the saved image bytes.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(gallery + "/1"), saved);
        click(image, "tt_click_save");
        waitFor(() -> "图片保存成功".equals(toast()));
        assertTrue(saved.size() > 0);
        // Saving the image asks for no storage permission.
        assertNull("no storage permission on Android 13+", shadowOf(activity).getLastRequestedPermission());
    }

    /** Switches account (the sub-account dialog's way) and enters again with the same account. */
    private void enterAgain() {
        // Switches account the way the sub-account dialog does, signs player1 in again, enters
        // with the first sub-account, and settles so that any notice dialog is already up when the
        // caller checks dialog().
        Utils.changeAccount(true);
        settle();
        Dialog login = dialog();
        type(login, "brAccount", "player1");
        type(login, "brPassword", "pass123");
        ((CheckBox) view(login, "brProtocol")).setChecked(true);
        click(login, "brSubmit");
        firstSubAccount().findViewById(MResource.getIdByName(activity, "id", "brTptEnter")).performClick();
        waitFor(() -> Utils.isEnterGame);
        settle();
    }

    /**
     * Reads the current text of a TextView inside the dialog.
     */
    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }
}
