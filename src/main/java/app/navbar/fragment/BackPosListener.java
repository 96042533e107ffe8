/*
 * Handles a pick from the back-button action list in SettingFragment: shows the chosen label,
 * saves the list position under back_pos, and collapses the bottom sheet.
 */
package app.navbar.fragment;

import android.util.Log;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.adapter.ActionSelectListener;

public class BackPosListener implements ActionSelectListener {
    public final SettingFragment fragment;
    public BackPosListener(SettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(int position) {
        // The position indexes fragment.actionList, so it must be within that list's range.
        fragment.backActionIndicator.setText(fragment.actionList.get(position));
        Log.v("listpos",""+position);
        if (position==0){
            fragment.prefsEditor.putInt("back_pos", 0);
        }
        else {
            fragment.prefsEditor.putInt("back_pos", position);
        }
        fragment.prefsEditor.apply();
        fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

    }
}
