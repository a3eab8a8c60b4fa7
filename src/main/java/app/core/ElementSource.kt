/*
 * Element source that can reset itself or merge in an overwriting element.
 */
package app.core

interface ElementSource<S> : ContextElement<S> {
    fun reset(): ElementSource<S>

    fun plus(overwritingElement: ElementContext.Element): ElementContext
}
