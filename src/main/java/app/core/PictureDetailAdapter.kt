package app.core

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.ralterix.bible.R

/** The pictures of a category, a page at a time; a picture picked is handed back as result 513 ("sharePictureUrl"). */
class PictureDetailAdapter(private val activity: Activity) : BaseAdapter() {
    private val urls = ArrayList<String>()

    fun loadPictures(categoryId: Int) {
        urls.addAll(ServiceLocator.pictureBl().getPictureUrls(categoryId, urls.size))
        notifyDataSetChanged()
    }

    override fun getCount(): Int = urls.size

    override fun getItem(position: Int): String = urls[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.adapter_detail_picture_item, parent, false)
        val url = urls[position]
        ImageUtils.loadImage(view.findViewById<ImageView>(R.id.adapter_detail_picture_ImageView), url, 0xFFDDDDDD.toInt())
        view.setOnClickListener {
            activity.setResult(513, Intent().putExtra("sharePictureUrl", url))
            activity.finish()
        }
        return view
    }
}
