/*
 * Final class declaring nothing, so its instances hold no state.
 */
package app.core;

public final class EmptyHolderTwo {
}
