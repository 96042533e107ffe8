/*
 * Handles two broadcast actions by saving a hidden or visible flag, plus fixed routing keys, to
 * the app's shared preferences and then sending a "styling_navbar" broadcast. onReceive picks the
 * flag and then calls saveAndBroadcastState, which reads the preferences field that onReceive
 * sets, so it must run after onReceive. Hiding happens only when the notification option is
 * enabled.
 */
package com.priririx.jalrelio.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NotificationReceiver extends BroadcastReceiver {
  public Intent intent;
  public SharedPreferences preferences;
  public SharedPreferences.Editor editor;
  public boolean hidden;

  public final void saveAndBroadcastState(Context context) {
    editor = preferences.edit();

    editor.putString("which", "Setting");
    editor.putString("setting_sub", "Option_notification");
    editor.putString("noty", "noty");
    editor.putBoolean("hide", hidden);

    intent = new Intent("styling_navbar");

    // The values are applied before the broadcast goes out, so a listener that reacts to it and
    // reads these keys normally sees the new values.
    editor.apply();
    context.sendBroadcast(intent);
  }

  @Override
  public void onReceive(Context context, Intent receivedintent) {
    String action = receivedintent.getAction();
    preferences = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
    if ("hide_navbar".equals(action)) {
      // If "isCheckedNotification" was never saved, the default false makes every hide request a
      // no-op. Show requests are never gated this way.
      if (preferences.getBoolean("isCheckedNotification", false)) {
        hidden = true;
      } else return;
    } else if ("show_navbar".equals(action)) {
      hidden = false;
    } else return;

    saveAndBroadcastState(context);
  }
}
