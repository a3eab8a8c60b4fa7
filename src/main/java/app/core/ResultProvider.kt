/*
 * Requires implementers to expose stateFlow, an ix7 of Interaction.
 */
package app.core

import app.core.ix7

interface ResultProvider {
    val stateFlow: ix7<Interaction>
}
