/*
 * Holds every parameter of one text layout request as an immutable value, apart from the mutable
 * resourceLoader. equals, hashCode and toString all cover the same ten fields in the same order
 * and leave resourceLoader out. As a result, two inputs that differ only in their loader are
 * equal, hash alike and print identically. They can therefore stand for the same layout when
 * compared or used as map keys.
 */
package app.core

/** 文本布局的输入参数；除 resourceLoader 外按值比较。 */
class TextLayoutInput(
    val text: AnnotatedText,
    val style: TextStyleSpec2,
    val placeholders: List<AnnotatedText.Range<Placeholder7>>,
    val maxLines: Int,
    val softWrap: Boolean,
    val overflow: TextOverflow,
    val density: Lifecycle,
    val layoutDirection: LayoutDir,
    // 不参与 equals、hashCode 与 toString。
    internal var resourceLoader: ConfigSource.Marker?,
    val fontFamilyResolver: FontFamily.Resolver,
    val constraints: Constraints
) {
    /**
     * Convenience constructor for callers without a resource loader; it passes every argument
     * through and sets resourceLoader to null.
     */
    constructor(
        text: AnnotatedText,
        style: TextStyleSpec2,
        placeholders: List<AnnotatedText.Range<Placeholder7>>,
        maxLines: Int,
        softWrap: Boolean,
        overflow: TextOverflow,
        density: Lifecycle,
        layoutDirection: LayoutDir,
        fontFamilyResolver: FontFamily.Resolver,
        constraints: Constraints
    ) : this(
        text = text,
        style = style,
        placeholders = placeholders,
        maxLines = maxLines,
        softWrap = softWrap,
        overflow = overflow,
        density = density,
        layoutDirection = layoutDirection,
        resourceLoader = null,
        fontFamilyResolver = fontFamilyResolver,
        constraints = constraints,
    )

    /**
     * Reassigning resourceLoader never changes equality, because equals compares only the other
     * ten fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextLayoutInput) return false

        return text == other.text &&
                style == other.style &&
                placeholders == other.placeholders &&
                maxLines == other.maxLines &&
                softWrap == other.softWrap &&
                overflow == other.overflow &&
                density == other.density &&
                layoutDirection == other.layoutDirection &&
                fontFamilyResolver == other.fontFamilyResolver &&
                constraints == other.constraints
    }

    /**
     * Uses the same fields as equals, so equal inputs always hash alike; maxLines is added
     * directly as an Int, and each step multiplies the running value by 31 before adding the next
     * field's hash.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + style.hashCode()
        result = 31 * result + placeholders.hashCode()
        result = 31 * result + maxLines
        result = 31 * result + softWrap.hashCode()
        result = 31 * result + overflow.hashCode()
        result = 31 * result + density.hashCode()
        result = 31 * result + layoutDirection.hashCode()
        result = 31 * result + fontFamilyResolver.hashCode()
        result = 31 * result + constraints.hashCode()
        return result
    }

    /**
     * resourceLoader is not printed, so the printed form matches the fields that equals compares.
     */
    override fun toString(): String {
        return "TextLayoutInput(" +
                "text=$text, " +
                "style=$style, " +
                "placeholders=$placeholders, " +
                "maxLines=$maxLines, " +
                "softWrap=$softWrap, " +
                "overflow=$overflow, " +
                "density=$density, " +
                "layoutDirection=$layoutDirection, " +
                "fontFamilyResolver=$fontFamilyResolver, " +
                "constraints=$constraints" +
                ")"
    }
}
