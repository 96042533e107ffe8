/*
 * Sets the device state before anything starts, in this order: overlay permission, FBMainService
 * listed as enabled, then isCheckedMain on. Only after that is Setting built and the service
 * connected, and the main looper run for 200 ms. Output goes to standard output in three parts:
 * the selected tab with its fragment tag, the texts and toggle states of visible views, and the
 * position and size of each overlay window. Last, the activity's decor view is drawn into a bitmap
 * under native graphics mode and written as a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.priririx.jalrelio.FBMainService;
import com.priririx.jalrelio.R;
import com.priririx.jalrelio.Utils.Setting;

import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app under Robolectric as a user would find it: overlay permission given, FBMainService
 * enabled as an accessibility service and the main switch on. Prints what the screen shows and
 * saves it as target/start.png. Run with: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = app.getPackageName();
        resolveInfo.serviceInfo.name = FBMainService.class.getName();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The ResolveInfo is placed in the private field by reflection, which ties the enabled
        // entry to FBMainService's package and class name.
        ReflectionHelpers.setField(info, "mResolveInfo", resolveInfo);
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
        // Uses the same preferences file the app reads; commit writes synchronously, so the value
        // is stored before the activity is built.
        app.getSharedPreferences("Shared Pref FloatingNavBar", 0).edit().putBoolean("isCheckedMain", true).commit();

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        FBMainService service = Robolectric.setupService(FBMainService.class);
        service.onServiceConnected();
        // Runs main-looper work due within the next 200 ms, so tasks posted from onCreate and
        // onServiceConnected have run before anything is read.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        TabLayout tabs = setting.findViewById(R.id.tabLayout);
        Fragment shown = setting.getSupportFragmentManager().findFragmentById(R.id.mainfragment);
        System.out.println("== Jalrelio settings screen ==");
        System.out.println("tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText()
                + ", fragment: " + shown.getTag());
        printViews(setting.getWindow().getDecorView(), "");
        // Overlay windows are looked up through the service's window manager, whose shadow keeps
        // each view added to it.
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // The cast to WindowManager.LayoutParams gives access to the x, y, width and height
            // fields printed below.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            System.out.println("window: " + window.getClass().getSimpleName()
                    + " at " + params.x + "," + params.y + " size " + params.width + "x" + params.height);
        }

        View decor = setting.getWindow().getDecorView();
        // The decor has to have been laid out by this point, because createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory has to exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }

    /**
     * Walks the view tree depth first and prints one line for each toggle and for each non-empty
     * text.
     */
    private static void printViews(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // ToggleButton is itself a TextView, so it must be checked first or its on/off label would
        // print as plain text.
        if (view instanceof ToggleButton) {
            ToggleButton toggle = (ToggleButton) view;
            // getResourceEntryName needs the toggle to have an id; a toggle without one makes this
            // call throw.
            System.out.println(indent + "toggle " + view.getResources().getResourceEntryName(view.getId())
                    + ": " + (toggle.isChecked() ? "on" : "off"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children receive the same indent string, so every line is printed at the indent
            // passed by the first caller.
            for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent);
        }
    }
}
