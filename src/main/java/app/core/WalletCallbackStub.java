/*
 * Receives Google Play services wallet callbacks over Binder and turns each incoming transaction
 * into a call on one WalletCallbackListener method. The constructor hands the callback interface
 * descriptor to the base class. zza switches on the transaction code, reads that code's arguments
 * from the parcel in a fixed order, calls zzc.zze on the parcel and then dispatches. Subclasses
 * supply the listener methods. Handled codes return true and any other code returns false.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.wallet.zzb;
import com.google.android.gms.internal.wallet.zzc;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.PaymentCardRecognitionIntentResponse;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentMetadata;
import com.google.android.gms.wallet.WebPaymentData;
import com.google.android.gms.wallet.button.GetInstrumentAvailabilityResponse;
import com.google.android.gms.wallet.firstparty.GetBuyFlowInitializationTokenResponse;
import com.google.android.gms.wallet.firstparty.GetClientTokenResponse;
import com.google.android.gms.wallet.firstparty.SetUpBiometricAuthenticationKeysResponse;
import com.google.android.gms.wallet.firstparty.WarmUpUiProcessResponse;
import com.google.android.gms.wallet.firstparty.saveinstrument.GetSaveInstrumentDetailsResponse;

public abstract class WalletCallbackStub extends zzb implements WalletCallbackListener {
    public WalletCallbackStub() {
        super("com.google.android.gms.wallet.internal.IWalletServiceCallbacks");
    }

    /**
     * Final, so subclasses can change only the listener methods, not the dispatch; reply and flags
     * are never used, so nothing is written back to the caller.
     */
    @Override
    public final boolean zza(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // Values must be read in exactly the order the sender wrote them, since reading one
            // out of turn shifts every later value. Code 1 carries an int, a MaskedWallet and a
            // Bundle.
            case 1: {
                int readInt = parcel.readInt();
                // Each typed value is built from the parcel with its class's CREATOR, so the cast
                // matches the type just read.
                MaskedWallet maskedWallet = (MaskedWallet) zzc.zzb(parcel, MaskedWallet.CREATOR);
                Bundle bundle = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                // Called after the last read and before the listener call in every case, so the
                // parcel is fully handled before any callback code runs.
                zzc.zze(parcel);
                onMaskedWalletLoaded(readInt, maskedWallet, bundle);
                return true;
            }
            // Same layout as code 1, with a FullWallet in place of the MaskedWallet.
            case 2: {
                int readInt2 = parcel.readInt();
                FullWallet fullWallet = (FullWallet) zzc.zzb(parcel, FullWallet.CREATOR);
                Bundle bundle2 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onFullWalletLoaded(readInt2, fullWallet, bundle2);
                return true;
            }
            // Codes 3 and 6 share one layout (an int, a boolean and a Bundle) but go to different
            // listener methods.
            case 3: {
                int readInt3 = parcel.readInt();
                boolean flag = zzc.zza(parcel);
                Bundle bundle3 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onFlagResult(readInt3, flag, bundle3);
                return true;
            }
            // Codes 4 and 18 carry only an int and a Bundle and differ only in the method they
            // call.
            case 4: {
                int readInt4 = parcel.readInt();
                Bundle bundle4 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onCodeResult(readInt4, bundle4);
                return true;
            }
            case 6: {
                int readInt5 = parcel.readInt();
                boolean flag = zzc.zza(parcel);
                Bundle bundle5 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onSecondFlagResult(readInt5, flag, bundle5);
                return true;
            }
            // From code 7 on, each result starts with a Status; most follow it with a typed
            // response and a Bundle.
            case 7: {
                Status status = (Status) zzc.zzb(parcel, Status.CREATOR);
                GetBuyFlowInitializationTokenResponse response = (GetBuyFlowInitializationTokenResponse) zzc.zzb(parcel, GetBuyFlowInitializationTokenResponse.CREATOR);
                Bundle bundle6 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onBuyFlowInitializationTokenLoaded(status, response, bundle6);
                return true;
            }
            // Codes 8, 11 and 13 carry only a Status and a Bundle, each going to its own listener
            // method.
            case 8: {
                Status status2 = (Status) zzc.zzb(parcel, Status.CREATOR);
                Bundle bundle7 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onStatusResult(status2, bundle7);
                return true;
            }
            // Like the status-only codes, but with a boolean read between the Status and the
            // Bundle.
            case 9: {
                Status status3 = (Status) zzc.zzb(parcel, Status.CREATOR);
                boolean flag2 = zzc.zza(parcel);
                Bundle bundle8 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onStatusFlagResult(status3, flag2, bundle8);
                return true;
            }
            // Codes 10, 12, 14 and 15 to 17 and 19 to 21 all follow the Status, response, Bundle
            // layout, changing only the response type and the listener method.
            case 10: {
                Status status4 = (Status) zzc.zzb(parcel, Status.CREATOR);
                GetClientTokenResponse response2 = (GetClientTokenResponse) zzc.zzb(parcel, GetClientTokenResponse.CREATOR);
                Bundle bundle9 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onClientTokenLoaded(status4, response2, bundle9);
                return true;
            }
            case 11: {
                Status status5 = (Status) zzc.zzb(parcel, Status.CREATOR);
                Bundle bundle10 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onSecondStatusResult(status5, bundle10);
                return true;
            }
            case 12: {
                Status status6 = (Status) zzc.zzb(parcel, Status.CREATOR);
                WebPaymentData webPaymentData = (WebPaymentData) zzc.zzb(parcel, WebPaymentData.CREATOR);
                Bundle bundle11 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onWebPaymentDataLoaded(status6, webPaymentData, bundle11);
                return true;
            }
            case 13: {
                Status status7 = (Status) zzc.zzb(parcel, Status.CREATOR);
                Bundle bundle12 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onThirdStatusResult(status7, bundle12);
                return true;
            }
            case 14: {
                Status status8 = (Status) zzc.zzb(parcel, Status.CREATOR);
                PaymentData paymentData = (PaymentData) zzc.zzb(parcel, PaymentData.CREATOR);
                Bundle bundle13 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onPaymentDataLoaded(status8, paymentData, bundle13);
                return true;
            }
            case 15: {
                Status status9 = (Status) zzc.zzb(parcel, Status.CREATOR);
                GetSaveInstrumentDetailsResponse response3 = (GetSaveInstrumentDetailsResponse) zzc.zzb(parcel, GetSaveInstrumentDetailsResponse.CREATOR);
                Bundle bundle14 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onSaveInstrumentDetailsLoaded(status9, response3, bundle14);
                return true;
            }
            case 16: {
                Status status10 = (Status) zzc.zzb(parcel, Status.CREATOR);
                SetUpBiometricAuthenticationKeysResponse response4 = (SetUpBiometricAuthenticationKeysResponse) zzc.zzb(parcel, SetUpBiometricAuthenticationKeysResponse.CREATOR);
                Bundle bundle15 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onBiometricAuthenticationKeysSetUp(status10, response4, bundle15);
                return true;
            }
            case 17: {
                Status status11 = (Status) zzc.zzb(parcel, Status.CREATOR);
                WarmUpUiProcessResponse response5 = (WarmUpUiProcessResponse) zzc.zzb(parcel, WarmUpUiProcessResponse.CREATOR);
                Bundle bundle16 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onUiProcessWarmedUp(status11, response5, bundle16);
                return true;
            }
            case 18: {
                int readInt6 = parcel.readInt();
                Bundle bundle17 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onSecondCodeResult(readInt6, bundle17);
                return true;
            }
            case 19: {
                Status status12 = (Status) zzc.zzb(parcel, Status.CREATOR);
                PaymentCardRecognitionIntentResponse response6 = (PaymentCardRecognitionIntentResponse) zzc.zzb(parcel, PaymentCardRecognitionIntentResponse.CREATOR);
                Bundle bundle18 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onPaymentCardRecognitionIntentLoaded(status12, response6, bundle18);
                return true;
            }
            case 20: {
                Status status13 = (Status) zzc.zzb(parcel, Status.CREATOR);
                GetInstrumentAvailabilityResponse response7 = (GetInstrumentAvailabilityResponse) zzc.zzb(parcel, GetInstrumentAvailabilityResponse.CREATOR);
                Bundle bundle19 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onInstrumentAvailabilityLoaded(status13, response7, bundle19);
                return true;
            }
            case 21: {
                Status status14 = (Status) zzc.zzb(parcel, Status.CREATOR);
                PaymentMetadata paymentMetadata = (PaymentMetadata) zzc.zzb(parcel, PaymentMetadata.CREATOR);
                Bundle bundle20 = (Bundle) zzc.zzb(parcel, Bundle.CREATOR);
                zzc.zze(parcel);
                onPaymentMetadataLoaded(status14, paymentMetadata, bundle20);
                return true;
            }
            // Code 5 and every other code without a case return false without reading the parcel.
            default:
                return false;
        }
    }
}
