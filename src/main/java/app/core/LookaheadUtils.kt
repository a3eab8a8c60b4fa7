package app.core

import app.core.epb
import app.core.foc

/**
 * Walks up the node tree while the parent has a lookahead root and returns the lookahead
 * delegate of the outer coordinator of the node reached.
 */
internal fun findLookaheadRoot(
    lookaheadCoordinator: foc,
): foc {
    var rootOwner: epb = lookaheadCoordinator.k2()
    // Stops at the first node whose parent has no lookahead root.
    while (rootOwner.C0()?.n0() != null) {
        val lookaheadRoot = rootOwner.C0()?.n0()!!
        rootOwner = if (lookaheadRoot.Z0()) {
            rootOwner.C0()!!
        } else {
            rootOwner.C0()!!.n0()!!
        }
    }
    // Throws if the reached coordinator has no lookahead delegate.
    return rootOwner.y0().W2()!!
}
