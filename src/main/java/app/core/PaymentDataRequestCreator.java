/*
 * Rebuilds a PaymentDataRequest from a Parcel in the tagged-field layout that ParcelReader reads.
 * Each field starts with a header holding its id, and fields may come in any order up to the end
 * position read first. Ids 1 to 12 fill the request's constructor arguments, and unknown ids are
 * skipped so data with extra fields still reads. Fields that never appear keep their defaults.
 * newArray supplies typed arrays for Parcelable array support.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.ShippingAddressRequirements;
import com.google.android.gms.wallet.TransactionInfo;

import java.util.ArrayList;

public final class PaymentDataRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        boolean field1 = false;
        boolean field2 = false;
        boolean field4 = false;
        // Field 9 defaults to true when absent, unlike the other booleans, which default to false;
        // the object fields default to null.
        boolean field9 = true;
        CardRequirements cardRequirements = null;
        ShippingAddressRequirements shippingAddressRequirements = null;
        ArrayList<Integer> integers = null;
        PaymentMethodTokenizationParameters paymentMethodTokenizationParameters = null;
        TransactionInfo transactionInfo = null;
        String text = null;
        byte[] bytes = null;
        Bundle bundle = null;
        // Loops until the parcel position reaches the end offset returned by readObjectEnd.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    field1 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    field2 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    cardRequirements = ParcelReader.createParcelable(parcel, header, CardRequirements.CREATOR);
                    break;
                case 4:
                    field4 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    shippingAddressRequirements = ParcelReader.createParcelable(parcel, header, ShippingAddressRequirements.CREATOR);
                    break;
                case 6:
                    integers = ParcelReader.createIntegerList(parcel, header);
                    break;
                case 7:
                    paymentMethodTokenizationParameters = ParcelReader.createParcelable(parcel, header, PaymentMethodTokenizationParameters.CREATOR);
                    break;
                case 8:
                    transactionInfo = ParcelReader.createParcelable(parcel, header, TransactionInfo.CREATOR);
                    break;
                case 9:
                    field9 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    text = ParcelReader.createString(parcel, header);
                    break;
                case 11:
                    bundle = ParcelReader.createBundle(parcel, header);
                    break;
                case 12:
                    bytes = ParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    // Unknown ids are passed over with skipField, so the loop continues at the
                    // next header.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Confirms that reading stopped exactly at the end offset; what happens otherwise is up to
        // ParcelReader.
        ParcelReader.ensureAtEnd(parcel, end);
        // The argument order differs from the id order: field 9 comes after transactionInfo, and
        // bytes (id 12) come before the bundle (id 11).
        return new PaymentDataRequest(field1, field2, cardRequirements, field4, shippingAddressRequirements, integers, paymentMethodTokenizationParameters, transactionInfo, field9, text, bytes, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new PaymentDataRequest[i];
    }
}
