/*
 * Turns changes of the width slider into a stored nav bar width and asks SettingFragment to push
 * the Appearance_width styling update.
 */
package app.navbar.fragment;

import android.widget.SeekBar;

public class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingFragment fragment;
    public WidthSeekListener(SettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onProgressChanged(SeekBar seekwidth, int progress, boolean fromUser) {
        // Progress at or above fragment.screenWidth is ignored entirely: no label, no save and no
        // broadcast.
        if (progress < fragment.screenWidth) {
            fragment.progressIndicatorWidth.setText(progress + "%");
            fragment.prefsEditor.putInt("init_progress_seek2", progress);
            // Maps progress linearly to 500 plus 1.25 per step, truncated by the int cast, so 40
            // gives 550 and 3 gives 503.
            double temp = (double) progress * 1.25 + 500.0;
            fragment.prefsEditor.putInt("width_progress", (int) temp);
            fragment.prefsEditor.apply();
            fragment.settingSub = "Appearance_width";
            fragment.sendStylingSettings();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
