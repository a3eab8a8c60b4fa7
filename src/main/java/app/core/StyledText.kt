package app.core

/**
 * Holds a title style, a character style and a legacy name.
 *
 * @param titleStyle - style for the title, may be null
 * @param characterStyle - character style (its script's style for the format)
 * @param legacyName - legacy name
 */
public class StyledText(
    public val titleStyle: TypesettingParagraphStyle?,
    public val characterStyle: TextStyleSpec,
    public val legacyName: String,
)
