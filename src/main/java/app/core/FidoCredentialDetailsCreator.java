/*
 * Rebuilds a FidoCredentialDetails from a Parcel. It reads the header to find where the object's
 * data ends, then reads tagged fields until that position. Each known field id is stored, other
 * ids are skipped, and the collected values go to the constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.fido2.api.common.FidoCredentialDetails;

public final class FidoCredentialDetailsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int header = ParcelReader.readHeader(parcel);
        // Defaults for fields absent from the parcel: 0, null and false.
        long timestamp = 0L;
        String username = null;
        boolean partialPassword = false;
        boolean completeUsername = false;
        byte[] credentialIdBytes = null;
        byte[] secondaryIdBytes = null;
        String displayName = null;

        while(parcel.dataPosition() < header) {
            int field = ParcelReader.readFieldHeader(parcel);

            // Ids 1 to 7 hold username, display name, two byte arrays, two flags and the
            // timestamp, and the constructor takes them in that id order.
            switch(ParcelReader.fieldId(field)) {
                case 1:
                    username = ParcelReader.readString(parcel, field);
                    break;
                case 2:
                    displayName = ParcelReader.readString(parcel, field);
                    break;
                case 3:
                    credentialIdBytes = ParcelReader.readByteArray(parcel, field);
                    break;
                case 4:
                    secondaryIdBytes = ParcelReader.readByteArray(parcel, field);
                    break;
                case 5:
                    partialPassword = ParcelReader.readBoolean(parcel, field);
                    break;
                case 6:
                    completeUsername = ParcelReader.readBoolean(parcel, field);
                    break;
                case 7:
                    timestamp = ParcelReader.readLong(parcel, field);
                    break;
                default:
                    // Unknown ids are skipped, so parcels with extra fields still read.
                    ParcelReader.skipField(parcel, field);
                    break;
            }
        }

        // finish is called with the end position once the loop has reached it.
        ParcelReader.finish(parcel, header);
        return new FidoCredentialDetails(username, displayName, credentialIdBytes, secondaryIdBytes, partialPassword, completeUsername, timestamp);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FidoCredentialDetails[size];
    }
}
