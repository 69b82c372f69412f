/*
 * A text view that shows an app's icon with its title and can overlay a check mark, a number and a
 * badge. Each overlay is pre-rendered into its own off-screen bitmap through a Canvas bound to
 * that bitmap. setChecked, setNumber and setBadge repaint those bitmaps and record whether they
 * should show, and draw() only copies the wanted bitmaps over the normal text view rendering. The
 * check mark can be animated: each animator frame calls setIconChecked with the current progress,
 * which scales and fades the icon into its buffer before invalidating. bindItem and bindInfo turn
 * a model's drawable into a square icon placed beside or above the title and keep the model as the
 * view's tag.
 */
package com.qualatia.ixralor.activity.main;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;

import com.qualatia.ixralor.R;
import com.qualatia.ixralor.activity.common.AppConfig;
import com.qualatia.ixralor.activity.common.BitmapIcon;
import com.qualatia.ixralor.activity.common.BitmapUtils;
import com.qualatia.ixralor.activity.main.dragndrop.ProgressAnimator;
import com.qualatia.ixralor.home.models.AppEntry;
import com.qualatia.ixralor.home.models.AppItem;

public class BubbleTextView extends AppCompatTextView {

    /**
     * Bound to checkedBuffer; both the checked and the unchecked icon are painted through it.
     */
    private Canvas checkedCanvas;
    private Bitmap checkedIcon;
    private Bitmap uncheckedIcon;
    private Drawable icon; // 图标

    private Bitmap checkedBuffer; // 位图缓冲
    private Bitmap uncheckedBuffer; // 未选中图标缓存

    private Matrix iconMatrix; // 图标矩阵
    private Paint iconPaint; // 图标画笔

    protected ProgressAnimator animator; // 动画
    private final boolean drawStart; // 图标绘制在文字起始侧
    /**
     * Side length in pixels given to every bound icon, from the iconSizeOverride attribute or else
     * AppConfig.iconSize.
     */
    private final int iconSize;
    /**
     * While true, requestLayout calls are dropped.
     */
    private boolean layoutSuppressed = false;

    public BubbleTextView(Context context) {
        this(context, null, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取文字和图标的属性设置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleTextView, defStyle, 0);
        int defaultIconSize = AppConfig.iconSize;
        // False places the icon above the text, true on the start side (see
        // applyCompoundDrawable).
        drawStart = typedArray.getBoolean(R.styleable.BubbleTextView_layoutHorizontal, false);
        iconSize = typedArray.getDimensionPixelSize(R.styleable.BubbleTextView_iconSizeOverride, defaultIconSize);
        // Applied in raw pixels, so AppConfig.textSize is not scaled by density a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.textSize);
        // 回收资源
        typedArray.recycle();
        // Must run after the final fields are set; every later setter and draw() relies on the
        // bitmaps it builds.
        initResources();
    }

    private void initResources() {

        iconMatrix = new Matrix();
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        checkedCanvas = new Canvas();
        checkedIcon = getCheckedIcon(getContext());
        uncheckedIcon = getUncheckedIcon(getContext());
        // 创建位图缓冲
        checkedBuffer = Bitmap.createBitmap(checkedIcon.getWidth(), checkedIcon.getHeight(), Bitmap.Config.ARGB_8888);
        // Each buffer is sized from its source bitmap, so the icons are decoded before the buffers
        // are made; binding the canvas makes later drawing land in the buffer, not on screen.
        checkedCanvas.setBitmap(checkedBuffer);
        // 创建动画
        animator = new ProgressAnimator(this, 100, 0, 1);
        animator.getAnimator().setInterpolator(new DecelerateInterpolator(2.5F));
        // Each frame feeds its value to setIconChecked and invalidates, so draw() shows the partly
        // scaled icon.
        animator.getAnimator().addUpdateListener(this::onAnimatorUpdate);

        // 初始化文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One white, centred paint serves both number and badge text; its font metrics are cached
        // for vertical centring.
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30);

        fontMetrics = textPaint.getFontMetrics();
        numberIcon = getNumberIcon(getContext());
        numberCanvas = new Canvas();
        numberBuffer = Bitmap.createBitmap(numberIcon.getWidth(), numberIcon.getHeight(), Bitmap.Config.ARGB_8888);
        numberCanvas.setBitmap(numberBuffer);

        badgeIcon = getBadgeIcon(getContext());
        badgeCanvas = new Canvas();
        badgeBuffer = Bitmap.createBitmap(badgeIcon.getWidth(), badgeIcon.getHeight(), Bitmap.Config.ARGB_8888);
        badgeCanvas.setBitmap(badgeBuffer);
    }

    /**
     * Source bitmaps, buffers and canvases for the number and badge overlays, all built in
     * initResources.
     */
    private Bitmap numberIcon;
    private Bitmap badgeIcon;
    private Bitmap numberBuffer; // 位图缓冲
    private Bitmap badgeBuffer; // 位图缓冲
    private Canvas numberCanvas;
    private Canvas badgeCanvas;

    /**
     * 更新动画状态
     */
    private void onAnimatorUpdate(ValueAnimator animation) {
        // getAnimatedValue returns Object, so the animator must produce Float values or this cast
        // throws ClassCastException.
        setIconChecked((Float) animation.getAnimatedValue());
        invalidate();
    }

    public void setNumber(int number, boolean show) {
        // Rebuilds the number overlay from scratch: clear the buffer, paint the background at
        // natural size and full opacity, then the digits only if show is true.
        iconMatrix.reset();
        iconMatrix.postScale(1f, 1f, numberIcon.getWidth() / 2, numberIcon.getHeight() / 2);
        numberCanvas.drawColor(0);
        numberBuffer.eraseColor(0);
        iconPaint.setAlpha(255);
        numberCanvas.drawBitmap(numberIcon, iconMatrix, iconPaint);

        if (show) {
            // Baseline that centres text vertically: top is negative and bottom positive, so
            // subtracting half of each shifts it down. Example: height 40, top -32, bottom 8 gives
            // y = 20 + 16 - 4 = 32.
            int y = (int) ((numberIcon.getHeight() / 2) - fontMetrics.top / 2f - fontMetrics.bottom / 2f);
            numberCanvas.drawText("" + number, numberIcon.getHeight() / 2, y, textPaint);
        }
        invalidate();
        // invalidate only schedules a draw, so setting the flag after it on the same thread still
        // takes effect in the next draw().
        showNumber = show;
    }

    /**
     * With show false the background is still repainted, but showBadge stays false so draw() does
     * not copy the badge buffer.
     */
    public void setBadge(int number, boolean show) {
        iconMatrix.reset();
        iconMatrix.postScale(1f, 1f, badgeIcon.getWidth() / 2, badgeIcon.getHeight() / 2);
        badgeCanvas.drawColor(0);
        badgeBuffer.eraseColor(0);
        iconPaint.setAlpha(255);
        badgeCanvas.drawBitmap(badgeIcon, iconMatrix, iconPaint);

        if (show) {
            int y = (int) ((badgeIcon.getHeight() / 2) - fontMetrics.top / 2f - fontMetrics.bottom / 2f);
            badgeCanvas.drawText(String.valueOf(number), badgeIcon.getHeight() / 2, y, textPaint);
        }
        invalidate();
        showBadge = show;
    }

    /**
     * 设置图标是否选中
     */
    private void setIconChecked(float progress) {
        iconMatrix.reset();
        // Scale runs from 0.4 at progress 0 to 1.0 at progress 1 around the icon's centre, while
        // alpha runs 0 to 255; at 0.5 the scale is 0.7 and alpha (int) 127.5 = 127.
        iconMatrix.postScale(0.4F + 0.6F * progress, 0.4F + 0.6F * progress, checkedIcon.getWidth() / 2, checkedIcon.getHeight() / 2);
        // Clearing first stops a smaller frame from leaving edges of a larger earlier frame in the
        // buffer.
        checkedCanvas.drawColor(0);
        checkedBuffer.eraseColor(0);
        iconPaint.setAlpha((int) (255 * progress));
        checkedCanvas.drawBitmap(this.checkedIcon, iconMatrix, iconPaint);
    }

    /**
     * 设置图标为未选中状态
     */
    private void setIconUnChecked(float progress) {
        iconMatrix.reset();
        // Same transform as setIconChecked, but paints the unchecked icon into the same
        // checkedBuffer, replacing what was there.
        iconMatrix.postScale(0.4F + 0.6F * progress, 0.4F + 0.6F * progress, uncheckedIcon.getWidth() / 2, uncheckedIcon.getHeight() / 2);
        checkedCanvas.drawColor(0);
        checkedBuffer.eraseColor(0);
        iconPaint.setAlpha((int) (255 * progress));
        checkedCanvas.drawBitmap(this.uncheckedIcon, iconMatrix, iconPaint);
    }

    private boolean showCheckedIcon = false;

    public void setShowCheckedIcon(boolean show) {
        // Makes draw() show the checked buffer even when not checked, which is the only way the
        // unchecked icon painted by setChecked(false, false) becomes visible.
        showCheckedIcon = show;
    }


    private boolean checked = false;
    private boolean showBadge = false;
    private boolean showNumber = false;
    private Paint.FontMetrics fontMetrics;
    private Paint textPaint;

    /**
     * 设置图标是否选中
     */
    public void setChecked(boolean checked, boolean animate) {
        // Every animation frame goes through setIconChecked, so an animated change only scales and
        // fades the checked icon and never paints the unchecked one.
        if (animate && animator != null) {
            if (checked) animator.playForward();
            else animator.playReverse();
        } else {
            // Without animation the chosen icon is painted at once at full size and opacity.
            if (checked) setIconChecked(1.0f);
            else setIconUnChecked(1.0f);
            invalidate();
        }
        // Set immediately, so with checked false draw() hides the buffer at once and reverse
        // frames appear only when showCheckedIcon is true.
        this.checked = checked;
    }

    /**
     * 获取当前图标
     */
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void draw(Canvas canvas) {
        // Overlays are painted after the text and compound icon so they sit on top; the badge goes
        // last and covers the others where they overlap.
        super.draw(canvas);

        if (checked || showCheckedIcon) {
            drawCheckedIcon(canvas);
        }

        if (showNumber) {
            drawNumberBadge(canvas);
        }

        if (showBadge) {
            drawBadge(canvas);
        }
    }

    protected void drawBadge(Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();

        // Translating by the scroll offset pins the overlay to the visible area when the text
        // scrolls; save/restore undoes the translation for later drawing.
        canvas.save();
        canvas.translate(scrollX, scrollY);

        int size = iconSize;
        int height = getHeight();
        // Example: height 200, scaleX 1, iconSize 96 gives (200 - 96) / 2 + 48 = 100, so the
        // badge's left edge is at x 100 and its top at y 20.
        float v = (getScaleX() * height - size) / 2 + size / 2;
        canvas.drawBitmap(badgeBuffer, v, 20, null);
        canvas.restore();
    }

    protected void drawNumberBadge(Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();

        canvas.save();
        canvas.translate(scrollX, scrollY);

        int size = iconSize;
        // Same formula as drawBadge, but here it gives the y position while x stays at 20.
        float v = (getScaleX() * this.getHeight() - size) / 2 + size / 2;
        canvas.drawBitmap(numberBuffer, 20, v, null);
        canvas.restore();
    }

    protected void drawCheckedIcon(Canvas canvas) {

        int scrollX = getScrollX();
        int scrollY = getScrollY();

        canvas.save();

        canvas.translate(scrollX, scrollY);

        // Check bitmaps wider than 48 px are moved a further 8 px left.
        int offset = 0;
        int bufferWidth = checkedBuffer.getWidth();
        if (bufferWidth > 48) {
            offset = 8;
        }
        int size = iconSize;
        float width = getWidth();
        float scale = getScaleX();
        // Example: width 200, scaleX 1, iconSize 96, buffer width 60 gives offset 8 and v = 52 +
        // 96 - 30 - 8 = 110, so the bitmap is drawn at x 99, y -2.
        float v = (width * scale - size) / 2 + size - bufferWidth / 2 - offset;
        canvas.drawBitmap(checkedBuffer, v - 11,
                -2, null);
        canvas.restore();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setIcon(Drawable icon) {
        this.icon = icon;
        // setCompoundDrawables uses the drawable's existing bounds, so they are set first; an
        // iconSize of -1 keeps whatever bounds the drawable already had.
        if (iconSize != -1) {
            this.icon.setBounds(0, 0, iconSize, iconSize);
        }
        applyCompoundDrawable(icon);
    }

    protected void applyCompoundDrawable(Drawable icon) {
        // Start placement uses the relative variant when BitmapUtils reports support, so the icon
        // follows layout direction; otherwise the icon goes on top.
        if (drawStart) {
            if (BitmapUtils.supportsRelativeDrawables) {
                setCompoundDrawablesRelative(icon, null, null, null);
            } else {
                setCompoundDrawables(icon, null, null, null);
            }
        } else {
            setCompoundDrawables(null, icon, null, null);
        }
    }

    @Override
    public void requestLayout() {
        // Skipping the call while suppressed avoids layout passes triggered by text or icon
        // changes.
        if (!layoutSuppressed) {
            super.requestLayout();
        }
    }

    /**
     * The item is kept as the tag so later code can recover the bound model from the view.
     */
    public void bindItem(AppItem item) {
        applyItem(item.getIcon(), item);
        setTag(item);
    }

    private void applyItem(Drawable drawable, AppItem item) {
        // The drawable is flattened and passed through toIconBitmap before wrapping, so each bound
        // icon is a filtered bitmap of iconSize by iconSize.
        Bitmap bmp = BitmapUtils.drawableToBitmap(drawable);
        bmp = BitmapUtils.toIconBitmap(bmp);
        BitmapIcon icon = new BitmapIcon(bmp);
        icon.setFilterBitmap(true);
        icon.setBounds(0, 0, iconSize, iconSize);
        setIcon(icon);
        setText(item.getTitle());
    }

    public void bindInfo(AppEntry info) {

        Bitmap iconBitmap = BitmapUtils.drawableToBitmap(info.icon);
        iconBitmap = BitmapUtils.toIconBitmap(iconBitmap);
        BitmapIcon iconDrawable = new BitmapIcon(iconBitmap);
        iconDrawable.setFilterBitmap(true);
        iconDrawable.setBounds(0, 0, iconSize, iconSize);
        setIcon(iconDrawable);
        setText(info.title);

        super.setTag(info);
    }

    public Bitmap getNumberIcon(Context context) {
        // Decoded on first use and again if recycled; copy with true yields a mutable ARGB_8888
        // bitmap.
        if (numberIcon == null || numberIcon.isRecycled()) {
            numberIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.word_color_red).copy(Bitmap.Config.ARGB_8888, true);
        }
        return numberIcon;
    }

    public Bitmap getBadgeIcon(Context context) {
        if (badgeIcon == null || badgeIcon.isRecycled()) {
            badgeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.badge_background).copy(Bitmap.Config.ARGB_8888, true);
        }
        return badgeIcon;
    }

    public Bitmap getCheckedIcon(Context context) {
        if (checkedIcon == null || checkedIcon.isRecycled()) {
            checkedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.checkbox_bg_selected).copy(Bitmap.Config.ARGB_8888, true);
        }
        return checkedIcon;
    }

    public Bitmap getUncheckedIcon(Context context) {
        // The decoded bitmap is cached in uncheckedBuffer and reused until it is recycled.
        if (uncheckedBuffer == null || uncheckedBuffer.isRecycled()) {
            uncheckedBuffer = BitmapFactory.decodeResource(context.getResources(), R.drawable.checkbox_bg_unselect)
                    .copy(Bitmap.Config.ARGB_8888, true);
        }
        return uncheckedBuffer;
    }
}
