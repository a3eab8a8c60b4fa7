/*
 * Abstract callback whose single method receives an int result for a subclass to store.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class BraintreePaymentDataTransfer {
    public abstract void saveData(final int resultReturned);
}
