/*
 * Declares an interface that adds no members of its own to ContentSourceBase.
 */
package app.core

interface ContentSource2 : ContentSourceBase
