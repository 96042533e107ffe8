package colorpicker.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import colorpicker.ColorPicker;
import colorpicker.slider.AlphaSlider;
import colorpicker.slider.LightnessSlider;

/**
 * Holds the parts of a color picker dialog: the AlertDialog builder whose view is a scroll view
 * around a vertical container with the wheel, and the optional sliders, hex edit and preview the
 * caller adds to that container as the flags say.
 */
public class ColorPickerDialogBuilder {

    public final AlertDialog.Builder alertDialogBuilder;
    public final LinearLayout pickerContainer;
    public final ColorPicker colorPicker;
    public LightnessSlider lightnessSlider;
    public AlphaSlider alphaSlider;
    public EditText colorEdit;
    public LinearLayout colorPreview;

    public boolean isLightnessSliderEnabled = true;
    public boolean isAlphaSliderEnabled = true;
    public boolean isBorderEnabled = true;
    public boolean isColorEditEnabled = true;
    public boolean isPreviewEnabled = true;
    public int pickerCount = 1;
    public final Integer[] initialColors = {null, null, null, null, null};

    public ColorPickerDialogBuilder(Context context) {
        alertDialogBuilder = new AlertDialog.Builder(context);
        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        colorPicker = new ColorPicker(context);
        pickerContainer.addView(colorPicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content scrolls, so the parts below the square wheel stay reachable on a small screen.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(pickerContainer);
        alertDialogBuilder.setView(scrollView);
    }

    public static int getDimensionAsPx(Context context, int dimenRes) {
        return (int) (context.getResources().getDimension(dimenRes) + .5f);
    }

    /** Index of the last color before the first empty slot, within the picker count; 0 if none. */
    public Integer getStartOffset(Integer[] colors) {
        int start = 0;
        for (int i = 0; i < colors.length && i < pickerCount && colors[i] != null; i++) {
            start = i;
        }
        return start;
    }

    /** The color at the start offset, white when there is none. */
    public int getStartColor(Integer[] colors) {
        Integer color = colors.length == 0 ? null : colors[getStartOffset(colors)];
        return color == null ? Color.WHITE : color;
    }
}
