/*
 * Runs a one-tap registration. On construction it shows a loading dialog, makes a random
 * eight-character account and password, and posts them to the register endpoint. On success it
 * stores the login result and credentials, marks the user registered and fills the dialog's text
 * views. It then saves a snapshot of the account panel to the album, asking for storage permission
 * first where the platform needs it. A lifecycle listener added in the constructor gets the
 * permission result and saves the picture once access is granted. Cancelling the dialog removes
 * that listener and, if registration succeeded, hands off to the login flow.
 */
package com.tordania.xtsdk.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.ImageUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.RandomUtils;
import com.tordania.xtsdk.utils.Utils;

public class QuickRegDialog extends BaseDialog {

    private static final String TAG = "QuickRegDialog";
    private String randomAccount = "";
    private String randomPassword = "";
    /**
     * Set only by registerSuccess; onCancel reads it to decide whether to start the login flow, so
     * closing before the server answers skips login.
     */
    public boolean isRegistered = false;

    private ImageView brClose = null;
    private TextView brAccount = null;
    private TextView brPassword = null;
    private TextView brPassword2 = null;
    private TextView brTitle = null;
    private LinearLayout saveAccount = null;

    private LoadingDialog loadingDialog = null;

    public static QuickRegDialog getInstance(){
        return new QuickRegDialog();
    }

    /**
     * Back presses and outside touches cannot close the dialog, so it closes only from the close
     * button or a direct cancel call, and both paths go through onCancel.
     */
    public QuickRegDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_quick_reg_success"));
        //设置视图
        brClose = findViewById(MResource.getIdByName(getContext(),"id","brClose"));
        brTitle = findViewById(MResource.getIdByName(getContext(),"id","brTitle"));
        brAccount = findViewById(MResource.getIdByName(getContext(),"id","brAccount"));
        brPassword = findViewById(MResource.getIdByName(getContext(),"id","brPassword"));
        brPassword2 = findViewById(MResource.getIdByName(getContext(),"id","brPassword2"));
        saveAccount = findViewById(MResource.getIdByName(getContext(),"id","saveAccount"));
        //设置事件
        brClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                }
        );
        //初始化
        loadingDialog = new LoadingDialog();
        //设置属性
        setLoginAttributes(Gravity.CENTER);
        // The request starts here, as soon as the dialog is built and before it is shown. The
        // listener is added next, still before any permission request, because that request is
        // made only in the asynchronous success callback.
        setData();
        MyLifecycleListener.getInstance().XTLifecycleListenerList.add(xtListener);
    }

    /**
     * Returns true on Android 13 and later whatever the write-permission state is; on older
     * versions it returns true only when write storage is granted.
     */
    boolean checkPermission() {
        int hasStoragePermission = ContextCompat.checkSelfPermission(MyLifecycleListener.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android 13 起不再授予存储权限，MediaStore 保存也不需要
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || hasStoragePermission == PackageManager.PERMISSION_GRANTED;//有权限
    }

    void requestPermission() {
        if (checkPermission()) { //有权限直接保存图片
            viewToAlbum();
        } else {//无权限申请权限
            // 1522 is the request code that xtListener matches to pick up this result.
            ActivityCompat.requestPermissions(MyLifecycleListener.getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    1522);
        }
    }

    /**
     * The 500 ms delay lets the account text, which the register callback sets right after
     * requestPermission, reach the panel before it is drawn into a bitmap. A null bitmap or any
     * exception skips the save.
     */
    void viewToAlbum() {
        // 延迟后将账号信息视图保存为图片到相册
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap mBackgroundBitmap = Utils.view2Bitmap(QuickRegDialog.this.saveAccount);
                    if (mBackgroundBitmap != null) {
                        ImageUtils.saveBitmap(getContext(), mBackgroundBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Removes itself on the first result with code 1522, whether access was granted or not, so a
     * denied request is not retried. Other codes are ignored and leave it registered.
     */
    private MyLifecycleListener.XTListener xtListener = new MyLifecycleListener.XTListener() {
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == 1522) {
                MyLifecycleListener.getInstance().XTLifecycleListenerList.remove(this);
                if (QuickRegDialog.this.checkPermission()) {//有权限
                    QuickRegDialog.this.viewToAlbum();
                }
            }
        }
    };
    private void setData() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        // Account and password are generated separately, each eight characters long; the account
        // is sent encrypted and the password as it is.
        randomAccount = RandomUtils.getPassWordRandom(8);
        randomPassword = RandomUtils.getPassWordRandom(8);
        OkGo.<String>post(Api.accountRegister)
                .params("phoneType", 1)
                .params("userName", AESUtils.encrypt(randomAccount))
                .params("userTemp", randomPassword)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        XtLoginResult result = GsonUtils.fromJson(s, XtLoginResult.class);
                        // Login data and credentials are stored before registerSuccess, so the
                        // login flow started from onCancel can read them back through
                        // Utils.getLoginData.
                        Utils.saveLoginData(result);
                        Utils.saveAccount(randomAccount,randomPassword);
                        registerSuccess();
                        requestPermission();
                        brAccount.setText("游戏 "+result.getGameData().getGameName());
                        brPassword.setText("账号 "+ randomAccount);
                        brPassword2.setText("密码 "+ randomPassword);
                        brTitle.setText("一键注册成功");
                    }

                    @Override
                    public void onError(String body) {
                        super.onError(body);
                        // On error the views keep their layout defaults and isRegistered stays
                        // false, so closing the dialog does not start login.
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Removes the listener here too, in case no permission result ever arrived, so the
        // lifecycle list does not keep holding this dialog.
        MyLifecycleListener.getInstance().XTLifecycleListenerList.remove(xtListener);
        if (isRegistered) {
            LoginFlowManager loginFlowManager = new LoginFlowManager(getContext(), Utils.getLoginData());
            loginFlowManager.start();
        }
    }

    /**
     * Persists the flag and reports the quick registration to the SDK callback with success true.
     */
    public void registerSuccess() {
        isRegistered = true;
        Utils.saveIsRegistered(getContext(), isRegistered);
        XTSdkApi.getInstance().onRegister("快速账号注册",true);
    }
}
