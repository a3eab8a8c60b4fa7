/*
 * Drives a ViewPager over an ebook in one of two modes: singlePage shows one content file per
 * item, and paged mode shows one rendered page per item. loadResource builds pageIds from the
 * table of contents and then calls navigateTo. navigateTo sets currentIndex and, in paged mode,
 * the current BookPageText section and sectionPage. In paged mode the pager sits in a large
 * virtual range: instantiateItem builds each item from its offset to centerPosition, and
 * onPageSelected shifts sections as the reader swipes. Until loadResource runs, pageIds is null
 * and the pager holds one placeholder item.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beltelix.app.wedevotebible.bible.annotation.BookReadViewPager;
import com.beltelix.app.wedevotebible.model.EbookContentEntity;
import com.beltelix.app.wedevotebible.model.EbookTocItemEntity;
import com.beltelix.app.wedevotebible.model.ResourceEntity;
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookPagerAdapter extends PagerAdapter {
    public final Activity activity;
    /**
     * Distinct content paths in table-of-contents order; null before loadResource and after
     * changeResource.
     */
    public ArrayList<String> pageIds;
    public float textSize;
    public ResourceEntity resource;
    /**
     * Virtual pager position of the page being read. It starts at 1000000, the middle of the
     * 2000001 items getCount reports in paged mode.
     */
    public int centerPosition;
    public int currentIndex;
    public int sectionPage;
    public BookPageText currentSection;
    /**
     * previousSection and nextSection are filled lazily by onPageSelected when the reader reaches
     * the first or last page of currentSection, and are null otherwise.
     */
    public BookPageText previousSection;
    public BookPageText nextSection;
    public final BookReadViewPager viewPager;
    public final boolean singlePage;
    public final BookPageText.PageListener listener;
    /**
     * Views currently instantiated, keyed by pager position; destroyItem removes each entry.
     */
    public final HashMap<Integer, BookPageView> pageViews;
    public List<EbookTocItemEntity> tocItems;
    /**
     * Fragment taken from the last navigateTo path after '#', or null; singlePage mode clears it
     * once the matching item has scrolled to it.
     */
    public String pendingAnchor;

    public BookPagerAdapter(Activity activity, final BookReadViewPager viewPager,
                            float textSize, boolean singlePage) {
        super();
        this.currentSection = null;
        this.previousSection = null;
        this.nextSection = null;
        this.centerPosition = 1000000;
        this.sectionPage = 0;
        this.pendingAnchor = null;
        this.pageViews = new HashMap<Integer, BookPageView>();
        this.activity = activity;
        this.textSize = textSize;
        this.viewPager = viewPager;
        this.singlePage = singlePage;
        this.listener = new BookPageText.PageListener() {
            @Override
            public void onLoaded() {
            }

            @Override
            public boolean isLinkHandled(final String uri) {
                return false;
            }

            @Override
            public void onLinkClick(final String uri) {
                if (!uri.isEmpty()) {
                    if ("copyright:".equals(uri)) {
                        BookPagerAdapter.this.openResourceInfo();
                    } else if (uri.startsWith("beltelix://bible/")) {
                        BibleLinks.openBibleLink(activity, uri);
                    } else if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                        final ReferenceDialog referenceDialog = new ReferenceDialog(activity, BookPagerAdapter.this.resource.getResourceId(), uri);
                        referenceDialog.setPageIds(BookPagerAdapter.this.pageIds);
                        referenceDialog.show();
                    } else {
                        ToastUtils.openExternalUrl(uri);
                    }
                }
            }

            @Override
            public void onScrollingChanged(final boolean isScrolling) {
                // While page content scrolls, all pager swipes are locked; the saved locks come
                // back when scrolling stops.
                if (isScrolling) {
                    viewPager.saveAndLockAll();
                } else {
                    viewPager.restoreLocks();
                }
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                BookPagerAdapter.this.onPageSelected(position);
            }
        });
    }

    public void loadResource(final ResourceEntity resource, final String navigateTo,
                             final int sectionPageNo) {
        this.resource = resource;
        this.viewPager.restoreLocks();
        this.tocItems = ServiceLocatorAnnotationKt.getEpubReader(ServiceLocatorAnnotationKt.getContainer(ServiceLocator.INSTANCE)).getToc(resource.getResourceId());
        this.pageIds = new ArrayList<String>();
        for (int i = 0; i < tocItems.size(); i++) {
            // Only consecutive entries with the same path are merged: toc paths [ch1, ch1, ch2,
            // ch1] give pageIds [ch1, ch2, ch1].
            if (i <= 0 || !tocItems.get(i).getPath().equals(tocItems.get(i - 1).getPath())) {
                pageIds.add(tocItems.get(i).getPath());
            }
        }
        // navigateTo sets the index and sections before the pager is moved, so the items it then
        // instantiates already see the new state.
        this.navigateTo(navigateTo, sectionPageNo);
        if (this.singlePage) {
            this.viewPager.setCurrentItem(this.currentIndex, false);
        } else {
            this.viewPager.setCurrentItem(this.centerPosition, false);
        }
    }

    /**
     * singlePage resizes the existing views in place. Paged mode rebuilds the current section
     * through navigateTo, whose createSection applies textSize, at the same path and page index.
     */
    public void setTextSize(final float fontSize) {
        this.textSize = fontSize;
        if (this.singlePage) {
            for (BookPageView bookPageView : pageViews.values()) {
                bookPageView.setTextSize(textSize);
            }
        } else {
            this.navigateTo(this.getCurrentPath(), this.sectionPage);
        }
    }

    public void changeResource(final ResourceEntity resource) {
        this.resource = resource;
        // With pageIds null, getCount returns 1 and instantiateItem shows a placeholder view until
        // loadResource runs again.
        this.pageIds = null;
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
        this.pageViews.remove(position);
    }

    @Override
    public int getCount() {
        if (this.pageIds == null) {
            return 1;
        }
        if (this.singlePage) {
            return this.pageIds.size();
        }
        // Paged mode uses a large virtual range around centerPosition
        return 2000001;
    }

    @Override
    public int getItemPosition(final Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged makes the pager destroy
        // and rebuild every item; navigateTo and changeResource rely on this.
        return -2;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        BookPageView bookPageView;
        // No pages yet: a view is built from the resource and load() is called on it.
        if (this.pageIds == null) {
            bookPageView = new BookPageView(this.activity, this.resource, this.listener);
            bookPageView.load();
            bookPageView.attachTo(container);
        } else if (this.singlePage) {
            bookPageView = new BookPageView(this.activity, this.resource, this.listener);
            bookPageView.attachTo(container);
            bookPageView.bindPage(this.pageIds.get(position), this.textSize);
            // The anchor is applied only to the item being navigated to, then cleared so later
            // items do not scroll.
            if (this.pendingAnchor != null && position == this.currentIndex) {
                bookPageView.scrollToAnchor(this.pendingAnchor);
                this.pendingAnchor = null;
            }
        } else {
            // The page is chosen by comparing position with centerPosition. An equal position
            // shows sectionPage. A higher one shows the next page, or the first page of
            // nextSection. A lower one shows the previous page, or the last page of
            // previousSection. For example, on page 2 of a 3-page section the right item is
            // nextSection page 0.
            bookPageView = null;
            if (position == this.centerPosition) {
                bookPageView = new BookPageView(this.activity, this.currentSection, this.sectionPage);
            } else if (position > this.centerPosition) {
                if (this.sectionPage < this.currentSection.getPageCount() - 1) {
                    bookPageView = new BookPageView(this.activity, this.currentSection, this.sectionPage + 1);
                } else if (this.nextSection != null) {
                    bookPageView = new BookPageView(this.activity, this.nextSection, 0);
                }
            } else if (this.sectionPage > 0) {
                bookPageView = new BookPageView(this.activity, this.currentSection, this.sectionPage - 1);
            } else if (this.previousSection != null) {
                bookPageView = new BookPageView(this.activity, this.previousSection, this.previousSection.getPageCount() - 1);
            }
            // With no neighbour, as at the start or end of the book, a view built from the
            // resource fills the slot.
            if (bookPageView == null) {
                bookPageView = new BookPageView(this.activity, this.resource, this.listener);
            }
            bookPageView.attachTo(container);
        }
        this.pageViews.put(position, bookPageView);
        return bookPageView.getView();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    /**
     * Builds a BookPageText for pageIds[pageIndex] with the current textSize and listener; any
     * exception, including an out-of-range index, yields null.
     */
    public final BookPageText createSection(final int pageIndex) {
        try {
            final String pageId = this.pageIds.get(pageIndex);

            final EbookContentEntity ebookContent = ServiceLocatorAnnotationKt.getEpubReader(ServiceLocatorAnnotationKt.getContainer(ServiceLocator.INSTANCE)).getBookContent(this.resource.getResourceId(), pageId);

            final BookPageText controller = new BookPageText(this.activity, true);

            controller.setTextSize(this.textSize);
            controller.loadContent(ebookContent.getContent());
            controller.setListener(this.listener);

            return controller;

        } catch (final Exception ignored) {
        }
        return null;
    }

    public void onPageSelected(final int position) {
        boolean needsSectionLoad = false;
        // Only paged mode with a loaded section tracks swipes here; singlePage positions map
        // straight to pageIds.
        if (this.currentSection != null && !this.singlePage) {
            this.viewPager.unlockAll();
            // Swipe back. If sectionPage drops below 0, previousSection becomes current at its
            // last page and currentIndex falls by one. For example, a 4-page previous section
            // gives sectionPage 3. With no previous section, the step is undone and the pager
            // snaps back to centerPosition.
            if (position == this.centerPosition - 1) {
                --this.sectionPage;
                if (this.sectionPage < 0) {
                    if (this.previousSection != null) {
                        this.nextSection = this.currentSection;
                        this.currentSection = this.previousSection;
                        this.previousSection = null;
                        this.sectionPage = this.currentSection.getPageCount() - 1;
                        --this.currentIndex;
                    } else {
                        ++this.sectionPage;
                        this.viewPager.setCurrentItem(this.centerPosition);
                        needsSectionLoad = true;
                    }
                }
            } else if (position == this.centerPosition + 1) {
                // Swipe forward, mirroring the branch above: past the last page nextSection
                // becomes current at page 0, or the step is undone if there is none.
                ++this.sectionPage;
                if (this.sectionPage >= this.currentSection.getPageCount()) {
                    if (this.nextSection != null) {
                        this.previousSection = this.currentSection;
                        this.currentSection = this.nextSection;
                        this.nextSection = null;
                        this.sectionPage = 0;
                        ++this.currentIndex;
                    } else {
                        --this.sectionPage;
                        this.viewPager.setCurrentItem(this.centerPosition);
                        needsSectionLoad = true;
                    }
                }
            }
            // On the first page with no previous section loaded, the previous file is built now;
            // at the first file, lockNext is called instead.
            if (this.sectionPage == 0 && this.previousSection == null) {
                if (this.currentIndex > 0) {
                    this.previousSection = this.createSection(this.currentIndex - 1);
                } else {
                    this.viewPager.lockNext();
                }
            }
            // Likewise on the last page: the next file is built, or at the last file lockPrevious
            // is called.
            if (this.sectionPage == this.currentSection.getPageCount() - 1 && this.nextSection == null) {
                if (this.currentIndex < this.pageIds.size() - 1) {
                    this.nextSection = this.createSection(this.currentIndex + 1);
                } else {
                    this.viewPager.lockPrevious();
                }
            }
            // centerPosition follows the selected item so the next swipe is measured from it;
            // after a snap-back it stays put.
            if (!needsSectionLoad) {
                this.centerPosition = position;
            }
        }
    }

    public String getCurrentPath() {
        if (this.pageIds == null || this.pageIds.isEmpty()) {
            return null;
        }
        // singlePage reads the pager position, and paged mode uses currentIndex; an index outside
        // pageIds gives null.
        final int index = this.singlePage ? this.viewPager.getCurrentItem() : this.currentIndex;
        if (index >= 0 && index < this.pageIds.size()) {
            return this.pageIds.get(index);
        }
        return null;
    }

    public int getCurrentPageIndex() {
        if (this.singlePage) {
            return 0;
        }
        return this.sectionPage;
    }

    public String getCurrentTitle() {
        if (this.tocItems != null) {
            final String currentPath = this.getCurrentPath();
            // Returns the title of the first toc entry whose path equals the current path exactly,
            // or an empty string.
            for (final EbookTocItemEntity item : this.tocItems) {
                if (currentPath != null && currentPath.equals(item.getPath())) {
                    return item.getTitle();
                }
            }
        }
        return "";
    }

    public void navigateTo(String path, final int targetPageIndex) {
        // 35 is '#'. For example, "ch2.html#s3" sets pendingAnchor to "s3" and searches for
        // "ch2.html". A '#' at index 0 is not split off; a path with no anchor clears pendingAnchor.
        final int hashIndex = path.lastIndexOf(35);
        if (hashIndex > 0) {
            this.pendingAnchor = path.substring(hashIndex + 1);
            path = path.substring(0, hashIndex);
        } else {
            this.pendingAnchor = null;
        }
        // The first pageId ending with path wins, so "ch2.html" matches "text/ch2.html"; with no
        // match, index stays 0, the first file.
        int index = 0;
        for (int i = 0; i < this.pageIds.size(); ++i) {
            if (this.pageIds.get(i).endsWith(path)) {
                index = i;
                break;
            }
        }
        this.currentIndex = index;
        // Paged mode drops both neighbours and rebuilds the current section. A non-negative
        // targetPageIndex takes precedence, then the anchor's page, then page 0; a failed anchor
        // lookup also gives 0.
        if (!this.singlePage) {
            this.previousSection = null;
            this.nextSection = null;
            this.currentSection = this.createSection(index);
            if (targetPageIndex >= 0) {
                this.sectionPage = targetPageIndex;
            } else if (this.pendingAnchor != null) {
                try {
                    this.sectionPage = this.currentSection.findPageForAnchor(this.pendingAnchor);
                } catch (final Exception e) {
                    this.sectionPage = 0;
                }
            } else {
                this.sectionPage = 0;
            }
            // Selecting centerPosition itself moves no page but loads neighbours and sets edge
            // locks for the new section.
            this.onPageSelected(this.centerPosition);
            // The clamp runs after onPageSelected: a target of 9 in a 5-page section becomes 4.
            if (this.sectionPage >= this.currentSection.getPageCount()) {
                this.sectionPage = this.currentSection.getPageCount() - 1;
            }
            this.notifyDataSetChanged();
        } else {
            // singlePage keeps pendingAnchor for instantiateItem to apply on the item at
            // currentIndex.
            this.notifyDataSetChanged();
            this.viewPager.setCurrentItem(this.currentIndex, false);
        }
    }

    public void openResourceInfo() {
        if (this.resource != null) {
            final Intent intent = new Intent();
            intent.setClass(this.activity, ResourceInformationActivity.class);
            // The published flag is set to 0 on this adapter's own resource object before it is
            // passed under the extra key "ResourceEntity".
            this.resource.setPublished(0);
            intent.putExtra("ResourceEntity", this.resource);
            this.activity.startActivity(intent);
        }
    }

    public boolean hasPages() {
        return this.pageIds != null;
    }
}
