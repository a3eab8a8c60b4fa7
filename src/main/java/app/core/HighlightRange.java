package app.core;

/** A word's range in a line of original text: its line, its place in the word list, the Strong's number it stands for. */
public class HighlightRange {
    private final int start;
    private final int end;
    private final int lineIndex;
    private final int sortOrder;
    private String number = "";

    public HighlightRange(int start, int end, int lineIndex, int sortOrder) {
        this.start = start;
        this.end = end;
        this.lineIndex = lineIndex;
        this.sortOrder = sortOrder;
    }

    public int start() { return start; }
    public int end() { return end; }
    public int getStart() { return start; }
    public int getEnd() { return end; }
    public int getLineIndex() { return lineIndex; }
    public int getSortOrder() { return sortOrder; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
}
