package app.core;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentCardRecognitionIntentRequest;
import com.google.android.gms.wallet.PaymentCardRecognitionIntentResponse;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;

/**
 * Client for wallet payment requests.
 */
public class PaymentClient extends ServiceApi<WalletService.Options> {

  public PaymentClient(Context context, WalletService.Options options) {
    super(context, WalletService.API, options, ServiceApi.Settings.DEFAULT);
  }

  /**
   * Requests an intent for recognizing a payment card.
   *
   * @param request the card recognition request.
   */
  public Task<PaymentCardRecognitionIntentResponse> recognizePaymentCard(
      PaymentCardRecognitionIntentRequest request) {
    // Card recognition is gated on its feature flag; the method key is passed through unchanged.
    return doRead(ApiCall.builder().run(new CardRecognitionCall(request)).setFeatures(WalletFeatures.CARD_RECOGNITION).setMethodKey(23716).build());
  }

  /**
   * Determines if the user is ready to make payments.
   */
  public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
    // No feature is required here, unlike the other two calls.
    return doRead(ApiCall.builder().setMethodKey(23705).run(new ReadyToPayCall(request)).build());
  }

  /**
   * Loads the payment data for the given request.
   */
  public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
    // Sent as a write call, unlike the two read calls above.
    return doWrite(ApiCall.builder().run(new PaymentDataCall(request)).setFeatures(WalletFeatures.PAYMENT_DATA).setMethodKey(23707).build());
  }
}
