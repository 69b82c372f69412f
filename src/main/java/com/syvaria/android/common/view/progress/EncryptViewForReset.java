/*
 * Lays out a full-screen progress overlay. A square image, a shield and a ring share the center, a
 * message sits below the ring, a percentage label above it, and a title above that with extra
 * space. Progress updates move the ring and the percentage together, counting up or down by
 * direction, and reaching the maximum ends animatorSet. dispatchDraw paints the dark backdrop,
 * then a circle when revealRatio is nonzero, then the children.
 */
package com.syvaria.android.common.view.progress;

import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class EncryptViewForReset extends ViewGroup {
    private final static int OVERLAY_COLOR = Color.parseColor("#C0000000");
    private static final int ACCENT_COLOR = Color.parseColor("#4d66ff");
    private static final int DARK_ACCENT_COLOR = Color.parseColor("#121a81");
    private static final int LIGHT_ACCENT_COLOR = Color.parseColor("#4d66ff");

    private ImageView imageView;
    private ImageView shieldView;
    private CircleView circleView;
    private TextView messageView;
    private TextView titleView;
    private TextView percentView;
    private Bitmap circleBitmap;
    private AnimatorSet animatorSet;
    private float revealRatio;
    private int centerX;
    private int centerY;
    private int maxRadius;
    private Paint circlePaint;
    private long maxValue;
    private float progressScale;
    private boolean increasing;
    private WindowManager windowManager;
    private OnAnimationEndListener animationEndListener;
    private boolean attached;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text views may take up to the offered space; the image, shield and ring are forced
        // square to the circle bitmap's width.
        int widthAtMostSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int heightAtMostSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        messageView.measure(widthAtMostSpec, heightAtMostSpec);
        titleView.measure(widthAtMostSpec, heightAtMostSpec);
        percentView.measure(widthAtMostSpec, heightAtMostSpec);
        int widthExactlySpec = MeasureSpec.makeMeasureSpec(circleBitmap.getWidth(), MeasureSpec.EXACTLY);
        imageView.measure(widthExactlySpec, widthExactlySpec);
        shieldView.measure(widthExactlySpec, widthExactlySpec);
        widthExactlySpec = MeasureSpec.makeMeasureSpec(circleBitmap.getWidth(), MeasureSpec.EXACTLY);
        circleView.measure(widthExactlySpec, widthExactlySpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // The larger of the width and 5/4 of half the height, e.g. max(1080, 1200) = 1200 on
        // 1080x1920.
        maxRadius = Math.max(getMeasuredWidth(), centerY * 5 / 4);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int left = (width - imageView.getMeasuredWidth()) / 2;
        int top = (height - imageView.getMeasuredHeight()) / 2;
        imageView.layout(left, top, left + imageView.getMeasuredWidth(), top + imageView.getMeasuredHeight());
        shieldView.layout(left, top, left + imageView.getMeasuredWidth(), top + imageView.getMeasuredHeight());
        left = (width - circleView.getMeasuredWidth()) / 2;
        top = (height - circleView.getMeasuredHeight()) / 2;
        circleView.layout(left, top, left + circleView.getMeasuredWidth(), top + circleView.getMeasuredHeight());
        // Message below the circle
        left = (width - messageView.getMeasuredWidth()) / 2;
        messageView.layout(left, top + circleView.getMeasuredHeight(), left + messageView.getMeasuredWidth(), top + circleView.getMeasuredHeight() + messageView.getMeasuredHeight());
        // Percentage above the circle
        left = (width - percentView.getMeasuredWidth()) / 2;
        // Centers ring plus label as one block and puts the label's bottom at that block's top:
        // height 1000, ring 200 and label 40 give top 380, so the label spans 340 to 380, 20 px
        // above the ring at 400.
        top = (height - circleView.getMeasuredHeight() - percentView.getMeasuredHeight()) / 2;
        percentView.layout(left, top - percentView.getMeasuredHeight(), left + percentView.getMeasuredWidth(), top);
        // Title above the percentage
        left = (width - titleView.getMeasuredWidth()) / 2;
        // Placed like the label but with the title height added in; title 60 gives top 350, and
        // the box is stretched upward by the title height plus 25 dp.
        top = (height - circleView.getMeasuredHeight() - titleView.getMeasuredHeight() - percentView.getMeasuredHeight()) / 2;
        titleView.layout(left, top - titleView.getMeasuredHeight() - toPixels(25), left + titleView.getMeasuredWidth(), top);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(OVERLAY_COLOR);
        // Skipped while revealRatio is 0, so only the backdrop shows behind the children.
        if (revealRatio != 0) {
            canvas.drawCircle(centerX, centerY, maxRadius * revealRatio, circlePaint);
        }
        super.dispatchDraw(canvas);
    }

    public void setMaxValue(long value) {
        maxValue = value;
        // Must be called before setProgressValue, which multiplies by this reciprocal and divides
        // by maxValue.
        progressScale = 1.0f / maxValue;
    }

    public void setProgressValue(long value) {
        float ratio = value * progressScale;
        // Whole percent by integer division on longs: value 37 of 200 gives 3700 / 200 = 18, shown
        // as 18%, or 82% when draining.
        int percent = (int) (100 * value / maxValue);
        if (increasing) {
            circleView.setProgress(ratio);
            percentView.setText(percent + "%");
        } else {
            circleView.setProgress(1 - ratio);
            percentView.setText((100 - percent) + "%");
        }
        // Reaching the maximum ends animatorSet.
        if (value >= maxValue) {
            animatorSet.end();
        }
        invalidate();
    }

    public void setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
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
        // Removes the view and calls the listener once per attach, then drops the listener.
        if (!attached) return;
        attached = false;
        windowManager.removeView(this);
        if (animationEndListener != null) {
            animationEndListener.onAnimationEnd();
            animationEndListener = null;
        }
        super.onDetachedFromWindow();
    }

    // Converts dp to rounded pixels
    private int toPixels(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 25 dp at density 2.625 is
        // 65.625, giving 66.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    protected EncryptViewForReset() {
        super(null);
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
