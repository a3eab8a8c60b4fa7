/*
 * Converts between data records and mutable state holders in both directions, and flattens an
 * event into a single payload. Each pair of functions maps fields by matching slots, so a round
 * trip through a builder and back returns the same values. The field names on the two sides
 * differ, so only these functions fix the pairing.
 */
package app.core

internal fun AppInfoData.toAddressBuilder(): FeedDetailState = FeedDetailState().apply {
    firstText = this@toAddressBuilder.appVersion
    secondText = this@toAddressBuilder.bundleId
    thirdText = this@toAddressBuilder.sdkVersion
}

internal fun FeedDetailState.toAddressData(): AppInfoData = AppInfoData(
    appVersion = this.firstText,
    bundleId = this.secondText,
    sdkVersion = this.thirdText,
)

internal fun DeviceInfoData.toShippingBuilder(): AddressFormState = AddressFormState().apply {
    name = this@toShippingBuilder.deviceId
    line1 = this@toShippingBuilder.localeCode
    line2 = this@toShippingBuilder.localeCountry
    city = this@toShippingBuilder.localeLanguage
    state = this@toShippingBuilder.make
    postalCode = this@toShippingBuilder.model
    country = this@toShippingBuilder.platformName
    phone = this@toShippingBuilder.platformVersion
    email = this@toShippingBuilder.timezone
}

internal fun AddressFormState.toShippingData(): DeviceInfoData = DeviceInfoData(
    deviceId = name,
    localeCode = line1,
    localeCountry = line2,
    localeLanguage = city,
    make = state,
    model = postalCode,
    platformName = country,
    platformVersion = phone,
    timezone = email,
)

/**
 * Any nested part that is null is replaced by a record of empty strings, so the payload always has
 * every field. In the item map, a later duplicate key overwrites an earlier one.
 */
internal fun Event.toPaymentData(): EventPayload {
    val itemMap = items.associate { it.key to it.value }
    val deviceInfo = plan?.toShippingData() ?: DeviceInfoData("", "", "", "", "", "", "", "", "")
    val appInfo = owner?.toAddressData() ?: AppInfoData("", "", "")
    val location = progress?.toLocationData() ?: LocationData("", "", "", "", "")
    val label = schedule?.toLabelData() ?: LabelData("", "")
    // Arguments follow EventPayload's constructor order, in which the device fields are split
    // around note and footer.
    return EventPayload(
        title,
        subtitle,
        description,
        itemMap,
        deviceInfo.deviceId,
        note,
        footer,
        deviceInfo.localeCode,
        deviceInfo.localeCountry,
        deviceInfo.localeLanguage,
        deviceInfo.make,
        deviceInfo.model,
        deviceInfo.platformName,
        deviceInfo.platformVersion,
        deviceInfo.timezone,
        appInfo.appVersion,
        appInfo.bundleId,
        appInfo.sdkVersion,
        location.latitude,
        location.longitude,
        location.city,
        location.region,
        location.ip,
        label.imeComposing,
        label.content,
    )
}

internal fun GeoInfo.toGeoPoint(): Location = Location().apply {
    ip = this@toGeoPoint.ip
    region = this@toGeoPoint.region
    city = this@toGeoPoint.city
    // Coordinates are read as "lat,lng", and any part that is not a number becomes 0.0; for
    // example, "12.5,abc" gives 12.5 and 0.0.
    val coordinates = this@toGeoPoint.coordinates.split(",").map { it.toDoubleOrNull() ?: 0.0 }
    latitude = coordinates[0]
    longitude = coordinates[1]
}

/**
 * Coordinates are turned into strings with Double.toString, so a 0.0 value becomes "0.0" and not
 * an empty string.
 */
internal fun Location.toLocationData(): LocationData =
    LocationData(latitude.toString(), longitude.toString(), city, region, ip)

internal fun LabelData.toLabelBuilder(): TextState = TextState().apply {
    composingText = this@toLabelBuilder.imeComposing
    text = this@toLabelBuilder.content
}

internal fun TextState.toLabelData(): LabelData = LabelData(
    imeComposing = this.composingText,
    content = this.text,
)
