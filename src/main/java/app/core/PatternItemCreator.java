/*
 * Rebuilds a PatternItem from a parcel by reading tagged fields up to the end position given in
 * the object header. Field 2 is an int and field 3 a nullable Float; any other field id is
 * skipped. A field that never appears leaves 0 or null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.PatternItem;

public final class PatternItemCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        Float f = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    ParcelReader.skipUnknownField(parcel, header);
                } else {
                    f = ParcelReader.readFloatObject(parcel, header);
                }
            } else {
                i = ParcelReader.readInt(parcel, header);
            }
        }
        // Runs after the loop, so the final read position is checked against the end taken from
        // the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new PatternItem(i, f);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new PatternItem[i];
    }
}
