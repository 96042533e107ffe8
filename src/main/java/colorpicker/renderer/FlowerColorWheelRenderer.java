package colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import util.paint.PaintFactory;

/**
 * Rings of circles that grow towards the rim, every other ring turned by half a step, at most
 * twice the density per ring, which leaves the outer rings open like petals.
 */
public class FlowerColorWheelRenderer extends ColorWheelRenderer {

    private final Paint fill = PaintFactory.newPaint().paint;
    private final float[] hsv = new float[3];

    @Override
    public void draw(Canvas canvas, float centerX, float centerY, float maxRadius,
                     int density, float lightness) {
        circles.clear();
        density = Math.max(2, density);
        float ringGap = maxRadius / (density - 1);
        for (int ring = 0; ring < density; ring++) {
            float radius = ring * ringGap;
            // Circle radius grows from 0.3 to 0.7 of the ring gap between center and rim.
            float size = Math.max(1.5f, ringGap * (0.3f + 0.4f * ring / (density - 1)));
            int count = ring == 0 ? 1
                    : Math.min(density * 2, Math.max(1, (int) (2 * Math.PI * radius / (2.4f * size))));
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count + (ring % 2) * Math.PI / count;
                float x = centerX + (float) (radius * Math.cos(angle));
                float y = centerY + (float) (radius * Math.sin(angle));
                hsv[0] = (float) Math.toDegrees(angle) % 360f;
                hsv[1] = radius / maxRadius;
                hsv[2] = lightness;
                fill.setColor(Color.HSVToColor(hsv));
                canvas.drawCircle(x, y, size, fill);
                circles.add(new ColorCircle(x, y, hsv[0], hsv[1]));
            }
        }
    }
}
