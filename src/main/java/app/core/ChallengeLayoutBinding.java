/*
 * Wraps a challenge screen whose root is a ScrollView and holds its three zone views (brand,
 * challenge, information) as final fields. bind looks up each zone by resource id in that fixed
 * order. If any zone is absent it throws a NullPointerException naming the resource of the first
 * missing id; getRoot hands back the scroll view.
 */
package app.core;

import android.view.View;
import android.widget.ScrollView;

import com.stripe.android.stripe3ds2.R;
import com.stripe.android.stripe3ds2.views.BrandZoneView;
import com.stripe.android.stripe3ds2.views.ChallengeZoneView;
import com.stripe.android.stripe3ds2.views.InformationZoneView;

public final class ChallengeLayoutBinding implements RootBinding {
    public final BrandZoneView brandZoneView;

    public final ChallengeZoneView challengeZoneView;

    public final InformationZoneView informationZoneView;

    public final ScrollView scrollView;

    public ChallengeLayoutBinding(
            ScrollView scrollView,
            BrandZoneView brandZoneView,
            ChallengeZoneView challengeZoneView,
            InformationZoneView informationZoneView) {
        this.scrollView = scrollView;
        this.brandZoneView = brandZoneView;
        this.challengeZoneView = challengeZoneView;
        this.informationZoneView = informationZoneView;
    }

    @Override
    public ScrollView getRoot() {
        return scrollView;
    }

    /**
     * The root is cast to ScrollView only after all three zones are found, so a root of any other
     * type fails with ClassCastException rather than the missing-view error.
     */
    public static ChallengeLayoutBinding bind(View view) {
        int brandZoneId = R.id.ca_brand_zone;
        BrandZoneView brandZoneView = ViewFinder.findChildView(view, brandZoneId);
        if (brandZoneView != null) {

            int challengeZoneId = R.id.ca_challenge_zone;
            ChallengeZoneView challengeZoneView = ViewFinder.findChildView(view, challengeZoneId);
            if (challengeZoneView != null) {

                int informationZoneId = R.id.ca_information_zone;
                InformationZoneView informationZoneView = ViewFinder.findChildView(view, informationZoneId);
                if (informationZoneView != null) {

                    return new ChallengeLayoutBinding(
                            (ScrollView) view,
                            brandZoneView,
                            challengeZoneView,
                            informationZoneView);
                }
                // brandZoneId is reused to hold whichever id failed, so the single error path
                // below serves all three cases; for example, if brand and challenge are found but
                // information is not, the message names ca_information_zone.
                brandZoneId = informationZoneId;
            } else {
                brandZoneId = challengeZoneId;
            }
        }
        String missingId = view.getResources().getResourceName(brandZoneId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
