/*
 * Pairs a screen with the inModal flag. Its equals, hashCode and toString are written by hand, and
 * each of them uses both fields.
 */
package app.core

import unnamed.FinancialConnectionsGenericInfoScreen

internal class GenericScreenState(public val screen: FinancialConnectionsGenericInfoScreen, public val inModal: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GenericScreenState) {
            return false
        }
        if (this.screen != other.screen) {
            return false
        }
        return this.inModal == other.inModal
    }

    /**
     * Combines both fields with the usual multiplier of 31, so instances that are equal under
     * equals always hash alike.
     */
    override fun hashCode(): Int {
        var result = this.screen.hashCode()
        result = 31 * result + this.inModal.hashCode()
        return result
    }

    public override fun toString(): String {
        return "GenericScreenState(screen=" + this.screen + ", inModal=" + this.inModal + ")"
    }
}
