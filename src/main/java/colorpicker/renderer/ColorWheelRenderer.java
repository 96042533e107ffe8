package colorpicker.renderer;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a wheel of color circles and remembers where each circle went, so that a touch can be
 * matched to the nearest one. A circle's hue is its angle and its saturation its distance from
 * the center relative to maxRadius.
 */
public abstract class ColorWheelRenderer {

    /** The circles of the last draw. */
    public final List<ColorCircle> circles = new ArrayList<>();

    /**
     * @param density number of rings from the center to the rim
     * @param lightness HSV value applied to every circle
     */
    public abstract void draw(Canvas canvas, float centerX, float centerY, float maxRadius,
                              int density, float lightness);

    /** Returns the circle nearest to x/y, or null before the first draw. */
    public ColorCircle findNearest(float x, float y) {
        ColorCircle nearest = null;
        float best = Float.MAX_VALUE;
        for (ColorCircle circle : circles) {
            float dx = circle.x - x, dy = circle.y - y;
            float distance = dx * dx + dy * dy;
            if (distance < best) {
                best = distance;
                nearest = circle;
            }
        }
        return nearest;
    }

    public static class ColorCircle {
        public final float x, y, hue, saturation;

        public ColorCircle(float x, float y, float hue, float saturation) {
            this.x = x;
            this.y = y;
            this.hue = hue;
            this.saturation = saturation;
        }
    }
}
