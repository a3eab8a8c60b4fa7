/*
 * Rebuilds a zzap from a Parcel by walking field headers up to the object's end position. Field id
 * 1 is read as a Bundle and all other fields are skipped. If field 1 is absent, the zzap gets a
 * null bundle.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzap;

public final class BundleParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Bundle readBundle = null;

        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < validateObjectHeader) {
            int eventParams = ParcelReader.readHeader(parcel);
            if (ParcelReader.getFieldId(eventParams) != 1) {
                ParcelReader.skipUnknownField(parcel, eventParams);
            } else {
                // If field 1 appears twice, the later bundle replaces the earlier one.
                readBundle = ParcelReader.createBundle(parcel, eventParams);
            }
        }
        // Checks that reading stopped exactly at the object end.
        ParcelReader.ensureAtEnd(parcel, validateObjectHeader);

        return new zzap(readBundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzap[size];
    }
}
