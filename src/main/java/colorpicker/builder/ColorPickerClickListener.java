package colorpicker.builder;

import android.content.DialogInterface;

/**
 * Told the picked colors when the dialog's OK button is pressed.
 */
public interface ColorPickerClickListener {

    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
