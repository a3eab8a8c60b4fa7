/*
 * Shows a full-screen overlay inside the activity's content view, with a content container that
 * slides up from the bottom and slides back down when dismissed. The constructor inflates the
 * overlay, loads both animations and wires the clicks, in that order, because the listeners need
 * the inflated views. show adds the overlay only when no view with the outmost_container id is
 * found under the content view. dismiss plays the slide-out animation and removes the overlay in a
 * posted runnable once the animation ends. The dismissing flag blocks repeated dismiss calls while
 * the animation runs.
 */
package app.core;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.ralterix.bible.R;

public class BottomPickerView {
    public Activity activity;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public ViewGroup rootView;
    public ViewGroup decorContainer;
    public ViewGroup contentContainer;
    public boolean dismissing;
    public final FrameLayout.LayoutParams layoutParams;

    public BottomPickerView(Activity activity) {
        // The content sits at the bottom, full width and wrapping its height.
        this.layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.activity = activity;
        this.inflateViews();
        this.loadAnimations();
        this.setupListeners();
    }

    /**
     * These static accessors let the anonymous listeners below read and change the picker's
     * fields.
     */
    public static ViewGroup getDecorContainer(BottomPickerView bottomPickerView) {
        return bottomPickerView.decorContainer;
    }

    public static ViewGroup getRootView(BottomPickerView bottomPickerView) {
        return bottomPickerView.rootView;
    }

    public static void setDismissing(BottomPickerView bottomPickerView, boolean dismissing) {
        bottomPickerView.dismissing = dismissing;
    }

    public final void attachView(View view) {
        this.decorContainer.addView(view);
        this.contentContainer.startAnimation(this.slideInAnimation);
    }

    public View findChildView(int id) {
        return this.contentContainer.findViewById(id);
    }

    public void dismiss() {
        // A second dismiss during the slide-out returns here, so the animation is not restarted
        // and the overlay is not scheduled for removal twice.
        if (this.dismissing) {
            return;
        }
        this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting delays the removal until after the animation callback returns, so the
                // view tree is not changed while that callback is still running.
                BottomPickerView.getDecorContainer(BottomPickerView.this).post(new Runnable(){

                    @Override
                    public void run() {
                        BottomPickerView.getDecorContainer(BottomPickerView.this).removeView(BottomPickerView.getRootView(BottomPickerView.this));
                        // Clearing the flag only after the removal lets a later show and dismiss
                        // cycle run again.
                        BottomPickerView.setDismissing(BottomPickerView.this, false);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.contentContainer.startAnimation(this.slideOutAnimation);
        this.dismissing = true;
    }

    public void inflateViews() {
        // decorContainer is assigned inline as the inflation parent; with attachToRoot false,
        // inflate only uses it for layout parameters, and the overlay is added later in
        // attachView.
        this.rootView = (ViewGroup)LayoutInflater.from(this.activity).inflate(R.layout.layout_basepickerview, (this.decorContainer = (ViewGroup)this.activity.getWindow().getDecorView().findViewById(android.R.id.content)), false);
        // Filling the parent in both directions makes the overlay cover the whole content area, so
        // taps outside the bottom content land on rootView.
        this.rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.contentContainer = (ViewGroup)this.rootView.findViewById(R.id.content_container);
        this.contentContainer.setLayoutParams(this.layoutParams);
    }

    public boolean isShowing() {
        return this.decorContainer.findViewById(R.id.outmost_container) != null;
    }

    public void loadAnimations() {
        this.slideInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_in_bottom);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.slide_out_bottom);
    }

    public void setupListeners() {
        // Any tap on the overlay outside the content container dismisses the picker.
        this.rootView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                BottomPickerView.this.dismiss();
            }
        });
        // The empty listener makes the container clickable, so taps inside it are handled there
        // and do not fall through to rootView's dismiss listener.
        this.contentContainer.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            }
        });
    }

    public void show() {
        if (this.isShowing()) {
            return;
        }
        this.attachView(this.rootView);
    }

}
