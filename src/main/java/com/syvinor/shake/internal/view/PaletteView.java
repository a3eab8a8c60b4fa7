/*
 * Horizontal color picker row: one equally weighted swatch per palette color, plus a final slot
 * that holds a centered close icon. setPaletteColors rebuilds every child view and the show and
 * hide animators, so it must run before showPalette or hidePalette. Tapping a swatch plays its
 * select animation and deselects the previous swatch. It then reports the color to the
 * PaletteListener and plays the hide animation. The show animation slides and fades the swatches
 * in while rotating the close icon. selectedIndex is the selection state shared by the click
 * handlers, the animators and setSelectedIndex; -1 means nothing is selected.
 */
package com.syvinor.shake.internal.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.ui.base.view.ShakeIconView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaletteView extends LinearLayout {

    /**
     * Icon edge in pixels, converted from 20 dp; it sizes the close icon's layout params.
     */
    private final int iconSize = (int) DimensionUtils.dpToPx(getContext(), 20f);
    /**
     * Swatch size in pixels, converted from 56 dp. It is used only as the distance each swatch
     * slides in the show animation.
     */
    private final int swatchSize = (int) DimensionUtils.dpToPx(getContext(), 56f);

    private List<Integer> paletteColors;
    private List<ColorSwatchView> swatches;
    private ImageView closeButton;
    private Animator showAnimator;
    private Animator hideAnimator;
    private Animator selectedAnimator;
    /**
     * Indexes both paletteColors and swatches, which buildViews keeps the same length; -1 means no
     * selection.
     */
    private int selectedIndex;

    private PaletteListener paletteListener;

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    public PaletteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initState();
    }

    public PaletteView(Context context) {
        super(context);
        initState();
    }

    /**
     * Every constructor calls this. The lists start empty, so updatePadding and buildViews work
     * before any colors are set.
     */
    private void initState() {
        paletteColors = new ArrayList<>();
        swatches = new ArrayList<>();
        selectedIndex = -1;

        // The listener is added once per instance and fires on every layout pass, so the padding
        // follows changes in width and in color count.
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Recalculate padding whenever the layout changes
                updatePadding();
            }
        });
    }

    private void updatePadding() {
        // The +1 counts the close-button slot. Example: at 600 px wide with 5 colors, 600 / 6 / 2
        // = 50 px on each side, half a slot width; integer division truncates.
        int visibleSwatches = paletteColors.size() + 1;
        setPadding(getWidth() / visibleSwatches / 2, 0, getWidth() / visibleSwatches / 2, 0);
    }

    private void buildViews() {
        // Every child view and swatch reference is discarded, so after a rebuild swatch indexes
        // match paletteColors indexes again.
        removeAllViews();
        swatches.clear();

        for (int i = 0; i < paletteColors.size(); i++) {
            ColorSwatchView swatch = new ColorSwatchView(getContext());
            // Weight 1 on every swatch and on the close container gives all slots the same width.
            LayoutParams swatchLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 1f);
            swatch.setLayoutParams(swatchLayoutParams);
            swatch.setColor(paletteColors.get(i));
            swatch.setOnClickListener(createSwatchClickListener(i));
            addView(swatch);
            swatches.add(swatch);
        }

        // RelativeLayout params are used because the icon sits inside a RelativeLayout container,
        // where CENTER_IN_PARENT centers it within its slot.
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        closeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        closeButton = new ShakeIconView(getContext());
        closeButton.setLayoutParams(closeLayoutParams);
        closeButton.setImageResource(R.drawable.shake_sdk_ic_x);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePalette();
            }
        });

        // Built here, after closeButton is assigned, because both animators capture the current
        // close icon for rotation; the show animator also captures the swatches list as it is now.
        hideAnimator = createHideAnimator();
        showAnimator = createShowAnimator();

        RelativeLayout closeContainer = new RelativeLayout(getContext());
        LayoutParams closeContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1f);
        closeContainer.setLayoutParams(closeContainerLayoutParams);

        closeContainer.addView(closeButton);
        addView(closeContainer);
    }

    private OnClickListener createSwatchClickListener(final int index) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the swatch that is already selected only hides the palette; no new
                // selection event is sent.
                if (selectedIndex == index) {
                    // Same swatch is pressed
                    hidePalette();
                } else if (selectedAnimator != null && selectedAnimator.isRunning()) {
                    // Selection animation is running, ignore clicking on different swatches
                } else {
                    // The animator is built before selectedIndex changes, so it can still find and
                    // deselect the previous swatch. Only one selection animation runs at a time;
                    // taps on other swatches during it are dropped.
                    selectedAnimator = createSelectionAnimator(index);
                    selectedAnimator.start();
                    selectedIndex = index;
                    if (paletteListener != null) {
                        paletteListener.onColorSelected(selectedIndex,
                                paletteColors.get(selectedIndex));
                    }
                }
            }
        };
    }

    public void setPaletteColors(int[] paletteColors) {
        setPaletteColors(toIntegerList(paletteColors));
    }

    /**
     * The list is copied, so later changes to the caller's list do not affect the palette. Views
     * are rebuilt right away, and the selection is cleared since the new swatches start unselected.
     */
    public void setPaletteColors(List<Integer> paletteColors) {
        // Clearing and refilling keeps the same list object that getPaletteColor returns.
        this.paletteColors.clear();
        this.paletteColors.addAll(paletteColors);
        buildViews();
        selectedIndex = -1;
    }

    public List<Integer> getPaletteColor() {
        // Returns the live internal list, not a copy; editing it directly does not rebuild the
        // swatch views.
        return paletteColors;
    }

    public void setPaletteListener(PaletteListener paletteListener) {
        this.paletteListener = paletteListener;
    }

    public PaletteListener getPaletteListener() {
        return paletteListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Unlike a tap, this switches the selection at once, with no animation and without hiding
        // the palette. index must be a valid swatch index, or the list lookup throws.
        if (selectedIndex > -1) {
            swatches.get(selectedIndex).deselect();
        }
        swatches.get(index).select();
        selectedIndex = index;
        if (paletteListener != null) {
            paletteListener.onColorSelected(selectedIndex, paletteColors.get(index));
        }
    }

    public void hidePalette() {
        // The running check stops a repeated call from restarting an animation already in
        // progress. Both animators exist only after setPaletteColors has built the views.
        if (!hideAnimator.isRunning()) {
            hideAnimator.start();
        }
    }

    public void showPalette() {
        if (!showAnimator.isRunning()) {
            showAnimator.start();
        }
    }

    private List<Integer> toIntegerList(int[] intPrimitiveArray) {
        List<Integer> intList = new ArrayList<>();
        for (int i : intPrimitiveArray) {
            intList.add(i);
        }
        return intList;
    }

    private Animator createSelectionAnimator(int swatchIndex) {
        List<Animator> swatchAnimators = new ArrayList<>();

        if (selectedIndex > -1) {
            Animator deselectSwatch = swatches.get(selectedIndex).createDeselectAnimator();
            swatchAnimators.add(deselectSwatch);
        }
        Animator selectSwatch = swatches.get(swatchIndex).createSelectAnimator();
        swatchAnimators.add(selectSwatch);

        AnimatorSet swatchSet = new AnimatorSet();
        swatchSet.playTogether(swatchAnimators);

        // A new hide animator, separate from hideAnimator, plays after the swatch animations
        // finish, so the palette closes only once the selection has been shown.
        Animator hide = createHideAnimator();

        AnimatorSet selectHide = new AnimatorSet();
        selectHide.play(hide).after(swatchSet);
        return selectHide;
    }

    private ValueAnimator createRotateAnimator(final ImageView from) {
        // Turns the close icon from 0 to 90 degrees; createUnrotateAnimator is its exact reverse,
        // so show and hide leave the icon in opposite orientations.
        ValueAnimator rotateAnimator = ValueAnimator.ofInt(0, 90);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                from.setRotation(value);
            }
        });
        return rotateAnimator;
    }

    private ValueAnimator createUnrotateAnimator(final ImageView from) {
        ValueAnimator unrotateAnimator = ValueAnimator.ofInt(90, 0);
        unrotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                from.setRotation(value);
            }
        });
        return unrotateAnimator;
    }

    private ValueAnimator createSlideAnimator(final ColorSwatchView from, final int offset) {
        // Animates the right margin from -offset up to 0 and reapplies the params on each frame so
        // the layout moves the swatch. It starts shifted by one swatch size and ends at its normal
        // position.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(-offset, 0);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                LayoutParams layoutParams = (LinearLayout.LayoutParams) from.getLayoutParams();
                layoutParams.rightMargin = value;
                from.setLayoutParams(layoutParams);
            }
        });
        return slideAnimator;
    }

    private Animator createShowAnimator() {
        Animator rotateClose = createRotateAnimator(closeButton);
        rotateClose.setDuration(200);

        Animator fadeIn = AnimatorInflater.loadAnimator(getContext(), R.animator.shake_sdk_fade_in);
        fadeIn.setDuration(200);
        fadeIn.setTarget(this);

        // Reversed so that the last swatch, next to the close button, gets the smallest delay and
        // the first swatch gets the largest.
        List<ColorSwatchView> swatchReversed = new ArrayList<>(swatches);
        Collections.reverse(swatchReversed);

        List<Animator> showAnimators = new ArrayList<>();
        for (int i = 0; i < swatchReversed.size(); i++) {
            ColorSwatchView swatch = swatchReversed.get(i);

            // Staggers the swatch starts across about a third of the 200 ms. Example with 4
            // colors: 200/3 = 66, 66/4 = 16, so the delays are 0, 16, 32 and 48 ms and the
            // durations 200, 184, 168 and 152 ms, so every swatch ends at 200 ms. The loop only
            // runs when there is at least one color, so the division never sees zero.
            int delay = (200 / 3) / paletteColors.size() * i;

            Animator fade = swatch.createAppearAnimator();
            fade.setStartDelay(delay);
            fade.setDuration(200 - delay);

            Animator slide = createSlideAnimator(swatch, swatchSize);
            slide.setStartDelay(delay);
            slide.setDuration(200 - delay);

            showAnimators.add(fade);
            showAnimators.add(slide);
        }
        showAnimators.add(rotateClose);
        showAnimators.add(fadeIn);

        AnimatorSet set = new AnimatorSet();
        // At start, every swatch is reset from any earlier selection and the view becomes visible,
        // so the fade-in can be seen.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                deselectAll();
                setVisibility(View.VISIBLE);
            }
        });
        set.playTogether(showAnimators);
        return set;
    }

    private Animator createHideAnimator() {
        Animator unrotateClose = createUnrotateAnimator(closeButton);
        unrotateClose.setDuration(200);

        AnimatorSet fadeOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                R.animator.shake_sdk_fade_out);
        fadeOut.setDuration(200);
        fadeOut.setTarget(this);

        List<Animator> hideAnimators = new ArrayList<>();

        hideAnimators.add(unrotateClose);
        hideAnimators.add(fadeOut);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(hideAnimators);
        // When hiding finishes, GONE removes the view from layout, and the listener gets
        // onCloseStateChanged(false) followed by onCloseStateChanged(true).
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.GONE);
                if (paletteListener != null) {
                    paletteListener.onCloseStateChanged(false);
                    paletteListener.onCloseStateChanged(true);
                }
            }
        });
        return set;
    }

    private void deselectAll() {
        for (ColorSwatchView swatch : swatches) {
            swatch.reset();
        }
    }

    /**
     * Gets the chosen index with its color, and close-state calls at the end of each hide
     * animation.
     */
    public interface PaletteListener {
        public void onColorSelected(int colorIndex, int color);

        public void onCloseStateChanged(boolean closed);
    }

}
