/*
 * Stores one PaymentDataRequest and, when accept runs, casts its untyped arguments and forwards
 * the request and completion source to the client's loadPaymentData.
 */
package app.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wallet.PaymentDataRequest;

public final class PaymentDataRequestConsumer implements RemoteCall {
    public final PaymentDataRequest request;

    public PaymentDataRequestConsumer(PaymentDataRequest paymentDataRequest) {
        request = paymentDataRequest;
    }

    @Override
    public final void accept(Object client, Object taskCompletionSource) {
        // Arguments of any other type make these casts throw ClassCastException before the client
        // is called.
        PaymentsServiceClient phoneServiceClient = (PaymentsServiceClient) client;
        TaskCompletionSource taskCompletionSource2 = (TaskCompletionSource) taskCompletionSource;
        PaymentDataRequest paymentDataRequest = request;

        phoneServiceClient.loadPaymentData(paymentDataRequest, taskCompletionSource2);
    }
}
