/*
 * Bottom dialog that lists audio series grouped by Bible version and reports the series the user
 * taps. setData copies the grouped series and version names. When there is not exactly one
 * version, setupVersionList adds a merged "all" entry to both lists, so tag position i still
 * selects series list i. Tapping a tag in the horizontal strip calls showCategory, which fills the
 * ListView through ChoiceAdapter and puts a check icon on the series whose id equals categoryId.
 * Tapping a series passes its id to CategoryListener.
 */
package app.core

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.model.AudioSeriesEntity

class ChooseAudioVersionDialog(private val activity: Activity) : BaseDialog(activity) {
    /**
     * One series list per version, at the same index as bibleVersionNames. When setupVersionList
     * adds the "all" entry, index 0 holds every series merged.
     */
    private val audioVersionLists = ArrayList<ArrayList<AudioSeriesEntity>>()
    /**
     * Resource keys of the versions. An empty string at index 0 marks the merged "all" tag.
     */
    private val bibleVersionNames = ArrayList<String>()

    private lateinit var choiceAdapter: ChoiceAdapter
    private lateinit var versionAdapter: VersionTagAdapter


    private lateinit var closeView: View
    private lateinit var titleTextView: TextView
    private lateinit var titleLayout: View
    private lateinit var listView: ListView
    private lateinit var emptyLayout: View
    private lateinit var emptyTextView: TextView

    private var categoryListener: CategoryListener? = null
    /**
     * The series id that gets the check icon, compared against seriesId.toInt(). Row clicks only
     * notify the listener and do not change it.
     */
    var categoryId = 0
    /**
     * Index of the highlighted version tag, read and written by TagViewHolder. It starts at 0,
     * matching the showCategory(0) call in setData.
     */
    private var selectedPosition = 0

    interface CategoryListener {
        fun onCategorySelected(categoryId: Int)
    }

    /**
     * setData uses the lateinit views and choiceAdapter assigned here, so this must run first. If
     * setData runs earlier, it throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = activity.layoutInflater.inflate(R.layout.dialog_audio_version_choice, null)
        setContentView(root)
        bindViews(root)

        choiceAdapter = ChoiceAdapter()
        listView.adapter = choiceAdapter

        setCanceledOnTouchOutside(true)
        applyGravity(Gravity.BOTTOM)
        getWindow()!!.setWindowAnimations(R.style.bottomDialogWindowAnim)
        closeView.setOnClickListener {
            dismiss()
        }
    }

    private fun bindViews(root: View) {
        closeView = root.findViewById(R.id.choice_dialog_close_ImageView)
        titleTextView = root.findViewById(R.id.choice_dialog_textview_title)
        titleLayout = root.findViewById(R.id.choice_dialog_title_layout)
        listView = root.findViewById(R.id.choice_dialog_listview_content)
        emptyLayout = root.findViewById(R.id.choice_dialog_empty_layout)
        emptyTextView = root.findViewById(R.id.choice_dialog_empty_TextView)
        emptyTextView.text = Strings.noContentMessage
    }

    private fun setupVersionList() {
        // This local shadows the listView field: it is the tag strip, while the field is the
        // series ListView.
        val listView = findViewById<CustomRecyclerView>(R.id.choice_dialog_bible_listView)
        // A single version needs no tags, so the title shows that version's name and the strip is
        // hidden.
        if (bibleVersionNames.size == 1) {
            titleTextView.text = ServiceLocator.bookRepository.getResource(bibleVersionNames[0]).resourceName
            listView.visibility = View.GONE
        } else {
            // Adding the entry here and in audioVersionLists below keeps the two lists aligned by
            // index. Example: names [A, B] with series [[a1], [b1, b2]] become ["", A, B] and
            // [[a1, b1, b2], [a1], [b1, b2]].
            bibleVersionNames.add(0, "")

            var all = ArrayList<AudioSeriesEntity>()
            for (series in audioVersionLists) {
                all.addAll(series)
            }
            audioVersionLists.add(0, all)

            versionAdapter = VersionTagAdapter()
            versionAdapter.setDataList(bibleVersionNames)
            listView.adapter = versionAdapter
            listView.visibility = View.VISIBLE
            titleTextView.text = Strings.audioVersionTitle
        }
    }

    /**
     * Shows series list index in the ListView. When that list is empty, the empty layout replaces
     * the ListView.
     */
    private fun showCategory(index: Int) {
        // This local shadows the field. It stays -1 when no series matches categoryId, so no row
        // shows the check icon.
        var selectedPosition = -1
        for (i in 0 until audioVersionLists[index].size) {
            val model = audioVersionLists[index][i]
            if (model.seriesId.toInt() == categoryId) {
                selectedPosition = i
                break
            }
        }

        choiceAdapter.updateItems(audioVersionLists[index], selectedPosition)
        if (!audioVersionLists[index].isEmpty()) {
            emptyLayout.visibility = View.GONE
            listView.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.VISIBLE
            listView.visibility = View.GONE
        }
    }

    /**
     * Each call replaces all earlier data. Adding the "all" entry only changes the dialog's own
     * copies, not the caller's outer lists. The dialog then opens on index 0, which is the merged
     * list when tags are shown.
     */
    fun setData(audioVersionList: ArrayList<ArrayList<AudioSeriesEntity>>, bibleVersionList: ArrayList<String>, categoryId: Int, l: CategoryListener) {
        audioVersionLists.clear()
        audioVersionLists.addAll(audioVersionList)

        bibleVersionNames.clear()
        bibleVersionNames.addAll(bibleVersionList)

        this.categoryListener = l
        this.categoryId = categoryId

        setupVersionList()

        showCategory(0)
    }

    /**
     * Backs the series ListView. Its own selectedPosition is the checked row and is separate from
     * the dialog's tag index.
     */
    inner class ChoiceAdapter : BaseAdapter() {
        var items = ArrayList<AudioSeriesEntity>()
        var selectedPosition = 0

        fun updateItems(dataList: ArrayList<AudioSeriesEntity>, selectPosition: Int) {
            // Keeps a reference to the given list rather than a copy.
            items = dataList
            selectedPosition = selectPosition
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            // Returns the position, not the entity; getView reads items directly.
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses rows through the ChoiceViewHolder stored in the view tag. The click listener is
         * set again on every bind, so it reports the series now shown in that row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val holder: ChoiceViewHolder
            if (convertView == null) {
                holder = ChoiceViewHolder()
                convertView = activity.layoutInflater.inflate(R.layout.audio_choice_item_layout, null)
                holder.titleView = convertView.findViewById(R.id.choice_adapter_textview_content)
                holder.iconView = convertView.findViewById(R.id.choice_adapter_imageview)
                holder.bottomLine = convertView.findViewById(R.id.choice_adapter_bottom_line)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ChoiceViewHolder
            }

            val item = items[position]
            holder.titleView.text = item.seriesName
            if (position == selectedPosition) {
                holder.iconView.visibility = View.VISIBLE
            } else {
                holder.iconView.visibility = View.GONE
            }
            // The last row hides its bottom divider.
            if (position == items.size - 1) {
                holder.bottomLine.visibility = View.GONE
            } else {
                holder.bottomLine.visibility = View.VISIBLE
            }

            convertView.setOnClickListener {
                categoryListener?.onCategorySelected(item.seriesId.toInt())
            }
            return convertView
        }
    }

    class ChoiceViewHolder {
        lateinit var titleView: TextView
        lateinit var iconView: ImageView
        lateinit var bottomLine: View
    }

    /**
     * Adapter for the version tag strip. It uses a single view type, and TagViewHolder does the
     * binding.
     */
    private inner class VersionTagAdapter : BaseRecycleAdapter<String, BaseViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
            return TagViewHolder(parent)
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }
    }

    private inner class TagViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.article_tag_layout) {
        /**
         * selectedPosition here is the dialog's tag index, not ChoiceAdapter's.
         */
        override fun <T> bind(t: T, position: Int) {
            var label = t as String
            val nameView = itemView.findViewById<TextView>(R.id.bread_collection_tag_TextView)
            // An empty label is the merged "all" tag.
            if (label.length > 0) {
                nameView.text = ServiceLocator.bookRepository.getResource(label).resourceAbbrName
            } else {
                nameView.text = Strings.allMessage
            }
            ThemeUtils.setSelectedState(nameView, selectedPosition == position)
            nameView.setOnClickListener {
                // Tapping the tag that is already selected does nothing. Any other tag switches
                // the series list and rebinds the whole strip so the highlight moves.
                if (selectedPosition != position) {
                    selectedPosition = position
                    showCategory(selectedPosition)
                    versionAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
