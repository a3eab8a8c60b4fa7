package unnamed

import com.stripe.android.model.ConsumerSession

/**
 * Returns [ConsumerSession.M] with every `*` replaced by a bullet (`•`).
 */
fun ConsumerSession.maskEmail(): String =
    M().replace("*", "•")
