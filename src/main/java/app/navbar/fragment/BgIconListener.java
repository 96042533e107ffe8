/*
 * Reacts to an icon pick by tagging the change as Bg_Icon and broadcasting it through
 * IconsFragment. The picked position is ignored.
 */
package app.navbar.fragment;

import app.adapter.ActionSelectListener;

public class BgIconListener implements ActionSelectListener {
    public final IconsFragment fragment;
    public BgIconListener(IconsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(int position) {
        fragment.themeSub = "Bg_Icon";
        fragment.broadcastStyling();
    }
}
