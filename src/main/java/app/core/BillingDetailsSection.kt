/*
 * Builds the billing form elements from the given flags and the optional CountryRequirement.
 * createElements picks exactly one layout: the full address form, the compact automatic-address
 * form, a lone country field, or an empty list. The properties below are set once at construction,
 * and a present requirement overrides both country lists and the initial values. The full form
 * reads countryCodes, while the compact form reads billingCountryCodes.
 */
package app.core

import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.ui.core.R
import com.stripe.android.uicore.elements.AddressInputMode
import com.stripe.android.uicore.elements.FormFieldId
import com.stripe.android.uicore.elements.a_2
import com.stripe.android.uicore.elements.i
import com.stripe.android.uicore.elements.k0
import com.stripe.android.uicore.elements.p
import com.stripe.android.uicore.elements.q
import com.stripe.android.uicore.elements.t

/**
 * A section that collects the billing address if required.
 */
class BillingDetailsSection(
    val arguments: com.stripe.android.lpmfoundations.paymentmethod.c.a_2,
    val supportsAutoTaxAddress: Boolean,
    val requireBillingAddress: Boolean,
    val fallbackCountryCodes: Set<String>,
    val countryRequirement: CountryRequirement?,
) {
    /**
     * When there is no requirement, or its initialValues returns null, arguments.j() is used
     * unchanged.
     */
    val initialValues = countryRequirement?.initialValues(arguments.j())
        ?: arguments.j()

    val countryCodes = countryRequirement?.countryCodes() ?: fallbackCountryCodes

    /**
     * This differs from countryCodes only in its fallback, so without a requirement the compact
     * and full forms can offer different country sets.
     */
    val billingCountryCodes = countryRequirement?.countryCodes() ?: arguments.c().j()

    /**
     * The branch order decides the layout. For example, with requireBillingAddress false and the
     * automatic-collection conditions met, the result is the compact form; if any of those
     * conditions fails but countryRequirement is set, the result is a one-element list holding the
     * country field.
     */
    fun createElements(): List<FormElement> = when {
        requireBillingAddress -> buildFullForm()
        shouldCollectAutomaticAddress() -> buildCompactForm()
        countryRequirement != null -> listOf(buildCountryForm(countryRequirement))
        else -> emptyList()
    }

    fun buildFullForm(): List<FormElement> {
        // The toggle exists only if the map from arguments.t() holds exactly "true" or "false"
        // under FormFieldId.y(). A missing key or a value such as "True" gives null, and
        // listOfNotNull then leaves the toggle out.
        val billingAddressToggle = arguments.t()?.get(FormFieldId.y())
            ?.toBooleanStrictOrNull()?.let { isBillingAddress ->
            BillingAddressToggleElement(FormFieldId.y(), BillingAddressToggle(isBillingAddress))
        }

        // Uses i with the autocomplete defaults when arguments.a() is non-null, and otherwise a_2
        // in NoAutocomplete mode; both keep the country field shown.
        val addressElement = arguments.a()?.let { autocompleteDefaults ->
            i(
                id = FormFieldId.d(),
                initialValues = initialValues,
                supportedCountries = countryCodes,
                initialAddressInput = billingAddressToggle,
                initialValuesMap = arguments.t(),
                autocompleteDefaults = autocompleteDefaults,
                hideCountry = false,
            )
        } ?: a_2(
            id = FormFieldId.d(),
            initialValues = initialValues,
            addressInputMode = AddressInputMode.NoAutocomplete(),
            supportedCountries = countryCodes,
            initialAddressInput = billingAddressToggle,
            initialValuesMap = arguments.t(),
            hideCountry = false,
        )

        return listOfNotNull(
            k0.f.a(addressElement, resolvableString(R.string.stripe_billing_details)),
            billingAddressToggle
        )
    }

    fun buildCompactForm(): List<FormElement> {
        val countryElement = arguments.t()?.get(FormFieldId.y())
            ?.toBooleanStrictOrNull()?.let { isBillingAddress ->
            BillingAddressToggleElement(FormFieldId.y(), BillingAddressToggle(isBillingAddress))
        }

        // Passes arguments.a() as is, even when it is null, and limits the fields to
        // defaultAddressFields().
        val countryAddressElement = CompactAddressElement(
            id = FormFieldId.d(),
            initialValues = initialValues,
            supportedCountries = billingCountryCodes,
            autocompleteAddressInformation = arguments.a(),
            initialAddressInput = countryElement,
            initialValuesMap = arguments.t(),
            fieldsMode = AddressFieldsMode.Custom(defaultAddressFields()),
        )

        return listOfNotNull(k0.f.c(countryAddressElement), countryElement)
    }

    fun buildCountryForm(requirement: CountryRequirement): FormElement {
        return k0.f.c(
            q(
                FormFieldId.m(),
                t(
                    p(requirement.countryCodes()),
                    requirement.initialCountryCode(),
                ),
            )
        )
    }

    /**
     * All four terms must hold; the last one keeps this false whenever the full form applies.
     */
    fun shouldCollectAutomaticAddress() =
        supportsAutoTaxAddress &&
            arguments.c().g() == PaymentSheet.BillingDetailsCollectionConfiguration.a_2.Automatic &&
            arguments.q() &&
            !requireBillingAddress
}
