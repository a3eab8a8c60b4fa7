/*
 * Binds the two image views of the stripe_brand_zone_view layout. bind looks each one up by id
 * under a root view and throws a NullPointerException naming the first missing id. inflate adds
 * the layout to a parent and binds that parent as the root.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.stripe.android.stripe3ds2.R;

public final class BrandZoneBinding implements RootBinding {
  public final View rootView;

  public final ImageView issuerImage;

  public final ImageView paymentSystemImage;

  public BrandZoneBinding(View rootView, ImageView issuerImage,
      ImageView paymentSystemImage) {
    this.rootView = rootView;
    this.issuerImage = issuerImage;
    this.paymentSystemImage = paymentSystemImage;
  }

  public static BrandZoneBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that was not found,
    // skipping the return.
    missingId: {
      id = R.id.issuer_image;
      ImageView issuerImage = ViewFinder.find(rootView, id);
      if (issuerImage == null) {
        break missingId;
      }

      id = R.id.payment_system_image;
      ImageView paymentSystemImage = ViewFinder.find(rootView, id);
      if (paymentSystemImage == null) {
        break missingId;
      }

      return new BrandZoneBinding((View) rootView, issuerImage, paymentSystemImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static BrandZoneBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) { throw new NullPointerException("parent"); }
    // The layout is inflated straight into parent, so parent itself becomes the bound root.
    inflater.inflate(R.layout.stripe_brand_zone_view, parent);
    return bind(parent);
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
