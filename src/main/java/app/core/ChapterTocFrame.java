/*
 * Holds one ID3 "CTOC" table-of-contents frame: an element id, ordered and top-level flags, child
 * element ids and nested frames, with the arrays stored exactly as the caller passed them. equals
 * compares the arrays element by element, while hashCode uses only the flags and elementId, so
 * equal frames always hash alike.
 */
package app.core;

import java.util.Arrays;
import java.util.Objects;

public final class ChapterTocFrame extends Id3Frame {
    public final String elementId;
    public final boolean isOrdered;
    public final boolean isTopLevel;

    public final String[] childElementIds;

    public final Id3Frame[] subFrames;

    public ChapterTocFrame(String elementId, boolean isOrdered, boolean isTopLevel,
                           String[] childElementIds, Id3Frame[] subFrames) {
        super("CTOC");
        this.elementId = elementId;
        this.isOrdered = isOrdered;
        this.isTopLevel = isTopLevel;
        this.childElementIds = childElementIds;
        this.subFrames = subFrames;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ChapterTocFrame rhs = (ChapterTocFrame) obj;
        // Arrays.equals on subFrames relies on each nested frame's equals, and a null array
        // matches only null.
        return isOrdered == rhs.isOrdered
                && isTopLevel == rhs.isTopLevel
                && Objects.equals(elementId, rhs.elementId)
                && Arrays.equals(childElementIds, rhs.childElementIds)
                && Arrays.equals(subFrames, rhs.subFrames);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (isOrdered ? 1 : 0);
        result = 31 * result + (isTopLevel ? 1 : 0);
        result = 31 * result + (elementId != null ? elementId.hashCode() : 0);
        return result;
    }
}
