/*
 * Keeps an overlay's visibility, eight navigation targets, two callbacks and insets as plain
 * mutable properties with no logic; callers assign them directly.
 */
package app.core

/** Default mutable implementation of [OverlayController]. */
public class ScreenStateHolder : OverlayController {

  /**
   * A new holder starts out visible.
   */
  public override var visible: Boolean = true
  public override var next: NavigationTarget = NavigationTarget.Default
  public override var previous: NavigationTarget = NavigationTarget.Default
  public override var up: NavigationTarget = NavigationTarget.Default
  public override var down: NavigationTarget = NavigationTarget.Default
  public override var left: NavigationTarget = NavigationTarget.Default
  public override var right: NavigationTarget = NavigationTarget.Default
  public override var start: NavigationTarget = NavigationTarget.Default
  public override var end: NavigationTarget = NavigationTarget.Default
  /**
   * Both callbacks default to no-ops, so invoking them before assignment does nothing.
   */
  public override var stateCallback: Function1<NavigationScope, Unit> = {}
  public override var eventCallback: Function1<NavigationScope, Unit> = {}
  /**
   * Insets start from the interface's shared default.
   */
  public override var insets: Rect2 = OverlayController.defaultInsets
}
