package app.core

@Poko
class CustomerPermissions(
    val removePaymentMethod: PaymentMethodRemoval,
    val canRemoveLastPaymentMethod: Boolean,
    val canUpdateCardExpiryAndBillingDetails: Boolean,
) {
    /**
     * True only for Full or Partial. Any other PaymentMethodRemoval value means removal is not
     * allowed.
     */
    val canRemovePaymentMethod: Boolean
        /**
         * Whether the removal permission allows removing payment methods, fully or partially.
         */
        get() = removePaymentMethod == PaymentMethodRemoval.Full ||
            removePaymentMethod == PaymentMethodRemoval.Partial
}
