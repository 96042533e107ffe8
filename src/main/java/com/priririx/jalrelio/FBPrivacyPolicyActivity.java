package com.priririx.jalrelio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy text, opened from the three-dot menu of Setting.
 */
public class FBPrivacyPolicyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.fb_privacy_policy);
    }
}
