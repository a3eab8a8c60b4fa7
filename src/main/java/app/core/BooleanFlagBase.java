/*
 * Flag whose isEnabled returns isDefaultEnabled, which is false unless a subclass overrides it.
 */
package app.core;

public abstract class BooleanFlagBase extends FlagBase {

  @Override
  public boolean isEnabled() {
    return isDefaultEnabled();
  }

  public boolean isDefaultEnabled() {
    return false;
  }

}
