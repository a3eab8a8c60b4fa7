package app.core

import app.core.wzj

/**
 * Callers that omit isSingleTop get single-top launches, since it defaults to true.
 */
interface NavigationController {

  val navigationEvents: wzj<NavigationEvent>

  /**
   * Attempts to navigate to [route].
   *
   * @param popUpTo optional configuration describing destinations to pop before proceeding with the navigation.
   * If equal to `null`, no popping of back stack happens.
   * @param isSingleTop whether to launch the destination as single top.
   */
  fun tryNavigateTo(route: String, popUpTo: PopUpToOptions? = null, isSingleTop: Boolean = true)

  fun navigateUp()

}
