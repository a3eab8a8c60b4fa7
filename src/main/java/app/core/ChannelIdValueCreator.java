/*
 * Reads a ChannelIdValue from a parcel of id-tagged fields, skipping unknown ids, and makes typed
 * arrays for the parcelable machinery.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.u2f.api.common.ChannelIdValue;

public final class ChannelIdValueCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new ChannelIdValue[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            // Field 2 is the int and fields 3 and 4 are the two strings; id 4 falls to the last
            // else. Missing fields stay 0 or null and are passed to the constructor in that order.
            if (fieldId == 2) {
                i = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 3) {
                str = ParcelReader.createString(parcel, header);
            } else if (fieldId != 4) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                str2 = ParcelReader.createString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ChannelIdValue(i, str, str2);
    }
}
