/*
 * Reads text styling from a style resource and applies it to a TextPaint. The styling covers size,
 * colours, style bits, typeface index, font family and resource id, caps, shadow, letter spacing
 * and font variation settings. Font loading moves through states: typeface holds the current best
 * face, fontLoaded marks that no further load is needed, and fallbackAttempted limits the
 * system-family lookup to one try. applyToPaint first tries to settle the font without waiting.
 * Failing that, it applies a resolved default face at once, requests the font asynchronously and
 * re-applies it when the callback arrives.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;

import org.xmlpull.v1.XmlPullParser;

public class TextAppearance {
    /**
     * Set by loadSystemFallback so the font XML lookup runs at most once per instance.
     */
    public boolean fallbackAttempted = false;
    public final String fontFamily;
    public final int fontId;
    public String fontVariationSettings;
    public final float letterSpacing;
    /**
     * Becomes true once loading is finished, whether with a font, a fallback or a failure. After
     * that, fetchTypeface returns the current face without trying again.
     */
    public boolean fontLoaded = false;
    public final boolean hasLetterSpacing;

    @Nullable
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public ColorStateList textColor;
    public final ColorStateList textColorHint;
    public final ColorStateList textColorLink;
    public float textSize;
    public final int textStyle;

    /**
     * resolveTypeface maps 1, 2 and 3 to sans-serif, serif and monospace; any other value gives
     * the default face. When the attribute is absent, the value is 1.
     */
    public final int typefaceIndex;
    public final boolean allCaps;
    public Typeface typeface;

    /**
     * The int argument is a style resource id, read against two styleables in turn; each
     * TypedArray is recycled once its values are copied out.
     */
    public TextAppearance(Context context, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(i, R.styleable.TextAppearance);
        setTextSize(obtainStyledAttributes.getDimension(R.styleable.TextAppearance_android_textSize, 0.0f));
        setTextColor(AttributeUtils.getColorStateList(context, obtainStyledAttributes, R.styleable.TextAppearance_android_textColor));
        this.textColorHint = AttributeUtils.getColorStateList(context, obtainStyledAttributes, R.styleable.TextAppearance_android_textColorHint);
        this.textColorLink = AttributeUtils.getColorStateList(context, obtainStyledAttributes, R.styleable.TextAppearance_android_textColorLink);
        this.textStyle = obtainStyledAttributes.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        this.typefaceIndex = obtainStyledAttributes.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // The index comes from a helper given both fontFamily attributes, and the resource id and
        // the family string are both read from that one index.
        int e = AttributeUtils.getIndexWithValue(obtainStyledAttributes, R.styleable.TextAppearance_fontFamily, R.styleable.TextAppearance_android_fontFamily);
        this.fontId = obtainStyledAttributes.getResourceId(e, 0);
        this.fontFamily = obtainStyledAttributes.getString(e);
        this.allCaps = obtainStyledAttributes.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        this.shadowColor = AttributeUtils.getColorStateList(context, obtainStyledAttributes, R.styleable.TextAppearance_android_shadowColor);
        this.shadowDx = obtainStyledAttributes.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0f);
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(i, com.google.android.material.R.styleable.MaterialTextAppearance);
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(com.google.android.material.R.styleable.MaterialTextAppearance_android_letterSpacing);
        this.letterSpacing = obtainStyledAttributes2.getFloat(com.google.android.material.R.styleable.MaterialTextAppearance_android_letterSpacing, 0.0f);
        // The variation settings are read only on API 26 and up and stay null otherwise;
        // applyTypeface uses them under the same check.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            this.fontVariationSettings = obtainStyledAttributes2.getString(AttributeUtils.getIndexWithValue(obtainStyledAttributes2, com.google.android.material.R.styleable.MaterialTextAppearance_fontVariationSettings, com.google.android.material.R.styleable.MaterialTextAppearance_android_fontVariationSettings));
        }
        obtainStyledAttributes2.recycle();
    }

    public static Typeface getTypeface(TextAppearance textAppearance) {
        return textAppearance.typeface;
    }

    /**
     * These static setters return the assigned value; the anonymous callbacks in fetchFontAsync
     * use them to update this instance.
     */
    public static Typeface setTypeface(TextAppearance textAppearance, Typeface typeface) {
        textAppearance.typeface = typeface;
        return typeface;
    }

    public static boolean setFontLoaded(TextAppearance textAppearance, boolean z) {
        textAppearance.fontLoaded = z;
        return z;
    }

    @SuppressLint({"ResourceType"})
    public static String getSystemFontFamily(Context context, int i) {
        Resources resources = context.getResources();
        String str = null;
        if (i != 0) {
            if (!resources.getResourceTypeName(i).equals("font")) {
                return null;
            }
            try {
                XmlPullParser parser = resources.getXml(i);
                while (true) {
                    // In XmlPullParser, event 1 is END_DOCUMENT and event 2 is START_TAG; every
                    // other event just advances the parser.
                    if (parser.getEventType() == 1) {
                        break;
                    } else if (parser.getEventType() != 2 || !parser.getName().equals("font-family")) {
                        parser.next();
                    } else {
                        TypedArray obtainAttributes = resources.obtainAttributes(Xml.asAttributeSet(parser), androidx.core.R.styleable.FontFamily);
                        str = obtainAttributes.getString(androidx.core.R.styleable.FontFamily_fontProviderSystemFontFamily);
                        obtainAttributes.recycle();
                        break;
                    }
                }
            } catch (Throwable unused) {
                return null;
            }
        }
        return str;
    }

    /**
     * Fills typeface only while it is null: first from the family name, then from the typeface
     * index, each with textStyle applied. Example: no family, index 2 and textStyle 1 give bold
     * SERIF.
     */
    public final void resolveTypeface() {
        Typeface create;
        if (this.typeface == null && this.fontFamily != null) {
            this.typeface = Typeface.create(this.fontFamily, this.textStyle);
        }
        if (this.typeface == null) {
            int i = this.typefaceIndex;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        create = Typeface.DEFAULT;
                    } else {
                        create = Typeface.MONOSPACE;
                    }
                } else {
                    create = Typeface.SERIF;
                }
            } else {
                create = Typeface.SANS_SERIF;
            }
            this.typeface = Typeface.create(create, this.textStyle);
        }
    }

    @NonNull
    public Typeface getResolvedTypeface() {
        resolveTypeface();
        return this.typeface;
    }

    @Nullable
    public Typeface fetchTypeface(Context context) {
        if (this.fontLoaded) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                this.typeface = FontLoader2.getFont(context, this.fontId);
                Typeface typeface = this.typeface;
                if (typeface != null) {
                    this.typeface = Typeface.create(typeface, this.textStyle);
                }
            } catch (Exception unused) {
            }
        }
        resolveTypeface();
        this.fontLoaded = true;
        return this.typeface;
    }

    /**
     * If the face cannot be settled synchronously, a resolved default is stored first, so a face
     * exists before any callback. With no font id there is nothing to fetch, and the callback
     * fires at once with true. Otherwise the font is requested, and the callback later marks
     * loading finished and reports the styled face with false.
     */
    public void fetchFontAsync(@NonNull Context context, @NonNull FontRequestCallback fontRequestCallback) {
        if (!tryLoadFontSync(context)) {
            resolveTypeface();
        }
        if (this.fontId == 0) {
            this.fontLoaded = true;
        }
        if (this.fontLoaded) {
            fontRequestCallback.onFontLoaded(this.typeface, true);
            return;
        }
        try {
            FontLoader2.requestFont(context, this.fontId, new FontLoader2.FontLoaderCallback() {
                @Override
                public void onFailed(int i) {
                    TextAppearance.setFontLoaded(TextAppearance.this, true);
                    fontRequestCallback.onFailed(i);
                }

                @Override
                public void onFontLoaded(@NonNull Typeface typeface) {
                    TextAppearance.setTypeface(TextAppearance.this, Typeface.create(typeface, TextAppearance.this.textStyle));
                    TextAppearance.setFontLoaded(TextAppearance.this, true);
                    fontRequestCallback.onFontLoaded(TextAppearance.getTypeface(TextAppearance.this), false);
                }
            }, null);
        } catch (Resources.NotFoundException e) {
            this.fontLoaded = true;
            fontRequestCallback.onFailed(1);
        } catch (Exception e) {
            this.fontLoaded = true;
            fontRequestCallback.onFailed(-3);
        }
    }

    /**
     * Applies the resolved face at once so text can be drawn before the font arrives. A successful
     * fetch re-applies the new face to the same paint, then forwards the result.
     */
    public void applyFontAsync(@NonNull Context context, @NonNull TextPaint textPaint, @NonNull FontRequestCallback fontRequestCallback) {
        applyTypeface(context, textPaint, getResolvedTypeface());
        fetchFontAsync(context, new FontRequestCallback() {
            @Override
            public void onFailed(int i) {
                fontRequestCallback.onFailed(i);
            }

            @Override
            public void onFontLoaded(@NonNull Typeface typeface, boolean z) {
                TextAppearance.this.applyTypeface(context, textPaint, typeface);
                fontRequestCallback.onFontLoaded(typeface, z);
            }
        });
    }

    /**
     * One attempt only: returns the styled system family named in the font XML. It returns null if
     * the lookup was already tried, if no name is found, or if Typeface.create gives DEFAULT,
     * which is treated as no match.
     */
    public final Typeface loadSystemFallback(Context context) {
        if (this.fallbackAttempted) {
            return null;
        }
        this.fallbackAttempted = true;
        String systemFontFamily = getSystemFontFamily(context, this.fontId);
        if (systemFontFamily == null) {
            return null;
        }
        Typeface create = Typeface.create(systemFontFamily, 0);
        if (create == Typeface.DEFAULT) {
            return null;
        }
        return Typeface.create(create, this.textStyle);
    }

    public ColorStateList getTextColor() {
        return this.textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    /**
     * Returns true when the face is settled without waiting: through a blocking load under the
     * sync policy, an earlier load, a cache hit, or the system fallback. With font id 0 and
     * nothing loaded yet, it returns false.
     */
    public final boolean tryLoadFontSync(@NonNull Context context) {
        if (FontPolicy.shouldLoadSynchronously()) {
            fetchTypeface(context);
            return true;
        } else if (this.fontLoaded) {
            return true;
        } else {
            if (this.fontId == 0) {
                return false;
            }
            Typeface c = FontLoader2.getCachedFont(context, this.fontId);
            if (c != null) {
                this.typeface = c;
                this.fontLoaded = true;
                return true;
            }
            Typeface loadSystemFallback = loadSystemFallback(context);
            if (loadSystemFallback != null) {
                this.typeface = loadSystemFallback;
                this.fontLoaded = true;
                return true;
            }
            return false;
        }
    }

    public void setTextColor(ColorStateList colorStateList) {
        this.textColor = colorStateList;
    }

    public void setTextSize(float f) {
        this.textSize = f;
    }

    /**
     * The text colour follows the paint's drawable state and defaults to opaque black when no
     * colour list is set. The shadow colour is 0 when none is set.
     */
    public void applyToPaint(@NonNull Context context, @NonNull TextPaint textPaint, @NonNull FontRequestCallback fontRequestCallback) {
        int i;
        applyFontIfAvailable(context, textPaint, fontRequestCallback);
        ColorStateList colorStateList = this.textColor;
        if (colorStateList != null) {
            i = colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor());
        } else {
            // -16777216 is 0xFF000000, which is opaque black.
            i = -16777216;
        }
        textPaint.setColor(i);
        float radius = this.shadowRadius;
        float dx = this.shadowDx;
        float dy = this.shadowDy;
        ColorStateList colorStateList2 = this.shadowColor;
        textPaint.setShadowLayer(radius, dx, dy, colorStateList2 != null ? colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor()) : 0);
    }

    public void applyFontIfAvailable(@NonNull Context context, @NonNull TextPaint textPaint, @NonNull FontRequestCallback fontRequestCallback) {
        // Applies directly only when a loaded, non-null face is ready; otherwise the async path
        // applies an interim face and updates it later.
        if (tryLoadFontSync(context) && this.fontLoaded && this.typeface != null) {
            applyTypeface(context, textPaint, this.typeface);
        } else {
            applyFontAsync(context, textPaint, fontRequestCallback);
        }
    }

    /**
     * FontCompat may substitute an adjusted face. Style bits that textStyle asks for but the face
     * lacks are faked: bit 1 as fake bold and bit 2 as a -0.25 skew. Example: textStyle 3 with a
     * face of style 1 gives 3 & ~1 = 2, so only the skew is applied.
     */
    public void applyTypeface(Context context, TextPaint textPaint, Typeface typeface) {
        Typeface adjusted = FontCompat.adjustTypeface(context, typeface);
        if (adjusted != null) {
            typeface = adjusted;
        }
        textPaint.setTypeface(typeface);
        int i = this.textStyle & (~typeface.getStyle());
        textPaint.setFakeBoldText((i & 1) != 0);
        textPaint.setTextSkewX((i & 2) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (Build.VERSION.SDK_INT >= 26) {
            textPaint.setFontVariationSettings(this.fontVariationSettings);
        }
        // Letter spacing is set only when the attribute was present; otherwise the paint keeps its
        // current spacing.
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}
