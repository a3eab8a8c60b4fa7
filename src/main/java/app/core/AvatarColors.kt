package app.core

import android.content.Context
import kotlin.random.Random

/** Background and text colours of group avatars drawn from the group's first letter. */
object AvatarColors {
    private val colors = listOf(0xFFE3EEFB to 0xFF3A7BD5, 0xFFFBEBE3 to 0xFFD5713A, 0xFFE6F5EA to 0xFF2E9E57, 0xFFF3E8FA to 0xFF8E4CC2)

    /** The background at palette [index]; -1 when there is none. */
    fun resolveAvatarBackground(index: Int, context: Context): Int = colors.getOrNull(index)?.first?.toInt() ?: -1

    /** A background picked at random, with its one-based number (0 stands for "none"). */
    fun randomAvatarBackground(context: Context): Pair<Int, Int> = Random.nextInt(colors.size).let { (it + 1) to colors[it].first.toInt() }

    fun pick(): Pair<Int, Int> = colors[Random.nextInt(colors.size)].let { it.first.toInt() to it.second.toInt() }
}

fun ThemeUtils.pickAvatarColors(context: Context): Pair<Int, Int> = AvatarColors.pick()
