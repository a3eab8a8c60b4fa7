/*
 * Draws modifier draw nodes through one DrawScope that forwards drawing calls to a
 * CanvasDrawScope. drawNodes walks a node and its delegates to every DrawModifierNode and hands
 * each to drawNode. drawNode points the shared draw context at that node's canvas, size, density,
 * direction and layer, tracks the node in currentDrawNode, and restores everything afterwards.
 * drawContent, called from inside a node's draw, resolves against currentDrawNode to draw the next
 * draw node or the wrapped content. record keeps that node current while a graphics layer is
 * recorded.
 */
package app.core

internal class DelegatingDrawScope(
    private val drawScope: CanvasDrawScope = CanvasDrawScope(),
) : DrawScope by drawScope, ContentDrawScope {

    /**
     * Node whose draw is running; it is null outside a draw pass, which drawContent rejects.
     */
    private var currentDrawNode: DrawModifierNode? = null

    fun drawNodes(
        canvas: Canvas,
        size: Size,
        coordinator: NodeCoordinator,
        drawNode: Modifier.Node,
        layer: GraphicsLayer,
    ) {
        drawNode.forEachDrawNode { this.drawNode(canvas, size, coordinator, it, layer) }
    }

    fun drawNode(
        canvas: Canvas,
        size: Size,
        coordinator: NodeCoordinator,
        drawNode: DrawModifierNode,
        layer: GraphicsLayer,
    ) {
        // The previous node and context are saved so that a nested drawNode call, such as
        // drawContent makes, returns this scope to the outer node's state.
        val oldDrawNode = currentDrawNode
        currentDrawNode = drawNode

        val oldDrawScopeDensity = drawContext.density
        val oldDrawScopeLayoutDirection = drawContext.layoutDirection
        val oldDrawScopeCanvas = drawContext.canvas
        val oldDrawScopeSize = drawContext.size
        val oldDrawScopeGraphicsLayer = drawContext.graphicsLayer

        drawContext.density = coordinator
        drawContext.layoutDirection = coordinator.layoutDirection
        drawContext.canvas = canvas
        drawContext.size = size
        drawContext.graphicsLayer = layer

        // save and restore confine the node's transforms and clips to its own draw.
        canvas.save()
        try {
            drawNode.draw(this)
        } finally {
            canvas.restore()

            drawContext.density = oldDrawScopeDensity
            drawContext.layoutDirection = oldDrawScopeLayoutDirection
            drawContext.canvas = oldDrawScopeCanvas
            drawContext.size = oldDrawScopeSize
            drawContext.graphicsLayer = oldDrawScopeGraphicsLayer
        }

        currentDrawNode = oldDrawNode
    }

    fun DrawModifierNode.drawNodeWithCoordinator(
        canvas: Canvas,
        layer: GraphicsLayer,
    ) {
        // The size comes from the draw coordinator's measured size, and drawing goes through that
        // layout node's own scope.
        val coordinator = coordinatorFor(Nodes.Draw)
        val size = coordinator.measuredSize.toSize()
        coordinator.layoutNode.drawScope.drawNode(canvas, size, coordinator, this, layer)
    }

    /**
     * Visits this node and, for DelegatingNodes that include the draw kind, their delegates that
     * include it, without recursion.
     */
    private inline fun Modifier.Node.forEachDrawNode(
        action: (DrawModifierNode) -> Unit,
    ) {
        val mask = Nodes.Draw
        var child: Modifier.Node? = this
        var stack: NodeVector<Modifier.Node>? = null
        while (child != null) {
            if (child is DrawModifierNode) action(child)
            else if (child.kindSet and mask != 0 && child is DelegatingNode) {
                var iterator: Modifier.Node? = child.child
                var depth = 0
                while (iterator != null) {
                    if (iterator.kindSet and mask != 0) {
                        depth++
                        if (depth == 1) {
                            child = iterator
                        } else {
                            if (stack == null) stack = NodeVector(arrayOfNulls<Modifier.Node>(16), 0)
                            if (child != null) {
                                stack.add(child)
                                child = null
                            }
                            stack.add(iterator)
                        }
                    }
                    iterator = iterator.next
                }
                if (depth == 1) continue
            }
            child = stack.popOrNull()
        }
    }

    override fun drawContent() = drawContext.canvas.run {
        val currentDrawNodeLocal = currentDrawNode
        checkPrecondition(currentDrawNodeLocal != null) {
            "Attempting to drawContent for a `null` node. This usually means that a call to " +
                "ContentDrawScope#drawContent() has been captured inside a lambda, and is being " +
                "invoked outside of the draw pass. Capturing the scope this way is unsupported - " +
                "if you are trying to record drawContent with graphicsLayer.record(), make sure " +
                "you are using the GraphicsLayer#record function within DrawScope, instead of the " +
                "member function on GraphicsLayer."
        }
        // When another draw node follows, it and its delegates draw on this canvas and layer
        // through drawNodeWithCoordinator.
        val firstDrawNode = currentDrawNodeLocal.findNextDrawNode()
        if (firstDrawNode != null) {
            firstDrawNode.forEachDrawNode { it.drawNodeWithCoordinator(this, drawContext.graphicsLayer) }
        } else {
            var coordinator = currentDrawNodeLocal.coordinatorFor(Nodes.Draw)
            // When the current node is this coordinator's innermost node, drawing moves on to the
            // wrapped coordinator, which must exist.
            if (coordinator.innerCoordinator === currentDrawNodeLocal.node) {
                coordinator = coordinator.wrapped!!
            }
            coordinator.drawAt(this, drawContext.graphicsLayer)
        }
    }

    override fun GraphicsLayer.record(size: IntSize, block: DrawScope.() -> Unit) {
        // The node that is current when record is called is captured, so drawContent inside block
        // still resolves against it.
        val oldDrawNode = currentDrawNode
        this.record(this@DelegatingDrawScope, this@DelegatingDrawScope.layoutDirection, size) {
            val oldDrawNode2 = currentDrawNode
            currentDrawNode = oldDrawNode
            try {
                val oldDrawScopeDensity = this@DelegatingDrawScope.drawContext.density
                val oldDrawScopeLayoutDirection = this@DelegatingDrawScope.drawContext.layoutDirection
                val oldDrawScopeCanvas = this@DelegatingDrawScope.drawContext.canvas
                val oldDrawScopeSize = this@DelegatingDrawScope.drawContext.size
                val oldDrawScopeGraphicsLayer = this@DelegatingDrawScope.drawContext.graphicsLayer

                // The recording scope's density, direction, canvas, size and layer are copied in
                // because block runs on this scope, so its drawing lands in the layer.
                this@DelegatingDrawScope.drawContext.density = this.drawContext.density
                this@DelegatingDrawScope.drawContext.layoutDirection = this.drawContext.layoutDirection
                this@DelegatingDrawScope.drawContext.canvas = this.drawContext.canvas
                this@DelegatingDrawScope.drawContext.size = this.drawContext.size
                this@DelegatingDrawScope.drawContext.graphicsLayer = this.drawContext.graphicsLayer

                val canvas = drawContext.canvas
                canvas.save()
                try {
                    this@DelegatingDrawScope.block()
                } finally {
                    canvas.restore()
                    this@DelegatingDrawScope.drawContext.density = oldDrawScopeDensity
                    this@DelegatingDrawScope.drawContext.layoutDirection = oldDrawScopeLayoutDirection
                    this@DelegatingDrawScope.drawContext.canvas = oldDrawScopeCanvas
                    this@DelegatingDrawScope.drawContext.size = oldDrawScopeSize
                    this@DelegatingDrawScope.drawContext.graphicsLayer = oldDrawScopeGraphicsLayer
                }
            } finally {
                // Restores whichever node was current when the recorded lambda ran.
                currentDrawNode = oldDrawNode2
            }
        }
    }
}
