/*
 * Holds typed references to the views of the Stripe multiline card widget: the card brand view,
 * the number, expiry, CVC and postal code fields with their input layouts, and the second-row
 * layout. inflate attaches the layout to parent and then binds against parent itself, so the
 * returned root is the parent. bind looks up each view by id in a fixed order and builds a binding
 * only when all eleven views are found. At the first view it cannot find, bind throws a
 * NullPointerException that carries the resource name of the missing id.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.stripe.android.R;
import com.stripe.android.view.CardBrandView;
import com.stripe.android.view.CardNumberEditText;
import com.stripe.android.view.CardNumberTextInputLayout;
import com.stripe.android.view.CvcEditText;
import com.stripe.android.view.ExpiryDateEditText;
import com.stripe.android.view.PostalCodeEditText;

public final class CardMultilineWidgetBinding implements RootBinding {
  public final CardBrandView cardBrandView;

  public final FrameLayout cardNumberContainer;

  public final CardNumberTextInputLayout cardNumberInputLayout;

  public final CardNumberEditText cardNumberEditText;

  public final TextInputLayout cvcInputLayout;

  public final CvcEditText cvcEditText;

  public final TextInputLayout expiryInputLayout;

  public final ExpiryDateEditText expiryDateEditText;

  public final TextInputLayout postalCodeInputLayout;

  public final PostalCodeEditText postalCodeEditText;

  public final LinearLayout secondRowLayout;

  /**
   * This is the view bind searched in; after inflate it is the parent passed in, not a separate
   * inflated root.
   */
  public final View rootView;

  public CardMultilineWidgetBinding(
     View rootView,
    CardBrandView cardBrandView,
    FrameLayout cardNumberContainer,
    CardNumberEditText cardNumberEditText,
    CvcEditText cvcEditText,
    ExpiryDateEditText expiryDateEditText,
    PostalCodeEditText postalCodeEditText,
    LinearLayout secondRowLayout,
    CardNumberTextInputLayout cardNumberInputLayout,
    TextInputLayout cvcInputLayout,
    TextInputLayout expiryInputLayout,
    TextInputLayout postalCodeInputLayout) {
    this.rootView = rootView;
    this.cardBrandView = cardBrandView;
    this.cardNumberContainer = cardNumberContainer;
    this.cardNumberEditText = cardNumberEditText;
    this.cvcEditText = cvcEditText;
    this.expiryDateEditText = expiryDateEditText;
    this.postalCodeEditText = postalCodeEditText;
    this.secondRowLayout = secondRowLayout;
    this.cardNumberInputLayout = cardNumberInputLayout;
    this.cvcInputLayout = cvcInputLayout;
    this.expiryInputLayout = expiryInputLayout;
    this.postalCodeInputLayout = postalCodeInputLayout;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static CardMultilineWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // parent is required because the layout is attached to it and bind searches inside it; a null
    // parent throws NullPointerException with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The two-argument inflate attaches the inflated views to the non-null parent.
    inflater.inflate(R.layout.stripe_card_multiline_widget, parent);
    return bind(parent);
  }

  public static CardMultilineWidgetBinding bind(View rootView) {
    // id always holds the id currently being looked up, so after a break it identifies the view
    // that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, skipping the
    // remaining lookups.
    missingId: {
      id = R.id.card_brand_view;
      CardBrandView cardBrandView = ViewFinder.findChildViewById(rootView, id);
      if (cardBrandView == null) {
        break missingId;
      }

      id = R.id.card_number_input_container;
      FrameLayout cardNumberContainer = ViewFinder.findChildViewById(rootView, id);
      if (cardNumberContainer == null) {
        break missingId;
      }

      id = R.id.et_card_number;
      CardNumberEditText cardNumberEditText = ViewFinder.findChildViewById(rootView, id);
      if (cardNumberEditText == null) {
        break missingId;
      }

      id = R.id.et_cvc;
      CvcEditText cvcEditText = ViewFinder.findChildViewById(rootView, id);
      if (cvcEditText == null) {
        break missingId;
      }

      id = R.id.et_expiry;
      ExpiryDateEditText expiryDateEditText = ViewFinder.findChildViewById(rootView, id);
      if (expiryDateEditText == null) {
        break missingId;
      }

      id = R.id.et_postal_code;
      PostalCodeEditText postalCodeEditText = ViewFinder.findChildViewById(rootView, id);
      if (postalCodeEditText == null) {
        break missingId;
      }

      id = R.id.second_row_layout;
      LinearLayout secondRowLayout = ViewFinder.findChildViewById(rootView, id);
      if (secondRowLayout == null) {
        break missingId;
      }

      id = R.id.tl_card_number;
      CardNumberTextInputLayout cardNumberInputLayout = ViewFinder.findChildViewById(rootView, id);
      if (cardNumberInputLayout == null) {
        break missingId;
      }

      id = R.id.tl_cvc;
      TextInputLayout cvcInputLayout = ViewFinder.findChildViewById(rootView, id);
      if (cvcInputLayout == null) {
        break missingId;
      }

      id = R.id.tl_expiry;
      TextInputLayout expiryInputLayout = ViewFinder.findChildViewById(rootView, id);
      if (expiryInputLayout == null) {
        break missingId;
      }

      id = R.id.tl_postal_code;
      TextInputLayout postalCodeInputLayout = ViewFinder.findChildViewById(rootView, id);
      if (postalCodeInputLayout == null) {
        break missingId;
      }

      // This line is reached only when all eleven lookups returned a view.
      return new CardMultilineWidgetBinding(rootView, cardBrandView, cardNumberContainer,
          cardNumberEditText, cvcEditText, expiryDateEditText, postalCodeEditText, secondRowLayout,
          cardNumberInputLayout, cvcInputLayout, expiryInputLayout, postalCodeInputLayout);
    }
    // Converts the int id into its resource name for the message; for example, if et_cvc is
    // absent, id still holds R.id.et_cvc and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
