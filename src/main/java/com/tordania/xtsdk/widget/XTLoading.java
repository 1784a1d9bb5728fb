/*
 * Draws an animated loading mark: a View hosts a private Drawable that paints two overlapping
 * white wedges and a circle moving toward their opening. The view registers itself as the
 * drawable's callback, so invalidateSelf from the animators redraws it, and it sizes the drawable
 * in onSizeChanged. startIndicator starts the animation once, and only when the view is sized,
 * attached and shown; detaching stops it and allows a later restart. The drawable builds four
 * repeating 650 ms ValueAnimators from its bounds on the first start, and rebuilds them if the
 * bounds change while they run.
 */
package com.tordania.xtsdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 加载效果
 */
public class XTLoading extends View {

    private Indicator defaultIndicator = new LoadIndicator();
    private int minShowTime = 500;
    private int minDelay = 500;
    private long startTime = 0;
    private boolean dismissed = false;
    private boolean postedHide = false;
    private boolean postedShow = false;
    private Runnable showRunnable = null;
    private Runnable hideRunnable = null;

    /**
     * Offsets read only in onSizeChanged and onDraw, kept apart from the View's own padding. A
     * change to them takes effect at the next size change and draw.
     */
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int paddingRight = 0;
    public int paddingBottom = 0;
    private Indicator indicator = null;
    private int state = 0;
    private boolean started = false;

    public XTLoading(Context context) {
        this(context, null);
    }

    public XTLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this callback, invalidateSelf in the drawable would not reach the view;
        // verifyDrawable below must accept the same drawable.
        indicator = defaultIndicator;
        indicator.setCallback(this);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // View only acts on invalidateDrawable for drawables this method accepts, so without it
        // the indicator's frames would not trigger a redraw.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds start at (0, 0) because onDraw translates by the left and top offsets. Setting
        // them here also rebuilds any running animators for the new size.
        indicator.setBounds(0, 0, w - paddingLeft - paddingRight, h - paddingTop - paddingBottom);
        startIndicator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        indicator.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIndicator();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also runs when an ancestor's visibility changes, and isShown in startIndicator
        // checks the whole parent chain.
        startIndicator();
    }

    @Override
    protected void onDetachedFromWindow() {
        indicator.stop();
        // Cleared so that a later attach starts the indicator again. Hiding the view does not
        // clear it.
        started = false;
        super.onDetachedFromWindow();
    }

    // The animators take their ranges from the bounds on the first start, so start once sized.
    private void startIndicator() {
        // started keeps repeated size, attach and visibility callbacks from calling start more
        // than once. A view of width 0 waits for onSizeChanged.
        if (!started && indicator != null && getWidth() > 0 && isAttachedToWindow() && isShown()) {
            indicator.start();
            started = true;
        }
    }

    /**
     * Drawable base: subclasses draw with the shared paint and supply animators. This class starts
     * and stops those animators and attaches the update listeners registered through
     * addUpdateListener.
     */
    private abstract class Indicator extends Drawable implements Animatable {
        private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> animatorMap = new HashMap<>(); // 动画的关联更新 map
        private ArrayList<ValueAnimator> animatorList = null; // 动画列表
        private int alpha = 255; // 透明度
        protected Rect emptyRect = new Rect();
        protected Rect rect = null; // 矩形
        private boolean isAnimator = false;
        private Paint paint = null;

        // 绘制
        abstract void startDraw(Canvas canvas, Paint paint);

        // 设置动画
        abstract ArrayList<ValueAnimator> getAnimators();


        public Indicator() {
            // Until the first bounds change, rect is empty, so width() and height() return 0.
            rect = emptyRect;
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
        }

        public int getColor() {
            return paint.getColor();
        }

        public void setColor(int color) {
            paint.setColor(color);
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public int getAlpha() {
            return this.alpha;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void draw(Canvas canvas) {
            startDraw(canvas, paint);
        }

        @Override
        public void start() {
            // Animators are built once, on the first start. Their value ranges come from the bounds
            // at that moment; a later bounds change builds running ones again.
            initAminators();
            if (animatorList != null && !isStarted()) {
                startAnimators();
                invalidateSelf();
            }
        }

        // 开启动画
        private void startAnimators() {
            // Listeners are attached here rather than when the animators are built, because
            // endAnimators removes them all. Re-adding them from the map lets a stopped indicator
            // run again.
            for (int i = 0; i < animatorList.size(); i++) {
                ValueAnimator anim = animatorList.get(i);
                ValueAnimator.AnimatorUpdateListener listener = animatorMap.get(anim);
                if (listener != null) {
                    anim.addUpdateListener(listener);
                }
                anim.start();
            }
        }

        // 结束动画
        private void endAnimators() {
            if (animatorList != null) {
                for (ValueAnimator animator : animatorList) {
                    if (animator != null && animator.isStarted()) {
                        // Listeners go first, so the end value that end() jumps to is not passed
                        // into the drawing state.
                        animator.removeAllUpdateListeners();
                        animator.end();
                    }

                }
            }
        }

        // 初始化动画
        private void initAminators() {
            // isAnimator guards the one-time build, and onBoundsChange resets it to force a
            // rebuild.
            if (!isAnimator) {
                animatorList = getAnimators();
                isAnimator = true;
            }
        }

        @Override
        public void stop() {
            endAnimators();
        }

        private boolean isStarted() {
            // Only the first animator is checked, since startAnimators starts the whole list in
            // one loop. An empty list gives false.
            for (ValueAnimator animator : animatorList) {
                return animator.isStarted();
            }
            return false;
        }

        @Override
        public boolean isRunning() {
            for (ValueAnimator animator : animatorList) {
                return animator.isRunning();
            }

            return false;
        }

        public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
            animatorMap.put(animator, listener);
        }


        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            setLoadRect(bounds);
            // On the first setBounds, isAnimator is false, so the rect is only stored. Once the
            // animators run, they are ended and built again by getAnimators with the new width.
            if (isAnimator && isStarted()) {
                stop();
                // getAnimators registers listeners for its new animators, and without this clear
                // the ended animators would stay in the map as keys.
                animatorMap.clear();
                isAnimator = false;
                start();
            }
        }

        void setLoadRect(Rect rect) {
            setLoadRect(rect.left, rect.top, rect.right,
                    rect.bottom);
        }

        void setLoadRect(int left, int top, int right, int bottom) {
            // Kept as a copy, so later changes to the Rect passed in do not move the drawing.
            this.rect = new Rect(left, top, right, bottom);
        }

        void invalidate() {
            invalidateSelf();
        }

        int width() {
            return rect.width();
        }

        int height() {
            return rect.height();
        }

        int centerX() {
            return rect.centerX();
        }

        int centerY() {
            return rect.centerY();
        }

        float exactCenterX() {
            return rect.exactCenterX();
        }

        float exactCenterY() {
            return rect.exactCenterY();
        }
    }

    private class LoadIndicator extends Indicator {
        private float circleX = 0;
        private int circleAlpha = 0;
        private float angle1 = 0;
        private float angle2 = 0;

        @Override
        public void startDraw(Canvas canvas, Paint paint) {
            // The wedges are drawn first, so the circle lies on top of them.
            onDraw(canvas, paint);
            drawCircle(canvas, paint);
        }

        // 画两个扇形
        private void onDraw(Canvas canvas, Paint paint) {
            // Integer division happens before the float conversion: a width of 171 gives a centerX
            // of 85.
            float centerX = width() / 2;
            float centerY = height() / 2;

            if (canvas != null) {
                canvas.save();
                canvas.translate(centerX, centerY);
                canvas.rotate(angle1);
                // Reset each frame because drawCircle leaves circleAlpha on the shared paint.
                paint.setAlpha(255);
                // The box is the half size divided by 1.7: a 170x170 area gives a box from -50 to
                // 50, which is a wedge of radius 50.
                RectF rectF = new RectF(-centerX / 1.7f, -centerY / 1.7f, centerX / 1.7f, centerY / 1.7f);
                // Sweeps 0 to 270 degrees, leaving a quarter gap from 270 to 360 that turns with
                // angle1.
                canvas.drawArc(rectF, 0, 270, true, paint);
                canvas.restore();

                canvas.save();
                canvas.translate(centerX, centerY);
                canvas.rotate(angle2);
                paint.setAlpha(255);
                RectF rectF1 = new RectF(-centerX / 1.7f, -centerY / 1.7f, centerX / 1.7f, centerY / 1.7f);
                // Sweeps 90 to 360 degrees. With angle1 at 45 and angle2 at -45, both wedges cover
                // 45 to 315, leaving a 90-degree gap facing +x; at 0 the two wedges close it
                // fully.
                canvas.drawArc(rectF1, 90, 270, true, paint);
                canvas.restore();

            }

        }

        // 画圆
        private void drawCircle(Canvas canvas, Paint paint) {
            // Integer division: a width of 110 gives a radius of 10.
            float radius = width() / 11;
            if (paint != null) {
                paint.setAlpha(circleAlpha);
            }
            if (canvas != null) {
                // Drawn at the vertical centre of the bounds, at the x position that
                // valueAnimator1 drives.
                canvas.drawCircle(circleX, height() / 2, radius, paint);
            }
        }

        // 创建动画
        @Override
        public ArrayList<ValueAnimator> getAnimators() {
            ArrayList<ValueAnimator> animators = new ArrayList<>();
            // The ranges are read from the bounds only here, which is why onBoundsChange rebuilds
            // the animators.
            float radius = width() / 11;

            // Moves the circle inward from the right edge to the centre. A width of 110 runs from
            // 100 to 55, then restarts at 100.
            ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(width() - radius, width() / 2);
            valueAnimator1.setDuration(650);
            // Linear, so the circle moves at constant speed. The other three animators use
            // ValueAnimator's default accelerate-decelerate timing.
            valueAnimator1.setInterpolator(new LinearInterpolator());
            valueAnimator1.setRepeatCount(ValueAnimator.INFINITE);
            addUpdateListener(valueAnimator1, animator -> {
                circleX = (float) animator.getAnimatedValue();
                invalidate();
            });

            // Fades the circle from fully opaque to about half opacity as it nears the centre.
            ValueAnimator valueAnimator2 = ValueAnimator.ofInt(255, 122);
            valueAnimator2.setDuration(650);
            valueAnimator2.setRepeatCount(ValueAnimator.INFINITE);
            addUpdateListener(valueAnimator2, animator -> {
                circleAlpha = (int) animator.getAnimatedValue();
                invalidate();
            });

            // Rises to 45 and back within each cycle, so the gap opens and closes once per 650 ms
            // trip of the circle.
            ValueAnimator valueAnimator3 = ValueAnimator.ofFloat(0, 45, 0);
            valueAnimator3.setDuration(650);
            valueAnimator3.setRepeatCount(ValueAnimator.INFINITE);
            addUpdateListener(valueAnimator3, animator -> {
                angle1 = (float) animator.getAnimatedValue();
                invalidate();
            });

            ValueAnimator valueAnimator4 = ValueAnimator.ofFloat(0, -45, 0);
            valueAnimator4.setDuration(650);
            valueAnimator4.setRepeatCount(ValueAnimator.INFINITE);
            addUpdateListener(valueAnimator4, animator -> {
                angle2 = (float) animator.getAnimatedValue();
                invalidate();
            });

            // Order matters only to isStarted and isRunning, which look at the first entry.
            animators.add(valueAnimator1);
            animators.add(valueAnimator2);
            animators.add(valueAnimator3);
            animators.add(valueAnimator4);

            return animators;
        }
    }


}
