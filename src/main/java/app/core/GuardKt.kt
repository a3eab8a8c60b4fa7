/*
 * When the provider is enabled, calls invalidate on whatever NodeCoordinator.requireFor returns
 * for this node.
 */
package app.core

fun GuardedNode.applyIfEnabled()
{
	if (provider.isEnabled())
	{
		NodeCoordinator.requireFor(this, MaskHelper.identity(1)).invalidate()
	}
}
