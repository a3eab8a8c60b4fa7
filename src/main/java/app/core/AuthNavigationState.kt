package app.core

/**
 * Navigation state of the authentication flow.
 *
 * @param showBack Determines whether the back button should be displayed or not.
 */
data class AuthNavigationState(
  val showBack: Boolean,
  val showPeerEntry: Boolean,
  val dismissDownward: Boolean,
)
