/*
 * Slider that sets the HSV value of a color while keeping its hue and saturation. setColor takes
 * the slider position from the color's value component. The bar is painted as a run of strips from
 * that color's black end at the left to full brightness at the right, and the handle is filled
 * with the color at the current position. Moving the handle reports the new value to the
 * ColorPicker, if one is attached.
 */
package colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import colorpicker.ColorPicker;
import colorpicker.paint.PaintHolder;
import util.paint.PaintFactory;

/**
 * Slider component to select the lightness/value of a color.
 */
@SuppressWarnings("unused")
public class LightnessSlider extends AbstractSlider {

    public Paint mHandlePaint, mGradientPaint, mBorderPaint;
    public int mColor;
    public ColorPicker mColorPicker;

    public LightnessSlider(Context context) {
        super(context);

        //Init paints
        mHandlePaint = PaintFactory.newPaint().paint;
        mGradientPaint = PaintFactory.newPaint().paint;

        PaintHolder borderHolder = PaintFactory.newPaint();
        borderHolder.paint.setColor(Color.WHITE);
        borderHolder.xferMode(PorterDuff.Mode.CLEAR);
        mBorderPaint = borderHolder.paint;
    }

    /**
     * Draws the handle to the canvas
     *
     * @param canvas Canvas to draw to
     * @param x X position of handle
     * @param y Y position of handle
     */
    @Override
    public void drawHandle(Canvas canvas, float x, float y) {

        float[] hsv = new float[3];
        Color.colorToHSV(mColor, hsv);
        // Only the value component is replaced, so mValue 0.5 on pure red gives a dark red handle.
        hsv[2] = mValue;
        mHandlePaint.setColor(Color.HSVToColor(hsv));
        if(mShowBorder)
            canvas.drawCircle(x, y, mHandleRadius, mBorderPaint);
        canvas.drawCircle(x, y, 0.75f * mHandleRadius, mHandlePaint);
    }

    @Override
    public void onValueChanged(float value) {

        // Without an attached picker the handle still moves but nothing else is told.
        if(mColorPicker != null)
            mColorPicker.setLightness(value);
    }

    @Override
    public void drawGradient(Canvas canvas) {

        int stepWidth;
        int width, height;

        width = canvas.getWidth();
        height = canvas.getHeight();

        float[] hsv = new float[3];
        Color.colorToHSV(mColor, hsv);
        float left;
        // At least 2 px per strip, which keeps the count near 256 at most; a 1024 px bar uses 4 px
        // strips.
        stepWidth = Math.max(2, width / 256);
        for(int i = 0; i <= width; i += stepWidth) {
            left = i;
            hsv[2] = left / (width - 1);
            mGradientPaint.setColor(Color.HSVToColor(hsv));
            canvas.drawRect(left, 0, left + stepWidth, height, mGradientPaint);
        }
    }

    public void setColor(int color) {

        mColor = color;
        float hsv[] = new float[3];
        Color.colorToHSV(mColor, hsv);
        mValue = hsv[2];
        // Before the first size change there is no bar bitmap, and onSizeChanged draws the
        // gradient later.
        if(mBarBitmap != null) {
            updateDimensions();
            invalidate();
        }
    }

    //Attribute setters follow below.
    public void setColorPicker(ColorPicker colorPicker) {

        mColorPicker = colorPicker;
    }
}
