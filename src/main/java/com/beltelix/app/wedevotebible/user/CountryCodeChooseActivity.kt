/*
 * Shows a list of country calling codes grouped under letter headers and returns the tapped code
 * to the caller. The adapter builds one flat list when it is constructed. Rows with an empty code
 * are headers (view type 0), and all other rows are countries. A tap sets result 517 with a
 * "CountryCode" extra and then goes back.
 */
package com.beltelix.app.wedevotebible.user

import app.core.StringResources
import app.core.CountryCallingCodes
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity

class CountryCodeChooseActivity : RootActivity() {

    class CountryItem(val name: String, val code: String)

    class TitleViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.downloaded_list_title_layout) {
        private val titleTextView: TextView = itemView.findViewById(R.id.downloaded_item_title_TextView)

        override fun <T> bindData(`object`: T) {
            // Header rows carry only a name, so the code field is never shown here.
            titleTextView.text = (`object` as CountryItem).name
        }
    }

    class CountryItemViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.country_code_item_layout),
            View.OnClickListener {
        private val nameTextView = itemView.findViewById<TextView>(R.id.code_item_name_TextView)
        private val numberTextView = itemView.findViewById<TextView>(R.id.code_item_number_TextView)
        private lateinit var countryItem: CountryItem

        override fun <T> bindData(`object`: T) {
            countryItem = `object` as CountryItem
            nameTextView.text = countryItem.name
            numberTextView.text = countryItem.code
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val intent = Intent()
            intent.putExtra("CountryCode", countryItem.code)
            val context = v.context
            // The result is delivered only when the row's context is an Activity.
            if (context is Activity) {
                context.setResult(517, intent)
                context.onBackPressed()
            }
        }
    }

    class CountryListAdapter(private val activity: Activity) : BaseRecycleAdapter<CountryItem, BaseViewHolder>() {

        init {
            val displayList = ArrayList<CountryItem>()
            val countryList = CountryCallingCodes.getCountryList(activity)

            displayList.add(CountryItem(StringResources.countryListHeaderTitle(), ""))

            for (country in countryList) {
                // Entries starting with '#' are listed first, under the general header.
                if (country[0] == '#') {
                    addCountryToList(displayList, country)
                }
            }

            // Matching compares the exact first character, so only entries starting with '#' or an
            // uppercase A–Z letter appear in the list.
            for (c in 'A'..'Z') {
                displayList.add(CountryItem(c.toString(), ""))
                var hasCountry = 0
                for (country in countryList) {
                    if (country[0].toInt() == c.toInt()) {
                        addCountryToList(displayList, country)
                        hasCountry++
                    }
                }

                // When no country followed, the last item is the letter header just added, so
                // removing it drops the empty section.
                if (hasCountry == 0) {
                    displayList.removeAt(displayList.size - 1)
                }
            }

            setDataList(displayList)
        }

        fun addCountryToList(displayList: ArrayList<CountryItem>, country: String) {
            // Splits on single spaces and needs at least 4 tokens; shorter strings are skipped.
            // The name is tokens 1 to size-3, each followed by a space, and the code is "+" plus
            // the last token. For example, "a b c d e" gives name "b c " and code "+e".
            val countryItems = country.split(" ")

            if (countryItems.size >= 4) {

                var name = ""
                for (i in 1 until countryItems.size - 2) {
                    name += countryItems[i]
                    name += " "
                }
                displayList.add(CountryItem(name, "+" + countryItems[countryItems.size - 1]))
            }
        }

        override fun getItemViewType(position: Int): Int {
            val countryItem = getItem(position)
            // Parsed countries always have a code starting with "+", so an empty code marks a
            // header row.
            return if (countryItem != null && countryItem.code.isNotEmpty()) 1 else 0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): BaseViewHolder {
            return when (type) {
                // Type 0 gives a title row; every other type gives a country row.
                0 -> TitleViewHolder(viewGroup)
                else -> CountryItemViewHolder(viewGroup)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_choose_layout)

        val recyclerView = findViewById<CustomRecyclerView>(R.id.country_RecyclerView)
        val adapter = CountryListAdapter(this)
        recyclerView.setAdapter(adapter)
    }
}
