package colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import colorpicker.renderer.ColorWheelRenderer.ColorCircle;
import colorpicker.renderer.FlowerColorWheelRenderer;
import colorpicker.slider.AlphaSlider;
import colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FlowerColorWheelRenderer renderer = new FlowerColorWheelRenderer();
    private final List<Integer> notified = new ArrayList<>();
    private ColorPicker picker;

    /** A 400 px wheel of density 12, drawn once as the screen would before the user touches it. */
    @Before
    public void drawWheel() {
        picker = new ColorPicker(context);
        picker.setRenderer(renderer);
        picker.setDensity(12);
        layOut(picker, 400, 400);
        picker.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        picker.addOnColorSelectedListener(notified::add);
    }

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int circleColor(ColorCircle circle, int alpha, float lightness) {
        return Color.HSVToColor(alpha, new float[]{circle.hue, circle.saturation, lightness});
    }

    @Test
    public void aTouchPicksTheNearestCircle() {
        List<ColorCircle> circles = renderer.circles;
        assertFalse(circles.isEmpty());
        ColorCircle rim = circles.get(circles.size() - 1);
        ColorCircle middle = circles.get(circles.size() / 2);

        // A touch a little off a circle's centre picks that circle; moving picks the next one.
        touch(picker, MotionEvent.ACTION_DOWN, rim.x + 2, rim.y - 2);
        assertEquals(circleColor(rim, 255, 1f), picker.getSelectedColor());
        touch(picker, MotionEvent.ACTION_MOVE, middle.x - 2, middle.y + 1);
        assertEquals(circleColor(middle, 255, 1f), picker.getSelectedColor());
        // Listeners hear of the choice once, when the finger lifts.
        assertEquals(0, notified.size());
        touch(picker, MotionEvent.ACTION_UP, middle.x - 2, middle.y + 1);
        assertEquals(List.of(circleColor(middle, 255, 1f)), notified);
        assertEquals(circleColor(middle, 255, 1f), (int) picker.getAllColors()[0]);
    }

    @Test
    public void slidersAndHexEditFollowTheSelection() {
        picker.setInitialColors(new Integer[]{Color.RED, null, null, null, null}, 0);
        LightnessSlider lightness = new LightnessSlider(context);
        AlphaSlider alpha = new AlphaSlider(context);
        EditText edit = new EditText(context);
        layOut(lightness, 300, 40);
        layOut(alpha, 300, 40);
        picker.setLightnessSlider(lightness);
        picker.setAlphaSlider(alpha);
        picker.setColorEdit(edit);
        assertEquals(1f, lightness.mValue, 0f);
        assertEquals(1f, alpha.mValue, 0f);

        // The lightness slider's middle halves the value of red.
        touch(lightness, MotionEvent.ACTION_DOWN, lightness.mMargin + lightness.mBarBitmap.getWidth() / 2f, 20);
        int halfRed = Color.HSVToColor(255, new float[]{0f, 1f, 0.5f});
        assertEquals(halfRed, picker.getSelectedColor());
        assertEquals(String.format("#%08X", halfRed), edit.getText().toString());
        assertEquals(halfRed, alpha.mColor);

        // The alpha slider's first quarter sets alpha 64 and keeps the colour.
        touch(alpha, MotionEvent.ACTION_DOWN, alpha.mMargin + alpha.mBarBitmap.getWidth() / 4f, 20);
        assertEquals((halfRed & 0xFFFFFF) | 0x40000000, picker.getSelectedColor());
        assertEquals(String.format("#%08X", picker.getSelectedColor()), edit.getText().toString());

        // A wheel touch keeps both slider values and moves the sliders' colour with it.
        ColorCircle rim = renderer.circles.get(renderer.circles.size() - 1);
        touch(picker, MotionEvent.ACTION_DOWN, rim.x, rim.y);
        int picked = circleColor(rim, 64, 0.5f);
        assertEquals(picked, picker.getSelectedColor());
        assertEquals(picked, lightness.mColor);
        assertEquals(String.format("#%08X", picked), edit.getText().toString());

        // Typing a complete hex colour selects it and moves the sliders; a partial one is ignored.
        edit.setText("#8011");
        assertEquals(picked, picker.getSelectedColor());
        edit.setText("#80112233");
        int typed = picker.getSelectedColor();
        assertEquals(0x80, Color.alpha(typed));
        assertEquals(0x11, Color.red(typed), 1);
        assertEquals(0x22, Color.green(typed), 1);
        assertEquals(0x33, Color.blue(typed), 1);
        assertEquals(0x33 / 255f, lightness.mValue, 0.01f);
        assertEquals(0x80 / 255f, alpha.mValue, 0.01f);
        assertEquals(List.of(typed), notified);
    }

    @Test
    public void slidersFollowASizeChangeAndTheirOrientation() {
        // After a resize, a touch in the middle of the new bar is the middle value.
        LightnessSlider lightness = new LightnessSlider(context);
        layOut(lightness, 300, 40);
        layOut(lightness, 200, 40);
        touch(lightness, MotionEvent.ACTION_DOWN, 100, 20);
        assertEquals(0.5f, lightness.mValue, 0.01f);

        // A vertical slider is drawn lying down: the translucent handle's bitmap lies down too.
        AlphaSlider alpha = new AlphaSlider(context);
        alpha.mInVerticalOrientation = true;
        layOut(alpha, 40, 300);
        assertEquals(300, alpha.mAlphaBitmap.getWidth());
        assertEquals(40, alpha.mAlphaBitmap.getHeight());
    }
}
