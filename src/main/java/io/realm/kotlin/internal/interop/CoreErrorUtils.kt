/*
 * Turns a numeric error code and message, arriving from native code, into a Throwable.
 * coreErrorAsThrowable picks the error class that matches the code and wraps the caller's message
 * in it. It then passes that error to CoreErrorMapper, whose result is returned.
 */
package io.realm.kotlin.internal.interop

import a.CoreError0
import a.CoreError1
import a.CoreError10
import a.CoreError1000000
import a.CoreError11
import a.CoreError12
import a.CoreError13
import a.CoreError14
import a.CoreError15
import a.CoreError16
import a.CoreError17
import a.CoreError18
import a.CoreError19
import a.CoreError2
import a.CoreError20
import a.CoreError21
import a.CoreError22
import a.CoreError23
import a.CoreError24
import a.CoreError25
import a.CoreError26
import a.CoreError27
import a.CoreError28
import a.CoreError29
import a.CoreError3
import a.CoreError30
import a.CoreError31
import a.CoreError32
import a.CoreError33
import a.CoreError34
import a.CoreError35
import a.CoreError36
import a.CoreError37
import a.CoreError38
import a.CoreError39
import a.CoreError4
import a.CoreError40
import a.CoreError5
import a.CoreError6
import a.CoreError7
import a.CoreError8
import a.CoreError9
import a.CoreError
import a.CoreErrorMapper

object CoreErrorUtils {
    // Maps a native error code to its error type; unknown codes fall back to the code 1 type.
    @JvmStatic
    fun coreErrorAsThrowable(nativeValue: Int, message: String): Throwable {
        // The else branch makes the when exhaustive. Any code outside 0..40 other than 1000000
        // (for example -1 or 41) yields CoreError1 with the same message, so the incoming number
        // is lost.
        val error: CoreError = when (nativeValue) {
            // Each case is a distinct constant, so branch order has no effect. 1000000 sits apart
            // from the contiguous 0..40 run.
            1000000 -> CoreError1000000(message)
            0 -> CoreError0(message)
            1 -> CoreError1(message)
            2 -> CoreError2(message)
            3 -> CoreError3(message)
            4 -> CoreError4(message)
            5 -> CoreError5(message)
            6 -> CoreError6(message)
            7 -> CoreError7(message)
            8 -> CoreError8(message)
            9 -> CoreError9(message)
            10 -> CoreError10(message)
            11 -> CoreError11(message)
            12 -> CoreError12(message)
            13 -> CoreError13(message)
            14 -> CoreError14(message)
            15 -> CoreError15(message)
            16 -> CoreError16(message)
            17 -> CoreError17(message)
            18 -> CoreError18(message)
            19 -> CoreError19(message)
            20 -> CoreError20(message)
            21 -> CoreError21(message)
            22 -> CoreError22(message)
            23 -> CoreError23(message)
            24 -> CoreError24(message)
            25 -> CoreError25(message)
            26 -> CoreError26(message)
            27 -> CoreError27(message)
            28 -> CoreError28(message)
            29 -> CoreError29(message)
            30 -> CoreError30(message)
            31 -> CoreError31(message)
            32 -> CoreError32(message)
            33 -> CoreError33(message)
            34 -> CoreError34(message)
            35 -> CoreError35(message)
            36 -> CoreError36(message)
            37 -> CoreError37(message)
            38 -> CoreError38(message)
            39 -> CoreError39(message)
            40 -> CoreError40(message)
            else -> CoreError1(message)
        }
        // The caller receives the mapper's output rather than the CoreError itself, so the
        // returned Throwable's concrete type depends on CoreErrorMapper. Callers decide whether to
        // throw it.
        return CoreErrorMapper.toThrowable(error)
    }
}
