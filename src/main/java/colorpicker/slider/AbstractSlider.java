package colorpicker.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import colorpicker.Dimens;
import colorpicker.Styleables;

/**
 * Contains basic logic for drawing and sliding a slider bar. All methods
 * with an x or y parameter see x/y as the position of the slider choice
 * and not the cursor x/y positions.
 */
public abstract class AbstractSlider extends View {

    //Dimensions of the slider handle.
    public int mHandleRadius = 20;
    //Dimensions of the slider bar.
    public int mBarHeight = 5;
    /**
     * mBitmap covers the whole view and mBarBitmap only the gradient strip. Both are laid out
     * horizontally even in vertical orientation.
     */
    public Bitmap mBitmap, mBarBitmap;
    public Canvas mBitmapCanvas, mBarCanvas;

    //Stores the current relative value of this slider.
    public float mValue = 1f;
    //Margin from the left side of the View.
    public int mMargin;

    //Contains the orientation of this slider.
    public boolean mInVerticalOrientation = false;
    //Indicates if border is shown around handle.
    public boolean mShowBorder = false;

    public AbstractSlider(Context context) {
        super(context);
        //Load drawing settings from XML attributes.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(null, Styleables.AbsCustomSlider, 0, 0);
        // With a null attribute set, only theme values apply. The TypedArray must be recycled even
        // if reading fails.
        try {

            mInVerticalOrientation = typedArray.getBoolean(Styleables.AbsCustomSlider_inVerticalOrientation, mInVerticalOrientation);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Returns the {@code int} assigned value of a resource id.
     * The returned int can be used to generate/define dimensions.
     *
     * @param id Resource-id of dimen-folder.
     */
    public int resolveDimension(int id) {

        return getResources().getDimensionPixelSize(id);
    }

    /**
     * Gets called every time the representation of the
     * color info (mBarBitmap) needs to be updated.
     * Override for specific needs.
     */
    public void updateDimensions() {

        mHandleRadius = resolveDimension(Dimens.default_slider_handler_radius);
        mBarHeight = resolveDimension(Dimens.default_slider_bar_height);
        // A margin equal to the handle radius keeps the handle inside the view at values 0 and 1.
        mMargin = mHandleRadius;

        // Bitmaps are created on the first call and after a size change. Other calls only redraw
        // the gradient into the existing bar bitmap.
        if(mBarBitmap == null)
            initBitmaps();

        drawGradient(mBarCanvas);
        invalidate();
    }

    /**
     * Paints the specific gradient of that specific AbstractSlider
     * onto the Canvas.
     * Gets called every time the mBarBitmap changes.
     * Needs to be overridden individually.
     *
     * @param canvas Canvas handed over to draw the gradient to.
     */
    public abstract void drawGradient(Canvas canvas);

    /**
     * Recreates the mBitmap and mBarBitmap according to the new measured dimensions.
     */
    public void initBitmaps() {

        int width, height;
        // Width and height are swapped because the slider is always drawn horizontally and rotated
        // in onDraw.
        if(mInVerticalOrientation) {
            width = getHeight();
            height = getWidth();
        } else {
            width = getWidth();
            height = getHeight();
        }

        // The bar spans the view minus a margin on each side, e.g. 300 - 2*20 = 260 px. It is at
        // least 1 px because a zero-width bitmap cannot be created.
        mBarBitmap = Bitmap.createBitmap(Math.max(width - (2 * mMargin), 1), mBarHeight, Bitmap.Config.ARGB_8888);
        mBarCanvas = new Canvas(mBarBitmap);
        // The full-size buffer is reused while its size still matches, and recycled before it is
        // replaced.
        if(mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            if(mBitmap != null)
                mBitmap.recycle();
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
        }
    }

    /**
     * Takes care of drawing the bitmaps to the View
     *
     * @param canvas Canvas to draw to
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int width, height;
        if(mInVerticalOrientation) {
            width = getHeight();
            height = getWidth();
            //Rotate canvas for the vertical orientation.
            canvas.rotate(-90f);
            // After this the left end of the bar sits at the bottom of the view, which is why
            // onTouchEvent inverts y.
            canvas.translate(-width, 0);
        } else {
            width = getWidth();
            height = getHeight();
        }
        // Nothing is drawn until updateDimensions has created the bitmaps.
        if(mBarBitmap == null || mBitmapCanvas == null) return;

        // Clear the buffer so the handle from the previous frame does not remain.
        mBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mBitmapCanvas.drawBitmap(mBarBitmap, mMargin, (int)((height - mBarBitmap.getHeight()) / 2f), null);

        // Maps mValue 0..1 onto [radius, width - radius]. For example, width 300, radius 20 and
        // value 0.5 give x = 150.
        float x = mValue * (width - (2 * mHandleRadius)) + mHandleRadius;
        float y = height / 2f;
        //Gets specified within concrete implementation.
        drawHandle(mBitmapCanvas, x, y);

        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    /**
     * Draws the handle to the canvas.
     * Needs to be overridden individually
     *
     * @param canvas Canvas to draw to
     * @param x X position of handle
     * @param y Y position of handle
     */
    public abstract void drawHandle(Canvas canvas, float x, float y);

    /**
     * Sets the measured width and height of the View
     * according to the measure specifications.
     *
     * @param widthMeasureSpec Amounts specifying X measurement.
     * @param heightMeasureSpec Amounts specifying Y measurement.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0, height = 0;
        switch(MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                width = widthMeasureSpec;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }
        switch(MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                height = heightMeasureSpec;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmaps depend on the view size, so they are set up anew whenever it changes.
        mBarBitmap = null;
        updateDimensions();
    }

    /**
     * Takes care of touch events in and around the slider area.
     *
     * @param event MotionEvent to check position and type.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int actionType = event.getAction();
        switch(actionType) {
            // Releasing reports the final value once more.
            case MotionEvent.ACTION_UP:
                onValueChanged(mValue);
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Touches before layout are consumed but change nothing.
                if(mBarBitmap == null) return true;
                // This reverses the onDraw mapping: with margin 20 and a 260 px bar, a touch at
                // 150 gives 0.5. Vertical is inverted so the bottom is 0.
                if(mInVerticalOrientation) {
                    mValue = 1f - ((event.getY() - mMargin) / mBarBitmap.getWidth());
                } else {
                    mValue = (event.getX() - mMargin) / mBarBitmap.getWidth();
                }
                // Clamped so drags past either end report 0 or 1.
                mValue = Math.max(0f, Math.min(mValue, 1f));
                onValueChanged(mValue);
                invalidate();
                break;
        }
        // Always true so move and up events keep arriving after the down.
        return true;
    }

    /**
     * This method gets called when the value of a slider changes.
     * Need to override this to implement the specific behavior
     * when the value changes.
     *
     * @param value The new relative value. Must be [0-1]
     */
    public abstract void onValueChanged(float value);

    /**
     * Takes effect on the next draw, since nothing is invalidated here.
     */
    public void setShowBorder(boolean showBorder) {

        mShowBorder = showBorder;
    }

    //Attribute setters follow below.

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {}
}
