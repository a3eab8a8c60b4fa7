/*
 * Interface that adds no members beyond those inherited from InitComponent.
 */
package app.core;

public interface ComponentExtension extends InitComponent {
}
