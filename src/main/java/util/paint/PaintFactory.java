package util.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import colorpicker.paint.PaintHolder;

/**
 * Creates the paints and shaders the color picker draws with.
 */
public final class PaintFactory {

    private PaintFactory() {}

    public static PaintHolder newPaint() {
        return new PaintHolder(new Paint(Paint.ANTI_ALIAS_FLAG));
    }

    /**
     * A repeating gray and white checkerboard of squares of half the given size, shown behind
     * translucent colors.
     */
    public static Shader createAlphaPatternShader(int size) {
        size = Math.max(2, size);
        int half = size / 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint gray = new Paint();
        gray.setColor(0xFFCCCCCC);
        canvas.drawRect(0, 0, half, half, gray);
        canvas.drawRect(half, half, size, size, gray);
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
