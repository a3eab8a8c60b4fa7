package app.core

/**
 * 克罗地亚（HR）地址表单的字段规格
 */
object AddressFormSpec4 : AddressFieldProvider {

    /**
     * Country code for this spec; line 1 and locality are required, while line 2 and the postal
     * code may be left empty.
     */
    val countryCode = "HR" //Croatia 克洛地亚

    /**
     * 地址表单字段，每次读取时重新构建
     */
    override val addressFields: List<AddressField>
        get() = listOf(
            AddressField(AddressField2.AddressLine1, isRequired = true, options = null),
            AddressField(AddressField2.AddressLine2, isRequired = false, options = null),
            AddressField(
                AddressField2.PostalCode, isRequired = false,
                options = AddressFieldOptions(false, lookupTable = AddressComponentType.Postal)
            ),
            AddressField(
                AddressField2.Locality, isRequired = true,
                options = AddressFieldOptions(false, lookupTable = AddressComponentType.City)
            )
        )

}
