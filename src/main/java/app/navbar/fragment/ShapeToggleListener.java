/*
 * Switches the preview between a linear and a radial gradient according to the toggle's checked
 * state; checked gives LINEAR_GRADIENT, unchecked RADIAL_GRADIENT.
 */
package app.navbar.fragment;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ToggleButton;

public class ShapeToggleListener implements View.OnClickListener {

    public final GradientFragment gradientFragment;

    public ShapeToggleListener(GradientFragment gradientFragment) {
        this.gradientFragment = gradientFragment;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is the shape toggle. shapeType is stored only by the set button, while
        // linearGrad is written on any styling broadcast.
        gradientFragment.linearGrad = ((ToggleButton) view).isChecked();
        gradientFragment.shapeType = gradientFragment.linearGrad ? GradientDrawable.LINEAR_GRADIENT : GradientDrawable.RADIAL_GRADIENT;
        gradientFragment.applyGradient(gradientFragment.colorOne, gradientFragment.colorTwo, gradientFragment.colorThree);
    }
}
