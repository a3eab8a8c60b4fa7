/*
 * Report cell with a title, a description, a day value and a unit label. Text comes from XML
 * attributes at inflation or from the setters, each taking a string or a resource id. init sets
 * the default unit before reading attributes, so an XML unit replaces it.
 */
package com.beltelix.app.wedevotebible.plan.group.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.Strings
import com.ralterix.bible.R

class PlanReportCellLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val titleTextView: TextView
    private val descTextView: TextView
    private val dayTextView: TextView
    private val unitTextView: TextView

    init {
        inflate(context, R.layout.cell_plan_report_menu_layout, this)
        titleTextView = findViewById(R.id.cell_report_main_title_TextView)
        descTextView = findViewById(R.id.cell_report_sub_title_TextView)
        dayTextView = findViewById(R.id.cell_report_real_data_TextView)
        unitTextView = findViewById(R.id.cell_report_unit_TextView)
        // Default unit. It stays unless prc_eUnit or a setUnit call replaces it.
        unitTextView.text = Strings.labelTextPlanDaysPostfix()
        // attrs is null when the view is built in code, and then only the default unit is set.
        if (attrs != null) loadAttrs(context, attrs)
    }

    private fun loadAttrs(context: Context, attrs: AttributeSet) {
        // Each value is read before recycle(), because the TypedArray must not be used after it is
        // recycled.
        val typeArray = context.obtainStyledAttributes(attrs, com.beltelix.app.wedevotebible.R.styleable.PlanReportCellLayout)
        val mainTitleId = typeArray.getString(com.beltelix.app.wedevotebible.R.styleable.PlanReportCellLayout_prc_dTitleKey)
        val singleDescId = typeArray.getString(com.beltelix.app.wedevotebible.R.styleable.PlanReportCellLayout_prc_cDesc)
        val descId = typeArray.getString(com.beltelix.app.wedevotebible.R.styleable.PlanReportCellLayout_prc_bDescKey)
        val report = typeArray.getString(com.beltelix.app.wedevotebible.R.styleable.PlanReportCellLayout_prc_aReport)
        val unit = typeArray.getString(com.beltelix.app.wedevotebible.R.styleable.PlanReportCellLayout_prc_eUnit)
        val reportHide = typeArray.getBoolean(com.beltelix.app.wedevotebible.R.styleable.PlanReportCellLayout_prc_fReportHide, false)
        typeArray.recycle()
        // INVISIBLE hides the description but keeps its space, so the layout does not shift.
        descTextView.visibility = (if (reportHide) View.INVISIBLE else View.VISIBLE)
        // 设置 xml 描述信息
        if (!mainTitleId.isNullOrEmpty()) setTitle(Strings.getString(mainTitleId, ""))
        if (!descId.isNullOrEmpty()) setDesc(Strings.getString(descId, ""))
        else if (!singleDescId.isNullOrEmpty()) setDesc(singleDescId)
        // 设置天数
        if (!report.isNullOrEmpty()) setDay(report)
        if (!unit.isNullOrEmpty()) setUnit(unit)
    }

    fun setTitle(content: String?) {
        titleTextView.text = content
    }

    /**
     * The Int overloads take string resource ids.
     */
    fun setTitle(id: Int) {
        titleTextView.setText(id)
    }

    fun setDesc(content: String?) {
        descTextView.text = content
    }

    fun setDesc(id: Int) {
        descTextView.setText(id)
    }

    fun setDay(content: String?) {
        dayTextView.text = content
    }

    fun setDay(id: Int) {
        dayTextView.setText(id)
    }

    /**
     * The String overload is private and only loadAttrs calls it. Callers outside the class use
     * the resource-id overload.
     */
    private fun setUnit(unit: String) {
        unitTextView.text = unit
    }

    fun setUnit(id: Int) {
        unitTextView.setText(id)
    }
}
