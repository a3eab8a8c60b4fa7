/*
 * Callbacks for a Stripe Link activity: a result, a cancellation or a dismissal.
 */
package app.core

import com.stripe.android.link.LinkActivityResult

interface LinkResultListener {
    fun onResult(result: LinkActivityResult)

    fun onCancel()

    fun onDismiss()
}
