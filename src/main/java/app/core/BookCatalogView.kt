/*
 * Builds a book catalog panel from an inflated layout. It splits the repository's books into Old
 * and New Testament lists, and each list feeds both a grid adapter and a list adapter, with only
 * one style visible at a time. Construction binds views, attaches listeners, creates adapters,
 * restores saved preferences and loads books, in that order. The selected book is held as
 * selectedBookUsfm, which all four adapters use for highlighting and the scroll logic uses for
 * positioning. Tapping a book updates that key, reports it through the callback and redraws every
 * adapter, while scrolling the container keeps the testament tabs in sync.
 */
package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseListAdapter
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.model.BibleBookEntity
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch

class BookCatalogView(activity: Activity, private var language: String?, var onCatalogCallbackListener: CatalogCallback) : View.OnClickListener {


	lateinit var oldBookGridView: GridView
	lateinit var newBookGridView: GridView
	lateinit var oldLabelTextView: TextView
	lateinit var newLabelTextView: TextView
	lateinit var oldTestamentContainerLayout: LinearLayout
	lateinit var newTestamentContainerLayout: LinearLayout
	lateinit var oldTestamentTextView: TextView
	lateinit var newTestamentTextView: TextView
	lateinit var newBookRecyclerView: CustomRecyclerView
	lateinit var oldBookRecyclerView: CustomRecyclerView
	lateinit var newBookGridAdapter: BookGridAdapter
	lateinit var oldBookGridAdapter: BookGridAdapter
	lateinit var newBookRecyclerAdapter: BookListAdapter
	lateinit var oldBookRecyclerAdapter: BookListAdapter
	/**
	 * applyDisplayStyle treats this value as the list layout; every other value, including
	 * gridStyle, selects the grid.
	 */
	var listStyle: Int = 0
	lateinit var openVerseSlideSwitch: SlideSwitch
	lateinit var openVerseLabelTextView: TextView
	lateinit var gridImageView: ImageView
	lateinit var listImageView: ImageView
	lateinit var containerScrollView: NestedScrollView


	/**
	 * loadBooks fills these lists and updateVisibility hands them to the adapters. They must be
	 * initialized before rootView, because rootView's initializer already calls loadBooks.
	 */
	val oldTestamentBooks=ArrayList<BibleBookEntity>()
	val newTestamentBooks=ArrayList<BibleBookEntity>()

	private val gridStyle = 1

	/**
	 * Key of the highlighted book, compared against each item's bookUsfm by the adapters, by
	 * indexOfSelectedBook and by the scroll helper.
	 */
	var selectedBookUsfm:String = ""

	/**
	 * Order matters here: views must be bound before listeners and adapters use them, and adapters
	 * must exist before initPreferences and loadBooks push state into them.
	 */
	val rootView = activity.layoutInflater.inflate(R.layout.fragment_book_catalog_layout, null).also {
		bindViews(it)
		setupListeners()
		setupAdapters()
		initPreferences()
		loadBooks(language)
	}


	/**
	 * A null language reads the book without a language filter; otherwise the language-specific
	 * lookup is used with the same key.
	 */
	fun getSelectedBook(language: String?): BibleBookEntity {
		return if (language==null)
			ServiceLocator.bookRepository.getBook(selectedBookUsfm)
		else
			ServiceLocator.bookRepository.getBookForLanguage(selectedBookUsfm,language)
	}

	fun loadBooks(language: String?) {
		// A null language and an empty language both fall back to all books.
		val books = if (language.isNullOrEmpty())
			ServiceLocator.bookRepository.getAllBooks()
		else
			ServiceLocator.bookRepository.getBooks(language)

		// On a null result the previous lists and views stay as they were, and only a message is
		// shown.
		if (books != null) {
			newTestamentBooks.clear()
			oldTestamentBooks.clear()
			// Books whose canon is neither "nt" nor "ot" are dropped.
			for (book in books) {
				if (book.canon=="nt")
					newTestamentBooks.add(book)
				else if(book.canon=="ot")
					oldTestamentBooks.add(book)

			}
			updateVisibility()
		}else
			ToastUtils.showToast(LocalizedStrings.messageNoCatalogData, false)
	}

	fun setupAdapters() {
		newBookGridAdapter= BookGridAdapter()
		newBookGridView.adapter=newBookGridAdapter

		oldBookGridAdapter = BookGridAdapter()
		oldBookGridView.adapter=oldBookGridAdapter

		oldBookRecyclerAdapter= BookListAdapter()
		oldBookRecyclerView.adapter=oldBookRecyclerAdapter

		newBookRecyclerAdapter = BookListAdapter()
		newBookRecyclerView.adapter=newBookRecyclerAdapter
	}

	fun initPreferences() {
		// A missing preference defaults to the grid layout, and applyDisplayStyle writes the value
		// back.
		applyDisplayStyle(SPSingleton.getDefault().getInt("BibleNameShowStyle", gridStyle))
		// The switch defaults to on when no value is stored.
		openVerseSlideSwitch.setState(SPSingleton.getDefault().getBoolean("jump_to_verse", true))
	}

	fun bindViews(view: View) {
		oldTestamentContainerLayout = view.findViewById(R.id.book_catalog_old_testament_container_Layout)
		newTestamentContainerLayout = view.findViewById(R.id.book_catalog_new_testament_container_Layout)
		oldLabelTextView = view.findViewById(R.id.book_catalog_old_title_TextView)
		oldLabelTextView.text = LocalizedStrings.oldTestamentLabel
		newLabelTextView = view.findViewById(R.id.book_catalog_new_title_TextView)
		newLabelTextView.text = LocalizedStrings.labelTextNewTestament
		openVerseSlideSwitch = view.findViewById(R.id.book_catalog_show_verse_SlideSwitch)
		openVerseLabelTextView = view.findViewById(R.id.book_catalog_label_show_verse_TextView)
		openVerseLabelTextView.text = LocalizedStrings.chapterToVerseLabel
		gridImageView = view.findViewById(R.id.book_catalog_grid_ImageView)
		listImageView = view.findViewById(R.id.book_catalog_list_ImageView)

		containerScrollView = view.findViewById(R.id.book_catalog_grid_container_ScrollView)
		oldBookGridView = view.findViewById(R.id.book_catalog_old_book_GridView)
		newBookGridView = view.findViewById(R.id.book_catalog_new_book_GridView)
		oldTestamentTextView = view.findViewById<TextView>(R.id.book_catalog_old_testament_Button).also {
			it.text = LocalizedStrings.oldTestamentLabel
		}
		newTestamentTextView = view.findViewById<TextView>(R.id.book_catalog_new_testament_Button).also {
			it.text = LocalizedStrings.labelTextNewTestament
		}
		view.findViewById<TextView>(R.id.book_catalog_view_TextView).also {
			it.text = LocalizedStrings.labelTextView
		}

		oldBookRecyclerView = view.findViewById(R.id.book_catalog_old_book_list_RecyclerView)
		newBookRecyclerView= view.findViewById(R.id.book_catalog_new_book_list_RecyclerView)

	}

	fun isOpenVerseEnabled(): Boolean {
		return openVerseSlideSwitch.getState()
	}

	fun refreshAdapters() {
		oldBookGridAdapter.notifyDataSetChanged()
		oldBookRecyclerAdapter.notifyDataSetChanged()
		newBookGridAdapter.notifyDataSetChanged()
		newBookRecyclerAdapter.notifyDataSetChanged()
	}

	/**
	 * The tab buttons only mark the tab selected and jump the scroll. The New Testament jump uses
	 * the Old Testament section height as its offset, because that section sits above it.
	 */
	override fun onClick(v: View) {
		if (v == gridImageView) applyDisplayStyle(gridStyle)
		else if (v == listImageView) applyDisplayStyle(listStyle)
		else if (v == oldTestamentTextView) {
			setTestamentSelected(false)
			containerScrollView.scrollTo(0, 0)
		} else if (v == newTestamentTextView) {
			setTestamentSelected(true)
			containerScrollView.scrollTo(0, oldTestamentContainerLayout.height)
		}
	}

	fun applyDisplayStyle(style: Int) {
		if (style == listStyle) {
			listImageView.isSelected = true
			gridImageView.isSelected = false
			newBookRecyclerView.visibility = View.VISIBLE
			oldBookRecyclerView.visibility = View.VISIBLE
			newBookGridView.visibility = View.GONE
			oldBookGridView.visibility = View.GONE
			// The selected book is scrolled to again after each switch, because the visible view's
			// height changes the offset.
			scrollToSelectedBook(true)
		} else {
			listImageView.isSelected = false
			gridImageView.isSelected = true
			newBookGridView.visibility = View.VISIBLE
			oldBookGridView.visibility = View.VISIBLE
			newBookRecyclerView.visibility = View.GONE
			oldBookRecyclerView.visibility = View.GONE
			scrollToSelectedBook(false)
		}
		// The chosen style is persisted on every call, including the restore done during
		// construction.
		SPSingleton.getDefault().putInt("BibleNameShowStyle", style)
	}

	fun scrollToSelectedBook(isList:Boolean) {
		val book = ServiceLocator.bookRepository.getBook(selectedBookUsfm)
		// The scroll is posted so it runs after layout, when the section and view heights it reads
		// have been measured.
		containerScrollView.post { scrollToBook(book, this, isList) }
	}

	fun setupListeners() {
		listImageView.setOnClickListener(this)
		gridImageView.setOnClickListener(this)
		oldTestamentTextView.setOnClickListener(this)
		newTestamentTextView.setOnClickListener(this)
		// A change to the switch is both reported and persisted, so initPreferences restores it
		// next time.
		openVerseSlideSwitch.setSlideListener{_,checked->
			onCatalogCallbackListener.onVerseOpenChanged(checked)
			SPSingleton.getDefault().putBoolean("jump_to_verse",checked)
		}
		containerScrollView.viewTreeObserver.addOnScrollChangedListener (::onContainerScrolled)
	}

	private fun onContainerScrolled() {
		val scrollY = containerScrollView.scrollY
		// Example: with an Old Testament section 1200 px tall, scrollY 1300 selects the New
		// Testament tab and scrollY 800 selects the Old Testament tab.
		setTestamentSelected(scrollY >= oldTestamentContainerLayout.height)
	}

	fun setTestamentSelected(isNew: Boolean) {
		if (isNew) {
			newTestamentTextView.isSelected = true
			oldTestamentTextView.isSelected = false
		} else {
			oldTestamentTextView.isSelected = true
			newTestamentTextView.isSelected = false
		}
	}

	/**
	 * A non-empty list is pushed into both its grid and list adapters; an empty list hides its
	 * whole section.
	 */
	fun updateVisibility() {
		var shouldHideBoth = false
		if (oldTestamentBooks.isNotEmpty()) {
			oldBookGridAdapter.setData(oldTestamentBooks)
			oldBookRecyclerAdapter.setDataList(oldTestamentBooks)
			oldTestamentContainerLayout.visibility = View.VISIBLE
		} else {
			oldTestamentContainerLayout.visibility = View.GONE
			shouldHideBoth = true
		}
		if (newTestamentBooks.isNotEmpty() ) {
			newBookGridAdapter.setData(newTestamentBooks)
			newBookRecyclerAdapter.setDataList(newTestamentBooks)
			newTestamentContainerLayout.visibility = View.VISIBLE
		} else {
			newTestamentContainerLayout.visibility = View.GONE
			shouldHideBoth = true
		}
		// If either section is empty, both tab buttons are hidden together; they show only when
		// both testaments have books.
		if (shouldHideBoth) {
			oldTestamentTextView.visibility = View.GONE
			newTestamentTextView.visibility = View.GONE
		} else {
			oldTestamentTextView.visibility = View.VISIBLE
			newTestamentTextView.visibility = View.VISIBLE
		}
	}

	/**
	 * Searches linearly by bookUsfm and returns -1 when the selected book is not in the chosen
	 * testament.
	 */
	fun indexOfSelectedBook(isNewTestament: Boolean): Int {
		return if (isNewTestament) {
			for (i in newTestamentBooks.indices) if (selectedBookUsfm == newTestamentBooks[i].bookUsfm)
				return i
			-1
		} else {
			for (i in oldTestamentBooks.indices) if (selectedBookUsfm == oldTestamentBooks[i].bookUsfm)
				return i
			-1
		}
	}

	inner class BookGridAdapter: BaseListAdapter<BibleBookEntity, BookNameViewHolder>() {

		override fun bindViewHolder(holder: BookNameViewHolder, position: Int) {
			// dataList is asserted non-null, so binding throws if no data was set.
			val item =dataList!![position]
			holder.bind(item)
			holder.setSelected(item.bookUsfm == selectedBookUsfm)
			setAccessibilityInfo(holder.itemView, AccessibilityInfo.forPosition(position))
			// Each click updates the shared selection and refreshes all four adapters, so the
			// highlight moves in both testaments and both layouts.
			holder.itemView.setOnClickListener {
				selectedBookUsfm = item.bookUsfm
				onCatalogCallbackListener.onBookSelected(item)
				refreshAdapters()
			}
		}

		override fun createViewHolder(parent: ViewGroup, viewType: Int): BookNameViewHolder {
			return BookNameViewHolder(parent)
		}
	}

	inner class BookListAdapter: BaseRecycleAdapter<BibleBookEntity, BookListItemViewHolder>() {
		override fun onBindViewHolder(holder: BookListItemViewHolder, pos: Int) {
			val item = getDataList()!![pos]
			holder.bind(item)
			holder.setSelectedState(item.bookUsfm == selectedBookUsfm)
			setAccessibilityInfo(holder.itemView, AccessibilityInfo.forPosition(pos))
			// Same selection flow as the grid adapter, so either layout leaves the other in step.
			holder.itemView.setOnClickListener {
				selectedBookUsfm = item.bookUsfm
				onCatalogCallbackListener.onBookSelected(item)
				refreshAdapters()
			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookListItemViewHolder {
			return BookListItemViewHolder(parent)
		}

	}


	companion object {

		// Estimates the scroll offset of the selected book from the section heights and its index.
		private fun scrollToBook(book: BibleBookEntity,catalogView:BookCatalogView,isList:Boolean) {
			var yPos = 0

			// An Old Testament book is offset by its section's label height plus an index-based
			// estimate. An empty Old Testament list returns without scrolling.
			if ("ot" == book.canon) {
				if (catalogView.oldTestamentBooks.isNotEmpty()) {
					yPos += catalogView.oldLabelTextView.height
					val i = catalogView.indexOfSelectedBook(false)
					if (isList)
						// Example: a 3900 px list of 39 books with the book at index 10 gives
						// 3900*9/39 = 900 px. Multiplying before dividing keeps integer precision.
						yPos += catalogView.oldBookRecyclerView.height*(i-1)/catalogView.oldTestamentBooks.size
					else if (i>=4)
							// Example: a 1000 px grid with the book at index 9 gives
							// 1000*((9-1)/4)/10 = 200 px. Indexes below 4 reset the offset to 0.
							yPos += catalogView.oldBookGridView.height*((i-1)/4)/10
					else
						yPos = 0

                } else
				     return
			} else if ("nt" == book.canon) {
				if (!catalogView.newTestamentBooks.isEmpty()) {
					// New Testament offsets start below the whole Old Testament section.
					yPos += catalogView.oldTestamentContainerLayout.height
					val x = if (isList) {
						// Example: index 5 in list style adds dpToPx(50)*4.
						DpConverter.dpToPx(50) * (catalogView.indexOfSelectedBook(true) - 1)
					} else  {
						// Example: index 9 in grid style adds dpToPx(80)*2, since 9/4 is 2 rows of
						// four.
						DpConverter.dpToPx(80) * (catalogView.indexOfSelectedBook(true) / 4)

					}
					yPos += x

				}
                else return

			}
			// A book with any other canon leaves yPos at 0 and scrolls to the top.
			catalogView.containerScrollView.scrollTo(0, yPos)
		}
	}
}
