/*
 * Shows a full-screen progress overlay by adding itself straight to the WindowManager: a dark
 * backdrop with a ring, a cycling digit image, a shield and a caption centered on it.
 * showWithTitle or showReverse resets the children, attaches the view and starts mainAnimator,
 * which scales the pieces in while spinAnimator flips digit frames. spinAnimator's near-endless
 * duration keeps that set running until setProgressValue reaches maxValue or finishWithText ends
 * it. The end listeners then chain textAnimator into fadeOutAnimator, which shrinks the children
 * while a lighter circle grows over the backdrop. Finally the view removes itself, notifies the
 * listener once and reports to AppUtils.
 */
package com.syvaria.android.common.view.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaria.android.AppUtils;
import com.syvaria.android.Logger;
import com.ixralor.syvaria.R;

public class EncryptView extends ViewGroup {
    private final static int OVERLAY_COLOR = Color.parseColor("#C0000000");
    private final static int CIRCLE_COLOR = Color.parseColor("#20000000");

    private ImageView imageView;
    private ImageView shieldView;
    private CircleView circleView;
    private TextView textView;
    private Bitmap circleBitmap;
    private Bitmap[] numberBitmaps;
    private AnimatorSet mainAnimator;
    private ValueAnimator spinAnimator;
    private ValueAnimator textAnimator;
    private ValueAnimator fadeOutAnimator;
    private boolean visible;
    private Paint circlePaint;
    /**
     * Fraction from 0 to 1 of maxRadius for the circle drawn over the backdrop; only
     * fadeOutAnimator raises it, and 0 skips the circle.
     */
    private float revealRatio;
    private int centerX;
    private int centerY;
    private int maxRadius;
    private WindowManager.LayoutParams layoutParams;
    private long maxValue;
    /**
     * Cached reciprocal of maxValue so each progress update multiplies instead of dividing.
     */
    private float progressScale;
    /**
     * True after showWithTitle, false after showReverse; decides whether the ring fills or drains.
     */
    private boolean increasing;
    /**
     * Next digit frame to show; wraps from 9 back to 0.
     */
    private int frameIndex;
    private WindowManager windowManager;
    private OnAnimationEndListener animationEndListener;
    /**
     * Set on attach and cleared before each removeView, so the fade-out end and
     * onDetachedFromWindow between them remove the view and call the listener at most once.
     */
    private boolean attached = false;

    public EncryptView(Context context) {
        super(context);
        imageView = new ImageView(context);
        shieldView = new ImageView(context);
        circleView = new CircleView(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
        numberBitmaps = new Bitmap[10];
        // Relies on the ten digit drawables having consecutive resource ids starting at
        // num_circle_0.
        for (int i = 0; i < 10; i++) {
            numberBitmaps[i] = BitmapFactory.decodeResource(getResources(), R.drawable.num_circle_0 + i);
        }
        imageView.setImageBitmap(circleBitmap);
        shieldView.setImageResource(R.drawable.shield);
        // Children draw in the order added, so the ring lies beneath the digit image, then the
        // shield, with the caption on top.
        addView(circleView);
        addView(imageView);
        addView(shieldView);
        addView(textView);
        circlePaint = new Paint();
        circlePaint.setColor(CIRCLE_COLOR);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        // SRC makes the circle replace the backdrop pixels under it rather than blend with them,
        // so it shows as a lighter translucent disc.
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mainAnimator = new AnimatorSet();
        // The same two holders drive all three scale-in animators, each taking its view from 0 to
        // full size.
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator imageAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, x, y).setDuration(225);
        imageAnimator.setStartDelay(30);
        ObjectAnimator shieldAnimator = ObjectAnimator.ofPropertyValuesHolder(shieldView, x, y).setDuration(225);
        shieldAnimator.setStartDelay(90);
        ObjectAnimator circleAnimator = ObjectAnimator.ofPropertyValuesHolder(circleView, x, y).setDuration(240);
        // Integer.MAX_VALUE milliseconds means the spin never finishes by itself;
        // mainAnimator.end() jumps it to 1, which fires both listeners below.
        spinAnimator = ValueAnimator.ofFloat(0, 1).setDuration(Integer.MAX_VALUE);
        spinAnimator.setStartDelay(0);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Exactly 1 only comes at the end, so the plain circle image replaces the last
                // digit frame.
                if (value == 1) {
                    imageView.setImageBitmap(circleBitmap);
                } else {
                    // Cycle through the number frames on every update
                    imageView.setImageBitmap(numberBitmaps[frameIndex++]);
                    if (frameIndex == 10) {
                        frameIndex = 0;
                    }
                }
            }
        });
        // textAnimator is assigned further down, but this callback runs only when the spin ends,
        // after construction.
        spinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                textAnimator.start();
            }
        });
        mainAnimator.playTogether(imageAnimator, shieldAnimator, circleAnimator, spinAnimator);
        textAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                textView.setAlpha(ratio);
                textView.setScaleX(0.5f + 0.5f * ratio);
                textView.setScaleY(0.5f + 0.5f * ratio);
            }
        });
        textAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutAnimator.start();
            }
        });
        fadeOutAnimator = ValueAnimator.ofFloat(0, 1).setDuration(270);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // revealRatio rises from 0 to 1 while every child shrinks and fades by the
                // opposite amount; invalidate makes dispatchDraw redraw the growing circle.
                revealRatio = (float) animation.getAnimatedValue();
                float scale = 1 - revealRatio;
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                imageView.setAlpha(scale);
                shieldView.setScaleX(scale);
                shieldView.setScaleY(scale);
                shieldView.setAlpha(scale);
                circleView.setScaleX(scale);
                circleView.setScaleY(scale);
                circleView.setAlpha(scale);
                textView.setScaleX(scale);
                textView.setScaleY(scale);
                textView.setAlpha(scale);
                invalidate();
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                visible = false;
                // Clearing attached before removeView makes the detach callback it triggers return
                // early, so the listener fires once and is then dropped.
                if (attached) {
                    attached = false;
                    windowManager.removeView(EncryptView.this);
                    if (animationEndListener != null) {
                        animationEndListener.onAnimationEnd();
                        animationEndListener = null;
                    }
                }
                // Reported even when the view had already been detached.
                AppUtils.onProgressOverlayFinished();
            }
        });
        // The fade starts 270 ms after the caption animation ends, so the full caption stays
        // visible for a moment.
        fadeOutAnimator.setStartDelay(270);
        layoutParams = new WindowManager.LayoutParams();
        // A translucent panel that takes no key focus and covers the whole screen.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The caption may use up to the offered space; the three square children are forced to the
        // circle bitmap's width in both directions.
        int widthAtMostSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int heightAtMostSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        textView.measure(widthAtMostSpec, heightAtMostSpec);
        int widthExactlySpec = MeasureSpec.makeMeasureSpec(circleBitmap.getWidth(), MeasureSpec.EXACTLY);
        imageView.measure(widthExactlySpec, widthExactlySpec);
        shieldView.measure(widthExactlySpec, widthExactlySpec);
        widthExactlySpec = MeasureSpec.makeMeasureSpec(circleBitmap.getWidth(), MeasureSpec.EXACTLY);
        circleView.measure(widthExactlySpec, widthExactlySpec);
        // super.onMeasure takes the size the window offers, which the center and radius below are
        // based on.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // The larger of the width and 5/4 of half the height: on 1080x1920 that is max(1080, 1200)
        // = 1200, past the roughly 1101 px from center to corner.
        maxRadius = Math.max(getMeasuredWidth(), (centerY * 5) / 4);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The digit image and shield share one centered square, and the ring is centered on its
        // own measured size.
        int left = (width - imageView.getMeasuredWidth()) / 2;
        int top = (height - imageView.getMeasuredHeight()) / 2;
        imageView.layout(left, top, left + imageView.getMeasuredWidth(), top + imageView.getMeasuredHeight());
        shieldView.layout(left, top, left + imageView.getMeasuredWidth(), top + imageView.getMeasuredHeight());
        left = (width - circleView.getMeasuredWidth()) / 2;
        top = (height - circleView.getMeasuredHeight()) / 2;
        circleView.layout(left, top, left + circleView.getMeasuredWidth(), top + circleView.getMeasuredHeight());
        left = (width - textView.getMeasuredWidth()) / 2;
        // The caption sits right under the ring's bottom edge, reusing the ring's top.
        textView.layout(left, top + circleView.getMeasuredHeight(), left + textView.getMeasuredWidth(), top + circleView.getMeasuredHeight() + textView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Backdrop first, then the reveal circle, then the children, so the children stay above
        // both.
        canvas.drawColor(OVERLAY_COLOR);
        if (revealRatio != 0) {
            canvas.drawCircle(centerX, centerY, maxRadius * revealRatio, circlePaint);
        }
        super.dispatchDraw(canvas);
    }

    public void showWithTitle(String title) {
        // Puts every child at the start of the scale-in, with the ring empty, before the view is
        // shown.
        increasing = true;
        textView.setText(title);
        imageView.setScaleX(0);
        imageView.setScaleY(0);
        imageView.setAlpha(1f);
        shieldView.setScaleX(0);
        shieldView.setScaleY(0);
        shieldView.setAlpha(1f);
        circleView.setScaleX(0);
        circleView.setScaleY(0);
        circleView.setAlpha(1f);
        circleView.setProgress(0);
        textView.setAlpha(0f);
        textView.setScaleX(0.5f);
        textView.setScaleY(0.5f);
        // If this view is still in the window from an earlier run, adding fails with that message
        // and the layout is refreshed instead; any other IllegalStateException is rethrown.
        try {
            windowManager.addView(this, layoutParams);
        } catch (IllegalStateException e) {
            if (e.getMessage().contains("has already been added to the window manager.")) {
                Logger.log("WindowManager addView : " + e.getMessage());
                windowManager.updateViewLayout(this, layoutParams);
            } else {
                throw e;
            }
        }
        visible = true;
        // No circle is drawn until the next fade-out raises revealRatio.
        revealRatio = 0;
        mainAnimator.start();
    }

    /**
     * Same steps as showWithTitle, but the ring starts full and drains as progress rises.
     */
    public void showReverse(String title) {
        increasing = false;
        textView.setText(title);
        imageView.setScaleX(0);
        imageView.setScaleY(0);
        imageView.setAlpha(1f);
        shieldView.setScaleX(0);
        shieldView.setScaleY(0);
        shieldView.setAlpha(1f);
        circleView.setScaleX(0);
        circleView.setScaleY(0);
        circleView.setAlpha(1f);
        circleView.setProgress(1);
        textView.setAlpha(0f);
        textView.setScaleX(0.5f);
        textView.setScaleY(0.5f);
        try {
            windowManager.addView(this, layoutParams);
        } catch (IllegalStateException e) {
            if (e.getMessage().contains("has already been added to the window manager.")) {
                Logger.log("WindowManager addView : " + e.getMessage());
                windowManager.updateViewLayout(this, layoutParams);
            } else {
                throw e;
            }
        }
        visible = true;
        revealRatio = 0;
        mainAnimator.start();
    }

    public void setMaxValue(long value) {
        maxValue = value;
        // Must be called before setProgressValue, which multiplies by this reciprocal.
        progressScale = 1.0f / maxValue;
    }

    public void setProgressValue(long value) {
        // With maxValue 200 and value 50 the ratio is 0.25, giving a 90-degree arc when increasing
        // and 270 degrees when draining.
        float ratio = value * progressScale;
        if (increasing) {
            circleView.setProgress(ratio);
        } else {
            circleView.setProgress(1 - ratio);
        }
        // Reaching the maximum ends mainAnimator, which starts the caption and fade-out chain.
        if (value >= maxValue) {
            mainAnimator.end();
        }
        invalidate();
    }

    public void finishWithText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
        // Ends mainAnimator whatever the progress, starting the same closing chain as reaching
        // maxValue.
        mainAnimator.end();
    }

    public boolean isRunning() {
        return mainAnimator.isRunning();
    }

    public boolean isFinished() {
        // Also true before any show, since none of the three animators has started.
        return !mainAnimator.isRunning() && !textAnimator.isRunning()
                && !fadeOutAnimator.isRunning();
    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // When the view is detached first, this does the same removal and one-time listener call
        // as the fade-out end; if that end already cleared attached, it returns at once.
        if (!attached) return;
        attached = false;
        windowManager.removeView(EncryptView.this);
        if (animationEndListener != null) {
            animationEndListener.onAnimationEnd();
            animationEndListener = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
