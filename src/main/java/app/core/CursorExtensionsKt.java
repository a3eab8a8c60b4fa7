/*
 * Helpers that read column i of a DataCursor: one pairs the column's start and end into a
 * ValueRange, and the other guesses a BibleContext from the column's string.
 */
package app.core;

public final class CursorExtensionsKt {
    public static final ValueRange getRange(DataCursor cursor, int i) {
        Intrinsics.checkNotNullParameter(cursor, "<this>");
        ValueRange.Companion companion = ValueRange.Companion;
        return companion.of(cursor.getStart(i), cursor.getEnd(i));
    }

    public static final BibleContext readEncoding(DataCursor cursor, int i) {
        Intrinsics.checkNotNullParameter(cursor, "<this>");
        BibleContext result = BibleContext.guessByFirstCharacter(cursor.getString(i));
        // A null result from guessByFirstCharacter fails this check instead of being returned.
        Intrinsics.checkNotNullExpressionValue(result, "guessByFirstCharacter(...)");
        return result;
    }
}
