/*
 * Drives the Setting screen under Robolectric and checks its startup gates, tab switching,
 * permission dialog, overflow menu and back handling. Most tests open it through TestApp.launch,
 * which grants overlay and accessibility first. The gate tests instead call TestApp.allow with one
 * condition off and build the activity themselves. The visible tab is read as the tag of the
 * fragment in R.id.mainfragment, and the highlight as the background colours of the three selector
 * cards.
 */
package com.priririx.jalrelio.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import app.navbar.floating.dialog.PermissionDialog;

import com.priririx.jalrelio.FBBackgroundService;
import com.priririx.jalrelio.FBPrivacyPolicyActivity;
import com.priririx.jalrelio.R;
import com.priririx.jalrelio.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Order matters: the result arrays passed to onRequestPermissionsResult are matched to these
     * entries by index, so index 0 is storage and index 1 is CAMERA.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Returns the tag of whatever fragment currently fills the main container; the tag names the
     * tab, for example FragmentTheme.
     */
    private static String shownTag(Setting setting) {
        return setting.getSupportFragmentManager().findFragmentById(R.id.mainfragment).getTag();
    }

    private static int color(Setting setting, int colorRes) {
        return setting.getResources().getColor(colorRes);
    }

    /** Asserts which selector card is white; the other two must be colorPrimary. */
    private static void assertHighlighted(Setting setting, CardView selected) {
        for (CardView card : new CardView[] {setting.settingSelector, setting.themeSelector, setting.actionSelector}) {
            // Reference comparison singles out the selected card; for example, with themeSelector
            // selected, themeSelector must be white while settingSelector and actionSelector must
            // be colorPrimary.
            int expected = color(setting, card == selected ? R.color.white : R.color.colorPrimary);
            // getDefaultColor reads the colour for the default state of the card's ColorStateList.
            assertEquals(expected, card.getCardBackgroundColor().getDefaultColor());
        }
    }

    @Test
    public void opensOnSettingTabAndStartsBackgroundServiceWhenMainIsOn() {
        TestApp.prefs().edit().putBoolean("isCheckedMain", true).commit();
        Setting setting = TestApp.launch();

        assertEquals("FragmentSetting",
                setting.getSupportFragmentManager().findFragmentById(R.id.mainfragment).getTag());
        // getNextStartedService removes the intent it returns, so this reads the first service the
        // activity started.
        Intent started = shadowOf(setting).getNextStartedService();
        assertEquals(FBBackgroundService.class.getName(), started.getComponent().getClassName());
        assertTrue(setting.settingFragment.isAdded());
    }

    @Test
    public void doesNotStartBackgroundServiceWhenMainIsOff() {
        TestApp.prefs().edit().putBoolean("isCheckedMain", false).commit();
        Setting setting = TestApp.launch();

        // Null means the activity started no service at all.
        assertNull(shadowOf(setting).getNextStartedService());
        assertEquals("FragmentSetting", shownTag(setting));
        assertFalse(setting.isFinishing());
    }

    @Test
    public void overlayDialogAllowOpensOverlaySettingsAndDenyFinishes() {
        // Overlay denied but accessibility enabled, so only the overlay gate fails and its dialog
        // is expected.
        TestApp.allow(false, true);
        // The controller is kept so the test can later pause and resume the same activity
        // instance.
        ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
        Setting setting = controller.get();
        TestApp.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
        // The package: URI points the system overlay settings page at this app.
        assertEquals(Uri.parse("package:" + setting.getPackageName()), started.getData());
        assertFalse(setting.isFinishing());

        // Back from the settings page still without the permission: the dialog asks again.
        controller.pause().resume();
        TestApp.idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void closesWithToastWhenAccessibilityServiceIsNotEnabled() {
        // Overlay given but no enabled accessibility service: the screen is expected to finish at
        // once and show this toast.
        TestApp.allow(true, false);
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        TestApp.idle();

        assertTrue(setting.isFinishing());
        assertEquals("Start service to access given features!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabCardsAndTabLayoutSwitchFragmentAndHighlight() {
        Setting setting = TestApp.launch();
        assertHighlighted(setting, setting.settingSelector);

        setting.themeButton.performClick();
        TestApp.idle();
        assertEquals("FragmentTheme", shownTag(setting));
        assertHighlighted(setting, setting.themeSelector);

        setting.settingButton.performClick();
        TestApp.idle();
        assertEquals("FragmentSetting", shownTag(setting));
        assertHighlighted(setting, setting.settingSelector);

        // Tab index 2 opens FragmentIcon; no selector card highlight is asserted for it.
        setting.tabLayout.getTabAt(2).select();
        TestApp.idle();
        assertEquals("FragmentIcon", shownTag(setting));
        setting.tabLayout.getTabAt(1).select();
        TestApp.idle();
        assertEquals("FragmentTheme", shownTag(setting));
        assertHighlighted(setting, setting.themeSelector);
        setting.tabLayout.getTabAt(0).select();
        TestApp.idle();
        assertEquals("FragmentSetting", shownTag(setting));
        assertHighlighted(setting, setting.settingSelector);

        // With both permissions granted, the dialog reports the grant at once and the tab opens.
        shadowOf(setting.getApplication()).grantPermissions(PERMISSIONS);
        setting.actionButton.performClick();
        TestApp.idle();
        assertEquals("FragmentAction", shownTag(setting));
        assertHighlighted(setting, setting.actionSelector);
    }

    @Test
    public void actionCardWaitsForPermissionResult() {
        Setting setting = TestApp.launch();

        // Without granted permissions, the action card first shows a confirmation dialog instead
        // of switching tabs.
        setting.actionButton.performClick();
        TestApp.idle();
        // This is android.app.AlertDialog, not the androidx one used by the overlay dialog, which
        // is why ShadowAlertDialog is used to find it.
        android.app.AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("App Need You to Grant All the Permission.", shadowOf(shown).getMessage().toString());
        shown.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric records requestPermissions as an activity started for result with
        // ACTION_REQUEST_PERMISSIONS; the result is never delivered on its own, so the test calls
        // the callback directly below.
        Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());

        // PermissionDialog is held by the framework fragment manager, not the support one, under
        // the tag dialog_fragment.
        PermissionDialog dialog =
                (PermissionDialog) setting.getFragmentManager().findFragmentByTag("dialog_fragment");
        // In PERMISSIONS order this grants storage and denies camera; a single denial is expected
        // to leave the screen on FragmentSetting.
        int[] denied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        dialog.onRequestPermissionsResult(PermissionDialog.REQUEST_CODE, PERMISSIONS, denied);
        TestApp.idle();
        assertEquals("FragmentSetting", shownTag(setting));
        assertHighlighted(setting, setting.settingSelector);
        // The dialog fragment is expected to be removed after a result, so the second click has to
        // create a new one.
        assertNull(setting.getFragmentManager().findFragmentByTag("dialog_fragment"));

        setting.actionButton.performClick();
        TestApp.idle();
        dialog = (PermissionDialog) setting.getFragmentManager().findFragmentByTag("dialog_fragment");
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        dialog.onRequestPermissionsResult(PermissionDialog.REQUEST_CODE, PERMISSIONS, granted);
        TestApp.idle();
        assertEquals("FragmentAction", shownTag(setting));
        assertHighlighted(setting, setting.actionSelector);
    }

    @Test
    public void threeDotMenuOpensPrivacyPolicyShareAndRate() {
        Setting setting = TestApp.launch();
        setting.findViewById(R.id.threedotsmainscreen).performClick();
        // Clicking the three-dot view builds a PopupMenu; its listener is taken from the shadow
        // and called directly with each menu item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        String packageName = setting.getPackageName();

        listener.onMenuItemClick(popup.getMenu().findItem(R.id.privacypolicy));
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertEquals(FBPrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the recorded intent checks that the policy screen opens and
        // fills its text from the string resource.
        FBPrivacyPolicyActivity policy = Robolectric.buildActivity(FBPrivacyPolicyActivity.class, started).setup().get();
        assertEquals(policy.getString(R.string.privacy_policy_text),
                ((TextView) policy.findViewById(R.id.privacy_policy_text)).getText().toString());

        listener.onMenuItemClick(popup.getMenu().findItem(R.id.shareapp));
        started = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.priririx.jalrelio"));

        // Activity checking is off by default, so the market: intent is recorded even though
        // nothing handles it.
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.rateus));
        assertEquals(Uri.parse("market://details?id=" + packageName),
                shadowOf(setting).getNextStartedActivity().getData());

        // No activity handles market:, only the web page: the web URL is opened instead.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(setting.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, while the web URL resolves to the browser entry registered
        // above; the test expects the app to open that URL instead.
        shadowOf(setting.getApplication()).checkActivities(true);
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.rateus));
        assertEquals(web, shadowOf(setting).getNextStartedActivity().getData());
    }

    @Test
    public void backClosesGradientScreenAndOtherwiseDoesNothing() {
        Setting setting = TestApp.launch();
        // The support fragment manager is the one whose back stack the gradient screen is pushed
        // onto.
        androidx.fragment.app.FragmentManager manager = setting.getSupportFragmentManager();

        // Nothing opened: back neither closes anything nor finishes the screen.
        setting.onBackPressed();
        TestApp.idle();
        assertFalse(setting.isFinishing());
        assertEquals("FragmentSetting", shownTag(setting));

        // 0 stands for the back key and any other value is the id of a view to click, so both ways
        // of closing are checked in turn from the same start state.
        for (int closer : new int[] {0, R.id.actionbackbtn}) {
            setting.settingFragment.getView().findViewById(R.id.gradient_colorpker_fb).performClick();
            TestApp.idle();
            // Opening the gradient picker is expected to add exactly one back stack entry.
            assertEquals(1, manager.getBackStackEntryCount());
            assertEquals("FragmentGradient", shownTag(setting));

            if (closer == 0) setting.onBackPressed();
            else setting.findViewById(closer).performClick();
            TestApp.idle();
            // Either closer is expected to pop that entry and bring back FragmentSetting without
            // finishing the activity.
            assertEquals(0, manager.getBackStackEntryCount());
            assertNull(manager.findFragmentByTag("FragmentGradient"));
            assertEquals("FragmentSetting", shownTag(setting));
            assertFalse(setting.isFinishing());
        }
    }
}
