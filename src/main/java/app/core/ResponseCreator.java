/*
 * Rebuilds a zzs from a parcel that holds a typed list of zzq values under field id 1.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.zzq;
import com.google.android.gms.fido.fido2.api.common.zzs;

import java.util.ArrayList;

public final class ResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        ArrayList list = null;
        // Reads field headers until the object's end position; fields with any other id are
        // skipped, so extra fields do not break parsing.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            if (ParcelReader.getFieldId(header) != 1) {
                ParcelReader.skipUnknownField(parcel, header);
                continue;
            }
            // If field 1 appears more than once, the last list read is kept; if it never appears,
            // zzs receives null.
            list = ParcelReader.createTypedList((Parcel) parcel, (int)header, (Parcelable.Creator)zzq.CREATOR);
        }
        // The end position is checked after the loop.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzs(list);
    }

    @Override
    public final  Object[] newArray(int size) {
        return new zzs[size];
    }
}
