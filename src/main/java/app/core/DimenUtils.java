/*
 * Converts dp to pixels and caches the 25dp and 20dp sizes, which then set content widths and page
 * margins. It also reads the stored text size, maps a language to an index (0 English, 1 Chinese,
 * 2 other) and uses that index to pick the TypesettingFonts face set for typefaces, style spans
 * and font handles. Custom fonts are loaded from files, and the default typeface is returned when
 * loading fails.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ralterix.lib.tools.singleton.SPSingleton;
import com.beltelix.app.wedevotebible.base.APP;
import com.beltelix.app.wedevotebible.model.FontFileEntity;

/**
 * 功能描述：对dip,px转换工具类
 */
public class DimenUtils {
    /**
     * System display density, read once on first use; zero means not yet read.
     */
    public static float density;
    /**
     * Cached pixel sizes of 25dp and 20dp; zero means not yet computed, so a real zero result
     * would be recomputed on every call.
     */
    public static float cachedDp25;
    public static float cachedDp20;

    public static void preloadFonts() {
        TypesettingFonts.clearChineseFaces();
    }

    public static void releaseFonts() {
        TypesettingFonts.clearEnglishFaces();
    }

    //dp转px
    public static float dpToPx(float dp, Context context) {
        // The context argument is not used; the density comes from Resources.getSystem(), so a
        // density of 2.0 turns 25dp into 50px.
        if (density == 0) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return density * dp;
    }

    public static float getDp25Px(Context context) {
        if(cachedDp25 ==0){
            cachedDp25 = DimenUtils.dpToPx(25, context);
        }
        return cachedDp25;
    }

    /**
     * Fills the same cache as getDp25Px, using the application context, then drops the fraction:
     * 52.5px becomes 52.
     */
    public static int getDp25Int() {
        if(cachedDp25 ==0){
            cachedDp25 = DimenUtils.dpToPx(25, APP.getContext());
        }
        return (int) cachedDp25;
    }

    /**
     * 功能描述：获取内容区域宽度，屏幕宽减去左右的25dp
     */
    public static float getContentWidth(Context context) {
        return ThemeColors.width(context) - getDp25Px(context)*2;
    }

    public static float getTextSizePx(Context context) {
        return dpToPx(getTextSizeSetting(context), context);
    }

    public static int getTextSizeSetting(Context context) {
        // The stored "CurrentTextSize" value wins; when none is stored, the default is 26 on
        // tablets and 21 otherwise, in dp, which getTextSizePx converts to pixels.
        int cur = ScreenUtils.isTablet(context) ? 26 : 21;
        return SPSingleton.getDefault().getInt("CurrentTextSize", cur);
    }

    public static int getLanguageIndexOrCurrent(String lang) {
        // Null or empty input falls back to the app's current language; any other code is first
        // mapped by contentLanguageFor before being turned into an index.
        if (TextUtils.isEmpty(lang)) {
            lang = LanguageUtils.INSTANCE.getCurrentLanguage();
        } else {
            lang = LanguageUtils.contentLanguageFor(lang);
        }
        return languageIndex(lang);
    }

    /**
     * The match is exact and case-sensitive: "en" gives 0, "zh-Hans" or "zh-Hant" gives 1, and
     * anything else, such as "fr" or "EN", gives 2; a null lang throws NullPointerException.
     */
    public static int languageIndex(String lang) {
        if (lang.equals("en")) {
            return 0;
        } else if (lang.equals("zh-Hans") || lang.equals("zh-Hant")) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Same as getContentWidth but with 20dp on each side instead of 25dp, and with the application
     * context.
     */
    public static float getContentWidthDefault() {
        return ThemeColors.width(APP.getContext()) - getDp20Px(APP.getContext())*2;
    }

    public static Typeface getDefaultTypeface() {
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public static FontHandle loadFontFile(String lang, int flag) {
        if (flag == 0) {
            return null;
        }

        // Bit 0x2 selects bold and bit 0x1 selects italic, so flag 3 asks for bold italic and flag
        // 0 returns null before any lookup.
        boolean bold = (flag & 0x2) != 0;
        boolean italic = (flag & 0x1) != 0;
        // The face set comes from the language index, while the original lang string is still
        // passed to findFace; a missing face gives null rather than a fallback.
        FontSet fontFamily = getFontFamilyByIndex(languageIndex(lang));
        FontFace fontFile = fontFamily.findFace(lang, bold, italic, false);
        if (fontFile.isMissing()) {
            return null;
        }
        return FontHandle.from(fontFile);
    }

    /** A span in the language's selected font for a Typeface style (BOLD, ITALIC bits); null for NORMAL or a missing face. */
    public static TypefaceSpan getFontStyleSpan(String lang, int style) {
        if (style == 0) {
            return null;
        }
        FontFace face = getFontFamilyByIndex(languageIndex(lang)).findFace(lang, (style & Typeface.BOLD) != 0, (style & Typeface.ITALIC) != 0, false);
        return face.isMissing() ? null : new TypefaceSpan(face.getTypeface());
    }

    /**
     * With a density of 2 (25dp = 50px), a left page gives 50/5 = 10px and a right page gives the
     * screen width minus 40px.
     */
    public static float getMarginPx(Context context, boolean isLeftPage) {
        if (isLeftPage) {
            return 1 * getDp25Px(context) / 5;
        }
        return ThemeColors.width(context) -  4 * getDp25Px(context) / 5;
    }

    public static float getDp20Px(Context context) {
        if(cachedDp20 ==0.0f) {
            cachedDp20 = dpToPx(20, context);
        };
        return cachedDp20;
    }

    /**
     * Index 0 gives the English faces, 1 the Chinese faces, and any other value the system faces.
     */
    public static FontSet getFontFamilyByIndex(int index) {
        if (index == 0) {
            return TypesettingFonts.getEnglishFaces();
        } else if (index == 1) {
            return TypesettingFonts.getChineseFaces();
        }
        return TypesettingFonts.getSystemFaces();
    }

    public static Typeface getFontTypeface(int index, Context context) {
        FontSet fontFamily = getFontFamilyByIndex(index);
        return fontFamily.defaultTypeface();
    }

    public static Typeface loadCustomTypeface(String language) {
        // The preference key is "EnglishFont" only for index 0; Chinese and every other language
        // read "ChineseFont". An absent key passes "" to buildFontFileEntity.
        FontFileEntity fontFileEntity = ServiceLocatorDownloadsKt.fontRepository(ServiceLocator.INSTANCE).buildFontFileEntity(SPSingleton.getInstance().getString(languageIndex(language) == 0 ? "EnglishFont" : "ChineseFont", ""));
        Typeface tf;
        // Typeface.createFromFile throws a RuntimeException for an unreadable file, which is
        // replaced here by the platform's normal default typeface.
        try {
            tf = Typeface.createFromFile(fontFileEntity.getRegular());
        } catch (RuntimeException re) {
            tf = getDefaultTypeface();
        }
        return tf;
    }

    /**
     * Both selection callbacks only clear the cached face set of their language in
     * TypesettingFonts.
     */
    public static void onChineseFontSelected() {
        TypesettingFonts.clearChineseFaces();
    }

    public static void onEnglishFontSelected() {
        TypesettingFonts.clearEnglishFaces();
    }

    /** The reader's typeface in the current language's selected font. */
    public static Typeface getTypeface() {
        return getFontTypeface(getLanguageIndexOrCurrent(null), APP.getContext());
    }

    /** A font's own regular face (a font row shows its name in it); the default one until it is downloaded. */
    public static Typeface getTypeface(String resourceId) {
        String path = ServiceLocatorDownloadsKt.fontRepository(ServiceLocator.INSTANCE).buildFontFileEntity(resourceId).getRegular();
        // The path must name an existing regular file before loading is tried; otherwise, and when
        // loading throws, the default typeface is returned.
        if (!new java.io.File(path).isFile()) {
            return getDefaultTypeface();
        }
        try {
            return Typeface.createFromFile(path);
        } catch (RuntimeException re) {
            return getDefaultTypeface();
        }
    }
}
