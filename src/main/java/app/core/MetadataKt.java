/*
 * Returns the data1 strings of a Kotlin Metadata annotation, treating an empty array as missing
 * and throwing InvalidArgumentException instead of returning it.
 */
package app.core;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

public final class MetadataKt {
    public static final String[] getData1(Metadata metadata) {
        Intrinsics.checkNotNullParameter(metadata, "<this>");
        String[] d1 = metadata.d1();
        if (d1.length == 0) {
            d1 = (String[]) null;
        }
        if (d1 != null) {
            return d1;
        }
        throw new InvalidArgumentException("Metadata is missing: kotlin.Metadata.data1 must not be an empty array", null, 2, null);
    }
}
