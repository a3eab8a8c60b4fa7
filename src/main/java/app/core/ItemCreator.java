/*
 * Factory contract that builds an Item subtype from one string argument.
 */
package app.core;

public interface ItemCreator<T extends Item> {
    T create(String savedStateHandle);
}
