/*
 * Holds one laid-out line as a list of WordLayout items and keeps its width, word count and height
 * in step with the list. Items are appended by addText or addItem at x equal to the current width.
 * justify or applyAlignment then shift their x positions, reversing right-to-left runs first, and
 * measureHeight fixes the line height. draw paints an image, a background or a decoration, not the
 * words. Items whose isUnderlined() is true act as spaces: they are left out of wordCount, and
 * startsWithSpace, endsWithSpace and hasSingleSpace test for them. updateBackgroundFlags compares
 * adjacent lines so each knows whether a background run starts or ends at it.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

import com.beltelix.app.wedevotebible.tools.textengine.css.CssElement;

import java.util.Iterator;
import java.util.LinkedList;

@SuppressWarnings("serial")
public class TextLine2 extends LinkedList<WordLayout> {
    public float width;
    public float height;
    public float fontSize;
    public TextPaint paint;
    public TextMeasurer measurer;
    /**
     * Counts items that are neither isUnderlined() nor isRtl(); justify spreads its extra space
     * over wordCount - 1 gaps.
     */
    public int wordCount;
    /**
     * Set by the first justify call so the edge-space adjustment happens only once per line.
     */
    public boolean edgeSpacesApplied;
    public boolean backgroundChanged;
    public boolean neighborBackgroundChanged;
    public float sizeScale;
    public LineDecoration decoration;
    public CssElement.TextAlignType textAlign;
    public BackgroundPainter backgroundPainter;
    public boolean drawTopLine;
    public boolean drawBottomLine;
    public BitmapHolder image;

    /**
     * A span scale below 1 is stored in sizeScale but leaves fontSize unchanged; only scales above
     * 1 enlarge it, for example 16 * 1.5 = 24.
     */
    public TextLine2(TextPaint paint, TextMeasurer textPaintProvider, float fontSize, RelativeSizeSpan relativeSizeSpan, AlignSpan alignSpan){
        width = height = 0;
        wordCount = 0;
        edgeSpacesApplied = false;
        drawTopLine = true;
        drawBottomLine = true;
        sizeScale = 1;
        textAlign = CssElement.TextAlignType.justify;
        backgroundChanged = false;
        neighborBackgroundChanged = false;

        this.paint = paint;

        this.width = 0;
        this.fontSize = fontSize;

        if(relativeSizeSpan != null){
            sizeScale = relativeSizeSpan.getSizeChange();
        }            
        if(alignSpan != null){
            textAlign = alignSpan.getAlign();
        }

        if(sizeScale > 1){
            this.fontSize *= sizeScale;
        }

        measurer = textPaintProvider;
    }
    public void removeLastItem() {
        if( this.size() > 0) {
            WordLayout wordToRemove = removeLast();
            float itemWidth = measurer.measureText(wordToRemove.getText()) * sizeScale;

            // Update line width:
            width -= itemWidth;
            if(!wordToRemove.isUnderlined() && !wordToRemove.isRtl()){
                //文字
                wordCount--;
            }
        }
    }
    /**
     * Items after the removed one move left by its measured width, so the line stays packed.
     */
    public WordLayout removeItemAt(int i){
        WordLayout word = remove(i);
        //间隔符
        if(!word.isUnderlined() && !word.isRtl()){
            //文字
            wordCount--;
        }
        float itemWidth = measurer.measureText(word.getText()) * sizeScale;
        width -= itemWidth;

        for(; i < size(); i++){
            get(i).shiftX((-itemWidth));
        }

        return word;
    }
    /**
     * Replaces the inclusive range with reversed copies laid end to end from the range's first x.
     * Example: A at 10 and 20 wide, B 30 wide and C 40 wide become C at 10, B at 50 and A at 80.
     * Only set() is used, so the list size never changes and an iterator over it stays valid.
     */
    public final void reverseRange(int rangeStart, int rangeEnd){
        int rangeLen = rangeEnd - rangeStart + 1;
        if(rangeLen <= 1){
            return;
        }
        LinkedList<WordLayout> words = new LinkedList<WordLayout>();
        float startingX = get(rangeStart).getX();
        for(int i=rangeEnd; i>=rangeStart; i--){
            // Create new instance to leave original word references unshifted
            WordLayout word = new WordLayout(get(i));
            word.setX(startingX);
            startingX += word.getScaledWidth();
            words.add(word);
        }
        for(int i=0; i<rangeLen; i++){
            set(rangeStart + i, words.get(i));
        }
    }
    public void setBackground(BackgroundPainter painter){
        backgroundPainter = painter;
    }
    public void setImage(BitmapHolder image){
        this.image = image;
        // draw centers the bitmap within the page width less the same 30 dp.
        image.scaleToWidth(ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(30));
    }
    public void setWidth(float smallestWidth){
        width = smallestWidth;
    }
    /**
     * Only seeds a line that still has zero width; a start of zero or less is ignored.
     */
    public void initWidth(float startingWidth){
        if((width == 0) && (startingWidth > 0)){
            width = startingWidth;
        }
    }
    public void setDecoration(LineDecoration decoration){
        this.decoration = decoration;
    }
    /**
     * Each call to reverseTextRuns reverses the runs again, so calling this or justify twice on
     * one line puts the runs back in their first order.
     */
    public void applyAlignment(float contentWidth){
        if(isEmpty()){
            return;
        }

        // RTL logic overrides explicit alignment settings
        if(reverseTextRuns()){
            alignRight(contentWidth);
            return;
        }

        if(textAlign == CssElement.TextAlignType.center){
            alignCenter(contentWidth);
        }
        else if(textAlign == CssElement.TextAlignType.right){
            alignRight(contentWidth);
        }
    }
    public void addText(Spanned str, int start, float maxWidth){
        boolean isLetter = false;
        boolean isSpace = false;

        // Only single-character text is classified.
        if (str != null) {
            if(str.length() == 1){
                char firstLetter = str.charAt(0);
                isLetter = measurer.isLetter(firstLetter);
                isSpace = (firstLetter == ' ');
            }
        }
        // The new item starts at x equal to the current width, so items sit end to end in the
        // order added.
        WordLayout wordLayout = new WordLayout(width, this.fontSize, start, str, maxWidth, paint, isLetter, isSpace);
        addItem(wordLayout);
    }
    public void addItem(WordLayout o) {
        add(o);
        //间隔符
        if(!o.isUnderlined() && !o.isRtl()){
            //文字
            wordCount++;
        }
        width += o.getScaledWidth();
    }
    public void justify(float contentWidth) {
        if (this.size() == 0) {
            return;
        }


        if(reverseTextRuns()){
            alignRight(contentWidth);
            return;
        }

        // Align
        if(textAlign == CssElement.TextAlignType.left){
            return;
        }
        else if(textAlign == CssElement.TextAlignType.right){
            alignRight(contentWidth);
            return;
        }
        else if(textAlign == CssElement.TextAlignType.center){
            alignCenter(contentWidth);
            return;
        }

        // Justify

        float spacesRemoved = 0f;
        float leadingSpaceRemoved = 0f;
        float spaceWidth = 0f;

        // The first item moves left and the last moves right by one space width, and both widths
        // are counted back into the free space below; the flag keeps a repeat call from doing it
        // again.
        if(!edgeSpacesApplied){
            edgeSpacesApplied = true;
            spaceWidth = measurer.getSpaceWidth();
            if (startsWithSpace()) {
                spacesRemoved += spaceWidth;
                leadingSpaceRemoved = spaceWidth;

                // Remove preceding space
                WordLayout word = this.getFirst();
                word.shiftX((-spaceWidth));
            }
            if (endsWithSpace()) {
                spacesRemoved += spaceWidth;

                // Remove trailing space
                WordLayout word = this.getLast();
                word.shiftX(spaceWidth);
            }
        }
        if (wordCount <= 1) {
            return;
        }

        // Example, with no trailing space: contentWidth 300, width 270, a 10-wide leading space
        // and wordCount 5 give 300 - 270 + 10 = 40 extra, so 10 per gap. Word offsets are -10, 0,
        // 10, 20 and 30, and width ends at 270 + 40 - 10 = 300.
        float totalExtraSpace = contentWidth - getWidth() + spacesRemoved;
        if (totalExtraSpace <= 0) {
            return;
        }

        WordLayout last;
        for (int j=size() - 1; j>=0; j--) {
            last = get(j);

            if (last.isUnderlined() || last.isRtl()) {
                continue;
            }

            // Only a last word that is a single character above 'z' keeps the extra space
            if (last.getText().length() > 1 || last.getText().charAt(0) <= 'z') {
                // With zero extra space the loop below still runs, so every word, and each space
                // after the first word, moves left by the removed leading space only.
                totalExtraSpace = 0;
            }
            break;
        }

        float spaceInBetween = totalExtraSpace / (wordCount - 1);
        final float correction = -leadingSpaceRemoved;
        float totalOffset = 0f;
        boolean isFirst = true;

        Iterator<WordLayout> items = this.iterator();
        WordLayout item;
        while (items.hasNext()) {
            item = items.next();
            if (item.isUnderlined() || item.isRtl()) {
                // Spaces move along with the words before them
                if (totalOffset != 0) {
                    item.shiftX(totalOffset);
                }
                continue;
            }

            if (isFirst) {
                // The first word takes only the correction, cancelling the leading space, and each
                // later word adds one more gap.
                totalOffset = correction;
                isFirst = false;
            } else {
                totalOffset += spaceInBetween;
            }
            item.shiftX(totalOffset);
        }

        width += totalExtraSpace - leadingSpaceRemoved;


    }
    /**
     * Backgrounds are compared by reference; a first line, with no previous line, always starts a
     * new background.
     */
    public void updateBackgroundFlags(TextLine2 prevLine){
        if(prevLine == null){
            backgroundChanged = true;
            return;
        }
        if(prevLine.backgroundPainter != backgroundPainter){
            backgroundChanged = true;
            prevLine.neighborBackgroundChanged = true;
        }
    }
    public void disableBottomLine(){
        drawBottomLine = false;
    }
    public void disableTopLine(){
        drawTopLine = false;
    }
    public void draw(Canvas canvas, int left, float xOffset, float yOffset){
        // An image line draws only its bitmap
        if((image != null)
                && (image.getBitmap() != null)){
            final Bitmap bitmap = image.getBitmap();
            // The bitmap is centered within the page width less 30 dp, then offset by xOffset.
            float centerX = Colors.getPageWidth() - DensityUtils.dpToPxInt(30);
            float x = (centerX - bitmap.getWidth()) / 2.0F + xOffset;
            canvas.drawBitmap(image.getBitmap(), x, (float)yOffset, paint);
            return;
        }

        // Background first, then decoration
        if(backgroundPainter != null){
            backgroundPainter.draw(canvas, paint, left, height, xOffset, yOffset, backgroundChanged, neighborBackgroundChanged);
        }

        if(decoration != null){
            drawDecoration(canvas, height, xOffset, yOffset, left);
        }
    }
    /**
     * Saves and restores the paint's color and stroke width so callers see it unchanged. A
     * decoration color of -1 skips the fill. A negative line width runs the rules to
     * parentPadding; otherwise the width is measured from xOffset.
     */
    public final void drawDecoration(Canvas canvas, float height, float xOffset, float yOffset, int parentPadding){
        int existingColor = paint.getColor();
        float existingWidth = paint.getStrokeWidth();

        // Decoration color
        int decColor = decoration.getColor();
        if(decColor != -1){
            paint.setColor(decColor);
            canvas.drawRect(xOffset, yOffset, parentPadding, yOffset + height, paint);
        }

        paint.setStrokeWidth(1.0f);
        paint.setColor(Colors.lineColor);

        float lineWidth = decoration.getLineWidth();
        if(lineWidth < 0){
            lineWidth = parentPadding;
        }
        else{
            lineWidth += xOffset;
        }

        // Top and bottom line
        if(drawTopLine){
            canvas.drawLine(xOffset, yOffset, lineWidth, yOffset, paint);
        }
        if(drawBottomLine){
            canvas.drawLine(xOffset, yOffset + height, lineWidth, yOffset + height, paint);
        }

        decoration.draw(canvas, xOffset, yOffset, yOffset + height, paint);

        // Reset
        paint.setColor(existingColor);
        paint.setStrokeWidth(existingWidth);
    }

    /**
     * Returns the image's source bitmap, which may differ from the scaled bitmap that draw and
     * measureHeight use.
     */
    public Bitmap getBitmap(){
        if(image != null){
            return image.getSourceBitmap();
        }
        return null;
    }
    /**
     * A bitmap taller than baseHeight sets the height alone. An image that fits falls through
     * without any background extra, since the else-if skips the painter. A line holding one space
     * takes the painter's height outright. Example: base 40, sizeScale 1.5 and painter extra 6
     * give 40 * 1.5 + 6 = 66.
     */
    public float measureHeight(double baseHeight){
        float extraHeight = 0;
        // A tall image sets the line height
        if((image != null)
                && (image.getBitmap() != null)){
            int maxHeight = image.getBitmap().getHeight();
            if(maxHeight > baseHeight){
                height = maxHeight;
                return height;
            }
        }
        else if(backgroundPainter != null){
            if(hasSingleSpace()){
                height = backgroundPainter.measureHeight((float)baseHeight, backgroundChanged, neighborBackgroundChanged);
                return height;
            }
            extraHeight = backgroundPainter.measureHeight((float)baseHeight, backgroundChanged, neighborBackgroundChanged);
        }

        if(sizeScale > 1){
            height = (float)baseHeight * sizeScale + extraHeight;
        }
        else{
            //非sizespan的情况
            height = (float)baseHeight + extraHeight;
        }
        return height;
    }
    public float getWidth(){
        return width;
    }
    public LineDecoration getDecoration(){
        return decoration;
    }
    /**
     * Only the first line of a background run, where backgroundChanged is set, reports the
     * painter's offset.
     */
    public float getBackgroundOffset(){
        if(backgroundChanged && (backgroundPainter != null)){
            return backgroundPainter.getOffset();
        }
        return 0;
    }
    /**
     * True for a line whose only item is a space; measureHeight then uses the painter's height
     * alone.
     */
    public boolean hasSingleSpace(){
        return ((size() == 1) && get(0).isUnderlined());
    }
    public final boolean startsWithSpace(){
        return (size() > 0) ? getFirst().isUnderlined(): false;
    }
    public final boolean endsWithSpace(){
        return (size() > 0) ? getLast().isUnderlined(): false;
    }
    /**
     * Moves every item by half the free space; for example, a 260-wide line in 300 of content
     * moves each item 20.
     */
    public final void alignCenter(float contentWidth){
        // Skip if this is not underfull.
        if (width >= contentWidth) {
            return;
        }
        float startingX = (contentWidth - width)/2;
        Iterator<WordLayout> items = this.iterator();
        WordLayout item;
        while (items.hasNext()) {
            item = items.next();
            item.shiftX(startingX);
        }
    }
    public final void alignRight(float contentWidth){
        // Skip if this is not underfull.
        if (width >= contentWidth) {
            return;
        }
        // For example, a 260-wide line in 300 of content moves each item 40.
        float startingX = contentWidth - width;
        Iterator<WordLayout> items = this.iterator();
        WordLayout item;
        while (items.hasNext()) {
            item = items.next();
            item.shiftX(startingX);
        }
    }
    public boolean hasNoImage(){
        return (image == null) || (image.getBitmap() == null);
    }
    /**
     * Groups consecutive items that start right-to-left, plus any spaces once a group has begun,
     * and reverses each group when a left-to-right word ends it or the line ends. Returns true
     * only when a group reaches the end of the line. In Arabic display the first such item
     * reverses the whole line. A line with no right-to-left item is untouched and returns false.
     */
    public final boolean reverseTextRuns(){
        boolean arabicDisplay = LanguageUtils.isArabicDisplay();

        int firstRTLWordIndex = -1;
        int lastRTLWordIndex = -1;

        int wordIndex = 0;
        for(WordLayout word : this){
            // Reverse underlined spaces if between complete reverse text runs
            if(word.startsWithRtl() || (firstRTLWordIndex >= 0 && word.isUnderlined())){
                // In Arabic display the whole line is reversed
                if(arabicDisplay){
                    lastRTLWordIndex = size() - 1;
                    firstRTLWordIndex = 0;
                    break;
                }
                if(firstRTLWordIndex < 0){
                    firstRTLWordIndex = wordIndex;
                }
                lastRTLWordIndex = wordIndex;
            }
            else{
                if(firstRTLWordIndex >= 0){
                    reverseRange(firstRTLWordIndex, lastRTLWordIndex);
                    firstRTLWordIndex = -1;
                    lastRTLWordIndex = -1;
                }
            }
            wordIndex++;
        }

        if(firstRTLWordIndex >= 0){
            reverseRange(firstRTLWordIndex, lastRTLWordIndex);
            return true;
        }
        return false;
    }
}
