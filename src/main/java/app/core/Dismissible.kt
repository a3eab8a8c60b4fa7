/*
 * A tig that can also be told to dismiss itself.
 */
package app.core

import app.core.tig

public interface Dismissible : tig {
    public fun dismiss()
}
