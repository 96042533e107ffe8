/*
 * When a background icon is picked, turns off the image and gradient background flags and
 * broadcasts a Bg_Icon_background theme change. The position is not read.
 */
package app.navbar.fragment;

import app.adapter.ActionSelectListener;

public class BgIconBackgroundListener implements ActionSelectListener {
    public final IconsFragment fragment;
    public BgIconBackgroundListener(IconsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(int position) {
        fragment.themeSub = "Bg_Icon_background";
        fragment.editor.putBoolean("isCheckedImage",false);
        fragment.editor.putBoolean("isCheckedGradient", false);
        // The two flags are only staged here, and broadcastStyling commits them together with the
        // theme keys.
        fragment.broadcastStyling();
    }
}
