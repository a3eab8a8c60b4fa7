/*
 * Marks a type as a Scope without adding members of its own.
 */
package app.core

interface ScopeOwner : Scope
