/*
 * A cancellable, centred dialog that shows one image, configured through chained setters that each
 * return this. These cover the title, the image (from a bitmap, drawable, resource id or URL), the
 * close button and optional confirm and cancel buttons. The window size is applied in the
 * constructor through the overridden setAttributes, before the layout is inflated. Images given by
 * URL load asynchronously through ImageLoader: a loading view shows meanwhile, and an error
 * drawable replaces the image on failure. The receive and save buttons forward to an IFulifenxiang
 * handler set by setFulifenxiangInterface; without one they do nothing.
 */
package com.tordania.xtsdk.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordania.xtsdk.core.XTValueListener;
import com.tordania.xtsdk.utils.ImageLoader;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class ImageDialog extends BaseDialog{

    private TextView xtImageDialogTitle;

    private ImageView xtImageDialogImage;

    private View loadingView;

    private ImageView closeButton;

    private XTValueListener<ImageDialog> closeListener;

    public ImageDialog() {
        super();
        // This runs before setContentView and initViews, so the setAttributes override touches
        // only the window and no view field.
        this.setAttributes(this.getWindow().getAttributes());
        this.setContentView(MResource.getIdByName(getContext(), "layout", "dialog_image"));
        initViews();
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    private void initViews() {
        xtImageDialogTitle = findViewById(MResource.getIdByName(getContext(), "id", "xt_image_dialog_title"));
        xtImageDialogImage = findViewById(MResource.getIdByName(getContext(), "id", "xt_image_dialog_image"));
        loadingView = findViewById(MResource.getIdByName(getContext(), "id", "xt_image_dialog_loading"));
        closeButton = findViewById(MResource.getIdByName(getContext(), "id", "xt_image_dialog_close"));
        bottomLinearlayout=findViewById(MResource.getIdByName(getContext(), "id", "llayou_bottom"));
        shareLinearLayout=findViewById(MResource.getIdByName(getContext(), "id", "llayou_share"));
        tt_click_receive=findViewById(MResource.getIdByName(getContext(), "id", "tt_click_receive"));
        tt_click_save=findViewById(MResource.getIdByName(getContext(), "id", "tt_click_save"));
        // The close button is optional in the layout. The receive and save buttons below are used
        // without a null check, so they must exist.
        if (closeButton != null) {
            closeButton.setOnClickListener(view -> {
                if (closeListener != null) {
                    // The listener runs before dismiss, so it sees the dialog while it is still
                    // showing.
                    closeListener.onValue(ImageDialog.this);
                }
                dismiss();
            });
        }
        tt_click_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveBenefits();
            }
        });
        tt_click_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage2Phone();
            }
        });
    }

    private void saveImage2Phone() {
        // Does nothing until setFulifenxiangInterface has supplied a handler.
        if(mFulifenxiang!=null){
            mFulifenxiang.saveImage();
        }
    }

    private void receiveBenefits() {
        if(mFulifenxiang!=null){
            mFulifenxiang.receive();
        }
    }
    @Override
    public void setAttributes(WindowManager.LayoutParams lp) {
        super.setAttributes(lp);
        // Using the shorter screen side keeps the width the same in either orientation. For
        // example, on a 1080x2340 px screen at density 3 the width is 1080 − 192 = 888 px.
        int w = Math.min(Utils.getScreenHeight(), Utils.getScreenWidth());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = w - Utils.dp2px(64);
        lp.gravity = Gravity.CENTER;
        // The transparent background lets the layout's own shape show through, and a dim amount of
        // 0.5 darkens the content behind by half.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setDimAmount(0.5f);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // A null or empty title hides the title view instead of leaving a blank row.
        if (Utils.isNotEmpty(title)) {
            xtImageDialogTitle.setText(title);
            xtImageDialogTitle.setVisibility(View.VISIBLE);
        } else {
            xtImageDialogTitle.setVisibility(View.GONE);
        }
    }

    public ImageDialog withTitle(String title) {
        this.setTitle(title);
        return this;
    }

    public ImageDialog setImage(Bitmap bitmap) {
        // A null argument is ignored and the current image stays in place.
        if (bitmap != null) {
            xtImageDialogImage.setImageBitmap(bitmap);
        }
        return this;
    }

    public ImageDialog setImage(Drawable drawable) {
        if (drawable != null) {
            xtImageDialogImage.setImageDrawable(drawable);
        }
        return this;
    }

    public ImageDialog setImageResource(int image) {
        xtImageDialogImage.setImageResource(image);
        return this;
    }

    public ImageDialog setImageUrl(String url) {
        // An empty URL returns at once, without showing the loading view or starting a load.
        if (Utils.isNotEmpty(url)) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            ImageLoader.loadImage(url, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    // The result goes through setImage, so a null bitmap leaves the current image
                    // untouched.
                    ImageDialog.this.setImage(bitmap);
                }

                @Override
                public void onError(Exception error) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    // The error drawable is also resolved by name, so it must exist as
                    // xtsdk_image_error.
                    xtImageDialogImage.setImageResource(MResource.getIdByName(getContext(), "drawable", "xtsdk_image_error"));
                }
            });
        }
        return this;
    }

    public ImageDialog onCloseListener(XTValueListener<ImageDialog> listener) {
        this.closeListener = listener;
        return this;
    }

    public ImageDialog setCloseButtonVisible(boolean visible) {
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ImageDialog onCancelListener(int cancelString, final XTValueListener<ImageDialog> listener) {
        // Each call makes this button visible, sets its label from a string resource id and
        // replaces any earlier click handler. The dialog is dismissed before the listener runs.
        TextView negativeView = findViewById(MResource.getIdByName(getContext(), "id", "xt_image_dialog_negative"));
        negativeView.setText(Utils.getString(cancelString));
        negativeView.setVisibility(View.VISIBLE);
        negativeView.setOnClickListener(v -> {
            dismiss();
            if(Utils.isNotEmpty(listener)){
                listener.onValue(ImageDialog.this);
            }
        });
        return this;
    }

    public ImageDialog onConfirmListener(int sureString, final XTValueListener<ImageDialog> listener) {
        TextView positiveView = findViewById(MResource.getIdByName(getContext(), "id", "xt_image_dialog_positive"));
        positiveView.setText(Utils.getString(sureString));
        positiveView.setVisibility(View.VISIBLE);
        // Same order as the cancel button: dismiss first, then notify the listener.
        positiveView.setOnClickListener(v -> {
            dismiss();
            if(Utils.isNotEmpty(listener)){
                listener.onValue(ImageDialog.this);
            }
        });
        return this;
    }


    /**
     * Handler for the receive and save buttons; it stays null until setFulifenxiangInterface is
     * called.
     */
    private IFulifenxiang mFulifenxiang=null;
    private LinearLayout bottomLinearlayout;
    private LinearLayout shareLinearLayout;
    private TextView tt_click_receive;
    private TextView tt_click_save;
    private String receive_bf_url;
    private String codeImageUrl;
    public void setFulifenxiangInterface(IFulifenxiang mFulifenxiang) {
        this.mFulifenxiang = mFulifenxiang;
    }

    /**--------------------------
     * 福利接口分享 IFulifenxiang
     --------------------------*/

    public interface IFulifenxiang{
        /**
         * Called when the receive button is tapped.
         */
        void receive();
        /**
         * Called when the save button is tapped.
         */
        void saveImage();
    }
}
