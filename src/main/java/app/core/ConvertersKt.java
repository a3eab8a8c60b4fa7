/*
 * Kotlin-style extension helpers that copy two bounds from source info objects into plain models.
 * Each helper first rejects a null receiver, reported under the name "<this>".
 */
package app.core;

public final class ConvertersKt {
    public static final RangeModel toRangeModel(SourceInfo.AudioTrackInfo audioTrackInfo) {
        NullChecks.checkNotNullParameter(audioTrackInfo, "<this>");
        // Copies start and end in that order into the range model's constructor.
        return new RangeModel(audioTrackInfo.getStart(), audioTrackInfo.getEnd());
    }

    public static final BoundsModel toBoundsModel(SourceInfo.AudioSourceFactory audioSourceFactory) {
        NullChecks.checkNotNullParameter(audioSourceFactory, "<this>");
        // Copies the lower bound first and then the upper bound.
        return new BoundsModel(audioSourceFactory.getLower(), audioSourceFactory.getUpper());
    }
}
