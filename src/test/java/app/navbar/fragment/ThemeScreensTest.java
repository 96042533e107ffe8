/*
 * Robolectric tests that drive the theme screens through the launched Setting activity: the
 * gradient, image, icon, theme-pager and action-slot screens. They check the preferences each
 * screen stores, the "styling_navbar" broadcast it sends and, in two tests, what a connected
 * FBMainService then shows. All tests share the preferences from TestApp.prefs(), seeded before
 * TestApp.launch() so the screens start from known values. The helpers open screens, lay out
 * RecyclerViews so holders exist, and send raw touches. assertThemeBroadcast clears Robolectric's
 * broadcast list after each check, so every later call sees only newer broadcasts.
 */
package app.navbar.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.priririx.jalrelio.FBMainService;
import com.priririx.jalrelio.R;
import com.priririx.jalrelio.TestApp;
import com.priririx.jalrelio.Utils.Setting;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.util.List;

import app.adapter.IconAdapter;
import app.adapter.NavImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

    /**
     * The store both the screens and the service read. Tests seed keys here before launching and
     * read stored choices back from it.
     */
    private final SharedPreferences prefs = TestApp.prefs();

    /** Clicks a view of the setting fragment, as the user opens the gradient or image screen. */
    private static Fragment open(Setting setting, int viewId, String tag) {
        // Opening a screen is a fragment transaction on the main looper, so the fragment can be
        // found by tag only after the idle below.
        setting.settingFragment.getView().findViewById(viewId).performClick();
        TestApp.idle();
        // Returns null if no fragment carries the tag; the callers' casts then pass and the first
        // field access fails.
        return setting.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The holder at a position of a grid or list, laying the RecyclerView out if it has not been. */
    private static RecyclerView.ViewHolder holder(RecyclerView recycler, int position) {
        // Without a layout pass the RecyclerView has bound no rows. Measuring it to an exact 480
        // by 2000 px box binds the rows that fit; a position outside that area still yields null.
        if (recycler.findViewHolderForAdapterPosition(position) == null) {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 480, 2000);
        }
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** The last broadcast is "styling_navbar" with which Theme and the given theme_sub stored. */
    private void assertThemeBroadcast(String themeSub) {
        Application app = (Application) TestApp.app();
        // Robolectric's shadow records every broadcast the application sends, in order.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertFalse(sent.isEmpty());
        // Only the newest broadcast is checked, so earlier ones from the same screen cannot
        // satisfy the assertion.
        assertEquals("styling_navbar", sent.get(sent.size() - 1).getAction());
        assertEquals("Theme", prefs.getString("which", null));
        assertEquals(themeSub, prefs.getString("theme_sub", null));
        // Clearing here means the next call can pass only on a broadcast sent after this point.
        shadowOf(app).clearBroadcastIntents();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are equal, and meta state is 0; x and y are view-local coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void gradientScreenEditsSavesAndTheServiceShowsTheGradient() {
        // Image is seeded on so the test can see the gradient toggle turn it off; main on lets the
        // connected service show the button.
        prefs.edit().putBoolean("isCheckedMain", true).putBoolean("isCheckedImage", true).commit();
        Setting setting = TestApp.launch();
        // The service connects after launch so its receiver is registered before any screen
        // broadcasts.
        FBMainService service = TestApp.connect();
        GradientFragment gradient = (GradientFragment) open(setting, R.id.gradient_colorpker_fb, "FragmentGradient");

        // Turning the gradient on stores isCheckedGradient and clears isCheckedImage, keeping the
        // two background modes exclusive.
        gradient.gradientToggle.performClick();
        assertTrue(prefs.getBoolean("isCheckedGradient", false));
        assertFalse(prefs.getBoolean("isCheckedImage", true));
        assertEquals(View.GONE, gradient.gradientOptions.getVisibility());
        assertThemeBroadcast("Bg_Gradient");

        // A touch at the right end of the first bar moves it to its last position.
        ColorSeekBar bar = gradient.firstColorBar;
        // A bar that was never laid out has width 0, and a touch at getWidth() would then land on
        // its left end.
        if (bar.getWidth() == 0) {
            bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            bar.layout(0, 0, 300, 120);
        }
        // Colours taken before the touch, so the checks below can show that only the first of them
        // changed.
        int[] before = ((GradientDrawable) gradient.previewImage.getBackground()).getColors();
        // x equals the bar's width, its right end; y 1 keeps the touch inside the bar.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth(), 1);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth(), 1);
        GradientDrawable preview = (GradientDrawable) gradient.previewImage.getBackground();
        int[] colors = preview.getColors();
        assertNotEquals(before[0], colors[0]);
        assertEquals(before[1], colors[1]);

        // Checked is linear; each click flips the preview's gradient type.
        assertTrue(gradient.shapeToggle.isChecked());
        // The toggle starts checked (linear). Click one gives radial, click two gives linear, and
        // click three leaves it radial, which is the shapetype the save below must store.
        gradient.shapeToggle.performClick();
        assertEquals(GradientDrawable.RADIAL_GRADIENT, gradient.shapeType);
        assertEquals(GradientDrawable.RADIAL_GRADIENT, ((GradientDrawable) gradient.previewImage.getBackground()).getGradientType());
        gradient.shapeToggle.performClick();
        assertEquals(GradientDrawable.LINEAR_GRADIENT, ((GradientDrawable) gradient.previewImage.getBackground()).getGradientType());
        gradient.shapeToggle.performClick();

        // The set button saves the preview's three colours, the bar positions and the gradient
        // type, then broadcasts.
        gradient.getView().findViewById(R.id.fb_text_setbtn).performClick();
        assertEquals(colors[0], prefs.getInt("colorone", 0));
        assertEquals(colors[1], prefs.getInt("colortwo", -1));
        assertEquals(colors[2], prefs.getInt("colorthree", -1));
        // 100 for the first bar, moved to its right end; the two untouched bars read 10.
        assertEquals(100, prefs.getInt("onepos", 0));
        assertEquals(10, prefs.getInt("twopos", 0));
        assertEquals(10, prefs.getInt("threepos", 0));
        assertEquals(GradientDrawable.RADIAL_GRADIENT, prefs.getInt("shapetype", 0));
        // linear_grad follows the type: false because the saved type is radial.
        assertFalse(prefs.getBoolean("linear_grad", true));
        assertThemeBroadcast("Bg_Gradient");

        // The running service received the broadcast and shows the saved gradient.
        TestApp.idle();
        GradientDrawable shown = (GradientDrawable) service.navbarBackground.getDrawable();
        assertArrayEquals(colors, shown.getColors());
        assertEquals(GradientDrawable.RADIAL_GRADIENT, shown.getGradientType());
    }

    @Test
    public void gradientOffShowsThePlainFillAndLaterSettingChangesStillApply() {
        // A plain red fill is seeded so the test can tell what the service shows once the gradient
        // is off.
        prefs.edit().putBoolean("isCheckedMain", true).putInt("colornavbar", Color.RED).commit();
        Setting setting = TestApp.launch();
        FBMainService service = TestApp.connect();
        GradientFragment gradient = (GradientFragment) open(setting, R.id.gradient_colorpker_fb, "FragmentGradient");
        gradient.gradientToggle.performClick();
        // Gradient on and saved, so the service first shows a GradientDrawable.
        gradient.getView().findViewById(R.id.fb_text_setbtn).performClick();
        TestApp.idle();
        assertTrue(service.navbarBackground.getDrawable() instanceof GradientDrawable);

        // The second click turns the gradient off. The service then clears its image and falls
        // back to the colornavbar fill.
        gradient.gradientToggle.performClick();
        TestApp.idle();
        assertNull(service.navbarBackground.getDrawable());
        assertEquals(Color.RED, ((GradientDrawable) service.navbarBackground.getBackground()).getColor().getDefaultColor());

        // Back on the Setting tab, the opacity seek bar still reaches the button.
        setting.onBackPressed();
        TestApp.idle();
        setting.settingFragment.opacitySeek.setProgress(30);
        TestApp.idle();
        // For progress 30 the button's alpha is expected to be 80/255.
        assertEquals(80 / 255f, service.floatingRoot.getAlpha(), 0.001f);
    }

    @Test
    public void imageScreenTogglesAndStoresTheChosenAsset() throws Exception {
        // Gradient is seeded on so the image toggle can be seen clearing it.
        prefs.edit().putBoolean("isCheckedGradient", true).commit();
        Setting setting = TestApp.launch();
        ImageFragment image = (ImageFragment) open(setting, R.id.bg_image_main_fb, "FragmentImage");

        // The off frame is shown while images are off and hidden once the toggle turns them on.
        assertEquals(View.VISIBLE, image.toggleOffFrame.getVisibility());
        image.imageToggle.performClick();
        assertTrue(prefs.getBoolean("isCheckedImage", false));
        assertFalse(prefs.getBoolean("isCheckedGradient", true));
        assertEquals(View.GONE, image.toggleOffFrame.getVisibility());
        assertThemeBroadcast("Bg_Image");

        String[] files = setting.getAssets().list("navbar_images");
        // More than two assets, so position 2 exists in the grid.
        assertTrue(files.length > 2);
        assertEquals(files.length, image.imageRecycler.getAdapter().getItemCount());
        NavImageAdapter.NavImageHolder item = (NavImageAdapter.NavImageHolder) holder(image.imageRecycler, 2);
        // The bound row shows the asset as a bitmap.
        assertTrue(item.image.getDrawable() instanceof BitmapDrawable);

        // Clicking a card stores its position and broadcasts the image theme again.
        item.card.performClick();
        assertEquals(2, prefs.getInt("image_pos", 0));
        assertThemeBroadcast("Bg_Image");
        // Idle lets the adapter rebind, so the card colours reflect the new choice.
        TestApp.idle();
        int red = setting.getResources().getColor(R.color.red);
        // Only the chosen card turns red; card 0 keeps another colour.
        assertEquals(red, ((NavImageAdapter.NavImageHolder) holder(image.imageRecycler, 2)).card.getCardBackgroundColor().getDefaultColor());
        assertNotEquals(red, ((NavImageAdapter.NavImageHolder) holder(image.imageRecycler, 0)).card.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void iconsScreenStoresIconAndBackgroundAndCustomToggle() {
        // Both background modes are seeded on to show that picking an icon background clears them.
        prefs.edit().putBoolean("isCheckedImage", true).putBoolean("isCheckedGradient", true).commit();
        Setting setting = TestApp.launch();
        // The third tab opens the icons screen under the tag "FragmentIcon".
        setting.tabLayout.getTabAt(2).view.performClick();
        TestApp.idle();
        IconsFragment icons = (IconsFragment) setting.getSupportFragmentManager().findFragmentByTag("FragmentIcon");

        ((IconAdapter.IconViewHolder) holder(icons.iconRecycler, 3)).backButton.performClick();
        // Row 3 holds ic_back_4, and its index is also stored as last_clicked.
        assertEquals(R.drawable.ic_back_4, prefs.getInt("icon_back", 0));
        assertEquals(3, prefs.getInt("last_clicked", 0));
        assertThemeBroadcast("Bg_Icon");

        // The click target is the row's back_icon_bg_ll view; row 2 maps to bg_3 and stores 2 as
        // its indicator.
        View background = holder(icons.backgroundRecycler, 2).itemView.findViewById(R.id.back_icon_bg_ll);
        background.performClick();
        assertEquals(R.drawable.bg_3, prefs.getInt("icon_background", 0));
        assertEquals(2, prefs.getInt("icon_background_indicator", 0));
        assertFalse(prefs.getBoolean("isCheckedImage", true));
        assertFalse(prefs.getBoolean("isCheckedGradient", true));
        assertThemeBroadcast("Bg_Icon_background");

        // Custom on: the chosen back icon is highlighted. Custom off: no highlight, and binding
        // rewrites the chosen row's icon set.
        int selected = setting.getResources().getColor(R.color.icon_representation);
        // Custom on stores CustomCheck, broadcasts, and after the idle rebind paints the chosen
        // row's back button in icon_representation.
        icons.customToggle.performClick();
        TestApp.idle();
        assertTrue(prefs.getBoolean("CustomCheck", false));
        assertThemeBroadcast("Bg_Icon_background");
        IconAdapter.IconViewHolder third = (IconAdapter.IconViewHolder) holder(icons.iconRecycler, 3);
        assertEquals(selected, ((ColorDrawable) third.backButton.getBackground()).getColor());

        // icon_back is zeroed first, so the ic_back_4 read after custom is turned off can only
        // have been written by the rebind.
        prefs.edit().putInt("icon_back", 0).commit();
        icons.customToggle.performClick();
        TestApp.idle();
        assertFalse(prefs.getBoolean("CustomCheck", true));
        third = (IconAdapter.IconViewHolder) holder(icons.iconRecycler, 3);
        assertNotEquals(selected, ((ColorDrawable) third.backButton.getBackground()).getColor());
        assertEquals(R.drawable.ic_back_4, prefs.getInt("icon_back", 0));
    }

    @Test
    public void themeTabPagerHoldsActionSettingsThenGradient() {
        Setting setting = TestApp.launch();
        setting.findViewById(R.id.btntheme).performClick();
        TestApp.idle();
        // The theme button swaps in the pager fragment under the tag "FragmentTheme".
        ThemePagerFragment theme = (ThemePagerFragment) setting.getSupportFragmentManager().findFragmentByTag("FragmentTheme");

        PagerAdapter adapter = theme.viewPager.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Settings", adapter.getPageTitle(0));
        assertEquals("Theme", adapter.getPageTitle(1));
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
        // finds each page by position.
        String tag = "android:switcher:" + R.id.viewpager_themebg_fb + ":";
        assertTrue(theme.getChildFragmentManager().findFragmentByTag(tag + 0) instanceof ActionSettingsFragment);
        assertTrue(theme.getChildFragmentManager().findFragmentByTag(tag + 1) instanceof GradientFragment);
    }

    @Test
    public void actionSlotsOpenTheirSheetAndStoreTheChoice() {
        Setting setting = TestApp.launch();
        setting.findViewById(R.id.btntheme).performClick();
        TestApp.idle();
        ThemePagerFragment theme = (ThemePagerFragment) setting.getSupportFragmentManager().findFragmentByTag("FragmentTheme");
        ActionSettingsFragment actions = (ActionSettingsFragment) theme.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_themebg_fb + ":0");
        View root = actions.getView();
        // Before any choice the back slot shows "No Action".
        assertEquals("No Action", actions.backActionText.getText().toString());

        // These arrays are parallel: index 0 is back, 1 home, 2 recent, so one loop checks every
        // slot.
        int[] slots = {R.id.action_back_longpress_fb, R.id.action_home_longpress_fb, R.id.action_recent_longpress_fb};
        RecyclerView[] lists = {actions.backList, actions.homeList, actions.recentList};
        BottomSheetBehavior<?>[] sheets = {actions.backSheet, actions.homeSheet, actions.recentSheet};
        TextView[] labels = {actions.backActionText, actions.homeActionText, actions.recentActionText};
        String[] keys = {"back_pos", "home_pos", "recent_pos"};
        for (int slot = 0; slot < 3; slot++) {
            root.findViewById(slots[slot]).performClick();
            TestApp.idle();
            // Clicking a slot expands that slot's sheet.
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheets[slot].getState());
            for (int other = 0; other < 3; other++) {
                // The sheet shows only the clicked slot's list; the other two lists are gone.
                assertEquals(other == slot ? View.VISIBLE : View.GONE, lists[other].getVisibility());
            }
            // Positions 4, 5 and 6, one per slot, so each key gets a different stored value.
            int choice = 4 + slot;
            // The click target is the row's fb_selectll view; choosing it stores the position,
            // sets the label and collapses the sheet.
            holder(lists[slot], choice).itemView.findViewById(R.id.fb_selectll).performClick();
            TestApp.idle();
            assertEquals(choice, prefs.getInt(keys[slot], 0));
            assertEquals(actions.actionNames.get(choice), labels[slot].getText().toString());
            assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheets[slot].getState());
        }
    }
}
