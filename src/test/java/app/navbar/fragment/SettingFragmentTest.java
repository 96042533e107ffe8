/*
 * Robolectric tests that launch Setting through TestApp and operate SettingFragment's switches,
 * seek bars, color pickers and action lists. They check the outcome in the shared preferences, in
 * broadcasts with the action "styling_navbar", and in started services, notifications and dialogs.
 * Broadcasts add up over a test, so each check notes the count before an action and expects
 * exactly one more after it. Several tests relaunch Setting to show that stored values come back
 * into fresh views. Work that the fragment posts to the main looper is run with TestApp.idle or by
 * advancing the looper a fixed time.
 */
package app.navbar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.priririx.jalrelio.FBBackgroundService;
import com.priririx.jalrelio.R;
import com.priririx.jalrelio.TestApp;
import com.priririx.jalrelio.Utils.NotificationReceiver;
import com.priririx.jalrelio.Utils.Setting;

import colorpicker.ColorPicker;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private final SharedPreferences prefs = TestApp.prefs();

    /**
     * Looks only at the direct children of the decor view. It returns the last TapTargetView found
     * there, or null when no guide is shown.
     */
    private static TapTargetView guide(Setting setting) {
        ViewGroup decor = (ViewGroup) setting.getWindow().getDecorView();
        TapTargetView found = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) found = (TapTargetView) decor.getChildAt(i);
        }
        return found;
    }

    private static int stylingBroadcasts() {
        int count = 0;
        // Counts every matching broadcast sent so far in the test, not just the new ones.
        for (Intent intent : shadowOf((Application) TestApp.app()).getBroadcastIntents()) {
            if ("styling_navbar".equals(intent.getAction())) count++;
        }
        return count;
    }

    /**
     * Depth-first search that includes root itself and returns the first view of the type, or
     * null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void mainSwitchAndItsGuide() {
        Setting setting = TestApp.launch();
        SettingFragment fragment = setting.settingFragment;
        TapTargetView guide = guide(setting);
        assertNotNull("guide shown while isCheckedMain is false", guide);
        assertFalse(fragment.settingToggle.isChecked());

        // Tapping the guide's target turns the switch on and starts the background service.
        ReflectionHelpers.<TapTargetView.Listener>getField(guide, "listener").onTargetClick(guide);
        TestApp.idle();
        assertTrue(fragment.settingToggle.isChecked());
        assertTrue(prefs.getBoolean("isCheckedMain", false));
        assertEquals("Main", prefs.getString("which", ""));
        // getNextStartedService takes the entry off the queue, so the later check sees only the
        // start caused by the second switch-on.
        Intent started = shadowOf(setting).getNextStartedService();
        assertEquals(FBBackgroundService.class.getName(), started.getComponent().getClassName());
        assertNull("guide dismissed", guide(setting));

        int sent = stylingBroadcasts();
        fragment.settingToggle.performClick();
        assertFalse(prefs.getBoolean("isCheckedMain", true));
        assertEquals("Main", prefs.getString("which", ""));
        assertEquals(sent + 1, stylingBroadcasts());
        assertNotNull("switching off shows the guide again", guide(setting));

        // Switching on directly, past the guide, starts the background service too.
        fragment.settingToggle.performClick();
        assertTrue(prefs.getBoolean("isCheckedMain", false));
        assertEquals(FBBackgroundService.class.getName(),
                shadowOf(setting).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void optionTogglesStoreTheirFlagsAndVerticalSwapsLabels() {
        SettingFragment fragment = TestApp.launch().settingFragment;
        // Each row holds a toggle, the boolean key it sets and the setting_sub value it writes.
        Object[][] toggles = {
                {fragment.vibrateToggle, "isCheckedVibrate", "Option_vibration"},
                {fragment.swipeToggle, "isCheckedSwipe", "Option_swipe"},
                {fragment.portraitToggle, "isCheckedPortrait", "Option_portrait"},
                {fragment.landscapeToggle, "isCheckedLandscape", "Option_landscape"},
                {fragment.verticalToggle, "isCheckedVertical", "Option_vertical"}};
        // One click per toggle must turn it on, which the asserts check together with exactly one
        // new broadcast.
        for (Object[] toggle : toggles) {
            int sent = stylingBroadcasts();
            ((View) toggle[0]).performClick();
            assertTrue((String) toggle[1], prefs.getBoolean((String) toggle[1], false));
            assertEquals(toggle[2], prefs.getString("setting_sub", ""));
            assertEquals(sent + 1, stylingBroadcasts());
        }
        // Every flag set so far is still on: each click resends all of them.
        for (Object[] toggle : toggles) assertTrue(prefs.getBoolean((String) toggle[1], false));
        // With vertical on, the height bar is labelled "Height" and the width bar "Width". Turning
        // vertical off below swaps the two labels.
        assertEquals("Height", fragment.heightSeekLabel.getText().toString());
        assertEquals("Width", fragment.widthSeekLabel.getText().toString());

        // A relaunch restores the toggles and the vertical labels.
        SettingFragment again = TestApp.launch().settingFragment;
        assertTrue(again.vibrateToggle.isChecked() && again.verticalToggle.isChecked());
        assertEquals("Height", again.heightSeekLabel.getText().toString());

        again.verticalToggle.performClick();
        assertFalse(prefs.getBoolean("isCheckedVertical", true));
        assertEquals("Width", again.heightSeekLabel.getText().toString());
        assertEquals("Height", again.widthSeekLabel.getText().toString());
    }

    @Test
    public void notificationTogglePostsAndCancelsTheOngoingNotification() {
        // Stored before launch so the fragment starts with the main switch on, which the
        // notification toggle below works with.
        prefs.edit().putBoolean("isCheckedMain", true).commit();
        SettingFragment fragment = TestApp.launch().settingFragment;
        NotificationManager manager =
                (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);

        fragment.notificationToggle.performClick();
        // The notification is looked up by the id the fragment posts it under. Cancelling is
        // checked by the same id returning null.
        Notification notification = shadowOf(manager).getNotification(7);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(2, notification.actions.length);
        String[][] expected = {{"hide", "hide_navbar"}, {"show", "show_navbar"}};
        // The actions are checked in order, hide first. Each PendingIntent must hold an intent for
        // NotificationReceiver with its own action.
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], notification.actions[i].title.toString());
            Intent intent = shadowOf(notification.actions[i].actionIntent).getSavedIntent();
            assertEquals(expected[i][1], intent.getAction());
            assertEquals(NotificationReceiver.class.getName(), intent.getComponent().getClassName());
        }
        assertTrue(prefs.getBoolean("isCheckedNotification", false));
        assertEquals("Option_notification", prefs.getString("setting_sub", ""));

        fragment.notificationToggle.performClick();
        assertNull(shadowOf(manager).getNotification(7));
        assertFalse(prefs.getBoolean("isCheckedNotification", true));

        // Turning the main switch off drops the notification and its flag, also for later changes.
        fragment.notificationToggle.performClick();
        assertNotNull(shadowOf(manager).getNotification(7));
        // The notification is turned back on first, so the main switch's effect on it can be seen.
        fragment.settingToggle.performClick();
        assertNull(shadowOf(manager).getNotification(7));
        assertFalse(fragment.notificationToggle.isChecked());
        assertFalse(prefs.getBoolean("isCheckedNotification", true));
        fragment.vibrateToggle.performClick();
        assertFalse(prefs.getBoolean("isCheckedNotification", true));
    }

    @Test
    public void seekBarsStoreTheirValuesAndARelaunchRestoresThem() {
        SettingFragment fragment = TestApp.launch().settingFragment;

        int sent = stylingBroadcasts();
        // Example: with a screenWidth of 1080, the stored height is 100 + 360 = 460. The indicator
        // shows 10000 / 720 = 13.9, cut to "13%".
        fragment.heightSeek.setProgress(100);
        assertEquals(100, prefs.getInt("init_progress", -1));
        assertEquals(100 + fragment.screenWidth / 3, prefs.getInt("height_progress", -1));
        assertEquals((int) (100 * 100 / (fragment.screenWidth / 1.5)) + "%",
                fragment.progressIndicator.getText().toString());
        // The sub key and the broadcast are checked only after the looper moves 100 ms, so they
        // may be posted with a delay of up to that.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Appearance_height", prefs.getString("setting_sub", ""));
        assertEquals(sent + 1, stylingBroadcasts());

        fragment.widthSeek.setProgress(41);
        assertEquals(41, prefs.getInt("init_progress_seek2", -1));
        // The stored width, size and opacity values are pinned to what the fragment derives from
        // each progress.
        assertEquals(551, prefs.getInt("width_progress", -1));
        assertEquals("Appearance_width", prefs.getString("setting_sub", ""));

        fragment.backSizeSeek.setProgress(25);
        assertEquals(25, prefs.getInt("init_size_progress", -1));
        assertEquals(125, prefs.getInt("size_progress", -1));
        assertEquals("Appearance_back_btn_size", prefs.getString("setting_sub", ""));
        assertEquals("backSizeSeek leaves heightSeek's keys", 100, prefs.getInt("init_progress", -1));
        // Running the pending work after the size change must not rewrite the height value set
        // earlier.
        TestApp.idle();
        assertEquals(100 + fragment.screenWidth / 3, prefs.getInt("height_progress", -1));

        fragment.opacitySeek.setProgress(30);
        assertEquals(30, prefs.getInt("init_progress_opacity_seek", -1));
        assertEquals(80, prefs.getInt("opacity_progress", -1));
        assertEquals("HideOption_opacity", prefs.getString("setting_sub", ""));

        // A relaunch must restore each bar's progress from the preferences.
        SettingFragment again = TestApp.launch().settingFragment;
        assertEquals(100, again.heightSeek.getProgress());
        assertEquals(41, again.widthSeek.getProgress());
        assertEquals(25, again.backSizeSeek.getProgress());
        assertEquals(30, again.opacitySeek.getProgress());
    }

    @Test
    public void colourPickersStoreAndApplyTheChosenColour() {
        // The stored colour for the bar's key is set before launch, so the dialog opens at red.
        prefs.edit().putInt("colornavbar2131361885", Color.RED).commit();
        SettingFragment fragment = TestApp.launch().settingFragment;

        fragment.getView().findViewById(R.id.fb_colorpicker_nav_bg).performClick();
        TestApp.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // find searches the dialog's whole view tree, since the picker sits nested inside it.
        ColorPicker picker = find(dialog.getWindow().getDecorView(), ColorPicker.class);
        assertEquals("the picker starts at the stored colour", Color.RED, picker.getSelectedColor());
        // The wheel as the screen draws it, then a touch at its centre (white).
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // The centre circle has hue 0 and saturation 0. With red's value of 1 kept as the
        // lightness and an alpha of 1, the HSV conversion gives opaque white.
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        // DOWN selects the circle, and UP notifies the picker's listeners.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        int picked = picker.getSelectedColor();
        assertEquals("a touch at the centre picks white", Color.WHITE, picked);

        int sent = stylingBroadcasts();
        // OK stores the colour under both the bar's own key and the shared "colornavbar" key, then
        // tints navBgImage with SRC_IN.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(picked, prefs.getInt("colornavbar2131361885", 0));
        assertEquals(picked, prefs.getInt("colornavbar", 0));
        assertEquals("Appearance_navbar_color", prefs.getString("setting_sub", ""));
        assertEquals(sent + 1, stylingBroadcasts());
        // PorterDuffColorFilter compares by colour and mode, so equality shows the image was
        // tinted with exactly the picked colour.
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_IN),
                fragment.navBgImage.getColorFilter());

        // The button picker is confirmed with whatever colour it starts with; no touch is needed.
        fragment.getView().findViewById(R.id.colorpicker_btn_fb).performClick();
        TestApp.idle();
        AlertDialog buttonDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int chosen = find(buttonDialog.getWindow().getDecorView(), ColorPicker.class).getSelectedColor();
        buttonDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(chosen, prefs.getInt("colornavbar2131361884", 1));
        assertEquals(chosen, prefs.getInt("colornavbar", 1));
        assertEquals("Appearance_icon_color", prefs.getString("setting_sub", ""));
        assertEquals(new PorterDuffColorFilter(chosen, PorterDuff.Mode.SRC_IN),
                fragment.btnImage.getColorFilter());
        assertEquals("the bar keeps its own colour", picked, prefs.getInt("colornavbar2131361885", 0));
    }

    @Test
    public void actionListsOpenOnlyWithPermissionsAndStoreTheChoice() {
        SettingFragment fragment = TestApp.launch().settingFragment;
        // Without storage and camera permissions granted, the click must not open the sheet.
        fragment.backActionLayout.performClick();
        TestApp.idle();
        assertTrue(fragment.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED);

        shadowOf((Application) TestApp.app()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Each row lists the layout clicked, its sheet, its list, the preference key, the
        // indicator and the list position picked.
        Object[][] lists = {
                {fragment.backActionLayout, fragment.bottomSheetBehavior, fragment.longPressList,
                        "back_pos", fragment.backActionIndicator, 3},
                {fragment.homeActionLayout, fragment.cardSheetBehavior, fragment.doubleClickList,
                        "double_click", fragment.homeActionIndicator, 4}};
        for (Object[] list : lists) {
            BottomSheetBehavior<?> sheet = (BottomSheetBehavior<?>) list[1];
            RecyclerView recycler = (RecyclerView) list[2];
            int position = (Integer) list[5];
            ((View) list[0]).performClick();
            // The sheet expands after a delay: it is still closed at 50 ms and expanded once all
            // posted work has run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            assertTrue("not before 100 ms", sheet.getState() != BottomSheetBehavior.STATE_EXPANDED);
            TestApp.idle();
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

                // findViewHolderForAdapterPosition needs that row bound in the expanded sheet;
                // otherwise it returns null here.
                recycler.findViewHolderForAdapterPosition(position).itemView
                    .findViewById(R.id.fb_selectll).performClick();
            TestApp.idle();
            // The picked position is stored, its actionList text is shown in the indicator, and
            // the sheet collapses.
            assertEquals(position, prefs.getInt((String) list[3], -1));
            assertEquals(fragment.actionList.get(position),
                    ((android.widget.TextView) list[4]).getText().toString());
            assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        }
    }
}
