/*
 * Lets a FragmentManager build ChallengeProgressFragment, whose constructor takes arguments, from
 * the values stored here; any other class name goes to the default factory.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.stripe.android.stripe3ds2.transaction.SdkTransactionId
import com.stripe.android.stripe3ds2.views.ChallengeProgressFragment

class ChallengeFragmentFactory(
    private val directoryServerName: String,
    private val sdkTransactionId: SdkTransactionId,
    private val accentColor: Int?
) : FragmentFactory() {
    /**
     * The match is on the fully qualified class name, so only that exact class gets the stored
     * values.
     */
    override fun instantiate(classLoader: ClassLoader, className: String, ): Fragment {
        return when (className) {
            ChallengeProgressFragment::class.java.name -> ChallengeProgressFragment(
                directoryServerName,
                sdkTransactionId,
                accentColor
            )
            else -> super.instantiate(classLoader, className, )
        }
    }


}
