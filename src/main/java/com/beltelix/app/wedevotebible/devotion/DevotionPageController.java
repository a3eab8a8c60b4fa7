/*
 * Turns a formatted devotion string into a scrolling list of laid-out text blocks, and handles
 * taps, links, footnotes, images and word selection on that list. loadContent formats the text
 * with ContentFormatter and lays it out into pageLayouts. When offsets are tracked, it groups the
 * blocks into pages in pageOffsets. It then builds a PageAdapter, hands it to the list view on the
 * UI thread, and replays any anchor or page scroll that was requested before loading finished. A
 * controller built from a parent shares the parent's layouts, offsets and text ranges and shows
 * the blocks of one page only. attachView creates contentView and contentHelper, which
 * setupListeners and itemAt use.
 */
package com.beltelix.app.wedevotebible.devotion;

import app.core.DimenUtils;
import core.TextBlockLayout;
import core.FootnoteDialog;
import app.core.ThemeColors;
import core.PageAdapter;
import app.core.FilePathUtil;
import core.ContentFormatter;
import core.SpanClickHandler;
import core.TextLayoutBuilder;
import app.core.ImageUtils;
import core.Unit;
import core.TextBlockLayoutList;
import core.TextHitResult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.bible.wdtext.span.FootnoteSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan;
import com.beltelix.app.wedevotebible.model.FormattedTextRangeEntity;
import com.beltelix.app.wedevotebible.tools.textengine.css.CSSParser;

import java.util.ArrayList;
import java.util.Iterator;

public class DevotionPageController {

    /**
     * Each entry is the exclusive end index, in pageLayouts, of one page's blocks. It is null
     * unless offset tracking was requested, and a child controller shares its parent's list.
     */
    public ArrayList<Integer> pageOffsets;

    /**
     * -1 shows the whole document; a value of 0 or more is the page whose block window attachView
     * shows.
     */
    public int startPage = -1;

    /**
     * Callbacks to the host screen; isLinkHandled lets it take over a footnote link before the
     * built-in dialog opens.
     */
    public interface PageListener {

        void onScrollingChanged(boolean isScrolling);

        void onLoaded();

        boolean isLinkHandled(String url);

        void onLinkClick(String url);
    }

    public Activity activity;
    public SpannableStringBuilder text;
    public SpanClickHandler spanClickHandler;

    public TextBlockLayoutList pageLayouts;
    public double lineHeight;
    public float pageHeight;

    public PageAdapter pageAdapter;
    public FormatContentView contentView;

    public PageListener listener;
    public SelectionMenuController contentHelper;

    /**
     * Position of the last ACTION_DOWN. It is compared with the lift position to tell taps from
     * drags, and touchX is the x used for long-press word selection.
     */
    public float touchX;
    public float touchY;

    /**
     * Scroll requests made before the list has content. The UI-thread step of loadContent applies
     * the anchor first, otherwise the page if it is above zero, then clears it.
     */
    public int pendingSelection = -1;
    public String pendingAnchor = null;

    public String styleSheet = "";

    public View layoutView;

    public TextPaint textPaint;

    /**
     * When set, the list view is resized to the summed height of its rows.
     */
    public boolean wrapHeight = false;

    // Whether additional long click actions are enabled on text selection
    public boolean longPressEnabled = true;

    public boolean linksEnabled = true;

    /**
     * Anchor ranges from the last buildSpannable call; each carries anchor data and the character
     * location where it starts.
     */
    public ArrayList<FormattedTextRangeEntity> textRanges = new ArrayList<>();

    public DevotionPageController(Activity activity) {
        this(activity, false);
    }

    public DevotionPageController(Activity context, boolean trackOffsets) {
        this.activity = context;
        if (trackOffsets)
            this.pageOffsets = new ArrayList<>();

        // Initial estimate from the screen height; loadContent replaces it with the window height
        // minus the same 120 dp before paging.
        pageHeight = ThemeColors.getScreenHeight() - DimenUtils.dpToPx(120.0f, activity);

        // Called only for its effect; the returned parser is not kept.
        CSSParser.getInstance(activity, "");
    }

    /**
     * Builds a single-page view over an already loaded parent. Lists are shared by reference, so
     * if the parent later runs buildSpannable it gets new textRanges while this controller keeps
     * the old list. textPaint, text and the style sheet are not copied.
     */
    public DevotionPageController(DevotionPageController parent, int index) {
        this.activity = parent.activity;
        this.pageOffsets = parent.pageOffsets;
        this.startPage = index;
        this.pageLayouts = parent.pageLayouts;
        this.lineHeight = parent.lineHeight;
        this.textRanges = parent.textRanges;
        this.spanClickHandler = parent.spanClickHandler;
        this.listener = parent.listener;

        // contentHelper is still null here, so this only stores the listener; attachView passes it
        // to the selection helper later.
        setListener(parent.listener);
    }

    /**
     * Finds the first range whose data equals the anchor, then the first non-empty block whose
     * first item starts after the anchor's location, and maps that block index to a page. Example:
     * offsets [2,4,5] and a match at block 3 give page 1. Returns 0 when there is no such range or
     * block, and needs pageOffsets to be non-null.
     */
    public int findPageForAnchor(String anchor) {
        int page = 0;
        if(!textRanges.isEmpty()) {
            // Starts at 1 so that lastIndex - 1 is the index of the block being examined.
            int lastIndex = 1;
            for(FormattedTextRangeEntity fr : textRanges) {
                if(fr.getData().equals(anchor)) {
                    int charOff = fr.getLocation();

                    for(TextBlockLayout pl : pageLayouts) {
                        if(!pl.isEmpty()) {
                            if(pl.get(0).getStartOffset() > charOff) {
                                page = pageForOffset(lastIndex - 1);
                                break;
                            }
                        }

                        lastIndex++;
                    }
                    break;
                }
            }
        }
        return page;
    }

    /**
     * The list view picks the page under y; out-of-range indices, including -1, give null.
     */
    public final Bitmap pageBitmapAt(float y) {
        int pageIdx = contentView.getPageIndexAt(y);
        if(pageIdx >= 0 && pageIdx < pageLayouts.size()) {
            TextBlockLayout pl = pageLayouts.get(pageIdx);
            return pl.getBitmap();
        }
        return null;
    }

    public final TextHitResult itemAt(float x, float y) {
        float leftPadding = DimenUtils.getLeftPadding(activity);
        int pageIdx = contentView.getPageIndexAt(y);
        if(pageIdx < 0)
            return null;
        // Only x is shifted by the left padding; y is used solely to pick the block.
        TextHitResult span = pageLayouts.hitTest(pageIdx, x - leftPadding);
        return span;
    }

    /**
     * Returns the first page whose end exceeds offset. With offsets [2,4,5], block 3 gives page 1;
     * block 7 matches no page and falls back to 0.
     */
    public final int pageForOffset(int offset) {
        int page = 0;

        // pageOffsets holds, for each page, the index of the first layout block after it
        for(int i = 0; i < pageOffsets.size(); ++i) {
            if(offset < pageOffsets.get(i)) {
                page = i;
                break;
            }
        }

        return page;
    }

    /**
     * With offsets [2,4,5], page 2 starts at block 4.
     */
    public final int pageStartOffset(int page) {
        if(page == 0)
            return 0;
        else
            return pageOffsets.get(page - 1);
    }

    /**
     * With offsets [2,4,5], page 1 holds 4 - 2 = 2 blocks.
     */
    public final int pageLength(int page) {
        if(page == 0)
            return pageOffsets.get(0);
        else
            return pageOffsets.get(page) - pageOffsets.get(page - 1);
    }

    public int getPageCount() {
        return (pageOffsets == null ? 0 : pageOffsets.size());
    }

    public View getLayoutView() {
        return layoutView;
    }

    /**
     * The percentage comes from the last visible row: with 10 rows and row 4 last visible, (4 + 1)
     * * 100 / 10 = 50.
     */
    public int getScrollPercent() {
        if(contentView != null) {
            int pages = contentView.getCount();
            int visPage = contentView.getLastVisiblePosition();
            if(pages > 0) {
                return (visPage + 1) * 100 / pages;
            }
        }

        return 0;
    }

    public int getFirstVisiblePage() {
        return contentView != null
                ? contentView.getFirstVisiblePosition()
                : 0;
    }

    // create layout builder
    public final TextLayoutBuilder createLayoutBuilder() {
        // ascent is negative, so the leading passed here is positive. It uses ascent only, while
        // loadContent's lineHeight also includes descent. Requires textPaint and text to be set.
        TextLayoutBuilder layoutBuilder = new TextLayoutBuilder(textPaint, -textPaint.ascent() * 1.35f);
        layoutBuilder.setText(text);
        return layoutBuilder;
    }

    /**
     * Inflates the layout and wires the listeners only on the first call, but every call adds
     * layoutView to the container. For a child controller it then builds an adapter limited to its
     * page's block window; the whole-document adapter comes from loadContent instead.
     */
    public void attachView(ViewGroup container) {
        if (layoutView == null) {
            layoutView = activity.getLayoutInflater().inflate(R.layout.format_text_layout, null);
            contentView = layoutView.findViewById(R.id.format_text_listView);

            // Runs before this method sets any adapter, so it only has an effect if the list
            // already has one.
            if (wrapHeight)
                wrapListHeight(contentView);

            contentHelper = new SelectionMenuController(activity, layoutView, contentView);
            if (listener != null)
                contentHelper.setSelectionListener(listener);

            setupListeners();
        }
        container.addView(layoutView);

        if (startPage >= 0) {
            int offset = pageStartOffset(startPage);
            int length = pageLength(startPage);

            // build adapter
            pageAdapter = new PageAdapter(activity, pageLayouts, lineHeight, offset, length);
            pageAdapter.setSpanClickHandler(spanClickHandler);
            if(contentHelper != null)
                contentHelper.setListViewAdapter(pageAdapter);
            contentView.setAdapter(pageAdapter);
            contentView.setPageWindow(pageLayouts, offset, length);

            if (wrapHeight)
                wrapListHeight(contentView);
        }
    }

    /**
     * Forwards a clicked link span to the listener.
     *
     * @param span the clicked link span.
     */
    public final Unit onSpanClick(WDLinkSpan span) {
        if (listener != null) {
            listener.onLinkClick(span.getContent());
        }

        // This is the value yielded by the lambda that loadContent gives to SpanClickHandler.
        return Unit.INSTANCE;
    }

    /**
     * Uses the same anchor-to-block search as findPageForAnchor, but selects the block's list row
     * directly. If the list has no rows yet, the anchor is saved for loadContent to replay.
     */
    public void scrollToAnchor(String anchor) {
        if(contentView != null && contentView.getCount() > 0) {
            for (FormattedTextRangeEntity fr : textRanges) {
                if(fr.getData().equals(anchor)) {
                    int charOff = fr.getLocation();

                    int lastIndex = 1;
                    for (TextBlockLayout pl : pageLayouts) {
                        if(!pl.isEmpty()) {
                            if(pl.get(0).getStartOffset() > charOff) {
                                contentView.setSelection(lastIndex - 1);
                                break;
                            }
                        }
                        ++lastIndex;
                    }
                    break;
                }
            }
        } else {
            pendingAnchor = anchor;
        }
    }

    /**
     * Page 0 and out-of-range pages are not selected here. They are stored instead, and
     * loadContent replays only values above zero.
     */
    public void scrollToPage(int page) {
        if (contentView != null && page > 0 && page < contentView.getCount())
            contentView.setSelection(page);
        else
            pendingSelection = page;
    }

    public void setStyleSheet(String styleSheet) {
        this.styleSheet = styleSheet;
    }

    /**
     * Level 20 becomes dpToPx(20) scaled by 0.8 in setTextSizeLevel.
     */
    public final void applyDefaultTextSize() {
        setTextSizeLevel(20);
    }

    /**
     * Measures every row with unspecified specs (0, 0) and adds the dividers between rows: three
     * rows of 100 px with 2 px dividers give 304. Does nothing without a list or an adapter.
     */
    public final void wrapListHeight(ListView listView) {
        if (listView != null) {
            Adapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                int totalHeight = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    View listItem = listAdapter.getView(i, null, listView);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }

                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
                listView.setLayoutParams(params);

            }
        }
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
        if(contentHelper != null)
            contentHelper.setSelectionListener(listener);
    }

    public void setHighlightText(String text) {
        if(contentHelper != null)
            contentHelper.setSelectedSuffix(text);
    }

    /**
     * The paint, typeface and theme color are created only on the first call; later calls change
     * only the size. Existing pageLayouts are not rebuilt here, so loadContent must run again to
     * lay out at the new size.
     */
    public void setTextSize(float textSize) {
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setAntiAlias(true);

            // set font
            Typeface FONT_BY_NAME = DimenUtils.getTypeface();
            textPaint.setTypeface(FONT_BY_NAME);
            textPaint.setColor(ThemeColors.textColor);
        }

        textPaint.setTextSize(textSize);
    }

    public final void setupListeners() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // The selection helper sees every event first; if it consumes the event, the tap
                // handling below is skipped.
                if(contentHelper.handleTouch(event.getAction(), event.getX(), event.getY()))
                    return true;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // first position when click
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // last position when click
                    float x = event.getX();
                    float y = event.getY();

                    // Squared distances avoid a square root. While the menu is shown, a value
                    // below 50 (about 7 px) counts as a tap; otherwise a value above 5000 (about
                    // 71 px) counts as a drag. Both paths return without opening links or images.
                    if(contentHelper.isMenuVisible()) {
                        // a tap with little movement clears the selection
                        if((x - touchX) * (x - touchX) + (y - touchY) * (y - touchY) < 50) {
                            contentView.clearSelection();
                            contentHelper.setMenuVisible(false);
                        }
                        return false;
                    } else if((x - touchX) * (x - touchX) + (y - touchY) * (y - touchY) > 5000) {
                        // if the movement larger than threshold regard as move text
                        return false;
                    }

                    try {
                        // Footnotes open FootnoteDialog unless the listener claims the link. Other
                        // links go only to the listener, and nothing happens without one.
                        TextHitResult span = itemAt(x, y);
                        if (span != null) {
                            // link ?
                            WDLinkSpan linkSpan = span.getLinkSpan();
                            if (linkSpan != null) {
                                if(linkSpan instanceof FootnoteSpan) {
                                    if (listener == null || !listener.isLinkHandled(linkSpan.getContent())) {
                                        FootnoteDialog popup = new FootnoteDialog(activity, linkSpan.getContent());
                                        popup.show();
                                    }
                                } else {
                                    if (listener != null)
                                        listener.onLinkClick(linkSpan.getContent());
                                }
                                return false;
                            }
                        }

                        // If we can't open a link, try opening an image
                        Bitmap bm = pageBitmapAt(y);
                        if (bm != null) {
                            String f = FilePathUtil.getImageCachePath();
                            ImageUtils.saveBitmapToFile(bm, f);

                            Intent intent = new Intent(activity, ImageFullSizeActivity.class);
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Returning false lets the list view run its own touch handling, so scrolling and
                // long clicks still work.
                return false;
            }
        });
        contentView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position,
                                           long id) {
                // Consumes the long press only when long presses are enabled and no menu is open.
                if (longPressEnabled && !contentHelper.isMenuVisible()) {
                    if (contentHelper != null) {
                        try {
                            // touchX comes from the ACTION_DOWN event. The window's first block
                            // index is passed along with it, or 0 for the whole document.
                            contentHelper.selectWordAt(touchX, position,
                                    startPage >= 0 ? pageStartOffset(startPage) : 0);
                        } catch(RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Converts the level from dp and scales it by 0.8, then drops any selection and its menu.
     */
    public void setTextSizeLevel(int level) {
        float size = DimenUtils.dpToPx(level, activity);

        size *= 0.8f;

        setTextSize(size);

        if(contentView != null) {
            contentView.clearSelection();
            if(contentHelper != null)
                contentHelper.setMenuVisible(false);
        }
    }

    /**
     * Loads the content on a background thread.
     */
    public void loadContentAsync(String content) {
        // loadContent reads textPaint on the worker thread, so a default size is set here first.
        if(textPaint == null) {
            applyDefaultTextSize();
        }

        // Each call starts a new thread. loadContent is synchronized, so overlapping loads run one
        // after the other.
        Thread contentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadContent(content);
            }
        });

        contentThread.start();
    }

    /**
     * Formats the content, lays it out, pages it and prepares the adapter on the calling thread,
     * then switches to the UI thread for view changes. A null content re-lays out the previous
     * text. If contentView is null at that point, nothing is shown, pending scrolls stay saved and
     * onLoaded is not called.
     */
    public synchronized void loadContent(String content) {
        if(content != null)
            text = buildSpannable(content);

        // calculate pageHeight
        pageHeight = ThemeColors.getWindowHeight(activity) -
                DimenUtils.dpToPx(120.0f, activity);
        float width = DimenUtils.getContentWidth();

        // Blocks are laid out for the content width and page height. The line height that follows
        // is (descent - ascent) * 1.35, so a paint with ascent -30 and descent 8 gives 51.3.
        pageLayouts = createLayoutBuilder().build(width, pageHeight);

        // line height
        lineHeight = (textPaint.descent() - textPaint.ascent()) * 1.35f;

        // refresh layout; the list view's page window is set in the runOnUiThread block below
        pageLayouts.applyLineHeight(lineHeight);

        // is track offset, compute page offset
        if (pageOffsets != null) {
            // Measures the blocks with the lineHeight and pageHeight just computed.
            computePageOffsets();
        }

        // create spanClick handler
        spanClickHandler = new SpanClickHandler(text,
                span -> onSpanClick(span));

        //build adapter
        pageAdapter = new PageAdapter(activity, pageLayouts, lineHeight);
        // The new click handler is bound to the new text, and the adapter is prepared here, off
        // the UI thread when called from loadContentAsync.
        pageAdapter.setSpanClickHandler(spanClickHandler);
        pageAdapter.prepare();
        if(contentHelper != null)
            contentHelper.setListViewAdapter(pageAdapter);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(contentView != null) {
                    // notify UI
                    contentView.setAdapter(pageAdapter);
                    // -1, -1 shows all blocks, unlike the single-page window that attachView sets
                    // for a child.
                    contentView.setPageWindow(pageLayouts, -1, -1);

                    if (pendingAnchor != null) {
                        scrollToAnchor(pendingAnchor);
                        pendingAnchor = null;
                    } else if(pendingSelection > 0) {
                        scrollToPage(pendingSelection);
                        pendingSelection = -1;
                    }

                    if (wrapHeight) {
                        wrapListHeight(contentView);
                    }

                    if (listener != null) {
                        listener.onLoaded();
                    }
                }
            }
        });
    }

    /**
     * Also replaces textRanges with the formatter's ranges, which the anchor lookups search;
     * linksEnabled decides whether links are formatted.
     */
    public SpannableStringBuilder buildSpannable(String content) {
        // use text formatter convert bible content to spannable
        ContentFormatter formatter = new ContentFormatter(activity, textPaint, styleSheet);
        SpannableStringBuilder sb = formatter.format(content, linksEnabled);
        textRanges = formatter.getTextRanges();
        return sb;
    }

    /**
     * Affects only content formatted after this call.
     */
    public void disableLinks() {
        this.linksEnabled = false;
    }

    /**
     * refresh the page layout after update page setting
     */
    public final void refreshLayout() {
        // Resets the list to show all blocks and reapplies the current line height to the existing
        // layouts without rebuilding them.
        if(contentView != null) {
            contentView.setPageWindow(this.pageLayouts, -1, -1);
        }

        pageLayouts.applyLineHeight(lineHeight);
    }

    /**
     * calculate page Offsets
     */
    public final void computePageOffsets() {
        // Block heights add up until they pass pageHeight; the block that overflows starts a new
        // page, and its index is recorded. Example: pageHeight 1000 and heights 400, 400, 400,
        // 300, 500 record 2 and 4, then 5 at the end, giving pages of blocks 0-1, 2-3 and 4.
        pageOffsets.clear();

        // height is larger than page height -> it's a page, then
        // page increased
        int h = 0, page = 0;
        for (TextBlockLayout tl : pageLayouts) {
            int th = (int) tl.getHeight(lineHeight);
            h += th;
            // page > 0 keeps the first block on page 0 even when it alone is taller than a page.
            // Here page counts blocks, not pages.
            if (h > pageHeight && page > 0) {
                h = th;
                pageOffsets.add(page);
            }

            page++;
        }

        // With no breaks, the single entry is the block count; no blocks at all give [0], one page
        // of length 0.
        if (pageOffsets.isEmpty()) {
            pageOffsets.add(page);
        } else {
            int prevOffset = pageOffsets.get(pageOffsets.size() - 1);

            // The last page is closed only if some block after the last break is non-empty, so
            // trailing empty blocks alone add no page.
            for (int p = page; p > prevOffset; p--) {
                if (!pageLayouts.get(p - 1).isEmpty()) {
                    pageOffsets.add(page);
                    break;
                }
            }
        }
    }
}
