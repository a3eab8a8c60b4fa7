/*
 * Declares an empty composer class with no members or behavior.
 */
package app.core

class AndroidGroupMessageComposer
