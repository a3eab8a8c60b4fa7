/*
 * A shared singleton SpacingValues built with its no-argument constructor.
 */
package app.core

object DefaultSpacingValues : SpacingValues()
