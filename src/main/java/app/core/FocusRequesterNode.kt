/*
 * Keeps a focus requester's node collection in step with attachment: the node adds itself after
 * attaching and removes itself before detaching.
 */
package app.core

internal class FocusRequesterNode(var focusRequester: FocusRequester) :
    Node(), FocusRequesterModifierNode {

    override fun onAttach() {
        super.onAttach()
        focusRequester.focusRequesterNodes += this
    }

    override fun onDetach() {
        focusRequester.focusRequesterNodes -= this
        super.onDetach()
    }
}
