/*
 * Represents an ID3 "CHAP" frame: a chapter id, two int offsets, two long millisecond offsets and
 * an array of nested frames, compared by value.
 */
package app.core;

import java.util.Arrays;
import java.util.Objects;

public final class ChapterTagFrame extends Id3Frame {
    public final String chapterId;
    public final int endOffset;
    public final long endOffsetMs;
    public final int startOffset;
    public final long startOffsetMs;
    public final Id3Frame[] subFrames;

    public ChapterTagFrame(String chapterId, int startOffset, int endOffset, long startOffsetMs, long endOffsetMs, Id3Frame[] subFrames) {
        super("CHAP");
        this.chapterId = chapterId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.startOffsetMs = startOffsetMs;
        this.endOffsetMs = endOffsetMs;
        this.subFrames = subFrames;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ChapterTagFrame.class != obj.getClass()) {
            return false;
        }
        ChapterTagFrame chapterFrame = (ChapterTagFrame) obj;
        // Arrays.equals compares sub-frames pairwise with their own equals, so two frames built
        // with separate but equal sub-frame arrays are equal.
        if (this.startOffset == chapterFrame.startOffset && this.endOffset == chapterFrame.endOffset && this.startOffsetMs == chapterFrame.startOffsetMs && this.endOffsetMs == chapterFrame.endOffsetMs && Objects.equals(this.chapterId, chapterFrame.chapterId) && Arrays.equals(this.subFrames, chapterFrame.subFrames)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int idHash = 0;
        // The 527 seed is 17 * 31; the long offsets are cast to int, keeping only their low 32
        // bits, and subFrames is left out, which still gives equal frames equal hashes.
        int result = (((((((527 + this.startOffset) * 31) + this.endOffset) * 31) + ((int) this.startOffsetMs)) * 31) + ((int) this.endOffsetMs)) * 31;
        String str = this.chapterId;
        // A null chapterId contributes 0.
        if (str != null) {
            idHash = str.hashCode();
        }
        return result + idHash;
    }
}
