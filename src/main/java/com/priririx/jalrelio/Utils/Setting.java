/*
 * Runs the settings screen. onCreate wires three tab cards to onClick, which swaps fragments into
 * a single container through showFragment and recolors the selector cards through highlightTab.
 * onCreate also starts or stops the background service from a saved flag unless it is already
 * running. onResume gates the screen: without overlay permission it shows a blocking dialog,
 * otherwise it closes the task when the app's accessibility service is not enabled. When the
 * gradient or image toggle is turned on, it saves false for the other one's key.
 */
package com.priririx.jalrelio.Utils;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.navbar.floating.AppFlags;
import app.navbar.floating.dialog.PermissionDialog;
import app.navbar.fragment.ActionSettingsFragment;
import app.navbar.fragment.GradientFragment;
import app.navbar.fragment.IconsFragment;
import app.navbar.fragment.ImageFragment;
import app.navbar.fragment.SettingFragment;
import app.navbar.fragment.ThemePagerFragment;
import app.navbar.floating.tab.SettingTabListener;

import com.priririx.jalrelio.FBBackgroundService;
import com.priririx.jalrelio.FBMainService;
import com.priririx.jalrelio.FBPrivacyPolicyActivity;
import com.priririx.jalrelio.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class Setting extends AppCompatActivity
    implements View.OnClickListener, GradientFragment.GradientListener, ImageFragment.ImageToggleListener {

  /**
   * Each fragment is created once in onCreate and reused, so showFragment can recognise it by
   * equality, and each tab switch puts the same object back into the container.
   */
  public ActionSettingsFragment actionFragment;
  public SettingFragment settingFragment;
  public TabLayout tabLayout;
  public IconsFragment iconFragment;
  public ThemePagerFragment themeFragment;
  /**
   * The buttons receive clicks, while the matching selector cards only show which tab is active
   * through their background color.
   */
  public CardView actionButton, settingButton, themeButton;
  public AlertDialog.Builder dialogBuilder;
  public SharedPreferences.Editor preferencesEditor;

  public SharedPreferences preferences;
  public CardView themeSelector, settingSelector, actionSelector;
  public Intent serviceIntent;
  public FBBackgroundService backgroundService;

  /**
   * These are never assigned in this class, so they stay false and act as the false fallback for
   * "isCheckedMain" in onCreate.
   */
  public boolean mainServiceChecked, notificationChecked;
  /**
   * These permissions are requested through PermissionDialog before the action tab is allowed to
   * open.
   */
  public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);
    setContentView(R.layout.fb_setting_act);

    // This is the same preferences file that NotificationReceiver writes to.
    preferences = getSharedPreferences("Shared Pref FloatingNavBar", MODE_PRIVATE);
    preferencesEditor = preferences.edit();
    tabLayout = findViewById(R.id.tabLayout);

    settingButton = findViewById(R.id.btnsetting);
    themeButton = findViewById(R.id.btntheme);
    actionButton = findViewById(R.id.btnaction);

    actionSelector = findViewById(R.id.actionselector);
    themeSelector = findViewById(R.id.themeselector);
    settingSelector = findViewById(R.id.settingselector);

    settingButton.setOnClickListener(this);
    themeButton.setOnClickListener(this);
    actionButton.setOnClickListener(this);

    findViewById(R.id.threedotsmainscreen).setOnClickListener(this);
    findViewById(R.id.actionbackbtn).setOnClickListener(this);

    settingFragment = new SettingFragment();
    actionFragment = new ActionSettingsFragment();
    themeFragment = new ThemePagerFragment();
    iconFragment = new IconsFragment();

    tabLayout.addOnTabSelectedListener(new SettingTabListener(Setting.this));

    // The settings tab is the first one shown, with its highlight and fragment set together.
    highlightTab(R.id.btnsetting);
    showFragment(settingFragment);

    // This instance is never started. It exists only to supply the class for the intent and for
    // the running-service check below.
    backgroundService = new FBBackgroundService();
    serviceIntent = new Intent(Setting.this, backgroundService.getClass());

    boolean isServiceRunning = false;
    Class<?> serviceClass = backgroundService.getClass();
    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for every running service. A match is made on the fully qualified
    // class name.
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())) {
        isServiceRunning = true;
        break;
      }
    }
    // The saved flag is acted on only when the service is not already running. For example, if
    // "isCheckedMain" was never saved, the false fallback leads to stopService.
    if (!isServiceRunning) {
      if (preferences.getBoolean("isCheckedMain", mainServiceChecked)) startService(serviceIntent);
      else stopService(serviceIntent);
    }
  }

  @Override
  public void onResume() {

    super.onResume();
    boolean permissionFlag = false;

    // Permission counts as missing only when all three hold: AppFlags requires the check, the
    // device is on M or later, and canDrawOverlays returns false. Below M, permissionFlag becomes
    // true.
    if ((AppFlags.overlayCheckRequired
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        && !Settings.canDrawOverlays(this)) {
      permissionFlag = false;
    } else permissionFlag = true;
    if (!permissionFlag) {
      dialogBuilder = new AlertDialog.Builder(Setting.this);
      dialogBuilder.setMessage(
          "Please Allow the Overlay Permission \n\n" + " (Note: if you are unable to access even after allowing the permission please restart the Application. ");
      // The dialog cannot be dismissed, so the user must choose. Deny closes every activity in
      // this task.
      dialogBuilder.setCancelable(false);
      dialogBuilder.setPositiveButton("Allow",
          new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // After the system page is left, onResume runs again and repeats the overlay check.
              openOverlaySettings();
            }
          });
      dialogBuilder.setNegativeButton("Deny",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finishAffinity();
              dialog.cancel();
            }
          });
      AlertDialog alertDialog = dialogBuilder.create();
      alertDialog.setTitle("Overlay Permission");
      alertDialog.show();
    } else {

      // With overlay permission granted, the screen stays open only if the app's own FBMainService
      // is among the enabled accessibility services.
      boolean servicechecked = false;
      Context context = getApplicationContext();
      AccessibilityManager manager =
          (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
      List<AccessibilityServiceInfo> runningServices =
          manager.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
      for (AccessibilityServiceInfo service : runningServices) {
        if (service
            .getResolveInfo()
            .serviceInfo
            .packageName
            .equals(context.getPackageName())) {
          // Both the package and the class name must match, so a service with the same class name
          // in another package does not count.
          if (service.getResolveInfo().serviceInfo.name.equals(FBMainService.class.getName())) {
            servicechecked = true;
            break;
          }
        }
      }
      // The toast is created after finishAffinity has been requested, so the message appears while
      // the screen closes.
      if (!servicechecked) {
        finishAffinity();
        Toast.makeText(
                Setting.this,
                "Start service to access given features!!",
                Toast.LENGTH_SHORT)
            .show();
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back handling is delegated entirely to GradientFragment's static handler. super is not
    // called, so this method never runs the default back behavior.
    GradientFragment.handleBackPressed();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnsetting:
        highlightTab(R.id.btnsetting);
        showFragment(settingFragment);
        break;
      case R.id.btntheme:
        highlightTab(R.id.btntheme);
        showFragment(themeFragment);
        break;
      // The action tab switches only after every permission is granted. A denial leaves the
      // current tab and highlight unchanged.
      case R.id.btnaction:
        PermissionDialog dialog = new PermissionDialog();
        dialog.setup(
            permissions,
            "App Need You to Grant All the Permission.",
            new PermissionDialog.PermissionCallback() {

              @Override
              public void onPermissionsDenied() {}

              @Override
              public void onPermissionsGranted() {
                // The switch is posted to the current thread's looper and runs 100 ms later, not
                // inside the callback.
                new Handler().postDelayed(
                    new Runnable() {

                      @Override
                      public void run() {
                        highlightTab(R.id.btnaction);
                        showFragment(actionFragment);
                      }
                    },
                    100);
              }
            });
        // The dialog is shown through the framework fragment manager, not the support one used by
        // showFragment.
        dialog.show(getFragmentManager(), "dialog_fragment");
        break;
      // The on-screen back arrow goes through onBackPressed, so it behaves exactly like the system
      // back key.
      case R.id.actionbackbtn:
        onBackPressed();
        break;
      case R.id.threedotsmainscreen:
        {
          PopupMenu popup = new PopupMenu(Setting.this, view);
          MenuInflater inflater = popup.getMenuInflater();
          popup.setOnMenuItemClickListener(
              new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                  switch (item.getItemId()) {
                    case R.id.privacypolicy:
                      startActivity(new Intent(getApplicationContext(), FBPrivacyPolicyActivity.class));
                      break;
                    case R.id.shareapp:
                      try {
                        Intent iShare = new Intent(Intent.ACTION_SEND);
                        iShare.setType("text/plain");
                        iShare.putExtra(
                            Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        String shareMessage =
                            "\nLet me recommend you this application\n\n";
                        shareMessage =
                            shareMessage
                                + "https://play.google.com/store/apps/details?id="
                                + "com.priririx.jalrelio"
                                + "\n\n";
                        iShare.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(iShare, "choose one"));
                      } catch (Exception e) {
                        e.toString();
                      }
                      break;
                    case R.id.rateus:
                      final String appPackageName = getPackageName();
                      // The market: scheme is tried first. If no app can handle it, the
                      // ActivityNotFoundException triggers the web page fallback with the same
                      // package name.
                      try {

                        startActivity(
                            new Intent(
                                Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                      } catch (ActivityNotFoundException anfe) {
                        startActivity(
                            new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    "http://play.google.com/store/apps/details?id=" + appPackageName)));
                      }
                      break;
                  }
                  // Returning false reports the item as not consumed, even after one of the
                  // actions has run.
                  return false;
                }
              });
          inflater.inflate(R.menu.menu_three_dot, popup.getMenu());
          popup.show();
        }
        break;
    }
  }

  /**
   * Each known fragment replaces the container's contents under its own tag, for example
   * themeFragment under "FragmentTheme". A fragment not matched here is not placed, but the
   * transaction is still committed.
   */
  public void showFragment(Fragment fragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    if (fragment.equals(settingFragment)) transaction.replace(R.id.mainfragment, fragment, "FragmentSetting");
    else if (fragment.equals(iconFragment))
      transaction.replace(R.id.mainfragment, fragment, "FragmentIcon");
    else if (fragment.equals(themeFragment))
      transaction.replace(R.id.mainfragment, fragment, "FragmentTheme");
    else if (fragment.equals(actionFragment))
      transaction.replace(R.id.mainfragment, fragment, "FragmentAction");
    // Whenever settingFragment is currently attached, this same transaction also marks it as
    // shown.
    if (settingFragment.isAdded()) {
      transaction.show(settingFragment);
    }
    // fragment open transition
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    transaction.commit();
  }

  @Override
  public void onGradientChanged(boolean toggle) {
    if (toggle) {
      preferencesEditor.putBoolean("isCheckedImage", false);
      preferencesEditor.commit();
    }
  }

  /**
   * The selected tab's selector card turns white and the other two take colorPrimary. An id other
   * than the three buttons changes nothing.
   */
  public void highlightTab(int btnId) {

    if (btnId == R.id.btnsetting) {
      actionSelector.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
      themeSelector.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
      settingSelector.setCardBackgroundColor(getResources().getColor(R.color.white));
    }

    if (btnId == R.id.btntheme) {
      actionSelector.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
      themeSelector.setCardBackgroundColor(getResources().getColor(R.color.white));
      settingSelector.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    if (btnId == R.id.btnaction) {
      actionSelector.setCardBackgroundColor(getResources().getColor(R.color.white));
      themeSelector.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
      settingSelector.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }
  }

  @Override
  public void onImageToggled(boolean toggle) {
    if (toggle) {
      preferencesEditor.putBoolean("isCheckedGradient", false);
      preferencesEditor.commit();
    }
  }

  public void openOverlaySettings() {
    // The package: URI opens the overlay permission page for this app alone, not the list of all
    // apps.
    Intent intent =
        new Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + getPackageName()));
    // No onActivityResult override exists in this class, so the result is not read here. The
    // permission is rechecked in onResume instead.
    startActivityForResult(intent, 1234);
  }
}
