package colorpicker.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Wraps a Paint so that settings can be applied to it in a chain.
 */
public class PaintHolder {

    public final Paint paint;

    public PaintHolder(Paint paint) {
        this.paint = paint;
    }

    public PaintHolder xferMode(PorterDuff.Mode mode) {
        paint.setXfermode(new PorterDuffXfermode(mode));
        return this;
    }
}
