/*
 * Robolectric tests of the FBMainService accessibility service. They cover connecting, reacting to
 * "styling_navbar" broadcasts, mapping taps, double taps and long presses to actions, snapping the
 * button to an edge after a drag, and unregistering on destroy. Each broadcast test goes through
 * send(), which commits preferences first, then broadcasts, then idles; the service reads the
 * values when the broadcast arrives, so that order matters. Touches call onTouch directly with raw
 * coordinates, and the window list from TestApp.windows() shows what the service added to the
 * window manager.
 */
package com.priririx.jalrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FBMainServiceTest {

    /** Main switch on, then the service connects as the system does. */
    private static FBMainService connected() {
        // The switch must be committed before connecting; without it the service adds no windows
        // and floatingRoot stays null.
        TestApp.prefs().edit().putBoolean("isCheckedMain", true).commit();
        return TestApp.connect();
    }

    /** Commits key/value pairs as a settings screen does, then sends its broadcast. */
    private static void send(Object... keyValues) {
        SharedPreferences.Editor editor = TestApp.prefs().edit();
        // Arguments come in key/value pairs: an odd count throws on keyValues[i + 1], and a value
        // that is not Integer, Boolean or String fails the String cast.
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else editor.putString(key, (String) value);
        }
        // commit() writes synchronously, so the values are stored before the broadcast is
        // delivered.
        editor.commit();
        TestApp.app().sendBroadcast(new Intent("styling_navbar"));
        // Idle delivers the broadcast to the service's receiver and runs any work it posts.
        TestApp.idle();
    }

    private static WindowManager.LayoutParams params(FBMainService service) {
        return (WindowManager.LayoutParams) service.floatingRoot.getLayoutParams();
    }

    private static void touch(FBMainService service, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Bypasses view dispatch: the service's own handler gets the event as if from
        // buttonLayout.
        service.onTouch(service.buttonLayout, MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(FBMainService service) {
        // Down and up at the same point, so the gesture is a tap with no drag.
        touch(service, MotionEvent.ACTION_DOWN, 40, 300);
        touch(service, MotionEvent.ACTION_UP, 40, 300);
    }

    /**
     * Presses, holds and releases without moving. onTouch times the press with
     * System.currentTimeMillis(), which Robolectric's clock does not drive in app classes: hold in
     * real time.
     */
    private static void hold(FBMainService service, long millis) throws InterruptedException {
        touch(service, MotionEvent.ACTION_DOWN, 40, 300);
        // A real sleep, so the press lasts this many milliseconds on the clock onTouch reads.
        Thread.sleep(millis);
        touch(service, MotionEvent.ACTION_UP, 40, 300);
        // Idle runs whatever the release posted, such as the chosen action.
        TestApp.idle();
    }

    /** LocalBroadcastManager is one instance for the whole JVM, so look for this service's own receiver. */
    private static Map<BroadcastReceiver, ?> localReceivers() {
        // The manager keeps its receivers in the private field mReceivers, read here by
        // reflection.
        return ReflectionHelpers.getField(LocalBroadcastManager.getInstance(TestApp.app()), "mReceivers");
    }

    private static List<Integer> globalActions(FBMainService service) {
        // The shadow records each performGlobalAction code in call order.
        return shadowOf((AccessibilityService) service).getGlobalActionsPerformed();
    }

    @Test
    public void connectRegistersReceiversAndShowsButtonAndOverlayOnlyWithMainOn() {
        // With the main switch off, both receivers are still registered but no window is added.
        FBMainService off = TestApp.connect();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("styling_navbar")));
        assertTrue(localReceivers().containsKey(off.localReceiver));
        assertTrue(TestApp.windows().isEmpty());
        assertNull(off.floatingRoot);

        FBMainService service = connected();
        // The button window is added before the overlay, and the button starts 150 px square.
        assertEquals(Arrays.asList(service.floatingRoot, service.dummyOverlay), TestApp.windows());
        assertEquals(150, params(service).width);
        assertEquals(150, params(service).height);
    }

    @Test
    public void themeBroadcastsApplyImageIconIconBackgroundAndGradient() throws Exception {
        FBMainService service = connected();

        // Image theme with asset index 2; the service loads the file named imageNames[2].
        send("isCheckedImage", true, "image_pos", 2, "which", "Theme", "theme_sub", "Bg_Image");
        Bitmap shown = ((BitmapDrawable) service.navbarBackground.getDrawable()).getBitmap();
        Bitmap asset = BitmapFactory.decodeStream(
                TestApp.app().getAssets().open("navbar_images/" + service.imageNames[2]));
        // Pixel comparison, since the shown bitmap is a separate decode of the same asset.
        assertTrue(asset.sameAs(shown));
        // Applying an image also stores -1 as the icon background indicator.
        assertEquals(-1, TestApp.prefs().getInt("icon_background_indicator", 0));
        // An index outside the listed images is caught; the current image stays.
        send("image_pos", 99);
        assertSame(shown, ((BitmapDrawable) service.navbarBackground.getDrawable()).getBitmap());

        send("icon_back", R.drawable.ic_back_3, "theme_sub", "Bg_Icon");
        assertEquals(R.drawable.ic_back_3, shadowOf(service.iconView.getDrawable()).getCreatedFromResId());

        // Icon background shows the resource and sets colornavbar, both stored and shown, to
        // transparent.
        send("icon_background", R.drawable.bg_2, "isCheckedImage", false, "theme_sub", "Bg_Icon_background");
        assertEquals(R.drawable.bg_2, shadowOf(service.navbarBackground.getDrawable()).getCreatedFromResId());
        assertEquals(Color.TRANSPARENT, TestApp.prefs().getInt("colornavbar", -1));
        assertEquals(Color.TRANSPARENT, background(service));

        // shapetype 1 equals GradientDrawable.RADIAL_GRADIENT, which the service applies with the
        // three colours in order.
        send("colorone", Color.RED, "colortwo", Color.GREEN, "colorthree", Color.BLUE, "shapetype", 1,
                "isCheckedGradient", true, "theme_sub", "Bg_Gradient");
        GradientDrawable gradient = (GradientDrawable) service.navbarBackground.getDrawable();
        assertTrue(Arrays.equals(new int[] {Color.RED, Color.GREEN, Color.BLUE}, gradient.getColors()));
        assertEquals(GradientDrawable.RADIAL_GRADIENT, gradient.getGradientType());
    }

    private static int background(FBMainService service) {
        return ((GradientDrawable) service.navbarBackground.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void sizeBroadcastsResizeTheWindowByOrientation() {
        FBMainService service = connected();

        // Horizontal: height_progress sets the window's width and width_progress its height, so
        // 400 by 90.
        send("height_progress", 400, "isCheckedVertical", false, "which", "Setting", "setting_sub", "Appearance_height");
        send("width_progress", 90, "setting_sub", "Appearance_width");
        assertEquals(400, params(service).width);
        assertEquals(90, params(service).height);

        // Vertical swaps them: width_progress 80 becomes the width and height_progress 350 the
        // height.
        send("height_progress", 350, "isCheckedVertical", true, "setting_sub", "Appearance_height");
        send("width_progress", 80, "setting_sub", "Appearance_width");
        assertEquals(80, params(service).width);
        assertEquals(350, params(service).height);

        // The back-button size sets both sides to the same value.
        send("size_progress", 220, "setting_sub", "Appearance_back_btn_size");
        assertEquals(220, params(service).width);
        assertEquals(220, params(service).height);
    }

    @Test
    public void colourAndOpacityBroadcastsRecolourAndFade() {
        FBMainService service = connected();

        // A navbar colour sets the background fill and clears any image drawable.
        send("colornavbar", Color.RED, "which", "Setting", "setting_sub", "Appearance_navbar_color");
        assertEquals(Color.RED, background(service));
        assertNull(service.navbarBackground.getDrawable());

        // The icon colour is applied to the icon as an SRC_ATOP colour filter.
        send("colornavbar", Color.BLUE, "setting_sub", "Appearance_icon_color");
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP),
                service.iconView.getColorFilter());

        // 102 / 255 = 0.4 alpha.
        send("opacity_progress", 102, "setting_sub", "HideOption_opacity");
        assertEquals(0.4f, service.floatingRoot.getAlpha(), 0.001f);
    }

    @Test
    public void swipeOptionRebuildsAndMainSwitchRemovesAndRestoresTheButton() {
        FBMainService service = connected();
        View first = service.floatingRoot;

        // The swipe option rebuilds the button as a new view, added after the overlay, so the
        // window order flips.
        send("which", "Setting", "setting_sub", "Option_swipe");
        assertNotSame(first, service.floatingRoot);
        assertEquals(Arrays.asList(service.dummyOverlay, service.floatingRoot), TestApp.windows());

        // Main off removes only the button; the overlay stays.
        send("which", "Main", "isCheckedMain", false);
        assertEquals(Collections.singletonList(service.dummyOverlay), TestApp.windows());

        send("isCheckedMain", true);
        assertTrue(TestApp.windows().contains(service.floatingRoot));
    }

    @Test
    public void tapGoesBackWithVibration() {
        FBMainService service = connected();
        // Vibration is read at tap time, so setting it after connecting still applies.
        TestApp.prefs().edit().putBoolean("isCheckedVibrate", true).commit();

        tap(service);
        // Back is posted rather than run at once, so it appears only after the looper idles.
        assertTrue(globalActions(service).isEmpty());
        TestApp.idle();
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK), globalActions(service));
        Vibrator vibrator = (Vibrator) TestApp.app().getSystemService(Context.VIBRATOR_SERVICE);
        // The tap vibrates for 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void doubleTapRunsTheDoubleClickAction() {
        FBMainService service = connected();

        // Two taps with code 11 give HOME, and code 1 starts the system settings screen.
        TestApp.prefs().edit().putInt("double_click", 11).commit();
        tap(service);
        tap(service);
        TestApp.idle();
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME), globalActions(service));

        TestApp.prefs().edit().putInt("double_click", 1).commit();
        tap(service);
        tap(service);
        TestApp.idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Code 0 and unknown codes do nothing.
        for (int code : new int[] {0, 2, 42}) {
            TestApp.prefs().edit().putInt("double_click", code).commit();
            tap(service);
            tap(service);
            TestApp.idle();
        }
        // Codes 0, 2 and 42 added nothing: HOME is still the only action.
        assertEquals(1, globalActions(service).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // No clock or voice command handler: a toast instead of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent;
        // the service then shows a toast.
        for (int code : new int[] {9, 7}) {
            TestApp.prefs().edit().putInt("double_click", code).commit();
            tap(service);
            tap(service);
            TestApp.idle();
        }
        // One toast per code.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("You don't have this service", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressRunsTheBackPosAction() throws Exception {
        FBMainService service = connected();

        // A 300 ms hold counts as a long press and runs back_pos code 11, HOME.
        TestApp.prefs().edit().putInt("back_pos", 11).commit();
        hold(service, 300);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME), globalActions(service));

        // 1500 ms or more, code 0 and unknown codes do nothing.
        hold(service, 1600);
        for (int code : new int[] {0, 2, 42}) {
            TestApp.prefs().edit().putInt("back_pos", code).commit();
            hold(service, 300);
        }
        // The 1600 ms hold and codes 0, 2 and 42 added no action: HOME is still the only one.
        assertEquals(1, globalActions(service).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // No clock or voice command handler: a toast instead of a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int code : new int[] {9, 7}) {
            TestApp.prefs().edit().putInt("back_pos", code).commit();
            hold(service, 300);
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("You don't have this service", ShadowToast.getTextOfLatestToast());
    }

    /** Grabs the button 10 px from its left side, drags it to rawX and releases it there. */
    private static void dragAndRelease(FBMainService service, float rawX) throws Exception {
        // The x offset grabbed at the press is kept, so the window's x is rawX minus 10: rawX 100
        // gives x 90.
        touch(service, MotionEvent.ACTION_DOWN, 10, 200);
        touch(service, MotionEvent.ACTION_MOVE, rawX, 200);
        assertEquals((int) rawX - 10, params(service).x);
        // The snap runs on a thread of its own that posts its steps to service.handler.
        List<Thread> before = Arrays.asList(threads());
        // Threads seen before the release, so the snap thread started by the release can be told
        // apart.
        touch(service, MotionEvent.ACTION_UP, rawX, 200);
        for (Thread thread : threads()) {
            // Waits up to 10 s for each new thread, then idles so the steps it posted to the
            // handler run.
            if (!before.contains(thread)) thread.join(10_000);
        }
        TestApp.idle();
    }

    private static Thread[] threads() {
        // activeCount() is only an estimate, so 8 spare slots; enumerate() returns how many were
        // filled.
        Thread[] all = new Thread[Thread.activeCount() + 8];
        return Arrays.copyOf(all, Thread.enumerate(all));
    }

    @Test
    public void releaseAfterDragSnapsToTheNearerEdge() throws Exception {
        FBMainService service = connected();
        // Portrait on, set before the drags.
        TestApp.prefs().edit().putBoolean("isCheckedPortrait", true).commit();
        int width = params(service).width;

        // Released at a quarter of the screen width, nearer the left edge, so x snaps to 0.
        dragAndRelease(service, service.screenWidth / 4f);
        assertEquals(0, params(service).x);

        // Released just right of the middle, with the whole button still on screen.
        assertTrue(service.screenWidth / 2 + width < service.screenWidth);
        // Released 10 px right of the middle, so the nearer edge is the right one.
        dragAndRelease(service, service.screenWidth / 2f + 10);
        // The right edge is reached (the window manager keeps the window on screen).
        assertTrue(params(service).x + width >= service.screenWidth);
    }

    @Test
    public void destroyUnregistersBothReceivers() {
        FBMainService service = connected();
        assertTrue(localReceivers().containsKey(service.localReceiver));
        // Destroying the service unregisters the global receiver and the local one.
        service.onDestroy();

        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("styling_navbar")));
        assertFalse(localReceivers().containsKey(service.localReceiver));
    }
}
