/*
 * Shows a circular floating badge: an outer frame holds one non-interactive image view that paints
 * a disk through a bitmap shader. After each layout pass the image view posts to Api.getSplash,
 * parses the JSON body into SplashBaseBean and downloads the image named by getSuspensionImage().
 * It uses the drawable named xtsdk_logo instead when either request errors, the body is not JSON
 * or the data is null. Both paths install a shader on the view's paint and invalidate, and onDraw
 * paints whatever shader is current.
 */
package com.tordania.xtsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.SplashBaseBean;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class XTFloating extends FrameLayout {
    private int width = 0;
    private Paint paint1 = null, paint2 = null; // 画笔

    public XTFloating(Context context) {
        this(context, null);
    }

    public XTFloating(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTFloating(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XTFloating(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        addFloating(context, attrs);
    }

    private void addFloating(Context context, AttributeSet attrs) {
        // FrameLayout skips its own drawing by default, and clearing this flag makes the frame's
        // onDraw get called.
        setWillNotDraw(false);
        // The image view fills the frame, and its own onLayout then sizes the disk to the shorter
        // side.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FloatImageView floatImageView = new FloatImageView(context);
        addView(floatImageView, lp);
    }

    public class FloatImageView extends ImageView {
        /**
         * Shorter side of the view, set in onLayout. The disk is centred at (diameter/2,
         * diameter/2), so it sits in the top-left square when the view is not square.
         */
        private int diameter = 0;
        /**
         * Gap in pixels between the disk and the edge of that square, on every side.
         */
        private int inset = 0;
        private Paint paint = null;

        public FloatImageView(Context context) {
            super(context, null, 0);
            inset = 4;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The view neither takes focus nor consumes clicks itself.
            setAble();
        }

        private void setAble(){
            setFocusableInTouchMode(false);
            setClickable(false);
            setFocusable(false);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // For a 100x80 view, diameter is 80, so the image square h is 72 and the disk radius
            // is 36.
            diameter = Math.min(getWidth(), getHeight());
            // Runs after every layout pass, so each re-layout starts a fresh request, and its
            // replies set the shader again.
            drawShader();
        }

        private void drawShader() {
            OkGo.<String>post(Api.getSplash)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> data) {
                            // A failed or missing response, or one without data, falls back to the bundled logo.
                            if (data != null && data.isSuccessful() && Utils.isJson(data.body())) {
                                SplashBaseBean bean = GsonUtils.fromJson(data.body(), SplashBaseBean.class);
                                if (bean.getData() == null) {
                                    setImage();
                                    return;
                                }
                                OkGo.<Bitmap>get(bean.getData().getSuspensionImage())
                                        .execute(new BitmapCallback() {
                                            @Override
                                            public void onSuccess(Response<Bitmap> response) {
                                                // h must be positive. A short side under 9 pixels
                                                // gives h ≤ 0, which createScaledBitmap rejects.
                                                int h = diameter - inset * 2;

                                                // The download is scaled to exactly h x h, so the
                                                // scale worked out below is 1 and the matrix leaves
                                                // the shader unchanged.
                                                Bitmap bitmap = Bitmap.createScaledBitmap(response.body(), h, h, true);
                                                // CLAMP repeats the edge pixels beyond the bitmap,
                                                // so any part of the disk outside the h x h image
                                                // takes the edge colour instead of a tiled copy.
                                                BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                                                float scale1 = (h * 1.0f);
                                                float scale = Math.max(scale1 / bitmap.getWidth(), scale1 / bitmap.getHeight());
                                                Matrix m = new Matrix();
                                                m.setScale(scale, scale, inset, inset);
                                                bitmapShader.setLocalMatrix(m);
                                                // This paint is also set by setImage, so whichever
                                                // path finishes last decides the picture.
                                                paint.setShader(bitmapShader);
                                                invalidate();

                                            }

                                            @Override
                                            public void onError(Response<Bitmap> response) {
                                                setImage();
                                            }
                                        });

                            } else {
                                setImage();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            setImage();
                        }
                    });


        }

        /**
         * Fallback for every failed or unusable reply: renders the bundled logo into a bitmap and
         * fits it to the h x h square.
         */
        private void setImage() {

            int h = diameter - inset * 2;

            // 获取Drawable转化为Bitmap,这个方法可以把多种格式的图片Drawable转化为Bitmap
            Drawable drawable = getContext().getDrawable(MResource.getIdByName(getContext(), "drawable", "xtsdk_logo"));
            Bitmap bitmap = getBitmap(h, h, drawable);

            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale1 = (h * 1.0f);
            // Scales the bitmap so its shorter side spans h. For example, a 144x96 logo with h 72
            // gives max(0.5, 0.75) = 0.75, which makes it 108x72, with the point (inset, inset)
            // held fixed.
            float scale = Math.max(scale1 / bitmap.getWidth(), scale1 / bitmap.getHeight());
            Matrix m = new Matrix();
            m.setScale(scale, scale, inset, inset);
            bitmapShader.setLocalMatrix(m);
            paint.setShader(bitmapShader);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (paint != null) {
                // 229 of 255 is about 90% opacity. It is set on every draw, so the disk stays
                // slightly see-through whichever shader is in place.
                paint.setAlpha(229);
            }
            // Before any shader is set, the disk is filled with the paint's default colour.
            // Integer division applies here: a diameter of 81 gives a centre of 40 and a radius of
            // 36.
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - inset, paint);
        }

        /**
         * A BitmapDrawable's own bitmap comes back at its native size, and w and h are ignored.
         * Other drawables render at their intrinsic size where it is positive (a 48x48 vector
         * gives 48x48 whatever h is), and use w and h when they have no intrinsic size.
         */
        public Bitmap getBitmap(int w, int h, Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }

            if (drawable.getIntrinsicWidth() > 0) {
                w = drawable.getIntrinsicWidth();
            }
            if (drawable.getIntrinsicHeight() > 0) {
                h = drawable.getIntrinsicHeight();
            }

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }

    }
}
