/*
 * Reads a RootTelemetryConfiguration from a Parcel in ParcelReader's tagged-field format. Ids 1 to
 * 5 hold three ints and two booleans, in any order, and each defaults to 0 or false when absent.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

public final class RootTelemetryConfigurationCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int field1 = 0;
        boolean field2 = false;
        boolean field3 = false;
        int field4 = 0;
        int field5 = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                field1 = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                field2 = ParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 3) {
                field3 = ParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 4) {
                field4 = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 5) {
                ParcelReader.skipField(parcel, header);
            } else {
                field5 = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor arguments follow the id order 1 to 5.
        return new RootTelemetryConfiguration(field1, field2, field3, field4, field5);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new RootTelemetryConfiguration[i];
    }
}
