/*
 * Recreates a PhoneAuthCredential from a Parcel laid out as tagged fields. createFromParcel reads
 * the object header, then repeatedly reads a field header and dispatches on its field id, storing
 * the strings and the boolean in locals. Unrecognized ids are skipped, so the known fields can
 * appear in any order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.PhoneAuthCredential;

public final class PhoneAuthCredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String providerId = null;
        String smsCode = null;
        String verificationId = null;
        String token = null;
        boolean lastToken = false;
        int begin = ParcelReader.validateObjectHeader(parcel);
        // begin is the limit returned by validateObjectHeader and serves as the end position. The
        // loop stops once dataPosition reaches it.
        while (parcel.dataPosition() < begin) {
            int readableId = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(readableId)) {
                case 1:
                    verificationId = ParcelReader.createString(parcel, readableId);
                    break;
                case 2:
                    smsCode = ParcelReader.createString(parcel, readableId);
                    break;
                case 4:
                    providerId = ParcelReader.createString(parcel, readableId);
                    break;
                case 5:
                    lastToken = ParcelReader.readBoolean(parcel, readableId);
                    break;
                case 6:
                    token = ParcelReader.createString(parcel, readableId);
                    break;
                // Ids not listed, including 3, are skipped rather than rejected.
                default:
                    ParcelReader.skipUnknownField(parcel, readableId);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, begin);
        // Fields absent from the parcel keep their defaults: null for the strings and false for
        // lastToken.
        PhoneAuthCredential phoneAuthCredential = new PhoneAuthCredential(
                verificationId,
                smsCode,
                providerId,
                lastToken,
                token);
        return phoneAuthCredential;
    }

    @Override
    public final Object[] newArray(int size) {
        return new PhoneAuthCredential[size];
    }
}
