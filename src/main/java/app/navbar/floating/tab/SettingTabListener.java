/*
 * Routes selections of Setting's TabLayout to its fragments. Positions 0 and 1 pass the matching
 * view id to highlightTab before asking Setting to show the fragment, and position 2 only shows
 * its fragment. Unselect and reselect events are ignored.
 */
package app.navbar.floating.tab;

import com.google.android.material.tabs.TabLayout;
import com.priririx.jalrelio.R;
import com.priririx.jalrelio.Utils.Setting;

/**
 * Switches Setting's fragment with its tabs: 0 setting, 1 theme, 2 icons. The icons tab has no
 * card to highlight.
 */
public class SettingTabListener implements TabLayout.OnTabSelectedListener {
    public final Setting setting;

    /**
     * Holds the Setting activity whose fragments and highlightTab method the listener calls.
     */
    public SettingTabListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions outside 0 to 2 match no case and change nothing.
        switch (tab.getPosition()) {
            case 0:
                setting.highlightTab(R.id.btnsetting);
                setting.showFragment(setting.settingFragment);
                break;
            case 1:
                setting.highlightTab(R.id.btntheme);
                setting.showFragment(setting.themeFragment);
                break;
            case 2:
                setting.showFragment(setting.iconFragment);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
