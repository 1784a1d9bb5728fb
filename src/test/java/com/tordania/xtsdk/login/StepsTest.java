/*
 * Runs NoticeStep and BenefitsStep on their own by calling start with a callback that counts
 * finishes in finished. The test server's notice fields and kfcode decide what each step shows.
 * With them set, the step shows its dialogs and counts only on the final confirm. With none set,
 * each step finishes at once and no dialog is left showing.
 */
package com.tordania.xtsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.ImageDialog;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;

/** NoticeStep and BenefitsStep as login steps. */
public class StepsTest extends AppTestBase {
    /**
     * Number of times a step's finish callback ran; each test expects 0 until the last confirm.
     */
    private int finished;

    @Test
    public void noticeStepShowsTextThenImageAndCountsOnConfirm() {
        server.notice = "开服公告";
        server.noticeimage = server.imageUrl("fuli");
        server.noticeimagecode = "福利";
        startInitialized();
        run(new NoticeStep());
        Dialog text = dialog();
        assertTrue(text instanceof ConfirmDialog);
        assertEquals("开服公告", text(text, "xt_confirm_message"));
        // Confirming the text leads to the image dialog, not to the finish.
        click(text, "xt_confirm_positive");
        Dialog image = dialog();
        assertTrue(image instanceof ImageDialog && image.isShowing());
        assertEquals(0, finished);
        // The shown count rises only when the image is confirmed, not when it appears.
        assertEquals(0, Utils.getImageNoticeShowCount());
        click(image, "xt_image_dialog_positive");
        assertEquals(1, finished);
        assertEquals(1, Utils.getImageNoticeShowCount());
        assertFalse(image.isShowing());
    }

    @Test
    public void benefitsStepShowsKfcodeUntilConfirmed() {
        server.kfcode = server.imageUrl("kefu");
        startInitialized();
        run(new BenefitsStep());
        Dialog image = dialog();
        assertTrue(image instanceof ImageDialog && image.isShowing());
        assertEquals("关注客服，领取福利", text(image, "xt_image_dialog_title"));
        // Saving the code image keeps the dialog open and the step unfinished.
        click(image, "tt_click_save");
        waitFor(() -> "图片保存成功".equals(toast()));
        assertEquals(0, finished);
        click(image, "xt_image_dialog_positive");
        assertEquals(1, finished);
    }

    @Test
    public void stepsFinishAtOnceWithoutNoticeOrKfcode() {
        startInitialized();
        run(new NoticeStep());
        run(new BenefitsStep());
        assertEquals(2, finished);
        // Either no dialog was shown or the latest one is closed.
        assertFalse(dialog() != null && dialog().isShowing());
    }

    private void run(LoginStep step) {
        // The finish callback is the only output checked; the second argument is null.
        step.start(activity, null, () -> finished++);
        settle();
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }
}
