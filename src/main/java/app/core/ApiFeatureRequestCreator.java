/*
 * Rebuilds an ApiFeatureRequest from a parcel. The object header gives the end position of the
 * payload. Each field header is then read, and the fields are dispatched by field id until that
 * end is reached. Ids 1 to 4 fill a Feature list, a boolean and two strings, and any other id is
 * skipped.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import java.util.ArrayList;

public final class ApiFeatureRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel position where this object's fields end; the loop below
        // stops there.
        int end = ParcelReader.validateObjectHeader(parcel);
        String str = null;
        ArrayList list = null;
        String str2 = null;
        boolean z = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    list = ParcelReader.createTypedList(parcel, header, Feature.CREATOR);
                    break;
                case 2:
                    z = ParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    str2 = ParcelReader.createString(parcel, header);
                    break;
                case 4:
                    str = ParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a parcel with extra fields
                    // still decodes.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that the field loop stopped exactly at the recorded end.
        ParcelReader.ensureAtEnd(parcel, end);
        // Field 3 is passed before field 4, so the constructor order differs from the order of the
        // locals.
        return new ApiFeatureRequest(list, z, str2, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ApiFeatureRequest[i];
    }
}
