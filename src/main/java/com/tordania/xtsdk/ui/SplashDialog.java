/*
 * Shows a full-screen splash image fetched from the server, closes it after two seconds, and then
 * runs a stored callback. The constructor sets a white image view at once and fills it later. To
 * do so it requests the splash config, then downloads the portrait or landscape picture to match
 * the current orientation. showSplash keeps a single static current instance and cancels the
 * previous one, and isShow reports whether that instance is visible.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.SplashBaseBean;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.Utils;

public class SplashDialog extends BaseDialog implements Runnable{
    /**
     * Shared by all instances; a null argument to showSplash keeps the previous callback.
     */
    private static Runnable runnable;
    private static SplashDialog splashDialog = null;
    public SplashDialog() {
        super();
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(Color.WHITE);
        // The view stays plain white if the config request fails, the body is not JSON or has no
        // data, or the image download fails.
        OkGo.<String>post(Api.getSplash).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response!=null&&response.isSuccessful()&&Utils.isJson(response.body())){
                    SplashBaseBean splashBean = GsonUtils.fromJson(response.body(),SplashBaseBean.class);
                    if (splashBean.getData()==null){
                        return;
                    }
                    //竖屏展示竖屏图片
                    if (Utils.isPortrait()){
                        OkGo.<Bitmap>get(splashBean.getData().getOpenPageImageShu()).execute(new BitmapCallback() {
                            @Override
                            public void onSuccess(Response<Bitmap> response) {
                                imageView.setImageBitmap(response.body());
                            }
                        });
                    }else {//横屏展示横屏图片
                        OkGo.<Bitmap>get(splashBean.getData().getOpenPageImageHeng()).execute(new BitmapCallback() {
                            @Override
                            public void onSuccess(Response<Bitmap> response) {
                                imageView.setImageBitmap(response.body());
                            }
                        });
                    }
                }
            }
        });
        setContentView(imageView);
    }

    public static void showSplash(Runnable r){
        if (r!=null){
            runnable = r;
        }
        // The new dialog is shown before the old one is cancelled; the old one's onCancel removes
        // its pending timer, so only the newest dialog runs the callback.
        SplashDialog dialog = new SplashDialog();
        dialog.show();
        if (splashDialog !=null){
            splashDialog.cancel();
        }
        splashDialog = dialog;
    }

    public static boolean isShow(){
        if (splashDialog!=null&&splashDialog.isShowing()){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Without baseView no timer is posted, and the dialog stays open until it is cancelled.
        if (baseView!=null){
            baseView.postDelayed(SplashDialog.this,2000);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (baseView!=null){
            baseView.removeCallbacks(SplashDialog.this);
        }
        super.onCancel(dialog);
    }

    /**
     * Called by the timer. It uses dismiss rather than cancel, so onCancel does not run, and then
     * it runs the shared callback.
     */
    @Override
    public void run() {
        dismiss();
        if (runnable!=null){
            runnable.run();
        }
    }
}
