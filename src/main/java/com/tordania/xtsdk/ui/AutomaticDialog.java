/*
 * Shows a top-anchored banner with the saved account. After three seconds it dismisses itself and
 * starts LoginFlowManager with the saved login data. During construction it requests splash data
 * and, when an image URL comes back, downloads that image and shows it cropped round in brLogo.
 * The switch button removes the pending timer, clears the saved login data and opens LoginDialog,
 * so automatic login does not start once the switch is pressed.
 */
package com.tordania.xtsdk.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.SplashBaseBean;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import java.util.Objects;

public class AutomaticDialog extends BaseDialog implements View.OnClickListener {
    TextView brSwitch = null;
    TextView brAccount = null;
    ImageView brLogo = null;
    /**
     * Bound to the main looper so the delayed runnable works with views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Login data is read when the runnable runs, so it uses whatever is saved when the
            // delay ends.
            AutomaticDialog.this.dismiss();
            new LoginFlowManager(getContext(), Utils.getLoginData()).start();
        }

    };

    public AutomaticDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_automatic"));
        setAutoAttributes();
        brSwitch = findViewById(MResource.getIdByName(getContext(), "id", "brSwitch"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brLogo = findViewById(MResource.getIdByName(getContext(), "id", "brLogo"));
        brSwitch.setOnClickListener(this);
        // Assumes login data with user data and an account is already saved, since each getter in
        // the chain is dereferenced.
        brAccount.setText(Utils.getLoginData().getUserData().getAccount().toString());
        OkGo.<String>post(Api.getSplash).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Non-success responses and bodies that are not JSON are ignored, leaving the logo
                // image from the layout.
                if (response.isSuccessful() && Utils.isJson(response.body())) {
                    SplashBaseBean splashBaseBean = GsonUtils.fromJson(response.body(), SplashBaseBean.class);
                    if (splashBaseBean.getData() == null) {
                        return;
                    }
                    // A second request downloads the image at the URL from the splash data; a
                    // failure there is ignored as well.
                    OkGo.<Bitmap>get(splashBaseBean.getData().getSuspensionImage()).execute(new BitmapCallback() {
                        @Override
                        public void onSuccess(Response<Bitmap> response) {
                            brLogo.setImageBitmap(toRoundBitmap(response.body()));
                        }

                        @Override
                        public void onError(Response<Bitmap> response) {

                        }
                    });
                }
            }
        });
        // The 3000 ms delay before automatic login. onClick removes this callback when the user
        // switches account.
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Same as BaseDialog.setLoginAttributes except for a 50 px top padding on the decor view and
     * top gravity, which places the banner just below the top edge.
     */
    void setAutoAttributes() {
        Window window = this.getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = MResource.getIdByName(this.getContext(), "style", "xtsdk_bottom_in_out");
        window.getDecorView().setPadding(0, 50, 0, 0);
        attributes.width = this.getWidth();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.TOP;
        window.setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == brSwitch) {
            handler.removeCallbacks(runnable);
            dismiss();
            // Saved login data is cleared before LoginDialog opens, so the next login starts
            // without the previous session.
            Utils.saveLoginData(null);
            new LoginDialog().show();
        }
    }


    /**
     * Returns a bitmap of the source's size in which only a circle in the top-left square is
     * painted. For a 200 by 100 source, size is 100: a circle of radius 50 is drawn in the 100 by
     * 100 square, then SRC_IN draws the whole source scaled into that square only where the circle
     * is. Everything else stays transparent, and null input gives null.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap != null ? bitmap.getWidth() : 0;
        int height = bitmap != null ? bitmap.getHeight() : 0;
        int size = width > height ? height : width;

        Bitmap roundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundBitmap);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        RectF dst = new RectF(0, 0, size, size);
        canvas.drawRoundRect(dst, size / 2, size / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, dst, paint);
        return roundBitmap;
    }
}
