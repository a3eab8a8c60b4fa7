/*
 * Groups the separator, selected and unselected colors into one value.
 */
package app.core

data class EmbeddedRadioColors(
    val separatorColor: ColorValue,
    val selectedColor: ColorValue,
    val unselectedColor: ColorValue
)
