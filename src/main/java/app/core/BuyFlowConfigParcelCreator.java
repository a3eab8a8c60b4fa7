/*
 * Rebuilds a SetupWizardInstrumentManagerParams from a Parcel that holds an object header followed
 * by id-tagged fields. createFromParcel reads the fields in whatever order they appear, fills
 * seven locals and passes them to the constructor; newArray makes typed arrays of the requested
 * size.
 */
package app.core;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.firstparty.setupwizard.SetupWizardInstrumentManagerParams;
import com.google.android.gms.wallet.shared.BuyFlowConfig;

public final class BuyFlowConfigParcelCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Fields absent from the parcel keep these defaults, so null references and false flags
        // reach the constructor unchanged.
        Account account = null;
        byte[] firstBytes = null;
        BuyFlowConfig buyFlowConfig = null;
        String text = null;
        byte[] secondBytes = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // end is the position where this object's data stops; the loop reads headers until the
        // parcel position reaches it.
        int end = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Ids 1 to 7 map to the constructor's arguments in order. A repeated id overwrites the
            // earlier value, and any other id goes to skipUnknownField before the loop continues.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    account = ParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 2:
                    firstBytes = ParcelReader.createByteArray(parcel, header);
                    break;
                case 3:
                    buyFlowConfig = ParcelReader.createParcelable(parcel, header, BuyFlowConfig.CREATOR);
                    break;
                case 4:
                    text = ParcelReader.createString(parcel, header);
                    break;
                case 5:
                    secondBytes = ParcelReader.createByteArray(parcel, header);
                    break;
                case 6:
                    firstFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 7:
                    secondFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new SetupWizardInstrumentManagerParams(account, firstBytes, buyFlowConfig, text, secondBytes, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new SetupWizardInstrumentManagerParams[size];
    }
}
