/*
 * Tests that the hide and show notification actions reach FBMainService. Each test seeds the two
 * switches in the shared preferences, connects the service and sends an action broadcast. It then
 * checks the stored keys, the count of styling_navbar broadcasts and the visibility of the
 * service's floatingRoot. With the notification switch off, the hide action is expected to change
 * none of these.
 */
package com.priririx.jalrelio.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.priririx.jalrelio.FBMainService;
import com.priririx.jalrelio.TestApp;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /** Sends a notification action as its PendingIntent does and lets everything run. */
    private static void press(String action) {
        // Robolectric queues the broadcast on the main looper, so idling is what lets the
        // receivers run before any assertion.
        TestApp.app().sendBroadcast(new Intent(action));
        TestApp.idle();
    }

    private static long stylingBroadcasts() {
        // The recorded list holds every broadcast sent in the test, including the hide and show
        // actions themselves, so filtering on the action counts only the styling ones.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "styling_navbar".equals(intent.getAction())).count();
    }

    @Test
    public void hideAndShowStoreBroadcastAndHideOrShowTheButton() {
        SharedPreferences prefs = TestApp.prefs();
        prefs.edit().putBoolean("isCheckedMain", true).putBoolean("isCheckedNotification", true).commit();
        FBMainService service = TestApp.connect();

        press("hide_navbar");
        assertEquals("Setting", prefs.getString("which", ""));
        assertEquals("Option_notification", prefs.getString("setting_sub", ""));
        assertEquals("noty", prefs.getString("noty", ""));
        assertTrue(prefs.getBoolean("hide", false));
        assertEquals(1, stylingBroadcasts());
        assertEquals(View.GONE, service.floatingRoot.getVisibility());

        press("show_navbar");
        assertFalse(prefs.getBoolean("hide", true));
        // The count is cumulative across the test: one from hide plus one from show gives 2.
        assertEquals(2, stylingBroadcasts());
        assertEquals(View.VISIBLE, service.floatingRoot.getVisibility());
    }

    @Test
    public void hideWithTheNotificationOptionOffWritesAndSendsNothing() {
        TestApp.prefs().edit().putBoolean("isCheckedMain", true).putBoolean("isCheckedNotification", false).commit();
        FBMainService service = TestApp.connect();

        press("hide_navbar");
        // Robolectric gives each test a fresh application, so finding exactly the two seeded keys
        // means the hide action wrote nothing.
        assertEquals(new HashSet<>(Arrays.asList("isCheckedMain", "isCheckedNotification")),
                TestApp.prefs().getAll().keySet());
        assertEquals(0, stylingBroadcasts());
        assertEquals(View.VISIBLE, service.floatingRoot.getVisibility());
    }
}
