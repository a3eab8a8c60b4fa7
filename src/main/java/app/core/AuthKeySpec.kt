package app.core

import com.beltelix.app.wedevotebible.model.AuthKeyPurpose

/** A key the session keeps for one purpose: its alias prefix and what to do when the system invalidates it. */
internal class AuthKeySpec(val purpose: AuthKeyPurpose, val aliasPrefix: String, val onInvalidated: (String) -> Unit)
