package app.core

/**
 * uniqueId is assigned per construction and is left out of equals and hashCode. Two vectors with
 * the same content are equal even though their ids differ.
 */
class ImageVector(
    val name: String,
    val defaultWidth: Dp,
    val defaultHeight: Dp,
    val viewportWidth: Float,
    val viewportHeight: Float,
    val root: VectorGroup,
    val tintColor: Color,
    val tintBlendMode: BlendMode,
    val autoMirror: Boolean,
    internal val uniqueId: Int = nextId()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ImageVector) return false

        return name == other.name && defaultWidth == other.defaultWidth &&
                defaultHeight == other.defaultHeight &&
                viewportWidth == other.viewportWidth &&
                viewportHeight == other.viewportHeight && root == other.root &&
                tintColor == other.tintColor &&
                tintBlendMode == other.tintBlendMode &&
                autoMirror == other.autoMirror
    }

    /**
     * Uses exactly the fields compared in equals, so equal vectors always hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + defaultWidth.hashCode()
        result = 31 * result + defaultHeight.hashCode()
        result = 31 * result + viewportWidth.hashCode()
        result = 31 * result + viewportHeight.hashCode()
        result = 31 * result + root.hashCode()
        result = 31 * result + tintColor.hashCode()
        result = 31 * result + tintBlendMode.hashCode()
        result = 31 * result + autoMirror.hashCode()
        return result
    }

    /**
     * Single-use builder that collects groups and paths into a tree of vector nodes
     */
    class Builder(
        private val name: String = "",
        private val defaultWidth: Dp,
        private val defaultHeight: Dp,
        private val viewportWidth: Float,
        private val viewportHeight: Float,
        private val tintColor: Color = Color.Unspecified,
        private val tintBlendMode: BlendMode = BlendMode.Companion.Modulate,
        private val autoMirror: Boolean = false
    ) {
        /**
         * Set only at the end of build; after that every builder method throws
         * IllegalStateException.
         */
        private var consumed = false
        private val root = GroupNode()
        /**
         * The root is the bottom of the stack. build closes groups only while more than one
         * remains, so build itself never pops the root.
         */
        private val stack = arrayListOf(root)

        class GroupNode(
            var name: String = "",
            var rotate: Float = 0f,
            var pivotX: Float = 0f,
            var pivotY: Float = 0f,
            var scaleX: Float = 1f,
            var scaleY: Float = 1f,
            var translationX: Float = 0f,
            var translationY: Float = 0f,
            var clipPathData: List<PathNode> = EmptyPath,
            var children: MutableList<VectorNode> = ArrayList()
        )

        /**
         * Add a path with the given pathData among other properties to the current group
         *
         * @param pathData List of PathNodes which comprise the path to be drawn
         * @param pathFillType [PathFillType] to be used when filling the path
         * @param name Name of the path
         * @param fill [Brush] used to fill the path, or null
         * @param fillAlpha Opacity to draw fill with
         * @param stroke [Brush] used to stroke the path, or null
         * @param strokeAlpha Opacity to draw stroke with
         * @param strokeLineWidth Width of the stroke
         * @param strokeLineCap [StrokeCap] configuration to use for the stroke
         * @param strokeLineJoin [StrokeJoin] configuration to use for the stroke
         * @param strokeLineMiter Miter threshold of the stroke
         * @param trimPathStart Fraction of the path clipped from the start
         * @param trimPathEnd Fraction of the path clipped from the end
         * @param trimPathOffset Shift of the trimmed part of the path
         */
        fun addPath(
            pathData: List<PathNode>,
            pathFillType: PathFillType,
            name: String,
            fill: Brush?,
            fillAlpha: Float,
            stroke: Brush?,
            strokeAlpha: Float,
            strokeLineWidth: Float,
            strokeLineCap: StrokeCap,
            strokeLineJoin: StrokeJoin,
            strokeLineMiter: Float,
            trimPathStart: Float,
            trimPathEnd: Float,
            trimPathOffset: Float
        ): Builder = apply {
            // The path goes into the innermost group that is still open, or into the root when
            // none is.
            checkNotConsumed()
            peekGroup().children.add(
                VectorPath(
                    name = name,
                    pathData = pathData,
                    pathFillType = pathFillType,
                    fill = fill,
                    fillAlpha = fillAlpha,
                    stroke = stroke,
                    strokeAlpha = strokeAlpha,
                    strokeLineWidth = strokeLineWidth,
                    strokeLineCap = strokeLineCap,
                    strokeLineJoin = strokeLineJoin,
                    strokeLineMiter = strokeLineMiter,
                    trimPathStart = trimPathStart,
                    trimPathEnd = trimPathEnd,
                    trimPathOffset = trimPathOffset
                )
            )
        }

        /**
         * Add a group with the given name and transformation properties
         *
         * @param name String identifier of the group, empty by default
         * @param rotate Degrees to rotate the content of this group
         * @param pivotX X coordinate of the center of rotation for the contents of this group
         * @param pivotY Y coordinate of the center of rotation for the contents of this group
         * @param scaleX Value to multiply the X coordinate of the path data for this group
         * @param scaleY Value to multiply the Y coordinate of the path data for this group
         * @param translationX Value to offset the rendered content horizontally
         * @param translationY Value to offset the rendered content vertically
         * @param clipPathData List of PathNodes used to clip the content of this group.
         * Default is [EmptyPath].
         */
        fun addGroup(
            name: String = "",
            rotate: Float = 0f,
            pivotX: Float = 0f,
            pivotY: Float = 0f,
            scaleX: Float = 1f,
            scaleY: Float = 1f,
            translationX: Float = 0f,
            translationY: Float = 0f,
            clipPathData: List<PathNode> = EmptyPath
        ): Builder = apply {
            checkNotConsumed()
            // The new group is only pushed here; it is attached to its parent when closeGroup pops
            // it.
            stack +=
                GroupNode(
                    name = name,
                    rotate = rotate,
                    pivotX = pivotX,
                    pivotY = pivotY,
                    scaleX = scaleX,
                    scaleY = scaleY,
                    translationX = translationX,
                    translationY = translationY,
                    clipPathData = clipPathData
                )
        }

        /**
         * Terminate construction of [ImageVector] given the previous operations provided by the
         * parent builder
         *
         * @return The resulting [ImageVector]
         */
        fun build(): ImageVector {
            checkNotConsumed()

            // Close any groups that are still open
            while (stack.size > 1) {
                // Closing from the innermost group outward attaches each nested group to its
                // parent, so the root ends up holding the whole tree.
                closeGroup()
            }

            val imageVector = ImageVector(
                name = name,
                defaultWidth = defaultWidth,
                defaultHeight = defaultHeight,
                viewportWidth = viewportWidth,
                viewportHeight = viewportHeight,
                root = root.toVectorNode(),
                tintColor = tintColor,
                tintBlendMode = tintBlendMode,
                autoMirror = autoMirror
            )
            // Mark this builder as consumed for subsequent calls
            consumed = true
            return imageVector
        }

        /**
         * Close the current group and add it as a child to its parent
         *
         * @return this ImageVector.Builder for chaining calls
         */
        fun closeGroup(): Builder = apply {
            // Precondition: a group opened by addGroup is still open. With only the root left, the
            // root is removed and stack.last() then throws NoSuchElementException.
            checkNotConsumed()
            // Remove the last group and add it as a child to the previous group
            val group = stack.removeAt(stack.lastIndex)

            val groupNode = group.toVectorNode()

            // Add this group as a child to its parent
            peekGroup().children.add(groupNode)
        }

        /**
         * Helper function to throw an exception when this Builder is already consumed.
         */
        private fun checkNotConsumed() {
            check(!consumed) {
                "ImageVector.Builder is single use, create a new instance to create a new" +
                    " ImageVector"
            }
        }

        /**
         * @return The group at the top of the stack for the builder. [addPath] and [closeGroup]
         * add their nodes as children to it
         */
        private fun peekGroup(): GroupNode = stack.last()

        private fun GroupNode.toVectorNode(): VectorGroup =
            VectorGroup(
                name = name,
                rotate = rotate,
                pivotX = pivotX,
                pivotY = pivotY,
                scaleX = scaleX,
                scaleY = scaleY,
                translationX = translationX,
                translationY = translationY,
                clipPathData = clipPathData,
                children = children
            )
    }

    companion object {
        private var idCounter = 0
        /**
         * The companion object itself serves as the monitor for the counter.
         */
        private val lock: Any = this
        /**
         * The lock keeps concurrent constructions from receiving the same id. Ids start at 0
         * because the post-increment returns the old value, and after Int.MAX_VALUE they wrap to
         * negative numbers.
         */
        internal fun nextId(): Int = synchronized(lock) {
            idCounter++
        }
    }
}
