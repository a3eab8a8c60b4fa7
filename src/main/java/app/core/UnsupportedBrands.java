/*
 * Failure reason that records a major brand and its compatible brands, and prints them in readable
 * form.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class UnsupportedBrands implements FailureReason {
    public final int majorBrand;
    public final ImmutableIntList compatibleBrands;

    public UnsupportedBrands(int majorBrand, int[] compatibleBrands) {
        this.majorBrand = majorBrand;
        // A null compatibleBrands array is stored as an empty list, so toString needs no null
        // test.
        this.compatibleBrands = compatibleBrands != null ? ImmutableIntList.copyOf(compatibleBrands) : ImmutableIntList.empty();
    }

    @Override
    public String toString() {
        // Converts each compatible brand with fourccToString in stored order; the list prints as
        // comma-separated values in brackets.
        List arrayList = new ArrayList(this.compatibleBrands.size());
        for (int i = 0; i < this.compatibleBrands.size(); i++) {
            arrayList.add(BinarySearchUtil.fourccToString(this.compatibleBrands.get(i)));
        }
        return "UnsupportedBrands{major=" + BinarySearchUtil.fourccToString(this.majorBrand) + ", compatible=" + arrayList + "}";
    }
}
