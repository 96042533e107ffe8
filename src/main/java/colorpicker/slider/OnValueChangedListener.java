package colorpicker.slider;

/**
 * Receives the relative value [0-1] of a slider.
 */
public interface OnValueChangedListener {

    void onValueChanged(float value);
}
