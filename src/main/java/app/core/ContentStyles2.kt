/*
 * Exposes five text styles as plain properties, each read once from ContentStyles.instance when
 * this object is first initialized.
 */
package app.core

import app.core.jm3

object ContentStyles2 {
    val headlineStyle: jm3 = ContentStyles.instance.headlineStyle()
    val bodyStyle: jm3 = ContentStyles.instance.bodyStyle()
    val labelStyle: jm3 = ContentStyles.instance.labelStyle()
    val captionStyle: jm3 = ContentStyles.instance.captionStyle()
    val secondaryTextStyle: jm3 = ContentStyles.instance.secondaryTextStyle()
}
