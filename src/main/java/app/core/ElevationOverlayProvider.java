/*
 * Works out how strongly a theme overlay colour tints a surface at a given elevation and blends
 * that tint in. The tint is applied only when overlays are enabled and the input equals the theme
 * surface colour, ignoring alpha. Theme values are read from Context attributes, or they can be
 * passed in directly.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

public class ElevationOverlayProvider {
  /**
   * Rounds to 5, which is used as the alpha byte, out of 255, for the faint accent layer.
   */
  public static final int OVERLAY_OFFSET = (int) Math.round(5.1000000000000005);
  public final int accentColor;
  public final int overlayColor;
  public final float displayDensity;
  public final boolean elevationOverlayEnabled;
  public final int surfaceColor;

  public ElevationOverlayProvider(Context context) {
    this(
        ThemeBooleans.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
        ColorCalculator.resolveColor(context, R.attr.elevationOverlayColor, 0),
        ColorCalculator.resolveColor(context, R.attr.elevationOverlayAccentColor, 0),
        ColorCalculator.resolveColor(context, R.attr.colorSurface, 0),
        context.getResources().getDisplayMetrics().density);
  }

  public ElevationOverlayProvider(
      boolean elevationOverlayEnabled, int overlayColor, int accentColor, int surfaceColor, float displayDensity) {
    this.elevationOverlayEnabled = elevationOverlayEnabled;
    this.overlayColor = overlayColor;
    this.accentColor = accentColor;
    this.surfaceColor = surfaceColor;
    this.displayDensity = displayDensity;
  }

  /**
   * Blends the opaque form of the colour toward overlayColor by the computed fraction. The accent
   * is layered on top only when that fraction is positive and an accent is set. The input's
   * original alpha is restored at the end.
   */
  public int compositeOverlay(int color, float elevation) {
    float overlayAlpha = calculateOverlayAlpha(elevation);
    int alpha = Color.alpha(color);
    color = ColorCalculator.blendColors(ColorUtils.withAlpha(color, 255), this.overlayColor, overlayAlpha);
    if (overlayAlpha > 0.0F) {
      if (this.accentColor != 0)
        color = ColorCalculator.compositeColors(color, ColorUtils.withAlpha(this.accentColor, OVERLAY_OFFSET));
    }
    return ColorUtils.withAlpha(color, alpha);
  }

  public final boolean isSurfaceColor(int color) {
    // Both sides are compared with alpha forced to 255, so a translucent surface colour still
    // counts as the surface.
    return !(ColorUtils.withAlpha(color, 255) != this.surfaceColor);
  }

  /**
   * Zero or negative density or elevation gives 0, and the result is capped at 1. Example: density
   * 2 and elevation 8 give log1p(4) ≈ 1.609, then 4.5 × 1.609 + 2 ≈ 9.24, divided by 100 ≈ 0.092.
   */
  public float calculateOverlayAlpha(float elevation) {
    float density = this.displayDensity;
    return (density <= 0.0F) ? 0.0F : ((elevation <= 0.0F) ? 0.0F :
        Math.min((4.5F * (float) Math.log1p((elevation / density)) + 2.0F) / 100.0F, 1.0F));
  }

  public boolean isEnabled() {
    return this.elevationOverlayEnabled;
  }

  public int compositeOverlayIfNeeded(int color, float elevation) {
    return (this.elevationOverlayEnabled && isSurfaceColor(color)) ? compositeOverlay(color, elevation) : color;
  }
}
