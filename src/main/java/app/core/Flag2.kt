/*
 * A one-way flag: once markSet runs it stays true, since no member clears it.
 */
package app.core

class Flag2 {

  var set: Boolean = false
    private set

  fun markSet() { set = true }

  fun isSet(): Boolean = set
}
