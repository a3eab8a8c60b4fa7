/*
 * Holds a theme's nineteen named colors with value semantics: equals compares every color field,
 * hashCode folds the same fields with factor 31, and toString prints each one.
 */
package app.core

import androidx.compose.ui.graphics.Color

/**
 * The color fields are listed by hand in equals, hashCode and toString, so a field added here must
 * be added to all three or equal-looking instances may compare or hash differently.
 */
public class LocalColors(
  public val ink: Color,
  public val ink2: Color,
  public val ink3: Color,
  public val bg: Color,
  public val line: Color,
  public val card: Color,
  public val tile: Color,
  public val brand: Color,
  public val danger: Color,
  public val ok: Color,
  public val warn: Color,
  public val inkSoft: Color,
  public val buttonBorder: Color,
  public val disabledText: Color,
  public val hairline: Color,
  public val hairlineSoft: Color,
  public val elevatedTint: Color,
  public val headerTint: Color,
  public val onInk: Color,
) {
  /**
   * Returns true at once for the same instance and false for null or any other type, then stops at
   * the first color that differs, so two instances are equal only when all nineteen colors match.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LocalColors) return false
    if (ink != other.ink) return false
    if (ink2 != other.ink2) return false
    if (ink3 != other.ink3) return false
    if (bg != other.bg) return false
    if (line != other.line) return false
    if (card != other.card) return false
    if (tile != other.tile) return false
    if (brand != other.brand) return false
    if (danger != other.danger) return false
    if (ok != other.ok) return false
    if (warn != other.warn) return false
    if (inkSoft != other.inkSoft) return false
    if (buttonBorder != other.buttonBorder) return false
    if (disabledText != other.disabledText) return false
    if (hairline != other.hairline) return false
    if (hairlineSoft != other.hairlineSoft) return false
    if (elevatedTint != other.elevatedTint) return false
    if (headerTint != other.headerTint) return false
    if (onInk != other.onInk) return false
    return true
  }

  /**
   * Starts from ink and, for each next color in declaration order, multiplies the running result
   * by 31 and adds that color's hash; with two fields a then b this gives 31*a + b, so swapping
   * two colors usually changes the hash.
   */
  override fun hashCode(): Int {
    var result = ink.hashCode()
    result = 31 * result + ink2.hashCode()
    result = 31 * result + ink3.hashCode()
    result = 31 * result + bg.hashCode()
    result = 31 * result + line.hashCode()
    result = 31 * result + card.hashCode()
    result = 31 * result + tile.hashCode()
    result = 31 * result + brand.hashCode()
    result = 31 * result + danger.hashCode()
    result = 31 * result + ok.hashCode()
    result = 31 * result + warn.hashCode()
    result = 31 * result + inkSoft.hashCode()
    result = 31 * result + buttonBorder.hashCode()
    result = 31 * result + disabledText.hashCode()
    result = 31 * result + hairline.hashCode()
    result = 31 * result + hairlineSoft.hashCode()
    result = 31 * result + elevatedTint.hashCode()
    result = 31 * result + headerTint.hashCode()
    result = 31 * result + onInk.hashCode()
    return result
  }

  /**
   * Prints all nineteen colors in declaration order.
   */
  override fun toString(): String =
      "IntlDonationColors(ink=$ink, ink2=$ink2, ink3=$ink3, bg=$bg, line=$line, card=$card, tile=$tile, brand=$brand, danger=$danger, ok=$ok, warn=$warn, inkSoft=$inkSoft, buttonBorder=$buttonBorder, disabledText=$disabledText, hairline=$hairline, hairlineSoft=$hairlineSoft, elevatedTint=$elevatedTint, headerTint=$headerTint, onInk=$onInk)"
}
