/*
 * Declares donation and payment operations and binds them to a native implementation: Braintree
 * checkout and client token, Stripe payment intents, ephemeral keys, donations and source status,
 * donation lists, ids, payment URLs and exchange rates. Every operation except
 * getDonationOptionEntity returns void and takes a callback object. Their results therefore come
 * back through DonationDataTransfer, PaymentDataTransfer, RateDataTransfer or
 * BraintreePaymentDataTransfer instead of return values. The nested proxy holds the native handle,
 * forwards each call with it, and frees the native object once, on destroy or on finalization.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.concurrent.atomic.AtomicBoolean;

/** C++ implementation for interface DonationBl. */
public abstract class DonationBl {
    /** return void */
    public abstract void checkoutBraintreePayment (String clientNonce, String payload, BraintreePaymentDataTransfer callback);

    /**
     * return DonationOptionEntity
     */
    public abstract DonationOptionEntity getDonationOptionEntity (String countryCode);

    /** return void */
    public abstract void getBraintreeClientToken (PaymentDataTransfer callback);

    /** return void */
    public abstract void getCustomerPaymentIntent (boolean isWenDaoPay, String paymentMethod, String payload, PaymentDataTransfer callback);

    /** return void */
    public abstract void getDonationEntityList (DonationDataTransfer callback);

    /** return void */
    public abstract void getDonationId (float amount, String currency, DonationDataTransfer callback);

    /** return void */
    public abstract void getDonationPaymentUrl (float amount, String currency, DonationDataTransfer callback);

    /** return void */
    public abstract void getDonationPaymentUrlByDonationid (String donationId, DonationDataTransfer callback);

    /** return void */
    public abstract void getExchangeRate (String fromCurrency, String toCurrency, RateDataTransfer callback);

    /** return void */
    public abstract void getStripeDonation (String donationId, String amount, String currency, PaymentDataTransfer callback);

    /** return void */
    public abstract void getStripeEphemeralKey (boolean isCreate, PaymentDataTransfer callback);

    /** return void */
    public abstract void getStripePaymentIntent (boolean isWenDaoPay, String paymentMethod, String payload, PaymentDataTransfer callback);

    /** return void */
    public abstract void getStripeSourceStatus (String sourceId, PaymentDataTransfer callback);

    /**
     * Native factory taking a Platform. The instance is built through JNI, and nothing here says
     * which subclass it is.
     */
    public static native DonationBl create(Platform platform);

    /**
     * Wraps one native object. Each override forwards its arguments plus nativeRef to a private
     * native method of the same name with a native_ prefix.
     */
    public static final class CppProxy extends DonationBl
    {
        /**
         * Handle passed as the first argument of every native call. It never changes after
         * construction.
         */
        private final long nativeRef;
        /**
         * Starts false and is set true by the first destroy, so the native object is released only
         * once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle, so no proxy can exist without a native object behind it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // The atomic swap lets only the first of several destroy calls, concurrent ones
            // included, reach nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws Throwable
        {
            // Lets the garbage collector release the native object if destroy was never called. If
            // destroy already ran, the guard makes this a no-op.
            destroy();
            super.finalize();
        }

        @Override
        public void checkoutBraintreePayment(String clientNonce, String payload, BraintreePaymentDataTransfer callback)
        {
            // The nonce, payload and callback go to native code as given. This method neither
            // validates them nor waits for an outcome.
            native_checkoutBraintreePayment(this.nativeRef, clientNonce, payload, callback);
        }
        private native void native_checkoutBraintreePayment(long _nativeRef, String clientNonce, String payload, BraintreePaymentDataTransfer callback);

        @Override
        public DonationOptionEntity getDonationOptionEntity(String countryCode)
        {
            // The only call in this class that returns a value directly. The country code is
            // passed through without any null or format check.
            return native_getDonationOptionEntity(this.nativeRef, countryCode);
        }
        private native DonationOptionEntity native_getDonationOptionEntity(long _nativeRef, String countryCode);

        @Override
        public void getBraintreeClientToken(PaymentDataTransfer callback)
        {
            native_getBraintreeClientToken(this.nativeRef, callback);
        }
        private native void native_getBraintreeClientToken(long _nativeRef, PaymentDataTransfer callback);

        @Override
        public void getCustomerPaymentIntent(boolean isWenDaoPay, String paymentMethod, String payload, PaymentDataTransfer callback)
        {
            native_getCustomerPaymentIntent(this.nativeRef, isWenDaoPay, paymentMethod, payload, callback);
        }
        private native void native_getCustomerPaymentIntent(long _nativeRef, boolean isWenDaoPay, String paymentMethod, String payload, PaymentDataTransfer callback);

        @Override
        public void getDonationEntityList(DonationDataTransfer callback)
        {
            native_getDonationEntityList(this.nativeRef, callback);
        }
        private native void native_getDonationEntityList(long _nativeRef, DonationDataTransfer callback);

        @Override
        public void getDonationId(float amount, String currency, DonationDataTransfer callback)
        {
            // amount is a float, so a value such as 10.1 reaches native code as the nearest float
            // rather than exactly 10.1.
            native_getDonationId(this.nativeRef, amount, currency, callback);
        }
        private native void native_getDonationId(long _nativeRef, float amount, String currency, DonationDataTransfer callback);

        @Override
        public void getDonationPaymentUrl(float amount, String currency, DonationDataTransfer callback)
        {
            // Same arguments as getDonationId but a different native entry point. Its result
            // arrives through the callback, which declares saveDonationPaymentUrl for a URL.
            native_getDonationPaymentUrl(this.nativeRef, amount, currency, callback);
        }
        private native void native_getDonationPaymentUrl(long _nativeRef, float amount, String currency, DonationDataTransfer callback);

        @Override
        public void getDonationPaymentUrlByDonationid(String donationId, DonationDataTransfer callback)
        {
            native_getDonationPaymentUrlByDonationid(this.nativeRef, donationId, callback);
        }
        private native void native_getDonationPaymentUrlByDonationid(long _nativeRef, String donationId, DonationDataTransfer callback);

        @Override
        public void getExchangeRate(String fromCurrency, String toUsdCurrency, RateDataTransfer callback)
        {
            // The second argument is named toUsdCurrency here and toCurrency in the abstract
            // declaration. It is forwarded by position either way.
            native_getExchangeRate(this.nativeRef, fromCurrency, toUsdCurrency, callback);
        }
        private native void native_getExchangeRate(long _nativeRef, String fromCurrency, String toUsdCurrency, RateDataTransfer callback);

        @Override
        public void getStripeDonation(String description, String amount, String currency, PaymentDataTransfer callback)
        {
            // Forwarded by position: the first String is whatever the caller passed as the
            // abstract donationId. Unlike getDonationId, amount travels as a String here, so no
            // float conversion happens in Java.
            native_getStripeDonation(this.nativeRef, description, amount, currency, callback);
        }
        private native void native_getStripeDonation(long _nativeRef, String description, String amount, String currency, PaymentDataTransfer callback);

        @Override
        public void getStripeEphemeralKey(boolean isCreate, PaymentDataTransfer callback)
        {
            // The isCreate flag is passed as is. What true or false selects is decided natively.
            native_getStripeEphemeralKey(this.nativeRef, isCreate, callback);
        }
        private native void native_getStripeEphemeralKey(long _nativeRef, boolean isCreate, PaymentDataTransfer callback);

        @Override
        public void getStripePaymentIntent(boolean isWenDaoPay, String paymentMethod, String payload, PaymentDataTransfer callback)
        {
            // Shares its signature with getCustomerPaymentIntent but calls a separate native
            // method, so the two cannot be swapped.
            native_getStripePaymentIntent(this.nativeRef, isWenDaoPay, paymentMethod, payload, callback);
        }
        private native void native_getStripePaymentIntent(long _nativeRef, boolean isWenDaoPay, String paymentMethod, String payload, PaymentDataTransfer callback);

        @Override
        public void getStripeSourceStatus(String sourceId, PaymentDataTransfer callback)
        {
            native_getStripeSourceStatus(this.nativeRef, sourceId, callback);
        }
        private native void native_getStripeSourceStatus(long _nativeRef, String sourceId, PaymentDataTransfer callback);
    }
}
