/*
 * Keeps one image both as its source string and as a decoded Bitmap, decoding through ImageLoader
 * when it is built. scaleToWidth shrinks the stored bitmap once and sets scaled. After that,
 * currentBitmap decodes the source again rather than returning the shrunk copy, while getBitmap
 * keeps returning the shrunk one.
 */
package app.core;

import android.graphics.Bitmap;
import android.util.Base64;

public class BitmapHolder {
    public Bitmap bitmap;
    public final String data;
    public final int size;
    public boolean scaled = false;

    public BitmapHolder(String imageData, int size) {
        this.data = imageData;
        this.size = size;
        this.bitmap = decodeBitmap();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getSize() {
        return this.size;
    }

    public Bitmap currentBitmap() {
        return this.scaled ? decodeBitmap() : this.bitmap;
    }

    // Short data is treated as a source reference, longer data as Base64 image bytes.
    public final Bitmap decodeBitmap() {
        if (this.data.length() < 512) {
            return ImageLoader.INSTANCE.downloadBitmap(this.data, false);
        }
        byte[] decoded = Base64.decode(this.data, 0);
        return ImageLoader.INSTANCE.decodeBitmap(decoded);
    }

    public void scaleToWidth(float width) {
        Bitmap bitmap = this.bitmap;
        // Scaling only shrinks. It is skipped for a null bitmap, for a target under 100, or for a
        // bitmap narrower than width + 1. Example: 1000×600 scaled to width 400 gives ratio 0.4
        // and a 400×240 result.
        if (bitmap == null || bitmap.getWidth() < 1.0f + width || width < 100.0f) {
            return;
        }
        float ratio = width / this.bitmap.getWidth();
        int scaledWidth = (int) (this.bitmap.getWidth() * ratio);
        int scaledHeight = (int) (this.bitmap.getHeight() * ratio);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.bitmap, scaledWidth, scaledHeight, false);
        // The old bitmap is recycled once the copy exists, so a Bitmap obtained earlier from
        // getBitmap can no longer be drawn.
        this.bitmap.recycle();
        this.bitmap = scaledBitmap;
        this.scaled = true;
    }
}
