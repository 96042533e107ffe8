package colorpicker.builder;

import android.content.DialogInterface;

/**
 * The OK button: hands the picker's selected color and all its colors to the click listener.
 */
public class PositiveButtonListener implements DialogInterface.OnClickListener {

    private final ColorPickerDialogBuilder builder;
    private final ColorPickerClickListener clickListener;

    public PositiveButtonListener(ColorPickerDialogBuilder builder, ColorPickerClickListener clickListener) {
        this.builder = builder;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.onClick(dialog, builder.colorPicker.getSelectedColor(), builder.colorPicker.getAllColors());
    }
}
