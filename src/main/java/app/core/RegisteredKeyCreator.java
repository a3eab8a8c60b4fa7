/*
 * Rebuilds RegisteredKey objects from a Parcel by reading tagged fields up to the object's end
 * position. Field 2 is the key handle, field 3 the app id and field 4 the client data. Unknown ids
 * are skipped, and any field that is absent stays null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.u2f.api.common.KeyHandle;
import com.google.android.gms.fido.u2f.api.common.RegisteredKey;

/**
 * Creates RegisteredKey instances.
 *
 */
public final class RegisteredKeyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the position where this object's data ends and serves as the loop
        // bound.
        int validateObjectHeader = ParcelReader.readHeader(parcel);
        KeyHandle keyHandle = null;
        String appId = null;
        String clientData = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeaderTag = ParcelReader.readHeaderTag(parcel);
            switch (ParcelReader.getFieldId(readHeaderTag)) {
                case 2:
                    keyHandle = ParcelReader.readParcelable(parcel, readHeaderTag, KeyHandle.CREATOR);
                    break;
                case 3:
                    appId = ParcelReader.readString(parcel, readHeaderTag);
                    break;
                case 4:
                    clientData = ParcelReader.readString(parcel, readHeaderTag);
                    break;
                default:
                    ParcelReader.skipUnknown(parcel, readHeaderTag);
                    break;
            }
        }
        // The parcel is handed the end position once the field loop has finished.
        ParcelReader.skipToEnd(parcel, validateObjectHeader);
        return new RegisteredKey(keyHandle, appId, clientData);
    }

    @Override
    public final Object[] newArray(int i) {
        return new RegisteredKey[i];
    }
}
