package colorpicker;

import com.priririx.jalrelio.R;

/**
 * The app's styleable attributes read by the sliders.
 */
public final class Styleables {

    public static final int[] AbsCustomSlider = R.styleable.AbsCustomSlider;
    public static final int AbsCustomSlider_inVerticalOrientation = R.styleable.AbsCustomSlider_inVerticalOrientation;

    private Styleables() {}
}
