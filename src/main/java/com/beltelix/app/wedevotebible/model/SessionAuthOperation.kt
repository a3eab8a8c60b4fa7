/*
 * Pairs an operation id with its kind, and toString renders both fields.
 */
package com.beltelix.app.wedevotebible.model

class SessionAuthOperation(
    val id: String,
    val kind: SessionAuthOperationKind
) {
    override fun toString(): String {
        return "SessionAuthOperation(id=$id, kind=$kind)"
    }
}
