/*
 * Rebuilds a SignInPassword from a parcel by reading tagged fields until the end position. Field 1
 * is the user name and field 2 is the password. Any other field is skipped. A field that is absent
 * stays null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInPassword;

/**
 * Creator for SignInPassword.
 */
public final class SignInPasswordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Used as the end position of this object's data; the loop below stops once the parcel
        // reaches it.
        int headerSize = ParcelReader.readHeaderSize(parcel);
        String userName = null;
        String password = null;

        while (parcel.dataPosition() < headerSize) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    userName = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    password = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading ended exactly at that end position.
        ParcelReader.finishHeader(parcel, headerSize);
        return new SignInPassword(userName, password);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SignInPassword[i];
    }
}
