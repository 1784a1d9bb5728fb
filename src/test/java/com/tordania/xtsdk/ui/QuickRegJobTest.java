package com.tordania.xtsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisano.djsd.AppTestBase;
import com.tordania.xtsdk.utils.Utils;
import com.wellavan.sdk.SDKFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import sdkserver.SdkServer;

/** Job 6: quick registration registers, shows and saves the account to the gallery; the login flow follows. */
public class QuickRegJobTest extends AppTestBase {
    @Test
    public void registersShowsSavesAndFlowFollows() {
        startInitialized();
        SDKFactory.GetSDK().Login();
        settle();
        Dialog login = dialog();
        ((CheckBox) view(login, "brProtocol")).setChecked(true);
        click(login, "brRegQuick");
        Dialog quick = dialog();
        waitFor(() -> ((TextView) view(quick, "brPassword")).getText().toString().startsWith("账号 "));
        String account = ((TextView) view(quick, "brPassword")).getText().toString().substring(3);
        assertEquals(account, SdkServer.decrypt(server.requests("Register/AccountRegistration").get(0).get("userName")));
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1522, req.requestCode);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(activity).grantPermissions(perms);
        activity.onRequestPermissionsResult(1522, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        advance(600);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertEquals("image/png", resolver.getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.MIME_TYPE));
        click(quick, "brClose");
        waitFor(() -> dialog() instanceof BindPhoneDialog);
        assertEquals(account, Utils.getLoginData().getUserData().getAccount());
    }
}
