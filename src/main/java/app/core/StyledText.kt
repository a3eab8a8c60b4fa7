package app.core
import android.text.style.CharacterStyle

/**
 * Holds a title style, a character style and a legacy name.
 *
 * @param titleStyle - style for the title, may be null
 * @param characterStyle - character style
 * @param legacyName - legacy name
 */
public class StyledText(
    public val titleStyle: TypesettingParagraphStyle?,
    public val characterStyle: CharacterStyle,
    public val legacyName: String,
)
