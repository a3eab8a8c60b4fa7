/*
 * Builds and checks TextUnit values that pack a unit type into the high bits and a float's raw
 * bits into the low 32 bits. The sp and em extensions and packFloat all create values through
 * pack. Arithmetic such as lerp first calls checkOperands so that both units are specified and
 * match.
 */
package app.core

internal fun packFloat(value: Float, type: TextUnitType): TextUnit =
    pack(type.value, value)

@Suppress("NOTHING_TO_INLINE")
internal inline fun checkSpecified(value: TextUnit) {
    // A rawType of 0 marks an unspecified unit, which cannot take part in operations.
    if (value.rawType == 0L) {
        throwOperationError("Cannot perform operation for Unspecified type.")
    }
}

internal fun checkOperands(value1: TextUnit, value2: TextUnit) {
    if (value1.rawType == 0L || value2.rawType == 0L) {
        throwOperationError("Cannot perform operation for Unspecified type.")
    }
    // Mixed units, such as sp with em, are rejected.
    if (value1.type != value2.type) {
        throwOperationError(
            "Cannot perform operation for ${value1.type} and ${value2.type}"
        )
    }
}

// Raw unit types: 4294967296L (1 shl 32) is sp, 8589934592L (2 shl 32) is em.
val Double.sp: TextUnit
    get() = pack(4294967296L, this.toFloat())

/**
 * Int and Double are converted to Float before their bits are packed, so Doubles lose precision.
 */
val Int.sp: TextUnit
    get() = pack(4294967296L, this.toFloat())

val Float.em: TextUnit
    get() = pack(8589934592L, this)

val Int.em: TextUnit
    get() = pack(8589934592L, this.toFloat())

val Double.em: TextUnit
    get() = pack(8589934592L, this.toFloat())

val Float.sp: TextUnit
    get() = pack(4294967296L, this)

/**
 * The result keeps start's raw type, which checkOperands has already ensured matches stop's.
 */
fun lerp(start: TextUnit, stop: TextUnit, fraction: Float): TextUnit {
    checkOperands(start, stop)
    return pack(
        start.rawType,
        lerp(
            start = start.value,
            stop = stop.value,
            fraction = fraction
        )
    )
}

/**
 * Packs the unit type (high bits) and the raw float bits (low 32 bits) into a single value.
 */
internal fun pack(unitType: Long, value: Float): TextUnit =
    TextUnit(unitType or (value.toRawBits().toLong() and 0xFFFFFFFFL))
