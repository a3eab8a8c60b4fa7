package app.core

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.beltelix.app.wedevotebible.base.share.PictureDetailActivity
import com.beltelix.app.wedevotebible.model.PictureCategoryEntity
import com.ralterix.bible.R

/** The picture categories of the grid, a page at a time; a category opens its pictures (request 513). */
class PictureCategoryAdapter(private val activity: Activity) : BaseAdapter() {
    private val items = ArrayList<PictureCategoryEntity>()

    fun loadMore() {
        items.addAll(ServiceLocator.pictureBl().getCategories(items.size))
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): PictureCategoryEntity = items[position]

    override fun getItemId(position: Int): Long = items[position].categoryId.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.adapter_picture_category_item, parent, false)
        val item = items[position]
        ImageUtils.loadImage(view.findViewById<ImageView>(R.id.adapter_picture_category_ImageView), item.picUrl, 0xFFDDDDDD.toInt())
        view.findViewById<TextView>(R.id.adapter_picture_category_count_TextView).text = "${item.categoryName} (${item.itemCount})"
        view.setOnClickListener {
            val intent = Intent(activity, PictureDetailActivity::class.java)
                .putExtra("categoryId", item.categoryId).putExtra("Count", item.itemCount)
            activity.startActivityForResult(intent, 513)
        }
        return view
    }
}
