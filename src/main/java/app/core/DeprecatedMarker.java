/*
 * Interface without members; its deprecation makes uses of it draw compiler warnings.
 */
package app.core;

@Deprecated
public interface DeprecatedMarker {
}
