/*
 * Records a tapped bundled image by position, replaces image_uri with an empty string, and
 * broadcasts a Bg_Image theme change through ImageFragment.
 */
package app.navbar.fragment;

import app.adapter.ActionSelectListener;

public class ImageSelectListener implements ActionSelectListener {
    public final ImageFragment fragment;
    public ImageSelectListener(ImageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(int position) {
        fragment.prefsEditor.putInt("image_pos", position);
        fragment.prefsEditor.putString("image_uri", "");
        // Committed before broadcastStyling, which commits again with the theme keys.
        fragment.prefsEditor.commit();
        fragment.themeSub = "Bg_Image";
        fragment.broadcastStyling();
    }
}
