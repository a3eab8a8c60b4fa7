package app.core

import android.content.Context
import kotlin.random.Random

// Background and text colours of a group avatar drawn from the group's first letter.
private val avatarColors = listOf(0xFFE3EEFB to 0xFF3A7BD5, 0xFFFBEBE3 to 0xFFD5713A, 0xFFE6F5EA to 0xFF2E9E57, 0xFFF3E8FA to 0xFF8E4CC2)

fun ThemeUtils.pickAvatarColors(context: Context): Pair<Int, Int> = avatarColors[Random.nextInt(avatarColors.size)].let { it.first.toInt() to it.second.toInt() }
