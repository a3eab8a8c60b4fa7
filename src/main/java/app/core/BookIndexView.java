/*
 * Builds one page that lists a Bible's books in an Old Testament group and a New Testament group,
 * shown either as two grids or as two lists. The constructor inflates the layout, finds the views,
 * looks up the current book, wires the listeners, splits the books and applies the saved display
 * style, which builds that style's adapters on first use. After layout the scroll view is moved
 * near the current book. As the user scrolls or taps a testament title, the two testament tabs
 * swap their selected look. The display style and the jump-to-verse switch are read from
 * SPSingleton preferences, and the style is written back.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.ralterix.lib.widget.view.ElasticScrollView;
import com.ralterix.lib.widget.view.ExpandGridView;
import com.beltelix.app.wedevotebible.model.BibleBookEntity;
import com.beltelix.app.wedevotebible.tools.widget.CustomExpandListView;
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as the click listener for the two style icons and the two testament titles; onClick tells
 * them apart by object identity.
 */
public class BookIndexView implements View.OnClickListener {
    public final Activity activity;

    public ImageView listImage;
    public ImageView gridImage;
    public CustomExpandListView newBookList;
    public CustomExpandListView oldBookList;
    public TextView oldTestamentTitle;
    public TextView newTitleView;
    /**
     * The four adapters stay null until their display style is first shown, so each method that
     * passes them data checks for null first.
     */
    public GridBookAdapter newGridAdapter;
    public GridBookAdapter oldGridAdapter;
    public ListBookAdapter oldListAdapter;
    public ListBookAdapter newListAdapter;
    public ExpandGridView newTestamentGrid;
    public ExpandGridView oldTestamentGrid;
    public LinearLayout newTestamentLayout;
    public FrameLayout newTestamentFrame;
    public FrameLayout oldTestamentFrame;
    public TextView newTestamentTitle;
    /**
     * Null until setListener is called, so adapters built during the constructor start without a
     * listener.
     */
    public BookSelectListener bookSelectListener;
    /**
     * Filled by loadBooks with the books whose canon is "ot" and "nt"; books with any other canon
     * appear in neither list.
     */
    public ArrayList<BibleBookEntity> oldBooks;
    public ArrayList<BibleBookEntity> newBooks;
    public ElasticScrollView gridScrollView;
    public LinearLayout showVerseLayout;
    public SlideSwitch verseSwitch;
    public final View rootView;
    public String bibleId = "";
    /**
     * Looked up by setBible; scrolling and the first tab selection read its canon and bookUsfm.
     */
    public BibleBookEntity currentBook;

    /**
     * The order matters: views must exist before listeners and style are applied, and books must
     * be split before switchDisplayStyle builds adapters over them.
     */
    public BookIndexView(Activity activity, SlideSwitch.SlideListener switchListener, String id, String bookListId) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(R.layout.pager_adapter_bible_index_book_layout, null);
        findViews();
        setBible(id);
        bindListeners(switchListener);
        loadBooks(bookListId);
        // A missing preference gives 1, which is the grid style.
        switchDisplayStyle(SPSingleton.getInstance().getInt("BibleNameShowStyle", 1));
        // Only a current book with canon "nt" starts on the New Testament tab; every other canon
        // starts on the Old Testament tab.
        setTestamentSelected("nt".equals(currentBook.getCanon()));
    }

    /**
     * True selects the New Testament frame and colours its title; the other frame and title get
     * the normal look.
     */
    public final void setTestamentSelected(boolean selected) {
        if (selected) {
            newTestamentFrame.setSelected(true);
            oldTestamentFrame.setSelected(false);
            newTestamentTitle.setTextColor(ThemeColors.selectedTextColor);
            oldTestamentTitle.setTextColor(ThemeColors.normalTextColor);
        } else {
            oldTestamentFrame.setSelected(true);
            newTestamentFrame.setSelected(false);
            oldTestamentTitle.setTextColor(ThemeColors.selectedTextColor);
            newTestamentTitle.setTextColor(ThemeColors.normalTextColor);
        }
    }

    /**
     * A null id loads the default book list; otherwise the list with that id is loaded. Each call
     * replaces both lists with new ones.
     */
    public final void loadBooks(String bookListId) {
        ArrayList<BibleBookEntity> books;
        if (bookListId == null) {
            books = ServiceLocator.cache.getDefaultBooks();
        } else {
            books = ServiceLocator.cache.getBooks(bookListId);
        }
        oldBooks = new ArrayList<>();
        newBooks = new ArrayList<>();
        Iterator<BibleBookEntity> it = books.iterator();
        while (it.hasNext()) {
            BibleBookEntity book = it.next();
            if ("nt".equals(book.getCanon())) {
                newBooks.add(book);
            } else if ("ot".equals(book.getCanon())) {
                oldBooks.add(book);
            }
        }
    }

    /**
     * Finds each view in the inflated root and sets the localized labels; later methods rely on
     * these fields being set.
     */
    public final void findViews() {
        verseSwitch = (SlideSwitch) rootView.findViewById(R.id.index_book_show_verse_SwitchCompat);
        gridImage = (ImageView) rootView.findViewById(R.id.index_book_grid_ImageView);
        listImage = (ImageView) rootView.findViewById(R.id.index_book_list_ImageView);
        oldTestamentTitle = (TextView) rootView.findViewById(R.id.index_book_old_testament_TextView);
        oldTestamentTitle.setText(LocalizedStrings.INSTANCE.getOldTestamentLabel());
        newTestamentTitle = (TextView) rootView.findViewById(R.id.index_book_new_testament_TextView);
        newTestamentTitle.setText(LocalizedStrings.INSTANCE.getLabelTextNewTestament());
        oldTestamentFrame = (FrameLayout) rootView.findViewById(R.id.index_book_old_testament_FrameLayout);
        newTestamentFrame = (FrameLayout) rootView.findViewById(R.id.index_book_new_testament_FrameLayout);
        oldTestamentGrid = (ExpandGridView) rootView.findViewById(R.id.index_book_old_book_list_GridView);
        newTestamentGrid = (ExpandGridView) rootView.findViewById(R.id.index_book_new_book_list_GridView);
        newTestamentLayout = (LinearLayout) rootView.findViewById(R.id.index_book_new_testament_layout);
        newTitleView = (TextView) rootView.findViewById(R.id.index_book_new_title_TextView);
        newTitleView.setText(LocalizedStrings.INSTANCE.getLabelTextNewTestament());
        gridScrollView = (ElasticScrollView) rootView.findViewById(R.id.index_book_grid_mode_ScrollView);
        oldBookList = (CustomExpandListView) rootView.findViewById(R.id.index_book_old_book_list_ListView);
        newBookList = (CustomExpandListView) rootView.findViewById(R.id.index_book_new_book_list_ListView);
        showVerseLayout = (LinearLayout) rootView.findViewById(R.id.index_book_show_verse_layout);
        ((TextView) rootView.findViewById(R.id.index_book_old_title_TextView)).setText(LocalizedStrings.INSTANCE.getOldTestamentLabel());
        ((TextView) rootView.findViewById(R.id.index_book_show_verse_TextView)).setText(LocalizedStrings.INSTANCE.getChapterToVerseLabel());
        ((TextView) rootView.findViewById(R.id.index_book_view_TextView)).setText(LocalizedStrings.INSTANCE.labelTextView());
    }

    /**
     * Matches by bookUsfm. A book that is not in the chosen group gives 0, the same result as the
     * first book.
     */
    public final int findBookPosition(boolean newTestament) {
        int i = 0;
        for (BibleBookEntity book : newTestament ? newBooks : oldBooks) {
            if (book.getBookUsfm().equals(currentBook.getBookUsfm())) {
                return i;
            }
            i++;
        }
        return 0;
    }

    public View getView() {
        return rootView;
    }

    public final void initGridAdapters() {
        oldGridAdapter = new GridBookAdapter(activity, oldBooks, bibleId);
        newGridAdapter = new GridBookAdapter(activity, newBooks, bibleId);
        newTestamentGrid.setAdapter(newGridAdapter);
        oldTestamentGrid.setAdapter(oldGridAdapter);
        setGridListener(bookSelectListener);
        postScroll(false);
    }

    public final void initListAdapters() {
        newListAdapter = new ListBookAdapter(activity, newBooks, bibleId);
        oldListAdapter = new ListBookAdapter(activity, oldBooks, bibleId);
        newBookList.setAdapter(newListAdapter);
        oldBookList.setAdapter(oldListAdapter);
        setListListener(bookSelectListener);
        postScroll(true);
    }

    /**
     * Estimates a vertical offset for the current book and scrolls to it. An empty group leaves
     * the scroll unchanged, and a book of neither canon scrolls to the top.
     */
    public final void scrollToBook(boolean listMode) {
        int offset;
        if ("ot".equals(currentBook.getCanon())) {
            if (oldBooks.isEmpty()) {
                return;
            }
            int height = newTitleView.getHeight();
            if (listMode) {
                // List mode scales the book's index by the list height over the book count: book
                // 10 of 39 in a 3900-pixel list gives 10 * 3900 / 39 = 1000.
                offset = (findBookPosition(false) * oldBookList.getHeight()) / oldBooks.size();
            } else {
                // Grid mode takes rows of four and uses integer division: index 9 and height 1000
                // give (8 / 4) * 1000 / 10 = 200. Index 0 gives -1 / 4 = 0 in Java.
                offset = ((findBookPosition(false) - 1) / 4) * oldTestamentGrid.getHeight();
                offset /= 10;
            }
            offset += height;
        } else if ("nt".equals(currentBook.getCanon())) {
            if (newBooks.isEmpty()) {
                return;
            }
            // New Testament offsets start from the top of its section plus the title height,
            // because its section sits below the one that onClick reaches by scrolling to 0.
            int top = newTestamentLayout.getTop();
            int titleHeight = newTitleView.getHeight();
            if (listMode) {
                offset = (findBookPosition(true) * newBookList.getHeight()) / newBooks.size();
            } else {
                // Here rows are index / 4 and the result is divided by 7: index 8 and height 700
                // give 2 * 700 / 7 = 200.
                offset = (findBookPosition(true) / 4) * newTestamentGrid.getHeight();
                offset /= 7;
            }
            offset = (titleHeight + top) + offset;
        } else {
            offset = 0;
        }
        gridScrollView.scrollTo(0, offset);
    }

    public final void onContentScrolled() {
        // Reaching the top of the New Testament section selects its tab; any position above that
        // selects the Old Testament tab.
        updateTabVisibility(gridScrollView, gridScrollView.getScrollY() >= newTestamentLayout.getTop());
    }

    /**
     * Tabs change only while the given view is visible (0 is View.VISIBLE).
     */
    public final void updateTabVisibility(View view, boolean pastNewTestament) {
        if (pastNewTestament) {
            if (view.getVisibility() == 0) {
                setTestamentSelected(true);
            }
        } else if (view.getVisibility() == 0) {
            setTestamentSelected(false);
        }
    }

    public final void postScroll(final boolean listMode) {
        // Posting defers the scroll until after layout, so the heights that scrollToBook reads
        // have been measured.
        gridScrollView.post(() -> scrollToBook(listMode));
    }

    /**
     * Passes the new id to whichever adapters exist; the book lists and the scroll position are
     * left unchanged.
     */
    public void changeBible(String id) {
        setBible(id);
        GridBookAdapter gridBookAdapter = newGridAdapter;
        if (gridBookAdapter != null) {
            gridBookAdapter.setBibleId(bibleId);
        }
        gridBookAdapter = oldGridAdapter;
        if (gridBookAdapter != null) {
            gridBookAdapter.setBibleId(bibleId);
        }
        ListBookAdapter listBookAdapter = oldListAdapter;
        if (listBookAdapter != null) {
            listBookAdapter.setBibleId(bibleId);
        }
        listBookAdapter = newListAdapter;
        if (listBookAdapter != null) {
            listBookAdapter.setBibleId(bibleId);
        }
    }

    public final void setBible(String id) {
        bibleId = id;
        // Keeps currentBook in step with bibleId by looking it up in the cache with the same id.
        currentBook = ServiceLocator.cache.findBook(bibleId);
    }


    @Override
    public void onClick(View view) {
        if (view == listImage) {
            switchDisplayStyle(0);
            postScroll(true);
        } else if (view == gridImage) {
            switchDisplayStyle(1);
            postScroll(false);
        } else if (view == newTestamentTitle) {
            // Title taps scroll and select directly, so the tab changes even before the scroll
            // listener runs.
            int top = newTestamentLayout.getTop();
            gridScrollView.scrollTo(0, top);
            setTestamentSelected(true);
        } else if (view == oldTestamentTitle) {
            setTestamentSelected(false);
            gridScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Adapters of a style that has never been shown are still null and are skipped;
     * initGridAdapters applies the listener when it builds them.
     */
    public final void setGridListener(BookSelectListener bookSelectListener) {
        GridBookAdapter gridBookAdapter = oldGridAdapter;
        if (gridBookAdapter != null) {
            gridBookAdapter.setBookSelectListener(bookSelectListener);
        }
        gridBookAdapter = newGridAdapter;
        if (gridBookAdapter != null) {
            gridBookAdapter.setBookSelectListener(bookSelectListener);
        }
    }

    public final void setListListener(BookSelectListener bookSelectListener) {
        ListBookAdapter listBookAdapter = newListAdapter;
        if (listBookAdapter != null) {
            listBookAdapter.setBookSelectListener(bookSelectListener);
        }
        listBookAdapter = oldListAdapter;
        if (listBookAdapter != null) {
            listBookAdapter.setBookSelectListener(bookSelectListener);
        }
    }


    public void hideVerseSwitch() {
        showVerseLayout.setVisibility(View.GONE);
    }

    /**
     * Storing the listener first lets adapters built later receive it as well.
     */
    public void setListener(BookSelectListener bookSelectListener) {
        this.bookSelectListener = bookSelectListener;
        setGridListener(bookSelectListener);
        setListListener(this.bookSelectListener);
    }

    /**
     * 0 selects lists and any other value selects grids. Only the old-testament adapter is checked
     * to decide whether a style's adapters are built, because both are always created together.
     */
    public final void switchDisplayStyle(int index) {
        if (index == 0) {
            listImage.setSelected(true);
            gridImage.setSelected(false);
            if (oldListAdapter == null) {
                initListAdapters();
            }
            newBookList.setVisibility(View.VISIBLE);
            oldBookList.setVisibility(View.VISIBLE);
            newTestamentGrid.setVisibility(View.GONE);
            oldTestamentGrid.setVisibility(View.GONE);
        } else {
            gridImage.setSelected(true);
            listImage.setSelected(false);
            if (oldGridAdapter == null) {
                initGridAdapters();
            }
            newTestamentGrid.setVisibility(View.VISIBLE);
            oldTestamentGrid.setVisibility(View.VISIBLE);
            newBookList.setVisibility(View.GONE);
            oldBookList.setVisibility(View.GONE);
        }
        // Saving the choice makes the next page open in the same style.
        SPSingleton.getInstance().putInt("BibleNameShowStyle", index);
    }

    public final void bindListeners(SlideSwitch.SlideListener switchListener) {
        listImage.setOnClickListener(this);
        gridImage.setOnClickListener(this);
        newTestamentTitle.setOnClickListener(this);
        oldTestamentTitle.setOnClickListener(this);
        // Without a switch listener the jump-to-verse row is hidden. Otherwise the switch starts
        // from the "jump_to_verse" preference, which is true when unset.
        if (switchListener != null) {
            verseSwitch.setSlideListener(switchListener);
            verseSwitch.setState(SPSingleton.getInstance().getBoolean("jump_to_verse", true));
        } else {
            showVerseLayout.setVisibility(View.GONE);
        }

        // Scroll changes reported through the scroll view's tree observer keep the tabs in step.
        gridScrollView.getViewTreeObserver().addOnScrollChangedListener(this::onContentScrolled);
    }

}
