/*
 * Resource wrapper around a WrappedDrawable: the size comes from the drawable, initialize prepares
 * the first frame's bitmap for drawing, and recycle stops the drawable and then resets it.
 */
package app.core;

import android.graphics.Bitmap;

public class DrawableResourceWrapper extends DrawableResource<WrappedDrawable> implements Recyclable {
    public DrawableResourceWrapper(WrappedDrawable wrapper) {
        super(wrapper);
    }

    @Override
    public int getSize() {
        return drawable.getSize();
    }

    @Override
    public void initialize() {
        Bitmap firstFrame = drawable.getFirstFrame();
        firstFrame.prepareToDraw();
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.reset();
    }

    @Override
    public Class<WrappedDrawable> getResourceClass() {
        return WrappedDrawable.class;
    }
}
