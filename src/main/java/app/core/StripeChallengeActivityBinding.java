/*
 * Binds the challenge activity layout: a FrameLayout root holding a fragment container. bind looks
 * up the container by id and wraps the root and container. The inflate overloads inflate the
 * layout and then delegate to bind.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import com.stripe.android.stripe3ds2.R;

public final class StripeChallengeActivityBinding implements RootBinding {
    public final FrameLayout rootView;
    public final FragmentContainerView fragmentContainer;

    public StripeChallengeActivityBinding(FrameLayout frameLayout, FragmentContainerView fragmentContainerView) {
        this.rootView = frameLayout;
        this.fragmentContainer = fragmentContainerView;
    }

    public static StripeChallengeActivityBinding bind(View view) {
        int i = R.id.fragment_container;
        FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewFinder.findChildViewById(view, i);
        if (fragmentContainerView != null) {
            return new StripeChallengeActivityBinding((FrameLayout) view, fragmentContainerView);
        }
        // A missing container fails with an exception that names the resource id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static StripeChallengeActivityBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * The layout is always inflated unattached, then added to viewGroup only when z is true, so
     * viewGroup must be non-null in that case. The single-argument overload passes no parent and
     * no attach.
     */
    public static StripeChallengeActivityBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.stripe_challenge_activity, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
