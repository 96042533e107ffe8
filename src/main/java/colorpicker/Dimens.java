package colorpicker;

import com.priririx.jalrelio.R;

/**
 * The app's dimension resources used by the color picker.
 */
public final class Dimens {

    public static final int default_slider_height = R.dimen.default_slider_height;
    public static final int default_slider_handler_radius = R.dimen.default_slider_handler_radius;
    public static final int default_slider_bar_height = R.dimen.default_slider_bar_height;

    private Dimens() {}
}
