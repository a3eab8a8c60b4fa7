/*
 * Tree node contract exposing its node type, optional parent, child nodes and leaf flag.
 */
package app.core

interface TreeNode : NodeBase {
    val type: NodeType
    val parent: TreeNode?
    val children: List<TreeNode>
    val isLeaf: Boolean
}
