/*
 * A positioned word of styled text in a custom text layout, holding coordinates, width, paint,
 * direction and the first link span found in its text. A footnote span replaces the given width
 * with 1.5 times its icon width. When drawn, a footnote word becomes its icon bitmap and any other
 * word becomes spanned text. The word can be moved horizontally through setX and shiftX.
 */
package app.core;

import android.graphics.Canvas;
import android.text.Spanned;
import android.text.TextPaint;

import com.beltelix.app.wedevotebible.bible.wdtext.span.FootnoteSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan;

public class WordLayout {
  /**
   * A copy of paint, created on the first draw, which is used for link text and for the footnote
   * icon.
   */
  public TextPaint linkPaint;
  
  public WDLinkSpan linkSpan;
  
  public TextPaint paint;
  
  public int index;
  
  public float scaledWidth;
  
  public boolean rtl;
  
  public Spanned text;
  
  public boolean underlined;
  
  public float x;
  
  public float y;
  
  /**
   * Goes through the main constructor, so the link span is found again from the text and a
   * footnote width is recomputed; linkPaint is not copied.
   */
  public WordLayout(WordLayout other) {
    this(other.x, other.y, other.index, other.text, other.scaledWidth, other.paint, other.rtl, other.underlined);
  }
  
  public WordLayout(float x, float y, int index, Spanned text, float scaledWidth, TextPaint paint, boolean rtl, boolean underlined) {
    this.x = x;
    this.y = y;
    this.index = index;
    this.text = text;
    this.underlined = underlined;
    this.scaledWidth = scaledWidth;
    this.paint = paint;
    this.rtl = rtl;
    resolveLinkSpan();
  }
  
  /**
   * Keeps only the first WDLinkSpan across the whole text; with none found, linkSpan stays null.
   * Example: a footnote icon 20 wide sets scaledWidth to 30.
   */
  public final void resolveLinkSpan() {
    Spanned spanned = this.text;
    WDLinkSpan[] arrayOfWDLinkSpan = spanned.<WDLinkSpan>getSpans(0, spanned.length(), WDLinkSpan.class);
    if (arrayOfWDLinkSpan.length != 0) {
      this.linkSpan = arrayOfWDLinkSpan[0];
      WDLinkSpan wDLinkSpan = this.linkSpan;
      if (wDLinkSpan instanceof FootnoteSpan)
        this.scaledWidth = (float)((float)((FootnoteSpan)wDLinkSpan).getIconWidth() * 1.5D);
    } 
  }
  
  /**
   * Empty text draws nothing. A footnote icon is placed 16% of scaledWidth to the right, truncated
   * (scaledWidth 30 gives 4), with its top at y / 2 + offsetY. Other text is drawn at y + offsetY,
   * truncated to int.
   */
  public void draw(Canvas canvas, float offsetY) {
    if (this.text.length() > 0) {
      if (this.linkPaint == null)
        this.linkPaint = new TextPaint(this.paint); 
      WDLinkSpan wDLinkSpan = this.linkSpan;
      if (wDLinkSpan != null && wDLinkSpan instanceof FootnoteSpan) {
        canvas.drawBitmap(((FootnoteSpan)wDLinkSpan).getIcon(), this.x + (int)(this.scaledWidth * 0.16D), this.y / 2.0F + offsetY, this.linkPaint);
      } else {
        SpannedTextDrawer.draw(canvas, this.text, this.x, (int)(this.y + offsetY), this.paint, this.linkPaint);
      } 
    } 
  }
  
  public WDLinkSpan getLinkSpan() {
    return this.linkSpan;
  }
  
  public int getIndex() {
    return this.index;
  }
  
  public Spanned getText() {
    return this.text;
  }
  
  public float getScaledWidth() {
    return this.scaledWidth;
  }
  
  public float getX() {
    return this.x;
  }
  
  public boolean isUnderlined() {
    return this.underlined;
  }
  
  /**
   * Tests only the first character against U+0590 to U+06FF, the Hebrew and Arabic blocks. It does
   * not consult the rtl field.
   */
  public boolean startsWithRtl() {
    if (this.text.length() == 0)
      return false; 
    char c = this.text.charAt(0);
    return (c >= '\u0590' && c <= '\u06ff');
  }
  
  public boolean isRtl() {
    return this.rtl;
  }
  
  /**
   * Returns the value it stored, so it can be used inside an expression.
   */
  public float setX(float x) {
    this.x = x;
    return x;
  }
  
  public void shiftX(float dx) {
    this.x += dx;
  }
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("{word=\"");
    stringBuilder.append(this.text.toString());
    stringBuilder.append("\", x=");
    stringBuilder.append(this.x);
    stringBuilder.append(", y=");
    stringBuilder.append(this.y);
    stringBuilder.append("}");
    return stringBuilder.toString();
  }
}
