package app.core

import java.time.ZoneId

/**
 * The primary constructor accepts any zoneId. Only the secondary constructor derives it from
 * offset.
 */
@SerializeWith(with = FixedOffsetZoneSerializer::class)
class FixedOffsetZone(
    /**
     * The UTC offset represented by this [FixedOffsetZone].
     */
    val offset: UtcOffset,
    zoneId: ZoneId,
) : LocalTimeZone(zoneId) {
    /**
     * Creates a zone whose id is taken from [offset].
     */
    constructor(offset: UtcOffset) : this(offset, offset.toZoneId())

    public companion object {
        /**
         * Returns the [FixedOffsetZone] serializer.
         */
        public fun serializer(): KSerializer<FixedOffsetZone> = FixedOffsetZoneSerializer
    }
}
