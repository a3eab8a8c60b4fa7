/*
 * Internal ScopeException whose fixed message says rememberCoroutineScope left the composition.
 */
package app.core

internal class CoroutineScopeLeftException :
  ScopeException("rememberCoroutineScope left the composition")
