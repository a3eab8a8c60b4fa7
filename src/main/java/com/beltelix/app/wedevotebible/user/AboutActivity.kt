/*
 * Shows the app name, with a title size set by build flavor, and the version, and hides a lab page
 * behind a tap sequence. Tapping the version text up to seven times arms the sequence. Only then
 * do three taps on the logo count, after which both counters reset and the lab page opens if the
 * system parameter allows it. onCreate must inflate the layout before findViews and setupViews
 * run.
 */
package com.beltelix.app.wedevotebible.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.ServiceLocator
import app.core.AppUtils
import app.core.LocalizedStrings
import app.core.getSystemBl
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.SystemParameterType
import com.beltelix.app.wedevotebible.tools.test.LabPageActivity

/**
 * 功能:关于
 */
class AboutActivity : RootActivity(), View.OnClickListener {

    //  region 控件
    lateinit var logoImageView: ImageView
    lateinit var titleTextView: TextView
    lateinit var versionTextView: TextView
    //  endregion

    //  region 属性
    //  点击7下后才允许打开实验页面
    var versionClickCount = 0

    //  点击 Logo 3下打开实验页面
    var logoClickCount = 0

    /**
     * Read through lazy, so the system parameter is fetched on the first completed tap sequence,
     * and that answer is kept for the life of this activity.
     */
    private val isLabPageEnabled: Boolean by lazy {
        checkLabPageEnabled()
    }
    //  endregion

    //  region 方法
    /**
     * 初始化UI
     */
    private fun setupViews() {
        //  初始化标题
        val labelTextAppName = LocalizedStrings.labelTextAppName
        titleTextView.text = labelTextAppName

        //  Pelnetec 的标题大一点
        titleTextView.textSize =  when {
            // A plain float textSize is in sp, so the title is 22sp for the Pelnetec flavor and
            // 18sp otherwise.
            AppUtils.isPelnetecFlavor() -> 22.0F
            else -> 18.0F
        }
        versionTextView.text = String.format("V%s", AppUtils.getVersionName())

        //  绑定事件
        logoImageView.setOnClickListener(this)
        versionTextView.setOnClickListener(this)
    }

    /**
     * 查看实验页面是否已开启
     */
    fun getLabPageEnabled(): Boolean {
        return isLabPageEnabled
    }

    //  endregion

    fun findViews() {
        titleTextView = findViewById(R.id.about_app_name_TextView)!!
        versionTextView = findViewById(R.id.about_version_TextView)!!
        logoImageView = findViewById(R.id.about_logo_ImageView)!!
    }

    override fun onCreate(sis: Bundle?) {
        super.onCreate(sis)

        // When launchLoading() returns true, onCreate returns before inflating the layout, so no
        // views are found and no click listeners are bound.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_about)

        findViews()
        setupViews()
    }

    override fun onClick(v: View) {
        when {
            v === versionTextView -> {
                // Taps beyond seven are ignored, so the count stays exactly at CLICK_COUNT, which
                // the logo branch tests with ==.
                if (versionClickCount < CLICK_COUNT) {
                    //  7次内有效
                    versionClickCount++
                }
            }
            v === logoImageView -> {
                // Logo taps made before the version count reaches seven are dropped, not saved.
                if (versionClickCount == CLICK_COUNT) {
                    //  版本号点击7次后
                    if (logoClickCount < 3) {
                        logoClickCount++

                        //  点3次则开启实验室页面
                        if (logoClickCount == 3) {
                            //  重置
                            versionClickCount = 0
                            logoClickCount = 0
                            if (getLabPageEnabled()) {
                                startActivity(
                                    Intent(this, LabPageActivity::class.java)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val CLICK_COUNT = 7;

        /**
         * 功能:实验页面是够已启用
         */
        private fun checkLabPageEnabled(): Boolean {
            val labPageEnabledRes = ServiceLocator.getSystemBl()
                .getSystemParameter(SystemParameterType.EnableLabPage)
            // Any parameter value other than the string "0" enables the lab page.
            return labPageEnabledRes != "0"
        }
    }
}
