/*
 * Draws a square color wheel and keeps the selected color as four floats. Hue and saturation come
 * from the wheel circle nearest a touch, and lightness and alpha come from the attached sliders,
 * which call back into setLightness and setAlphaValue. Each change pushes the color out to the
 * sliders, rewrites the hex edit and the preview slot, and redraws the wheel. Listeners hear the
 * color only when a touch ends or when a complete hex string is typed.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priririx.jalrelio.R;

import java.util.ArrayList;
import java.util.List;

import colorpicker.renderer.ColorWheelRenderer;
import colorpicker.slider.AlphaSlider;
import colorpicker.slider.LightnessSlider;
import util.paint.PaintFactory;

/**
 * A square color wheel. The selected color is held as hue and saturation (the wheel position)
 * plus lightness and alpha (the sliders). The attached sliders, hex edit and preview follow every
 * change of the selection.
 */
public class ColorPicker extends View {

    public enum WheelType { FLOWER }

    /**
     * Default renderer. onDraw fills its circle list, and onTouchEvent searches that list.
     */
    private ColorWheelRenderer mRenderer = ColorPickerUtils.getRenderer(WheelType.FLOWER);
    /**
     * Ring count passed to the renderer; onDraw also uses it to size the rim margin and the
     * selection marker. setDensity keeps it at 2 or more.
     */
    private int mDensity = 10;
    /**
     * Hue is in degrees and the others lie in 0 to 1, with lightness as the HSV value. Starting
     * lightness and alpha at 1 makes the default selection opaque white.
     */
    private float mHue, mSaturation, mLightness = 1f, mAlpha = 1f;
    private boolean mShowBorder;
    /**
     * Slots reported by getAllColors. setInitialColors stores the caller's array itself.
     */
    private Integer[] mInitialColors = {null, null, null, null, null};
    /**
     * Index of the slot being edited, used both in mInitialColors and among the preview's
     * children.
     */
    private int mColorSelection;

    private LightnessSlider mLightnessSlider;
    private AlphaSlider mAlphaSlider;
    private EditText mColorEdit;
    private LinearLayout mColorPreview;
    // Set while the picker writes the hex edit itself, so its own text is not parsed back.
    private boolean mWritingEdit;
    private final List<OnColorSelectedListener> mListeners = new ArrayList<>();

    private final Paint mSelectionFill = PaintFactory.newPaint().paint;
    private final Paint mSelectionRing = PaintFactory.newPaint().paint;

    private final TextWatcher mColorTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Only complete text counts: "#AARRGGBB" while the alpha slider is shown, else "#RRGGBB".
            String pattern = mAlphaSlider != null ? "#[0-9a-fA-F]{8}" : "#[0-9a-fA-F]{6}";
            // Partial text such as "#12" fails the pattern and is ignored, so typing does not make
            // the selection jump.
            if (mWritingEdit || !s.toString().matches(pattern)) return;
            // Passing false keeps the typed text as it is. A six-digit string parses as opaque, so
            // it resets alpha to 1.
            selectColor(Color.parseColor(s.toString()), false);
            notifyColorSelected();
        }
    };

    public ColorPicker(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The wheel is square: an unbounded side takes the size of the other one.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) height = width;
        // Example: an exact width of 600 with an unspecified height gives 600 by 600. If both
        // sides are unspecified, both take the height spec's size.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRenderer == null) return;
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        float half = Math.min(centerX, centerY);
        // One ring gap stays free at the rim for the largest circles.
        float maxRadius = half - half / mDensity;
        mRenderer.draw(canvas, centerX, centerY, maxRadius, mDensity, mLightness);

        // The marker uses the renderer's convention, where the angle is the hue and the distance
        // is saturation times maxRadius, so it lands on the circle a touch picked. Example: a 600
        // px view at density 10 has half 300, maxRadius 270 and a marker radius of 30.
        double angle = Math.toRadians(mHue);
        float x = centerX + (float) (mSaturation * maxRadius * Math.cos(angle));
        float y = centerY + (float) (mSaturation * maxRadius * Math.sin(angle));
        float radius = half / mDensity;
        // Drawn first and 2 px larger, so it shows as a dark edge around the white ring.
        if (mShowBorder) {
            mSelectionRing.setColor(Color.DKGRAY);
            canvas.drawCircle(x, y, radius + 2f, mSelectionRing);
        }
        mSelectionRing.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius, mSelectionRing);
        mSelectionFill.setColor(getSelectedColor());
        // The fill at three quarters of the radius leaves a white band of the ring around it.
        canvas.drawCircle(x, y, radius * 0.75f, mSelectionFill);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // findNearest returns null until the first draw. The event is still consumed, so
                // the rest of the gesture keeps coming here.
                ColorWheelRenderer.ColorCircle circle = mRenderer.findNearest(event.getX(), event.getY());
                if (circle != null) {
                    // A touch changes only hue and saturation; lightness and alpha keep their
                    // slider values.
                    mHue = circle.hue;
                    mSaturation = circle.saturation;
                    int color = getSelectedColor();
                    if (mLightnessSlider != null) mLightnessSlider.setColor(color);
                    if (mAlphaSlider != null) mAlphaSlider.setColor(color);
                    updateEditAndPreview();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Listeners hear the color only when the finger lifts, not on every move.
                notifyColorSelected();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public int getSelectedColor() {
        // Example: an alpha of 0.5 becomes Math.round(127.5), which is 128.
        return Color.HSVToColor(Math.round(mAlpha * 255f), new float[]{mHue, mSaturation, mLightness});
    }

    /** The initial colors with the selected slot set to the selected color. */
    public Integer[] getAllColors() {
        Integer[] colors = mInitialColors.clone();
        // The clone is a new array, so writing the selected slot leaves mInitialColors as it was.
        colors[mColorSelection] = getSelectedColor();
        return colors;
    }

    public void setInitialColors(Integer[] colors, int selectedIndex) {
        mInitialColors = colors;
        mColorSelection = selectedIndex;
        Integer color = colors[selectedIndex];
        // An empty slot starts the wheel at white. Passing true also writes the hex edit.
        selectColor(color == null ? Color.WHITE : color, true);
    }

    /** Called by the lightness slider. */
    public void setLightness(float lightness) {
        mLightness = lightness;
        // Only the alpha slider is told of the change, and listeners are not notified.
        if (mAlphaSlider != null) mAlphaSlider.setColor(getSelectedColor());
        updateEditAndPreview();
    }

    /** Called by the alpha slider. */
    public void setAlphaValue(float alpha) {
        mAlpha = alpha;
        updateEditAndPreview();
    }

    public void setRenderer(ColorWheelRenderer renderer) {
        mRenderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        // Keeping the density at 2 or more keeps half / mDensity finite and matches the renderer's
        // own clamp.
        mDensity = Math.max(2, density);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        mShowBorder = showBorder;
        invalidate();
    }

    public void setLightnessSlider(LightnessSlider lightnessSlider) {
        mLightnessSlider = lightnessSlider;
        if (lightnessSlider != null) {
            lightnessSlider.setColorPicker(this);
            lightnessSlider.setColor(getSelectedColor());
        }
    }

    public void setAlphaSlider(AlphaSlider alphaSlider) {
        mAlphaSlider = alphaSlider;
        if (alphaSlider != null) {
            alphaSlider.setColorPicker(this);
            alphaSlider.setColor(getSelectedColor());
        }
    }

    /** Shows the hex edit; a complete hex color typed into it selects that color. */
    public void setColorEdit(EditText colorEdit) {
        // The watcher is removed from the old edit first, so only the latest edit can drive the
        // picker. The new edit's text is not written here.
        if (mColorEdit != null) mColorEdit.removeTextChangedListener(mColorTextWatcher);
        mColorEdit = colorEdit;
        if (colorEdit != null) {
            colorEdit.setVisibility(View.VISIBLE);
            colorEdit.addTextChangedListener(mColorTextWatcher);
        }
    }

    /** The entry at selectedIndex gets a white background and shows the selected color. */
    public void setColorPreview(LinearLayout colorPreview, Integer selectedIndex) {
        mColorPreview = colorPreview;
        // A null index keeps the current selection. Only the entry at the selected index gets the
        // white background.
        if (selectedIndex != null) mColorSelection = selectedIndex;
        if (colorPreview == null) return;
        for (int i = 0; i < colorPreview.getChildCount(); i++) {
            colorPreview.getChildAt(i).setBackgroundColor(i == mColorSelection ? Color.WHITE : Color.TRANSPARENT);
        }
        updateEditAndPreview();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        mListeners.add(listener);
    }

    private void notifyColorSelected() {
        int color = getSelectedColor();
        // Listeners run in the order they were added, and one added twice is called twice.
        for (OnColorSelectedListener listener : mListeners) {
            listener.onColorSelected(color);
        }
    }

    private void selectColor(int color, boolean writeEdit) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mHue = hsv[0];
        mSaturation = hsv[1];
        mLightness = hsv[2];
        mAlpha = Color.alpha(color) / 255f;
        if (mLightnessSlider != null) mLightnessSlider.setColor(color);
        if (mAlphaSlider != null) mAlphaSlider.setColor(color);
        if (writeEdit) {
            updateEditAndPreview();
        } else {
            // The typed-hex path refreshes only the preview and the wheel, leaving the typed text
            // untouched.
            updatePreview();
            invalidate();
        }
    }

    private void updateEditAndPreview() {
        if (mColorEdit != null) {
            // setText runs the watcher before it returns, so the flag has to be set around the
            // call.
            mWritingEdit = true;
            // Alpha digits appear only while an alpha slider is attached, matching the pattern the
            // watcher accepts.
            mColorEdit.setText(ColorPickerUtils.getHexString(getSelectedColor(), mAlphaSlider != null));
            mWritingEdit = false;
        }
        updatePreview();
        invalidate();
    }

    private void updatePreview() {
        // With no preview, or a selection index beyond the preview's children, there is nothing to
        // update.
        if (mColorPreview == null || mColorSelection >= mColorPreview.getChildCount()) return;
        ImageView image = mColorPreview.getChildAt(mColorSelection).findViewById(R.id.image_preview);
        if (image != null) image.setImageDrawable(new ColorDrawable(getSelectedColor()));
    }
}
