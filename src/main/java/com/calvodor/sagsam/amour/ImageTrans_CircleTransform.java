/*
 * Picasso transformation that crops a bitmap to a circle. It paints the source through a clamped
 * shader into a circle centred in a new bitmap of the same size, leaving the corners transparent.
 * It then recycles the source.
 */
package com.calvodor.sagsam.amour;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

//This will create circular imageview of profile pic
public class ImageTrans_CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }

        final int width = source.getWidth();
        final int height = source.getHeight();

        Bitmap squaredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        Canvas canvas = new Canvas(squaredBitmap);

        // Half the shorter side, e.g. 200x100 gives 50.
        float radius = width > height ? height / 2f : width / 2f;
        // Integer division, so a width of 201 centres at 100.
        canvas.drawCircle(width / 2, height / 2, radius, paint);
        // Second pass draws a hairline outline in the paint's default colour, without the image.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(width / 2, height / 2, radius, paint);

        if (squaredBitmap != source) {
            source.recycle();
        }

        return squaredBitmap;
    }

    @Override
    public String key() {
        // Picasso includes this in its cache key for the transformed image.
        return "circle";
    }
}
