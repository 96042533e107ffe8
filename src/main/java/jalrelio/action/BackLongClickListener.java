/*
 * Handles a long press on the back button by running whichever action is stored under back_pos in
 * the service's preferences. Some values start an activity from an intent action, others ask the
 * accessibility service for a global action, and the voice command case starts its own intent. The
 * long press is consumed in every case, including when back_pos is 0 or holds a value with no
 * action.
 */
package jalrelio.action;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.priririx.jalrelio.FBMainService;

public class BackLongClickListener implements View.OnLongClickListener {
   public final FBMainService service;

    public BackLongClickListener(FBMainService service) {
        this.service = service;
    }

    @Override
    public boolean onLongClick(View view) {
        // With the default 0 nothing is run.
        if (service.prefs.getInt("back_pos", 0) != 0) {
            Intent secIntent;

            if (service.prefs.getInt("back_pos", 0) == 1) {
                secIntent = new Intent("android.settings.SETTINGS");
            } else if (service.prefs.getInt("back_pos", 0) == 3) {
                secIntent = new Intent("android.intent.action.WEB_SEARCH");
            } else if (service.prefs.getInt("back_pos", 0) == 4) {
                secIntent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
            } else if (service.prefs.getInt("back_pos", 0) == 5) {
                // Quick settings
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
                return true;
            } else if (service.prefs.getInt("back_pos", 0) == 6) {
                // Toggle split screen
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                return true;
            } else if (service.prefs.getInt("back_pos", 0) == 7) {
                Intent activate = new Intent("android.intent.action.VOICE_COMMAND");
                // NEW_TASK is required because a service, not an activity, starts it.
                activate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    service.startActivity(activate);
                } catch (Exception e) {
                    // If no installed app handles the intent, startActivity throws and a short
                    // toast is shown instead.
                    Toast.makeText(service, "You don't have this service", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (service.prefs.getInt("back_pos", 0) == 8) {
                secIntent = new Intent("android.intent.action.DIAL");
            } else if (service.prefs.getInt("back_pos", 0) == 9) {
                secIntent = new Intent("android.intent.action.QUICK_CLOCK");
            } else if (service.prefs.getInt("back_pos", 0) == 10) {
                // Power dialog
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                return true;
            } else if (service.prefs.getInt("back_pos", 0) == 11) {
                // Home
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                return true;
            } else if (service.prefs.getInt("back_pos", 0) == 12) {
                // Recents
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                return true;
            }
            else {
            // Values 2, anything below 0 or above 12 reach here and only consume the press.
            return true;
            }
            // Shared by the branches that only build secIntent (1, 3, 4, 8 and 9); the rest return
            // earlier.
            secIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                service.startActivity(secIntent);
            } catch (Exception e) {
                Toast.makeText(service, "You don't have this service", Toast.LENGTH_SHORT).show();
            }
        }
        // Returning true keeps the press from also counting as a normal click.
        return true;
    }
}
