/*
 * Rebuilds a GetInstrumentAvailabilityResponse from a Parcel in the tagged-field layout read by
 * ParcelReader. Each field starts with a header whose id picks the reader: ids 1 and 4 to 9 are
 * strings, 2 is an int, 3 is a boolean, and any other id is skipped. Fields missing from the
 * parcel keep null, 0 or false.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.button.GetInstrumentAvailabilityResponse;

public final class GetInstrumentAvailabilityResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String stringField1 = null;
        boolean booleanField3 = false;
        int intField2 = 0;
        String stringField4 = null;
        String stringField5 = null;
        String stringField6 = null;
        String stringField7 = null;
        String stringField8 = null;
        String stringField9 = null;
        // Fields may come in any order; if an id repeats, the last value read wins.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    stringField1 = ParcelReader.createString(parcel, header);
                    break;
                case 2:
                    intField2 = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    booleanField3 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    stringField4 = ParcelReader.createString(parcel, header);
                    break;
                case 5:
                    stringField5 = ParcelReader.createString(parcel, header);
                    break;
                case 6:
                    stringField6 = ParcelReader.createString(parcel, header);
                    break;
                case 7:
                    stringField7 = ParcelReader.createString(parcel, header);
                    break;
                case 8:
                    stringField8 = ParcelReader.createString(parcel, header);
                    break;
                case 9:
                    stringField9 = ParcelReader.createString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading finished exactly at the end position taken from the object header.
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field ids 1 through 9 in order.
        return new GetInstrumentAvailabilityResponse(stringField1, intField2, booleanField3, stringField4, stringField5, stringField6, stringField7, stringField8, stringField9);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of the given size whose elements are all null.
        return new GetInstrumentAvailabilityResponse[i];
    }
}
