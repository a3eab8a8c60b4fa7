/*
 * Builds a promotional card for the app and sends a snapshot of it to a share or save action.
 * onCreate inflates the layout, binds the views, and fills them with today's devotion picture, a
 * QR code and a localized description. It then schedules an automatic share. Both share and save
 * capture mainLayout as a bitmap, so whatever the card shows at that moment is what goes out. A
 * failed capture shows a toast instead.
 */
package com.beltelix.app.wedevotebible.user

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.ShareLauncher
import app.core.DateUtil
import app.core.ImageUtils
import app.core.LocalizedStrings
import app.core.ScreenUtils
import app.core.ServiceLocator
import app.core.ShareStatistics
import app.core.ThemeColors
import app.core.ThemeUtils
import app.core.ToastUtils
import app.core.devotionProvider
import app.core.getCalendar
import app.core.messageGeneratePicFailed
import app.core.placeholderColor
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import java.util.Calendar

class ShareAppActivity : RootActivity(), View.OnClickListener
{
    lateinit var mainLayout: View
    lateinit var shareTextView: TextView
    lateinit var saveTextView: TextView
    lateinit var scrollView: View
    lateinit var contentView: TextView
    lateinit var backgroundImageView: ImageView
    lateinit var imageBackgroundView: View
    lateinit var qrImage: ImageView
    lateinit var qrText: TextView
    lateinit var sloganTextView: TextView
    lateinit var shareDialog: ShareLauncher

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate returns before any view is bound, so every
        // lateinit field stays unset in that case.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_share_app_layout)
        bindViews()
        saveTextView.setOnClickListener(this)
        shareTextView.setOnClickListener(this)
        contentView.setOnClickListener(this)
        backgroundImageView.setOnClickListener(this)
        // shareDialog has to be assigned before the delayed shareScreenshot runs, because that
        // method reads it on both branches.
        shareDialog = ShareLauncher(this, ShareStatistics.SHARE_LINK_APP_MARKET, "")
        populateContent()
        ShareStatistics.forShare()

        // Posting with a 200 ms delay lets the layout pass run before captureViewBitmap reads
        // mainLayout.
        mainLayout.postDelayed({ shareScreenshot() }, 200)

    }

    fun bindViews()
    {
        mainLayout = findViewById(R.id.share_app_share_main_layout)
        scrollView = findViewById(R.id.share_app_share_ScrollView)
        contentView = findViewById(R.id.share_app_content_TextView)

        qrImage = findViewById(R.id.share_app_qr_code_ImageView)
        qrText = findViewById(R.id.share_app_qr_TextView)

        saveTextView = findViewById<TextView>(R.id.save_and_share_layout_Save_Button)
        saveTextView.text = LocalizedStrings.buttonTitleSave
        shareTextView = findViewById<TextView>(R.id.save_and_share_layout_Share_Button)
        shareTextView.text = LocalizedStrings.buttonTitleShare
        backgroundImageView = findViewById(R.id.share_app_picture_ImageView)
        imageBackgroundView = findViewById(R.id.share_app_picture_layout)

        findViewById<TextView>(R.id.share_app_name_TextView).text = LocalizedStrings.labelTextAppName
        sloganTextView = findViewById(R.id.share_app_slogan_TextView)
        sloganTextView.text = app.core.Strings.messageShareSubTitle

        // Overrides the scroll view's layout width with the screen width in pixels before its
        // first layout.
        scrollView.layoutParams.width = ScreenUtils.getScreenWidth()

    }

    fun populateContent()
    {
         val calendar = DateUtil.getCalendar()
         // Calendar.MONTH counts from zero, so adding one gives 1 to 12; for example, March is 2
         // and is passed as 3, while YEAR and DATE are passed unchanged.
         val sentence = ServiceLocator.devotionProvider().getDailySentence(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DATE])

         ImageUtils.loadImage(backgroundImageView, sentence.picUrl, ThemeColors.placeholderColor(), backgroundView = imageBackgroundView)

        // setupQrCode both draws the code into qrImage and returns the caption shown under it.
        qrText.text = ToastUtils.setupQrCode(this, qrImage, ToastUtils.qrCodeContent(), ThemeUtils.currentTheme())

        // The description string is HTML and is parsed into styled text here.
        contentView.text = Html.fromHtml(LocalizedStrings.messageShareAppDescription())
    }

    private fun shareScreenshot()
    {
        var imageBitmap = ImageUtils.captureViewBitmap(mainLayout, 0)
        // A null bitmap means the capture produced nothing. In that case the user sees the failure
        // toast and the share dialog is dismissed.
        if (imageBitmap == null) {
            ToastUtils.showToast(LocalizedStrings.messageGeneratePicFailed(), false)
            shareDialog.dismiss()
        }
        else
        {
            shareDialog.shareBitmap(imageBitmap, false, false)
        }
    }

    fun saveScreenshot() {
        var imageBitmap = ImageUtils.captureViewBitmap(mainLayout, 0)
        if (imageBitmap == null)
        {
            ToastUtils.showToast(LocalizedStrings.messageGeneratePicFailed(), false)
        }
        else
        {
            ImageUtils.saveImage(this, imageBitmap)
        }

    }
    
    // contentView and backgroundImageView also route clicks here, but they match neither branch,
    // so tapping them does nothing.
    override fun onClick(v: View)
    {
        if (v == saveTextView)
            saveScreenshot()
        else if (v == shareTextView)
            shareScreenshot()
    }
}
