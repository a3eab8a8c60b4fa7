/*
 * Builds and shows a configurable alert dialog with an optional title, a scrollable message and up
 * to three buttons. DialogBuilder collects the settings through chained setters, and build() wraps
 * them in a CommAlertDialog that keeps the builder. No view is touched until onCreate. In that
 * order, onCreate picks a bottom or a centered layout from the builder's gravity, finds the views,
 * applies the builder's settings, sizes the window and wires the buttons. Button taps go to the
 * builder's OnDialogViewClickListener with a code for the pressed button, and may then dismiss the
 * dialog.
 */
package com.ralterix.lib.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.ralterix.lib.widget.R

/**
 *  通用的弹框
 */
class CommAlertDialog constructor(
    builder: DialogBuilder
) : Dialog(builder.context),
    View.OnClickListener {

    /** builder*/
    val builder: DialogBuilder
    /**
     * Public so callers can change the title or message after the dialog is created; reading them
     * before onCreate throws, because they are lateinit.
     */
    lateinit var titleTextView: TextView
    lateinit var messageTextView: TextView
    private lateinit var startButton: TextView
    private lateinit var middleButton: TextView
    private lateinit var endButton: TextView
    private lateinit var bottomGroup: Group
    private lateinit var scrollView: NestedScrollView
    /**
     * The only optional view: findViews leaves it null when the layout has no margin view.
     */
    private var mMarginView: View? = null
    /**
     * Uses the system display density, not the dialog context's, and adds 0.5 before truncating so
     * the result rounds; at density 2.75, 50 dp gives 137.5 + 0.5 = 138 px.
     */
    fun dpToPx(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    /** setContentView*/
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // True only when gravity has no bits outside Gravity.BOTTOM. BOTTOM (0x50) picks the
        // bottom layout, while CENTER (0x11) gives 0x51 and the centered layout.
        if ((builder.gravity or Gravity.BOTTOM) == (Gravity.BOTTOM)) {
            setContentView(R.layout.dialog_comm_alert_bottom_layout)
        } else {
            setContentView(R.layout.dialog_comm_alert_layout)
        }
        // findViews must run first, because applyBuilderState and setButtonListeners read the
        // lateinit views it assigns.
        findViews()
        applyBuilderState()
        applyGravity(builder.gravity)
        setButtonListeners()
    }

    /**
     * Copies the builder's settings onto the views; settings left at their defaults keep whatever
     * the layout declares.
     */
    fun applyBuilderState() {

        // 按钮和按钮组界面
        if (builder.endText.isNullOrEmpty() && builder.middleText.isNullOrEmpty() && builder.startText.isNullOrEmpty()) {
            /****没有一个是有值的***/
            bottomGroup.visibility = View.GONE
        } else {
            // With at least one label set, each button still shows only if its own text is
            // non-empty; start and end set with a null middle gives two buttons.
            setTextOrHide(startButton, builder.startText)
            setTextOrHide(endButton, builder.endText)
            setTextOrHide(middleButton, builder.middleText)

            bottomGroup.visibility = View.VISIBLE
        }
        // 标题
        if (TextUtils.isEmpty(builder.title) || builder.titleHidden) {
            // Reached for a null or empty title or when titleHidden is set, so titleHidden wins
            // over any title text.
            titleTextView.visibility = View.GONE
        } else {
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = builder.title
        }
        //标题加粗
        if (builder.titleBold) {
            // Bold is only ever added here and never removed, so with titleBold false the layout's
            // typeface stays.
            titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
        //内容加粗
        if (builder.messageBold) {
            messageTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
        if(builder.messageMaxLines >0){
            // Line limits apply only when positive and end in an ellipsis; the -1 default keeps
            // the layout's limit.
            messageTextView.maxLines=builder.messageMaxLines
            messageTextView.ellipsize =TextUtils.TruncateAt.END
        }
        if(builder.titleMaxLines >0){
            titleTextView.maxLines=builder.titleMaxLines
            titleTextView.ellipsize =TextUtils.TruncateAt.END
        }
        // 提示语
        setTextOrHide(messageTextView, builder.message)
        //内容视图
        if (builder.message == null) {
            // Only a null message hides the whole scroll container; an empty message hides just
            // the text view, through setTextOrHide above.
            scrollView.visibility = View.GONE

        } else {
            scrollView.visibility = View.VISIBLE
        }
        //分割线
        if (builder.marginVisible) {
            // This only shows the margin view; its layout visibility stays when marginVisible is
            // false or the view is absent.
            if (mMarginView != null) mMarginView!!.visibility = View.VISIBLE
        }
        // Space between the title and the message; -1 keeps the layout's margin.
        if (builder.spacing >= 0) {
            (scrollView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dpToPx(builder.spacing.toFloat())
        }
        //内容最小高度
        if(builder.messageMinHeight>0){

                // Applied by default, since messageMinHeight starts at 50 dp; a value of 0 or less
                // keeps the layout's minimum.
                messageTextView.minHeight =dpToPx(builder.messageMinHeight.toFloat())

        }
        //内容重心
         if(builder.contentGravity != Gravity.CENTER) {
             // The cast needs the message's parent to be a LinearLayout; this sets the text view's
             // layout gravity inside it, and CENTER leaves the layout untouched.
             val layoutParams = messageTextView.layoutParams as LinearLayout.LayoutParams
             layoutParams.gravity = builder.contentGravity
             messageTextView.layoutParams = layoutParams
         }
        // 按钮文字颜色
        setButtonTextColor(startButton, builder.startTextColor)
        // A null color keeps the layout's color; all three builder colors start from the same
        // color resource unless replaced.
        setButtonTextColor(middleButton, builder.middleTextColor)
        setButtonTextColor(endButton, builder.endTextColor)
        // 设置字体大小
        setTextSizeIfSet(titleTextView, builder.titleTextSize)
        setTextSizeIfSet(messageTextView, builder.messageTextSize)
        // Sizes are in sp, -1 skips, and the start button is the only button whose size can be
        // set.
        setTextSizeIfSet(startButton, builder.startTextSize)
        // 设置点击外部是否隐藏弹框
        this.setCanceledOnTouchOutside(builder.touchOutsideCancel)
        //是否点击屏幕不可消失dialog
        this.setCancelable(builder.cancelable)
    }

    /** findViews*/
    fun findViews() {
        // Every view but the margin view is required: !! throws a NullPointerException if the
        // chosen layout lacks its id.
        titleTextView = findViewById(R.id.dialog_alert_title_TextView)!!
        messageTextView = findViewById(R.id.dialog_alert_message_TextView)!!
        startButton = findViewById(R.id.dialog_alert_left_Button)!!
        middleButton = findViewById(R.id.dialog_alert_middle_Button)!!
        endButton = findViewById(R.id.dialog_alert_right_Button)!!
        bottomGroup = findViewById(R.id.dialog_alert_bottom_button_group)!!
        scrollView = findViewById(R.id.dialog_alert_message_container_layout)!!
        mMarginView = findViewById(R.id.dialog_alert_margin_View)
    }

    /** setButtonListeners*/
    fun setButtonListeners() {
        // One listener, the dialog itself, serves all three buttons; onClick tells them apart.
        startButton.setOnClickListener(this@CommAlertDialog)
        middleButton.setOnClickListener(this@CommAlertDialog)
        endButton.setOnClickListener(this@CommAlertDialog)
    }

    /** onClick*/
    override fun onClick(v: View) {
        // Button codes: start is 1, end is 2 and middle is 3.
        if (v == startButton) {
            builder.viewClickListener?.onDialogViewClick(this@CommAlertDialog, v, 1)
        } else if (v == endButton) {
            builder.viewClickListener?.onDialogViewClick(this@CommAlertDialog, v, 2)
        } else if (v == middleButton) {
            builder.viewClickListener?.onDialogViewClick(this@CommAlertDialog, v, 3)
        }
        // Dismissal follows the callback and happens even when no listener is set, unless
        // setClickButtonDismiss(false) was called.
        if (builder.clickButtonDismiss) {
            dismiss()
        }
    }

    fun setTextOrHide(textView: TextView, text: CharSequence?) {
        // Null and empty text both hide the view, so a blank button label removes that button.
        if (text.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }

    fun setButtonTextColor(textView: TextView, colorStateList: ColorStateList?) {
        if (colorStateList != null) {
            textView.setTextColor(colorStateList)
        }
    }

    /** setTextSizeIfSet*/
    fun setTextSizeIfSet(view: TextView, sizeInSp: Int) {
        // -1 is the unset marker; any other value, 0 included, is applied in sp.
        if (sizeInSp != -1) {
            view.setTextSize(sizeInSp.toFloat())
        }
    }


    /** applyGravity*/
    fun applyGravity(gravity: Int) {
        // Gravity, width and height are written into the window attributes, which the assignment
        // back to window.attributes below applies.
        window!!.attributes.gravity = gravity
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager
            .defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // The width is the shorter screen side, so the dialog stays the same width when rotated:
        // 1080 x 2400 and 2400 x 1080 both give 1080.
        val min = if (height > width) width else height
        // Same subset test as onCreate, so only a bottom-only gravity gets the slide animation;
        // the default CENTER does not.
        if ((gravity and Gravity.BOTTOM) == gravity) {
            //设置弹出方向
            window!!.setWindowAnimations(R.style.bottomDialogWindowAnim)
        }
        val layoutParams = window!!.attributes
        layoutParams.width = min
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = layoutParams
        // Transparent, so only the layout's own background shows around the content.
        window!!.setBackgroundDrawableResource(
            android.R.color.transparent
        )
    }


    /**DialogBuilder*/
    class DialogBuilder(val context: Context) {
        /**
         * Fields with a private set change only through the chained setters; the rest can also be
         * assigned as public properties.
         */
        var gravity = Gravity.CENTER
            private set
        var cancelable: Boolean = true
            private set

        /** 点击空白处是否取消弹框*/
        var touchOutsideCancel: Boolean = true
            private set
        var contentGravity: Int = Gravity.CENTER
            private set
        var message: CharSequence? = null
            private set
        var title: CharSequence? = null
            private set
        var startText: CharSequence? = null
            private set
        var middleText: CharSequence? = null
            private set
        var endText: CharSequence? = null
            private set
        /** message是否是加粗*/
        var messageBold: Boolean = false
            private set
        /** title是否是加粗*/
        var titleBold: Boolean = true
        /**
         * All three button colors start from the same color resource, resolved with the builder's
         * context.
         */
        var startTextColor: ColorStateList? =
            ContextCompat.getColorStateList(context, R.color.blue_06_color_light)
        var middleTextColor: ColorStateList? =
            ContextCompat.getColorStateList(context, R.color.blue_06_color_light)
        var endTextColor: ColorStateList? =
            ContextCompat.getColorStateList(context, R.color.blue_06_color_light)

        /**分割线*/
        var marginVisible: Boolean = false
        var viewClickListener: OnDialogViewClickListener? = null
        /**
         * In dp and positive by default, so the message has a minimum height unless this is set to
         * 0 or less.
         */
        var messageMinHeight: Int = 50
            private set
        /**
         * For these sizes and line limits, -1 means unset and keeps the layout's value.
         */
        var titleTextSize: Int = -1
            private set
        var messageTextSize: Int = -1
            private set
        var messageMaxLines: Int = -1
            private set
        var titleMaxLines: Int = -1
        var startTextSize: Int = -1
            private set
        /**
         * When true, any button tap dismisses the dialog after the listener runs.
         */
        var clickButtonDismiss: Boolean = true
            private set
        var titleHidden: Boolean = false
            private set
        var spacing: Int = -1
            private set





        /** show*/
        fun show() {
            // Each call creates and shows a new dialog from the current settings.
            build().show()
        }

        /** setTouchOutsideCancel*/
        fun setTouchOutsideCancel(cancelable: Boolean): DialogBuilder {
            this.touchOutsideCancel = cancelable
            return this
        }

        /** setClickButtonDismiss*/
        fun setClickButtonDismiss(clickButtonDismiss: Boolean): DialogBuilder {
            this.clickButtonDismiss = clickButtonDismiss
            return this
        }

        /** setContentGravity*/
        fun setContentGravity(gravity: Int): DialogBuilder {
            this.contentGravity = gravity
            return this
        }

        /** setMessage*/
        fun setMessage(string: CharSequence?): DialogBuilder {
            this.message = string
            return this
        }

        /** setMessage Bold*/
        fun setMessageBold(isBold: Boolean): DialogBuilder {
            this.messageBold = isBold
            return this
        }
        /** setMessageMaxLines*/
        fun setMessageMaxLines(maxLines: Int): DialogBuilder {
            this.messageMaxLines = maxLines
            return this
        }

        /** setTitle*/
        fun setTitle(string: CharSequence?): DialogBuilder {
            this.title = string
            return this
        }

        /** setStartText*/
        fun setStartText(string: CharSequence?): DialogBuilder {
            this.startText = string
            return this
        }

        /** setMiddleText*/
        fun setMiddleText(string: CharSequence?): DialogBuilder {
            this.middleText = string
            return this
        }

        /** setEndText*/
        fun setEndText(string: CharSequence?): DialogBuilder {
            this.endText = string
            return this
        }

        /** setCancelable*/
        fun setCancelable(cancelAble: Boolean): DialogBuilder {
            this.cancelable = cancelAble
            return this
        }

        /** setStartTextColor*/
        fun setStartTextColor(@ColorRes leftColorRes: Int): DialogBuilder {
            startTextColor =
                ContextCompat.getColorStateList(context, leftColorRes)
            return this
        }

        /** setEndTextColor*/
        fun setEndTextColor(@ColorRes rightColorRes: Int): DialogBuilder {
            endTextColor =
                ContextCompat.getColorStateList(context, rightColorRes)
            return this
        }

        /**显示方向*/
        fun setGravity(gravity: Int): DialogBuilder {
            this.gravity = gravity
            return this
        }

        /** Hides the title area even when a title is set. */
        fun setTitleHidden(hidden: Boolean): DialogBuilder {
            this.titleHidden = hidden
            return this
        }

        /** Space in dp between the title and the message. */
        fun setSpacing(spacing: Int): DialogBuilder {
            // Negative values, such as the -1 default, keep the layout's margin; 0 removes the
            // gap.
            this.spacing = spacing
            return this
        }

        /** End button color from a theme attribute of the builder's context; an unset attribute keeps the color. */
        fun setEndButtonTextColor(@AttrRes colorAttr: Int): DialogBuilder {
            val value = TypedValue()
            // With resolveRefs true, a color resource reference gives a non-zero resourceId and
            // loads as a state list, while a raw color only fills data and is wrapped as a single
            // color. An attribute missing from the theme returns false and keeps the previous
            // color.
            if (context.theme.resolveAttribute(colorAttr, value, true)) {
                endTextColor = if (value.resourceId != 0) ContextCompat.getColorStateList(context, value.resourceId)
                else ColorStateList.valueOf(value.data)
            }
            return this
        }

        /** setMessageMinHeight*/
        fun setMessageMinHeight(minHeight: Int): DialogBuilder {
            this.messageMinHeight = minHeight
            return this
        }
        /** 设置中线的可见*/
        fun setMarginVisible(): DialogBuilder {
            // This setter only switches the margin view on; marginVisible has a public setter, so
            // it can be set back to false directly.
            this.marginVisible = true
            return this
        }

        /** setLeftTextTextSize*/
        fun setStartTextSize(leftTextTextSize: Int): DialogBuilder {
            this.startTextSize = leftTextTextSize
            return this
        }

        /** setTitleTextTextSize*/
        fun setTitleTextSize(titleTextTextSize: Int): DialogBuilder {
            this.titleTextSize = titleTextTextSize
            return this
        }

        /** setMessageTextSize*/
        fun setMessageTextSize(messageTextTextSize: Int): DialogBuilder {
            this.messageTextSize = messageTextTextSize
            return this
        }
        /**传入lambda函数不使用点击监听接口*/
        fun setOnViewClickListener(clickListener: (dialog: Dialog, view: View, which: Int) -> Unit): DialogBuilder{
            // Wraps the lambda so onClick deals with a single listener type; which receives the
            // button code 1, 2 or 3.
            this.viewClickListener = object : OnDialogViewClickListener {
                override fun onDialogViewClick(dialog: Dialog, v: View, tag: Int) {
                    clickListener.invoke(dialog, v, tag)
                }
            }
            return this
        }


        /** setOnDialogViewClickListener*/
        fun setOnViewClickListener(onViewClickListener: OnDialogViewClickListener): DialogBuilder {
            // Replaces any listener set earlier, including one set through the lambda overload.
            this.viewClickListener = onViewClickListener
            return this
        }

        /** build*/
        fun build(): CommAlertDialog {
            // The dialog keeps this builder and reads it in onCreate, so builder changes made
            // before the first show still take effect.
            return CommAlertDialog(this)
        }
    }

    companion object {

        /** 创建 DialogBuilder*/
        @JvmStatic
        fun newBuilder(context: Context): DialogBuilder {
            // Same as calling the DialogBuilder constructor; @JvmStatic lets Java callers reach it
            // without the Companion reference.
            return DialogBuilder(context)
        }
    }

    init {
        // Runs after the property initializers and before onCreate, so the builder is set before
        // any view code reads it.
        this.builder = builder
    }
}
