/*
 * Saves each change of the back-button size slider and asks SettingFragment to push the updated
 * styling.
 */
package app.navbar.fragment;

import android.widget.SeekBar;

public class BackSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingFragment fragment;
    public BackSizeSeekListener(SettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onProgressChanged(SeekBar seekBack, int progress, boolean fromUser) {
        fragment.settingSub = "Appearance_back_btn_size";
        fragment.prefsEditor.putInt("init_size_progress",progress);
        // The stored size is the raw progress plus 100, so progress 25 is saved as 125. The raw
        // value goes separately under init_size_progress. This runs on every change, whether or
        // not the user made it.
        fragment.prefsEditor.putInt("size_progress",progress+100);
        fragment.prefsEditor.apply();
        fragment.sendStylingSettings();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
