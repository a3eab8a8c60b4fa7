/*
 * Rebuilds a PublicKeyCredentialDescriptor from a tagged-field Parcel: id 2 is the type string, 3
 * the id bytes, 4 a list of Transport read with Transport.CREATOR, and other ids are skipped.
 * Absent fields stay null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;

import java.util.ArrayList;

public final class PublicKeyCredentialDescriptorCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String type = null;
        byte[] id = null;
        ArrayList transports = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                type = ParcelReader.createString(parcel, header);
            } else if (fieldId == 3) {
                id = ParcelReader.createByteArray(parcel, header);
            } else if (fieldId != 4) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                transports = ParcelReader.createTypedList(parcel, header, Transport.CREATOR);
            }
        }
        // Checks that reading stopped at the end position from the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new PublicKeyCredentialDescriptor(type, id, transports);
    }

    @Override
    public final Object[] newArray(int i) {
        return new PublicKeyCredentialDescriptor[i];
    }
}
