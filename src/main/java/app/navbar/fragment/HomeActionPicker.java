/*
 * Handles a row chosen in the home list. It stores the chosen action index under the key for the
 * slot recorded in ActionSettingsFragment.selectedSlot, updates that slot's label, and then
 * collapses the home sheet.
 */
package app.navbar.fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.adapter.ActionSelectListener;

public class HomeActionPicker implements ActionSelectListener {

    public final ActionSettingsFragment settings;

    public HomeActionPicker(ActionSettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(int position) {
        // The key comes from selectedSlot, not from which list was tapped. For example, slot 1
        // with position 2 shows Camera on the back label and stores back_pos as 2, while slot 0
        // writes nothing.
        if (settings.selectedSlot == 1) {
            settings.backActionText.setText(settings.actionNames.get(position));
            settings.prefsEditor.putInt("back_pos", position);
            settings.prefsEditor.apply();
        } else if (settings.selectedSlot == 2) {
            settings.homeActionText.setText(settings.actionNames.get(position));
            settings.prefsEditor.putInt("home_pos", position);
            settings.prefsEditor.apply();
        } else if (settings.selectedSlot == 3) {
            settings.recentActionText.setText(settings.actionNames.get(position));
            settings.prefsEditor.putInt("recent_pos", position);
            settings.prefsEditor.apply();
        }
        // Collapses the sheet for every slot value, including 0.
        settings.homeSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
