/*
 * Builds random 24-character lowercase hex IDs from twelve random bytes, two digits each.
 */
package com.beltelix.app.wedevotebible.model

import kotlin.random.Random

fun newObjectIdHex(): String {
    return Random.nextBytes(12).joinToString("") { byte ->
        ((byte.toInt() and 0xFF).toString(16)).padStart(2, '0')
    }
}
