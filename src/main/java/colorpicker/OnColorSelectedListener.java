package colorpicker;

/**
 * Told the color the user picked on the wheel.
 */
public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
