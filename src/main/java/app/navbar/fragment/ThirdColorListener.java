/*
 * Copies the third bar's picked color and bar position into GradientFragment and redraws the
 * preview with all three colors; nothing is stored until the set button saves it.
 */
package app.navbar.fragment;

import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class ThirdColorListener implements ColorSeekBar.OnColorChangeListener {

    public final GradientFragment gradientFragment;

    public ThirdColorListener(GradientFragment gradientFragment) {
        this.gradientFragment = gradientFragment;
    }

    @Override
    public void onColorChangeListener(int position, int alpha, int color) {
        gradientFragment.colorThree = color;
        gradientFragment.threePos = position;
        gradientFragment.applyGradient(gradientFragment.colorOne, gradientFragment.colorTwo, gradientFragment.colorThree);
    }
}
