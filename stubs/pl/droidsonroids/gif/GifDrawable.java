// Stand-in for android-gif-drawable's GifDrawable (its decoder is a native library): shows the first frame, decoded by the platform.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        super(decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("No GIF at " + file);
        }
        Bitmap frame = BitmapFactory.decodeFile(file.getPath());
        if (frame == null) {
            throw new IOException("Not a GIF: " + file);
        }
        return frame;
    }
}
