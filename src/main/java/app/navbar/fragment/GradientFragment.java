/*
 * Edits a three-color gradient for the navigation bar background and previews it as an oval. When
 * the view is created, the stored colors, bar positions and shape type are loaded from the shared
 * preferences file. Three ColorSeekBar listeners and a shape toggle listener then write into the
 * public color, position, shapeType and linearGrad fields and call applyGradient to redraw the
 * preview. Saving, and every click on the gradient toggle, ends in sendStylingBroadcast, which
 * commits the theme keys and sends a styling_navbar broadcast. The host Context must implement
 * GradientListener, which is told the toggle state on each click.
 */
package app.navbar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.priririx.jalrelio.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class GradientFragment extends Fragment implements View.OnClickListener {

    public GradientListener listener;
    /**
     * Holds the gradient toggle's state from its last click; onClick stores it as
     * isCheckedGradient.
     */
    public boolean gradientChecked;
    public TextView setButton;
    public ColorSeekBar firstColorBar;
    public ColorSeekBar secondColorBar;
    public ColorSeekBar thirdColorBar;
    public Intent broadcastIntent;
    public ImageView previewImage;
    public GradientDrawable gradientDrawable;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public View rootView;
    public Context context;
    /**
     * Written to theme_sub by sendStylingBroadcast. Each caller in this package sets it to
     * Bg_Gradient before sending.
     */
    public String themeSub;
    /**
     * ARGB colors picked on the three bars. onePos, twoPos and threePos keep the matching bar
     * positions so the bars can be restored the next time the view is created.
     */
    public int colorOne, colorTwo, colorThree;
    public int onePos;
    public int twoPos;
    public int threePos;
    /**
     * Passed to GradientDrawable.setGradientType. ShapeToggleListener sets it to LINEAR_GRADIENT
     * or RADIAL_GRADIENT, and only GradientSaveListener stores it.
     */
    public int shapeType;
    /**
     * Mirrors shapeToggle and is written as linear_grad on every styling broadcast.
     */
    public boolean linearGrad;
    public LinearLayout gradientOptions;
    public ToggleButton gradientToggle;
    public ToggleButton shapeToggle;

    /**
     * The manager whose back stack holds the gradient or image screen, set by
     * SettingFragment.switchFragment when it opens one.
     */
    public static FragmentManager screenManager;

    public GradientFragment() {
    }

    /**
     * Closes the gradient or image screen that SettingFragment.switchFragment opened. With none
     * open it does nothing.
     */
    public static void handleBackPressed() {
        // popBackStack is asynchronous, so the screen is removed when the manager next runs its
        // pending operations, not before this method returns.
        if (screenManager != null && !screenManager.isDestroyed() && screenManager.getBackStackEntryCount() > 0) {
            screenManager.popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fb_gradient_lay, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        context = view.getContext();
        // One drawable is created per view and reused. applyGradient changes it in place and sets
        // it again as the preview background.
        gradientDrawable = new GradientDrawable();
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        gradientToggle = view.findViewById(R.id.gradient_toggle_one);
        gradientToggle.setVisibility(View.VISIBLE);
        gradientToggle.setOnClickListener(this);
        setButton = view.findViewById(R.id.fb_text_setbtn);
        firstColorBar = view.findViewById(R.id.color_seekbar);
        secondColorBar = view.findViewById(R.id.color_seekbar_sec);
        thirdColorBar = view.findViewById(R.id.color_seekbar_third);
        shapeToggle = view.findViewById(R.id.gradient_shape_toggle);
        gradientOptions = view.findViewById(R.id.linearTop_layout);
        // With nothing stored, linear_grad reads as true and shapetype as 0, which is
        // GradientDrawable.LINEAR_GRADIENT, so the checked toggle and the linear preview agree.
        shapeToggle.setChecked(prefs.getBoolean("linear_grad", true));
        linearGrad = shapeToggle.isChecked();
        gradientToggle.setChecked(prefs.getBoolean("isCheckedGradient", false));
        shapeToggle.setOnClickListener(new ShapeToggleListener(this));
        setButton.setOnClickListener(new GradientSaveListener(this));
        previewImage = view.findViewById(R.id.image_include_fb);

        // With nothing saved, every color reads as 0 and every bar position as 10.
        colorOne = prefs.getInt("colorone", 0);
        colorTwo = prefs.getInt("colortwo", 0);
        colorThree = prefs.getInt("colorthree", 0);
        shapeType = prefs.getInt("shapetype", 0);
        onePos = prefs.getInt("onepos", 10);
        twoPos = prefs.getInt("twopos", 10);
        threePos = prefs.getInt("threepos", 10);

        Log.v("colorone", colorOne + "");

        // Runs before the bars are configured, so the preview shows the stored colors at once.
        // previewImage must already be looked up by this point.
        applyGradient(colorOne, colorTwo, colorThree);

        // The bars are set up 10 ms later on this thread's looper rather than inline. Each
        // listener is attached after its bar's position is restored, so the restore step does not
        // pass through these listeners.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                firstColorBar.setMaxPosition(100);
                firstColorBar.setColorBarPosition(onePos);
                firstColorBar.setAlphaBarPosition(10);
                firstColorBar.setShowAlphaBar(true);
                firstColorBar.setBarHeight(5.0f);
                firstColorBar.setThumbHeight(30.0f);
                firstColorBar.setBarMargin(10.0f);
                firstColorBar.setOnColorChangeListener(new FirstColorListener(GradientFragment.this));

                secondColorBar.setMaxPosition(100);
                secondColorBar.setColorBarPosition(twoPos);
                secondColorBar.setAlphaBarPosition(10);
                secondColorBar.setShowAlphaBar(true);
                secondColorBar.setBarHeight(5.0f);
                secondColorBar.setThumbHeight(30.0f);
                secondColorBar.setBarMargin(10.0f);
                secondColorBar.setOnColorChangeListener(new SecondColorListener(GradientFragment.this));

                thirdColorBar.setMaxPosition(100);
                thirdColorBar.setColorBarPosition(threePos);
                thirdColorBar.setAlphaBarPosition(10);
                thirdColorBar.setShowAlphaBar(true);
                thirdColorBar.setBarHeight(5.0f);
                thirdColorBar.setThumbHeight(30.0f);
                thirdColorBar.setBarMargin(10.0f);
                thirdColorBar.setOnColorChangeListener(new ThirdColorListener(GradientFragment.this));
            }
        },10);

        // Requests a banner ad for the banner1 view each time the view is created.
        final AdView adView1 = rootView.findViewById(R.id.banner1);
        adView1.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);


        // Re-syncs the toggle with the stored isCheckedGradient flag and shows gradientOptions
        // only while that flag is false. It is posted with no delay, so it runs after the current
        // message on this thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gradientToggle.setChecked(prefs.getBoolean("isCheckedGradient", false));
                if (!prefs.getBoolean("isCheckedGradient", false)) {
                    gradientOptions.setVisibility(View.VISIBLE);
                } else {
                    gradientOptions.setVisibility(View.GONE);
                }
            }
        },0);

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.gradient_toggle_one) {
            // When checked, isCheckedImage is cleared in the same commit, so gradient and image
            // are not both flagged on. When unchecked, only the options reappear and
            // isCheckedImage is left as it was.
            if (gradientToggle.isChecked()) {
                gradientChecked = true;
                gradientOptions.setVisibility(View.GONE);
                prefsEditor.putBoolean("isCheckedGradient", gradientChecked);
                prefsEditor.putBoolean("isCheckedImage", false);
                prefsEditor.commit();
            } else {
                gradientOptions.setVisibility(View.VISIBLE);
                gradientChecked = false;
            }
            // The host hears the new state first. The flag is then written again, together with
            // icon_background set to -1, before the broadcast.
            listener.onGradientChanged(gradientChecked);
            prefsEditor.putBoolean("isCheckedGradient", gradientChecked);
            prefsEditor.putInt("icon_background", -1);
            prefsEditor.commit();
            themeSub = "Bg_Gradient";
            sendStylingBroadcast();
        }
    }

    public void sendStylingBroadcast() {
        // The intent carries no extras, so receivers read which, theme_sub and linear_grad from
        // the preferences. commit is synchronous, which means those keys are written before the
        // broadcast is sent.
        broadcastIntent = new Intent("styling_navbar");
        prefsEditor.putString("which", "Theme");
        prefsEditor.putString("theme_sub", themeSub);
        prefsEditor.putBoolean("linear_grad", linearGrad);
        prefsEditor.commit();
        getContext().sendBroadcast(broadcastIntent);
    }

    public void applyGradient(int color1, int color2, int color3) {

        // Colors run in the order color1, color2, color3. The radius of 60 affects only the radial
        // type, and the oval shape draws the gradient as an ellipse filling the view's bounds.
        gradientDrawable.setColors(new int[]{color1, color2, color3});
        gradientDrawable.setGradientType(shapeType);
        gradientDrawable.setGradientRadius(60);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        previewImage.setBackground(gradientDrawable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the Context is checked. A parent fragment that implements GradientListener is not
        // consulted, and a host without it makes attachment fail with RuntimeException.
        if (context instanceof GradientListener) {
            listener = (GradientListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement GradientListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // listener is set again only by onAttach.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same refresh as in setMenuVisibility. It re-reads the stored flag and shows the gradient
        // options only while it is false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gradientToggle.setChecked(prefs.getBoolean("isCheckedGradient", false));
                if (!prefs.getBoolean("isCheckedGradient", false)) {
                    gradientOptions.setVisibility(View.VISIBLE);
                } else {
                    gradientOptions.setVisibility(View.GONE);
                }
            }
        },0);

    }

    /**
     * Interface to set gradient for background
     */
    public interface GradientListener {

        /**
         * state is the gradient toggle's checked state after the click.
         */
        void onGradientChanged(boolean state);
    }
}
