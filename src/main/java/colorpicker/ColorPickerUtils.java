/*
 * Picks the wheel renderer for a wheel type and formats colors as the hex text that the picker's
 * edit shows and parses.
 */
package colorpicker;

import colorpicker.renderer.ColorWheelRenderer;
import colorpicker.renderer.FlowerColorWheelRenderer;

/**
 * Small helpers for setting up the color picker.
 */
public final class ColorPickerUtils {

    private ColorPickerUtils() {}

    public static ColorWheelRenderer getRenderer(ColorPicker.WheelType wheelType) {
        switch (wheelType) {
            case FLOWER:
                return new FlowerColorWheelRenderer();
            default:
                throw new IllegalArgumentException("wrong WheelType");
        }
    }

    /** "#AARRGGBB" when showAlpha, else "#RRGGBB". */
    public static String getHexString(int color, boolean showAlpha) {
        // Example: 0x80FF0000 gives "#80FF0000" with alpha. Without alpha the mask drops the alpha
        // byte and gives "#FF0000", always with six digits.
        return showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }
}
