package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata

/**
 * Interface contains methods to transform the content template
 */
interface TemplateTransformer {
  /**
   * Returns the template bytes after transformation; the input array is the content template to
   * change.
   */
  fun transformTemplate(
    paymentMethodMetadata: PaymentMethodMetadata,
    template: ByteArray,
  ): ByteArray
}
