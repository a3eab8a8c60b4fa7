/*
 * Rebuilds ApiMetadata from a parcel that stores an object as id-tagged fields. Field 1 holds a
 * ComplianceOptions parcelable, field 2 holds a boolean, and other ids are skipped.
 * createFromParcel delegates to the static fromParcel, and newArray makes typed arrays.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;

public final class ApiMetadataCreator implements Parcelable.Creator {
    public static final ApiMetadata fromParcel(Parcel parcel) {
        // The returned value is the position where this object's fields end, and the loop reads up
        // to it. Absent fields keep null and false.
        int end = ParcelReader.validateObjectHeader(parcel);
        boolean z = false;
        ComplianceOptions complianceOptions = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                complianceOptions = ParcelReader.createParcelable(parcel, header, ComplianceOptions.CREATOR);
            } else if (fieldId != 2) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                z = ParcelReader.readBoolean(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ApiMetadata(complianceOptions, z);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ApiMetadata[i];
    }
}
