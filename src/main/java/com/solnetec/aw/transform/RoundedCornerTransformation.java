/*
 * Glide bitmap transformation that redraws a loaded bitmap at its own size with rounded corners,
 * using a radius computed once in the constructor from a dp value. transform ignores the requested
 * output size and passes the work to applyRoundCorners, and getId builds the cache identity from
 * that radius.
 */
package com.solnetec.aw.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornerTransformation extends BitmapTransformation {

    private float radius = 0f;


    public RoundedCornerTransformation(Context context, int radius) {
        super(context);
        // radius is given in dp and converted to pixels
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return applyRoundCorners(pool, toTransform);
    }

    private Bitmap applyRoundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reuses a pooled bitmap of the source size when one is available and otherwise allocates
        // one; ARGB_8888 keeps an alpha channel for the area outside the rounded rectangle.
        Bitmap output = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader (source,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectToDraw = new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectToDraw, radius, radius, paint);
        return output;
    }

    @Override
    public String getId() {
        // Example: 5 dp at density 2.0 gives a radius of 10.0, so the id ends in 10 and each
        // radius gets its own cache identity.
        return getClass().getName() + Math.round(radius);
    }
}
