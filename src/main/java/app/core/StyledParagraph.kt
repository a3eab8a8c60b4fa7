/*
 * Prepares one paragraph of text for Android layout. The constructor sets up a text paint, applies
 * the style's span style to it, puts any resulting span first among the annotations, builds the
 * styled character sequence and measures intrinsic widths from it. Font lookups made during
 * construction go through the companion resolveTypeface, which records non-immutable results in a
 * TypefaceNode chain on the instance; isCompact later reads that chain.
 */
package app.core

import android.graphics.Typeface

class StyledParagraph(
    val text: String,
    val style: TextStyle2,
    annotations: List<AnnotatedText.Range<out AnnotatedText.Annotation>>,
    val placeholders: List<AnnotatedText.Range<Placeholder7>>,
    val fontFamilyResolver: FontFamily.Resolver,
    val density: ScreenDensity
) : ScaleMetrics {

    private val annotations: List<AnnotatedText.Range<out AnnotatedText.Annotation>> = annotations

    /**
     * Head of the TypefaceNode chain built by resolveTypeface, null until a non-immutable lookup
     * happens. It must be declared above init: the lookups run inside init, and a null initializer
     * placed after init would wipe the nodes they recorded.
     */
    private var typefaceNode: TypefaceNode? = null

    val paint = ParagraphTextPaint(1, density.density)
    /**
     * Decided once at construction; isCompact compares it with the emoji font state at read time.
     */
    private val useFallbackFont = hasEmojiCompat(style) && EmojiCompatStatus.fontLoaded.value
    /**
     * Result of resolveTextDirectionHeuristics for the style's text direction and locale list,
     * handed to TextLayoutIntrinsics.
     */
    val fontStyleFlags: Int = resolveTextDirectionHeuristics(style.textDirection, style.localeList)
    val layoutText: CharSequence
    val paragraphLayout: TextLayoutIntrinsics

    init {
        val resolveTypefaceAsThis: (FontFamily, FontWeight, FontStyle, FontSynthesis) -> Typeface =
            { fontFamily, fontWeight, fontStyle, fontSynthesis ->
                resolveTypeface(this, fontFamily, fontWeight, fontStyle, fontSynthesis)
            }

        setTextMotion(paint, style.textMotion)
        val fontFamily = style.toSpanStyle()
        // Only whether some annotation holds a TextSpanStyle matters; it becomes the
        // isMergeFontFamilyWithSpanStyle flag below.
        val mergedSpanStyle = annotations.firstNotNullOfOrNull {
            if (it.item is TextSpanStyle) it else null
        }

        val mergedFontFamilySpanStyle =
            applySpanStyle(
                paint = this.paint,
                fontFamily = fontFamily,
                resolveTypeface = resolveTypefaceAsThis,
                density = this.density,
                isMergeFontFamilyWithSpanStyle = mergedSpanStyle != null
            )

        val updatedAnnotations = if (mergedFontFamilySpanStyle != null) {
            buildList {
                // The new span goes at index 0 over the whole text, and original annotation i-1 at
                // each later index i; two annotations give a list of three.
                for (i in 0..<this@StyledParagraph.annotations.size + 1) {
                    add(if (i == 0) AnnotatedText.Range(mergedFontFamilySpanStyle, 0, text.length) else this@StyledParagraph.annotations[i - 1])
                }
            }
        } else {
            this.annotations
        }

        layoutText = createCharSequence(
            base = this.text,
            textSize = this.paint.textSize,
            textStyle = style,
            spanStyles = updatedAnnotations,
            placeholders = placeholders,
            density = density,
            resolveTypeface = resolveTypefaceAsThis,
            useFallbackFonts = useFallbackFont
        )

        paragraphLayout = TextLayoutIntrinsics(layoutText, paint, fontStyleFlags)
    }


    /**
     * scaleX reports the minimum intrinsic width and scaleY the maximum intrinsic width.
     */
    override val scaleX: Float
        get() = paragraphLayout.minIntrinsicWidth
    override val scaleY: Float
        get() = paragraphLayout.maxIntrinsicWidth

    /**
     * True when the typeface chain's head reports isUnchanged, or when the fallback font was off
     * at construction but emoji compat now applies with its font loaded.
     */
    override val isCompact: Boolean
        get() = typefaceNode?.isUnchanged() == true || (!useFallbackFont && hasEmojiCompat(style) && EmojiCompatStatus.fontLoaded.value)

    companion object {
        fun resolveTypeface(
            p: StyledParagraph,
            fontFamily: FontFamily,
            fontWeight: FontWeight,
            fontStyle: FontStyle,
            fontSynthesis: FontSynthesis
        ): Typeface {
            val typefaceResult = p.fontFamilyResolver.resolve(
                fontFamily,
                fontWeight,
                fontStyle,
                fontSynthesis
            )

            // Non-immutable results are pushed onto the paragraph's chain, with the previous head
            // linked behind the new node, and the node's typeface is returned; immutable results
            // are cast straight to Typeface.
            if (typefaceResult !is TypefaceResult.Immutable) {
                p.typefaceNode = TypefaceNode(typefaceResult, p.typefaceNode)
                return p.typefaceNode!!.typeface
            }
            return typefaceResult.value as Typeface
        }
    }
}
