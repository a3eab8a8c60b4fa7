/*
 * Wraps a replaceable callback that takes a BlockScope and returns nothing.
 */
package app.core

class BlockHolder(var block: (BlockScope) -> Unit)
