/*
 * Shows a looping image carousel with a row of dot indicators and timed auto-advance. setImages
 * stores the URLs; build then makes the dots visible and creates imageCount + 2 image views, where
 * the first is a copy of the last image and the last is a copy of the first. It places these in
 * the pager at position 1 and starts the timer. J jumps silently from a copy page to the real page
 * it mirrors, and K moves the selected dot. autoPlayRunnable advances currentPage through
 * messageHandler; a touch pauses it and detaching from the window stops it.
 */
package com.beltelix.app.wedevotebible.tools.banner;

import app.core.FixedDurationScroller;
import core.ImageLoader;
import core.OnBannerClickListener;
import app.core.PageAdapterBase;
import app.core.WeakHandler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.tools.banner.view.BannerViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    public BannerViewPager viewPager;
    public ImagePagerAdapter adapter;
    public LinearLayout indicator;

    public WeakHandler<Banner> messageHandler;

    public Context context;
    public List<View> pageViews;
    public List<ImageView> indicatorViews;
    public List<String> imageUrls;

    public String name = "banner";

    public int indicatorMargin = 5;
    public int indicatorWidth = 16;
    public int indicatorHeight = 16;
    public int autoPlayDelay = 5000;
    public int scrollDuration = 800;
    /**
     * Pager position of the shown page, from 0 to imageCount + 1, where positions 1 to imageCount
     * are the real images; J, setupPager and autoPlayRunnable all update it.
     */
    public int currentPage;
    public int selectedIndicator = R.drawable.gray_radius;
    public int unselectedIndicator = R.drawable.white_radius;
    /**
     * Taken from setImages; it sizes the page list and the dots and is used in every position
     * wrap.
     */
    public int imageCount = 0;
    /**
     * Starts at 1 because setupPager opens the pager on position 1, the first real image.
     */
    public int lastPosition = 1;
    public int scaleType = 7; //MATRIX

    public boolean autoPlay = true;

    public OnBannerClickListener clickListener;

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.messageHandler = new WeakHandler<>(this);
        this.imageUrls = new ArrayList<>();
        this.pageViews = new ArrayList<>();
        this.indicatorViews = new ArrayList<>();

        initViews(context, attrs);
    }

    /**
     * Only stores the list; nothing is built until build is called, and imageCount is the list's
     * size at the time of this call.
     */
    public void setImages(List<String> images) {
        this.imageUrls = images;
        this.imageCount = images.size();
    }

    private void setImageList(List<String> imagesUrl) {
        // A null or empty list leaves the pages and dots untouched.
        if (imagesUrl == null || imagesUrl.size() <= 0) {
            return;
        }

        resetPages();

        String url;
        ImageView imageView;
        // With images [a, b, c], imageCount is 3 and the pages become [c, a, b, c, a], so stepping
        // back from the first real page or forward from the last one lands on a copy of the image
        // that comes next in the loop.
        for (int i = 0; i <= imageCount + 1; i++) {
            imageView = new ImageView(context);
            setScaleType(imageView);

            if (i == 0) {
                url = imagesUrl.get(imageCount - 1);
            } else if (i == imageCount + 1) {
                url = imagesUrl.get(0);
            } else {
                url = imagesUrl.get(i - 1);
            }

            pageViews.add(imageView);
            ImageLoader.loadImage(imageView, url, R.drawable.default_img_rectangle, -1f, null, 0, false);
        }

        setupPager();
    }

    /**
     * Values 0 to 7 select a ScaleType; any other value leaves the view's default.
     */
    private void setScaleType(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            switch (scaleType) {
                case 0:
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 1:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case 3:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 6:
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 7:
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    break;
            }
        }
    }

    @Override
    public void J(int state) {
        currentPage = viewPager.getCurrentItem();
        switch (state) {
            case 0:
                if (currentPage == 0) {
                    viewPager.setCurrentItem(imageCount, false);
                } else if (currentPage == imageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case 1:
                if (currentPage == imageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPage == 0) {
                    viewPager.setCurrentItem(imageCount, false);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void K(int position) {
        indicatorViews.get((lastPosition - 1 + imageCount) % imageCount).setImageResource(unselectedIndicator);
        indicatorViews.get((position - 1 + imageCount) % imageCount).setImageResource(selectedIndicator);
        lastPosition = position;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //Stop scrolling when touching, continue scrolling when stopping touching
        if (autoPlay) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
            }
        }
        // The event always goes on to the children, so the pager still scrolls while auto-play is
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Creates one dot per real image, sized and spaced in pixels from the attributes, with the
     * first dot selected to match the starting page.
     */
    public final void createIndicators() {
        indicatorViews.clear();
        this.indicator.removeAllViews();

        ImageView imageView;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < imageCount; i++) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            params = new LinearLayout.LayoutParams(this.indicatorWidth, this.indicatorHeight);
            params.setMarginStart(this.indicatorMargin);
            params.setMarginEnd(this.indicatorMargin);

            if (i == 0) {
                imageView.setImageResource(selectedIndicator);
            } else {
                imageView.setImageResource(unselectedIndicator);
            }

            indicatorViews.add(imageView);
            this.indicator.addView(imageView, params);
        }
    }

    /**
     * Reads values by fixed index from the styled attributes and keeps the field defaults when an
     * attribute is absent; recycle releases the TypedArray once the values are copied.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray;
        if (attrs == null) {
            return;
        }

        typedArray = context.obtainStyledAttributes(attrs, com.beltelix.app.wedevotebible.R.styleable.y);

        this.indicatorWidth = typedArray.getDimensionPixelSize(6, 16);
        this.indicatorHeight = typedArray.getDimensionPixelSize(4, 16);
        this.indicatorMargin = typedArray.getDimensionPixelSize(5, 5);
        this.scaleType = typedArray.getInt(1, 7);
        this.autoPlayDelay = typedArray.getInt(0, 5000);
        this.scrollDuration = typedArray.getInt(7, 800);

        typedArray.recycle();
    }

    public final void resetPages() {
        pageViews.clear();
        createIndicators();
    }

    public final void initViews(Context context, AttributeSet attrs) {
        pageViews.clear();

        LayoutInflater.from(context).inflate(R.layout.banner, this, true);
        View view = this;
        viewPager = view.findViewById(R.id.viewpager);
        indicator = view.findViewById(R.id.indicator);

        // readAttributes must run before replaceScroller, because the new scroller takes its
        // duration from scrollDuration.
        readAttributes(context, attrs);
        replaceScroller();
    }

    // swaps the pager's scroller via reflection to control the page scroll duration
    public final void replaceScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("F");
            scrollerField.setAccessible(true);

            FixedDurationScroller mScroller = new FixedDurationScroller(viewPager.getContext());
            mScroller.setDuration(scrollDuration);
            scrollerField.set(viewPager, mScroller);
        } catch (Exception e) {
            // If the field cannot be found or set, the exception is swallowed and the pager keeps
            // its own scroller and duration.
            e.getMessage();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after build has created the adapter, and only when there is more than one
        // image.
        if (autoPlay && adapter != null && imageCount > 1) {
            startAutoPlay();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removes the pending step so that it does not keep running while the banner is off
        // screen.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    public void startAutoPlay() {
        // Any pending step is removed first, so repeated calls such as one for each touch release
        // leave only one post queued.
        messageHandler.removeCallbacks(autoPlayRunnable);
        messageHandler.postDelayed(autoPlayRunnable, autoPlayDelay);
    }

    public void stopAutoPlay() {
        messageHandler.removeCallbacks(autoPlayRunnable);
    }

    public final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // With one image, or with auto-play off, the runnable does not post itself again, so
            // the loop ends.
            if (imageCount > 1 && autoPlay) {
                // Wraps within 1 to imageCount + 1: with 3 images the steps are 1→2, 2→3, 3→4 and
                // 4→1. The step to 4 scrolls to the copy of the first image and posts again after
                // 500ms; the step to 1 then jumps there without animation and waits the full
                // delay, so the loop looks continuous.
                currentPage = currentPage % (imageCount + 1) + 1;

                if (currentPage == 1) {
                    viewPager.setCurrentItem(currentPage, false);
                    messageHandler.postDelayed(autoPlayRunnable, autoPlayDelay);
                } else if (currentPage == imageCount + 1) {
                    viewPager.setCurrentItem(currentPage);
                    messageHandler.postDelayed(autoPlayRunnable, 500);
                } else {
                    viewPager.setCurrentItem(currentPage);
                    messageHandler.postDelayed(autoPlayRunnable, autoPlayDelay);
                }
            }
        }
    };

    /**
     * With one image or none, the indicator keeps whatever visibility the layout gives it.
     */
    public final void showIndicators() {
        if (imageCount > 1) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Starts on position 1, the first real image, which matches currentPage and lastPosition; the
     * adapter is created once and reused when the images are rebuilt.
     */
    public final void setupPager() {
        currentPage = 1;
        if (adapter == null) {
            adapter = new ImagePagerAdapter();
        }

        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);
        viewPager.b(this);
        indicator.setGravity(Gravity.CENTER);

        viewPager.setScrollable(imageCount > 1);
    }

    /**
     * setImages has to be called first; setImageList builds the pages and dots that the pager and
     * timer rely on. With no images set, nothing is built and the timer finds imageCount too small
     * to advance.
     */
    public Banner build() {
        showIndicators();
        setImageList(this.imageUrls);

        if (autoPlay) {
            startAutoPlay();
        }

        return this;
    }

    public class ImagePagerAdapter extends PageAdapterBase {
        @Override
        public int getCount() {
            if (pageViews == null) {
                return 0;
            }

            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are built ahead of time in pageViews, so this only attaches the stored view.
            container.addView(pageViews.get(position));
            View view = pageViews.get(position);

            if (clickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the pager position, so the first image reports 1 and the
                        // copy pages report 0 and imageCount + 1.
                        clickListener.onBannerClick(position);
                    }
                });
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pageViews may have been rebuilt by resetPages before the pager removes its old
            // pages, so the page object itself is removed.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
