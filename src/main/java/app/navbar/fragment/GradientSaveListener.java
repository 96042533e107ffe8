/*
 * Saves the gradient editor's current colors, bar positions and shape type when the set button is
 * clicked, then announces the change.
 */
package app.navbar.fragment;

import android.view.View;

public class GradientSaveListener implements View.OnClickListener {

    public final GradientFragment gradientFragment;

    public GradientSaveListener(GradientFragment gradientFragment) {
        this.gradientFragment = gradientFragment;
    }

    @Override
    public void onClick(View view) {
        gradientFragment.prefsEditor.putInt("colorone", gradientFragment.colorOne);
        gradientFragment.prefsEditor.putInt("colortwo", gradientFragment.colorTwo);
        gradientFragment.prefsEditor.putInt("colorthree", gradientFragment.colorThree);
        gradientFragment.prefsEditor.putInt("shapetype", gradientFragment.shapeType);
        gradientFragment.prefsEditor.putInt("onepos", gradientFragment.onePos);
        gradientFragment.prefsEditor.putInt("twopos", gradientFragment.twoPos);
        gradientFragment.prefsEditor.putInt("threepos", gradientFragment.threePos);
        // apply updates the in-memory preferences at once and writes to disk later. The broadcast
        // step that follows commits its own keys through the same editor.
        gradientFragment.prefsEditor.apply();
        gradientFragment.themeSub = "Bg_Gradient";
        gradientFragment.sendStylingBroadcast();
    }
}
