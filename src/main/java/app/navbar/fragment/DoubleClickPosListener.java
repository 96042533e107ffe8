/*
 * Handles a pick from the double-click action list: writes the chosen label into SettingFragment's
 * homeActionIndicator, stores the position under double_click, and collapses the card sheet.
 */
package app.navbar.fragment;

import android.util.Log;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.adapter.ActionSelectListener;

public class DoubleClickPosListener implements ActionSelectListener {
    public final SettingFragment fragment;
    public DoubleClickPosListener(SettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(int position) {
        // position must be a valid index into actionList. apply() saves asynchronously, so the
        // value is in memory at once but reaches disk later.
        fragment.homeActionIndicator.setText(fragment.actionList.get(position));
        Log.v("listpos",""+position);
        if (position==0){
            fragment.prefsEditor.putInt("double_click", 0);
        }
        else {
            fragment.prefsEditor.putInt("double_click", position);
        }
        fragment.prefsEditor.apply();
        fragment.cardSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    }
}
