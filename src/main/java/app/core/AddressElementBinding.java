/*
 * Holds typed references to the views of an address entry form: a country picker, seven
 * StripeEditText fields and seven TextInputLayout views. bind looks each view up under a given
 * view by resource id, in a fixed order, and returns a binding only when all fifteen are found.
 * Otherwise it throws a NullPointerException naming the first id that was missing. inflate adds
 * the stripe_address_widget layout to a parent and then binds that parent, so the parent becomes
 * the root. All fields are final, so a binding never changes once it is built.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputLayout;
import com.stripe.android.R;
import com.stripe.android.view.CountryTextInputLayout;
import com.stripe.android.view.StripeEditText;

public final class AddressElementBinding implements RootBinding {

    /**
     * The view the lookups were made under. For a binding made by inflate, this is the parent that
     * was passed in, not a view created by the inflater.
     */
    public final View root;
    public final CountryTextInputLayout countryLayout;
    /**
     * Each field matches the id of the same role in bind. For example, phoneField comes from
     * et_phone_number_aaw and phoneLayout from tl_phone_number_aaw.
     */
    public final StripeEditText addressLineOneField;
    public final StripeEditText addressLineTwoField;
    public final StripeEditText cityField;
    public final StripeEditText nameField;
    public final StripeEditText phoneField;
    public final StripeEditText postalCodeField;
    public final StripeEditText stateField;
    public final TextInputLayout addressLineOneLayout;
    public final TextInputLayout addressLineTwoLayout;
    public final TextInputLayout cityLayout;
    public final TextInputLayout nameLayout;
    public final TextInputLayout phoneLayout;
    public final TextInputLayout postalCodeLayout;
    public final TextInputLayout stateLayout;

    /**
     * Arguments are assigned by position only. The seven StripeEditText parameters share one type,
     * as do the seven TextInputLayout ones, so swapping two arguments still compiles but binds,
     * say, cityField to the name view. bind passes both groups in the order line one, line two,
     * city, name, phone, postal code, state.
     */
    public AddressElementBinding(View view, CountryTextInputLayout countryTextInputLayout, StripeEditText stripeEditText, StripeEditText stripeEditText2, StripeEditText stripeEditText3, StripeEditText stripeEditText4, StripeEditText stripeEditText5, StripeEditText stripeEditText6, StripeEditText stripeEditText7, TextInputLayout textInputLayout, TextInputLayout textInputLayout2, TextInputLayout textInputLayout3, TextInputLayout textInputLayout4, TextInputLayout textInputLayout5, TextInputLayout textInputLayout6, TextInputLayout textInputLayout7) {
        this.root = view;
        this.countryLayout = countryTextInputLayout;
        this.addressLineOneField = stripeEditText;
        this.addressLineTwoField = stripeEditText2;
        this.cityField = stripeEditText3;
        this.nameField = stripeEditText4;
        this.phoneField = stripeEditText5;
        this.postalCodeField = stripeEditText6;
        this.stateField = stripeEditText7;
        this.addressLineOneLayout = textInputLayout;
        this.addressLineTwoLayout = textInputLayout2;
        this.cityLayout = textInputLayout3;
        this.nameLayout = textInputLayout4;
        this.phoneLayout = textInputLayout5;
        this.postalCodeLayout = textInputLayout6;
        this.stateLayout = textInputLayout7;
    }

    /**
     * Each lookup runs only when every earlier one succeeded, so a call reports at most one
     * missing view: the first in this order. A view found under an id but of another class fails
     * with a ClassCastException at the cast, not with the NullPointerException below.
     */
    public static AddressElementBinding bind(View view) {
        // Each lookup passes i itself, so the id searched for and the id reported on failure
        // cannot drift apart.
        int i = R.id.country_autocomplete_aaw;
        CountryTextInputLayout countryTextInputLayout = (CountryTextInputLayout) ViewFinder.findChildViewById(view, i);
        // A null from findChildViewById is treated as the view being absent.
        if (countryTextInputLayout != null) {
            i = R.id.et_address_line_one_aaw;
            StripeEditText stripeEditText = (StripeEditText) ViewFinder.findChildViewById(view, i);
            if (stripeEditText != null) {
                i = R.id.et_address_line_two_aaw;
                StripeEditText stripeEditText2 = (StripeEditText) ViewFinder.findChildViewById(view, i);
                if (stripeEditText2 != null) {
                    i = R.id.et_city_aaw;
                    // Example: if et_city_aaw is absent, the country lookup and both address-line
                    // lookups succeed. The city lookup then yields null, and control falls out of
                    // every enclosing if. The message then reads like "Missing required view with
                    // ID: …:id/et_city_aaw".
                    StripeEditText stripeEditText3 = (StripeEditText) ViewFinder.findChildViewById(view, i);
                    if (stripeEditText3 != null) {
                        i = R.id.et_name_aaw;
                        StripeEditText stripeEditText4 = (StripeEditText) ViewFinder.findChildViewById(view, i);
                        if (stripeEditText4 != null) {
                            i = R.id.et_phone_number_aaw;
                            StripeEditText stripeEditText5 = (StripeEditText) ViewFinder.findChildViewById(view, i);
                            if (stripeEditText5 != null) {
                                i = R.id.et_postal_code_aaw;
                                StripeEditText stripeEditText6 = (StripeEditText) ViewFinder.findChildViewById(view, i);
                                if (stripeEditText6 != null) {
                                    i = R.id.et_state_aaw;
                                    StripeEditText stripeEditText7 = (StripeEditText) ViewFinder.findChildViewById(view, i);
                                    if (stripeEditText7 != null) {
                                        i = R.id.tl_address_line1_aaw;
                                        TextInputLayout textInputLayout = (TextInputLayout) ViewFinder.findChildViewById(view, i);
                                        if (textInputLayout != null) {
                                            i = R.id.tl_address_line2_aaw;
                                            TextInputLayout textInputLayout2 = (TextInputLayout) ViewFinder.findChildViewById(view, i);
                                            if (textInputLayout2 != null) {
                                                i = R.id.tl_city_aaw;
                                                TextInputLayout textInputLayout3 = (TextInputLayout) ViewFinder.findChildViewById(view, i);
                                                if (textInputLayout3 != null) {
                                                    i = R.id.tl_name_aaw;
                                                    TextInputLayout textInputLayout4 = (TextInputLayout) ViewFinder.findChildViewById(view, i);
                                                    if (textInputLayout4 != null) {
                                                        i = R.id.tl_phone_number_aaw;
                                                        TextInputLayout textInputLayout5 = (TextInputLayout) ViewFinder.findChildViewById(view, i);
                                                        if (textInputLayout5 != null) {
                                                            i = R.id.tl_postal_code_aaw;
                                                            TextInputLayout textInputLayout6 = (TextInputLayout) ViewFinder.findChildViewById(view, i);
                                                            if (textInputLayout6 != null) {
                                                                i = R.id.tl_state_aaw;
                                                                TextInputLayout textInputLayout7 = (TextInputLayout) ViewFinder.findChildViewById(view, i);
                                                                if (textInputLayout7 != null) {
                                                                    return new AddressElementBinding(view, countryTextInputLayout, stripeEditText, stripeEditText2, stripeEditText3, stripeEditText4, stripeEditText5, stripeEditText6, stripeEditText7, textInputLayout, textInputLayout2, textInputLayout3, textInputLayout4, textInputLayout5, textInputLayout6, textInputLayout7);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // i still holds the id of the first view that was not found
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * The parent is required because the layout's views are added to viewGroup and bind then
     * starts from viewGroup. A null parent fails fast with the message "parent" before anything is
     * inflated.
     */
    public static AddressElementBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (viewGroup == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
        // that root, which is why bind can find them under viewGroup.
        layoutInflater.inflate(R.layout.stripe_address_widget, viewGroup);
        return bind(viewGroup);
    }

    @Override // app.core.RootBinding
    public final View getRoot() {
        return this.root;
    }
}
