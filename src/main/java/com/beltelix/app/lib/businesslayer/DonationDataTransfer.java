/*
 * Callback contract through which donation calls hand back a donation list, a donation id or a
 * payment URL, each save method answering with an int.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;

public abstract class DonationDataTransfer {
    /** return int */
    public abstract int saveDonationEntityList (ArrayList<DonationEntity> donationEntityList);

    /** return int */
    public abstract int saveDonationId (String donationId);

    /** return int */
    public abstract int saveDonationPaymentUrl (String paymentUrl);
}
