/*
 * Runnable that tints two SettingFragment images with colours from the shared preferences and logs
 * the stored switch flags.
 */
package app.navbar.fragment;

import android.graphics.PorterDuff;
import android.util.Log;

public class ToggleColorInitializer implements Runnable {
    public final SettingFragment fragment;
    public ToggleColorInitializer(SettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        // Each tint reads its own colour key and falls back to fragment.defaultColor when none is
        // stored. SRC_IN paints the colour only where the drawable is opaque, so its shape is
        // kept.
        fragment.navBgImage.setColorFilter(fragment.prefs.getInt("colornavbar2131361885", fragment.defaultColor), PorterDuff.Mode.SRC_IN);
        fragment.btnImage.setColorFilter(fragment.prefs.getInt("colornavbar2131361884", fragment.defaultColor), PorterDuff.Mode.SRC_IN);
        Log.v("togglesinit", fragment.prefs.getBoolean("isCheckedVibrate", false) + "," + fragment.prefs.getBoolean("isCheckedSwipe", false) + "," + fragment.prefs.getBoolean("isCheckedLandscape", false) + "," + fragment.prefs.getBoolean("isCheckedPortrait", false) + "," + fragment.prefs.getBoolean("isCheckedNotification", false));
    }
}
