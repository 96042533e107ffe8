package com.priririx.jalrelio;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.priririx.jalrelio.Utils.Setting;

import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The device state a user of the app has: overlay permission and the accessibility service on. */
public final class TestApp {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("Shared Pref FloatingNavBar", 0);
    }

    /** Gives the overlay permission and lists FBMainService as an enabled accessibility service. */
    public static void allow(boolean overlay, boolean service) {
        ShadowSettings.setCanDrawOverlays(overlay);
        List<AccessibilityServiceInfo> enabled = Collections.emptyList();
        if (service) {
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.serviceInfo = new ServiceInfo();
            resolveInfo.serviceInfo.packageName = app().getPackageName();
            resolveInfo.serviceInfo.name = FBMainService.class.getName();
            AccessibilityServiceInfo info = new AccessibilityServiceInfo();
            ReflectionHelpers.setField(info, "mResolveInfo", resolveInfo);
            enabled = Collections.singletonList(info);
        }
        shadowOf((AccessibilityManager) app().getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(enabled);
    }

    /** Opens the settings screen as the launcher does, with both conditions met. */
    public static Setting launch() {
        allow(true, true);
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        idle();
        return setting;
    }

    /** Creates and connects FBMainService as the system does. */
    public static FBMainService connect() {
        FBMainService service = Robolectric.setupService(FBMainService.class);
        service.onServiceConnected();
        idle();
        return service;
    }

    /** The overlay windows that the app has added. */
    public static List<View> windows() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** Runs what the main looper has due within the next two seconds. */
    public static void idle() {
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }
}
