/*
 * Saves each change of the opacity slider and asks SettingFragment to push the HideOption_opacity
 * styling update.
 */
package app.navbar.fragment;

import android.widget.SeekBar;

public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingFragment fragment;
    public OpacitySeekListener(SettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onProgressChanged(SeekBar tr, int progress, boolean fromUser) {
        fragment.prefsEditor.putInt("init_progress_opacity_seek", progress);
        // The saved opacity is progress plus 50, so progress 30 is stored as 80. The raw value is
        // kept separately under init_progress_opacity_seek.
        fragment.prefsEditor.putInt("opacity_progress", progress + 50);
        fragment.prefsEditor.apply();
        fragment.settingSub = "HideOption_opacity";
        fragment.sendStylingSettings();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
