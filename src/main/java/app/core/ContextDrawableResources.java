package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * Class that augments
 * {@link BaseResources} by passing loaded {@link Drawable} instances
 * to {@link DrawableCache}.
 */
public class ContextDrawableResources extends BaseResources {
  /**
   * Held weakly so this wrapper does not keep the context alive.
   */
  public final WeakReference<Context> contextRef;

  /**
   * Create an instance with the specified super resources and context for
   * the purpose of drawable cache management.
   */
  public ContextDrawableResources(
      Context context, Resources resourcesSuper) {
    super(resourcesSuper);
    this.contextRef = new WeakReference<>(context);
  }

  /**
   * Return the specified drawable, also handing it to
   * {@link DrawableCache} while the context is still alive.
   */
  @Override
  public Drawable getDrawable(int drawableId)
      throws NotFoundException {
    Drawable result = getWrappedDrawable(drawableId);
    Context context = contextRef.get();
    // After the context is collected, drawables are still returned but no longer cached.
    if ((result != null) && (context != null)) {
      DrawableCache.getInstance().put(
          context, drawableId, result);
    }
    return result;
  }
}
