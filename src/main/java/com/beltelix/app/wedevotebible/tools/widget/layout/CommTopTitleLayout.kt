/*
 * Inflates a shared title-bar layout into this RelativeLayout, exposes its child views as
 * properties, and then styles them from the ctt_ XML attributes. The first init block must stay
 * above the property declarations, because Kotlin runs init blocks and property initializers in
 * declaration order and each findViewById needs the inflated children. The second init block sets
 * the localized back label, then lets applyAttributes override it, then wires the back text and
 * cancel icon to the hosting Activity's back handling. Setters can later change the title, the
 * subtitle and which views are visible.
 */
package com.beltelix.app.wedevotebible.tools.widget.layout

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.LocalizedStrings
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.R.styleable

class CommTopTitleLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    init {
        inflate(context, R.layout.comm_top_title_layout, this)
    }

    val backTextView: TextView = findViewById(R.id.top_title_back_TextView)

    val cancelImageView: ImageView = findViewById(R.id.top_title_cancel_ImageView)

    val titleTextView: TextView = findViewById(R.id.top_title_content_TextView)

    val dividerTextView: TextView = findViewById(R.id.top_title_divide_TextView)

    val subtitleTextView: TextView = findViewById(R.id.top_title_subtitle_TextView)

    val rightTextView: TextView = findViewById(R.id.top_title_right_TextView)

    val rootLayout: RelativeLayout = findViewById(R.id.top_title_root_RelativeLayout)

    init {
        // The default label is set before applyAttributes runs, so a ctt_backText value replaces
        // it.
        backTextView.text = LocalizedStrings.buttonTitleBack()
        backTextView.contentDescription = LocalizedStrings.buttonTitleBack()
        applyAttributes(context, attrs)

        backTextView.setOnClickListener {
            // A back press is forwarded only when the constructor context is itself an Activity;
            // with a wrapped or application context, the click does nothing.
            if (context is Activity) {
                context.onBackPressed()
            }
        }
        cancelImageView.setOnClickListener {
            if (context is Activity) {
                context.onBackPressed()
            }
        }
    }


    fun hideDivider() {
        dividerTextView.visibility = View.GONE
    }


    /**
     * With null attrs, nothing changes. Otherwise each attribute overrides the inflated layout
     * only when it is present: -1f marks an unset size and -0x1 marks an unset background. Both
     * visibilities are always reassigned.
     */
    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, styleable.CommTopTitleLayout)
            val title = typedArray.getString(styleable.CommTopTitleLayout_ctt_title)
            val titleId = typedArray.getString(styleable.CommTopTitleLayout_ctt_titleId)
            val titleTextSize = typedArray.getDimension(styleable.CommTopTitleLayout_ctt_titleTextSize, -1f)
            val titleTextColorStateList = typedArray.getColorStateList(styleable.CommTopTitleLayout_ctt_titleColor)
            val backgroundColor = typedArray.getColor(styleable.CommTopTitleLayout_ctt_background, -0x1)
            val isHideBack = typedArray.getBoolean(styleable.CommTopTitleLayout_ctt_hideBack, false)
            val isHideCancelImageView = typedArray.getBoolean(styleable.CommTopTitleLayout_ctt_hideCancel, false)
            val backText = typedArray.getString(styleable.CommTopTitleLayout_ctt_backText)
            val backTextSize = typedArray.getDimension(styleable.CommTopTitleLayout_ctt_backTextSize, -1f)
            val backTextColorStateList = typedArray.getColorStateList(styleable.CommTopTitleLayout_ctt_backTextColor)
            // Every value is read into a local before recycle, because the TypedArray must not be
            // used after it is returned.
            typedArray.recycle()
            // A non-empty titleId is looked up through LocalizedStrings, with the plain title passed as its
            // fallback.
            if (titleId == null || titleId.isEmpty()) {
                setTitle(title)
            } else {
                setTitle(LocalizedStrings.lookup(titleId, title))
            }
            if (titleTextSize != -1f) {
                // Pixels, matching the value returned by getDimension.
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
            }
            if (titleTextColorStateList != null) {
                titleTextView.setTextColor(titleTextColorStateList)
            }
            // -0x1 is opaque white as an ARGB int, so a ctt_background of exactly white leaves the
            // root's existing background in place.
            if (backgroundColor != -0x1) {
                rootLayout.setBackgroundColor(backgroundColor)
            }
            if (backText != null) {
                backTextView.text = backText
            }
            if (backTextColorStateList != null) {
                backTextView.setTextColor(backTextColorStateList)
            }
            if (backTextSize != -1f) {
                backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, backTextSize)
            }
            // With attrs present, this resets the back text to visible unless ctt_hideBack is
            // true, whatever the layout file set.
            backTextView.visibility = if (isHideBack) View.GONE else View.VISIBLE
            // The cancel icon shows in the back text's place only when the back is hidden and the
            // cancel is not; in every other case it is hidden.
            cancelImageView.visibility = if (isHideBack && !isHideCancelImageView) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only the back text changes here; unlike applyAttributes, the cancel icon's visibility is
     * left as it was.
     */
    fun setHideBack(hideBack: Boolean) {
        backTextView.visibility = if (hideBack) View.GONE else View.VISIBLE
    }

    fun setHideCancelImageView(hideCancelImage: Boolean) {
        cancelImageView.visibility = if (hideCancelImage) View.GONE else View.VISIBLE
    }

    fun setHideSubtitle(hide: Boolean) {
        subtitleTextView.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun setHideTitle(hideTitle: Boolean) {
        titleTextView.visibility = if (hideTitle) View.GONE else View.VISIBLE
    }

    /**
     * Null and "" are handled the same way: the view is hidden and its text cleared. So
     * setSubtitle("") followed by setHideSubtitle(false) shows an empty line.
     */
    fun setSubtitle(subTitle: String?) {
        if (subTitle == null || subTitle.isEmpty()) {
            subtitleTextView.visibility = View.GONE
            subtitleTextView.text = ""
        } else {
            subtitleTextView.visibility = View.VISIBLE
            subtitleTextView.text = subTitle
        }
    }

    fun setTitle(title: String?) {
        titleTextView.text = title
    }

    /**
     * Takes a string resource id, which TextView resolves to text; it is not a literal number.
     */
    fun setTitleRes(title: Int) {
        titleTextView.setText(title)
    }
}
