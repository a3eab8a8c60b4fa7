/*
 * Wraps a StripeRepository as a StripeDataSource, with an empty companion object.
 */
package app.core

class StripeRepositoryHolder(val stripeRepository: StripeRepository) : StripeDataSource {
    companion object
}
