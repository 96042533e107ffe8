// Stand-in for the com.rtugeek colorseekbar library, which no reachable registry serves.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour bar with an optional alpha bar below it. Positions run from 0 to the max position. The
 * colour bar runs along a fixed list of colours; the alpha bar runs from opaque (0) to transparent
 * (max). Every change of a position, by touch or by a setter, reports (colour position, alpha
 * position, colour) to the listener. Sizes are given in dp.
 */
public class ColorSeekBar extends View {

    /**
     * Receives the positions and the resulting colour after every change.
     */
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * This stub fixes the list of colours along the bar, whereas the library lets that list be set
     * from a layout attribute or a setter.
     */
    private static final int[] COLORS = {
            0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00,
            0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private OnColorChangeListener listener;
    private int maxPosition = 100;
    private int colorBarPosition;
    private int alphaBarPosition;
    private boolean showAlphaBar;
    private float barHeight = dp(2);
    private float thumbHeight = dp(20);
    private float barMargin = dp(5);
    /** Which bar the current touch moves: 0 colour bar, 1 alpha bar. */
    private int touchedBar;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        // Only the View base class reads the attributes; this stub takes none of its own from the
        // layout. The colorseekbar library reads its bar settings, such as bar height and whether
        // to show the alpha bar, from layout attributes. A layout that relies on them gets the
        // defaults set in the fields here.
        super(context, attrs);
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = Math.max(1, maxPosition);
        colorBarPosition = Math.min(colorBarPosition, this.maxPosition);
        alphaBarPosition = Math.min(alphaBarPosition, this.maxPosition);
        invalidate();
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = clamp(position);
        changed();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = clamp(position);
        changed();
    }

    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        requestLayout();
        invalidate();
    }

    public void setBarHeight(float dp) {
        barHeight = dp(dp);
        requestLayout();
        invalidate();
    }

    public void setThumbHeight(float dp) {
        thumbHeight = dp(dp);
        requestLayout();
        invalidate();
    }

    public void setBarMargin(float dp) {
        barMargin = dp(dp);
        requestLayout();
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = showAlphaBar ? 2 : 1;
        int height = (int) Math.ceil(rows * thumbHeight + (rows - 1) * barMargin)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barLeft();
        float right = barRight();
        int color = currentColor();

        float y = rowCenter(0);
        barRect.set(left, y - barHeight / 2, right, y + barHeight / 2);
        paint.setShader(new LinearGradient(left, 0, right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(barRect, paint);
        paint.setShader(null);
        drawThumb(canvas, positionX(colorBarPosition), y, color);

        if (showAlphaBar) {
            int opaque = color | 0xFF000000;
            y = rowCenter(1);
            barRect.set(left, y - barHeight / 2, right, y + barHeight / 2);
            paint.setShader(new LinearGradient(left, 0, right, 0, opaque, opaque & 0x00FFFFFF,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(barRect, paint);
            paint.setShader(null);
            drawThumb(canvas, positionX(alphaBarPosition), y, color);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedBar = showAlphaBar && event.getY() > rowCenter(0) + (thumbHeight + barMargin) / 2 ? 1 : 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the down itself moves the thumb
            case MotionEvent.ACTION_MOVE:
                float width = barRight() - barLeft();
                int position = width > 0 ? Math.round((event.getX() - barLeft()) / width * maxPosition) : 0;
                if (touchedBar == 1) {
                    setAlphaBarPosition(position);
                } else {
                    setColorBarPosition(position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(colorBarPosition, alphaBarPosition, currentColor());
        }
    }

    /**
     * The colour at the colour position, interpolated between neighbours in the list, with the
     * alpha of the alpha position.
     */
    private int currentColor() {
        float segment = (float) colorBarPosition / maxPosition * (COLORS.length - 1);
        int index = Math.min((int) segment, COLORS.length - 2);
        float t = segment - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        int alpha = 255 - Math.round(255f * alphaBarPosition / maxPosition);
        return Color.argb(alpha,
                mix(Color.red(from), Color.red(to), t),
                mix(Color.green(from), Color.green(to), t),
                mix(Color.blue(from), Color.blue(to), t));
    }

    private void drawThumb(Canvas canvas, float x, float y, int color) {
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, thumbHeight / 2, paint);
        paint.setColor(color | 0xFF000000);
        canvas.drawCircle(x, y, thumbHeight / 2 - dp(2), paint);
    }

    private static int mix(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, maxPosition));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbHeight / 2;
    }

    private float positionX(int position) {
        return barLeft() + (barRight() - barLeft()) * position / maxPosition;
    }

    private float rowCenter(int row) {
        return getPaddingTop() + thumbHeight / 2 + row * (thumbHeight + barMargin);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
