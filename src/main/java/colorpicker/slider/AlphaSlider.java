package colorpicker.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import colorpicker.ColorPicker;
import colorpicker.paint.PaintHolder;
import util.paint.PaintFactory;

/**
 * Slider component to select the opacity/alpha of a color.
 */
@SuppressWarnings("unused")
public class AlphaSlider extends AbstractSlider {

    public Paint mHandlePaint, mGradientPaint,
                  mStrokePaint, mBorderPaint, mBackgroundPaint;
    public int mColor;
    /**
     * A scratch bitmap, the size of the slider buffer (swapped in vertical orientation), on which a
     * translucent handle is composed before it is copied onto that buffer.
     */
    public Bitmap mAlphaBitmap;
    public Canvas mAlphaCanvas;
    public ColorPicker mColorPicker;

    public AlphaSlider(Context context) {
        super(context);

        //Init paints
        mHandlePaint = PaintFactory.newPaint().paint;
        mGradientPaint = PaintFactory.newPaint().paint;
        mStrokePaint = PaintFactory.newPaint().paint;
        mBackgroundPaint = PaintFactory.newPaint().paint;

        PaintHolder borderHolder = PaintFactory.newPaint();
        borderHolder.paint.setColor(Color.WHITE);
        borderHolder.xferMode(PorterDuff.Mode.CLEAR);
        mBorderPaint = borderHolder.paint;
    }

    /**
     * Draws the handle to the canvas. Also, if the value of the
     * handler changes due to interaction, the alpha is set
     * respectively.
     *
     * @param canvas Canvas to draw to
     * @param x X position of handle
     * @param y Y position of handle
     */
    @Override
    public void drawHandle(Canvas canvas, float x, float y) {

        mHandlePaint.setColor(mColor);
        // Handle opacity follows the value, e.g. 0.5 gives alpha 128.
        mHandlePaint.setAlpha(Math.round(mValue * 255f));

        if(mShowBorder)
            canvas.drawCircle(x, y, mHandleRadius, mBorderPaint);
        // A translucent handle is painted over the checker background on a separate bitmap so the
        // pattern shows through. A fully opaque handle is drawn directly.
        if(mValue < 1f) {

            mAlphaCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mAlphaCanvas.drawCircle(x, y, 0.75f * mHandleRadius + 4f, mBackgroundPaint);
            mAlphaCanvas.drawCircle(x, y, 0.75f * mHandleRadius + 4f, mHandlePaint);

            PaintHolder strokeHolder = PaintFactory.newPaint();
            strokeHolder.paint.setColor(Color.WHITE);
            strokeHolder.paint.setStyle(Paint.Style.STROKE);
            strokeHolder.paint.setStrokeWidth(6f);
            strokeHolder.xferMode(PorterDuff.Mode.CLEAR);
            mStrokePaint = strokeHolder.paint;
            mAlphaCanvas.drawCircle(x, y,
                    0.75f * mHandleRadius + (mStrokePaint.getStrokeWidth() / 2f), mStrokePaint);

            canvas.drawBitmap(mAlphaBitmap, 0, 0, null);
        } else
            canvas.drawCircle(x, y, 0.75f * mHandleRadius, mHandlePaint);
    }

    @Override
    public void initBitmaps() {

        super.initBitmaps();
        // The pattern size depends on mBarHeight, so it is rebuilt whenever the bitmaps are.
        mBackgroundPaint.setShader(PaintFactory.createAlphaPatternShader(mBarHeight * 2));

        mAlphaBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mAlphaCanvas = new Canvas(mAlphaBitmap);
    }

    @Override
    public void onValueChanged(float value) {

        // Nothing is propagated until a ColorPicker is attached.
        if(mColorPicker != null)
            mColorPicker.setAlphaValue(value);
    }

    /**
     * Paints the specific gradient of that specific AbstractSlider
     * onto the Canvas.
     * Gets called every time the mBarBitmap changes.
     *
     * @param canvas Canvas handed over to draw the gradient to.
     */
    @Override
    public void drawGradient(Canvas canvas) {

        int width = canvas.getWidth();
        float height = canvas.getHeight();
        //Draw background pattern
        canvas.drawRect(0, 0, width, height, mBackgroundPaint);

        float left;
        //Performance: only calc. 256 colors and draw them bigger
        int stepWidth = Math.max(2, width / 256);
        for(int i = 0; i <= width; i += stepWidth) {
            left = i;
            mGradientPaint.setColor(mColor);
            // Alpha rises from 0 at the left to 255 at the right. The alpha already in mColor is
            // overridden.
            mGradientPaint.setAlpha(Math.round((left / (width - 1)) * 255f));
            canvas.drawRect(left, 0, left + stepWidth, height, mGradientPaint);
        }
    }

    public void setColor(int color) {

        this.mColor = color;
        // The slider position comes from the color's alpha, e.g. 0x80 gives 128/255, about 0.5.
        mValue = Color.alpha(color) / 255f;
        // Before the first layout, onSizeChanged draws the gradient instead.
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
