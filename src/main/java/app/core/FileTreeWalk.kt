/*
 * Shortcuts that start a FileTreeWalk from a File in a chosen traversal direction.
 */
package app.core

import java.io.File

/**
 * Every call builds a new FileTreeWalk.
 */
public fun File.walk(direction: FileWalkDirection): FileTreeWalk = FileTreeWalk(this, direction)

public fun File.walkBottomUp(): FileTreeWalk = walk(direction = FileWalkDirection.BOTTOM_UP)

/**
 * Same as walk with TOP_DOWN.
 */
public fun File.walkTopDown(): FileTreeWalk = walk(direction = FileWalkDirection.TOP_DOWN)
